/*
 * Dialog that shows a permission rationale with cancel and go-to-settings buttons and forwards
 * each click to a listener supplied by RationalListenerImpl.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.content.Context;
import android.content.DialogInterface;

import com.lanvelor.fnsdk.core.util.permission.GrantDialog;

class RationalDialog extends GrantDialog
{
    final DialogInterface.OnClickListener cancelListener;
    final DialogInterface.OnClickListener settingsListener;
    final RationalListenerImpl parentListener;

    RationalDialog(RationalListenerImpl paramRationalListenerImpl, Context paramContext, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2)
    {
        super(paramContext);
        this.parentListener = paramRationalListenerImpl;
        this.cancelListener = paramOnClickListener1;
        this.settingsListener = paramOnClickListener2;
    }

    /**
     * Dismisses before invoking the listener, which receives a null dialog and 0 as which, so
     * listeners must not rely on either argument.
     */
    @Override
    public void onClickCancel()
    {
        dismiss();
        if (this.cancelListener != null)
            this.cancelListener.onClick(null, 0);
    }

    @Override
    public void onClickGotoSettings()
    {
        dismiss();
        if (this.settingsListener != null)
            this.settingsListener.onClick(null, 0);
    }
}
