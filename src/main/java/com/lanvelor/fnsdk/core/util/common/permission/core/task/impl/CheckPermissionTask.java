/*
 * Sorts the builder's checkPermissions into granted and denied lists, then decides which denied
 * ones go in the first request round and which wait for a later round. It fills
 * builder.grandPermissions, deniedPermissions, firstRequestPermissions and
 * secondRequestPermissions, which later tasks read. The task calls finish() when there is no
 * activity, no need to request, nothing to check, or when everything is already granted. Otherwise
 * it calls nextTask().
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;
import com.lanvelor.fnsdk.core.util.common.phone.AppUtils;

public class CheckPermissionTask extends BaseChainTask {

    public CheckPermissionTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        if (builder == null || builder.getActivity() == null) {
            LogUtil.e("传入activity为空：" + getTaskName());
            finish();
            return;
        }

        Activity activity = builder.getActivity();
        // When needRequestPermission returns false the task finishes at once and no list is
        // filled.
        if (!PermissionEntry.needRequestPermission(activity)) {
            finish();
        } else {
            classifyPermissions(activity, builder);
        }
    }

    /**
     * 检查权限，将权限进行分类，授权的，未授权的，首次申请的，第二次申请的
     */
    private void classifyPermissions(Activity activity, PermissionControl.PermissionBuilder builder) {
        // On API 33 with a target of 33 or more, READ_EXTERNAL_STORAGE is swapped for
        // READ_MEDIA_IMAGES before checking, so the later lists hold the media permission instead.
        if (AppUtils.getOsVersion() >= 33 && AppUtils.getTargetSdkVersion(activity) >= 33) {
            if (builder.checkPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                builder.checkPermissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
                builder.checkPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            LogUtil.i("targetVersion is < 33");
        }

        if (builder.checkPermissions.size() > 0) {
            LogUtil.i("checkPermission：" + builder.checkPermissions.toString());

            boolean hasPermission;
            for (String permission : builder.checkPermissions) {
                // Blank entries are skipped, so they land in no list.
                if (StringUtil.isStringEmpty(permission)) {
                    continue;
                }

                hasPermission = PermissionEntry.hasPermission(activity, permission);
                if (hasPermission) {
                    builder.grandPermissions.add(permission);
                } else {
                    builder.deniedPermissions.add(permission);
                    // Every denied permission starts in the first round; background location may
                    // be moved to the second round below.
                    builder.firstRequestPermissions.add(permission);
                }
            }

            //当用户所有权限都允许，则不需要进行下面检查工作，结束任务
            if (builder.grandPermissions.size() == builder.checkPermissions.size()) {
                finish();
                return;
            }

            //targetSdk和系统版本不低于30时，后台定位权限不随首次申请，后续单独申请
            if (ApkUtil.getTargetSdkVersion(activity) >= 30
                    && ApkUtil.getOsSdkVersion() >= 30
                    && builder.firstRequestPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                builder.firstRequestPermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                builder.secondRequestPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }

            nextTask();
        } else {
            finish();
        }
    }

    @Override
    public String getTaskName() {
        return "checkPermissionTask";
    }
}
