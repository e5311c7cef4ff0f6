package com.cocos.game;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * TabHost as on a device: Robolectric's own TabHost shadow keeps tabs in a list of its own, puts no
 * indicator into the TabWidget and finds the TabWidget only in an activity's layout (not in a
 * dialog's), so the SDK's tabbed dialogs (the Facebook like and share dialog) get no TabWidget.
 * These shadows implement nothing, so the framework's own TabHost and TabSpec code runs.
 */
public final class TabHostOnDevice {
    private TabHostOnDevice() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
