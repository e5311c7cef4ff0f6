/*
 * Handles the skip button of the RequestBackgroundPermission dialog: clicking advances that task's
 * chain without requesting background location.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core.task.impl;

import android.content.DialogInterface;

class BackgroundSkipClickListener implements DialogInterface.OnClickListener {

    final RequestBackgroundPermission task;

    BackgroundSkipClickListener(RequestBackgroundPermission task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.nextTask();
    }

}
