/*
 * Holds one tag string, empty by default; nothing here fills it.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

public class LogTag {
    public String tag = "";

    public LogTag() {
    }
}
