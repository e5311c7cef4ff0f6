/*
 * Connects the game WebView to the JavaScript bridge and logs page and network events. On setup it
 * registers the globally configured function wrappers, then an HFGameFunc whose listener relays
 * each game event to HFGameCenter.getGameListener(). A page load error is reported to that same
 * listener as a web error carrying only its description. The exit event also calls closeWebView,
 * which does nothing in this class, so overriding it is how a subclass reacts to the game exiting.
 */
package com.welvaren.base.plugin.base.extension.hf.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.welvaren.base.plugin.base.extension.hf.HFGameCenter;
import com.welvaren.utils.Ut;

public class HFWebClient extends AbsFNWebViewClient {
    public HFWebClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter fnjsSetter) {
        fnjsSetter.addFuncWrappers(FuncConfig.getGlobalWrapper());
        HFGameFunc func = new HFGameFunc();
        // The central listener is looked up again on every event, so replacing it in HFGameCenter
        // takes effect immediately; if it returns null, the call throws, and HFGameFunc catches
        // that and replies -1 to JavaScript.
        func.setFuncHFGameListener(new HFGameFunc.HFGameListener() {
            @Override
            public void onResLoadStart(String data) {
                HFGameCenter.getGameListener().onResLoadStart(data);
            }

            @Override
            public void onResLoadFinish(String data) {
                HFGameCenter.getGameListener().onResLoadFinish(data);
            }

            @Override
            public void onResLoadError(String errorCode, String errorMsg) {
                HFGameCenter.getGameListener().onResLoadError(errorCode, errorMsg);
            }

            @Override
            public void onLogData(String data) {
                HFGameCenter.getGameListener().onLogData(data);
            }

            @Override
            public void onEnter(String data) {
                HFGameCenter.getGameListener().onEnter(data);
            }

            @Override
            public void onStop(String data) {
                HFGameCenter.getGameListener().onStop(data);
            }

            @Override
            public void onReStart(String data) {
                HFGameCenter.getGameListener().onReStart(data);
            }

            @Override
            public void onGameError(String data) {
                HFGameCenter.getGameListener().onGameError(data);
            }

            @Override
            public void onExit(String data) {
                Ut.logBaseI("游戏退出，关闭webView");
                // The listener is told about the exit before closeWebView runs, so it still sees
                // the WebView open.
                HFGameCenter.getGameListener().onExit(data);
                closeWebView();
            }

            @Override
            public void onWebError(String data) {
                HFGameCenter.getGameListener().onWebError(data);
            }
        });
        fnjsSetter.addFuncWrapper(func);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Ut.logBaseI("page start url:" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Ut.logBaseI("onPageFinished url:" + url);

        // onPageFinished can fire before progress reaches 100, so the log records whether loading
        // had actually completed.
        if (view.getProgress() == 100) {
            Ut.logBaseI("onPageFinished Progress 100");
        } else {
            Ut.logBaseI("onPageFinished Progress:" + view.getProgress());
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Ut.logBaseI("onLoadResource:" + url);
        Ut.logBaseI("onLoadResource Progress:" + view.getProgress());
        Ut.logBaseI("onLoadResource OriginalUrl:" + view.getOriginalUrl());
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
        Ut.logBaseI("onReceivedClientCertRequest:" + request.toString());
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        Ut.logBaseI("onTooManyRedirects:");
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        Ut.logBaseI("onReceivedHttpAuthRequest:" + host);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Ut.logBaseI("=== onReceivedError2 ==" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);

        // Only the description reaches the listener; the numeric error code and failing URL are
        // written to the log and nowhere else.
        if (HFGameCenter.getGameListener() != null) {
            HFGameCenter.getGameListener().onWebError(description);
        }
    }

    /**
     * Empty hook that is reached only from the exit event; a subclass overrides it to close or
     * remove the view.
     */
    public void closeWebView() {

    }
}
