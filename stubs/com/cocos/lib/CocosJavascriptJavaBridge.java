// Stand-in for the Cocos engine's JavaScript bridge (host program, not rebuilt here): it records each
// script that native code asks the engine to evaluate, and hands it to a listener (the start command).
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    public interface Listener {
        void onEval(String script);
    }

    private static final List<String> evaluated = new ArrayList<>();
    private static Listener listener;

    public static void evalString(String script) {
        Listener l;
        synchronized (evaluated) {
            evaluated.add(script);
            l = listener;
        }
        if (l != null) {
            l.onEval(script);
        }
    }

    public static void setListener(Listener l) {
        synchronized (evaluated) {
            listener = l;
        }
    }

    public static List<String> evaluated() {
        synchronized (evaluated) {
            return new ArrayList<>(evaluated);
        }
    }
}
