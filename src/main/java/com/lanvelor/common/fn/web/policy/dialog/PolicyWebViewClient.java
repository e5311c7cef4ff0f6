/*
 * Web view client for the policy dialog. Each onAddFuncWrapper call registers a fresh FuncPolicy2
 * wired to this dialog's title bar. onCostomParseUrl closes the dialog for either back_to_game
 * scheme URL and hands every other URL to BaseWebViewClient.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.base.web.BaseWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.lanvelor.common.fn.web.policy.FuncPolicy2;

class PolicyWebViewClient extends BaseWebViewClient
{
    
    PolicyWebViewClient(PolicyDialog2 dialog, WebView webView)
    {
        super(webView);
        this.dialog = dialog;
    }
    
    public void onAddFuncWrapper(FNJSSetter jss)
    {
        super.onAddFuncWrapper(jss);
        FuncPolicy2 func = new FuncPolicy2();
        func.setTitleChangeListener(new PolicyTitleListener(this));
        jss.addFuncWrapper(func);
    }
    
    public boolean onCostomParseUrl(WebView view, String url)
    {
        if (url.startsWith("ssjjsdkto://back_to_game") || url.startsWith("welvaren://back_to_game"))
        {
            if (dialog.dialog != null)
                dialog.dialog.dismiss();
            // Returning true marks the URL as handled, so the base client never parses it, even
            // after the dialog is gone.
            return true;
        }
        
        return super.onCostomParseUrl(view, url);
    }
    
    final PolicyDialog2 dialog;
}
