/*
 * Reads the device model, the Android version and the screen size from Build and the default
 * display.
 */
package com.welvaren.utils.common.app;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @param context
     * @return true表示大屏 ，false表示普通屏幕
     */
    public static boolean isLargeScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the metrics stay zero, 0/0f gives NaN, and the comparison below
        // returns false.
        if (window != null){
            window.getDefaultDisplay().getMetrics(dm);
        }
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float densityDpi = dm.densityDpi;

        // The diagonal in inches is sqrt((width/dpi)² + (height/dpi)²), and 7 or more counts as
        // large. For example, 1200×1920 at 240 dpi is 5 by 8 inches, about 9.4, so true; 1080×1920
        // at 480 dpi is about 4.6, so false.
        double widthInches = width / densityDpi;
        double heightInches = height / densityDpi;
        double the9Inch = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));

        return the9Inch >= 7.0;
    }

}
