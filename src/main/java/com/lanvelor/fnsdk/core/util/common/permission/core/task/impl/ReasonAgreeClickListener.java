/*
 * Handles the agree button of the reason dialog: it logs the click and moves the RequestReasonTask
 * on to the next task in the chain.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.LogUtil;

class ReasonAgreeClickListener implements DialogInterface.OnClickListener {

    final RequestReasonTask task;

    ReasonAgreeClickListener(RequestReasonTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogUtil.i("点击了同意");
        task.nextTask();
    }

}
