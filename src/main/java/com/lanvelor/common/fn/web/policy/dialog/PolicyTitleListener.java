/*
 * Applies visibility requests from FuncPolicy2 to the dialog's title bar. A show request always
 * makes the bar visible, while a hide request works only while autoHideTitle is true, so
 * disableAutoHideTitle keeps the bar shown.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.view.View;

import com.lanvelor.common.fn.web.policy.FuncPolicy2;

class PolicyTitleListener implements FuncPolicy2.TitleChangeListener
{
    final PolicyWebViewClient webClient;
    
    PolicyTitleListener(PolicyWebViewClient policyWebViewClient)
    {
        super();
        this.webClient = policyWebViewClient;
    }
    
    public void onVisibilityChanged(boolean show)
    {
        if (webClient.dialog.titleBar != null)
        {
            if (show || webClient.dialog.autoHideTitle == false)
                webClient.dialog.titleBar.setVisibility(View.VISIBLE);
            else
                webClient.dialog.titleBar.setVisibility(View.GONE);
        }
    }
}
