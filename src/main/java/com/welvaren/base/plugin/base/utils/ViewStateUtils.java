package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.view.View;

/**
 * Shows a view as usable or not: a disabled view takes no clicks and is drawn in grey.
 */
public class ViewStateUtils {

    public static void applyState(Context context, boolean enabled, View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setClickable(enabled);
        if (enabled) {
            UiUtils.setViewNotGray(view);
        } else {
            UiUtils.setViewGray(view);
        }
    }
}
