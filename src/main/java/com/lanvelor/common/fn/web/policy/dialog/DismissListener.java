/*
 * Runs when the policy dialog closes. It releases the web view and removes the keyboard layout
 * listener from the content layout, clearing both references. It then finishes the hosting
 * Activity whenever the dialog was built with one as its context.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvelor.common.fn.web.utils.DebugLog;

class DismissListener implements DialogInterface.OnDismissListener
{
    final PolicyDialog2 dialog;
    final Context context;
    
    DismissListener(PolicyDialog2 dialog, Context context)
    {
        this.dialog = dialog;
        this.context = context;
    }
    
    public void onDismiss(DialogInterface dialogInterface)
    {
		DebugLog.log("弹窗关闭了");
        if (dialog.webView != null)
        {
            if (dialog.webView != null)
            {
                dialog.webView.release();
                dialog.webView = null;
            }
            // This cleanup sits inside the web-view check, so it runs at most once; a later
            // dismiss goes straight to the finish step.
            if (dialog.contentLayout != null)
            {
                dialog.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(dialog.layoutListener);
                dialog.contentLayout = null;
            }
        }
        if (context instanceof Activity)
        {
            Activity activity = (Activity)context;
            activity.finish();
        }
    }
}
