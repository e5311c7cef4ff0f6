/*
 * Concrete client that registers FuncConfig's global function wrappers on its setter during
 * construction and keeps the inherited URL routing. It also logs load errors and tells an optional
 * listener whenever a page finishes loading.
 */
package com.lanvelor.common.fn.web.base.web;

import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.lanvelor.common.fn.web.utils.DebugLog;

public class BaseWebViewClient extends AbsFNWebViewClient {
    private OnStateChangeListener onStateChangeListener = null;
    public interface OnStateChangeListener {
        void onLoadFinished();
    }
    public BaseWebViewClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter settter) {
        settter.addFuncWrappers(FuncConfig.getGlobalWrapper());
    }

    @Override
    public boolean onCostomParseUrl(WebView webView, String url) {
        return super.onCostomParseUrl(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The listener can be set or replaced at any time and may stay null. It runs after the
        // superclass has handled the finished page.
        if (onStateChangeListener != null) {
            onStateChangeListener.onLoadFinished();
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The superclass handles the error first; this override only adds a log line with the
        // code, URL and description.
        super.onReceivedError(webView, errorCode, description, failingUrl);
        DebugLog.log("onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }
}
