/*
 * Keeps two process-wide switches, one for debug logging and one for toasts, and turns them on
 * from several sources: marker files on external storage, launch intent extras and init
 * parameters. log writes to logcat only while the log switch is on. showToast posts a
 * ToastMessageTask to an activity's UI thread. The check methods only ever switch flags on, so
 * openGameLog or openToast called with false is the only way to turn a feature back off.
 */
package com.lanvelor.fnsdk.core.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.io.File;

public class GameLogUtil
{
    private static boolean logOpen = false;
    private static boolean toastOpen = false;
    static Toast toast;
    
    public static void checkFile() {
        try {
            // Each path is the external storage root followed by the string that SsjjFNUtility.dd
            // returns. Only the file's existence matters; its contents are never read.
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(new File(sdPath + SsjjFNUtility.dd("L2Zuc2RrX2xvZy50eHQ=")).exists()) {
                // Logging is switched on before log is called, so this notice itself is printed.
                openGameLog(true);
                log("show log file");
            }
            if(new File(sdPath + SsjjFNUtility.dd("L2Zuc2RrX3RvYXN0LnR4dA==")).exists()) {
                openToast(true);
                log("show toast file");
            }
        }catch(Throwable ex) {
            // Any failure is printed and leaves both flags as they were.
            ex.printStackTrace();
        }
    }
    
    public static void checkIntent(Activity activity) {
        if(activity == null) {
            return;
        }
        try {
            Intent intent = activity.getIntent();    
            if(intent != null) {
                // The extra may be a string or a boolean. A non-empty string enables logging only
                // if it equals "true" in any case. A null or empty string falls back to
                // getBooleanExtra, which defaults to false.
                if(intent.hasExtra("fnShowLog")) {
                    String value = intent.getStringExtra("fnShowLog");
                    boolean isShowLog = false;
                    if(!TextUtils.isEmpty(value)) {
                        if(value.equalsIgnoreCase("true")) {
                            isShowLog = true;
                        }
                    }else {
                        isShowLog = intent.getBooleanExtra("fnShowLog", false);
                    }
                    if(isShowLog) {
                        openGameLog(true);
                        log("show log launch");
                    }
                }
                if(intent.hasExtra("fnToastLog")) {
                    String value = intent.getStringExtra("fnToastLog");
                    boolean isShowToast = false;
                    if(!TextUtils.isEmpty(value)) {
                        if(value.equalsIgnoreCase("true")) {
                            isShowToast = true;
                        }
                    }else {
                        isShowToast = intent.getBooleanExtra("fnToastLog", false);
                    }
                    if(isShowToast) {
                        openToast(true);
                        log("show toast launch");
                    }
                }
            }
        }catch(Throwable ex) {
            ex.printStackTrace();
        }
    }
    
    public static void checkParam(SsjjFNParams params) {
        // A null params object throws inside the try and is silently ignored, leaving both flags
        // unchanged.
        try {
            String value = params.get("fnShowLog");
            if(!TextUtils.isEmpty(value)) {
                // Accepts "true" in any case, or "1". Any other value, including "0" or "false",
                // leaves the switch as it is.
                if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
                    openGameLog(true);
                    log("show log init");
                }
            }
            value = params.get("fnToastLog");
            if(!TextUtils.isEmpty(value)) {
                if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
                    openToast(true);
                    log("show toast init");
                }
            }
        }catch(Throwable ex) {
        }
    }
    
    /**
     * Applies the same checks and accepted values as the SsjjFNParams overload, but to an FNParam.
     */
    public static void checkParam(FNParam param) {
        try {
            String value = param.get("fnShowLog");
            if(!TextUtils.isEmpty(value)) {
                if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
                    openGameLog(true);
                    log("show log init");
                }
            }
            value = param.get("fnToastLog");
            if(!TextUtils.isEmpty(value)) {
                if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
                    openToast(true);
                    log("show toast init");
                }
            }
        }catch(Throwable ex) {
        }
    }
        
    public static boolean isOpen() {
        return logOpen;
    }
    
    public static boolean isShowToast() {
        return toastOpen;
    }

    /**
     * Messages are dropped unless logOpen is set; enabled messages go to logcat at info level
     * under the tag fnsdk.
     */
    public static void log(String message) {
        if (!logOpen) {
            return;
        }
        String value = "";
        value += message;
        Log.i("fnsdk", "fnsdk-log: " + value);
    }
    
    public static void openGameLog(boolean isOpen) {
        logOpen = isOpen;
    }

    public static void openToast(boolean isOpen) {
       toastOpen = isOpen;
    }
    
    /**
     * Falls back to FNSDK.getActivity when no activity is given, and does nothing if neither
     * exists. The toast is posted to the UI thread, so callers on any thread can use it, and any
     * error is swallowed.
     */
    public static void showToast(Activity activity, String msg) {
        try {
            Activity showToastActivity = activity;
            if(showToastActivity == null) {
                showToastActivity = FNSDK.getActivity();
            }
            if(showToastActivity == null) {
                return;
            }
            if(showToastActivity instanceof Activity) {
                ToastMessageTask toastMessageTask = new ToastMessageTask(showToastActivity, msg);
                showToastActivity.runOnUiThread(toastMessageTask);
            }
        }catch(Throwable ex) {
        }
    }
}
