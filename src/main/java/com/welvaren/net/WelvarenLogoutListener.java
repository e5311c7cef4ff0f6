package com.welvaren.net;

/**
 * Told when the logout flow has ended.
 */
public interface WelvarenLogoutListener {

    void onLogout();
}
