/*
 * Builds a fixed-size privacy consent popup entirely in code. setup initializes Config, creates
 * the dialog from FNDialog, and fills it with a title, a scrollable HTML body whose links become
 * LittleLinkSpan spans, and decline and agree buttons. It then builds a second confirmation card
 * with exit and back buttons and keeps it in tipView. Button, link, layout and dismiss callbacks
 * are separate classes that each receive this instance, and through it the package-private fields
 * dialog, rootLayout, tipView and listener. After dismiss the dialog field is cleared, so the
 * instance cannot be shown again.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.component.FNDialog;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

public class LittleUserPrivacyTipDialog implements UserPrivacyShowInterface {
    /**
     * Created in initDialog and set to null by dismiss. Both show and dismiss check it, so they do
     * nothing once the dialog has been dismissed.
     */
    Dialog dialog;
    long timestamp;
    UserPrivacyTipListener listener;
    /**
     * rootLayout is the frame set as the dialog content. tipView is the card built by
     * createTipView, which this class stores but does not attach to the dialog.
     */
    View rootLayout, tipView;

    /**
     * The text size is the input to Config.dpiToPx, and the color is an ARGB grey. Both apply to
     * the body text of the main card and the tip card.
     */
    int textSize = 11;
    int textColor = 0xFF858585;
    /**
     * Fixed view ids that the RelativeLayout rules refer to: the body goes below the title id, and
     * the scroll area sits above the button-bar id. Each card is its own RelativeLayout tree, so
     * reusing the same ids in both does not clash.
     */
    public static final int ID_TV_TOP = 83918849;
    public static final int ID_LY_BOTTOM = 83918850;

    /**
     * The listener is stored before setup runs, so the callback objects created during setup can
     * reach it through this instance. The whole view tree is built eagerly in the constructor.
     */
    public LittleUserPrivacyTipDialog(Context ctx, UerPrivacyEntry e, UserPrivacyTipListener dismiss_listener) {
        this.listener = dismiss_listener;
        setup(ctx, e);
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            // Dialog.dismiss triggers the LittleDismissListener set in initDialog. Clearing the
            // field afterwards turns any later show call into a no-op.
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

    // Confirmation view shown after the player declines
    private View createTipView(Context context) {
        // Same frame-around-card structure as buildContent, but the card is 292 by 150 instead of
        // 216. The body is one fixed message rather than HTML.
        FrameLayout f = new FrameLayout(context);
        RelativeLayout ly_bar = new RelativeLayout(context);
        FrameLayout.LayoutParams rly = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rly.gravity = Gravity.CENTER;
        rly.width = Config.dpiToPx(292);
        rly.height = Config.dpiToPx(150);


        ly_bar.setLayoutParams(rly);
        ly_bar.setGravity(Gravity.CENTER_HORIZONTAL);
        f.addView(ly_bar);

        TextView tv_top = new TextView(context);

        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl1.height = Config.dpiToPx(35);
        rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Drawable bg1 = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_title_bg.png");
        tv_top.setId(ID_TV_TOP);
        tv_top.setBackgroundDrawable(bg1);
        tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
        tv_top.setGravity(Gravity.CENTER);
        tv_top.setTextColor(Color.WHITE);
        tv_top.setText("温馨提示");
        ly_bar.addView(tv_top, rl1);

        RelativeLayout.LayoutParams rly3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rly3.addRule(RelativeLayout.BELOW, tv_top.getId());
        rly3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ScrollView scrol = new ScrollView(context);
        ly_bar.addView(scrol, rly3);
        scrol.setBackgroundDrawable(Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_bg.png"));
        // The 60 bottom padding keeps the message clear of the button bar. The bar is a sibling
        // aligned to the card bottom, so it overlays the scroll view rather than sitting below it.
        scrol.setPadding(Config.dpiToPx(25), Config.dpiToPx(25), Config.dpiToPx(25), Config.dpiToPx(60));


        LinearLayout ly_content = new LinearLayout(context);
        ly_content.setOrientation(LinearLayout.VERTICAL);
        ly_content.setGravity(Gravity.CENTER_HORIZONTAL);
        scrol.addView(ly_content);

        TextView tv_content = new TextView(context);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(textSize));
        tv_content.setTextColor(textColor);
        tv_content.setGravity(Gravity.LEFT);
        tv_content.setText("是否确认拒绝？拒绝后您将无法继续游戏。");

        LinearLayout.LayoutParams llrp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        llrp.bottomMargin = Config.dpiToPx(12);

        ly_content.addView(tv_content, llrp);

        LinearLayout ly_buttons = new LinearLayout(context);
        rly3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rly3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rly3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rly3.bottomMargin = Config.dpiToPx(20);
        ly_buttons.setId(ID_LY_BOTTOM);
        ly_buttons.setOrientation(LinearLayout.HORIZONTAL);
        ly_bar.addView(ly_buttons, rly3);


        TextView bt_disagree = new TextView(context);
        bt_disagree.setTextColor(Color.GRAY);
        bt_disagree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        bt_disagree.setBackgroundDrawable(Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_toast_disagree_btn_bg.png"));
        bt_disagree.setGravity(Gravity.CENTER);
        bt_disagree.setPadding(0, 0, 0, 0);
        // The tip card's buttons use their own listener classes, LittleTopDisagreeListener and
        // LittleTopAgreeListener, and both receive this instance.
        bt_disagree.setOnClickListener(new LittleTopDisagreeListener(this));
        bt_disagree.setText("退出游戏");
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll1.height = Config.dpiToPx(30);
        ll1.width = Config.dpiToPx(80);
        // The 55 right margin on the left button is the only gap between the two 80-wide buttons.
        // The row is therefore 80 + 55 + 80 = 215 units, centred in the 292-wide card.
        ll1.rightMargin = Config.dpiToPx(55);
        ll1.gravity = Gravity.CENTER_HORIZONTAL;
        ly_buttons.addView(bt_disagree, ll1);


        TextView bt_agree = new TextView(context);
        Drawable bg = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_toast_agree_btn_bg.png");
        bt_agree.setTextColor(Color.WHITE);
        bt_agree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        bt_agree.setPadding(0, 0, 0, 0);
        bt_agree.setBackgroundDrawable(bg);
        bt_agree.setOnClickListener(new LittleTopAgreeListener(this));
        bt_agree.setText("返回");
        bt_agree.setGravity(Gravity.CENTER);
        ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll1.height = Config.dpiToPx(30);
        ll1.width = Config.dpiToPx(80);
        ll1.gravity = Gravity.CENTER_HORIZONTAL;
        ly_buttons.addView(bt_agree, ll1);


        return f;
    }


    private void setup(Context ctx, UerPrivacyEntry e) {
        // Order matters. Config.init comes first because every later step uses Config. initDialog
        // must run before buildContent, because buildContent calls dialog.setContentView.
        Config.init(ctx);
        initDialog(ctx);
        buildContent(ctx, e);
        // The tip card is built up front and only stored here.
        tipView = createTipView(ctx);

    }

    private void initDialog(Context context) {
        dialog = FNDialog.getDialog(context);
        dialog.setOnDismissListener(new LittleDismissListener(this));
        // Sets the window dim amount to 0.3 on the dialog's attributes before the dialog is shown.
        dialog.getWindow().getAttributes().dimAmount = 0.3f;
    }

    private void buildContent(Context context, UerPrivacyEntry e) {
        FrameLayout f = new FrameLayout(context);
        rootLayout = f;
        dialog.setContentView(f);
        // The card is a LittleContentLayout that receives this instance, unlike the plain
        // RelativeLayout used for the tip card.
        RelativeLayout ly_bar = new LittleContentLayout(this, context);
        FrameLayout.LayoutParams rly = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rly.gravity = Gravity.CENTER;
        rly.width = Config.dpiToPx(292);
        rly.height = Config.dpiToPx(216);


        ly_bar.setLayoutParams(rly);
        ly_bar.setGravity(Gravity.CENTER_HORIZONTAL);
        f.addView(ly_bar);

        TextView tv_top = new TextView(context);

        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rl1.height = Config.dpiToPx(35);
        rl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Drawable bg1 = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_title_bg.png");
        tv_top.setId(ID_TV_TOP);
        tv_top.setBackgroundDrawable(bg1);
        tv_top.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
        tv_top.setGravity(Gravity.CENTER);
        tv_top.setTextColor(Color.WHITE);
        tv_top.setText(e.title);
        ly_bar.addView(tv_top, rl1);

        RelativeLayout ly_content = new RelativeLayout(context);
        RelativeLayout.LayoutParams rly3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rly3.addRule(RelativeLayout.BELOW, tv_top.getId());
        ly_bar.addView(ly_content, rly3);

        ly_content.setBackgroundDrawable(Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_bg.png"));

        RelativeLayout.LayoutParams rly5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The scroll view is anchored above the button bar by id even though the bar is added
        // later. RelativeLayout resolves these rules by id at layout time, so add order does not
        // matter.
        rly5.addRule(RelativeLayout.ABOVE, ID_LY_BOTTOM);
        rly5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rly5.bottomMargin = Config.dpiToPx(10);
        ScrollView scrollView = new ScrollView(context);
        ly_content.addView(scrollView, rly5);

        scrollView.setPadding(Config.dpiToPx(25), Config.dpiToPx(25), Config.dpiToPx(25), Config.dpiToPx(0));
        LinearLayout ly_text = new LinearLayout(context);
        ly_text.setOrientation(LinearLayout.VERTICAL);
        ly_text.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(ly_text);

        TextView tv_content = new TextView(context);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(textSize));
        tv_content.setTextColor(textColor);
        tv_content.setGravity(Gravity.LEFT);
        int linkColor = 0xFFF4DC88;
        // For content "Read <a href="u">Terms</a>.", the parsed text is "Read Terms." with one
        // URLSpan covering offsets 5 to 10.
        Spanned span = Html.fromHtml(e.content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(span);
        // getSpans returns a new array, so removing spans from ssb inside the loop does not
        // disturb the iteration.
        URLSpan urlSpans[] = ssb.getSpans(0, span.length(), URLSpan.class);

        // Replace each link with a clickable span handled by the dialog
        for (URLSpan urlSpan : urlSpans) {
            int start = ssb.getSpanStart(urlSpan);
            int end = ssb.getSpanEnd(urlSpan);
            int flags = ssb.getSpanFlags(urlSpan);

            LittleLinkSpan linkSpan = new LittleLinkSpan(this, urlSpan, context);
            ssb.removeSpan(urlSpan);
            // The replacement keeps the original range and flags. A separate color span then
            // colors that same range 0xFFF4DC88.
            ssb.setSpan(linkSpan, start, end, flags);
            ssb.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        tv_content.setText(ssb);
        // Without LinkMovementMethod, taps on the text would not reach the clickable spans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());


        LinearLayout.LayoutParams llrp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        llrp.bottomMargin = Config.dpiToPx(12);

        ly_text.addView(tv_content, llrp);

        LinearLayout ly_buttons = new LinearLayout(context);
        rly3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rly3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rly3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rly3.bottomMargin = Config.dpiToPx(20);
        ly_buttons.setId(ID_LY_BOTTOM);
        ly_buttons.setOrientation(LinearLayout.HORIZONTAL);
        ly_content.addView(ly_buttons, rly3);


        TextView bt_disagree = new TextView(context);
        bt_disagree.setTextColor(Color.GRAY);
        bt_disagree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        bt_disagree.setBackgroundDrawable(Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_disagree_btn.png"));
        bt_disagree.setGravity(Gravity.CENTER);
        bt_disagree.setPadding(0, 0, 0, 0);
        bt_disagree.setOnClickListener(new LittleDisagreeListener(this));
        bt_disagree.setText("拒绝");
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll1.height = Config.dpiToPx(30);
        ll1.width = Config.dpiToPx(80);
        ll1.rightMargin = Config.dpiToPx(55);
        ll1.gravity = Gravity.CENTER_HORIZONTAL;
        ly_buttons.addView(bt_disagree, ll1);


        TextView bt_agree = new TextView(context);
        Drawable bg = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_agree_btn.png");
        bt_agree.setTextColor(Color.WHITE);
        bt_agree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        bt_agree.setPadding(0, 0, 0, 0);
        bt_agree.setBackgroundDrawable(bg);
        bt_agree.setOnClickListener(new LittleAgreeListener(this));
        bt_agree.setText("同意");
        bt_agree.setGravity(Gravity.CENTER);
        ll1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll1.height = Config.dpiToPx(30);
        ll1.width = Config.dpiToPx(80);
        ll1.gravity = Gravity.CENTER_HORIZONTAL;
        ly_buttons.addView(bt_agree, ll1);

    }
    /**
     * Replaces the listener that was passed to the constructor.
     */
    public void setUserPrivacyTipListener(UserPrivacyTipListener listener) {
        this.listener = listener;
    }
}
