/*
 * Declares the show and dismiss pair that the privacy dialogs implement.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

public interface UserPrivacyShowInterface {
    void dismiss();

    void show();
}
