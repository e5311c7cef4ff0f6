/*
 * Hosts the HF game page in a full-screen web view inside an SDK-proxied activity. open stores the
 * URL and orientation in static fields and starts the activity with an empty Intent, so onCreate
 * reads those fields rather than extras, and a later open overwrites them. onCreate applies the
 * orientation, builds the web view and its client, loads the URL and shows a loading dialog until
 * the page starts. The client's closeWebView destroys the view and finishes the activity.
 */
package com.welvaren.base.plugin.base.extension.hf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.extension.hf.webview.HFWebClient;
import com.welvaren.base.plugin.base.extension.hf.webview.HFWebView;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.proxy.ActivityHandler;
import com.welvaren.utils.Ut;

public class HFGameWebActivity extends ActivityHandler {

    private static String url;
    private static long lastBackPressTime = 0;

    HFWebClient webViewClient;

    private static String orientation = "3";
    private HFWebView webView;
    private ProgressDialog loadingDialog;


    public static void open(Activity activity, String url, String orientation) {
        // A null activity or an empty URL opens nothing and triggers no callback.
        if (activity == null || Ut.isStringEmpty(url)) {
            return;
        }
        HFGameWebActivity.url = url;
        HFGameWebActivity.orientation = orientation;
        openSdkActivity(activity, new Intent(), "HFWebViewActivity");
    }

    public HFGameWebActivity(Activity context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each launch, so a press from an earlier session cannot count as the first of a
        // pair.
        lastBackPressTime = 0;
        // 1 means landscape, 2 portrait and 3 sensor; any other value leaves the activity's
        // orientation unchanged.
        if ("1".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        else if ("2".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
        else if ("3".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }

        webView = new HFWebView(getActivity());
        webViewClient = new HFWebClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is dismissed as soon as the page starts loading, not when it
                // finishes.
                hideLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void closeWebView() {
                super.closeWebView();
                // After the client's own handling, the view is torn down and the activity is
                // closed.
                HFGameWebActivity.this.closeWebView();
            }
        };
        webView.setWebViewClient(webViewClient);

        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webViewParams.gravity = Gravity.CENTER;

        getActivity().setContentView(webView, webViewParams);

        // showLoading runs after loadUrl, so with an empty URL no dialog appears.
        if (!Ut.isStringEmpty(url)) {
            webView.loadUrl(url);
            showLoading();
        }
    }

    // A second back press within 2 seconds is forwarded to the page
    @Override
    public boolean onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 0 && currentTime - lastBackPressTime <= 2000) {
            if (webViewClient != null) {
                webViewClient.doJavaCallJsFunc("fn_onBackPress", "");
            }
            lastBackPressTime = 0;
        }
        lastBackPressTime = currentTime;
        // Returns true on every press, including the first, which only records its time.
        return true;
    }

    private void showLoading() {
        if (loadingDialog == null || loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private ProgressDialog createLoadingDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(BaseLanguageUtils.getValue("載入中..."));
        // Cancelable, so the user can dismiss it before the page starts.
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    private void closeWebView() {
        if (webView != null) {
            webView.destroyWebView();
            // Nulled after destroy, so a second close does not destroy the view again.
            webView = null;
        }
        getActivity().finish();

    }
}
