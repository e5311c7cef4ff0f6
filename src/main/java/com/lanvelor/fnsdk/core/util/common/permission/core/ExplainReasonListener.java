package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The explanation shown before a permission request, with the caller's title, text and button
 * words (defaults when empty).
 */
class ExplainReasonListener implements com.lanvelor.fnsdk.core.util.common.permission.listener.IReasonListener {
    final Activity activity;
    final String title;
    final String content;
    final String positiveText;
    final String negativeText;

    ExplainReasonListener(Activity activity, String title, String content, String positiveText, String negativeText) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    @Override
    public void onShowReasonDialog(DialogInterface.OnClickListener agreeListener, DialogInterface.OnClickListener rejectListener,
                                   ArrayList<String> permissions) {
        String msg = content;
        if (TextUtils.isEmpty(msg)) {
            StringBuilder sb = new StringBuilder("为了保证您能正常游戏请同意使用以下功能:\n");
            List<PermissionInfo> list = PermissionInfo.toPerNoRepeatReasonArray(new java.util.HashSet<String>(permissions));
            if (list != null) {
                for (PermissionInfo info : list) {
                    if (info != null) {
                        sb.append(info.mPermissionName).append(":").append(info.mPermissionUseDescribe).append("\n");
                    }
                }
            }
            msg = sb.toString();
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? "权限申请" : title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? "同意" : positiveText, agreeListener)
                .setNegativeButton(TextUtils.isEmpty(negativeText) ? "拒绝" : negativeText, rejectListener)
                .show();
    }
}
