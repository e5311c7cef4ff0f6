/*
 * Requests ACCESS_BACKGROUND_LOCATION as its own step once a foreground location permission is
 * held. This happens only when the app targets API 30 or more, the permission is in
 * secondRequestPermissions and it is not yet granted. It then shows an explanation, through
 * builder.reasonListener or a default AlertDialog, and waits. Agreeing runs
 * BackgroundGrantClickListener, which requests the second-round permissions with code 1002;
 * skipping runs BackgroundTaskSkipClickListener, which calls nextTask(). In all other cases the
 * task moves on at once.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.StringUtils;
import com.lanvelor.fnsdk.core.util.common.permission.PermissionReasonInfo;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;
import com.lanvelor.fnsdk.core.util.common.permission.core.task.BaseChainTask;
import com.lanvelor.fnsdk.core.util.common.phone.AppUtils;

import java.util.ArrayList;

public class RequestBackgroundPermissionTask extends BaseChainTask {

    public RequestBackgroundPermissionTask(PermissionControl.PermissionBuilder builder) {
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
        // Below target 30 nothing is shown and the task moves straight on.
        if (AppUtils.getTargetSdkVersion(activity) >= 30) {
            if (builder.secondRequestPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                //单独权限后台申请
                boolean hasFineLocation = PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                boolean hasCoarseLocationPermission = PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Example: fine location denied but coarse location granted still counts as held,
                // so the dialog can appear.
                if (hasFineLocation || hasCoarseLocationPermission) {
                    //后台权限授权判断
                    if (!PermissionEntry.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        // This task is passed both as the owning task and as the chain task that
                        // the request reports back to.
                        BackgroundGrantClickListener grantClickListener = new BackgroundGrantClickListener(this, builder, activity, this);
                        BackgroundTaskSkipClickListener skipClickListener = new BackgroundTaskSkipClickListener(this);

                        // The custom dialog gets a copy of deniedPermissions, not of
                        // secondRequestPermissions.
                        if (builder.reasonListener != null) {
                            //外部自定义
                            builder.reasonListener.onShowReasonDialog(grantClickListener, skipClickListener,
                                    new ArrayList<>(builder.deniedPermissions));
                        } else {
                            showBackgroundDialog(builder, grantClickListener, skipClickListener);
                        }

                        // The task stops here until a dialog button is pressed; the chosen
                        // listener carries the chain on.
                        return;
                    }
                } else {
                    LogUtil.i("不需要进行单独的后台权限申请");
                }
            } else {
                LogUtil.i("不需要进行单独的后台权限申请");
            }
        }

        // Also reached when background location is already granted, so an earlier grant skips the
        // dialog.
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

        // Blank builder texts are replaced by built-in defaults for the title and both buttons.
        String title = StringUtils.isStringEmpty(builder.explainTitleText) ? "权限申请" : builder.explainTitleText;
        StringBuilder explain = new StringBuilder();

        // The default message names only background location, using PermissionReasonInfo; a null
        // lookup leaves only the heading line.
        if (StringUtils.isStringEmpty(builder.secondExplainContentText)) {
            explain.append("为了保证您能正常游戏请同意使用以下功能::\n");
            PermissionReasonInfo permissionInfo = PermissionReasonInfo.toPermissionInfo(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (permissionInfo != null) {
                explain.append(permissionInfo.mPermissionName);
                explain.append(":");
                explain.append(permissionInfo.mPermissionUseDescribe);
            }
        } else {
            explain.append(builder.secondExplainContentText);
        }

        String positiveBtnText = StringUtils.isStringEmpty(builder.explainPositionBtnText) ? "同意" : builder.explainPositionBtnText;
        String negativeBtnText = StringUtils.isStringEmpty(builder.explainNegativeBtnText) ? "拒绝" : builder.explainNegativeBtnText;
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(explain.toString());

        // Back and outside touches do not close the dialog, so it closes only through a button.
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(positiveBtnText, grantClickListener);
        alertBuilder.setNegativeButton(negativeBtnText, rejectClickListener);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

}
