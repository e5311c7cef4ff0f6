/*
 * Builds an account-cancellation dialog in code and runs it in two stages. Stage 0 shows the
 * agreement text and a protocol checkbox, and holds the confirm button inactive for a 15-second
 * countdown. Stage 1, entered through showSecondConfirmView, swaps in a list of conditions, resets
 * the checkbox, shows the user name and splits the bottom into confirm and cancel buttons. The
 * confirm click handler, the checkbox listener and the timer share three fields:
 * mIsCountDownFinish, mIsAgreeProtocol and mCurrentViewStatus. Together these decide when the
 * button responds and how it is styled. Results go out through the inherited mListener as onClose
 * or onContinue.
 */
package com.welvaren.customui.universal.cancel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.view.cancel.ui.BaseCancelUserView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.SpanFormatter;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.utils.Ut;

/**
 * 账号注销view
 */
public class UniversalCancelUserView extends BaseCancelUserView {
    /**
     * The centered panel that holds every child view below. Its padding leaves an inner width of
     * 320 - 16 - 16 = 288dp.
     */
    private RelativeLayout mLayoutContent;
    /**
     * Scratch layout params, rebuilt before each addView or setLayoutParams call, so a value only
     * matters to the step that just set it.
     */
    private RelativeLayout.LayoutParams mParams;
    private TextView mTvHint;
    private TextView mTvUserName;
    private ScrollView mSvContent;
    private CheckBox mCbCheckProtocol;
    private TextView mTvProtocol;
    private TextView mTvContent;
    /**
     * Mirrors the checkbox state. The checkbox listener keeps it in sync, so it drops back to
     * false when showSecondConfirmView unchecks the box.
     */
    private boolean mIsAgreeProtocol = false;
    /**
     * Set once by the timer's onFinish and never cleared, so stage 1 does not wait through a
     * second countdown.
     */
    private boolean mIsCountDownFinish = false;
    private IconTextButton mBtnConfirm;
    private IconTextButton mBtnCancel;
    /**
     * 0 means the agreement stage and 1 means the conditions stage. Only showSecondConfirmView
     * sets it to 1, and the click handler and checkbox listener both branch on it.
     */
    private int mCurrentViewStatus = 0;

    /**
     * These ids exist so RelativeLayout rules such as BELOW, ABOVE and ALIGN_TOP can anchor
     * children to each other. They only need to be unique within mLayoutContent.
     */
    private static final int ID_TV_TITLE = 10001;
    private static final int ID_TV_HINT = 10002;
    private static final int ID_TV_USER_NAME = 10003;
    private static final int ID_SV_CONTENT = 10004;
    private static final int ID_CB_PROTOCOL = 10005;
    private static final int ID_TV_PROTOCOL = 10006;
    private static final int ID_BTN_CONFIRM = 10007;
    private static final int ID_BTN_CANCEL = 10008;

    /**
     * These sizes are in dp and are passed through DensityUtil.dp2px before use.
     */
    private static final int LAYOUT_WIDTH = 312;
    private static final int BTN_WIDTH = 192;
    private static final int BTN_WIDTH2 = 136;
    private static final int BTN_HEIGHT = 36;
    private static final int SV_HEIGHT = 112;
    public UniversalCancelUserView(final Context context) {
        super(context);
        // The outer view takes the unified login dimensions. If no region-specific bg_view.png is
        // found, it gets no background of its own.
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context,UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                DensityUtil.dp2px(context, UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT)));//初始化View

        Drawable bgView = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_view.png");
        if (bgView != null) {
            setBackground(bgView);
        }

        mLayoutContent = new RelativeLayout(context);
        // When there is no bg_center.png, the panel falls back to a 10dp rounded rectangle in the
        // regular background color.
        Drawable bgCenter = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_center.png");
        if (bgCenter != null) {
            mLayoutContent.setBackground(bgCenter);
        } else {
            UiUtils.setRadiusRectangle(mLayoutContent, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10));
        }
        mParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 320), DensityUtil.dp2px(context, 260));
        mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(mLayoutContent, mParams);
        mLayoutContent.setPadding(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 8),
                DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 6));
        TextView tvTitle = new TextView(context);
        tvTitle.setId(ID_TV_TITLE);
        tvTitle.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        tvTitle.setText(BaseLanguageUtils.getValue("註銷賬號"));
        UiUtils.setTextBold(tvTitle);
        mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayoutContent.addView(tvTitle, mParams);

        ImageView ivClose = new ImageView(context);
        ivClose.setImageDrawable(BaseResourceUtils.getDrawable("icon_close.png"));
        mParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 12));
        // Aligning the 12dp icon to both the top and bottom of the title keeps it level with the
        // title row at the right edge.
        mParams.addRule(RelativeLayout.ALIGN_TOP, ID_TV_TITLE);
        mParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_TV_TITLE);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLayoutContent.addView(ivClose, mParams);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled and nulled before closing so no later tick writes to a
                // dismissed button. The null check is needed because the confirm handler may
                // already have cancelled it.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        mTvHint = new TextView(context);
        mTvHint.setId(ID_TV_HINT);
        mTvHint.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
        mTvHint.setText(BaseLanguageUtils.getValue("帳號註銷協議"));
        mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        // Arabic aligns text to the right edge. Every other language aligns to the left.
        if ("ar".equalsIgnoreCase(Language.getCurrentLanguage())) {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mParams.topMargin = DensityUtil.dp2px(context, 8);
        mLayoutContent.addView(mTvHint, mParams);

        mTvUserName = new TextView(context);
        mTvUserName.setId(ID_TV_USER_NAME);
        mTvUserName.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
        mTvUserName.setText(String.format(BaseLanguageUtils.getValue("帳號：%s"), CustomUiManager.getStringData("user_name")));
        mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        if ("ar".equalsIgnoreCase(Language.getCurrentLanguage())) {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mParams.topMargin = DensityUtil.dp2px(context, 4);
        mLayoutContent.addView(mTvUserName, mParams);
        // The user name stays hidden in stage 0. showSecondConfirmView makes it visible.
        mTvUserName.setVisibility(View.GONE);

        mBtnConfirm = new IconTextButton(context);
        mBtnConfirm.setId(ID_BTN_CONFIRM);
        // The button starts with no pressed effect and a translucent background because it is
        // inert until the countdown ends and the box is ticked. The "(15s)" label matches the
        // first tick.
        mBtnConfirm.openPressedEffect(false);
        mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        mBtnConfirm.setIconLeftMargin(0);
        mBtnConfirm.setTextLeftMargin(0);
        mBtnConfirm.setGravity(Gravity.CENTER);
        mBtnConfirm.setTextBold();
        mBtnConfirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mBtnConfirm.setBackgroundColorWithRadius(ColorConfig.sPrimaryBtnMainBgTranslucentColor, DensityUtil.dp2px(context, 16));
        mBtnConfirm.setText(BaseLanguageUtils.getValue("下一步") + "(15s)");
        mBtnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during the countdown are ignored. After that, an unticked box only shows a
                // stage-specific toast. With the box ticked, stage 0 goes to showSecondConfirmView
                // and stage 1 calls mListener.onContinue.
                if (!mIsCountDownFinish) {
                    return;
                }
                if (!mIsAgreeProtocol) {
                    if (mCurrentViewStatus == 0) {
                        Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請先詳細閱讀並同意《帳號註銷協議》"));
                    } else {
                        Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請先確認滿足上述條件"));
                    }
                    return;
                }
                // Stopping the timer here means later close paths find it null.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                if (mCurrentViewStatus == 0) {
                    showSecondConfirmView(context);
                } else {
                    if (mListener != null) mListener.onContinue();
                }
            }
        });
        // Because the button is aligned to both parent edges, RelativeLayout stretches it across
        // the 288dp inner width instead of using the 192dp width.
        mParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, BTN_WIDTH), DensityUtil.dp2px(context, BTN_HEIGHT));
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mParams.bottomMargin = DensityUtil.dp2px(context, 4);
        mLayoutContent.addView(mBtnConfirm, mParams);


        mCbCheckProtocol = new CheckBox(context);
        mCbCheckProtocol.setId(ID_CB_PROTOCOL);
        // The default check mark is removed. The checked and unchecked images come from the
        // background selector instead.
        mCbCheckProtocol.setButtonDrawable(null);
        mCbCheckProtocol.setBackground(UiUtils.getCheckBoxSelector(BaseResourceUtils.getDrawable("login_btn_checked.png"), BaseResourceUtils.getDrawable("login_btn_unchecked.png")));
        mCbCheckProtocol.setChecked(false);
        mCbCheckProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsAgreeProtocol = true;
                    // The button is restyled here only in stage 0 after the countdown. Before
                    // that, onFinish picks the style, and in stage 1 the button keeps its stage-1
                    // colors.
                    if (mIsCountDownFinish && mCurrentViewStatus == 0) {
                        mBtnConfirm.openPressedEffect(true);
                        mBtnConfirm.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor,
                                ColorConfig.sPrimaryBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
                    }
                } else {
                    mIsAgreeProtocol = false;
                    if (mIsCountDownFinish && mCurrentViewStatus == 0) {
                        mBtnConfirm.openPressedEffect(false);
                        mBtnConfirm.setBackgroundColorWithRadius(ColorConfig.sPrimaryBtnMainBgTranslucentColor, DensityUtil.dp2px(context, 16));
                    }
                }
            }
        });
        mTvProtocol = new TextView(context);
        mTvProtocol.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mTvProtocol.setId(ID_TV_PROTOCOL);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
        // highlight stops a colored flash when the link is tapped.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocol.setHighlightColor(Color.parseColor("#00000000"));
        mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
        mTvProtocol.setLineSpacing(0f, 1.3f);
        if ("ar".equals(Language.getCurrentLanguage())) {
            mTvProtocol.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            mTvProtocol.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // The whole localized protocol title is clickable. It opens the URL stored under
        // cancel_user_protocol_url in the web view activity, passing an empty third argument.
        SpannableString spSpan = new SpannableString(BaseLanguageUtils.getValue("《帳號註銷協議》"));
        spSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = CustomUiManager.getStringData("cancel_user_protocol_url");
                WelvarenWebViewActivity.openWelvarenActivityWebView(context, url, "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text uses the special text color with no underline.
                ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
                ds.setUnderlineText(false);
            }
        }, 0, spSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The eight leading spaces leave room for the 14dp checkbox, which sits at the same edge
        // directly above the confirm button. SpanFormatter puts the clickable span in place of %s
        // without losing the span.
        mTvProtocol.setText(SpanFormatter.format("        " + BaseLanguageUtils.getValue("我已詳細閱讀並同意%s"), spSpan));
        mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.ABOVE, ID_BTN_CONFIRM);
        if ("ar".equals(Language.getCurrentLanguage())) {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mLayoutContent.addView(mTvProtocol, mParams);
        // After the first layout, the bottom margin is set to 12dp for wrapped text and 28dp for
        // one line. The 28dp matches the checkbox so a single line sits level with it. The
        // listener removes itself, so this runs only once.
        mTvProtocol.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = mTvProtocol.getLineCount();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvProtocol.getLayoutParams();
                if (lineCount > 1) {
                    params.bottomMargin = DensityUtil.dp2px(context, 12);
                } else {
                    params.bottomMargin = DensityUtil.dp2px(context, 28);
                }
                mTvProtocol.setLayoutParams(params);
                mTvProtocol.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 14), DensityUtil.dp2px(context, 14));
        mParams.addRule(RelativeLayout.ABOVE, ID_BTN_CONFIRM);
        if ("ar".equals(Language.getCurrentLanguage())) {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mParams.bottomMargin = DensityUtil.dp2px(context, 28);
        mLayoutContent.addView(mCbCheckProtocol, mParams);

        // The MATCH_PARENT height is bounded by the BELOW and ABOVE rules, so the scroll area
        // fills the space between the user name and the checkbox, less 6dp on each side.
        mSvContent = new ScrollView(context);
        mSvContent.setId(ID_SV_CONTENT);
        UiUtils.setRadiusRectangle(mSvContent, ColorConfig.sSpecialBgColor, DensityUtil.dp2px(context, 8));
        mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mParams.addRule(RelativeLayout.BELOW, ID_TV_USER_NAME);
        mParams.addRule(RelativeLayout.ABOVE, ID_CB_PROTOCOL);
        mParams.topMargin = DensityUtil.dp2px(context, 6);
        mParams.bottomMargin = DensityUtil.dp2px(context, 6);
        mLayoutContent.addView(mSvContent, mParams);
        // A ScrollView takes one child, so the text goes inside a vertical LinearLayout.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mSvContent.addView(layout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTvContent = new TextView(context);
        mTvContent.setPadding(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 8),
                DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 8));
        mTvContent.setLineSpacing(4f, 1.0f);
        mTvContent.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
        mTvContent.setText(BaseLanguageUtils.getValue("尊敬的用戶，在您正式開始下一步有關本遊戲的遊戲帳號註銷流程前，請務必先詳細閱讀並同意《帳號註銷協議》(以下簡稱“本協議”)\n" +
                "我們在此特別提醒您，完成帳號註銷流程後：\n" +
                "1. 您將無法再以該帳號登入和使用本遊戲及服務（我們品牌下的所有遊戲將會受到相同影響）\n" +
                "2. 您帳號下的全部數據和權益將被清除，且無法找回\n\n" +
                "如您成功提交帳號註銷申請，我們將從您提交帳號註銷次日起，為您保留該帳號15日。在此期內，我們暫時不會刪除或匿名化處理該帳號的相關資訊(如您的好友仍可見您的頭像、暱稱等帳號資訊)。如果您在此期間，使用該帳號登入和使用本遊戲，將視為您撤銷該帳號註銷申請。\n\n" +
                "有關遊戲帳號註銷的其他詳細規則及注意事項請點擊查看《帳號註銷協議》\n"));
        LinearLayout.LayoutParams co = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        co.gravity = Gravity.CENTER;
        layout.addView(mTvContent, co);

        // The timer starts last because onTick writes to mBtnConfirm. The field initializer has
        // already created the timer, since field initializers run before the constructor body.
        mCountDownTimer.start();
    }

    /**
     * The timer runs for 15300ms and ticks every 1000ms. The label shows (int) l / 1000, which is
     * integer division, so about 15300 shows 15s and about 14300 shows 14s. The extra 300ms lets
     * the first tick read 15.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(15300, 1000) {
        @Override
        public void onTick(long l) {
            mBtnConfirm.setText(BaseLanguageUtils.getValue("下一步") + "(" + (int) l / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the flag is set, the seconds are dropped from the label and
            // the pressed effect is turned on. The active gradient is applied only if the box is
            // already ticked; otherwise the translucent background stays until the checkbox
            // listener changes it.
            mIsCountDownFinish = true;
            mBtnConfirm.setText(BaseLanguageUtils.getValue("下一步"));
            mBtnConfirm.openPressedEffect(true);
            if (mIsAgreeProtocol) {
                mBtnConfirm.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor,
                        ColorConfig.sPrimaryBtnStrokeColor, DensityUtil.dp2px(getContext(), 1), DensityUtil.dp2px(getContext(), 16)));
            }
        }
    };

    /**
     * Reached only from the confirm handler while mCurrentViewStatus is 0. Because it sets the
     * status to 1, it cannot run twice, so only one cancel button is ever added.
     */
    private void showSecondConfirmView(Context context) {
        // The status is set before setChecked(false) so the checkbox listener sees stage 1 and
        // does not turn the confirm button back to translucent.
        mCurrentViewStatus = 1;

        mTvContent.setText(BaseLanguageUtils.getValue("尊敬的用戶，您好！\n\n" +
                "親愛的玩家，我們對您的註銷深表遺憾。為保證您的帳號和財產安全，請在您提交的註銷申請生效前，確認您已滿足以下條件，我們的團隊也有權視情況進行驗證：\n" +
                "1. 帳號正常使用中，無安全風險；\n" +
                "2. 遊戲收益已結清或得到妥善處理，若未處理，視為您自願放棄該等遊戲收益；\n" +
                "3. 帳號號無未完成狀態訂單，包括儲值遊戲代幣，購買其他遊戲虛擬道具等；\n" +
                "4. 帳號無任何糾紛，包括檢舉、被檢舉、仲裁、訴訟等糾紛。\n"));
        // Unchecking the box makes the user tick it again for the new conditions. The listener
        // also sets mIsAgreeProtocol to false.
        mCbCheckProtocol.setChecked(false);
        // New params replace the old ones at a fixed 28dp margin, since the one-shot layout
        // listener has already run. The replacement text is plain, with no link.
        mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.ABOVE, ID_BTN_CONFIRM);
        if ("ar".equals(Language.getCurrentLanguage())) {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mParams.bottomMargin = DensityUtil.dp2px(context, 28);
        mTvProtocol.setLayoutParams(mParams);
        mTvProtocol.setText("        " + BaseLanguageUtils.getValue("我已滿足上述所有條件"));
        mTvUserName.setVisibility(View.VISIBLE);
        mBtnConfirm.setText(BaseLanguageUtils.getValue("確認"));
        mBtnConfirm.setTextColor(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor));
        mBtnConfirm.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogNegativeBtnColorDeep, ColorConfig.sDialogNegativeBtnColorLight,
                ColorConfig.sDialogNegativeBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        // Confirm is 136dp on the left and cancel is 136dp on the right, each 1dp from its edge.
        // That uses 136 * 2 + 2 = 274 of the 288dp, leaving a 14dp gap between them.
        mParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, BTN_WIDTH2), DensityUtil.dp2px(context, BTN_HEIGHT));
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mParams.leftMargin = DensityUtil.dp2px(context, 1);
        mParams.bottomMargin = DensityUtil.dp2px(context, 4);
        mBtnConfirm.setLayoutParams(mParams);

        mBtnCancel = new IconTextButton(context);
        mBtnCancel.openPressedEffect(false);
        mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        mBtnCancel.setIconLeftMargin(0);
        mBtnCancel.setTextLeftMargin(0);
        mBtnCancel.setGravity(Gravity.CENTER);
        mBtnCancel.setTextBold();
        mBtnCancel.setTextColor(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor));
        mBtnCancel.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sDialogPositiveBtnColorDeep, ColorConfig.sDialogPositiveBtnColorLight,
                ColorConfig.sDialogPositiveBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16)));
        mBtnCancel.setText(BaseLanguageUtils.getValue("取消"));
        mBtnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only reports onClose. The timer was already stopped before entering this
                // stage.
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        mParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, BTN_WIDTH2), DensityUtil.dp2px(context, BTN_HEIGHT));
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mParams.rightMargin = DensityUtil.dp2px(context, 1);
        mParams.bottomMargin = DensityUtil.dp2px(context, 4);
        mLayoutContent.addView(mBtnCancel, mParams);
    }
}
