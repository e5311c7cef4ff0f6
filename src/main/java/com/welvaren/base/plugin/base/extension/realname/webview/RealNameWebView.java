/*
 * Configures a WebView for the H5 real-name page in its constructor and offers a teardown method
 * for its owner to call when closing.
 */
package com.welvaren.base.plugin.base.extension.realname.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvaren.utils.common.compat.WebViewHelper;

/**
 * H5 实名制界面
 */
class RealNameWebView extends WebView {

    public RealNameWebView(Context context) {
        super(context);
        configureSettings(context);
    }

    private void configureSettings(Context context) {
        //允许使用js
        getSettings().setJavaScriptEnabled(true);
        //设置缓存模式
        WebViewHelper.applyCacheMode(context, getSettings(), true);
        //设置自适应屏幕、两者合用
        getSettings().setUseWideViewPort(true);
        //将图片调整到适合webview的大小、超出则自适应
        getSettings().setLoadWithOverviewMode(true);
        // SINGLE_COLUMN reflows content to the view width, alongside the wide-viewport and
        // overview settings above.
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置可以访问文件
        getSettings().setAllowFileAccess(true);
        //js打开新窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //禁用滚动条延伸区域
        setOverScrollMode(OVER_SCROLL_NEVER);
        //不需要初始焦点
        getSettings().setNeedInitialFocus(false);
        //不需要记住密码
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);
    }

    /**
     * Clears both clients before stopping and destroying, so no page callback reaches the owner
     * during teardown; the view must not be used afterwards.
     */
    public void destroyView() {
        setWebChromeClient(null);
        setWebViewClient(null);
        stopLoading();
        destroy();
    }
}
