// Stand-in for the Cocos engine's script bridge (host program, not rebuilt here): it keeps the
// script-event listeners that the game registers, and records what is sent back to the script.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    /** Receives every event that native code sends to the script (the start command prints them). */
    public interface ScriptSink {
        void onEvent(String eventName, String arg);
    }

    private static final JsbBridgeWrapper INSTANCE = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private ScriptSink sink;

    public static JsbBridgeWrapper getInstance() {
        return INSTANCE;
    }

    public synchronized void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeAllListenersForEvent(String eventName) {
        listeners.remove(eventName);
    }

    public void dispatchEventToScript(String eventName, String arg) {
        ScriptSink s;
        synchronized (this) {
            sent.add(new String[] {eventName, arg});
            s = sink;
        }
        if (s != null) {
            s.onEvent(eventName, arg);
        }
    }

    public void dispatchEventToScript(String eventName) {
        dispatchEventToScript(eventName, null);
    }

    /** The script's side: calls the native listeners of an event; false when none listens. */
    public boolean dispatchEventToNative(String eventName, String arg) {
        List<OnScriptEventListener> list;
        synchronized (this) {
            list = listeners.containsKey(eventName) ? new ArrayList<>(listeners.get(eventName)) : null;
        }
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (OnScriptEventListener l : list) {
            l.onScriptEvent(arg);
        }
        return true;
    }

    public synchronized void setScriptSink(ScriptSink sink) {
        this.sink = sink;
    }

    /** Events sent to the script so far, each as {name, arg}. */
    public synchronized List<String[]> sentEvents() {
        return new ArrayList<>(sent);
    }

    public synchronized void reset() {
        listeners.clear();
        sent.clear();
        sink = null;
    }
}
