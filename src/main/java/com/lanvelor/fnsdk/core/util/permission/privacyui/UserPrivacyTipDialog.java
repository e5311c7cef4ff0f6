/*
 * Builds a full-window privacy consent dialog whose layout depends on screen orientation. setup
 * reads screen size through Config, decides landscape, sets the side padding, and then creates the
 * dialog and its content. The content is a white panel with a title image at the top, a
 * fixed-height button bar at the bottom, and a scroll view between them. The scroll view holds the
 * agreement title and the HTML text, with each link rewritten into a DialogLinkSpan. Click, link,
 * layout and dismiss handling live in separate classes that receive this instance.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.component.FNDialog;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

// 用户隐私协议对话框
public class UserPrivacyTipDialog implements UserPrivacyShowInterface {
    /**
     * Created by initDialog and set to null by dismiss. Both show and dismiss check it first.
     */
    Dialog dialog;
    /**
     * Set once in setup from Config's screen size: wider than tall means landscape.
     */
    private boolean landscape;
    long timestamp;
    UserPrivacyTipListener listener;
    public static final int ID_TV_TOP = 83918849;
    public static final int ID_LY_BOTTOM = 83918850;
    /**
     * setup overwrites this before buildContent runs: 75 in landscape, 27 in portrait. The scroll
     * area's side margins are this value minus 10, giving 65 or 17.
     */
    public int FRAME_PADDING_LEFT = 75;
    /**
     * These fields are static and non-final, so a change from any code affects every dialog built
     * afterwards. The screen width in density units is divided by one of the two frame sizes, and
     * the two title heights are scaled by that ratio.
     */
    public static int FRAME_WIDTH_LANDSCAPE = 812;
    public static int FRAME_HEIGHT_LANDSCAPE = 375;
    public static int TITLE_HIGHT_LANDSCAPE = 75;
    public static int TITLE_HIGHT_PORTRAIL = 198;

    // Logs the size scaled to the screen; the given size itself is returned unchanged
    private float computeScaledSize(float size) {
        float scale;
        if (Config.screenWidth > Config.screenHeight) {
            // For example, a 750-pixel-wide portrait screen at density 2 gives 375 / 375 = 1, so
            // the logged value equals size.
            scale = (Config.screenWidth / Config.density) / FRAME_WIDTH_LANDSCAPE;
        } else {
            scale = (Config.screenWidth / Config.density) / FRAME_HEIGHT_LANDSCAPE;
        }
        LogUtil.i("转换后的size为： "+scale * size);
        return size;
    }

    /**
     * Scales a reference title height by the ratio of screen width in density units to a reference
     * frame size. A 1624-pixel-wide landscape screen at density 2 gives 812 / 812 = 1, so the
     * height is 75. A 750-pixel-wide portrait screen at density 2 gives 375 / 375 = 1, so the
     * height is 198.
     */
    private float computeTitleHeight(int screenWidth, int screenHeight) {
        float titleHeight;
        if (screenWidth > screenHeight) {
            titleHeight = (screenWidth / Config.density) / FRAME_WIDTH_LANDSCAPE;
            titleHeight = titleHeight * TITLE_HIGHT_LANDSCAPE;
        } else {
            titleHeight = (screenWidth / Config.density) / FRAME_HEIGHT_LANDSCAPE;
            titleHeight = titleHeight * TITLE_HIGHT_PORTRAIL;
        }
        LogUtil.i("转换后的title高度为： "+titleHeight);
        return titleHeight;
    }



    /**
     * The listener is stored before setup, so the callback objects created during setup can reach
     * it through this instance.
     */
    public UserPrivacyTipDialog(Context ctx, UerPrivacyEntry e, UserPrivacyTipListener dismiss_listener) {
        this.listener = dismiss_listener;
        setup(ctx, e);
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            // Triggers the DialogDismissListener. Clearing the field afterwards turns later show
            // calls into no-ops.
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void setup(Context ctx, UerPrivacyEntry e) {
        Config.init(ctx);
        // Every orientation choice in buildContent reads this flag, except the title image choice
        // and computeTitleHeight, which compare the sizes again.
        landscape = Config.screenWidth > Config.screenHeight;



        initDialog(ctx);
        // Must be set before buildContent, which reads it for the scroll area's margins.
        FRAME_PADDING_LEFT = landscape ? 75 : 27;
        // 创建主界面
        buildContent(ctx, e);

    }

    private void initDialog(Context context) {
        dialog = FNDialog.getDialog(context);
        dialog.setOnDismissListener(new DialogDismissListener(this));
    }

    private void buildContent(Context context, UerPrivacyEntry e) {
        Config.init(context);
        FrameLayout f = new DialogFrameLayout(this, context);
        final int linkColor = 0xFF1DAFD4;
        dialog.getWindow().getAttributes().dimAmount = 0.3f;
        dialog.setContentView(f);
        RelativeLayout ly_bar = new DialogContentLayout(this, context);
        FrameLayout.LayoutParams rly = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rly.gravity = Gravity.CENTER;
        // Unlike the small dialog's fixed card, this panel fills the whole dialog window.
        rly.width = LayoutParams.MATCH_PARENT;
        rly.height = LayoutParams.MATCH_PARENT;

        float titleHeight = computeTitleHeight(Config.screenWidth, Config.screenHeight);
        ly_bar.setLayoutParams(rly);
        ly_bar.setGravity(Gravity.CENTER_HORIZONTAL);
        // Both gradient stops are white, so the panel is painted solid white.
        ly_bar.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE}));

        f.addView(ly_bar);

        TextView tv_top = new TextView(context);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl1.height = Config.dpiToPx(titleHeight);
        rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Drawable bg1 = Config.getDrawableFromFnAssetsDefaultFile((Config.screenWidth > Config.screenHeight) ? "fn_user_privacy_dlg_top_bg_land.png" : "fn_user_privacy_dlg_top_bg_prot.png");
        tv_top.setId(ID_TV_TOP);
        tv_top.setBackgroundDrawable(bg1);
        ly_bar.addView(tv_top, rl1);


        LinearLayout ly_buttons = new LinearLayout(context);
        RelativeLayout.LayoutParams rly5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bar is 85 high in landscape and 140 in portrait. The scroll area reuses this pixel
        // value as its bottom margin, so the text stops where the bar begins.
        rly5.height = Config.dpiToPx((landscape) ? 85 : 140);
        rly5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ly_buttons.setId(ID_LY_BOTTOM);
        ly_buttons.setOrientation(LinearLayout.VERTICAL);
        ly_buttons.setGravity(Gravity.CENTER_HORIZONTAL);
        ly_bar.addView(ly_buttons, rly5);


        Button bt_agree = new Button(context);
        GradientDrawable bg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffff8722, 0xffff8722});
        // A 17.5 radius on a 35-high button gives it fully round ends.
        bg.setCornerRadius(Config.dpiToPx(17.5f));



        bt_agree.setTextColor(Color.WHITE);
        bt_agree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        bt_agree.setText("同意");
        bt_agree.setPadding(0, 0, 0, 0);
        bt_agree.setBackgroundDrawable(bg);
        bt_agree.setOnClickListener(new AgreeClickListener(this));
        bt_agree.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll1.topMargin = landscape ? Config.dpiToPx(10) : Config.dpiToPx(20);
        ll1.height = Config.dpiToPx(35);
        ll1.width = Config.dpiToPx(171);
        ll1.gravity = Gravity.CENTER_HORIZONTAL;
        ly_buttons.addView(bt_agree, ll1);

        Button bt_disagree = new Button(context);
        bt_disagree.setTextColor(Color.GRAY);
        bt_disagree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        // The decline button has no background, so it shows only grey text, and its width wraps
        // that text.
        bt_disagree.setBackgroundDrawable(null);
        bt_disagree.setGravity(Gravity.CENTER);
        bt_disagree.setText("拒绝");
        bt_disagree.setPadding(0, 0, 0, 0);
        // Unlike AgreeClickListener, RejectClickListener also receives the context.
        bt_disagree.setOnClickListener(new RejectClickListener(this, context));
        ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll1.height = Config.dpiToPx(35);
        ll1.gravity = Gravity.CENTER_HORIZONTAL;
        ll1.topMargin = Config.dpiToPx(landscape?2:15);
        ly_buttons.addView(bt_disagree, ll1);


        // Scrollable area between the title image and the button bar
        RelativeLayout.LayoutParams rly3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rly3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rly3.addRule(RelativeLayout.BELOW, ID_TV_TOP);
        // computeScaledSize returns its argument unchanged, so this is a negative top margin of 20
        // or 38. The negative margin pulls the scroll area up over the bottom of the title image.
        int unit = Config.dpiToPx(computeScaledSize(landscape ? -20 : -38));
        // The bottom margin keeps the scroll area off the button bar. The bar height is already in
        // pixels, so it is not passed through dpiToPx again.
        rly3.setMargins(Config.dpiToPx(FRAME_PADDING_LEFT - 10), unit, Config.dpiToPx(FRAME_PADDING_LEFT - 10), rly5.height);
        ScrollView scrollView = new ScrollView(context);
        ly_bar.addView(scrollView, rly3);



        LinearLayout ly_text = new LinearLayout(context);
        ly_text.setOrientation(LinearLayout.VERTICAL);
        ly_text.setGravity(Gravity.CENTER_HORIZONTAL);
        ly_text.setPadding(Config.dpiToPx(10), 0, Config.dpiToPx(10), 0);
        scrollView.addView(ly_text);

        TextView tv_title = new TextView(context);
            tv_title.getPaint().setFakeBoldText(true);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setTextColor(Color.BLACK);
        tv_title.setText(e.title);

        LinearLayout.LayoutParams llrp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // Portrait gets wider spacing around the title: 30 above and 30 below, against 9 and 8 in
        // landscape.
        if (landscape) {
            llrp2.topMargin = Config.dpiToPx(9);
            llrp2.bottomMargin = Config.dpiToPx(8);
        }else {
            llrp2.topMargin =  Config.dpiToPx(30);
            llrp2.bottomMargin = Config.dpiToPx(30);
        }

        tv_title.setLayoutParams(llrp2);
        ly_text.addView(tv_title);

        TextView tv_content = new TextView(context);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
        tv_content.setTextColor(Color.GRAY);
        tv_content.setGravity(Gravity.LEFT);

        Spanned span = Html.fromHtml(e.content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(span);
        // getSpans returns a new array, so removing spans inside the loop does not disturb the
        // iteration.
        URLSpan urlSpans[] = ssb.getSpans(0, span.length(), URLSpan.class);

        // Replace each link with a clickable span handled by the dialog
        for (URLSpan urlSpan : urlSpans) {
            int start = ssb.getSpanStart(urlSpan);
            int end = ssb.getSpanEnd(urlSpan);
            int flags = ssb.getSpanFlags(urlSpan);

            DialogLinkSpan linkSpan = new DialogLinkSpan(this, urlSpan, context);
            ssb.removeSpan(urlSpan);
            ssb.setSpan(linkSpan, start, end, flags);
            // The replacement span keeps the original range and flags. A separate span colors the
            // link 0xFF1DAFD4.
            ssb.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        tv_content.setText(ssb);
        // Without LinkMovementMethod, taps on the text would not reach the clickable spans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());


        LinearLayout.LayoutParams llrp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        if (landscape) {
            llrp.bottomMargin = Config.dpiToPx(12);
        } else {
            llrp.bottomMargin = Config.dpiToPx(30);
        }
        ly_text.addView(tv_content, llrp);

    }


    /**
     * Replaces the listener that was passed to the constructor.
     */
    public void setUserPrivacyTipListener(UserPrivacyTipListener listener) {
        this.listener = listener;
    }

}
