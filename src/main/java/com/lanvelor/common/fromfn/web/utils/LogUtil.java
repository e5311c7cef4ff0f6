/*
 * Debug logging that is off by default: init turns it on only if a file named fnsdk.debug exists
 * at the root of external storage, and the i and e methods then write to Logcat.
 */
package com.lanvelor.common.fromfn.web.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil {

    /**
     * Stays false until init finds the marker file; any exception during the check also leaves it
     * false.
     */
    private static boolean debugEnabled = false;

    public static void init(Context context){
        String configPath = Environment.getExternalStorageDirectory() + File.separator + "fnsdk.debug";
        try{
            debugEnabled = new File(configPath).exists();
        }catch (Exception ee){
            debugEnabled = false;
        }
    }

    public static void i(String tag,String msg){
        if(debugEnabled){
            String profix = "sdk: [fnweb]: ";
            // Concatenating with an empty string turns a null msg into "null" instead of throwing,
            // and the replace repeats the prefix after each newline, so "a\nb" is logged as "sdk:
            // [fnweb]: a\nsdk: [fnweb]: b".
            String msg2 = profix + ("" + msg).replace("\n", "\n" + profix);
            Log.i("" + tag, msg2);
        }
    }

    public static void i(String msg){
        i("fnweb",""+msg);
    }

    public static void e(String msg){
        e("fnweb",""+msg);
    }

    public static void e(String tag,String msg){
        if(debugEnabled){
            String profix = "sdk: [fnweb]: ";
            String msg2 = profix + ("" + msg).replace("\n", "\n" + profix);
            Log.e("" + tag, msg2);
        }
    }

}
