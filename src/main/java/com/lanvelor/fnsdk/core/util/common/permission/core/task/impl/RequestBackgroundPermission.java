/*
 * Asks for background location as a separate step, and only once fine or coarse location is held.
 * It acts only when targetSdk is 30 or more, ACCESS_BACKGROUND_LOCATION is in
 * secondRequestPermissions (CheckPermissionTask puts it there) and it is not yet granted. In that
 * case it shows an explanation dialog, either builder.reasonListener's own dialog or a default
 * AlertDialog, and returns; the dialog's buttons decide what happens next. In every other case it
 * calls nextTask() straight away.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionInfo;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;

import java.util.ArrayList;

public class RequestBackgroundPermission extends BaseChainTask {

    public RequestBackgroundPermission(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        super.doTask(builder);
        if (builder == null || builder.getActivity() == null) {
            LogUtil.e("传入参数错误...");
            finish();
            return;
        }

        Activity activity = builder.getActivity();
        if (ApkUtil.getTargetSdkVersion(activity) >= 30) {
            if (builder.secondRequestPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                //单独权限后台申请
                boolean hasFineLocation = PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                boolean hasCoarseLocationPermission = PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Background location is only asked for when a foreground location permission is
                // already held; with neither one, the step is skipped.
                if (hasFineLocation || hasCoarseLocationPermission) {
                    //后台权限授权判断
                    if (!PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        // The grant listener receives this task twice, as the task and as the
                        // chain task. The skip listener calls nextTask() on this task.
                        BaseLoginAdapter grantClickListener = new BaseLoginAdapter(this, builder, activity, this);
                        BackgroundSkipClickListener skipClickListener = new BackgroundSkipClickListener(this);

                        // The custom dialog gets a copy of deniedPermissions, so changes it makes
                        // to that list do not reach the builder.
                        if (builder.reasonListener != null) {
                            //外部自定义
                            builder.reasonListener.onShowReasonDialog(grantClickListener, skipClickListener,
                                    new ArrayList<>(builder.deniedPermissions));
                        } else {
                            showBackgroundDialog(builder, grantClickListener, skipClickListener);
                        }

                        // Returning here leaves the chain waiting for a dialog button. Calling
                        // nextTask() as well would start the next task while the dialog is still
                        // open.
                        return;
                    }
                } else {
                    LogUtil.i("不需要进行单独的后台权限申请");
                }
            } else {
                LogUtil.i("不需要进行单独的后台权限申请");
            }
        }

        // Reached when the target is below 30, when background location is not in the second
        // round, when no foreground location is held, or when background location is already
        // granted.
        nextTask();
    }

    @Override
    public String getTaskName() {
        return "RequestBackgroundPermission";
    }

    private void showBackgroundDialog(PermissionControl.PermissionBuilder builder,
                                      DialogInterface.OnClickListener grantClickListener,
                                      DialogInterface.OnClickListener rejectClickListener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(builder.getActivity());

        String title = StringUtil.isStringEmpty(builder.explainTitleText) ? "权限申请" : builder.explainTitleText;
        StringBuilder explain = new StringBuilder();

        // With no secondExplainContentText, the message names only background location, using the
        // name and use text from PermissionInfo. If toPermissionInfo returns null, only the
        // heading line is shown.
        if (StringUtil.isStringEmpty(builder.secondExplainContentText)) {
            explain.append("为了保证您能正常游戏请同意使用以下功能::\n");
            PermissionInfo permissionInfo = PermissionInfo.toPermissionInfo(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (permissionInfo != null) {
                explain.append(permissionInfo.mPermissionName);
                explain.append(":");
                explain.append(permissionInfo.mPermissionUseDescribe);
            }
        } else {
            explain.append(builder.secondExplainContentText);
        }

        String positiveBtnText = StringUtil.isStringEmpty(builder.explainPositionBtnText) ? "同意" : builder.explainPositionBtnText;
        String negativeBtnText = StringUtil.isStringEmpty(builder.explainNegativeBtnText) ? "拒绝" : builder.explainNegativeBtnText;
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(explain.toString());

        // The dialog cannot be cancelled, so it closes only through one of its two buttons and one
        // listener runs.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(positiveBtnText, grantClickListener);
        alertBuilder.setNegativeButton(negativeBtnText, rejectClickListener);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

}
