/*
 * Handles the skip button of the RequestBackgroundPermissionTask dialog: clicking moves that task
 * on to its next task without requesting background location.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.content.DialogInterface;

class BackgroundTaskSkipClickListener implements DialogInterface.OnClickListener {

    final RequestBackgroundPermissionTask task;

    BackgroundTaskSkipClickListener(RequestBackgroundPermissionTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.nextTask();
    }

}
