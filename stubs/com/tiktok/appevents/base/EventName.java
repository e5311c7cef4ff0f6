// Stand-in for the TikTok SDK's standard event names (outside SDK, not served).
package com.tiktok.appevents.base;

public enum EventName {
    COMPLETE_TUTORIAL("CompleteTutorial"),
    LOGIN("Login"),
    INSTALL_APP("InstallApp"),
    LAUNCH_APP("LaunchAPP"),
    CREATE_ROLE("CreateRole"),
    REGISTRATION("Registration");

    private final String name;

    EventName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
