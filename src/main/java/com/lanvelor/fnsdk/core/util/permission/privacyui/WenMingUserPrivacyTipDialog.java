package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

/** The "WenMing" tip: the full-screen tip's layout. */
public class WenMingUserPrivacyTipDialog extends UserPrivacyTipDialog {
    public WenMingUserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        super(context, entry, listener);
    }
}
