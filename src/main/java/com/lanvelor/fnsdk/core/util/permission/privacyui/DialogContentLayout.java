package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.widget.RelativeLayout;

/** Layout of the tip's content; it takes the touches that fall on it, so they do not close the tip. */
class DialogContentLayout extends RelativeLayout {
    final UserPrivacyTipDialog owner;

    DialogContentLayout(UserPrivacyTipDialog owner, Context context) {
        super(context);
        this.owner = owner;
        setClickable(true);
    }
}
