/*
 * Single-method listener that carries no data, so implementers can only react to being called.
 */
package com.welvaren.base.plugin.base.pay.third.core.callback;

public interface DoneCallback {
    void onDone();
}
