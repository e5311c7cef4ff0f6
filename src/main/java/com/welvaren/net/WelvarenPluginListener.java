package com.welvaren.net;

/**
 * Told when the assistant plugin is ready to be shown.
 */
public interface WelvarenPluginListener {

    void onSuccess();
}
