/*
 * Builds a full-screen dialog with a centred, rounded white panel holding a web view that loads
 * the payment page. The listener given to the constructor is passed to the web view client, so the
 * page's events reach it. init must run before showQrCodePay. Dismissing releases the web view
 * through the dismiss listener and nulls the dialog, after which showQrCodePay does nothing until
 * init runs again.
 */
package com.lanvelor.common.fromfn.web.qrcode.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.base.ui.FNDialog;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.qrcode.FuncQrCodePay;

public class QrCodePayDialog {

    private Dialog dialog;
    private FNWebView webView;
    private FuncQrCodePay.FuncQrCodePayListener listener;
    public QrCodePayDialog(FuncQrCodePay.FuncQrCodePayListener listener) {
        this.listener = listener;
    }

    public void init(final Context activity, String url) {
        // Order matters: initWebView calls setContentView on the dialog that initDialog creates,
        // so swapping these calls would dereference a null dialog.
        initDialog(activity);
        initWebView(activity, url);
    }


    private void initWebView(Context activity, String url) {
        // Runs before the dpiToPx conversions and the screenWidth and screenHeight fields below
        // are used.
        Config.init(activity);

        FrameLayout fl = new FrameLayout(activity) {
            // 获得焦点时让窗口铺满全屏
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);

                // The window attributes are applied once the content gains focus, which happens
                // after the dialog is shown. They stretch the window to the whole screen and dim
                // what lies behind it to 0.3.
                if (hasFocus && dialog != null) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.dimAmount = 0.3f;

                    // The display-cutout mode field only exists from API 28, so older devices skip
                    // it.
                    if (Build.VERSION.SDK_INT >= 28)
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                    dialog.getWindow().setAttributes(lp);

                    dialog.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        };

        dialog.setContentView(fl);

        RelativeLayout rl = new RelativeLayout(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return super.onTouchEvent(ev);
            }
        };

        // The MATCH_PARENT sizes are replaced right away by a fixed 280 by 402 dp panel, each side
        // clamped to the screen. For example, if dpiToPx(402) gives 1206 px and screenHeight is
        // 1080, the height becomes 1080.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        lp.width = Config.dpiToPx(280.0f);
        lp.height = Config.dpiToPx(402.0f);

        int screenWidth = Config.screenWidth;
        int screenHeight = Config.screenHeight;

        if (lp.width > screenWidth) {
            lp.width = screenWidth;
        }
        if (lp.height > screenHeight) {
            lp.height = screenHeight;
        }
        int toumingPx = Config.dpiToPx(13.0f);
        // Two identical white stops make a solid white fill; the 13 dp corner radius gives the
        // rounded panel.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        gd.setCornerRadius(toumingPx);

        rl.setBackgroundDrawable(gd);
        rl.setLayoutParams(lp);
        rl.setGravity(Gravity.CENTER_HORIZONTAL);
        // Only horizontal padding of 13 dp is applied, so the web view reaches the panel's top and
        // bottom edges.
        rl.setPadding(
                Config.dpiToPx(13.0f), Config.dpiToPx(0.0f),
                Config.dpiToPx(13.0f), Config.dpiToPx(0.0f)
        );
        fl.addView(rl);

        FNWebView webView = new FNWebView(activity);
        WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE makes the payment page come from the network each time, never from the web
        // view cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 优先加载
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 支持多窗口
        settings.setSupportMultipleWindows(true);
        // 关闭密码保存提醒功能
        settings.setSavePassword(false);
        // 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 禁止任何类型的 File 访问
        settings.setAllowFileAccess(false);

        // The client relays the page's calls to the constructor's listener, which is how
        // create-order, close, result and open-error events leave the dialog.
        QrCodePayWebClient client = new QrCodePayWebClient(webView);
        client.setFuncQrCodePayListener(listener);
        webView.setWebViewClient(client);

        webView.setBackgroundDrawable(null);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rl.addView(webView, rlp);

        webView.loadUrl(url);

        // The local variable shadows the field; storing it here lets the dismiss listener release
        // the web view later.
        this.webView = webView;
    }

    private void initDialog(Context activity) {
        dialog = FNDialog.getDialog(activity);

        // Releases the web view when the dialog goes away. Nulling the field makes a second
        // dismissal skip the release.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webView != null) {
                    webView.release();
                    webView = null;
                }
            }
        });
    }

    public void showQrCodePay() {
        if(dialog != null){
            dialog.show();
        }

    }


    /**
     * Nulling the dialog makes repeated calls harmless, but the object cannot be shown again
     * without another init.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
