/*
 * Web view client for the payment page. It registers the global function wrappers plus a
 * FuncQrCodePay whose events it relays to its listener. It also reports page-load failures as
 * qrcodePayOpenErr, but only for main-frame requests and only before pageLoaded becomes true.
 * pageLoaded is set by onPageFinished or by the page's create-order call. After that, load errors
 * are only logged.
 */
package com.lanvelor.common.fromfn.web.qrcode.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.lanvelor.common.fromfn.web.qrcode.FuncQrCodePay;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class QrCodePayWebClient extends AbsFNWebViewClient {

    private FuncQrCodePay.FuncQrCodePayListener listener;
    /**
     * Nothing in this class sets it back to false, so once the first page finishes, every later
     * error is only logged.
     */
    private boolean pageLoaded = false;

    public QrCodePayWebClient(WebView webView) {
        super(webView);
    }

    public void setFuncQrCodePayListener(FuncQrCodePay.FuncQrCodePayListener listener) {
        this.listener = listener;
    }


    @Override
    public void onAddFuncWrapper(FNJSSetter jsSetter) {
        // Global wrappers are added before the QR-code wrapper, so both sets are registered with
        // the same setter.
        jsSetter.addFuncWrappers(FuncConfig.getGlobalWrapper());

        FuncQrCodePay funcQrCodePay = new FuncQrCodePay();
        funcQrCodePay.setFuncQrCodePayListener(new FuncQrCodePay.FuncQrCodePayListener() {
            @Override
            public void qrcodePayCreateOrder(String syOrderId,String ext, String paramJson) {
                // The outer listener is read when each event fires, so a listener set after
                // registration still receives events.
                if (listener != null) {
                    listener.qrcodePayCreateOrder(syOrderId,ext,paramJson);
                }
                pageLoaded = true;//QrCodePayCreateOrder表明网页已经打开并加起来，不在收到HttpErr时回调打开网页失败。
            }

            @Override
            public void qrcodePayClose(String syOrderId, String ext, String paramJson) {
                if (listener != null) {
                    listener.qrcodePayClose(syOrderId,ext,paramJson);
                }
            }

            @Override
            public void qrcodePayResult(int result,String syOrderId, String ext, String paramJson) {
                if (listener != null) {
                    listener.qrcodePayResult(result,syOrderId,ext,paramJson);
                }
            }
            @Override
            public void qrcodePayOpenErr(int code, String msg) {
                if (listener != null) {
                    listener.qrcodePayOpenErr(code,msg);
                }
            }
        });
        jsSetter.addFuncWrapper(funcQrCodePay);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageLoaded = true;
    }



    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        String msg;
        // Below API 23 the code stays -99 and the message comes from error.toString().
        int code = -99;

        if (Build.VERSION.SDK_INT >= 23) {
            code = error.getErrorCode();
            msg = error.getDescription().toString();
        } else {
            msg = error.toString();
        }
        LogUtil.i("=== onReceivedError ===: code: " + code + "   msg: " + msg);

        // Errors after the page has loaded, and errors from sub-resources, are only logged.
        if (!pageLoaded && listener != null && request.isForMainFrame()) {
           listener.qrcodePayOpenErr(code, msg);
        }

        super.onReceivedError(view, request, error);

    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        String msg;
        // Below API 23 the code stays -98 and the message is the response's encoding, not a reason
        // phrase.
        int code = -98;

        if (Build.VERSION.SDK_INT >= 23) {
            code = errorResponse.getStatusCode();
            msg = errorResponse.getReasonPhrase();
        } else {
            msg = errorResponse.getEncoding();
        }
        LogUtil.i("=== onReceivedHttpError ===: msg: " + msg + "   code: " + code);

        // For example, a main-frame 500 before load calls qrcodePayOpenErr(500, reason phrase),
        // and QrCodeManagerImpl then dismisses the dialog. A sub-resource 404 is only logged.
        if (!pageLoaded && listener != null && request.isForMainFrame()) {
            listener.qrcodePayOpenErr(code, msg);
        }

        super.onReceivedHttpError(view, request, errorResponse);
    }


}
