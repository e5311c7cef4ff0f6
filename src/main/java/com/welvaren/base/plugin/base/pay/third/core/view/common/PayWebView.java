/*
 * Hosts a payment page inside a panel view: a header bar with a close button and title, a WebView
 * that fills the space below it, and a thin progress bar under the header. A page is loaded either
 * as a plain GET, as a POST whose HTML reply is rendered in place, or with a JavaScript bridge
 * object that is kept only while the WebView stays on the bridge page's scheme and host.
 * Navigation is filtered in PayWebViewClient: SMS links, app and store links, the result page and
 * in-app result schemes are sent to other apps, to resultCallback or to checkOrderStatus instead
 * of loading. checkOrderStatus asks the server for the order state and reports it through
 * panelCallback when triggered by a result URL, or through a bottom popup when triggered by the
 * close button. State shared across these paths lives in fields: state and pageLoaded steer the
 * close button, billingNo feeds the close-time check, and jsBridge with bridgeUri drive
 * keepBridgeForSite.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.callback.DoneCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivityProxy;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.popup.PopupDialogBuilder;
import com.welvaren.base.plugin.base.utils.ui.popup.view.PopupDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class PayWebView extends AbstractPayView {
    private TextView titleView;
    private WebView webView;
    private ImageView closeButton;
    private DoneCallback payInfo;
    /**
     * Product saved to the selection cache when checkOrderStatus sees a success status.
     */
    private Product orderListener;
    /**
     * Scratch layout parameters, reassigned for each child view built in buildTopBar, initWebView
     * and onCreateWindow.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Selects the close-button branch: 0 pops the page and may check the order, 1 only pops the
     * page, and other values pop nothing.
     */
    private int state = 0;
    /**
     * Set once the main WebView reports 100% progress; it is only set here, not cleared, so one
     * finished load enables the close-time order check.
     */
    private boolean pageLoaded = false;
    /**
     * Billing number for the close-time check; it starts empty, which makes checkOrderOnClose only
     * log until setBillingNo is called.
     */
    private String billingNo = "";
    private ProgressBar progressBar ;
    /**
     * Context kept from construction and used to start SMS and download intents, to build the
     * popup WebView and to build the result view.
     */
    private Context context2;
    /**
     * Child WebView created for a window the page opens; the field holds only the most recent one.
     */
    private WebView popupWebView;
    private SsjjHaiWaiListener haiWaiListener;
    private ResultCallback resultCallback;
    /**
     * Object exposed to page scripts as "Android"; null means no bridge handling in
     * keepBridgeForSite.
     */
    private Object jsBridge;
    /**
     * URL of the bridge page; only its scheme and authority are compared in keepBridgeForSite.
     */
    private Uri bridgeUri;

    public void setHaiWaiListener(SsjjHaiWaiListener haiWaiListener) {
        this.haiWaiListener = haiWaiListener;
    }

    public void setPayInfo(DoneCallback payInfo) {
        this.payInfo = payInfo;
    }

    public DoneCallback getPayInfo() {
        return payInfo;
    }

    /**
     * Stores the product used by the success branch of checkOrderStatus.
     */
    public void setCallback(Product callback) {
        this.orderListener = callback;
    }

    /**
     * Sets the billing number that the close button passes to checkOrderStatus.
     */
    public void setBillingNo(String billingNo) {
        this.billingNo = billingNo;
    }

    /**
     * The top bar must be built first because the WebView and the progress bar are placed below
     * the header id it assigns.
     */
    public PayWebView(Context context) {
        super(context);
        context2 = context;
        buildTopBar(context);
        initWebView(context);
    }

    @Override
    public void setUp() {

    }

    @Override
    protected void buildRoot(Context context) {
    }

    /**
     * A forced-portrait layout gets a plain white background; otherwise the root is white with
     * corner radii of 16dp, 16dp, 0 and 0 dp.
     */
    @Override
    protected RelativeLayout createRootLayout(Context context) {
        RelativeLayout presetRoot  = new RelativeLayout(context);
        presetRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        if (ThirdPayActivityProxy.forcePortrait){
            presetRoot.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        } else {
            UiUtils.setRadiusRectangle(presetRoot,"#FFFFFFFF", DensityUtils.dp2px(context,16),DensityUtils.dp2px(context,16),0,0);
        }
        return presetRoot;
    }



    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
    /**
     * Sets the mode read by the close button listener; see the state field.
     */
    public void setState(int state){
        this.state = state;
    }

    /**
     * Builds a 48dp header with a 12dp close icon placed 24dp from the left and an 18sp black
     * title centered in the header.
     */
    private void buildTopBar(Context context) {
        RelativeLayout header = new RelativeLayout(context);
        // Fixed id that the WebView, the progress bar and popup windows anchor to with
        // RelativeLayout.BELOW.
        header.setId(10801);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        header.setLayoutParams(layoutParams);
        rootView.addView(header);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(closeClickListener);
        closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 12));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = DensityUtils.dp2px(context, 24);
        closeButton.setLayoutParams(layoutParams);
        header.addView(closeButton);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, layoutParams);
    }

    /**
     * Stops any load first, then pops the panel per state and page progress; the listener callback
     * with code 101 runs on every click, whatever the state.
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                if (webView != null) {
                    webView.stopLoading();
                }
                if (state == 0) {
                    // The page is popped before the order query starts; the query's result is then
                    // shown as a popup rather than through the panel.
                    if (pageLoaded) {
                        if (panelCallback != null) {
                            panelCallback.popPage();
                        }
                        // 检查订单状态
                        checkOrderOnClose();
                    } else {
                        //页面未加载完，直接回调
                        if (panelCallback != null) {
                            panelCallback.popPage();
                        }
                    }
                } else if (state == 1) {
                    if (panelCallback != null) {
                        panelCallback.popPage();
                    }
                }
            }
            if (haiWaiListener!=null){
                haiWaiListener.onCallback(101,"close webview",new SsjjHaiWaiParams());
            }
        }
    };

    /**
     * Configures the main WebView with JavaScript, DOM storage, zoom, wide viewport and
     * script-opened windows, and routes navigation, windows and downloads to the inner classes.
     */
    private void initWebView(Context context) {
        webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Lets scripts call window.open; the new window reaches PayChromeClient.onCreateWindow
        // once multiple-window support is on.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);


        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new PayChromeClient());
        webView.setDownloadListener(new DownloadHandler());

        // A height of 0 together with BELOW the header and ALIGN_PARENT_BOTTOM stretches the
        // WebView to fill all the space under the header.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.addRule(RelativeLayout.BELOW, 10801);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(layoutParams);
        rootView.addView(webView);

        // Horizontal bar 10 pixels tall under the header; it is added after the WebView so it is
        // drawn on top of the page.
        progressBar = new ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,10);
        layoutParams.addRule(RelativeLayout.BELOW, 10801);
        progressBar.setLayoutParams(layoutParams);
        rootView.addView(progressBar);
    }

    /**
     * With null requestParams the URL is loaded directly; otherwise it is fetched by POST with the
     * given headers and params, and the HTML reply is rendered in the WebView while any other
     * reply closes the panel.
     */
    public void loadPayPage(final Context context,final String url,String title, RequestParams2 requestParams) {

        Ut.logBaseI("PayWebView","title = " + title + "，url = " + url);

        if (titleView != null) {
            titleView.setText(title);
        }
        // Third-party cookies are allowed for the payment page, since payment flows may set
        // cookies from other hosts.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        if (webView != null) {
            // Turning this on makes WebView hand script-opened windows to onCreateWindow instead
            // of loading them in the same view.
            webView.getSettings().setSupportMultipleWindows(true);

                    if (webView != null) {

                        if (requestParams == null) {
                            webView.loadUrl(url);
                        } else {
                            final HttpRequest request = new HttpRequest.RequestBuilder().setUrl(url)
                                    .setMethod(HttpRequest.HttpMethod.POST)
                                    .addHeaders(requestParams.getHeaders())
                                    .addParams(requestParams.getParams())
                                    .setShowLog(true)
                                    .build();

                            HttpHelper.createDefault().executeAsync(request, new HttpCallback() {

                                @Override
                                public void onSuccess(HttpResponse2 response) {
                                    // A reply that is not successful falls through with no action,
                                    // leaving the panel open on whatever is shown.
                                    if (response.isSuccessful()) {
                                        String result = response.getMessage();
                                        // Only HTML bodies are treated as the payment page; any
                                        // other body is read as a server result object.
                                        if (Ut.isHtml(result)) {
                                            final String content = result;
                                            // The HTTP callback may run off the UI thread, so the
                                            // WebView load is posted to the view's own thread.
                                            webView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    webView.loadDataWithBaseURL("", content, "text/html", "UTF-8",null);
                                                }
                                            });
                                        } else {
                                            //收到非 html 的内容，说明失败了
                                            panelCallback.popPage();

                                            // The panel is already popped at this point; the
                                            // parser callbacks only toast the server message or
                                            // exception text and report it under error code 104018
                                            // along with the request.
                                            ResultParser.parseContentObjectResult(result, new ResultParser.ResultCallback() {
                                                @Override
                                                public void onSuccess(Object content) {

                                                    JSONObject jsonObject = (JSONObject) content;

                                                    handleResult(jsonObject);
                                                }

                                                public void handleResult(JSONObject jsonObject){

                                                }

                                                @Override
                                                public void onFailed(String msg, JSONObject jsonObject) {
                                                    Ut.logBaseE("result="+msg);
                                                    if (msg!=null){
                                                        Ut.toastMsg(context,msg);
                                                    }
                                                    ReportManager.getInstance().reportError(104018,msg,request);
                                                }

                                                @Override
                                                public void onException(Exception e) {
                                                    Ut.logBaseE("result="+e);
                                                    Ut.toastMsg(context,e.getMessage());
                                                    ReportManager.getInstance().reportError(104018,e.getMessage(),request);
                                                }
                                            });
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(HttpErrorException e) {
                                    // A transport failure closes the panel and shows the error
                                    // message as a toast.
                                    panelCallback.popPage();
                                    Ut.toastMsg(context, e.getMessage());
                                    Ut.logBaseException(e);
                                }
                            });
                        }
                    }
        }

    }

    /**
     * Shortcut for a plain GET load: passing null params takes the loadUrl branch of loadPayPage.
     */
    public void loadTitledUrl(Context context,final String url,String title) {

        loadPayPage(context, url, title, null);
    }

    /**
     * Unlike loadPayPage, this path does not turn on multiple-window support and registers the
     * bridge, storing the object and the page's URL so keepBridgeForSite can compare later
     * navigations.
     */
    public void loadUrlWithBridge(Context context, final String url, String title,Object jsBridgeInstance) {

        if (titleView != null) {
            titleView.setText(title);
        }

        if (webView != null) {
            try {
                webView.loadUrl(url);
                // WebView exposes an added interface only to pages loaded after the call, so the
                // bridge becomes visible to the next page load; keepBridgeForSite relies on the
                // same timing when it runs before a navigation.
                webView.addJavascriptInterface(jsBridgeInstance, "Android");
                jsBridge = jsBridgeInstance;
                bridgeUri = Uri.parse(url);
            } catch (Exception e) {
                Ut.logBaseException("PayWebView", e);
            }
        }
    }

    /**
     * Decides per URL whether the WebView loads it or another handler takes it; the branch order
     * matters, since the result page and the result scheme must be matched before the general
     * http/https and intent branches.
     */
    private class PayWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Only logs the error on top of the default handling.
            super.onReceivedSslError(view, handler, error);
            Ut.logBaseE("PayWebView","onReceivedSslError: " + error.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            Ut.logBaseI("PayWebView","url = " + url);
            // For example "sms:123?body=hi" gives phone "123" and message "hi"; a URL without '?'
            // gives the whole tail after ':' as phone and an empty message.
            if (url.startsWith("sms")) {
                String decode = Uri.decode(url);
                int queryIndex = decode.indexOf("?");
                String phone = decode.substring(decode.indexOf(":") + 1, queryIndex >= 0 ? queryIndex : decode.length());
                // The message is everything after the first '=', so "sms:123?body=a=b" gives
                // "a=b".
                String msg = queryIndex >= 0 ? decode.substring(decode.indexOf("=") + 1, decode.length()) : "";
                Uri smsToUri = Uri.parse("smsto:" + phone);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                sendIntent.putExtra("sms_body", msg);
                if (context2 != null) {
                    context2.startActivity(sendIntent);
                }
                // Returns true even when no context is set, so an SMS link is never loaded in the
                // WebView.
                return true;
            }
            // This fixed in-app URL is swallowed: returning true keeps the WebView from loading
            // it, and nothing else happens.
            if (url.equals("welvaren://finish_web_pay")) {
                return true;
            }
            // App links, a fixed wallet host and store detail pages open in an external app via
            // ACTION_VIEW; if starting the activity throws, control falls to the final super call
            // and the WebView loads the URL itself.
            if (url.startsWith("gcash://") || url.startsWith("https://web-pay.line.me") || url.contains("https://play.google.com/store/apps/details?id=")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    webview.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Ut.logBaseException(e);
                }
            }
            else if (url.startsWith("https://pc.ssgamescenter.com/res/en/pay/payResult.html")) {
                // The fixed result page is passed on decoded as JSON but still loads, because this
                // branch does not return and reaches the super call at the end.
                Ut.logBaseI("PayWebView","充值完成，回调结果并关闭充值界面");
                keepBridgeForSite(webview, url);

                if (resultCallback != null) {

                    // The whole URL is decoded before its query is split, so the values in the
                    // JSON are already decoded.
                    url = Ut.urlDecode(url);
                    JSONObject jsonObject = parseQueryParams(url);
                    resultCallback.onResult(jsonObject);
                }
            }
            else if (url.startsWith("welvaren://czjg")) {
                // 处理充值结果回调
                Ut.logBaseI("PayWebView", "get czjg url, start check order status");
                // The result scheme carries billing_no in its query; a missing value yields "" and
                // checkOrderStatus returns without a request.
                String billingNo = extractBillingNo(url);
                checkOrderStatus(billingNo,true);

                return true;
            }
            else if (url.startsWith("http://")
                    || url.startsWith("https://")) {
                // Plain web links load normally, but first the bridge is added or removed to match
                // the target host.
                keepBridgeForSite(webview, url);
            } else {
                try {
                    Context context = webview.getContext();
                    // Any other scheme is parsed as an intent URI; clearing component and selector
                    // leaves only implicit resolution, so the page cannot target a specific
                    // component.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // the page may not pick an explicit component
                        intent.setComponent(null);
                        intent.setSelector(null);
                        webview.stopLoading();
                        PackageManager packageManager = context.getPackageManager();
                        // If no activity matches, the intent's browser_fallback_url extra is
                        // loaded in the WebView after the bridge is matched to it.
                        ResolveInfo info = packageManager.resolveActivity(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent
                                    .getStringExtra("browser_fallback_url");
                            keepBridgeForSite(webview, fallbackUrl);
                            webview.loadUrl(fallbackUrl);
                        }
                        return true;
                    }
                } catch (URISyntaxException e) {

                    Log.e("PayWebView", "Can't resolve intent://", e);
                    // An unparsable URI is consumed, so the WebView never tries to load it.
                    return true;
                }
            }
            // The base WebViewClient returns false, so the URLs that reach here load inside the
            // WebView.
            return super.shouldOverrideUrlLoading(webview, url);
        }
    }

    /**
     * 桥接对象只留给支付页所在的站点：跳到其他站点前移除，回到该站点时再加上
     */
    private void keepBridgeForSite(WebView view, String url) {
        // With a bridge page on https host h, another https page on h (any letter case) keeps
        // "Android", while http on h or https on another host removes it, since scheme and
        // authority (host plus any port) must both match.
        if (jsBridge == null || url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(bridgeUri.getScheme())
                && uri.getAuthority() != null && uri.getAuthority().equalsIgnoreCase(bridgeUri.getAuthority())) {
            view.addJavascriptInterface(jsBridge, "Android");
        } else {
            view.removeJavascriptInterface("Android");
        }
    }

    /**
     * Turns a query string into a JSON object; on any exception an empty object is returned.
     */
    private JSONObject parseQueryParams(String urlString) {
        try {
            // With no '?', indexOf gives -1, so the whole string is treated as the query.
            String queryString = urlString.substring(urlString.indexOf("?") + 1);
            String[] queryPairs = queryString.split("&");
            JSONObject jsonObject = new JSONObject();

            for (String queryPair : queryPairs) {
                // "a=1&b&c=" gives {"a":"1","b":"","c":""} because split drops the trailing empty
                // part; a pair with two '=' such as "d=x=y" splits into three parts and is
                // skipped, and a repeated key keeps its last value.
                String[] keyValue = queryPair.split("=");
                if (keyValue.length == 1) {
                    // If the parameter has no value, set it to an empty string
                    jsonObject.put(keyValue[0], "");
                } else if (keyValue.length == 2) {
                    // If the parameter has a key-value pair, add it to the JSONObject
                    jsonObject.put(keyValue[0], keyValue[1]);
                }
            }
            return jsonObject;
        } catch (Exception e) {
            Ut.logBaseException(e);
            return new JSONObject();
        }
    }

    /**
     * Reads billing_no from the URL's query without decoding it.
     */
    private String extractBillingNo(String url) {
        return getQueryParam(url, "billing_no");
    }
    
    /**
     * Returns the value of the first pair whose key equals param exactly; a pair such as
     * "billing_no=" has no second part, so it never matches and the result is "".
     */
    private String getQueryParam(String urlString, String param) {
        try {
            String queryString = urlString.substring(urlString.indexOf("?") + 1);
            String[] queryPairs = queryString.split("&");
            
            for (String queryPair : queryPairs) {
                String[] keyValue = queryPair.split("=");
                if (keyValue.length == 2 && param.equals(keyValue[0])) {
                    return keyValue[1];
                }
            }
        } catch (Exception e) {
            Ut.logBaseException(e);
        }
        return "";
    }
    
    /**
     * Receives the query of the fixed result page as a JSON object of strings.
     */
    public interface ResultCallback {
        void onResult(JSONObject jsonObject);
    }
    
    /**
     * 显示充值结果弹窗
     */
    private void showResultPopup(final String billingNo, final boolean success) {
        // The popup is attached to the activity held by PayDataManager, not to this view's own
        // context, and is skipped if that activity is finishing.
        final Activity activity = (Activity) PayDataManager.getInstance().getContext();
        
        // 检查Activity是否仍然有效
        if (activity.isFinishing()) {
            Ut.logBaseE("PayWebView", "Activity is finishing, cannot show popup");
            return;
        }
        
        // Dialog building and display must happen on the UI thread, while this method is called
        // from HTTP callbacks.
        Ut.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                View decorView = activity.getWindow().getDecorView();
                if (decorView == null) {
                    Ut.logBaseE("PayWebView", "DecorView is null, cannot show popup");
                    return;
                }
                PayResultView payResultView = new PayResultView(context2);
                payResultView.showResult(billingNo, success);
                
                // 获取屏幕宽度和高度
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
                int screenWidth = displayMetrics.widthPixels;
                
                // 宽度为屏幕宽度，高度为3/4
                int popupHeight = (int) (screenHeight * 0.75f);
                // The popup spans the full screen width and 75% of its height; for a
                // 1920-pixel-tall screen that is 1440 pixels.
                ViewGroup.LayoutParams layoutParams = payResultView.getRootView().getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(screenWidth, popupHeight);
                } else {
                    layoutParams.width = screenWidth;
                    layoutParams.height = popupHeight;
                }
                payResultView.getRootView().setLayoutParams(layoutParams);

                // A one-element array lets the listeners, created before the dialog exists, reach
                // the dialog built below; each guards on null and isShowing so a repeat dismissal
                // does nothing.
                final PopupDialog[] popupHolder = new PopupDialog[1];

                // 添加关闭按钮点击事件
                payResultView.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupHolder[0] != null && popupHolder[0].isShowing()) {
                            popupHolder[0].dismiss();
                        }
                    }
                });
                
                // 创建弹窗
                popupHolder[0] = PopupDialogBuilder
                    .with(activity)
                    .setDismissListener(new PopupDialogBuilder.PopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (popupHolder[0] != null && popupHolder[0].isShowing()) {
                                popupHolder[0].dismiss();
                            }
                        }
                    })
                    .setCancelListener(new PopupDialogBuilder.PopupCancelListener() {

                        @Override
                        public void onCancel() {
                            if (popupHolder[0] != null && popupHolder[0].isShowing()) {
                                popupHolder[0].dismiss();
                            }

                        }
                    })
                    .build();
                
                // 显示弹窗
                popupHolder[0].show(payResultView.getRootView(), decorView, Gravity.BOTTOM);

                // 启动动画
                payResultView.playEnterAnimation();
            }
        });
    }
    
    /**
     * 点击关闭按钮时检查订单状态
     */
    private void checkOrderOnClose() {
        // The check runs only when setBillingNo supplied a non-empty number; otherwise closing
        // just logs.
        if (!Ut.isStringEmpty(billingNo)) {
            Ut.logBaseI("PayWebView", "click close btn, check order status for billing no: " + billingNo);
            checkOrderStatus(billingNo,false);
        } else {
            Ut.logBaseE("PayWebView", "click close btn, billing no is empty, not check order status");
        }
    }
    
    /**
     * 检查订单状态
     * @param billingNo 账单号
     * @param fromUrlCallback 是否来自 URL 回调
     */
    private void checkOrderStatus(String billingNo, final boolean fromUrlCallback) {
        // Queries the order endpoint with the common request params plus billing_no;
        // fromUrlCallback picks how results are shown: panelCallback.showLoading for a result URL,
        // a bottom popup for the close button.
        if (billingNo == null || billingNo.isEmpty()) {
            Ut.logBaseE("PayWebView", "billingNo is null or empty");
            return;
        }
        
        // 构建请求参数
        RequestParams2 requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setUrl(ApiEndpoints.sCheckOrderUrl)
                .setMethod(HttpRequest.HttpMethod.POST)
                .addHeaders(requestParams.getHeaders())
                .addParams(requestParams.getParams())
                .addParam("billing_no", billingNo)
                .build();
        
        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // A reply that is not successful gets no handling, so neither path shows anything.
                if (response.isSuccessful()) {
                    String result = response.getMessage();

                    ResultParser.parseContentObjectResult(result, new ResultParser.ResultCallback() {
                        @Override
                        public void onSuccess(Object content) {

                            JSONObject jsonObject = (JSONObject) content;

                            handleResult(jsonObject);
                        }

                        public void handleResult(JSONObject content) {
                            // Status 1 or 10 takes the success branch and -2 the failure branch on
                            // both paths; -1 reports failure only on the result-URL path; any
                            // other status, including a missing one read as "", gives no output.
                            String status = Ut.getJsonString(content,"status","");
                            String errorMsg = Ut.getJsonString(content,"error_msg","");

                            Ut.logBaseI("PayWebView", "Order status: " + status + ", error_msg: " + errorMsg);
                            
                            // 根据状态判断并显示相应的弹窗
                            if ("1".equals(status) || "10".equals(status)) {
                                // 支付成功
                                if (orderListener !=null){
                                    // On success the chosen product is written to the selection
                                    // cache before any result is shown, if a product was set.
                                    PayDataManager.getInstance().saveSelectionCache(context2,orderListener);
                                }
                                if (fromUrlCallback) {
                                    Ut.logBaseI("PayWebView", "showResultView success from url callback");
                                    if (panelCallback != null) {
                                        panelCallback.showLoading(billingNo, true);
                                    }
                                } else {
                                    Ut.logBaseI("PayWebView", "showResultPopupAfterClose success from close button");
                                    showResultPopup(billingNo, true);
                                }
                            } else if ("-2".equals(status)) {
                                // 支付失败
                                if (fromUrlCallback) {
                                    Ut.logBaseI("PayWebView", "showResultView failed from url callback");
                                    if (panelCallback != null) {
                                        panelCallback.showLoading(billingNo, false);
                                    }
                                } else {
                                    Ut.logBaseI("PayWebView", "showResultPopupAfterClose failed from close button");
                                    showResultPopup(billingNo, false);
                                }
                            } else if ("-1".equals(status)) {
                                // 失败场景
                                if (fromUrlCallback) {
                                    Ut.logBaseI("PayWebView", "showResultView failed for status -1 from url callback");
                                    if (panelCallback != null) {
                                        panelCallback.showLoading(billingNo, false);
                                    }
                                } else {
                                    // 关闭按钮场景不显示弹窗
                                    Ut.logBaseI("PayWebView", "Not showing popup for status -1 on close button");
                                }
                            }
                        }

                        @Override
                        public void onFailed(String msg, JSONObject jsonObject) {
                            // API本身调用失败，根据场景判断
                            if (panelCallback != null) {
                                // Parser failure, parser exception and HTTP failure are all
                                // handled alike: the result-URL path reports failure to the panel,
                                // and the close-button path only logs.
                                if (fromUrlCallback) {
                                    Ut.logBaseE("PayWebView", "ShowResultView failed: " + msg);
                                    panelCallback.showLoading(billingNo, false);
                                } else {
                                    Ut.logBaseE("PayWebView", "Not showing popup on close button failure");
                                }
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            // 发生异常，根据场景判断
                            if (panelCallback != null) {
                                if (fromUrlCallback) {
                                    Ut.logBaseE("PayWebView", "ShowResultView failed: " + e.getMessage());
                                    panelCallback.showLoading(billingNo, false);
                                } else {
                                    Ut.logBaseE("PayWebView", "Not showing popup on close button failure");
                                }
                            }
                        }
                    });
                }
            }
            
            @Override
            public void onFailure(HttpErrorException e) {
                // API本身调用失败，根据场景判断
                if (panelCallback != null) {
                    if (fromUrlCallback) {
                        Ut.logBaseE("PayWebView", "ShowResultView failed: " + e.getMessage());
                        panelCallback.showLoading(billingNo, false);
                    } else {
                        Ut.logBaseE("PayWebView", "Not showing popup on close button failure");
                    }
                }
            }
        });
    }
    
    /**
     * Logs page console output, hosts windows opened by the page and drives the progress bar and
     * pageLoaded.
     */
    private class PayChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {

            Ut.logBaseI("PayWebView",message.message() + " -- From line "
                    + message.lineNumber() + " of "
                    + message.sourceId() );
            return super.onConsoleMessage(message);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Ut.logBaseI("PayWebView","创建新窗口...");
            // The new WebView gets JavaScript, DOM storage and wide-viewport settings like the
            // main one, but not file access or multiple windows.
            popupWebView = new WebView(context2);
            CookieManager.getInstance().setAcceptCookie(true);
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setLoadWithOverviewMode(true);
            popupWebView.getSettings().setLoadsImagesAutomatically(true);
            popupWebView.getSettings().setDomStorageEnabled(true);

            popupWebView.getSettings().setBuiltInZoomControls(true);
            popupWebView.getSettings().setUseWideViewPort(true);

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.addRule(RelativeLayout.BELOW, 10801);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // Laid out like the main WebView below the header; being added later, it is drawn
            // above the main page.
            rootView.addView(popupWebView,layoutParams);

            // Handing the new view to the transport and sending the message is what connects the
            // opened window to its opener; returning true below confirms the window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            popupWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Non-web schemes are resolved like the main client's intent branch; an
                    // unparsable one is logged and then handed to loadUrl below.
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            Context context = view.getContext();
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                // the page may not pick an explicit component
                                intent.setComponent(null);
                                intent.setSelector(null);
                                view.stopLoading();
                                PackageManager packageManager = context.getPackageManager();
                                ResolveInfo info = packageManager.resolveActivity(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    context.startActivity(intent);
                                } else {
                                    String fallbackUrl = intent
                                            .getStringExtra("browser_fallback_url");
                                    view.loadUrl(fallbackUrl);
                                }
                                return true;
                            }
                        } catch (URISyntaxException e) {

                            Ut.logBaseE("PayWebView","Can't resolve intent://");
                            Ut.logBaseException("PayWebView",e);
                        }
                    }
                    // Web URLs are loaded in the popup itself, so links inside the window stay in
                    // that window.
                    view.loadUrl(url);
                    return true;
                }
            });
            popupWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    // Removes the view held in popupWebView when the page closes its window.
                    if(popupWebView!=null){
                        rootView.removeView(popupWebView);
                    }
                }
            });

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Only the main WebView reaches here; 100% hides the bar and enables the close-time
            // order check.
            if (newProgress ==100){
                progressBar.setVisibility(View.GONE);
                pageLoaded = true;
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }

            Ut.logBaseI("PayWebView","加载进度："+newProgress);
            progressBar.setProgress(newProgress);//设置进度值
            super.onProgressChanged(view, newProgress);

        }
        }

    /**
     * Downloads are handed to an external activity through an ACTION_VIEW intent on the file URL;
     * if starting it fails, the exception is only printed.
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                // 此处会调起第三方浏览器，把下载任务交给浏览器
                if (context2 != null) {
                    context2.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
