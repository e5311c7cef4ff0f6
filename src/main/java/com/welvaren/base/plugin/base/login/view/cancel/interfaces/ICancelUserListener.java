/*
 * Callbacks the cancel view uses to continue cancellation or close.
 */
package com.welvaren.base.plugin.base.login.view.cancel.interfaces;

public interface ICancelUserListener {
    void onContinue();
    void onClose();
}
