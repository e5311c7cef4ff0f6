// Stand-in for the Twitter Kit's SessionManager (outside SDK, not served).
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T active;

    public T getActiveSession() {
        return active;
    }

    public void setActiveSession(T session) {
        active = session;
    }

    public void clearActiveSession() {
        active = null;
    }
}
