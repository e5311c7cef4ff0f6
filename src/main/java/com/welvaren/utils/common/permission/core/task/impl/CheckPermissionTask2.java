/*
 * First node of the chain. It ends the flow through reset when there is no activity or no runtime
 * request is needed; otherwise it rewrites storage permissions for Android 13 and 14 targets,
 * sorts each permission into granted or denied, and moves background location into its own set.
 * Later tasks rely on these sets: rationalePermissions is what gets requested, deniedPermissions
 * decides the final result.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;
import android.os.Build.VERSION_CODES;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.app.AppInfoUtils;
import com.welvaren.utils.common.permission.PermissionUtils2;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.task.BaseTask;

/**
 * 检查权限节点
 */
public class CheckPermissionTask2 extends BaseTask {

    public CheckPermissionTask2(PermissionRequest.PermissionRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void run(PermissionRequest.PermissionRequestBuilder builder) {
        super.run(builder);
        // reset reports through the builder stored at construction, not this parameter; with
        // nothing classified yet, the callback sees true and two empty lists.
        if (builder == null || builder.activity == null) {
            Ut.logCommonE("传入activity为空：" + getName());
            reset();
            return;
        }

        Activity activity = builder.activity;
        // When PermissionUtils2 says no runtime request is needed, reset ends the flow at once,
        // reporting true with empty lists since nothing was classified.
        if (PermissionUtils2.requiresRuntimeRequest(activity)) {
            checkPermissions(activity, builder);
        } else {
            reset();
        }
    }

    @Override
    public String getName() {
        return "checkPermissionTask";
    }

    /**
     * 预处理权限，过滤出应该申请的权限
     */
    private void checkPermissions(Activity activity, PermissionRequest.PermissionRequestBuilder builder) {
        // Android 13 上将 READ_EXTERNAL_STORAGE 替换为 READ_MEDIA_IMAGES
        if (Ut.getOsVersion() == VERSION_CODES.TIRAMISU && AppInfoUtils.getTargetSdkVersion(activity) >= VERSION_CODES.TIRAMISU) {
            // Applies only when the OS is exactly Android 13 and the target is at least 13; on
            // Android 14 and later the next block takes over.
            if (builder.permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                builder.permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
                builder.permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        }
        // Android 14 权限处理
        if (Ut.getOsVersion() >= VERSION_CODES.UPSIDE_DOWN_CAKE && AppInfoUtils.getTargetSdkVersion(activity) >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On Android 14+ with a matching target, READ_EXTERNAL_STORAGE becomes
            // READ_MEDIA_IMAGES plus READ_MEDIA_VISUAL_USER_SELECTED, and an image or video
            // request gains the latter; only the first matching branch runs, e.g.
            // {READ_EXTERNAL_STORAGE, CAMERA} becomes {READ_MEDIA_IMAGES,
            // READ_MEDIA_VISUAL_USER_SELECTED, CAMERA}.
            if (builder.permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))  {
                builder.permissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
                builder.permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                builder.permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            } else if (builder.permissions.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                builder.permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            } else if (builder.permissions.contains(Manifest.permission.READ_MEDIA_VIDEO)) {
                builder.permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
            } else if (builder.permissions.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
                // 音频权限不涉及部分访问权限
            }
        }

        // 按授权状态对权限分类
        if (builder.permissions.size() > 0) {
            // Each missing permission goes to both denied and rationale: rationale is the set the
            // normal request asks for, while denied feeds the reason dialog text and the final
            // result.
            for (String p : builder.permissions) {
                if (StringUtils2.isEmpty(p)) {
                    // 过滤掉空的权限
                    continue;
                }
                if (PermissionUtils2.hasPermission(activity, p)) {
                    builder.grantedPermissions.add(p);
                } else {

                    builder.deniedPermissions.add(p);

                    builder.rationalePermissions.add(p);
                }
            }
            // Compares counts, e.g. {CAMERA, RECORD_AUDIO} both held gives 2 == 2 and ends with a
            // true result; an empty-string entry counts in permissions but never in granted, so it
            // keeps this false.
            if (builder.grantedPermissions.size() == builder.permissions.size()) {
                // 已申请的权限已全部通过
                reset();
                return;
            }

            // Only for target and OS at Android 11 or later: background location leaves the
            // rationale set for a separate request by the background task but stays in
            // deniedPermissions; on older versions it is requested together with the others.
            if (AppInfoUtils.getTargetSdkVersion(activity) >= VERSION_CODES.R && Ut.getOsVersion() >= VERSION_CODES.R) {
                // 后台定位权限需要单独申请
                if (builder.rationalePermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    builder.rationalePermissions.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    builder.backgroundPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
            }

            // Continues with the next task using the builder stored at construction.
            executeNext();
        } else {
            // An empty permission set ends the flow with a true result and empty lists.
            reset();
        }

    }



}
