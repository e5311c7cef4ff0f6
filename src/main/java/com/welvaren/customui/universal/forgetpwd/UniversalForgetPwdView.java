/*
 * Builds a password-recovery panel with two layouts inside one centred card. The first has an
 * email field and a confirm button. The second has a login button and a resend-mail button.
 * initView creates and styles every child view once, and each show method clears the card and
 * re-adds the views it needs. Clicks become SsjjHaiWaiParams that are forwarded to mViewListener.
 * A send callback with code 0 starts a single shared 30-second CountDownTimer, which locks the
 * resend button, and the submit button too when mType is 7. mCanSendMail and mMillisUntilFinished
 * are shared by the timer, the click handler and startCountDown.
 */
package com.welvaren.customui.universal.forgetpwd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.customui.universal.utils.CustomComponentManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

/**
 * 自定义忘记密码界面
 */

public class UniversalForgetPwdView extends BaseViewForgetPwd {
    /**
     * Centred card that holds every visible child; each show method removes all its children and
     * re-adds them.
     */
    private RelativeLayout mLayoutMain;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private MultiEditText mEtMailName;
    private TextView mTvHint;

    private IconTextButton mBtnSubmit;
    /**
     * Only the repeat layout places this button, and it has no ID because no layout rule refers to
     * it.
     */
    private IconTextButton mBtnSubmitRepeat;

    /**
     * These IDs let the RelativeLayout BELOW and ALIGN rules in the show methods point at sibling
     * views; they only need to differ among mLayoutMain's children.
     */
    private static final int ID_TV_TITLE = 30001;
    private static final int ID_TV_HINT = 30002;
    private static final int ID_ET_MAIL_NAME = 30003;
    private static final int ID_BTN_SUBMIT = 30004;

    /**
     * Starts true, is set false by startCountDown when the timer starts, and is set back to true
     * in onFinish; resend clicks are ignored while it is false.
     */
    private boolean mCanSendMail = true;
    /**
     * Last remaining time reported by onTick, kept so the back handler can draw the countdown
     * label between ticks; it is only read while mCanSendMail is false.
     */
    private long mMillisUntilFinished = 0;
    /**
     * Runs 30300 ms with 1000 ms ticks. The first tick arrives right after start with about 30300
     * left, so (int) 30299 / 1000 gives 30 and the labels count down from 30s.
     */
    private final CountDownTimer mSendMailTimer = new CountDownTimer(30300, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mMillisUntilFinished = millisUntilFinished;
            // When mType is 7, submit is disabled with a countdown label; otherwise every tick
            // re-enables submit with the 登入 label, so only resend stays locked.
            if(mType == 7) {
                // The cast applies before the division, so this is integer division of the
                // remaining milliseconds, e.g. 12400 becomes 12.
                mBtnSubmit.setText(BaseLanguageUtils.getValue("確認") + "（" + (int) millisUntilFinished / 1000 + "s）");
                mBtnSubmit.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                        ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                        ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                        ColorConfig.sPrimaryBtnStrokeColor,
                        dpToPx(1),
                        dpToPx(16)));
                mBtnSubmit.setEnabled(false);
            } else {
                mBtnSubmit.setText(BaseLanguageUtils.getValue("登入"));
                mBtnSubmit.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                        ColorConfig.sPrimaryBtnMainBgColor,
                        ColorConfig.sPrimaryBtnSubBgColor,
                        ColorConfig.sPrimaryBtnStrokeColor,
                        dpToPx(1),
                        dpToPx(16)));
                mBtnSubmit.setEnabled(true);
            }
            // Resend is locked in both branches for the whole countdown.
            mBtnSubmitRepeat.setText(BaseLanguageUtils.getValue("重發信件") + "（" + (int) millisUntilFinished / 1000 + "s）");
            mBtnSubmitRepeat.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                    ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                    ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                    ColorConfig.sPrimaryBtnStrokeColor,
                    dpToPx(1),
                    dpToPx(16)));
            mBtnSubmitRepeat.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Resetting the flag here is what lets the resend click handler accept clicks again
            // once the buttons are re-enabled.
            mCanSendMail = true;
            if(mType == 7) {
                mBtnSubmit.setText(BaseLanguageUtils.getValue("確認"));
                mBtnSubmit.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                        ColorConfig.sPrimaryBtnMainBgColor,
                        ColorConfig.sPrimaryBtnSubBgColor,
                        ColorConfig.sPrimaryBtnStrokeColor,
                        dpToPx(1),
                        dpToPx(16)));
            } else {
                mBtnSubmit.setText(BaseLanguageUtils.getValue("登入"));
                mBtnSubmit.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                        ColorConfig.sPrimaryBtnMainBgColor,
                        ColorConfig.sPrimaryBtnSubBgColor,
                        ColorConfig.sPrimaryBtnStrokeColor,
                        dpToPx(1),
                        dpToPx(16)));
            }
            // Both branches leave submit enabled, so after the countdown both buttons are active
            // with their plain labels.
            mBtnSubmit.setEnabled(true);
            mBtnSubmitRepeat.setText(BaseLanguageUtils.getValue("重發信件"));
            mBtnSubmitRepeat.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                    ColorConfig.sPrimaryBtnMainBgColor,
                    ColorConfig.sPrimaryBtnSubBgColor,
                    ColorConfig.sPrimaryBtnStrokeColor,
                    dpToPx(1),
                    dpToPx(16)));
            mBtnSubmitRepeat.setEnabled(true);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no view listener every click here is dropped, including back, and nothing is
            // logged.
            if(mViewListener == null) {
                return;
            }
            if(view == mIvBack) {
                //登录埋点事件
                ReportManager.getInstance().ydLoginEventLog(mContext,"event_findpsw_backbtn_click", "");
                // When the type is 7, back is forwarded to the listener; otherwise the view only
                // switches its type to 7 locally.
                if(getType() == 7) {
                    mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentIvBack(), false, null);
                } else {
                    setType(7);
                    // Restyles submit at once from the stored remaining time instead of waiting up
                    // to a second for the next tick, e.g. 12400 ms left shows 12s.
                    if(!mCanSendMail) {
                        mBtnSubmit.setText(BaseLanguageUtils.getValue("確認") + "（" + (int) mMillisUntilFinished / 1000 + "s）");
                        mBtnSubmit.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                                ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                                ColorConfig.sPrimaryBtnMainBgTranslucentColor,
                                ColorConfig.sPrimaryBtnStrokeColor,
                                dpToPx(1),
                                dpToPx(16)));
                        mBtnSubmit.setEnabled(false);
                    }
                }
            } else if (view == mBtnSubmit) {
                // An empty field stops the request before anything is logged or forwarded.
                if(!checkValid()) {
                    return;
                }
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                // Trimmed so surrounding spaces are not sent.
                params.add("userName", mEtMailName.getText().trim());
                params.addObj("loginType", mType);
                // Only type 7 attaches a result listener; in other types the click is forwarded
                // without one, so it never starts the countdown.
                if(mType == 7) {
                    //登录埋点事件
                    ReportManager.getInstance().ydLoginEventLog(mContext,"event_findpsw_submitbtn_click", "");
                    params.addObj("listener", new SsjjHaiWaiListener() {
                        @Override
                        public void onCallback(int financeCode, String msg, SsjjHaiWaiParams params) {
                            //发送邮件成功
                            if(financeCode == 0) {
                                // The countdown starts only on code 0; any other code leaves the
                                // buttons as they were.
                                startCountDown();
                            }
                        }
                    });
                } else {
                    //登录埋点事件
                    ReportManager.getInstance().ydLoginEventLog(mContext,"event_findpsw_loginmaibtn_click", "");
                }
                mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentBtnSend(), false, params);
            } else if (view == mBtnSubmitRepeat) {
                // The countdown also disables this button, but the flag guard still drops any
                // click that arrives while the timer runs.
                if(!mCanSendMail) {
                    return;
                }
                //登录埋点事件
                ReportManager.getInstance().ydLoginEventLog(mContext,"event_findpsw_resendmailbtn_click", "");
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("userName", mEtMailName.getText().trim());
                params.addObj("loginType", mType);
                // Resend always attaches the listener, whatever mType is, so a successful resend
                // restarts the lockout once the previous one has finished.
                params.addObj("listener", new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int financeCode, String msg, SsjjHaiWaiParams params) {
                        //发送邮件成功
                        if(financeCode == 0) {
                            startCountDown();
                        }
                    }
                });
                mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentBtnSendRepeat(), false, params);
            }
        }
    };

    public UniversalForgetPwdView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // The image is optional; when it is missing, parentLayout keeps whatever background it
        // already had.
        Drawable bgDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_view.png");
        if(bgDrawable != null) {
            parentLayout.setBackground(bgDrawable);
        }
        //父布局
        mFrameParams = new FrameLayout.LayoutParams(
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        // Outer size comes from the shared UniversalLoginUiConfig constants; the main card below
        // has its own fixed 320x260 dp size and is centred in it.
        parentLayout.setLayoutParams(mFrameParams);
        parentLayout.setPadding(0, 0, 0, dpToPx(12));
        //主布局
        mLayoutMain = new RelativeLayout(context);
        Drawable drawableLayoutMain = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_center.png");
        if(drawableLayoutMain != null) {
            // Prefers the bg_center image and falls back to a rounded rectangle with a 10 dp
            // radius in the regular background colour.
            mLayoutMain.setBackground(drawableLayoutMain);
        } else {
            UiUtils.setRadiusRectangle(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10));
        }
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);
        //退出键
        mIvBack = new ImageView(context);
        // initView only creates and styles the children; none is added to mLayoutMain here,
        // because the show methods place them.
        mIvBack.setImageDrawable(BaseResourceUtils.getDrawable("icon_return.png"));
        mIvBack.setOnClickListener(mOnClickListener);
        //标题
        mTvTitle = new TextView(context);
        mTvTitle.setId(ID_TV_TITLE);
        mTvTitle.setText(BaseLanguageUtils.getValue("找回密碼"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        UiUtils.setTextBold(mTvTitle);
        //提示
        mTvHint = new TextView(context);
        mTvHint.setId(ID_TV_HINT);
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
        mTvHint.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        //邮箱名输入框
        mEtMailName = new MultiEditText(context);
        mEtMailName.setId(ID_ET_MAIL_NAME);
        mEtMailName.setBackground(UiUtils.getRadiusDrawableWithStroke(ColorConfig.sInputBarBgColor, ColorConfig.sInputBarStrokeColor, dpToPx(1), dpToPx(8)));
        mEtMailName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(BaseLanguageUtils.getValue("電子郵件"));
        // The clear button empties the field and logs its own report event.
        mEtMailName.setCleanBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtMailName.setText("");
                //登录埋点事件
                ReportManager.getInstance().ydLoginEventLog(mContext,"event_findpsw_userinputclearbtn_click", "");
            }
        });
        //提交按钮
        mBtnSubmit = CustomComponentManager.createCenterTextButton(context);
        // Given an ID because the repeat layout anchors the resend button BELOW it.
        mBtnSubmit.setId(ID_BTN_SUBMIT);
        mBtnSubmit.setTextBold();
        mBtnSubmit.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnSubmit.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, ColorConfig.sPrimaryBtnStrokeColor,
                dpToPx(1), dpToPx(16)));
        mBtnSubmit.setOnClickListener(mOnClickListener);
        //重复提交按钮
        mBtnSubmitRepeat = CustomComponentManager.createCenterTextButton(context);
        mBtnSubmitRepeat.setTextBold();
        mBtnSubmitRepeat.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnSubmitRepeat.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, ColorConfig.sPrimaryBtnStrokeColor,
                dpToPx(1), dpToPx(16)));
        mBtnSubmitRepeat.setOnClickListener(mOnClickListener);
        // The resend label is set once here; after that only the timer callbacks change it.
        mBtnSubmitRepeat.setText(BaseLanguageUtils.getValue("重發信件"));
    }

    @Override
    protected void showForgetPwdView() {
        //登录埋点事件
        ReportManager.getInstance().ydLoginEventLog(mContext,"event_findpsw_show", "");
        // The same view instances are reused across layouts, and adding a view that still has a
        // parent throws IllegalStateException, so the card is emptied first.
        clearAllViews();
        //返回键
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(12));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(20);
        mRelativeParams.leftMargin = dpToPx(16);
        mLayoutMain.addView(mIvBack, mRelativeParams);
        //标题栏
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(20);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        //邮箱名输入框
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(24);
        mRelativeParams.leftMargin = dpToPx(24);
        mRelativeParams.rightMargin = dpToPx(24);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        // Prefills the field from the static current user name on every show, which overwrites any
        // text typed earlier.
        mEtMailName.setText(BaseLoginAdapterImpl.sCurrentUserName);
        //提示
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvHint, mRelativeParams);
        // mTvHint is shared by both layouts, so each show method sets its own text.
        mTvHint.setText(BaseLanguageUtils.getValue("將會向您註冊填寫的email信箱中發送信件"));
        //提交按钮
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(12);
        // Only the label is reset here; the background and enabled state stay as the last timer
        // callback left them.
        mBtnSubmit.setText(BaseLanguageUtils.getValue("確認"));
        mLayoutMain.addView(mBtnSubmit, mRelativeParams);
    }

    @Override
    protected void showForgetPwdRepeatView() {
        // Unlike showForgetPwdView, this method logs no event and has no input field, yet a submit
        // click still reads mEtMailName, which keeps its earlier text and is checked by
        // checkValid.
        clearAllViews();
        //返回键
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(12));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(20);
        mRelativeParams.leftMargin = dpToPx(16);
        mLayoutMain.addView(mIvBack, mRelativeParams);
        //标题栏
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(20);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        //登录提示文本
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In this layout the hint sits directly under the title, so it takes the side and top
        // margins the email field has in the other layout.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(24);
        mRelativeParams.leftMargin = dpToPx(24);
        mRelativeParams.rightMargin = dpToPx(24);
        mLayoutMain.addView(mTvHint, mRelativeParams);
        mTvHint.setText(BaseLanguageUtils.getValue("請登錄email信箱，按照信件內的提示重置您的密碼。"));
        //登入按钮
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(12);
        mRelativeParams.bottomMargin = dpToPx(4);
        mBtnSubmit.setText(BaseLanguageUtils.getValue("登入"));
        mLayoutMain.addView(mBtnSubmit, mRelativeParams);
        //重发按钮
        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dpToPx(36));
        // Resend hangs below submit, which is why submit needs ID_BTN_SUBMIT.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_SUBMIT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_BTN_SUBMIT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_BTN_SUBMIT);
        mRelativeParams.topMargin = dpToPx(8);
        mRelativeParams.bottomMargin = dpToPx(4);
        mLayoutMain.addView(mBtnSubmitRepeat, mRelativeParams);
    }

    @Override
    protected void clearAllViews() {
        // Guards calls made before initView has created the card.
        if(mLayoutMain != null) {
            mLayoutMain.removeAllViews();
        }
    }

    private boolean checkValid() {
        // Trimming first means input of only spaces, e.g. "   ", counts as empty and shows the
        // toast.
        if(Ut.isStringEmpty(mEtMailName.getText().trim())) {
            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入用戶名或郵箱"));
            return false;
        }
        return true;
    }

    private void startCountDown() {
        // The flag check keeps a second success callback from restarting a timer that is already
        // running; the flag is set right after start so later callbacks are ignored until
        // onFinish.
        if(mSendMailTimer != null && mCanSendMail) {
            mSendMailTimer.start();
            mCanSendMail = false;
        }
    }
}
