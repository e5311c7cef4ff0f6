/*
 * Base WebView client that decides which navigations leave the WebView. The constructor binds a
 * new FNJSSetter to the WebView and lets the subclass register functions on it.
 * shouldOverrideUrlLoading then asks the setter's parseUrl, the subclass hook onCostomParseUrl and
 * the built-in scheme rules in that order, stopping at the first true, and otherwise defers to the
 * superclass. doJavaCallJsFunc sends a callback id and payload back through the same setter.
 */
package com.lanvelor.common.fn.web.base.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanvelor.common.fn.web.utils.DebugLog;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class AbsFNWebViewClient extends WebViewClient {
    private X509Certificate[] certificatesChain;
    private PrivateKey clientCertPrivateKey;
    protected Context mContext;
    private FNJSSetter mSetter;

    public AbsFNWebViewClient(WebView webView) {
        mContext = webView.getContext();
        mSetter = new FNJSSetter(mContext);
        mSetter.setWebView(webView);
        // Runs inside the base constructor, before any subclass field initialisers. An override
        // must therefore use only its parameter and static state, as BaseWebViewClient does.
        onAddFuncWrapper(mSetter);
    }

    private boolean parseDefaultUrlScheme(WebView webView, String url) {
        // Returns true even when no app can open the link, so the WebView never loads it. A
        // missing app also triggers a short toast.
        if (url.startsWith("mqqwpa://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                webView.getContext().startActivity(intent);
            } catch (Throwable t) {
                if (t instanceof ActivityNotFoundException && url.startsWith("mqqwpa://")) {
                    Toast.makeText(webView.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
                }
                t.printStackTrace();
            }
            return true;
        }
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("welvaren://") || url.startsWith("4399://")) {
            return false;
        }
        // Any other scheme goes to whatever browsable app claims it; if none does, the WebView handles it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            webView.getContext().startActivity(intent);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    private boolean parseUrl(String url) {
        if (mSetter != null) {
            return mSetter.parseUrl(url);
        }
        return false;
    }


    public void doJavaCallJsFunc(String callbackId, String param) {
        if (mSetter != null) {
            mSetter.doJavaCallJsFun(callbackId, param);
        }
    }

    public abstract void onAddFuncWrapper(FNJSSetter settter);

    public boolean onCostomParseUrl(WebView webView, String url) {
        return false;
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (clientCertPrivateKey != null && certificatesChain != null && certificatesChain.length != 0) {
            request.proceed(this.clientCertPrivateKey, this.certificatesChain);
        } else {
            request.cancel();
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

        SslCertificate sslCertificate = error.getCertificate();
        DebugLog.log("===== onReceivedSslError   cName : " + sslCertificate.getIssuedBy().getCName() + " uName:" + sslCertificate.getIssuedTo().getOName());
        // Cancelling refuses the connection with the bad certificate. The superclass default that
        // follows also cancels, so the page is not loaded.
        handler.cancel();
        super.onReceivedSslError(webView, handler, error);
    }

    /**
     * Replaces the setter used by parseUrl and doJavaCallJsFunc; passing null makes both do
     * nothing.
     */
    public void setSetter(FNJSSetter setter) {
        this.mSetter = setter;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        DebugLog.log("=== shouldInterceptRequest ===: " + url);
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        DebugLog.log("=== shouldOverrideUrlLoading ===: " + url);
        try {
            if (parseUrl(url)) {
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            if (onCostomParseUrl(webView, url)) {
                return true;
            }
        } catch (Throwable t2) {
            t2.printStackTrace();
        }
        try {
            if (parseDefaultUrlScheme(webView, url)) {
                return true;
            }
        } catch (Throwable t3) {
            t3.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
