/*
 * Shows the H5 real-name page in an SDK host Activity and ends the flow in one of three ways, each
 * reported to a static listener before closing: navigation to a given notice URL (finish), an HTTP
 * error on the main frame (load error), or no page commit or finish within 5 seconds (timeout).
 * open stores the url, orientation and listener in static fields and launches the host, and
 * onCreate reads them, starts the timer and loads the page. The timer and the WebViewClient share
 * pageLoaded and the main-thread handler, and all three paths end in closeView.
 */
package com.welvaren.base.plugin.base.extension.realname.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.proxy.ActivityHandler;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;

/**
 * H5 实名制界面（超时检测保护实名制流程）
 */
public class RealNameWebViewActivity extends ActivityHandler {

    private static IRealNameWebViewListener listener;

    private static String url;
    /**
     * Default used if open is never called: "1" is landscape, "2" portrait, "3" sensor, and any
     * other value, null included, leaves the orientation unchanged.
     */
    private static String orientation = "3";

    public static void open(Activity activity, String url, String orientation, IRealNameWebViewListener listener) {
        // On a null activity or empty url nothing is stored or launched, so values from an earlier
        // open remain.
        if (activity == null || Ut.isStringEmpty(url)) {
            Ut.logBaseI("RealNameWebViewActivity", "url和pageHtml都为空，无法打开实名制弹窗");
            return;
        }

        RealNameWebViewActivity.url = url;
        RealNameWebViewActivity.listener = listener;
        RealNameWebViewActivity.orientation = orientation;

        Intent intent = new Intent();
        openSdkActivity(activity, intent, "RealNameWebViewActivity");
    }

    private RealNameWebView webView;
    private Handler handler;
    /**
     * Set by either load callback and read by the timeout runnable; both run on the main thread,
     * the runnable through handler.
     */
    private boolean pageLoaded = false;

    public RealNameWebViewActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_open", "");

        if ("1".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if ("2".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else if ("3".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        webView = new RealNameWebView(getActivity());
        handler = new Handler(Looper.getMainLooper());

        // 添加5秒超时检测
        scheduleTimeout();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result consumes the navigation; otherwise the base class decides.
                return handleUrl(view, url) || super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A null request URL becomes an empty string, which never matches in handleUrl.
                String url = request.getUrl() != null ? request.getUrl().toString() : "";
                return handleUrl(view, url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Ut.logBaseI("RealNameWebViewActivity", "onPageCommitVisible：" + url);
                pageLoaded = true;
                // Removing all callbacks cancels the pending timeout, the only thing posted to
                // this handler.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Ut.logBaseI("RealNameWebViewActivity", "onPageFinished：" + url);
                pageLoaded = true;
                handler.removeCallbacksAndMessages(null);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Errors on images, scripts and other subresources are ignored.
                if (!request.isForMainFrame()) {
                    return;
                }
                // An HTTP error on the main-frame request ends the flow with a load error and
                // closes the screen.
                Ut.logBaseE("RealNameWebViewActivity", "onReceivedHttpError：" + errorResponse.getStatusCode());
                if (listener != null) {
                    listener.onRealNameLoadError();
                }
                closeView();
            }

            private boolean handleUrl(WebView view, String url) {
                Ut.logBaseI("RealNameWebViewActivity", "shouldOverrideUrlLoading：" + url);
                // A substring match, so the same URL with extra parameters, such as an added
                // &lang=en, also closes the screen.
                if (url.contains("https://cp.gameportal.example/user/profile/notice?os=android")) {
                    Ut.logBaseI("RealNameWebViewActivity", "关闭实名制弹窗");
                    if (listener != null) {
                        listener.onRealNameFinish();
                    }
                    closeView();
                    // Returning true stops the WebView from loading the notice page itself.
                    return true;
                }
                return false;
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        getActivity().setContentView(webView, layoutParams);

        if (!Ut.isStringEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 启动超时检测：5秒后检查是否加载完成
     */
    private void scheduleTimeout() {
        pageLoaded = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only when neither load callback ran within 5000 ms is the timeout reported.
                if (!pageLoaded) {
                    Ut.logBaseE("RealNameWebViewActivity", "WebView loading timeout after 5 seconds");
                    if (listener != null) {
                        listener.onRealNameTimeOut();
                    }
                    closeView();
                }
            }
        }, 5000);
    }

    /**
     * 不允许back键退出界面
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void closeView() {
        if (webView != null) {
            webView.destroyView();
            // Nulling the field makes a second call skip the destroy, though it still logs and
            // finishes again.
            webView = null;
        }
        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_close", "");
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Cancels a still pending timeout so it cannot fire after the Activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Each method matches one way the screen ends and is called just before it closes.
     */
    public interface IRealNameWebViewListener {
        /**
         * 实名制流程完成，界面随之关闭
         */
        void onRealNameFinish();

        void onRealNameTimeOut();

        void onRealNameLoadError();
    }
}
