/*
 * Builds and shows a dialog that hosts an FNWebView for a policy page. initialize must run first:
 * it reads screen size and the PolicyCallback options, creates the Dialog with back and dismiss
 * handlers, builds the view tree and title-bar buttons, loads the URL, then attaches the keyboard
 * listener. The package-private fields are shared state for the helper classes:
 * ButtonClickListener reads the buttons, PolicyTitleListener uses titleBar and autoHideTitle,
 * KeyboardLayoutListener uses previousHeight and dialogHeight, and DismissListener clears webView
 * and contentLayout. show only displays a dialog that initialize already created.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.base.ui.FNDialog;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.policy.PolicyCallback;

public class PolicyDialog2 {
    /**
     * Null until createDialog runs; show and the button and URL handlers check it before use.
     */
    protected Dialog dialog;
    /**
     * Set by setupContent and read by registerLayoutListener and getUsableHeight; DismissListener
     * nulls it after removing the layout listener.
     */
    protected RelativeLayout contentLayout;
    protected FNWebView webView;
    /**
     * Kept so DismissListener can remove this exact instance from the view tree observer.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View.OnClickListener buttonListener;
    RelativeLayout titleBar;
    ImageButton backButton;
    ImageButton forwardButton;
    ImageButton refreshButton;
    ImageButton closeButton;
    /**
     * Last visible height seen by KeyboardLayoutListener; it starts at 0, so the first layout pass
     * always sets a height.
     */
    int previousHeight;
    /**
     * In dp, applied on the left, right and bottom of the web view container but not the top,
     * which meets the title bar.
     */
    public int padding;
    /**
     * In dp. The caller's value feeds the spacing_width calculation, and then setupContent resets
     * it to 15 before sizing and placing the buttons.
     */
    public int spacing;
    /**
     * FILL_PARENT in full-screen mode, otherwise 80% of the screen height in px;
     * KeyboardLayoutListener uses it to restore the height.
     */
    int dialogHeight;
    /**
     * While true, a hide request from the page hides the title bar; once false, the bar stays
     * visible.
     */
    boolean autoHideTitle;
    private boolean fullScreen;
    private boolean landscape;
    /**
     * This sets only the starting state; a later show request from the page can still make the bar
     * visible.
     */
    private boolean titleBarHidden;
    /**
     * Defaults are no padding, 15 dp spacing, auto-hide on and title bar shown. The single click
     * listener is created here, so every button shares it.
     */
    public PolicyDialog2() {
        padding = 0;
        spacing = 15;
        autoHideTitle = true;
        titleBarHidden = false;
        buttonListener = new ButtonClickListener(this);
    }

    /**
     * Builds the view tree: DialogFrameLayout as the window content, a centred DialogRootLayout, a
     * title bar on top and a web view container below it. It calls dialog.setContentView, so
     * createDialog must run first.
     */
    private void setupContent(Context context, String url) {
        Config.init(context);

        DialogFrameLayout layout = new DialogFrameLayout(this, context);
        dialog.setContentView(layout);

        DialogRootLayout root_layout = new DialogRootLayout(this, context);
        FrameLayout.LayoutParams root_layout_params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        root_layout_params.gravity = Gravity.CENTER;
        int webview_width, webview_height, spacing_width;
        // spacing_width is one third of the width left after four spacing gaps and two 35 dp
        // buttons. For example, an 800 px width with spacing at 45 px and buttons at 105 px gives
        // (800 - 180 - 210) / 3 = 136.
        if (fullScreen) {
            webview_width = FrameLayout.LayoutParams.FILL_PARENT;
            webview_height = FrameLayout.LayoutParams.FILL_PARENT;
            int whileSpacing = Config.screenWidth - Config.dpiToPx(spacing) * 4 - Config.dpiToPx(35.0F) * 2;
            spacing_width = whileSpacing / 3;
        } else {
            webview_width = (int) (Config.screenWidth * 0.8);
            webview_height = (int) (Config.screenHeight * 0.8);
            int whileSpacing = webview_width - Config.dpiToPx(spacing) * 4 - Config.dpiToPx(35.0F) * 2;
            spacing_width = whileSpacing / 3;
        }
        root_layout_params.width = webview_width;
        root_layout_params.height = webview_height;
        // Stored so KeyboardLayoutListener can restore this size once the keyboard goes away.
        dialogHeight = webview_height;
        root_layout.setLayoutParams(root_layout_params);
        root_layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(root_layout);
        // contentLayout must be set here, because registerLayoutListener later reads its layout
        // params.
        contentLayout = root_layout;

        titleBar = new RelativeLayout(context);
        LayoutParams topbarLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topbarLayoutParams.height = Config.dpiToPx(35.0F);
        topbarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int color_light = -2050428;
        int color_dark = -70496;
        int corner_r = Config.dpiToPx(5.0F);
        GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{color_light, color_dark});
        // The radii pairs cover top-left, top-right, bottom-right and bottom-left, so only the two
        // top corners are rounded.
        gradientDrawable.setCornerRadii(new float[]{corner_r, corner_r, corner_r, corner_r, 0, 0, 0, 0});
        // The web view container is anchored with RelativeLayout.BELOW to this same id, so the two
        // values must match.
        titleBar.setId(83914753);
        titleBar.setBackgroundDrawable(gradientDrawable);
        root_layout.addView(titleBar, topbarLayoutParams);
        if (titleBarHidden) {
            titleBar.setVisibility(View.GONE);
        }

        spacing = 15;
        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageDrawable(Config.getDrawable("fn_policy_dlg_btn_close.png"));
        // Every button is (15 + 16) = 31 dp square, with the same 8 dp padding around its icon.
        int closeBtnPadding = Config.dpiToPx(8);
        closeButton.setPadding(closeBtnPadding, closeBtnPadding, closeBtnPadding, closeBtnPadding);
        int closeBtnWidth = Config.dpiToPx(spacing + 16);
        int closeBtnHeight = Config.dpiToPx(spacing + 16);
        LayoutParams closeButtonLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams.width = closeBtnWidth;
        closeButtonLayoutParams.height = closeBtnHeight;
        // Close sits 12 dp from the right edge and back sits 12 dp from the left; forward and
        // refresh are placed further inward from those edges.
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonLayoutParams.rightMargin = Config.dpiToPx(12.0F);
        closeButton.setLayoutParams(closeButtonLayoutParams);
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setOnClickListener(buttonListener);
        this.closeButton = closeButton;
        titleBar.addView(closeButton);

        ImageButton prevButton = new ImageButton(context);
        prevButton.setImageDrawable(Config.getDrawable("fn_policy_dlg_btn_back.png"));
        prevButton.setPadding(closeBtnPadding, closeBtnPadding, closeBtnPadding, closeBtnPadding);
        LayoutParams prevButtonLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        prevButtonLayoutParams.width = closeBtnWidth;
        prevButtonLayoutParams.height = closeBtnHeight;
        prevButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prevButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        prevButtonLayoutParams.leftMargin = Config.dpiToPx(12.0F);
        prevButton.setLayoutParams(prevButtonLayoutParams);
        prevButton.setBackgroundDrawable(null);
        prevButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        prevButton.setOnClickListener(buttonListener);
        this.backButton = prevButton;
        titleBar.addView(prevButton);

        ImageButton forwardButton = new ImageButton(context);
        forwardButton.setImageDrawable(Config.getDrawable("fn_policy_dlg_btn_forward.png"));
        forwardButton.setPadding(closeBtnPadding, closeBtnPadding, closeBtnPadding, closeBtnPadding);
        LayoutParams fwdButtonLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        fwdButtonLayoutParams.width = closeBtnWidth;
        fwdButtonLayoutParams.height = closeBtnHeight;
        fwdButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        fwdButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The offset from the left edge is 20 dp + 15 dp + spacing_width - 8 dp padding. For
        // example, if 20, 15 and 8 dp map to 60, 45 and 24 px and spacing_width is 136, the offset
        // is 217 px. Refresh uses the same sum from the right edge.
        fwdButtonLayoutParams.leftMargin = Config.dpiToPx(20.0F) + Config.dpiToPx(spacing) + spacing_width - closeBtnPadding;
        forwardButton.setLayoutParams(fwdButtonLayoutParams);
        forwardButton.setBackgroundDrawable(null);
        forwardButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        forwardButton.setOnClickListener(buttonListener);
        this.forwardButton = forwardButton;
        titleBar.addView(forwardButton);

        ImageButton refreshButton = new ImageButton(context);
        refreshButton.setImageDrawable(Config.getDrawable("fn_policy_dlg_btn_refresh.png"));
        refreshButton.setPadding(closeBtnPadding, closeBtnPadding, closeBtnPadding, closeBtnPadding);
        LayoutParams refreshButtonLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        refreshButtonLayoutParams.width = closeBtnWidth;
        refreshButtonLayoutParams.height = closeBtnHeight;
        refreshButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        refreshButtonLayoutParams.rightMargin = Config.dpiToPx(20.0F) + Config.dpiToPx(spacing) + spacing_width - closeBtnPadding;
        refreshButton.setLayoutParams(refreshButtonLayoutParams);
        refreshButton.setBackgroundDrawable(null);
        refreshButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        refreshButton.setOnClickListener(buttonListener);
        this.refreshButton = refreshButton;
        titleBar.addView(refreshButton);

        RelativeLayout webViewPlaceholder = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, 83914753);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        GradientDrawable webViewBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{-1, -1});
        webViewPlaceholder.setBackgroundDrawable(webViewBg);
        // There is no top padding, so the page starts directly under the title bar.
        webViewPlaceholder.setPadding(Config.dpiToPx(padding), 0, Config.dpiToPx(padding), Config.dpiToPx(padding));
        webViewPlaceholder.setLayoutParams(layoutParams);
        root_layout.addView(webViewPlaceholder);

        FNWebView webView = new FNWebView(context);
        LayoutParams webViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewPlaceholder.addView(webView, webViewLayoutParams);
        this.webView = webView;
        // The client is installed before loadUrl, so the first page load already goes through
        // PolicyWebViewClient.
        webView.updateWebviewClient(new PolicyWebViewClient(this, webView));
        webView.loadUrl(url);
    }

    private void registerLayoutListener() {
        // The cast holds because setupContent gave contentLayout FrameLayout params as a child of
        // DialogFrameLayout. Sharing this object lets the listener change the height in place.
        FrameLayout.LayoutParams v_params = (FrameLayout.LayoutParams) this.contentLayout
                .getLayoutParams();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this, v_params);
        this.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        this.layoutListener = layoutListener;
    }

    /**
     * Height of the window's visible display frame, which excludes areas such as the soft
     * keyboard. For example, a frame from top 60 to bottom 1260 gives 1200.
     */
    final int getUsableHeight() {
        Rect localRect = new Rect();
        this.contentLayout.getWindowVisibleDisplayFrame(localRect);
        return localRect.bottom - localRect.top;
    }

    /**
     * Only sets the flag, so a bar already hidden stays hidden until the page next sends a show
     * request.
     */
    public void disableAutoHideTitle() {
        this.autoHideTitle = false;
    }

    /**
     * Forwards activity results to the web view; once DismissListener has released it, results are
     * dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The order matters: fullScreen and titleBarHidden must be set before createDialog and
     * setupContent read them, and registerLayoutListener needs the contentLayout that setupContent
     * creates.
     */
    public void initialize(Context context, PolicyCallback controller) {
        Config.init(context);
        this.landscape = Config.screenWidth > Config.screenHeight;
        this.fullScreen = controller.fullScreen;
        this.titleBarHidden = controller.titleBarHidden;
        boolean dismissable = controller.dismissable;
        createDialog(context, dismissable, controller.webBackEnabled);
        setupContent(context, controller.url);
        registerLayoutListener();
    }

    protected void createDialog(Context context, boolean dismissable, boolean webBackEnabled) {
        // The dismissable option becomes the back handler's touch-outside flag. The dismiss
        // listener gets the context so it can finish an Activity.
        dialog = FNDialog.getDialog(context, new BackPressCallback(this, webBackEnabled, dismissable));
        dialog.setOnDismissListener(new DismissListener(this, context));

        // In full screen the window fills the display with a 0.7 dim behind it. On Android P and
        // later it may extend into short-edge display cutouts, and its content is laid out as if
        // the status bar were hidden.
        if (fullScreen) {
            WindowManager.LayoutParams window_params = dialog.getWindow().getAttributes();
            window_params.width = LayoutParams.FILL_PARENT;
            window_params.height = LayoutParams.FILL_PARENT;
            window_params.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(window_params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window_params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            dialog.getWindow().setAttributes(window_params);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Does nothing until initialize has created the dialog.
     */
    public void show() {
        if (dialog != null)
            dialog.show();
    }
}
