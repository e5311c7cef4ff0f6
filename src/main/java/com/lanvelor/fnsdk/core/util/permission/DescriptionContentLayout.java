package com.lanvelor.fnsdk.core.util.permission;

import android.content.Context;
import android.widget.RelativeLayout;

/** Layout of the explanation's box; it takes the touches that fall on it. */
class DescriptionContentLayout extends RelativeLayout {
    final PermissionDescriptionDialog owner;

    DescriptionContentLayout(PermissionDescriptionDialog owner, Context context) {
        super(context);
        this.owner = owner;
        setClickable(true);
    }
}
