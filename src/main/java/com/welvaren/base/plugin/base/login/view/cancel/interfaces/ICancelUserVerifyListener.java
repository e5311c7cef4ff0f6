/*
 * Callbacks carrying entered verification params, or a close request.
 */
package com.welvaren.base.plugin.base.login.view.cancel.interfaces;

import com.welvaren.net.SsjjHaiWaiParams;

public interface ICancelUserVerifyListener {
    void onCancelUser(SsjjHaiWaiParams params);
    void onClose();
}
