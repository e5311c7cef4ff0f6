/*
 * Last node that execute() adds, so each executeNext here finds no next task and reports the
 * result. It acts only for apps targeting Android 11 or later whose backgroundPermissions holds
 * ACCESS_BACKGROUND_LOCATION, while foreground location is held and background location is not;
 * then it shows a custom or default dialog whose positive button requests the background set with
 * code 1002 and whose negative button ends the flow. In the other cases it moves straight on.
 */
package com.welvaren.utils.common.permission.core.task.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build.VERSION_CODES;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.app.AppInfoUtils;
import com.welvaren.utils.common.permission.PermissionInfo2;
import com.welvaren.utils.common.permission.PermissionUtils2;
import com.welvaren.utils.common.permission.core.PermissionRequest;
import com.welvaren.utils.common.permission.core.PermissionRequest.PermissionRequestBuilder;
import com.welvaren.utils.common.permission.core.task.BaseTask;
import com.welvaren.utils.common.permission.core.activity.PermissionRequestHelper;

import java.util.ArrayList;

/**
 * 请求后台定位权限
 * 只有拥有前台定位权限（FINE或COARSE）时才会单独申请后台定位权限
 */
public class RequestBackgroundPermissionTask extends BaseTask {

    public RequestBackgroundPermissionTask(PermissionRequest.PermissionRequestBuilder builder) {
        super(builder);
    }

    @Override
    public void run(PermissionRequest.PermissionRequestBuilder builder) {
        super.run(builder);
        // A missing builder or activity ends the flow through reset.
        if (builder == null || builder.activity == null) {
            Ut.logCommonE("传入参数错误...");
            reset();
            return;
        }

        final Activity activity = builder.activity;
        // Checks only the target SDK here; the check task fills backgroundPermissions only when
        // both target and OS are Android 11 or later.
        if (AppInfoUtils.getTargetSdkVersion(activity) >= VERSION_CODES.R) {

            if (builder.backgroundPermissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                boolean fineLocation = PermissionUtils2.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                boolean coarseLocation = PermissionUtils2.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);

                // Foreground location is checked now, after the normal request task has run, so a
                // grant from that request counts. Without fine or coarse, background location is
                // not requested and remains in deniedPermissions, giving a false result.
                if (!fineLocation && !coarseLocation) {
                    // 无前台定位权限，直接执行下一步
                    Ut.logCommonI("不需要进行单独的后台权限申请");
                    executeNext();
                    return;
                }

                // 申请后台权限
                if (!PermissionUtils2.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    // The positive click requests the whole backgroundPermissions set with code
                    // 1002 and does not call executeNext itself; continuing is left to the
                    // receiver of this task.
                    DialogInterface.OnClickListener positiveListener = new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (builder.requester != null) {
                                builder.requester.requestPermissions(activity, 1002, RequestBackgroundPermissionTask.this, builder.backgroundPermissions, builder);
                            } else {
                                PermissionRequestHelper.start(activity, null, 1002, RequestBackgroundPermissionTask.this, builder.backgroundPermissions, builder);
                            }
                        }
                    };

                    // Declining skips the request and, as the last task, reports the result, which
                    // is false while background location stays in deniedPermissions.
                    OnClickListener negativeListener = new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeNext();
                        }
                    };


                    // The custom dialog receives the whole denied list, which can include
                    // permissions other than background location.
                    if (builder.customDialog != null) {
                        // 自定义对话框
                        builder.customDialog.showCustomDialog(builder, positiveListener, negativeListener, new ArrayList<>(builder.deniedPermissions));
                    } else {
                        showBackgroundDialog(builder, positiveListener, negativeListener);
                    }
                } else {
                    executeNext();
                }
            } else {
                Ut.logCommonI("不需要进行单独的后台权限申请");
                executeNext();
            }
        } else {
            executeNext();
        }


    }

    @Override
    public String getName() {
        return "RequestBackgroundPermission";
    }

    /**
     * 显示后台权限的说明
     */
    private void showBackgroundDialog(PermissionRequestBuilder builder, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Falls back to built-in texts when title, explanation or button texts are empty; without
        // an explanation the message is a fixed header plus the name and description of background
        // location, if PermissionInfo2 knows it. If cancelable is true and the dialog is dismissed
        // without a button, neither listener runs and the chain does not continue.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.activity);

        String title = StringUtils2.isEmpty(builder.title) ? "权限申请" : builder.title;
        StringBuilder sb = new StringBuilder();
        if (StringUtils2.isEmpty(builder.explanation)) {
            sb.append("为了保证您能正常游戏请同意使用以下功能:").append("\n");
            PermissionInfo2 info = PermissionInfo2.fromPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (info != null) {
                sb.append(info.name).append(":").append(info.description);
            }
        } else {
            sb.append(builder.explanation);
        }
        String positiveStr = StringUtils2.isEmpty(builder.positiveText) ? "同意" : builder.positiveText;
        String negativeStr = StringUtils2.isEmpty(builder.negativeText) ? "拒绝" : builder.negativeText;

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(sb.toString());

        dialogBuilder.setCancelable(builder.cancelable);
        dialogBuilder.setPositiveButton(positiveStr, positiveListener);
        dialogBuilder.setNegativeButton(negativeStr, negativeListener);
        dialogBuilder.create().show();
    }


}
