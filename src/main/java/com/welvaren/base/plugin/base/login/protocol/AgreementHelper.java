/*
 * Gates a caller behind a one-time protocol agreement. showIfNeeded reads a stored flag and either
 * reports agreement at once or shows a dialog. The dialog's answer is written back to that flag
 * before the caller's listener is told. Agreeing also marks the login view's protocol checkbox in
 * a separate preferences file.
 */
package com.welvaren.base.plugin.base.login.protocol;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.view.protocol.ProtocolView;
import com.welvaren.utils.Ut;

public class AgreementHelper {

    public static void showIfNeeded(final Context context, final AgreementListener listener) {
        // Already agreed: the caller is told at once and no dialog appears. The flag is written
        // again, which also re-marks the checkbox.
        if (hasShown(context)) {
            if (listener != null) {
                listener.onAgree();
            }
            setHasShown(context, true);
        } else {
            showProtocolDialog(context, new AgreementListener() {
                @Override
                public void onAgree() {
                    Ut.logBaseI("同意协议...");
                    SdkManager.getInstance().logAgreeUserProtocol(context);
                    setHasShown(context, true);
                    if (listener != null) {
                        listener.onAgree();
                    }
                }

                @Override
                public void onDisAgree() {
                    // Clearing the flag makes the next showIfNeeded call show the dialog again.
                    setHasShown(context, false);
                    if (listener != null) {
                        listener.onDisAgree();
                    }
                }
            });
        }
    }

    private static ProtocolView protocolView;

    public static void showProtocolDialog(Context context, AgreementListener listener) {
        // The dialog needs an Activity to show in. Any other context counts as a refusal, so
        // through showIfNeeded the flag is cleared and the caller gets onDisAgree.
        if (!(context instanceof Activity)) {
            if (listener != null) {
                listener.onDisAgree();
            }
            return;
        }

        // The view is built once, with the first Activity seen, and reused on later calls. Only
        // its listener is replaced each time.
        if (protocolView == null) {
            protocolView = new ProtocolView(context);
        }
        protocolView.setListener(listener);
        protocolView.showDialog((Activity) context);
    }

    private static boolean hasShown(Context context) {
        return Ut.getBooleanParam(context, "ssjj_protocol", "has_show", false);
    }

    public static void setHasShown(Context context, boolean hasShow) {
        Ut.setBooleanParam(context, "ssjj_protocol", "has_show", hasShow);
        if (hasShow) {
            // also mark the login view's protocol checkbox as checked
            Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", true);
        }
    }
}
