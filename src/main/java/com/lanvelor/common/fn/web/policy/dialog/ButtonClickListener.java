/*
 * Routes clicks from the four title-bar buttons by comparing the clicked view with the button
 * fields PolicyDialog2 stores. Close dismisses the dialog, refresh spins its icon and reloads, and
 * back and forward move through the web view history only when a step exists; one instance serves
 * all four buttons.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

class ButtonClickListener implements View.OnClickListener
{
    final PolicyDialog2 dialog;
    
    ButtonClickListener(PolicyDialog2 dialog)
    {
        this.dialog = dialog;
    }
    
    public void onClick(View v)
    {
        if (v == dialog.closeButton)
        {
            if (dialog.dialog != null)
                dialog.dialog.dismiss();
        }
        else if (v == dialog.refreshButton)
        {
            // The animation turns once, a full 360 degrees about the icon's centre, over 500 ms at
            // constant speed; no repeat count is set, so the RESTART mode has no effect.
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatMode(RotateAnimation.RESTART);
            anim.setInterpolator(new LinearInterpolator());
            dialog.refreshButton.startAnimation(anim);
            if (dialog.webView != null)
                dialog.webView.reload();
        }
        else if (v == dialog.backButton)
        {
            if (dialog.webView != null && dialog.webView.canGoBack())
            {
                dialog.webView.goBack();
            }
        }
        else if (v == dialog.forwardButton)
        {
            if (dialog.webView != null && dialog.webView.canGoForward())
            {
                dialog.webView.goForward();
            }
        }
    }
}
