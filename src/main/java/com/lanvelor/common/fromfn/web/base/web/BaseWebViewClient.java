/*
 * Default concrete client: it registers the global function wrappers from FuncConfig on its script
 * bridge and reports finished page loads to an optional listener.
 */
package com.lanvelor.common.fromfn.web.base.web;

import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class BaseWebViewClient extends AbsFNWebViewClient {

    public interface OnStateChangeListener {
        void onLoadFinished();
    }

    private OnStateChangeListener stateListener = null;

    public BaseWebViewClient(WebView wv) {
        super(wv);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter setter) {
        setter.addFuncWrappers(FuncConfig.getGlobalWrapper());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after the base handling, once for each onPageFinished call, and only if a listener
        // was set.
        if (stateListener != null) {
            stateListener.onLoadFinished();
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Errors are only logged. The listener is not told about them.
        LogUtil.i("onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    @Override
    public boolean onCostomParseUrl(WebView view, String url) {
        // Delegates to the base hook, which returns false, so URLs still reach external launching
        // and default loading.
        return super.onCostomParseUrl(view, url);
    }

}
