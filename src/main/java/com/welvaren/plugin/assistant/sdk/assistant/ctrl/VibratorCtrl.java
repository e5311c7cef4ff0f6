/*
 * Holds one lazily created, process-wide wrapper around the system vibrator service; until init
 * has run with a Context, vibrate quietly does nothing.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.os.Vibrator;

public class VibratorCtrl {
    private static VibratorCtrl instance = null;
    private Vibrator vibrator = null;

    private VibratorCtrl() {
    }

    public static VibratorCtrl getInstance() {
        if (instance == null) {
            instance = new VibratorCtrl();
        }
        return instance;
    }

    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(long duration) {
        if (vibrator != null) {
            vibrator.vibrate(duration);
        }
    }
}
