package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK events by name ("initcfg_response", "hegui_sure", ...): listeners added for a name hear each
 * event of that name (code 0).
 */
public class FNEventManager {
    private static final FNEventManager sInstance = new FNEventManager();
    private final Map<String, List<SsjjFNListener>> mListeners = new HashMap<String, List<SsjjFNListener>>();

    public static FNEventManager getInstance() {
        return sInstance;
    }

    public synchronized void addListener(String eventName, SsjjFNListener listener) {
        if (eventName == null || listener == null) {
            return;
        }
        List<SsjjFNListener> list = mListeners.get(eventName);
        if (list == null) {
            list = new ArrayList<SsjjFNListener>();
            mListeners.put(eventName, list);
        }
        list.add(listener);
    }

    public void notifyAll(String eventName, SsjjFNParams params) {
        List<SsjjFNListener> list;
        synchronized (this) {
            List<SsjjFNListener> l = mListeners.get(eventName);
            list = l == null ? new ArrayList<SsjjFNListener>() : new ArrayList<SsjjFNListener>(l);
        }
        for (SsjjFNListener listener : list) {
            listener.onCallback(0, eventName, params);
        }
    }
}
