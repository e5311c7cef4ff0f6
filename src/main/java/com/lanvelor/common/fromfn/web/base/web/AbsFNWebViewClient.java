/*
 * Routes WebView navigation through a chain of handlers and bridges page scripts to native code
 * through an FNJSSetter created for each client. The constructor binds the setter to the WebView
 * and then lets the subclass register its function wrappers. shouldOverrideUrlLoading offers each
 * URL first to the setter, then to the onCostomParseUrl hook, then to external-app launching, and
 * only then to default WebView handling. Client-certificate requests are answered from the stored
 * key and chain, and SSL errors cancel the load.
 */
package com.lanvelor.common.fromfn.web.base.web;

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

import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public abstract class AbsFNWebViewClient extends WebViewClient {

    private FNJSSetter jsSetter;
    protected Context mContext;
    private X509Certificate[] clientCertChain;
    private PrivateKey clientPrivateKey;

    public AbsFNWebViewClient(WebView wv) {
        // The setter is built and bound to the view before onAddFuncWrapper runs, because
        // subclasses register wrappers on it. The hook runs inside this constructor, so a
        // subclass's own field initializers have not run yet when it executes.
        mContext = wv.getContext();
        jsSetter = new FNJSSetter(mContext);
        jsSetter.setWebView(wv);
        // for js func wrapper
        onAddFuncWrapper(jsSetter);
    }

    public abstract void onAddFuncWrapper(FNJSSetter setter);

    /**
     * Replaces the setter used by later URL parsing and native-to-script calls. With null, both of
     * those do nothing and parsing reports not handled.
     */
    public void setSetter(FNJSSetter setter) {
        this.jsSetter = setter;
    }

    public void doJavaCallJsFunc(String funcName, String cb) {
        if (jsSetter != null) {
            jsSetter.doJavaCallJsFun(funcName, cb);
        }
    }

    private boolean parseFnUrl(String url) {
        if (jsSetter != null) {
            return jsSetter.parseUrl(url);
        } else {
            return false;
        }
    }

    /**
     * Final, so subclasses change routing through onCostomParseUrl. Each stage has its own try
     * block, so an exception in one stage is printed and counted as not handled, and the URL falls
     * through to the next stage.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.i("=== shouldOverrideUrlLoading ===: " + url);
        try {
            if (parseFnUrl(url)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (onCostomParseUrl(view, url)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (openExternalScheme(view, url)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    private boolean openExternalScheme(WebView view, String url) {
        // Links with this scheme always count as handled, even when launching fails, so the
        // WebView never loads them. If no app can take the link, a short toast is shown.
        if (url.startsWith("mqqwpa://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Throwable e) {
                if (e instanceof ActivityNotFoundException) {
                    if (url.startsWith("mqqwpa://")) {
                        Toast.makeText(view.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
                    }
                }
                e.printStackTrace();
            }
            return true;
        } else {
            // The "http" prefix also matches "https" and any scheme starting with "http". Other
            // schemes go to an external browsable app, and if that fails they fall back to the WebView.
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("welvaren://") && !url.startsWith("4399://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Throwable ee) {
                    ee.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Subclass hook checked after the script bridge and before external launching. Returning true
     * stops further handling of the URL.
     */
    public boolean onCostomParseUrl(WebView view, String url) {
        // do nothing;
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        LogUtil.i("=== shouldInterceptRequest ===: " + url);

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Proceeds only with a key and a non-empty chain. Otherwise the request is cancelled and
        // no certificate is sent.
        if (clientPrivateKey != null && clientCertChain != null && clientCertChain.length != 0) {
            request.proceed(clientPrivateKey, clientCertChain);
        } else {
            request.cancel();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        SslCertificate certificate = error.getCertificate();
        // Logs the issuer's common name and the subject's organisation, then cancels, so a page
        // with any certificate error does not load.
        LogUtil.i("===== onReceivedSslError   " + "cName : " + certificate.getIssuedBy().getCName() + " uName:" + certificate.getIssuedTo().getOName());
        handler.cancel();
        super.onReceivedSslError(view, handler, error);
    }
}
