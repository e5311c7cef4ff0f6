/*
 * WebView client for the captcha page. It registers the JavaScript function wrappers the page may
 * call: the global set plus a FuncCaptcha wired to the CaptchaManager singleton's listener. Every
 * other override only logs the event, and all of them pass it on to the superclass.
 */
package com.lanvelor.common.fromfn.web.captcha.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.CaptchaManager;
import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.lanvelor.common.fromfn.web.captcha.FuncCaptcha;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class CaptchaWebClient extends AbsFNWebViewClient {

    public CaptchaWebClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter setter) {
        // Global wrappers go in first and the captcha wrapper after them. A new FuncCaptcha is
        // made on each call, taking whatever listener the manager holds at that moment.
        setter.addFuncWrappers(FuncConfig.getGlobalWrapper());
        FuncCaptcha funcCaptcha = new FuncCaptcha();
        funcCaptcha.setFuncCaptchaListener((CaptchaManager.getInstance().getJSFuncCaptchaListener()));
        setter.addFuncWrapper(funcCaptcha);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.i("page start url:" + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.i("onPageFinished url:" + url);
        // onPageFinished can fire before progress reaches 100, so the actual progress is logged to
        // tell complete and partial loads apart.
        if (view.getProgress() == 100) {
            LogUtil.i("onPageFinished Progress 100");
        } else {
            LogUtil.i("onPageFinished Progress:" + view.getProgress());
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        LogUtil.i("onLoadResource:" + url);
        LogUtil.i("onLoadResource Progress:" + view.getProgress());
        LogUtil.i("onLoadResource OriginalUrl:" + view.getOriginalUrl());
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        LogUtil.i("onPageCommitVisible:" + url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
        LogUtil.i("onReceivedClientCertRequest:" + request.toString());
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        LogUtil.i("onTooManyRedirects:");
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        LogUtil.i("onReceivedHttpAuthRequest:" + host);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.i("=== onReceivedError2 ==" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The error code and description are read only on API 23 and up; otherwise only the
        // error's toString is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.i("=== onReceivedError ===: code: " + error.getErrorCode() + "msg: " + error.getDescription().toString());
        } else {
            LogUtil.i("=== onReceivedError ===: code: " + error.toString());
        }
        super.onReceivedError(view, request, error);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Below API 23 only the response encoding is logged, not the status code or URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtil.i("=== onReceivedHttpError ===: msg: " + errorResponse.getReasonPhrase() + "   code: " + errorResponse.getStatusCode() + " url: " + request.getUrl());
        } else {
            LogUtil.i("=== onReceivedHttpError ===: code: " + errorResponse.getEncoding());
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }
}
