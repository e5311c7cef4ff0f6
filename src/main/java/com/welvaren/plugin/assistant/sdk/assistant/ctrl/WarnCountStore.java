/*
 * Keeps a single strong-warning counter in a private shared preferences file; the getter returns 0
 * until a value is stored, and the setter writes synchronously through commit.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.content.SharedPreferences;

public class WarnCountStore {
    public static void setStrongWarnCount(Context context, int cnt) {
        SharedPreferences prefs = context.getSharedPreferences("ssjjsdk_warn", Context.MODE_PRIVATE);
        prefs.edit().putInt("key_strong_warn_cnt", cnt).commit();
    }

    public static int getStrongWarnCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ssjjsdk_warn", Context.MODE_PRIVATE);
        return prefs.getInt("key_strong_warn_cnt", 0);
    }
}
