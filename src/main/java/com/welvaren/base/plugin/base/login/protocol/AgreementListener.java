/*
 * Callbacks for the two answers a user can give to the protocol dialog.
 */
package com.welvaren.base.plugin.base.login.protocol;

public interface AgreementListener {
    void onAgree();

    void onDisAgree();
}
