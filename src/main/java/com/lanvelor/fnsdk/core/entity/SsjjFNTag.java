package com.lanvelor.fnsdk.core.entity;

/** Names of the optional functions that isSurportFunc answers for. */
public class SsjjFNTag {
    public static final String FUNC_logout = "logout";
    public static final String FUNC_switchUser = "switchUser";
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
    public static final String FUNC_showGameCenter = "showGameCenter";
}
