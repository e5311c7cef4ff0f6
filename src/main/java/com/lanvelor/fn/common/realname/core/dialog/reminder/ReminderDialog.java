package com.lanvelor.fn.common.realname.core.dialog.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A play-time reminder: title, message and one button; it closes itself after its duration (ms)
 * when that is positive.
 */
public class ReminderDialog {
    private final Context context;
    private final String title;
    private final String message;
    private final String buttonText;
    private final int duration;
    private AlertDialog dialog;

    private ReminderDialog(ReminderDialogBuilder b) {
        this.context = b.context;
        this.title = b.title;
        this.message = b.message;
        this.buttonText = b.buttonText;
        this.duration = b.duration;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
        dialog.show();
        if (duration > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, duration);
        }
    }

    public static class ReminderDialogBuilder {
        Context context;
        String title = "";
        String message = "";
        String buttonText = "OK";
        int duration;

        public ReminderDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ReminderDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ReminderDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ReminderDialogBuilder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public ReminderDialogBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ReminderDialog build() {
            return new ReminderDialog(this);
        }
    }
}
