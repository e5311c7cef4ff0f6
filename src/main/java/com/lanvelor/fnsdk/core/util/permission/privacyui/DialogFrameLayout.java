package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.widget.FrameLayout;

/** Layout of the tip's content; it takes the touches that fall on it, so they do not close the tip. */
class DialogFrameLayout extends FrameLayout {
    final UserPrivacyTipDialog owner;

    DialogFrameLayout(UserPrivacyTipDialog owner, Context context) {
        super(context);
        this.owner = owner;
        setClickable(true);
    }
}
