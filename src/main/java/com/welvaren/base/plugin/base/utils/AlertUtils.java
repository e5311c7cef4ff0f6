package com.welvaren.base.plugin.base.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain message box with an OK button.
 */
public class AlertUtils {

    public static void showAlert(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
