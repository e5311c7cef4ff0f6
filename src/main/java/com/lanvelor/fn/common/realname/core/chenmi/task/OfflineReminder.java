/*
 * Shows a reminder dialog with the given title, one acknowledge button and a message built from
 * the remaining minutes.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.dialog.reminder.ReminderDialog;

class OfflineReminder implements Runnable {
    final BaseTimer timer;
    final long secondsLeft;
    final Context context;
    final String title;

    OfflineReminder(BaseTimer timer, long secondsLeft, Context context, String title) {
        this.timer = timer;
        this.secondsLeft = secondsLeft;
        this.context = context;
        this.title = title;
    }

    @Override
    public void run() {
        long seconds = this.secondsLeft;
        // a negative remaining time falls back to 10 minutes
        long minutes = seconds < 0L ? 10L : seconds / 60L;
        String message = "\u8fd8\u6709" + minutes + "\u5206\u949f\u5373\u5c06\u4e0b\u7ebf";
        // The dialog is built fresh on each run with a duration of 5000 passed to the builder.
        ReminderDialog reminderDialog = new ReminderDialog.ReminderDialogBuilder().setContext(this.context).setButtonText("\u77e5\u9053\u4e86").setTitle(this.title).setMessage(message).setDuration(5000).build();
        reminderDialog.show();
    }
}
