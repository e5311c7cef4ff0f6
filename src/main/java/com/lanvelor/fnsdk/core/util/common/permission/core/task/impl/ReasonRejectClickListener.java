/*
 * Handles the reject button of the reason dialog. It logs the click and reports a false result for
 * the builder through PermissionControl.UIThreadResult. It then calls finish() on the
 * RequestReasonTask instead of nextTask().
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionControl;

class ReasonRejectClickListener implements DialogInterface.OnClickListener {

    final RequestReasonTask task;

    final PermissionControl.PermissionBuilder builder;

    ReasonRejectClickListener(RequestReasonTask task, PermissionControl.PermissionBuilder builder) {
        this.task = task;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogUtil.i("点击了拒绝");
        PermissionControl.UIThreadResult(false, builder);
        task.finish();
    }

}
