package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.lanvelor.fnsdk.core.LogUtil;

/** A link in the tip's text: opens its page. */
class CustomPrivacyLinkSpan extends ClickableSpan {
    final Object owner;
    final URLSpan span;
    final Context context;

    CustomPrivacyLinkSpan(Object owner, URLSpan span, Context context) {
        this.owner = owner;
        this.span = span;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("open link failed: " + span.getURL());
        }
    }
}
