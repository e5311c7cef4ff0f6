package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.widget.Toast;

/** Shows one long toast when run (on the UI thread). */
class ToastMessageTask implements Runnable {
    final Context context;
    final String msg;

    ToastMessageTask(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
    }
}
