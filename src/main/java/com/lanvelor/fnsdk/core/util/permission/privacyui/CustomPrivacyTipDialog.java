/*
 * Builds an Android dialog that shows a privacy notice. Its layouts and view ids are looked up by
 * resource name at runtime, and a numeric variant suffix picks the layout file. The constructor
 * prepares the dialog, dims the window behind it, and fills the main view: the title, the HTML
 * content with each link span swapped for a CustomPrivacyLinkSpan, and the reject and accept
 * buttons. Each button listener receives this instance. The reject path can call
 * showRejectConfirmView, which replaces the content of the same dialog with a confirmation view.
 * After dismiss the dialog reference is null, so later show and dismiss calls do nothing.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.util.component.Config;
import com.lanvelor.fnsdk.core.util.component.FNDialog;
import com.lanvelor.fnsdk.core.util.permission.UerPrivacyEntry;

public class CustomPrivacyTipDialog implements UserPrivacyShowInterface{
    private Dialog dialog;
    /**
     * Package-private, unlike the fields marked private, so the listener and span classes in this
     * package can read it directly.
     */
    UserPrivacyTipListener listener;
    UerPrivacyEntry entry;
    private int variant;
    private Context context;
    long createdTime;
    /**
     * Appends "_" and iID to the name only when withSuffix is true, so "fnsdk_privacy_dialog" with
     * iID 2 becomes "fnsdk_privacy_dialog_2". getIdentifier searches the app's own package and
     * returns 0 when no resource has that name and type.
     */
    private int getResourceId(Context context, String name, String defType, boolean withSuffix, int iID) {
        if (withSuffix){
            name = name+"_"+iID;
        }
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public CustomPrivacyTipDialog(Context context, int iVARIANT, UerPrivacyEntry entry, UserPrivacyTipListener listener) {
        this.listener = listener;
        this.context = context;
        this.variant = iVARIANT;
        this.entry = entry;
        // Building everything in the constructor means the dialog and its views already exist
        // before show is called.
        initDialog(context,iVARIANT, entry);
    }

    private void initDialog(Context context,int variant, UerPrivacyEntry entry) {
        Config.init(context);
        setupDialog(context);
        buildPrivacyView(context,variant, entry);
    }

    private void setupDialog(Context context) {
            dialog = FNDialog.getDialog(context);
            // The dismiss listener gets this instance, so it can reach the fields and listener of
            // this dialog.
            dialog.setOnDismissListener(new CustomDismissListener(this));
            android.view.WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Changes the window's attribute object in place, giving a dim amount of 0.3 behind
            // the dialog.
            attributes.dimAmount= 0.3f;
        }
    /**
     * 构建隐私tip视图
     * */
     final void buildPrivacyView(final Context context,final int variant, UerPrivacyEntry entry) {
         // Only the layout lookup adds the variant suffix; every view id below is looked up
         // without it, so each variant layout must use the same view id names.
         int LAYOUT = getResourceId(context, "fnsdk_privacy_dialog", "layout", true, variant);
         dialog.setContentView(LAYOUT);
         int TV_TITLE = getResourceId(context, "fnsdk_privacy_tv_title", "id", false, variant);
         TextView textViewTitle = (TextView) dialog.findViewById(TV_TITLE);
         textViewTitle.setText(entry.title);
         int TV_CONTENT = getResourceId(context, "fnsdk_privacy_tv_content", "id", false, variant);
         TextView textViewContent = (TextView) dialog.findViewById(TV_CONTENT);
         // Html.fromHtml turns anchor tags in entry.content into URLSpan ranges, which the loop
         // below finds.
         Spanned spannedContent = Html.fromHtml(entry.content);
         SpannableStringBuilder spannedStringBuilder = new SpannableStringBuilder(spannedContent);
         // The builder copies spannedContent, so spannedContent.length() also covers the whole
         // builder.
         URLSpan[] spans = spannedStringBuilder.getSpans(0, spannedContent.length(), URLSpan.class);
         for (URLSpan span : spans) {
             int start = spannedStringBuilder.getSpanStart(span);
             int end = spannedStringBuilder.getSpanEnd(span);
             int flag = spannedStringBuilder.getSpanFlags(span);
             CustomPrivacyLinkSpan customSpan = new CustomPrivacyLinkSpan(this, span, context);
             // The original span is removed and the custom span is placed over the same start and
             // end with the same flags, so only the click handling changes. The added colour span
             // paints each link range in the opaque colour 0xFF3F4E5C.
             spannedStringBuilder.removeSpan(span);
             spannedStringBuilder.setSpan(customSpan, start, end, flag);
             spannedStringBuilder.setSpan(new ForegroundColorSpan(0xFF3F4E5C), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         }

         textViewContent.setText(spannedStringBuilder);
         // Spans receive taps only when a LinkMovementMethod is set; the transparent highlight
         // hides the default background shown on a pressed link.
         textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
         textViewContent.setHighlightColor(Color.TRANSPARENT);
         int BTN_REJECT = getResourceId(context, "fnsdk_privacy_btn_reject", "id", false, variant);
         View br = dialog.findViewById(BTN_REJECT);
         // The reject listener receives the context and the variant, the same two arguments that
         // showRejectConfirmView needs to rebuild the view.
         br.setOnClickListener(new CustomDisagreeClickListener(this, context, variant));
         int BTN_ACCEPT = getResourceId(context, "fnsdk_privacy_btn_accept", "id", false, variant);
         View ba = dialog.findViewById(BTN_ACCEPT);
         ba.setOnClickListener(new CustomAgreeClickListener(this));
     }

    /**
     * 构建不同意后的二次提示视图
     * */
     final void showRejectConfirmView(final Context context,final int variant) {
         // setContentView on the existing dialog replaces the privacy view, and the old buttons go
         // with it; this view's layout also takes the variant suffix.
         int LAYOUT = getResourceId(context, "fnsdk_privacy_dialog_disagree_tip_view", "layout", true, variant);
         dialog.setContentView(LAYOUT);
         int TV_TITLE = getResourceId(context, "fnsdk_privacy_disagree_view_tv_title", "id", false, variant);
         ((TextView) dialog.findViewById(TV_TITLE)).setText("温馨提示");
         int TV_CONTENT = getResourceId(context, "fnsdk_privacy_disagree_view_tv_content", "id", false, variant);
         ((TextView) dialog.findViewById(TV_CONTENT)).setText("是否确认拒绝？拒绝后将无法继续游戏。");
         int BTN_REJECT = getResourceId(context, "fnsdk_privacy_disagree_view_btn_reject", "id", false, variant);
         Button br = (Button) dialog.findViewById(BTN_REJECT);
         br.setText("我要拒绝");
         // The exit and wait listeners both receive this instance. The wait listener also gets the
         // context and variant it needs to build a view again.
         br.setOnClickListener(new CustomExitClickListener(this));
         int BTN_ACCEPT = getResourceId(context, "fnsdk_privacy_disagree_view_btn_accept", "id", false, variant);
         Button ba = (Button) dialog.findViewById(BTN_ACCEPT);
         ba.setText("我再想想");
         ba.setOnClickListener(new CustomWaitClickListener(this, context,variant));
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


    @Override
    public void show() {
        if(dialog != null){
            dialog.show();
        }
    }
}
