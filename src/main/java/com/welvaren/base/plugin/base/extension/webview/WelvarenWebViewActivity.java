/*
 * Shows a web page inside a proxied activity, with a dark title bar holding the page title and a
 * close button. The static open methods store the URL, title, orientation and listener in static
 * fields and start the activity; onCreate reads those fields to build the layout and the first
 * WebView. Pages that open new windows push extra WebViews onto a stack, and only the top one is
 * attached to the layout; back presses and closed windows pop them. Navigation goes through
 * handleUrlLoading, which turns custom-scheme links into listener callbacks, closing, or external
 * intents. File uploads store the page's callback, open a picker, and answer it from
 * onActivityResult with the chosen video or a compressed image copy.
 */
package com.welvaren.base.plugin.base.extension.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.permission.PermissionHelper;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.proxy.ActivityHandler;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.image.ImageUtils;
import com.welvaren.utils.common.permission.MediaPermission;
import com.welvaren.utils.common.url.UrlUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Overrides the ActivityHandler lifecycle methods and does all view, intent and result work
 * through the Activity handed to the constructor (activity2).
 */
public class WelvarenWebViewActivity extends ActivityHandler {
    /**
     * View id given to the title bar RelativeLayout.
     */
    public static final int DLG_ID_TITLE_LAYOUT = 100006;
    /**
     * Request code shared by the gallery picker and SelMIMEActivity; onWelvarenWebDialogResult
     * ignores every other code.
     */
    public static final int FILECHOOSER_RESULTCODE = 623;
    /**
     * Only this permission request code is acted on in onRequestPermissionsResult.
     */
    public static final int FILE_REQUEST_PERMISSION_CODE = 600;

    /**
     * webview根布局
     */
    private LinearLayout rootLayout;

    /**
     * 标题view
     */
    private View titleView;
    /**
     * The launch intent carries no extras, so these static fields carry the launch arguments from
     * the static open method to onCreate; each new open call overwrites them.
     */
    private static String currentUrl = "";
    private static String orientationParam = "";
    private static String titleText = "";
    /**
     * Pending upload callbacks: the array form comes from onShowFileChooser, the two single-Uri
     * forms from the openFileChooser overloads. A result answers at most one of them, in that
     * order, and each is nulled once answered.
     */
    private static ValueCallback<Uri[]> fileUploadCallback;
    private static ValueCallback<Uri> fileUploadCallbackSingle;
    private static ValueCallback<Uri> fileUploadCallbackLegacy;
    /**
     * Receives code 101 when the page is closed and 102 for page callbacks; cleared in onDestroy.
     */
    private static SsjjHaiWaiListener webViewListener;

    /**
     * 保存上传图片时产出的临时文件地址，在webview关闭时，统一删除资源
     */
    private final List<Uri> tempFileUris = new ArrayList<>();

    /**
     * Bottom entry is the WebView from onCreate and the top entry is the one shown; window-opening
     * pages push more.
     */
    private Stack<WebView> webViewStack;
    /**
     * elapsedRealtime in milliseconds of the last open call that was accepted.
     */
    private static long lastQuickCallTime = 0;
    private Activity activity2;

    public WelvarenWebViewActivity(Activity activityProxy) {
        super(activityProxy);
        activity2 = activityProxy;
    }

    /**
     * 打开内嵌webview
     * @param context 上下文
     * @param url webview打开地址
     * @param title 标题
     */
    public static void openWelvarenActivityWebView(Context context, String url, String title){
        // Uses an empty orientation, so the configured default applies; common parameters are
        // appended and no listener is set.
        openWelvarenActivityWebView(context, url, title, "", true, null);
    }

    /**
     * 打开内嵌webview
     * @param context 上下文
     * @param params webview相关参数
     */
    public static void openWelvarenActivityWebView(Context context,
                                                 SsjjHaiWaiParams params,
                                                 SsjjHaiWaiListener listener){
        // Reads URL, title and orientation from these three param keys; a missing orientation
        // falls back to the configured value in initActivitySetting.
        String url = params.getStringParam("hw_param_url");
        String title = params.getStringParam("hw_param_title");
        String orientation = params.getStringParam("hw_param_orientation");
        openWelvarenActivityWebView(context, url, title, orientation, true, listener);
    }

    /**
     * 打开内嵌webview
     * @param context 上下文
     * @param url url
     * @param title 标题
     * @param orientation 屏幕方向
     * @param addCommonParam 是否添加公参
     */
    public static void openWelvarenActivityWebView(Context context, String url, String title,
                                                 String orientation, boolean addCommonParam,
                                                 SsjjHaiWaiListener listener) {
        // Calls arriving under a second after the last accepted one are dropped silently, before
        // any argument checks.
        if(isQuickCall()) return;
        if(context == null){
            Ut.logBaseE("openWelvarenActivityWebView context is null");
            return;
        }
        if(Ut.isStringEmpty(url)){
            Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
            return;
        }
        Intent intent = new Intent();
        Ut.logBaseI("43_welvarenWebActivity", "original webview url:" + url );
        if(addCommonParam){
            // Appends the shared common request parameters to the given URL; the result is what
            // onCreate loads.
            currentUrl = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true).appendToUrl(url);
        }else{
            currentUrl = url;
        }
        Ut.logBaseI("43_welvarenWebActivity", "final webview url:" + url );
        // Resets to empty when no title is given, so a title from an earlier open does not carry
        // over.
        if(!Ut.isStringEmpty(title)){
            titleText = title;
        }else{
            titleText = "";
        }
        orientationParam = orientation;
        webViewListener = listener;
        // The empty intent is enough because every argument already sits in the static fields.
        openSdkActivity(context, intent, "welvarenWebViewActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a stored URL nothing is built, so the host activity stays empty.
        if(activity2 == null || Ut.isStringEmpty(currentUrl)){
            return;
        }
        initActivitySetting();
        initWebViewLayoutFrame();
        // Must exist before createWebViewAndPushToStack, which pushes onto it.
        webViewStack = new Stack<>();
        WebView webView = createWebViewAndPushToStack(activity2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        // Added after the title bar, so in the vertical root the page fills the space below it.
        rootLayout.addView(webView, params);
        activity2.setContentView(rootLayout);

        // Cookies are enabled before the first load so the initial request can store them.
        CookieSyncManager.createInstance(activity2);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        Ut.logBaseI("43_welvarenWebActivity", "web open url：" + currentUrl );
        webView.loadUrl(currentUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static listener is cleared so a later session does not report to this one's
        // listener.
        activity2 = null;
        titleView = null;
        webViewListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onWelvarenWebDialogResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted storage write permission re-runs the image selection; a denial does
        // nothing here.
        if (requestCode == FILE_REQUEST_PERMISSION_CODE) {
            if (permissions == null || grantResults == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if(activity2 != null) {
                            requestPerAndOpenImageSelector(activity2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // webViewGoBack handles history and stack popping; it returns true in every case where the
        // stack still had a view.
        if(webViewGoBack()){
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 初始化界面信息
     */
    private void initActivitySetting() {
        // Starts from the configured default; a parsable parameter overrides it. Mapping: 0
        // sensor, 1 portrait, 2 landscape, any other value leaves orientation untouched. For
        // example "2" gives landscape, while "abc" fails to parse and keeps the configured value.
        int orientation = WelvarenLocalConfig.sWebviewOrientation;
        if(!Ut.isStringEmpty(orientationParam)){
            try{
                orientation = Integer.parseInt(orientationParam);
                Ut.logBaseI("43_welvarenWebActivity", "use orientation from params：" + orientation );
            }catch(Exception e){
                Ut.logBaseE("43_welvarenWebActivity", "orientation:" + orientationParam +" from param is illegal, use orientation from config："
                        + WelvarenLocalConfig.sWebviewOrientation);
            }
        }else{
            Ut.logBaseI("43_welvarenWebActivity", "use orientation from config：" + orientation );
        }
        if (activity2 != null) {
            if (orientation == 0) {
                activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (orientation == 1) {
                activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == 2) {
                activity2.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * 初始化界面的各种布局
     */
    private void initWebViewLayoutFrame(){
        // Vertical root: title bar on top, the current WebView below it.
        rootLayout = new LinearLayout(activity2);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        //加入标题布局
        titleView = getTitleView(activity2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls this class's finish, which deletes temp files, destroys the WebViews and
                // notifies the listener before finishing the activity.
                finish();
            }
        });
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(titleView, titleParams);
    }

    /**
     * 获取webview标题布局
     * @param context 上下文
     * @param onclickListener 关闭按钮事件
     * @return 标题view
     */
    private static View getTitleView(Context context, View.OnClickListener onclickListener) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        // Opaque dark grey background (ARGB).
        titleLayout.setBackgroundColor(0xff383838);
        titleLayout.setId(DLG_ID_TITLE_LAYOUT);

        ImageView closeBtn = new ImageView(context);
        closeBtn.setId(5);
        // Shows the red image while pressed and the normal image otherwise.
        closeBtn.setImageDrawable(getDrawableWithPressed("base_webview_btn_close.png", "base_webview_btn_close_red.png"));
        closeBtn.setPadding(DensityUtil.dp2px(context, 13), DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 13), DensityUtil.dp2px(context, 13));
        closeBtn.setOnClickListener(onclickListener);
        RelativeLayout.LayoutParams pcbParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 48dp square with 13dp padding on each side leaves a 22dp icon area (48 - 2×13).
        pcbParams.width = DensityUtil.dp2px(context, 48);
        pcbParams.height = DensityUtil.dp2px(context, 48);
        pcbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleLayout.addView(closeBtn, pcbParams);

        TextView titleName = new TextView(context);
        titleName.setTextColor(0xffeeeeee);
        // The size is given in pixels after converting 17dp, so it follows screen density but not
        // the user's font scale.
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 17));
        // Reads the static title at build time, so it shows the title from the most recent open
        // call.
        titleName.setText(titleText);
        titleName.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams pclParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pclParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        pclParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleLayout.addView(titleName, pclParams);

        return titleLayout;
    }

    /**
     * Order: delete generated upload files, destroy every stacked WebView, finish the host
     * activity, then report code 101. The listener is notified even when activity2 is already
     * null.
     */
    private void finish() {
        if (!tempFileUris.isEmpty()) {
            for (Uri uri : tempFileUris) {
                Ut.delete(activity2, uri);
            }
            tempFileUris.clear();
        }
        if (webViewStack != null) {
            for (WebView webView : webViewStack) {
                cleanWebView(webView);
            }
        }
        if(activity2 != null) {
            activity2.finish();
        }

        Ut.logBaseI("43_welvarenWebActivity", "关闭webview" );

        if(webViewListener != null){
            webViewListener.onCallback(101, "close webview", new SsjjHaiWaiParams());
        }
    }

    /**
     * The chrome client is detached before teardown so the WebView being destroyed no longer calls
     * back into this activity.
     */
    private void cleanWebView(WebView webView) {
        if (null != webView) {
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.clearView();
            webView.destroy();
        }
    }

    /**
     * Every WebView, including those made for new windows, gets the same settings and clients. The
     * view is pushed onto webViewStack before it is returned, so the stack must already exist.
     */
    private WebView createWebViewAndPushToStack(Context context) {
        WebView webView = new WebView(context);
        if (Ut.isOpenLog()) {
            // This is a process-wide static switch, turned on only when logging is on.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //是否显示滚动条
        webView.setVerticalScrollBarEnabled(false);
        //是否启用多窗口支持
        webView.getSettings().setSupportMultipleWindows(true);
        // 可以和js交互
        webView.getSettings().setJavaScriptEnabled(true);
        // 允许加载js里长宽和viewport一起的情况
        webView.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置webview推荐使用的窗口
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 开启DOM storage API功能
        webView.getSettings().setDomStorageEnabled(true);
        // 隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 支持file:这种本地url
        webView.getSettings().setAllowFileAccess(true);
        // 允许js自动打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Disables the overscroll glow and bounce at the page edges.
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        //支持创建新窗口
        webView.getSettings().setSupportMultipleWindows(true);
        // Keeps the WebView from taking focus on its own when a page loads.
        webView.getSettings().setNeedInitialFocus(false);
        // 不保存账号和密码
        webView.getSettings().setSavePassword(false);
        // Together with the line above, this stops the WebView from storing passwords and form
        // entries.
        webView.getSettings().setSaveFormData(false);

        // 设置拦截逻辑
        webView.setWebViewClient(new SsjjWebViewClient());
        // webview chrome client
        webView.setWebChromeClient(new SsjjWebChromeClient());
        // download listener
        webView.setDownloadListener(new adDownLoadListener());
        // 去掉user-agent中的wv标识
        String useragent = webView.getSettings().getUserAgentString().replace("; wv", "");
        // Applies the system user agent minus its "; wv" token, which marks the WebView.
        webView.getSettings().setUserAgentString(useragent);
        // Placeholder size; onCreate and setNewWebViewLayout attach the view with match-parent
        // LinearLayout params instead.
        webView.setLayoutParams(new FrameLayout.LayoutParams(500, 500));
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is handled, so a single press does not step back
                // twice.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return webViewGoBack();
                    }
                }
                return false;
            }
        });
        webViewStack.push(webView);
        return webView;
    }

    /**
     * Downloads are not saved here; the URL is passed to an ACTION_VIEW intent, and failures such
     * as no matching app are only printed.
     */
    private class adDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if(activity2 != null) {
                    activity2.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private class SsjjWebViewClient extends WebViewClient{
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The default WebViewClient handling cancels the load; the error is then logged.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            Ut.logBaseE("43_welvarenWebActivity", "onReceivedSslError:" + sslError.toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Ut.logBaseI("43_welvarenWebActivity", "onPageFinished:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Ut.logBaseI("43_welvarenWebActivity", "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Ut.logBaseI("43_welvarenWebActivity", "onLoadResource:" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading1：" +url);
            // Both overloads route to handleUrlLoading. Returning true stops the WebView from
            // loading the URL itself.
            if(handleUrlLoading(view, url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = "";
            // A request without a URL is passed on as an empty string.
            if(request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading2：" +url);
            if(handleUrlLoading(view, url)) return true;
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    private class SsjjWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A non-empty message shows a native dialog; result.cancel() ends the JS alert at
            // once, so the script does not wait for the dialog. Empty messages fall back to the
            // default handling.
            if (message.length() != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                builder.setTitle(BaseLanguageUtils.getValue("提示")).setMessage(message);
                builder.setPositiveButton(BaseLanguageUtils.getValue("加载错误"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                result.cancel();
                return true;
            }
            return false;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Ut.logBaseI("43_welvarenWebActivity", "onCreateWindow,isDialog:" + isDialog + ",isUserGesture:" + isUserGesture);
            //创建新webview，然后通过resultMsg来发送新webview
            if (webViewStack == null || webViewStack.isEmpty()) {
                return false;
            } else {
                WebView oldWebView = webViewStack.peek();
                // The new view is pushed and swapped into the layout before the transport hands it
                // to the opener page.
                WebView newWebView = createWebViewAndPushToStack(activity2);
                setNewWebViewLayout(oldWebView, newWebView);
                // The message object holds the WebViewTransport that receives the new view;
                // sendToTarget completes the window creation.
                if (null != resultMsg.obj) {
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                    resultMsg.sendToTarget();
                }
                return true;
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Ut.logBaseI("43_welvarenWebActivity", "onCloseWindow 1");
            // 如果大于1个说明不应该退出webview，而应该显示上一层webview
            if (webViewStack != null) {
                // With stack [A, B], closing B pops and destroys it, then swaps the layout back to
                // A. With only one view left, closing it ends the whole page.
                if (webViewStack.size() > 1) {
                    WebView curWebView = webViewStack.pop();
                    cleanWebView(curWebView);
                    WebView newWebView = webViewStack.peek();
                    setNewWebViewLayout(curWebView, newWebView);
                } else {
                    WebView curWebView = webViewStack.pop();
                    cleanWebView(curWebView);
                    finish();
                }
            } else {
                finish();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath,
                                         FileChooserParams fileChooserParams) {
            // The callback is kept statically until the picker result or a permission denial
            // answers it; returning true tells WebView this code will answer it.
            fileUploadCallback = filePath;
            requestPerAndOpenImageSelector(activity2);
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // Opens the gallery under the shared request code, the same as the other overloads.
            ImageUtils.pickImageFromGallery(activity2, FILECHOOSER_RESULTCODE);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType) {
            // Stored in the legacy slot, which is answered only when neither of the other two
            // slots is pending.
            fileUploadCallbackLegacy = uploadMsgs;
            ImageUtils.pickImageFromGallery(activity2, FILECHOOSER_RESULTCODE);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
            // Stored in the single slot, which is answered after the array callback and before the
            // legacy one.
            fileUploadCallbackSingle = uploadMsgs;
            ImageUtils.pickImageFromGallery(activity2, FILECHOOSER_RESULTCODE);
        }

    }

    /**
     * Back handling. If the top view has history, it goes back one page. Otherwise the top view is
     * popped: with stack [A, B], B is destroyed and A shown; with [A], A is destroyed and the page
     * finishes. Both return true. A missing or empty stack finishes and returns false.
     */
    private boolean webViewGoBack() {
        if (webViewStack != null && !webViewStack.empty()) {
            WebView currentWebView = webViewStack.peek();
            if (currentWebView != null && currentWebView.canGoBack()) {
                currentWebView.goBack();
                return true;
            } else {
                // 清除当前webView在webViewStack中的引用
                // 如果webViewStack的栈顶为空,则finish本activity
                if(webViewStack.size() >= 1) {
                    webViewStack.pop();
                    if (webViewStack.isEmpty()) {
                        // 清除当前webView
                        cleanWebView(currentWebView);
                        finish();
                        return true;
                    }else{
                        // The layout swap happens before cleanWebView so the view is detached
                        // before it is destroyed.
                        WebView oldWebView = currentWebView;
                        WebView newWebView = webViewStack.peek();
                        // 切换布局为新webView
                        setNewWebViewLayout(oldWebView, newWebView);
                        // 清除当前webView
                        cleanWebView(currentWebView);
                        return true;
                    }
                }
                finish();
                return true;
            }
        }
        finish();
        return false;
    }

    /**
     * Removes the old view from the root and adds the new one with match-parent params under the
     * title bar.
     */
    private void setNewWebViewLayout(WebView oldWebView, WebView newWebView) {
        if (rootLayout == null) {
            return;
        }
        if (oldWebView == null && newWebView == null) {
            return;
        }
        if (oldWebView == null) {
            rootLayout.addView(newWebView);
        }
        rootLayout.removeView(oldWebView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        rootLayout.addView(newWebView, params);
    }

    /**
     * 检查权限并打开图片选择
     * @param activity 当前活动
     */
    private void requestPerAndOpenImageSelector(Activity activity) {
        // When both the target SDK and the OS are 33 or higher, SelMIMEActivity is launched
        // without a runtime permission request. Otherwise the image media permission is requested
        // first.
        if(Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33){
            selectPhotoWithSystem(activity);
        }else{
            PermissionHelper.requestPermissionTypes(activity, BaseLanguageUtils.getValue("上傳圖片功能需要授予SD卡讀寫許可權"),
                    new MediaPermission[]{MediaPermission.IMAGE},
                    new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int code, String message, SsjjHaiWaiParams params) {
                            if(code == 0){
                                // A callback code of 0 opens the gallery. Any other code answers
                                // the pending array callback with null so the page's file input
                                // can be used again.
                                ImageUtils.pickImageFromGallery(activity, FILECHOOSER_RESULTCODE);
                            }else{
                                if (fileUploadCallback != null) {
                                    fileUploadCallback.onReceiveValue(null);
                                    fileUploadCallback = null;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 处理文件选择结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param intent intent
     */
    private void onWelvarenWebDialogResult(final int requestCode, final int resultCode, final Intent intent) {
        // 文件选择返回
        if (requestCode == FILECHOOSER_RESULTCODE) {
            try {
                // Any result other than OK, and any throwable below, answers every pending
                // callback with null.
                if (resultCode == Activity.RESULT_OK) {
                    // With no pending callback there is nothing to answer, so the picked content
                    // is ignored.
                    if (fileUploadCallback == null && fileUploadCallbackSingle == null && fileUploadCallbackLegacy == null) {
                        return;
                    }
                    Uri uri = null;
                    // 直接选择视频内容
                    if(isVideoFile(activity2, intent.getData())){
                        Ut.logBaseI("上传视频");
                        uri = intent.getData(); // 使用所选视频的 URI
                        try {
                            activity2.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }catch(Exception e){
                            Ut.logBaseException(e);
                        }
                    }else{
                        try{
                            // An image is resolved to a path, decoded, compressed with limit 2048
                            // and saved as a new Uri. Both bitmaps are recycled once the copy
                            // exists.
                            String path = ImageUtils.getPathFromUri(activity2, intent.getData());
                            Bitmap originalBitmap = ImageUtils.decodeBitmapFromPath(path);
                            Ut.logBaseI("上传图片:" + path );
                            Bitmap previewImage = ImageUtils.compressBitmap(originalBitmap, 2048);
                            uri = ImageUtils.saveBitmapAsUri(activity2, previewImage);
                            ImageUtils.recycle(originalBitmap);
                            ImageUtils.recycle(previewImage);
                        }catch(Exception e){
                            Ut.logBaseException(e);
                            uploadMessageFailed();
                            return;
                        }
                    }
                    if(uri == null){
                        uploadMessageFailed();
                        return;
                    }
                    // Only generated image copies are recorded, so finish deletes them and never
                    // the user's chosen video.
                    if(!isVideoFile(activity2, uri)) {
                        tempFileUris.add(uri);
                    }
                    Uri[] uriList = new Uri[]{uri};
                    // Only one callback is answered, checked in this order: array, single, legacy.
                    if(fileUploadCallback != null) {
                        fileUploadCallback.onReceiveValue(uriList);
                        fileUploadCallback = null;
                    }
                    else if (fileUploadCallbackSingle != null) {
                        for (Uri result : uriList) {
                            fileUploadCallbackSingle.onReceiveValue(result);
                        }
                        fileUploadCallbackSingle = null;
                    } else if (fileUploadCallbackLegacy != null) {
                        for (Uri u : uriList) {
                            fileUploadCallbackLegacy.onReceiveValue(u);
                        }
                        fileUploadCallbackLegacy = null;
                    }
                } else {
                    uploadMessageFailed();
                }
            }catch(Throwable e){
                Ut.logBaseException(e);
                uploadMessageFailed();

            }
        }
    }

    /**
     * 上传图片失败
     */
    private void uploadMessageFailed(){
        // Answers each pending callback with null and clears it, so a cancelled or failed pick
        // does not leave the page waiting.
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
        if (fileUploadCallbackSingle != null) {
            fileUploadCallbackSingle.onReceiveValue(null);
            fileUploadCallbackSingle = null;
        }
        if (fileUploadCallbackLegacy != null) {
            fileUploadCallbackLegacy.onReceiveValue(null);
            fileUploadCallbackLegacy = null;
        }
    }

    /**
     * 判断所选内容是否为视频
     * @param context 活动
     * @param uri uri
     * @return 是否为视频文件
     */
    private boolean isVideoFile(Activity context, Uri uri) {
        if(context == null || uri == null)return false;
        // Uses the content resolver's MIME type; an unknown type (null) counts as not a video.
        String mimeType = context.getContentResolver().getType(uri);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * 使用SelMIMEActivity进行文件选择
     */
    private void selectPhotoWithSystem(Activity activity) {
        // Its result comes back through onActivityResult under the same request code as the
        // gallery picker.
        Intent intent = new Intent(activity, SelMIMEActivity.class);
        activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    /**
     * 防止极短时间内重复调用
     * @return 是否是快速调用
     */
    private static boolean isQuickCall() {
        // Example: with the last accepted call at 10000 ms, a call at 10500 ms is rejected and
        // does not move the timestamp, so one at 11001 ms is accepted. The first call after boot
        // normally passes because the gap is over a second.
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastQuickCallTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastQuickCallTime = time;
        return false;
    }

    /**
     * 解析网页中的intent地址，仅允许启动可从浏览器打开的页面
     * @param url intent地址
     * @return 解析后的intent
     */
    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        // The page's intent URI is parsed, then given the BROWSABLE category with component and
        // selector cleared, so it can only reach activities that declare a browsable filter and
        // cannot name a target class.
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private boolean handleUrlLoading(WebView view, String url){
        Ut.logBaseI("43_welvarenWebActivity", "shouldOverrideUrlLoading：" +url);
        try {
            if(url.startsWith("welvaren://close")){
                finish();
                return true;
            }else if(url.startsWith("welvaren://callback_")){
                Ut.logBaseI("43_welvarenWebActivity", "收到回调" );
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                // Everything after the prefix is Base64-decoded and sent to the listener as code
                // 102, together with the page's starting URL.
                String callback = url.substring("welvaren://callback_".length());
                callback = Ut.decodeBase64ToString(callback);
                Ut.logBaseI("43_welvarenWebActivity", "webview callback：" + callback);
                params.add("hw_param_source_url", currentUrl);
                params.add("hw_param_webview_callback", callback);
                if(webViewListener != null) {
                    webViewListener.onCallback(102, "callback", params);
                }
                return true;
            }else if(url.startsWith("market://details") || url.startsWith("fb:")) {
                // These links are handed to the system as a data-only intent; a launch failure is
                // logged and the URL still counts as handled.
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                try{
                    if(activity2 != null) {
                        activity2.startActivity(intent);
                    }
                }catch(Throwable e){
                    Ut.logBaseException(e);
                }
                return true;
            } else if(url.startsWith("intent:")) {
                try {
                    // Failures are logged but still return true, so the WebView never tries to
                    // load an intent: URL itself.
                    Intent intent = parseBrowsableIntent(url);
                    if(intent != null){
                        activity2.startActivity(intent);
                        return true;
                    }
                } catch (Throwable e) {
                    Ut.logBaseE("43_welvarenWebActivity", "Exception: " + e.getMessage());
                }
                return true;
            }else if(url.startsWith("browser://")){
                if(activity2 != null){
                    // The rest of the URL after the prefix is passed to UrlUtils.showWeb; it is
                    // consumed even when activity2 is null.
                    String src = url.substring("browser://".length());
                    UrlUtils.showWeb(activity2, src);
                }
                return true;
            }
            if(handlePayUrlLoading(view, url)) return true;
        }catch (Throwable e){
            return false;
        }
        return false;
    }

    private static Drawable getDrawableWithPressed(String normal, String pressed) {
        Drawable normalDrawable = BaseResourceUtils.getDrawable(normal);
        Drawable pressedDrawable = BaseResourceUtils.getDrawable(pressed);
        return getDrawable(normalDrawable, pressedDrawable);
    }

    /**
     * Order matters: a StateListDrawable uses the first entry that matches, and the empty state
     * set matches everything, so it must come after the pressed entry.
     */
    private static Drawable getDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{
                android.R.attr.state_pressed
        }, pressedDrawable);
        bg.addState(new int[]{
        }, normalDrawable);
        return bg;

    }

    // -------------- webview 支付相关 --------------
    private boolean handlePayUrlLoading(WebView view, String url) {
        // Example: "sms:12345?body=hi" gives colon 3, '?' 9, number "12345"; the first '=' is at
        // 14, so the body is "hi". Without '?' the whole rest after the colon is the number, and
        // without '=' the body is empty.
        if(url.startsWith("sms")){
            String decode = Uri.decode(url);
            final int colonIndex = decode.indexOf(":");
            final int queryIndex = decode.indexOf("?");
            final String number = queryIndex >= 0 ? decode.substring(colonIndex + 1, queryIndex) : decode.substring(colonIndex + 1);
            final int equalsIndex = decode.indexOf("=");
            final int queryLength = decode.length();
            String smsText = equalsIndex >= 0 ? decode.substring(equalsIndex + 1, queryLength) : "";
            final Uri smsUri = Uri.parse("smsto:" + number);
            final Intent it = new Intent(Intent.ACTION_SENDTO, smsUri);
            it.putExtra("sms_body", smsText);
            if(activity2 != null) {
                activity2.startActivity(it);
            }
            return true;
        }else if(url.equals("welvaren://finish_web_pay")){
            return true;
        }else if(url.startsWith("https://web-pay.line.me")){
            // Opened in an external app through ACTION_VIEW; if that fails, false lets the WebView
            // load it.
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }catch(Exception e){
                Ut.logBaseException(e);
                return false;
            }
        }else if(url.startsWith("https://portal.example/res/en/pay/payResult.html")){
            Ut.logBaseI("43_welvarenWebActivity", "充值完成，回调结果并关闭充值界面" );
            // Only logged; returning false lets the result page load inside the WebView.
            return false;
        }else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                final Context context = view.getContext();
                final Intent intent = parseBrowsableIntent(url);
                if (intent == null) {
                    return false;
                }
                // 停止当前加载
                view.stopLoading();
                final PackageManager packageManager = context.getPackageManager();
                final ResolveInfo info = packageManager.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    context.startActivity(intent);
                } else {
                    final String fallbackUrl = intent
                            .getStringExtra("browser_fallback_url");
                    view.loadUrl(fallbackUrl);
                }
                return true;
            } catch (URISyntaxException e) {
                Log.e("43_welvarenWebActivity", "Can't resolve intent://", e);
                return false;
            }
        }
        return false;
    }
}
