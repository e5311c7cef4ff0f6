package com.welvaren.net;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Binds a host component (activity, receiver or service) to its handler in the base plugin and
 * calls the handler's methods by name. The platform's handler is used when there is one, the
 * base's otherwise.
 */
public class PluginUtil {

    private static final String PLAT_PROXY = "com.welvaren.plugin.base.proxy.PlatSdkHandle";
    private static final String BASE_PROXY = "com.welvaren.base.plugin.base.proxy.SdkHandle";

    private final Object mHandler;

    private PluginUtil(Object handler) {
        mHandler = handler;
    }

    /**
     * @param type 1 for an activity, 2 for a broadcast receiver, 3 for a service
     */
    public static PluginUtil newInstance(Context context, Object host, int type) {
        String kind;
        Class<?> hostType;
        switch (type) {
            case 1:
                kind = "Activity";
                hostType = Activity.class;
                break;
            case 2:
                kind = "Receiver";
                hostType = BroadcastReceiver.class;
                break;
            default:
                kind = "Service";
                hostType = Service.class;
                break;
        }
        Object handler = null;
        for (String name : new String[]{PLAT_PROXY + kind, BASE_PROXY + kind}) {
            try {
                Class<?> cls = Class.forName(name);
                handler = cls.getConstructor(hostType).newInstance(host);
                break;
            } catch (Exception e) {
                DebugUtil.dev("sdk", "no handler " + name + ": " + e);
            }
        }
        return new PluginUtil(handler);
    }

    /**
     * Calls the handler's method; answers null when there is no handler or the call fails.
     */
    public Object invokeMethod(String name, Class<?>[] argTypes, Object... args) {
        if (mHandler == null) {
            return null;
        }
        try {
            Method method = mHandler.getClass().getMethod(name, argTypes);
            return method.invoke(mHandler, args);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return null;
    }
}
