package com.lanvelor.fnsdk.core.util.permission.privacyui;

/** The player's answer to a privacy tip. */
public interface UserPrivacyTipListener {
    /** The player agreed. */
    void onAgree();

    /** The player confirmed the refusal: the game cannot go on. */
    void onRefuse();
}
