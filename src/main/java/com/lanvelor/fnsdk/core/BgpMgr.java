package com.lanvelor.fnsdk.core;

import android.content.Context;

/**
 * Starts the host-routing client (bgp2) once, by name, when the app carries it.
 */
public class BgpMgr {
    private static boolean sInited;

    public static synchronized void init(Context context) {
        if (sInited || context == null) {
            return;
        }
        sInited = true;
        try {
            Class<?> cls = Class.forName("com.lanvelor.common.bgp2.httpdns.BgpHttpdns");
            Object inst = cls.getMethod("getInstance").invoke(null);
            cls.getMethod("init", Context.class).invoke(inst, context.getApplicationContext());
        } catch (Throwable t) {
            LogUtil.i("bgp not started: " + t);
        }
    }
}
