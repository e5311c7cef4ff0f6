// Stand-in for the Cocos engine's helper (host program, not rebuilt here): the game thread is the
// caller's thread.
package com.cocos.lib;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        runnable.run();
    }
}
