/*
 * Shows a web page, such as a payment page, full-screen inside a non-cancelable dialog and turns
 * certain navigations into results for a WelvarenDialogListener. The constructor builds the view
 * tree and wires the three inner clients; show2 or show3 then shows the dialog and loads the URL.
 * PayWebViewClient routes each URL by prefix or substring: the redirect site goes through
 * handleResult, Twitter and Apple callbacks go to their handlers, store and intent links leave the
 * WebView, and anything else loads in place. close(), the back key and the close button share the
 * dialog, progressBar and errorOccurred state.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.ViewFrame;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.third.params.Params;
import com.welvaren.third.twitter.TwitterEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.url.UrlUtils;

/**
 * 打开网页（如充值页面）的 WebView 对话框
 */
public class WebPayDialog {

    private Context context;
    private String url;
    private WelvarenDialogListener listener;
    private WebView webView;
    private FrameLayout titleLayout;
    private TextView titleView;
    private Dialog dialog;
    private ProgressBar progressBar;
    /**
     * Set when a page load fails; from then on the back key no longer walks WebView history.
     */
    private boolean errorOccurred = false;
    private FrameLayout rootFrame;
    private LinearLayout contentLayout;
    /**
     * When true, handleResult reports errors as toasts instead of passing them to the listener.
     */
    private boolean bindMode = false;
    private boolean isLandscape = true;
    private Button closeButton = null;
    /**
     * Lets the back key close the dialog when history navigation does not apply; false by default.
     */
    private boolean closable = false;
    private CloseListener closeListener = null;
    /**
     * Cached normal and pressed close-button images, loaded on the first addCloseButton call.
     */
    private Drawable backDrawable = null;
    private Drawable backPressedDrawable = null;

    public WebPayDialog(Context context, String url, WelvarenDialogListener listener) {
        this.url = url;
        this.listener = listener;
        this.context = context;
        this.closable = false;
        this.dialog = DialogUtils.createPackageThemedDialog(context, "Animation", "android");
        // Not cancelable, so back presses reach only the key listener below, which chooses between
        // history navigation and closing.
        this.dialog.setCancelable(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both key-down and key-up are consumed so the dialog does not react, but only
                // key-up navigates, so one press goes back one page.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && !errorOccurred) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        errorOccurred = false;
                        webView.goBack();
                    }
                    return true;
                }

                // Reached for back when there is no history or a load failed; without closable the
                // event returns false and the dialog stays open because it is not cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK && closable) {
                    close();
                    return true;
                }
                return false;
            }
        });

        rootFrame = new FrameLayout(context);
        rootFrame.setBackgroundColor(Color.WHITE);

        // 加入内容框
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Content is sized to the full screen in pixels; the same width/height comparison sets
        // isLandscape, so a 1920x1080 screen is landscape and 1080x1920 portrait.
        contentLayoutParam.width = DensityUtil.getScreenWidth(context);
        contentLayoutParam.height = DensityUtil.getScreenHeight(context);
        if (DensityUtil.getScreenWidth(context) > DensityUtil.getScreenHeight(context)) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        contentLayoutParam.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentLayoutParam);



        // 加入标题
        titleLayout = new FrameLayout(context);


        Drawable bkDrawable = BaseResourceUtils.getDrawableWithNoCache(isLandscape ? "pay_title_main_v.jpg"
                : "pay_title_main_v.jpg");

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        titleParams.width = DensityUtil.getScreenWidth(context);
        titleParams.height = isLandscape ? DensityUtil.dp2px(context, 43.0f) : DensityUtil.dp2px(context, 43.0f);
        titleLayout.setLayoutParams(titleParams);
        titleLayout.setPadding(0, 0, 0, 0);
        titleLayout.setBackgroundDrawable(bkDrawable);
        contentLayout.addView(titleLayout);

        titleView = new TextView(context);
        // A Japanese UI gets a bundled font; any failure loading it is ignored and the default
        // font stays.
        if("jp".equals(Language.getCurrentLanguage())){
            try {
                UiUtils.setTextViewFont(context, titleView, "SawarabiGothic-Regular.ttf");
            }catch (Exception e){
            }
        }
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(textLayoutParams);
        titleView.setGravity(Gravity.CENTER);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20.0f));
        titleView.setTextColor(ViewFrame.THEME_COLOR_TEXT_COLOR);
        titleView.setText("");
        titleView.getPaint().setFakeBoldText(true);
        titleLayout.addView(titleView);

        // 加入进度条
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A 3-pixel-high horizontal bar between the title and the WebView; its visibility is
        // toggled by the page callbacks and the progress client.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 3, 0, 0));
        progressBar.setProgress(1);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.addView(progressBar);

        // 加入WebView
        webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        //supportJs
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setNeedInitialFocus(false);

        // All three clients are inner classes, so they read and change this dialog's fields
        // (progressBar, errorOccurred, listener) directly.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        LinearLayout.LayoutParams textviewLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        contentLayout.addView(webView, textviewLayout);
        rootFrame.addView(contentLayout);
        // Must run after titleLayout exists, since the button is added into it.
        addCloseButton();
    }
    /**
     * Stops the page, clears the WebView's in-memory cache and dismisses; progressBar is set to
     * null so later page and progress callbacks skip it. Repeated calls only repeat the WebView
     * calls, because dismiss is guarded by isShowing.
     */
    protected void close() {
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.clearCache(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    private void addCloseButton(){
        Button close = new Button(context);
        // Images are loaded once per instance and combined into a pressed-state drawable.
        if(backDrawable == null){
            backDrawable = BaseResourceUtils.getDrawable("pay_btn_back.png");
            backPressedDrawable =   BaseResourceUtils.getDrawable("pay_btn_back_pressed.png");
        }
        Drawable drawable = BaseResourceUtils.getDrawable(backDrawable,backPressedDrawable);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(context, 60), DensityUtil.dp2px(context, 30));
        params.gravity= Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = DensityUtil.dp2px(context, 13.0f);
        close.setLayoutParams(params);
        close.setBackgroundDrawable(drawable);

        close.setText(BaseLanguageUtils.getValue("關閉"));
        close.setTextColor(ViewFrame.THEME_COLOR_TEXT_COLOR);
        close.setVisibility(View.VISIBLE);
        close.setPadding(0,0,0,0);
        close.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 13.0f));
        closeButton = close;
        // 加入关闭按钮的点击事件处理
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(closeListener != null){
                    closeListener.onClose();
                }
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        titleLayout.addView(close);
    }

    public void show3(String title){
        show2(title, null);

    }
    /**
     * Call after construction: sets the content view, shows the dialog, sets the title and only
     * then starts loading url. A null closeListener is allowed, since the close button checks for
     * it.
     */
    public void show2(String title, CloseListener closeListener){
        this.closeListener = closeListener;
        dialog.setContentView(rootFrame);
        dialog.show();
        titleView.setText(title);
        webView.loadUrl(url);

    }

    // ~To private method ---------------------------------------------
    private String getRedirectTag(){
        // Marker that identifies the Twitter callback URL in handleUrl; with a client id of 42 it
        // is "welvaren42".
        return "welvaren" + AppInfo.getInstance().getClientId();
    }


    /**
     * 当网页发生错误时的默认的处理
     *
     * @param message  用户可见的消息，可以为HTML代码，Language中的key
     * @param webView webView对象
     */
    private void loadHtmlMessage(String message, WebView webView) {
        // Does nothing for a null message or view; the message is passed through
        // BaseLanguageUtils.getValue before being wrapped in a minimal UTF-8 HTML page with zero
        // margins.
        if (message == null || webView == null) return;
        webView.loadDataWithBaseURL("about:blank",
                "<html><head>" +
                        "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>" +
                        "<style>" +
                        "html,body,a,img{margin:0;padding:0}" +
                        "</style>" +
                        "<body>" +
                        BaseLanguageUtils.getValue(message) +
                        "</body></html>", "text/html", "utf-8", null);

    }

    private void handleResult(String url) {
        // 处理跳转结果
        Bundle parametersBundle = Ut.parseUrl(url);
        String error = parametersBundle.getString("error");
        String errorCode = parametersBundle.getString("error_code");
        if (error == null && errorCode == null) {
            listener.onComplete(parametersBundle);
        } else {
            //用户取消
            if (error != null && error.equals("access_denied")) {
                listener.onCancel();
            } else {
                // A result carrying only error gets code 1000; a non-numeric error_code makes
                // parseInt below throw NumberFormatException.
                if (errorCode == null) {
                    errorCode = "1000";
                }
                if(bindMode){
                    // In bind mode the listener is not notified; code 1100 shows a localized
                    // already-registered message, and any other code shows the raw error text.
                    if("1100".equals(errorCode)){
                        //重复绑定 特殊处理
                        Toast.makeText(context,BaseLanguageUtils.getValue("第三方帳號已登錄，不能用於綁定."),Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    listener.onWelvarenException(new WelvarenException(error, Integer.parseInt(errorCode)));
                }
            }
        }
        // Cleared so the listener gets only one result from here; the Apple branch in handleUrl
        // checks for null because of this.
        listener = null;
    }

    // ~Inner Class----------------------------------------------------
    private class PayWebViewClient extends WebViewClient {

        /**
         * Shared between shouldOverrideUrlLoading and onPageFinished so a redirect-site URL is
         * handled once, whichever callback sees it first.
         */
        private boolean redirectHandled = false;
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view,url);
        }

        private boolean handleUrl(WebView view, String url){
            // 处理充值跳转
            Context context1 = context;
            // Cookies are enabled and set for the URL before any routing, so the next request to
            // that site carries pay_type=android_sdk.
            android.webkit.CookieSyncManager.createInstance(context1);
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            cookieManager.setCookie(url, "pay_type=android_sdk");
            cookieManager.setCookie(url, "token=");
            Ut.logBaseI("shouldOverrideUrlLoading:" + url);

            // Checks run in order and the first match wins; every branch returns true, so the
            // WebView never loads a URL on its own and the else branch loads it explicitly.
            if (url.startsWith(SiteConfig.sRedireceSite)) {
                redirectHandled = true;
                // 直接把接收到的URL传出去
                handleResult(url);
                // close() runs after handleResult so the listener is informed before the dialog is
                // dismissed.
                close();
                return true;

            } else if(url.equals("welvaren://finish_web_pay")){
                //返回到h5进行的操作
                close();
                return true;

            } else if(url.contains("alipays://platformapi")){
                //支付宝唤醒链接，不加载
                return true;

            }else if(url.contains("www.google.com/gmail/about/new/")){
                return true;
            }else if(url.startsWith("market://details?")) {
                //region Link to GooglePlay
                try {
                    PackageManager packageManager = context.getPackageManager();
                    // If the store app is not installed, getLaunchIntentForPackage returns null,
                    // setComponent throws, and the catch shows a toast instead.
                    Intent marketIntent = packageManager.getLaunchIntentForPackage("com.android.vending");
                    marketIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    marketIntent.setData(Uri.parse(url));
                    context.startActivity(marketIntent);
                } catch (Exception exception) {
                    Toast.makeText(context, "you need install google play",Toast.LENGTH_SHORT).show();
                }

                //返回到h5进行的操作
                close();
                view.loadUrl(url);
                return true;
                //endregion
            }
            else if(url.startsWith("intent://")) {
                //region Link to OtherApp by uri
                UrlUtils.openAppByUri(context, url);
                return true;
                //endregion
            }
            else if(url.contains(getRedirectTag())){
                //region Twitter
                Ut.logBaseI("获取twitter token url："+url);
                Params params = TwitterEntry.getInstance().getTokens(url);
                // A missing token set yields empty strings, which are still passed to
                // twitterLogin.
                String twitterToken = params == null ? "" : params.getString("twitterToken");
                String twitterVerifyToken = params == null ? "" : params.getString("twitterVerifyToken");
                BaseLoginAdapterImpl.getInstance().twitterLogin(twitterToken,twitterVerifyToken);
                close();
                return true;
                //endregion
            }
            else if(url.contains("user/apple/login_with_token")){
                //region Apple Login
                if(url.contains("#error")){
                    if(listener != null ){
                        listener.onCancel();
                    }
                    close();
                }else{
                    Bundle params = Ut.parseUrl(url);
                    if(listener != null ){
                        listener.onComplete(params);
                    }
                    close();
                }

                return true;
                //endregion
            }else if(url.startsWith("https://twitter.app.link")){
                //跳转到 客服地址
                if (!Ut.isStringEmpty(WelvarenLocalConfig.sCustomerUrl)) {
                    try {
                        //region Browser
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW ,Uri.parse(WelvarenLocalConfig.sCustomerUrl));
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(browserIntent);
                        //endregion
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                return true;
            }else{
                // Any other URL is loaded in this same WebView rather than in an external app.
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Ut.logBaseE("webivew onReceivedError errorCode:" + errorCode + ",description" + description + ",failingUrl:" + failingUrl);
            // The failed page is replaced by a localized message, and errorOccurred stops the back
            // key from navigating history.
            loadHtmlMessage(BaseLanguageUtils.getValue("數據加載失敗，請稍後再試..."), webView);
            errorOccurred = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("on page start");
            // Re-shows the bar that onPageFinished or 100% progress hid; it is null after close().
            if (progressBar != null && progressBar.getVisibility() == View.GONE){
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("on page finished");
            Ut.logBaseI("webview onPageFinished:"+url);
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }
            // Fallback for a redirect-site page that loaded without passing through
            // shouldOverrideUrlLoading; redirectHandled prevents a second handleResult.
            if (url.startsWith(SiteConfig.sRedireceSite) && !redirectHandled) {
                //未在跳转时处理过的重定向结果
                redirectHandled = true;
                handleResult(url);
                close();
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }


    //文件、视频、音频
    private class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to whichever external app handles ACTION_VIEW for the URL;
            // failures such as no matching activity are ignored.
            try {
                Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if(context != null)
                    context.startActivity(intent);
            }catch (Exception e){

            }
        }
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            System.out.println("当前进度为：" + newProgress);
            // Each progress value shows the bar and updates it; for example 40 shows 40, and 100
            // is set and then hidden by the check below.
            if (newProgress >= 0 && progressBar != null) {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
            }

            if (newProgress == 100 && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback for the close button only; close() and the back key do not call it.
     */
    public interface CloseListener{
        void onClose();
    }

}
