/*
 * Holds a context and a message, and shows the message as a short toast when run.
 */
package com.lanvelor.fnsdk.core.util.common.toast;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {

    final Context context;
    final String message;

    ToastRunnable(Context context,String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // "" + message turns a null message into the text "null".
        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT)
                .show();
    }

}
