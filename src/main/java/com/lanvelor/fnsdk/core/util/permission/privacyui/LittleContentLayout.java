package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.widget.RelativeLayout;

/** Layout of the tip's content; it takes the touches that fall on it, so they do not close the tip. */
class LittleContentLayout extends RelativeLayout {
    final LittleUserPrivacyTipDialog owner;

    LittleContentLayout(LittleUserPrivacyTipDialog owner, Context context) {
        super(context);
        this.owner = owner;
        setClickable(true);
    }
}
