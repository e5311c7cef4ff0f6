package com.welvaren.net;

/**
 * Result callback of the overseas SDK's calls: a result code (0 for success), a message, and the
 * extra values of the result.
 */
public interface SsjjHaiWaiListener {

    void onCallback(int code, String msg, SsjjHaiWaiParams extra);
}
