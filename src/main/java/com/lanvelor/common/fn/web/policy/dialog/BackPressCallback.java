/*
 * Decides what the back key does in the policy dialog. With web back enabled and a page history,
 * it steps the web view back. Otherwise it dismisses the dialog only when it was created as
 * dismissable, and does nothing when it was not.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import com.lanvelor.common.fromfn.web.base.ui.FNDialog;

class BackPressCallback implements FNDialog.BackListener
{
    final boolean webBackEnabled;
    final boolean dismissable;
    final PolicyDialog2 dialog;
    
    BackPressCallback(PolicyDialog2 dialog, boolean enableWebviewBack, boolean canceledOnTouchOutside)
    {
        this.dialog = dialog;
        this.webBackEnabled = enableWebviewBack;
        this.dismissable = canceledOnTouchOutside;
    }
    
    public void onBack()
    {
        if (webBackEnabled && dialog.webView != null)
        {
            if (dialog.webView.canGoBack())
            {
                dialog.webView.goBack();
                return;
            }
            else if (!dismissable)
                return;
        }
        else if (!dismissable)
            return;
        
        dialog.dialog.dismiss();
    }
}
