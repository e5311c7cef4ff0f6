/*
 * Builds the same kind of privacy notice entirely in code, with no layout resources. It draws a
 * 320 by 222 dp card with image backgrounds from assets, a title bar, scrollable HTML content with
 * recoloured links, an optional permission table, and disagree and agree buttons. The constructor
 * creates the dialog and makes the privacy view its content. It also builds a second confirmation
 * view and stores it in disagreeView without attaching it. Click, dismiss and link listeners all
 * receive this instance; privacyView, disagreeView and listener are package-private, so other
 * classes in this package can reach them. The textSize and textColor fields style the content
 * text, the confirmation message and the permission table alike.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.component.FNDialog;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

public class LieWangUserPrivacyTipDialog implements UserPrivacyShowInterface{
    /**
     * Fixed ids set with setId on views built in code, so that RelativeLayout BELOW and ABOVE
     * rules can refer to them. ID_TV_TOP is used again in the confirmation view; each rule is
     * resolved only within its own RelativeLayout.
     */
    public static final int ID_TV_TOP = 0x05008001;
    public static final int ID_LY_BOTTOM = 0x05008002;
    Dialog dialog;
    UserPrivacyTipListener listener;
    private int textColor=0xFF3C4755;
    /**
     * A value in dp, turned into pixels by Config.dpiToPx wherever it is applied.
     */
    int textSize=11;
    View privacyView;
    View disagreeView;
    long createdTime;

    public LieWangUserPrivacyTipDialog(Context context, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        this.listener = listener;
        initDialog(context,entry);
    }

    /**
     * A gradient drawable whose fill comes from the two given colours, with an outline `width`
     * pixels wide drawn in `color`. It serves as the border of the permission table and of each
     * table row.
     */
    private Drawable createStrokeDrawable(int width, int color) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFF, 0xFFFFFF});
        gd.setStroke(width, color);
        return gd;

    }

    /**
     * Builds the card for the second prompt with the same size, background and title placement as
     * the privacy view. It holds a fixed question and two buttons that are handled by the
     * reject-toast and accept-toast listeners. The card is wrapped in a FrameLayout so that its
     * FrameLayout gravity centres it.
     */
    private View buildDisagreeView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        RelativeLayout view = new RelativeLayout(context);
        // Both -1 values mean MATCH_PARENT, but the lines below overwrite them with 320 by 222 dp,
        // so the card keeps a fixed size and stays centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = Config.dpiToPx(320.0f);
        layoutParams.height = Config.dpiToPx(222.0f);
        view.setBackgroundDrawable(Config.getDrawableFromFnAssetsDefaultFile("lw_user_privacy_bg.png"));
        view.setLayoutParams(layoutParams);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        frameLayout.addView(view);
        TextView tvTitle=new TextView(context);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(-1, -2);
        tvParams.height=Config.dpiToPx(23.0f);
        tvParams.topMargin=Config.dpiToPx(32.0f);
        tvParams.leftMargin=Config.dpiToPx(40.0f);
        tvParams.rightMargin=Config.dpiToPx(40.0f);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Drawable tvBg = Config.getDrawableFromFnAssetsDefaultFile("lw_user_privacy_title_bg.png");
        tvTitle.setId(ID_TV_TOP);
        tvTitle.setBackgroundDrawable(tvBg);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(13.0f));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(0xFFFFFFFF);
        tvTitle.setText("温馨提示");
        view.addView(tvTitle,tvParams);


        // The message area fills the space below the title. The 60 dp bottom margin equals the 30
        // dp bottom margin plus the 30 dp height of the button row, so the message never overlaps
        // the buttons.
        RelativeLayout.LayoutParams juType = new RelativeLayout.LayoutParams(-1, -1);
        juType.addRule(RelativeLayout.BELOW, ID_TV_TOP);
        juType.addRule(RelativeLayout.CENTER_IN_PARENT);
        juType.bottomMargin=Config.dpiToPx(60.0f);
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        view.addView(linearLayout,juType);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(textSize));
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.LEFT);
        tv.setText("是否确认拒绝？拒绝后您将无法继续游戏。");
        linearLayout.addView(tv, new LinearLayout.LayoutParams(-2, -2));
        LinearLayout toastLayout=new LinearLayout(context);
        RelativeLayout.LayoutParams bookParams = new RelativeLayout.LayoutParams(-2, -2);
        bookParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bookParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bookParams.bottomMargin=Config.dpiToPx(30.0f);
        toastLayout.setOrientation(LinearLayout.HORIZONTAL);
        view.addView(toastLayout,bookParams);
        TextView disagreeToast = new TextView(context);
        disagreeToast.setTextColor(0xFF888888);
        disagreeToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(15.0f));
        Drawable disagreeToastBg = Config.getDrawableFromFnAssetsDefaultFile("lw_user_privacy_toast_disagree_btn_bg.png");
        disagreeToast.setBackgroundDrawable(disagreeToastBg);
        disagreeToast.setGravity(Gravity.CENTER);
        disagreeToast.setPadding(0, 0, 0, 0);
        // Passing this instance lets the listener act on this dialog.
        disagreeToast.setOnClickListener(new LieWangRejectToastListener(LieWangUserPrivacyTipDialog.this));
        LinearLayout.LayoutParams books = new LinearLayout.LayoutParams(-2,-2);
        books.height=Config.dpiToPx(30.0f);
        books.width=Config.dpiToPx(85.0f);
        // Two 85 dp buttons with a 45 dp gap take up 215 dp of the 320 dp card; centring the row
        // leaves 52.5 dp on each side.
        books.rightMargin=Config.dpiToPx(45.0f);
        books.gravity=Gravity.CENTER_HORIZONTAL;
        toastLayout.addView(disagreeToast, books);

        TextView agreeToast = new TextView(context);
        Drawable agreeToastBg = Config.getDrawableFromFnAssetsDefaultFile("lw_user_privacy_toast_agree_btn_bg.png");
        agreeToast.setTextColor(0xFFFFFFFF);
        agreeToast.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(15.0f));
        agreeToast.setPadding(0, 0, 0, 0);
        agreeToast.setBackgroundDrawable(agreeToastBg);
        agreeToast.setOnClickListener(new LieWangAcceptToastListener(LieWangUserPrivacyTipDialog.this));
        agreeToast.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams books2 = new LinearLayout.LayoutParams(-2, -2);
        books2.height=Config.dpiToPx(30.0f);
        books2.width=Config.dpiToPx(85.0f);
        books2.gravity=Gravity.CENTER_HORIZONTAL;
        toastLayout.addView(agreeToast, books2);

        return frameLayout;
    }

    /**
     * Builds one table row with a name cell fixed at 60 dp, a 2-pixel divider, and a description
     * cell that fills the rest of the width. The single colour is used for the text, the divider
     * and the row border. isTitle makes both cells fake-bold for the header row.
     */
    private View buildPermissionRow(Context context, String column1, String column2, int color, boolean isTitle) {
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundDrawable(createStrokeDrawable(1,color));
        // The 1-pixel padding keeps the cells inside the 1-pixel stroke drawn by
        // createStrokeDrawable.
        linearLayout.setPadding(1, 1, 1, 1);

        TextView tvName = new TextView(context);
        tvName.setTextColor(color);
        tvName.getPaint().setFakeBoldText(isTitle);
        tvName.setText(column1);
        tvName.setGravity(Gravity.CENTER);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(textSize));
        tvName.setPadding(Config.dpiToPx(6.5f),Config.dpiToPx(6.5f),Config.dpiToPx(6.5f),Config.dpiToPx(6.5f));
        LinearLayout.LayoutParams books = new LinearLayout.LayoutParams(-2, -2);
        books.width=Config.dpiToPx(60.0f);
        books.gravity=Gravity.CENTER;
        linearLayout.addView(tvName,books);

        View vLine = new View(context);
        vLine.setBackgroundColor(color);
        LinearLayout.LayoutParams books2 = new LinearLayout.LayoutParams(-2, -1);
        // The width is 2 raw pixels, not dp, so the divider looks thinner on denser screens.
        books2.width=2;
        linearLayout.addView(vLine,books2);

        TextView tvDesc = new TextView(context);
        tvDesc.setTextColor(color);
        tvDesc.getPaint().setFakeBoldText(isTitle);
        tvDesc.setText(column2);
        tvDesc.setGravity(Gravity.CENTER);
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(textSize));
        tvDesc.setPadding(Config.dpiToPx(6.5f),Config.dpiToPx(6.5f),Config.dpiToPx(6.5f),Config.dpiToPx(6.5f));
        LinearLayout.LayoutParams books3 = new LinearLayout.LayoutParams(-1,-2);
        // MATCH_PARENT lets the description cell take the width left after the name cell and the
        // divider.
        books3.width=-1;
        books3.gravity=Gravity.CENTER;
        linearLayout.addView(tvDesc,books3);

        return linearLayout;
    }

    /**
     * Config.init runs before the builders, which call Config.dpiToPx and load drawables from
     * assets. createDialog must come before buildPrivacyView, because that method calls
     * dialog.setContentView.
     */
    private void initDialog(Context context,UerPrivacyEntry entry) {
        Config.init(context);
        createDialog(context);
        buildPrivacyView(context,entry);
        // The confirmation view is built now but not attached; only privacyView is the dialog
        // content at this point.
        this.disagreeView = buildDisagreeView(context);
    }

    private void createDialog(Context context) {
        dialog = FNDialog.getDialog(context);
        dialog.setOnDismissListener(new LieWangDismissListener(LieWangUserPrivacyTipDialog.this));
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.dimAmount= 0.3f;
    }

    private void buildPrivacyView(Context context, UerPrivacyEntry entry) {
        FrameLayout frameLayout=new FrameLayout(context);
        // Keeps the root of the main view so it can be reached again after the content is changed.
        privacyView=frameLayout;
        dialog.setContentView(frameLayout);

        // The content layout receives this instance along with the context.
        RelativeLayout relativeLayout=new LieWangContentLayout(this,context);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        // These are the same card dimensions as in buildDisagreeView, so switching between the two
        // views keeps the card the same size.
        layoutParams.width = Config.dpiToPx(320.0f);
        layoutParams.height = Config.dpiToPx(222.0f);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        relativeLayout.setBackgroundDrawable(Config.getDrawableFromFnAssetsDefaultFile("lw_user_privacy_bg.png"));
        frameLayout.addView(relativeLayout);

        TextView tvTitle=new TextView(context);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(-1, -2);
        tvParams.height=Config.dpiToPx(23.0f);
        tvParams.topMargin=Config.dpiToPx(32.0f);
        tvParams.leftMargin=Config.dpiToPx(40.0f);
        tvParams.rightMargin=Config.dpiToPx(40.0f);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Drawable tvBg = Config.getDrawableFromFnAssetsDefaultFile("lw_user_privacy_title_bg.png");
        tvTitle.setId(ID_TV_TOP);
        tvTitle.setBackgroundDrawable(tvBg);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(13.0f));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(0xFFFFFFFF);
        tvTitle.setText(entry.title);
        relativeLayout.addView(tvTitle,tvParams);

        //底部按钮布局
        LinearLayout bottomLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(-2, -2);
        bottomParams.height=Config.dpiToPx(30.0f);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The row is 30 dp tall and sits 30 dp above the bottom edge of the card.
        bottomParams.bottomMargin=Config.dpiToPx(30.0f);
        bottomLayout.setId(ID_LY_BOTTOM);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setPadding(0,0,0,0);
        relativeLayout.addView(bottomLayout,bottomParams);
        TextView disagreeBtn = new TextView(context);
        disagreeBtn.setTextColor(0xFF888888);
        disagreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(15.0f));
        Drawable disagreeBg = Config.getDrawableFromFnAssetsDefaultFile("lw_user_privacy_disagree_btn.png");
        disagreeBtn.setBackgroundDrawable(disagreeBg);
        disagreeBtn.setGravity(Gravity.CENTER);
        disagreeBtn.setPadding(0, 0, 0, 0);
        // The disagree button's listener receives this instance.
        disagreeBtn.setOnClickListener(new LieWangDisagreeClickListener(LieWangUserPrivacyTipDialog.this));
        LinearLayout.LayoutParams books = new LinearLayout.LayoutParams(-2, -2);
        books.height=Config.dpiToPx(30.0f);
        books.width=Config.dpiToPx(85.0f);
        // As in the confirmation view, two 85 dp buttons with a 45 dp gap are centred as a pair.
        books.rightMargin=Config.dpiToPx(45.0f);
        books.gravity=Gravity.CENTER_HORIZONTAL;
        bottomLayout.addView(disagreeBtn, books);

        TextView agreeBtn = new TextView(context);
        Drawable agreeBg = Config.getDrawableFromFnAssetsDefaultFile("lw_user_privacy_agree_btn.png");
        agreeBtn.setTextColor(0xFFFFFFFF);
        agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(15.0f));
        agreeBtn.setPadding(0, 0, 0, 0);
        agreeBtn.setBackgroundDrawable(agreeBg);
        // The agree button's listener also receives this instance.
        agreeBtn.setOnClickListener(new LieWangAcceptClickListener(LieWangUserPrivacyTipDialog.this));
        agreeBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams books2 = new LinearLayout.LayoutParams(-2, -2);
        books2.height=Config.dpiToPx(30.0f);
        books2.width=Config.dpiToPx(85.0f);
        books2.gravity=Gravity.CENTER_HORIZONTAL;
        bottomLayout.addView(agreeBtn, books2);


        // The scroll view is held between the title (BELOW) and the button row (ABOVE), with a 10
        // dp gap above the buttons. Long content scrolls inside the fixed 222 dp card instead of
        // pushing the buttons out of view.
        RelativeLayout.LayoutParams juType = new RelativeLayout.LayoutParams(-1, -1);
        juType.addRule(RelativeLayout.BELOW, ID_TV_TOP);
        juType.addRule(RelativeLayout.ABOVE, ID_LY_BOTTOM);
        juType.addRule(RelativeLayout.CENTER_HORIZONTAL);
        juType.bottomMargin=Config.dpiToPx(10.0f);
        ScrollView scrollView=new ScrollView(context);
        relativeLayout.addView(scrollView,juType);
        // The 40 dp side padding matches the title's 40 dp side margins, so the text lines up with
        // the title bar.
        scrollView.setPadding(Config.dpiToPx(40.0f),Config.dpiToPx(20.0f),Config.dpiToPx(40.0f),Config.dpiToPx(0.0f));
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(linearLayout);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(textSize));
        tv.setTextColor(textColor);
        tv.setGravity(Gravity.LEFT);
        // Each URLSpan from the HTML is swapped for a LieWangLinkSpan over the same range with the
        // same flags. Each link range is then painted in the opaque colour 0xFFCA8045.
        Spanned spannedContent = Html.fromHtml(entry.content);
        SpannableStringBuilder spannedStringBuilder = new SpannableStringBuilder(spannedContent);
        URLSpan[] spans = spannedStringBuilder.getSpans(0, spannedContent.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannedStringBuilder.getSpanStart(span);
            int end = spannedStringBuilder.getSpanEnd(span);
            int flag = spannedStringBuilder.getSpanFlags(span);
            LieWangLinkSpan customSpan = new LieWangLinkSpan(this, span, context);
            spannedStringBuilder.removeSpan(span);
            spannedStringBuilder.setSpan(customSpan, start, end, flag);
            spannedStringBuilder.setSpan(new ForegroundColorSpan(0xFFCA8045), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannedStringBuilder);
        // Without a LinkMovementMethod, the link spans would not receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout.LayoutParams books3 = new LinearLayout.LayoutParams(-2, -2);
        linearLayout.addView(tv, books3);
        // The table is built only when permissions is non-null and non-empty. The header row is
        // always added. A permission gets a row only when isMustDisplay or
        // isHasPermissionInManifest(context) is true, so if no permission passes, the table holds
        // only the header.
        if(entry.permissions != null && entry.permissions.size()>0) {
            TextView permissionTitle = new TextView(context);
            permissionTitle.getPaint().setFakeBoldText(true);
            permissionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(textSize));
            permissionTitle.setGravity(Gravity.CENTER);
            permissionTitle.setTextColor(textColor);
            permissionTitle.setText("权限说明");
            LinearLayout.LayoutParams books5 = new LinearLayout.LayoutParams(-2, -2);
            books5.bottomMargin=Config.dpiToPx(8.0f);
            books5.topMargin=Config.dpiToPx(12.0f);
            permissionTitle.setLayoutParams(books5);
            linearLayout.addView(permissionTitle);
            LinearLayout permissionLayout;
            // This single MATCH_PARENT-width params object is shared by every row and by the table
            // itself.
            LinearLayout.LayoutParams trParams = new LinearLayout.LayoutParams(-1,-2);
            permissionLayout = new LinearLayout(context);
            permissionLayout.setOrientation(LinearLayout.VERTICAL);
            permissionLayout.setBackgroundDrawable(createStrokeDrawable(1, textColor));
            permissionLayout.setPadding(1, 1, 1, 1);
            // The header row is drawn bold in the same colour as the data rows.
            permissionLayout.addView(buildPermissionRow(context, "权限", "权限用途", textColor, true), trParams);
            for (UerPrivacyEntry.SerPermission permission : entry.permissions) {
                if (permission.isMustDisplay() || permission.isHasPermissionInManifest(context)) {
                    permissionLayout.addView(buildPermissionRow(context, permission.name, permission.desc, textColor, false), trParams);
                }
            }
            // The table goes below the content text inside the scrolling column, so it scrolls
            // together with the text.
            linearLayout.addView(permissionLayout, trParams);
        }
    }
    @Override
    public void dismiss() {
        // Setting the field to null makes repeated dismiss calls do nothing and stops show from
        // reopening a dismissed dialog.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Replaces the listener passed to the constructor.
     */
    public void setUserPrivacyTipListener(UserPrivacyTipListener listener){
        this.listener = listener;
    }

    @Override
    public void show() {
        // Does nothing once dismiss has cleared the dialog.
        if(dialog != null){
            dialog.show();
        }
    }
}
