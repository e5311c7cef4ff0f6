package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.text.style.URLSpan;

/** A link in the tip's text: opens its page. */
class LieWangLinkSpan extends CustomPrivacyLinkSpan {
    LieWangLinkSpan(LieWangUserPrivacyTipDialog owner, URLSpan span, Context context) {
        super(owner, span, context);
    }
}
