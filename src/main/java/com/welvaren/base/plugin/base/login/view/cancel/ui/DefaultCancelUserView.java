/*
 * Builds a two-stage account-cancellation dialog as a RelativeLayout subclass, with all child
 * views created in code. The constructor lays out the title, close icon, scrolling text, an
 * agreement checkbox with a clickable protocol link and a "next" button, then starts a countdown.
 * The timer, the checkbox listener and the button listener share the flags agreed,
 * countdownFinished and stage, and the button only acts once the countdown has ended and the box
 * is checked. The first accepted click calls switchToConfirmStage, which swaps the texts, shows
 * the account name and splits the bottom into confirm and cancel buttons. A second accepted click
 * reports onContinue to mListener, and close or cancel reports onClose.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.SpanFormatter;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.WebPayDialog;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.utils.Ut;

public class DefaultCancelUserView extends BaseCancelUserView {
    private ScrollView contentScrollView;
    private TextView agreementContentText;
    private CheckBox agreeCheckBox;
    private TextView agreementLinkText;
    private TextView accountTipText;
    private TextView accountNameText;
    private IconTextButton nextButton;
    private IconTextButton cancelButton;

    /**
     * Reused scratch object: each child gets a fresh RelativeLayout.LayoutParams assigned here
     * before addView, so no two views share one instance.
     */
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Set only by the checkbox listener; together with countdownFinished it decides whether the
     * next button responds and, in stage 0, whether it shows the active gradient.
     */
    private boolean agreed = false;
    /**
     * Becomes true once, in the timer's onFinish, and is never reset, so the wait applies only
     * before the first stage.
     */
    private boolean countdownFinished = false;

    // 0: agreement page, 1: confirm conditions page
    private int stage = 0;

    /**
     * Counts down 15300 ms in 1000 ms steps. Ticks near 15300, 14300, 13300 ms divide to 15, 14,
     * 13, which lines up with the "(15s)" label the constructor sets before start().
     */
    private CountDownTimer countDownTimer = new CountDownTimer(15300,1000)
    {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies to millisUntilFinished before the division, so the integer division
            // truncates, for example 9300 / 1000 = 9.
            nextButton.setText(BaseLanguageUtils.getValue("下一步") + "(" + ((int)millisUntilFinished / 1000) + "s)");
        }

        @Override
        public void onFinish() {
            // Whichever of the two conditions is met last applies the active look: here, if the
            // box was already ticked, the gradient is set at once; otherwise the checkbox listener
            // sets it later.
            countdownFinished = true;
            nextButton.setText(BaseLanguageUtils.getValue("下一步"));
            nextButton.openPressedEffect(true);
            if(agreed){
                nextButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sPrimaryBtnMainBgColor,
                        ColorConfig.sPrimaryBtnSubBgColor, ColorConfig.sPrimaryBtnStrokeColor,
                        DensityUtil.dp2px(getContext(), 1), DensityUtil.dp2px(getContext(), 16)));
            }
        }
    };

    /**
     * Children are linked by the fixed ids 10001 to 10006 through RelativeLayout rules, so
     * changing an id means updating every BELOW or ALIGN rule that names it.
     */
    public DefaultCancelUserView(final Context context) {
        super(context);
        // Fixed 312 dp width and 12 dp padding on each side leave 288 dp for the content, which
        // the stage-1 button widths are sized to fit.
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context,312),ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(DensityUtil.dp2px(context,12),DensityUtil.dp2px(context,12),DensityUtil.dp2px(context,12),DensityUtil.dp2px(context,12));
        UiUtils.setRadiusRectangle(this,ColorConfig.sRegularBgColor,DensityUtil.dp2px(context,10));

        TextView titleText = new TextView(context);
        titleText.setId(10001);
        titleText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,12));
        titleText.setText(BaseLanguageUtils.getValue("註銷賬號"));
        UiUtils.setTextBold(titleText);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(titleText,layoutParams);

        ImageView close = new ImageView(context);
        close.setImageDrawable(BaseResourceUtils.getDrawable("icon_close.png"));
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context,12),DensityUtil.dp2px(context,12));
        // Aligning both top and bottom to the title vertically centres the 12 dp close icon on the
        // title line.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP,10001);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(close,layoutParams);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled and dropped before closing so that onTick and onFinish
                // stop updating the button once the dialog is gone; the null check covers a timer
                // already cleared by an accepted next click.
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if(mListener != null) mListener.onClose();
            }
        });

        accountTipText = new TextView(context);
        accountTipText.setId(10002);
        accountTipText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        accountTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,10));
        accountTipText.setText(BaseLanguageUtils.getValue("帳號註銷協議"));
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW,10001);
        // Arabic is matched case-insensitively here and the text is pinned to the right edge;
        // every other language is left-aligned.
        if("ar".equalsIgnoreCase(Language.getCurrentLanguage())){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        layoutParams.topMargin = DensityUtil.dp2px(context,8);
        addView(accountTipText,layoutParams);

        accountNameText = new TextView(context);
        accountNameText.setId(10003);
        accountNameText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        accountNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,10));
        // The username is read once at construction, so the label shows the user logged in when
        // the dialog is built; the view stays GONE until the confirm stage.
        accountNameText.setText(String.format(BaseLanguageUtils.getValue("帳號：%s"),BaseLoginAdapterImpl.getInstance().getUserInfo().username));
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW,10002);
        if("ar".equalsIgnoreCase(Language.getCurrentLanguage())){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        layoutParams.topMargin = DensityUtil.dp2px(context,8);
        addView(accountNameText,layoutParams);
        accountNameText.setVisibility(View.GONE);

        contentScrollView = new ScrollView(context);
        contentScrollView.setId(10004);
        UiUtils.setRadiusRectangle(contentScrollView,ColorConfig.sSpecialBgColor,DensityUtil.dp2px(context,8));
        // The scroll area has a fixed height of 112 dp, so longer agreement text scrolls inside it
        // instead of growing the dialog.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(context,112));
        // Anchoring below 10003 places the scroll area under the account-name row once that row
        // becomes visible in stage 1.
        layoutParams.addRule(RelativeLayout.BELOW,10003);
        layoutParams.topMargin = DensityUtil.dp2px(context,8);
        addView(contentScrollView,layoutParams);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        contentScrollView.addView(linearLayout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));

        agreementContentText = new TextView(context);
        agreementContentText.setPadding(DensityUtil.dp2px(context,8),DensityUtil.dp2px(context,8),DensityUtil.dp2px(context,8),DensityUtil.dp2px(context,8));
        agreementContentText.setLineSpacing(4,1);
        agreementContentText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        agreementContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,10));
        agreementContentText.setText(BaseLanguageUtils.getValue("尊敬的用戶，在您正式開始下一步有關本遊戲的遊戲帳號註銷流程前，請務必先詳細閱讀並同意《帳號註銷協議》(以下簡稱“本協議”)\n" +
                "我們在此特別提醒您，完成帳號註銷流程後：\n" +
                "1. 您將無法再以該帳號登入和使用本遊戲及服務（我們品牌下的所有遊戲將會受到相同影響）\n" +
                "2. 您帳號下的全部數據和權益將被清除，且無法找回\n\n" +
                "如您成功提交帳號註銷申請，我們將從您提交帳號註銷次日起，為您保留該帳號15日。在此期內，我們暫時不會刪除或匿名化處理該帳號的相關資訊(如您的好友仍可見您的頭像、暱稱等帳號資訊)。如果您在此期間，使用該帳號登入和使用本遊戲，將視為您撤銷該帳號註銷申請。\n\n" +
                "有關遊戲帳號註銷的其他詳細規則及注意事項請點擊查看《帳號註銷協議》\n"));
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpc.gravity = Gravity.CENTER;
        linearLayout.addView(agreementContentText,lpc);

        agreeCheckBox = new CheckBox(context);
        agreeCheckBox.setId(10005);
        // The default check mark is removed and the checked and unchecked images are supplied
        // through the background selector instead.
        agreeCheckBox.setButtonDrawable(null);
        agreeCheckBox.setBackground(UiUtils.getCheckBoxSelector(BaseResourceUtils.getDrawable("login_btn_checked.png"),
                BaseResourceUtils.getDrawable("login_btn_unchecked.png")));
        agreeCheckBox.setChecked(false);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    agreed = true;
                    // Restyling is limited to stage 0 because stage 1 gives the button its own
                    // fixed confirm styling in switchToConfirmStage, which the checkbox must not
                    // overwrite.
                    if(countdownFinished && stage == 0){
                        nextButton.openPressedEffect(true);
                        nextButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sPrimaryBtnMainBgColor,
                                ColorConfig.sPrimaryBtnSubBgColor, ColorConfig.sPrimaryBtnStrokeColor,
                                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
                    }
                } else {
                    agreed = false;
                    if(countdownFinished && stage == 0){
                        nextButton.openPressedEffect(false);
                        nextButton.setBackgroundColorWithRadius(ColorConfig.sPrimaryBtnMainBgTranslucentColor,DensityUtil.dp2px(context,16));
                    }
                }
            }
        });

        agreementLinkText = new TextView(context);
        agreementLinkText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        agreementLinkText.setId(10006);
        // LinkMovementMethod is required for the ClickableSpan inside this text to receive taps;
        // the transparent highlight colour stops the tapped range from being tinted.
        agreementLinkText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementLinkText.setHighlightColor(Color.parseColor("#00000000"));

        // Russian text gets a 9 dp size instead of 10 dp.
        if("ru".equals(Language.getCurrentLanguage())){
            agreementLinkText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,9));
        } else {
            agreementLinkText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,10));
        }
        agreementLinkText.setLineSpacing(0,1.3f);
        if("ar".equals(Language.getCurrentLanguage())){
            agreementLinkText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            agreementLinkText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        SpannableString readText = new SpannableString(BaseLanguageUtils.getValue("《帳號註銷協議》"));
        readText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String cancelUserProtocolUrl = ApiEndpoints.sCancelUserProtocolUrl;
                // A non-empty URL in the local config overrides the endpoint default; an empty or
                // missing one falls back to ApiEndpoints.
                if (!Ut.isStringEmpty(WelvarenLocalConfig.sCancelUserProtocolUrl)) {
                    cancelUserProtocolUrl = WelvarenLocalConfig.sCancelUserProtocolUrl;
                }
                WebPayDialog webPageDialog = new WebPayDialog(context, cancelUserProtocolUrl, null);
                webPageDialog.show3("");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling, then recolours the link and removes its
                // underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
                ds.setUnderlineText(false);
            }
        }, 0, readText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The eight leading spaces leave room for the 14 dp checkbox, which is placed at the same
        // spot (below 10004, same edge, same 12 dp top margin) and overlaps the start of this
        // text. The localized template's %s is filled with readText by SpanFormatter.format.
        CharSequence pairedText = SpanFormatter.format("        " +
                BaseLanguageUtils.getValue("我已詳細閱讀並同意%s") ,readText);
        agreementLinkText.setText(pairedText);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW,10004);
        if("ar".equals(Language.getCurrentLanguage())){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        layoutParams.topMargin = DensityUtil.dp2px(context,12);
        addView(agreementLinkText,layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context,14),DensityUtil.dp2px(context,14));
        layoutParams.addRule(RelativeLayout.BELOW,10004);
        if("ar".equals(Language.getCurrentLanguage())){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        layoutParams.topMargin = DensityUtil.dp2px(context,12);
        addView(agreeCheckBox,layoutParams);

        nextButton = new IconTextButton(context);
        // The button starts without a pressed effect and with the translucent background, that is,
        // looking inactive, until both the timer and the checkbox allow it.
        nextButton.openPressedEffect(false);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,12));
        nextButton.setIconLeftMargin(0);
        nextButton.setTextLeftMargin(0);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextBold();
        nextButton.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        nextButton.setBackgroundColorWithRadius(ColorConfig.sPrimaryBtnMainBgTranslucentColor,DensityUtil.dp2px(context,16));
        nextButton.setText(BaseLanguageUtils.getValue("下一步") + "(15s)");
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during the countdown are ignored silently; after it, an unchecked box
                // only shows a toast whose wording depends on the stage.
                if(!countdownFinished) return;
                if(!agreed){
                    if(stage == 0){
                        Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請先詳細閱讀並同意《帳號註銷協議》"));
                    } else {
                        Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請先確認滿足上述條件"));
                    }
                    return;
                }
                // Cancelling here also covers the stage-1 click, where the timer is usually
                // already null because it was cleared on the stage-0 click.
                if(countDownTimer != null){
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Stage 0 advances to the confirmation page; stage 1 hands control to the
                // listener, which must carry out the cancellation.
                if(stage == 0){
                    switchToConfirmStage(context);
                } else {
                    if(mListener != null) mListener.onContinue();
                }
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context,192),DensityUtil.dp2px(context,36));
        layoutParams.addRule(RelativeLayout.BELOW,10006);
        // Stage-0 layout: a single 192 dp button below the link text, with rules on both parent
        // edges.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dp2px(context,20);
        layoutParams.bottomMargin = DensityUtil.dp2px(context,2);
        addView(nextButton,layoutParams);

        countDownTimer.start();
    }

    /**
     * Called only from the next-button listener after the countdown has finished and the box was
     * checked.
     */
    private void switchToConfirmStage(Context context){
        // stage must change before setChecked(false) below: that uncheck fires the listener with
        // agreed already true, and with stage already 1 the listener clears agreed without
        // reapplying the stage-0 translucent style.
        stage = 1;
        agreementContentText.setText(BaseLanguageUtils.getValue("尊敬的用戶，您好！\n\n" +
                "親愛的玩家，我們對您的註銷深表遺憾。為保證您的帳號和財產安全，請在您提交的註銷申請生效前，確認您已滿足以下條件，我們的團隊也有權視情況進行驗證：\n" +
                "1. 帳號正常使用中，無安全風險；\n" +
                "2. 遊戲收益已結清或得到妥善處理，若未處理，視為您自願放棄該等遊戲收益；\n" +
                "3. 帳號號無未完成狀態訂單，包括儲值遊戲代幣，購買其他遊戲虛擬道具等；\n" +
                "4. 帳號無任何糾紛，包括檢舉、被檢舉、仲裁、訴訟等糾紛。\n"));
        // Clearing the box forces the user to tick it again for the new conditions text before
        // confirm works.
        agreeCheckBox.setChecked(false);
        // Plain text replaces the spannable, so the protocol link is gone in this stage while the
        // eight-space indent still leaves room for the checkbox.
        agreementLinkText.setText("        " + BaseLanguageUtils.getValue("我已滿足上述所有條件"));
        accountNameText.setVisibility(View.VISIBLE);
        nextButton.setText(BaseLanguageUtils.getValue("確認"));
        nextButton.setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
        // From here the confirm button keeps this fixed look whatever the checkbox state, since
        // the listener only restyles in stage 0.
        nextButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogNegativeBtnColorDeep,
                ColorConfig.sDialogNegativeBtnColorLight, ColorConfig.sDialogNegativeBtnStrokeColor,
                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        // Two 136 dp buttons with 1 dp outer margins take 274 of the 288 dp content width, leaving
        // a 14 dp gap between them.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context,136),DensityUtil.dp2px(context,36));
        layoutParams.addRule(RelativeLayout.BELOW,10006);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dp2px(context,12);
        layoutParams.leftMargin = DensityUtil.dp2px(context,1);
        layoutParams.bottomMargin = DensityUtil.dp2px(context,2);
        // Replacing the layout params of an already added child moves it into the left slot
        // without removing it.
        nextButton.setLayoutParams(layoutParams);

        // The cancel button exists only in stage 1; it is created here rather than in the
        // constructor, so it is never added twice.
        cancelButton = new IconTextButton(context);
        cancelButton.openPressedEffect(false);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,DensityUtil.dp2px(context,12));
        cancelButton.setIconLeftMargin(0);
        cancelButton.setTextLeftMargin(0);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextBold();
        cancelButton.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        cancelButton.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogPositiveBtnColorDeep,
                ColorConfig.sDialogPositiveBtnColorLight, ColorConfig.sDialogPositiveBtnStrokeColor,
                DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        cancelButton.setText(BaseLanguageUtils.getValue("取消"));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the close icon, this does not touch the timer, which an accepted next
                // click has already cancelled and cleared before stage 1 is reached.
                if(mListener != null) mListener.onClose();
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context,136),DensityUtil.dp2px(context,36));
        layoutParams.addRule(RelativeLayout.BELOW,10006);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dp2px(context,12);
        layoutParams.rightMargin = DensityUtil.dp2px(context,1);
        layoutParams.bottomMargin = DensityUtil.dp2px(context,2);
        addView(cancelButton,layoutParams);
    }
}
