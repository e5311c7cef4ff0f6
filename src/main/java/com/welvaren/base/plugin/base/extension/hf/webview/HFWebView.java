/*
 * WebView subclass in which all three constructors apply the same settings through initSettings.
 * JavaScript, file access and automatic window opening are enabled, the page is laid out in a
 * wide, zoomed-out single column, and password and form-data saving are turned off. destroyWebView
 * tears the view down, and the instance cannot be used after it.
 */
package com.welvaren.base.plugin.base.extension.hf.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvaren.utils.common.compat.WebViewHelper;

public class HFWebView extends WebView {

    public HFWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public HFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public HFWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }

    /**
     * Needed because SINGLE_COLUMN and setSavePassword are deprecated Android APIs.
     */
    @SuppressWarnings("deprecation")
    private void initSettings(Context context) {
        this.getSettings().setJavaScriptEnabled(true);
        // The caching policy comes from WebViewHelper rather than being set here, so changes to
        // caching belong in that helper.
        WebViewHelper.applyCacheMode(context, this.getSettings(), true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//JS是否会自动打开窗口
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.getSettings().setNeedInitialFocus(false);
        this.getSettings().setSavePassword(false);
        this.getSettings().setSaveFormData(false);
    }

    public void destroyWebView() {
        // The clients are detached before stopping and destroying, so no client callbacks run on a
        // view being torn down.
        setWebChromeClient(null);
        setWebViewClient(null);
        stopLoading();
        destroy();
    }

}
