package com.lanvelor.fnsdk.core.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    /** Runtime request on API 23 and later; earlier versions grant at install, so nothing is asked. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
