/*
 * Default event category for custom log reports; value() returns its lowercase reported string.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

/**
 * 自定义log上报event默认定义
 */
public enum CustomEvent {

    //fngame
    GAME_LAUNCH("fngame");

    private String eventName;

    CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public String value() {
        return eventName;
    }
}
