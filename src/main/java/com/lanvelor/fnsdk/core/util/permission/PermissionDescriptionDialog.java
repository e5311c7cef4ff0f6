/*
 * Builds and owns a modal dialog that explains one requested permission, showing its name and
 * purpose in bold inside a fixed-size card with a title bar, a scrolling text area and a button
 * row. The constructor does everything in order: it stores the listener, initialises Config (used
 * for every dp size and asset drawable below), creates the dialog, then fills its content view.
 * Clicks and dismissal go to helper listener classes that receive this instance, and dismissDialog
 * drops the dialog reference so show does nothing afterwards.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.component.FNDialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class PermissionDescriptionDialog {
    private Dialog dialog;
    /**
     * Stored from the constructor argument; package-visible, so other classes in this package can
     * read it.
     */
    PermissionDescriptionListener descriptionListener;
    /**
     * Body text size in dp, converted to pixels through Config.dpiToPx when applied.
     */
    int contentTextSize = 11;
    /**
     * Opaque grey in ARGB for the body text.
     */
    int contentTextColor = 0xFF858585;
    
    public PermissionDescriptionDialog(final Context context ,UerPrivacyEntry.SerPermission permission,PermissionDescriptionListener pDesListener){
        descriptionListener = pDesListener;
        Config.init(context);
        setupDialog(context);
        buildLayout(context, permission);
    }
    
    private SpannableStringBuilder buildPermissionText(UerPrivacyEntry.SerPermission permission) {
        SpannableStringBuilder message = new SpannableStringBuilder();
        // Fixed intro sentence followed by the label placed before the permission name; the two
        // line breaks leave a blank line between them.
        SpannableStringBuilder title = new SpannableStringBuilder("为了更好地为您服务，我们将询问您是否同意我们获取以下权限：\n\n权限： ");
        message.append(title);

        SpannableStringBuilder permissionStr = new SpannableStringBuilder(permission.name);
        // INCLUSIVE_EXCLUSIVE means text appended after the name is not covered, so the following
        // label stays regular weight and only the name is bold.
        permissionStr.setSpan(new StyleSpan(Typeface.BOLD), 0, permissionStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        message.append(permissionStr);

        message.append("\n\n用途： ");

        SpannableStringBuilder descStr = new SpannableStringBuilder(permission.desc);
        // Same bold span over the whole description, which is the last text in the message.
        descStr.setSpan(new StyleSpan(Typeface.BOLD), 0, descStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        message.append(descStr);
        return message;
    }
    
    public void show() {
        if(dialog != null){
            dialog.show();
        }
    }
    
    /**
     * Clearing the field makes repeated calls, and any later show call, no-ops.
     */
    final void dismissDialog() {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
    
    private void setupDialog(Context context) {
        // The returned dialog and its window are used right away, so FNDialog must return a dialog
        // that already has a window.
        dialog = FNDialog.getDialog(context);

        dialog.setOnDismissListener(new DescriptionDismissListener(this));

        WindowManager.LayoutParams lyParams = dialog.getWindow().getAttributes();
        // Dims the content behind the dialog to 30 percent.
        lyParams.dimAmount = 0.3f;
    }

    private void buildLayout(final Context context, UerPrivacyEntry.SerPermission permission) {
        FrameLayout frameLayout = new FrameLayout(context);
        dialog.setContentView(frameLayout);

        // Card of 292 by 216 dp centred in the full-size frame; the explicit width and height
        // replace the MATCH_PARENT values given to the constructor.
        RelativeLayout rlContent = new DescriptionContentLayout(this, context);
        LayoutParams lyParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lyParams.gravity = Gravity.CENTER;
        lyParams.width = Config.dpiToPx(292);
        lyParams.height =  Config.dpiToPx(216);
        rlContent.setLayoutParams(lyParams);
        rlContent.setGravity(Gravity.CENTER_HORIZONTAL);

        frameLayout.addView(rlContent);

        TextView titleView = new TextView(context);

        RelativeLayout.LayoutParams bvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bvParams.height = Config.dpiToPx(35);
        bvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        Drawable toptitleBg = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_title_bg.png");
        // Fixed id so the body layout below can anchor to the title with BELOW.
        titleView.setId(0x05008001);
        titleView.setBackgroundDrawable(toptitleBg);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setText("温馨提示");

        rlContent.addView(titleView, bvParams);

        RelativeLayout bottomlayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams bottomelayoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Places the body under the 35 dp title, filling the rest of the card.
        bottomelayoutparams.addRule(RelativeLayout.BELOW, 0x05008001);

        rlContent.addView(bottomlayout, bottomelayoutparams);
        Drawable drawable = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_bg.png");
        bottomlayout.setBackgroundDrawable(drawable);

        RelativeLayout.LayoutParams scrollViewlayoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Anchors the scroll view above the button row by id; RelativeLayout resolves ids at
        // layout time, so adding the row later works, and long text scrolls instead of covering
        // the buttons.
        scrollViewlayoutparams.addRule(RelativeLayout.ABOVE, 0x05008002);
        scrollViewlayoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scrollViewlayoutparams.bottomMargin = Config.dpiToPx(10);

        ScrollView scrollView = new ScrollView(context);
        bottomlayout.addView(scrollView, scrollViewlayoutparams);
        int paddingValue = Config.dpiToPx(25);
        // 25 dp padding on the top and sides and none at the bottom, where the 10 dp layout margin
        // already separates it from the buttons.
        scrollView.setPadding(paddingValue, paddingValue, paddingValue, Config.dpiToPx(0));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(ll);

        TextView text = new TextView(context);
        // Size is set in pixels from 11 dp, so it does not follow the user's font scale setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(contentTextSize));
        text.setTextColor(contentTextColor);
        text.setGravity(Gravity.LEFT);

        text.setText(buildPermissionText(permission));
        // Lets the text view react to link spans and touch movement; the message built here
        // carries only bold spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout.LayoutParams userprivcyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        userprivcyLayoutParams.bottomMargin = Config.dpiToPx(12);
        ll.addView(text, userprivcyLayoutParams);



        //按钮
        LinearLayout buttonLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams buttonlayoutparams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        buttonlayoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonlayoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Width widened to fill the body, inset 20 dp from each side and from the bottom.
        buttonlayoutparams.width = LayoutParams.MATCH_PARENT;
        buttonlayoutparams.height = LayoutParams.WRAP_CONTENT;
        buttonlayoutparams.bottomMargin = Config.dpiToPx(20);
        buttonlayoutparams.rightMargin = Config.dpiToPx(20);
        buttonlayoutparams.leftMargin = Config.dpiToPx(20);
        // The id that the scroll view's ABOVE rule refers to.
        buttonLayout.setId(0x05008002);

        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomlayout.addView(buttonLayout, buttonlayoutparams);

        TextView exit = new TextView(context);
        exit.setTextColor(0xff888888);
        exit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        Drawable buttonBg = Config.getDrawableFromFnAssetsDefaultFile("fn_little_user_privacy_disagree_btn.png");
        exit.setBackgroundDrawable(buttonBg);
        exit.setGravity(Gravity.CENTER);
        exit.setPadding(0,0,0,0);
        exit.setOnClickListener(new DescriptionExitClickListener(this));
        LinearLayout.LayoutParams exitlayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                WRAP_CONTENT);
        exitlayoutparams.height = Config.dpiToPx(30);
        exitlayoutparams.width = Config.dpiToPx(80);
        exitlayoutparams.rightMargin = Config.dpiToPx(55);
        exitlayoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayout.addView(exit, exitlayoutparams);
        // Added but set to GONE, so it takes no space and the continue button alone fills the row
        // with its MATCH_PARENT width.
        exit.setVisibility(View.GONE);


        TextView agree = new TextView(context);
        // Left-to-right gradient between two gold tones with 3 dp corners, drawn behind the
        // continue button.
        GradientDrawable drawableTitle = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0xFFE0B684, 0xFFFEECA0 });
        drawableTitle.setCornerRadius(Config.dpiToPx(3));
        agree.setTextColor(0xFFFFFFFF);
        agree.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        agree.setPadding(0,0,0,0);
        agree.setBackgroundDrawable(drawableTitle);
        agree.setOnClickListener(new DescriptionAgreeClickListener(this));
        agree.setText("继续");
        agree.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams agreelayoutparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WRAP_CONTENT);
        agreelayoutparams.height = Config.dpiToPx(30);
        agreelayoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayout.addView(agree, agreelayoutparams);
    }
    
    /**
     * Caller-supplied callback with one method taking no arguments, stored in descriptionListener.
     */
    public interface PermissionDescriptionListener{
        public void onClickAgree();
    }
}
