// Stand-in for the Facebook SDK's FacebookSdk (outside SDK, not served): initialises itself at start, as the real one does.
package com.facebook;

public final class FacebookSdk {
    private static volatile boolean initialized = true;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
