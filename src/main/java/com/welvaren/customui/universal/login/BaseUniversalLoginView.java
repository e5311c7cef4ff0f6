/*
 * Builds the shared layout and behaviour of the login screens that subclasses turn into a concrete
 * style. `initView` creates every widget once and stores it in a field. Each `show...ViewReal`
 * method then records the active `ViewType`, empties the centre panel and re-adds the back arrow
 * and title. `mOnClickListener` and `mOnClickThirdBtnListener` route clicks by comparing the
 * clicked view with those fields. They read `mCurrentViewType` to choose the report event names,
 * the validation path and the login, register or back action. Clicks are ignored entirely when
 * `mViewListener` is null, so the inherited listener must be set before the screen is usable.
 */
package com.welvaren.customui.universal.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.ui.component.DivLineView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.customui.universal.UniversalLoginUiConfig;
import com.welvaren.customui.universal.utils.CustomComponentManager;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.util.List;

/**
 * 登录界面样式基类
 * */
public abstract class BaseUniversalLoginView extends BaseViewLogin {
    /**
     * Log tag; the third-party click listener uses it when a button carries no login type.
     */
    private static final String TAG = "BaseUniversalLoginView";

    /**
     * Fixed view ids let `RelativeLayout` rules place siblings relative to one another by id; they
     * run consecutively from 10001 to 10008, and `AccountItem` uses 10000 for its own row.
     */
    protected static final int ID_LAYOUT_MAIN = 10001;
    protected static final int ID_TV_TITLE = 10002;
    protected static final int ID_VIEW_DIV_LINE = 10003;
    protected static final int ID_CB_PROTOCOL = 10004;
    protected static final int ID_ET_MAIL_NAME = 10005;
    protected static final int ID_ET_MAIL_PASSWORD = 10006;
    protected static final int ID_BTN_CONFIRM = 10007;
    protected static final int ID_TV_FORGET_PWD = 10008;

    protected RelativeLayout mLayoutMain;
    protected ImageView mIvBack;
    protected TextView mTvTitle;
    protected DivLineView mDivLine;
    protected CheckBox mCbCheckProtocol;
    protected TextView mTvProtocol;
    protected MultiEditText mEtMailName;
    protected MultiEditText mEtMailPassword;
    protected TextView mTvForgetPwd;
    protected IconTextButton mBtnConfirm;
    protected IconTextButton mBtnEmailLogin;
    protected IconTextButton mBtnRegister;
    // 游客登录
    protected IconTextButton mBtnGuestLogin;

    /**
     * Starts as MAIN and is overwritten by each show method; the click handlers, `checkValid`, the
     * clean button and the protocol links all branch on it.
     */
    protected ViewType mCurrentViewType = ViewType.MAIN;

    public BaseUniversalLoginView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // The outer container gets a fixed size in dp from the unified background width and
        // height, converted to pixels, so every screen shares one frame.
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH), dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);

        mLayoutMain = new RelativeLayout(context);
        mLayoutMain.setId(ID_LAYOUT_MAIN);
        mLayoutMain.setPadding(dpToPx(16), 0, dpToPx(16), 0);
        // Both backgrounds are optional images. If the centre image is missing, the panel falls
        // back to a rounded rectangle in the regular background colour with a 10 dp radius.
        Drawable bgViewDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_view.png");
        if (bgViewDrawable != null) {
            parentLayout.setBackground(bgViewDrawable);
        }
        Drawable bgCenterDrawable = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_center.png");
        if (bgCenterDrawable != null) {
            mLayoutMain.setBackground(bgCenterDrawable);
        } else {
            UiUtils.setRadiusRectangle(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10));
        }

        // Only the email login, register and bind-register screens add the back arrow; the main
        // screen never shows it.
        mIvBack = new ImageView(context);
        mIvBack.setImageDrawable(BaseResourceUtils.getDrawable("icon_return.png"));
        mIvBack.setOnClickListener(mOnClickListener);

        mTvTitle = new TextView(context);
        mTvTitle.setId(ID_TV_TITLE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        UiUtils.setTextBold(mTvTitle);

        mDivLine = new DivLineView(context);
        mDivLine.setId(ID_VIEW_DIV_LINE);
        mDivLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mDivLine.setLineColor(ColorConfig.sPrimaryDividerColor);
        mDivLine.setTitleColor(ColorConfig.sPrimaryDividerColor);

        // The default check-box glyph is removed and the checked and unchecked images are drawn as
        // a selector background instead.
        mCbCheckProtocol = new CheckBox(context);
        mCbCheckProtocol.setId(ID_CB_PROTOCOL);
        mCbCheckProtocol.setButtonDrawable(null);
        mCbCheckProtocol.setBackground(UiUtils.getCheckBoxSelector(BaseResourceUtils.getDrawable("login_btn_checked.png"),
                BaseResourceUtils.getDrawable("login_btn_unchecked.png")));
        // The initial state comes from the stored flag, with the `is_default_protocol_checked`
        // config value passed as the fallback argument.
        mCbCheckProtocol.setChecked(
                Ut.getBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", CustomUiManager.getBoolData("is_default_protocol_checked")));
        // Every toggle writes the new state back under the same file and key, so the next screen
        // built from this code starts with the user's last choice.
        mCbCheckProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", true);
                } else {
                    Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", false);
                }
            }
        });

        mTvProtocol = new TextView(context);
        mTvProtocol.setTextColor(Color.parseColor(ColorConfig.sProtocolTextColor));
        // Japanese text gets a bundled font, Russian a 9 dp size instead of 10 dp, and Arabic
        // right alignment instead of left.
        if ("jp".equals(Language.getCurrentLanguage())) {
            UiUtils.setTextViewFont(mContext, mTvProtocol, "SawarabiGothic-Regular.ttf");
        }
        if ("ru".equals(Language.getCurrentLanguage())) {
            //俄文使用较小字号
            mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(9));
        } else {
            mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        }
        mTvProtocol.setLineSpacing(0F, 1.3F);
        if ("ar".equals(Language.getCurrentLanguage())) {
            mTvProtocol.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            mTvProtocol.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        mEtMailName = new MultiEditText(context);
        mEtMailName.setId(ID_ET_MAIL_NAME);
        mEtMailName.setBackground(UiUtils.getRadiusDrawableWithStroke(ColorConfig.sInputBarBgColor, ColorConfig.sInputBarStrokeColor, dpToPx(1), dpToPx(8)));
        mEtMailName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        // Clearing the account field also empties the password. The report event is the login one
        // on the email-login screen and the register one on every other screen.
        mEtMailName.setCleanBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_userinputclearbtn_click", "");
                } else {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_userinputclearbtn_click", "");
                }
                mEtMailName.setText("");
                mEtMailPassword.setText("");
            }
        });
        // The drop-down starts with the stored email user list;
        // `AccountAdapter.notifyDataSetChanged` reloads that list later.
        mEtMailName.setDropDownBoxListAdapter(new AccountAdapter(BaseLoginAdapterImpl.getInstance().getEmailUserList()));
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_DROP_CLEANABLE);
        mEtMailName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account name turns off auto-login, so a masked password from a
                // picked saved account is not reused for a different name.
                mIsAutoLogin = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opening and closing the saved-account list are logged under one event name, told apart
        // by the `msg` value.
        mEtMailName.setOnDropClickListener(new MultiEditText.OnDropClickListener() {
            @Override
            public void onDropDown() {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_dropbtn_click", ReportManager.getKV("msg", "onDropDown"));
            }

            @Override
            public void onDropUp() {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_dropbtn_click", ReportManager.getKV("msg", "onDropUp"));
            }
        });

        mEtMailPassword = new MultiEditText(context);
        mEtMailPassword.setId(ID_ET_MAIL_PASSWORD);
        mEtMailPassword.setBackground(UiUtils.getRadiusDrawableWithStroke(ColorConfig.sInputBarBgColor, ColorConfig.sInputBarStrokeColor, dpToPx(1), dpToPx(8)));
        mEtMailPassword.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
        mEtMailPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the account field, the password field refreshes its clean-icon visibility
                // here on each change and also drops the auto-login flag.
                mEtMailPassword.updateCleanIconVisibility();
                mIsAutoLogin = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtMailPassword.setHint(BaseLanguageUtils.getValue("密碼"));
        // Showing and hiding the password are logged under one event name, told apart by the `msg`
        // value.
        mEtMailPassword.setOnPasswordVisibilityChangeListener(new MultiEditText.OnPasswordVisibilityChangeListener() {
            @Override
            public void onPasswordVisible() {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_pswtgbtn_click", ReportManager.getKV("msg", "onPasswordVisible"));
            }

            @Override
            public void onPasswordHidden() {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_pswtgbtn_click", ReportManager.getKV("msg", "onPasswordHidden"));
            }
        });

        // The confirm button serves both login and register; `mOnClickListener` picks the action
        // from `mCurrentViewType`.
        mBtnConfirm = CustomComponentManager.createCenterTextButton(context);
        mBtnConfirm.setId(ID_BTN_CONFIRM);
        mBtnConfirm.setTextBold();
        mBtnConfirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        mBtnConfirm.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor,
                ColorConfig.sPrimaryBtnStrokeColor, dpToPx(1), dpToPx(16)));
        mBtnConfirm.setOnClickListener(mOnClickListener);

        mTvForgetPwd = new TextView(context);
        mTvForgetPwd.setId(ID_TV_FORGET_PWD);
        mTvForgetPwd.setTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        mTvForgetPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mTvForgetPwd.setText(BaseLanguageUtils.getValue("忘記密碼?"));
        mTvForgetPwd.setOnClickListener(mOnClickListener);

        // The register link is a small icon-and-text button with no background, shadow or padding,
        // styled to look like a text link.
        mBtnRegister = CustomComponentManager.createCenterIconTextButton(context);
        mBtnRegister.setIconSize(dpToPx(12), dpToPx(12));
        mBtnRegister.setContentPadding(0, 0, 0, 0);
        mBtnRegister.setIcon(BaseResourceUtils.getDrawable("icon_register.png"));
        mBtnRegister.setText(BaseLanguageUtils.getValue("註冊新帳號"));
        mBtnRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        mBtnRegister.setTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        mBtnRegister.setBackground(null);
        mBtnRegister.openShadowEffect(false);
        mBtnRegister.setOnClickListener(mOnClickListener);

        // Subclasses supply the email and guest buttons; they are created last, after all shared
        // widgets exist.
        mBtnEmailLogin = initEmailLoginBtn(context);
        mBtnGuestLogin = initGuestLoginBtn(context);
    }

    /**
     * Runs in two stages. The first chain handles the back arrow, email, register and
     * forget-password buttons, which need no protocol consent. Any other view except the check box
     * is blocked while the protocol is unchecked. The second chain then handles the guest and
     * confirm buttons.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, every click here is dropped, including back navigation.
            if (mViewListener == null) {
                return;
            }
            // Back on an email screen walks one step back: register returns to email login, and
            // email login returns to main. Bind-register hands control to the adapter. On the main
            // screen nothing happens, but the click still returns.
            if (v == mIvBack) {
                if (mCurrentViewType == ViewType.EMAIL_REGISTER) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_backbtn_click", "");
                    showEmailLoginView();
                } else if(mCurrentViewType == ViewType.EMAIL_LOGIN) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_backbtn_click", "");
                    showMainLoginView();
                } else if (mCurrentViewType == ViewType.EMAIL_BIND_REGISTER) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_backbtn_click", "");
                    BaseLoginAdapterImpl.getInstance().showBack();
                }
                return;
            } else if (v == mBtnEmailLogin) {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_mailbtn_click", "");
                showEmailLoginView();
            } else if (v == mBtnRegister) {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_registerbtn_click", "");
                // In examine mode in the Vietnam region, registration is delegated to the
                // listener's examine-register component instead of the local register screen.
                if (CustomUiManager.getBoolData("is_open_examine_mode") && Region.isVietnamArea()) {
                    //越南版送审模式
                    mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnExamineRegister(), false, null);
                } else {
                    showRegisterView();
                }
            } else if (v == mTvForgetPwd) {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_forgetpswbtn_click", "");
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvForgetPwd(), false, null);
            }
            // 校验协议
            else if (v != mCbCheckProtocol && !mCbCheckProtocol.isChecked()) {
                // Example: guest button clicked with the box unchecked gives a cancel report, a
                // toast and a return. With the box checked, the click falls through to the guest
                // branch below.
                trackLoginCancel(mContext, v);
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
                return;
            }

            if (v == mBtnGuestLogin) {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_tempbtn_click", "");
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTemp(), false, null);
            } else if (v == mBtnConfirm) {
                // Email login validates and then logs in. Every other view type validates and
                // registers with two empty extra arguments. Both paths store the trimmed account
                // name in the shared static before the call.
                if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_submitbtn_click", "");
                    if(!checkValid()){
                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_submitbtn_cancelsubmit",
                                ReportManager.getKV("msg", "input validation failed"));
                        return;
                    }
                    //记录当前用户
                    BaseLoginAdapterImpl.sCurrentUserName = mEtMailName.getText().trim();
                    doEmailLogin(mEtMailName.getText().trim(), mEtMailPassword.getText().trim());
                } else {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_submitbtn_click", "");
                    if (!checkValid()) {
                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_submitbtn_cancelsubmit",
                                ReportManager.getKV("msg", "input validation failed"));
                        return;
                    }
                    //记录当前用户
                    BaseLoginAdapterImpl.sCurrentUserName = mEtMailName.getText().trim();
                    doEmailRegister(mEtMailName.getText().trim(), mEtMailPassword.getText().trim(), "", "");
                }
            }
        }
    };

    protected View.OnClickListener mOnClickThirdBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The login type is read from the button tag, which `ThirdLoginWayAdapter.getView`
            // sets from the button info.
            String type = view.getTag().toString();

            // An empty type stops here with an error log. Otherwise an unchecked protocol box
            // blocks the login with a cancel report and a toast.
            if (Ut.isStringEmpty(type)) {
                Ut.logBaseE(TAG, "Third login type is empty, cannot proceed with login.");
                return;
            } else if (!mCbCheckProtocol.isChecked()) {
                trackThirdLoginCancel(mContext, type);
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
                return;
            }
            // Types other than the six handled ones reach this call but match no case, so nothing
            // happens.
            handleThirdLoginClick(mContext, type);
        }
    };

    /**
     * The main screen shows only the titled centre panel, 320 by 260 dp and centred; it adds no
     * back arrow.
     */
    @Override
    protected void showMainLoginViewReal() {
        ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_show", "");
        // The type is set before clearing and re-adding views, so the protocol link handlers and
        // click routing already see the new screen.
        mCurrentViewType = ViewType.MAIN;
        clearAllViews();
        initProtocolContent();
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(BaseLanguageUtils.getValue("登錄"));
    }

    /**
     * Same panel as the main screen, plus a 12 by 28 dp back arrow 12 dp from the top.
     */
    @Override
    protected void showEmailLoginViewReal() {
        ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_show", "");
        mCurrentViewType = ViewType.EMAIL_LOGIN;
        clearAllViews();
        initProtocolContent();
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        // The back arrow has no horizontal rule, so it sits at the panel's left padding.
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(BaseLanguageUtils.getValue("郵件登錄"));
    }

    /**
     * Reports the register show event and sets EMAIL_REGISTER, so back returns to email login and
     * confirm registers.
     */
    @Override
    protected void showRegisterViewReal() {
        ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_show", "");
        mCurrentViewType = ViewType.EMAIL_REGISTER;
        clearAllViews();
        initProtocolContent();
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(BaseLanguageUtils.getValue("註冊新帳號"));
    }

    /**
     * Same layout and title as the register screen. EMAIL_BIND_REGISTER makes back call the
     * adapter's `showBack`, and its protocol link clicks send no report.
     */
    @Override
    protected void showBindRegViewReal() {
        ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_show", "");
        mCurrentViewType = ViewType.EMAIL_BIND_REGISTER;
        clearAllViews();
        initProtocolContent();
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(320), dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(mLayoutMain, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(12), dpToPx(28));
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mIvBack, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mTvTitle, mRelativeParams);
        mTvTitle.setText(BaseLanguageUtils.getValue("註冊新帳號"));
    }

    /**
     * Emptying the centre panel lets each show method add the back arrow and title again. Android
     * rejects adding a view that still has a parent.
     */
    @Override
    protected void clearAllViews() {
        super.clearAllViews();
        if (mLayoutMain != null) {
            mLayoutMain.removeAllViews();
        }
    }

    /**
     * The null check allows this call before `initView` has created the password field.
     */
    @Override
    public void clearPassword() {
        if (mEtMailPassword != null) {
            mEtMailPassword.setText("");
        }
    }

    /**
     * 填充同意协议内容
     * */
    protected void initProtocolContent() {
        // Rebuilds the consent sentence from translated pieces on each show call. Each policy name
        // is wrapped in a clickable span that reports a view-specific event and forwards the click
        // to the listener.
        String confirmDealStr = BaseLanguageUtils.getValue("我已閱讀並接受所有");
        SpannableString serviceStr = new SpannableString(BaseLanguageUtils.getValue("《用戶協議》"));
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                if (mCurrentViewType == ViewType.MAIN) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_useragreement_click", "");
                } else if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_useragreement_click", "");
                } else if (mCurrentViewType == ViewType.EMAIL_REGISTER) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_useragreement_click", "");
                }
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvUserArgeement(), false, null);
            }
        };
        // The span covers the whole policy name, from 0 to its length, so any part of it is
        // tappable.
        serviceStr.setSpan(serviceSpan, 0, serviceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String andStr = BaseLanguageUtils.getValue("和");

        SpannableString readDealStr = new SpannableString(BaseLanguageUtils.getValue("《隱私政策》"));
        ClickableSpan readDealSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(ColorConfig.sSpecialTextColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                if (mCurrentViewType == ViewType.MAIN) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_userprivacy_click", "");
                } else if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_userprivacy_click", "");
                } else if (mCurrentViewType == ViewType.EMAIL_REGISTER) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_reguser_userprivacy_click", "");
                }
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvUserPrivacy(), false, null);
            }
        };
        // Neither link's click handler checks `mViewListener` for null, unlike `mOnClickListener`.
        readDealStr.setSpan(readDealSpan, 0, readDealStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clickable spans get touch events only with a link movement method; the transparent
        // highlight hides the tap highlight.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        mTvProtocol.setHighlightColor(Color.parseColor("#00000000"));
        //韩文和日文的顺序是用户协议，隐私政策、我已阅读接受所有
        if (!"ko".equals(Language.getCurrentLanguage()) && !"jp".equals(Language.getCurrentLanguage())) {
            // 其它语言为: 我已阅读并接受所有 用户协议  和  隐私政策
            mTvProtocol.setText("        " + confirmDealStr + " ");
            // Default order: the consent phrase, then the terms link, "and", then the privacy
            // link.
            mTvProtocol.append(serviceStr);
            mTvProtocol.append(" " + andStr + " ");
            mTvProtocol.append(readDealStr);
        } else {
            // Korean and Japanese place both links first and the consent phrase last, with no
            // space before it.
            mTvProtocol.setText("        ");
            mTvProtocol.append(serviceStr);
            mTvProtocol.append(" " + andStr +" ");
            mTvProtocol.append(readDealStr);
            mTvProtocol.append(confirmDealStr);
        }
    }

    /**
     * 检查输入的用户名和密码是否符合规则
     */
    protected boolean checkValid() {
        // The account name is required on every screen. On MAIN only this check runs, so a
        // non-empty name alone passes.
        if (Ut.isStringEmpty(mEtMailName.getText().trim())) {
            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入用戶名或郵箱"));
            return false;
        }
        // Login and both register types apply the same password rules: non-empty after trimming,
        // then 6 to 32 characters. Focus moves to the password field on failure.
        if (mCurrentViewType == ViewType.EMAIL_LOGIN) {
            if (Ut.isStringEmpty(mEtMailPassword.getText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
            if (!checkPsw(mEtMailPassword.getText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入6-32位密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
        } else if (mCurrentViewType == ViewType.EMAIL_REGISTER || mCurrentViewType == ViewType.EMAIL_BIND_REGISTER) {
            // Example: a password of "abc12" is five characters, so it passes the empty check but
            // fails `checkPsw` and shows the 6-32 message.
            if (Ut.isStringEmpty(mEtMailPassword.getText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
            if (!checkPsw(mEtMailPassword.getText().trim())) {
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入6-32位密碼"));
                mEtMailPassword.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * 检查密码格式是否正确
     */
    protected boolean checkPsw(String password) {
        // Length counts UTF-16 units, inclusive at both ends. For example, "123456" (6) passes and
        // a 33-character string fails. The caller trims before calling.
        if (password.length() >= 6 && password.length() <= 32) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 邮箱账号选择
     * */
    protected class AccountItem {
        /**
         * This id lets the name text be laid out to the left of the clean icon.
         */
        private static final int ID_IV_CLEAN = 10000;

        final RelativeLayout layoutItem;
        TextView tvName;
        ImageView ivClean;
        private RelativeLayout.LayoutParams mLayoutParams;

        /**
         * Set by `AccountAdapter.getView` for each position; it is null when the row has no user
         * to show.
         */
        UserInfo user = null;

        /**
         * Builds one 36 dp drop-down row: a 16 dp clean icon 12 dp from the right and a
         * single-line, end-ellipsized name on the left.
         */
        AccountItem(final Context context) {
            layoutItem = new RelativeLayout(context);
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking a saved account fills the name field. If the account has a stored
                    // access token, the password field shows the mask and auto-login is turned on;
                    // otherwise the password is cleared.
                    if (user != null) {
                        // 记录数据
                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_userlist_click",
                                ReportManager.getEventValue(ReportManager.getKV("uid", user.suid), ReportManager.getKV("username", user.username)));
                        mEtMailName.setText(user.username);
                        if(!Ut.isStringEmpty(user.access_token)){
                            //有登录凭证的账号用掩码密码替代
                            mEtMailPassword.setText(PSW_MASK);
                            // This line must follow the `setText` calls: each of them fires a text
                            // watcher that resets `mIsAutoLogin` to false.
                            mIsAutoLogin = true;
                        }else {
                            mEtMailPassword.setText("");
                            mIsAutoLogin = false;
                        }
                    }
                    // The popup closes even when the row has no user.
                    mEtMailName.hidePopup();
                }
            });
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(36)));

            ivClean = new ImageView(context);
            ivClean.setId(ID_IV_CLEAN);
            ivClean.setImageDrawable(BaseResourceUtils.getDrawable("btn_clean.png"));
            ivClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 记录数据
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_userdeletebtn_click",
                            ReportManager.getEventValue(ReportManager.getKV("uid", user.suid), ReportManager.getKV("username", user.username)));
                    // The context passed to the item must be an `Activity`; the cast throws
                    // otherwise. The dialog asks for confirmation before anything is deleted.
                    CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity) context,
                            BaseLanguageUtils.getValue("提示"),
                            BaseLanguageUtils.getValue("確定刪除用戶") + AccountItem.this.user.username + "?",
                            BaseLanguageUtils.getValue("確定"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_userdeletebtn_succ", "");
                                    if (mViewListener != null) {
                                        // The user to delete is passed to the listener under the
                                        // key `deleteUser`. The drop-down is refreshed afterwards,
                                        // which makes `AccountAdapter` reload the stored list.
                                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                        params.addObj("deleteUser", AccountItem.this.user);
                                        mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentIvDelete(), false, params);
                                    }
                                    //列表UI更新
                                    mEtMailName.notifyDataSetChanged();
                                }
                            }, BaseLanguageUtils.getValue("取消"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_loginuser_userdeletebtn_cancel", "");
                                }
                            }).show();
                }
            });

            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayoutParams.rightMargin = dpToPx(12);
            layoutItem.addView(ivClean, mLayoutParams);

            tvName = new TextView(context);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
            tvName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
            tvName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvName.setSingleLine();
            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_IV_CLEAN);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLayoutParams.leftMargin = dpToPx(12);
            layoutItem.addView(tvName, mLayoutParams);
        }
    }

    /**
     * 邮箱账号DropDown
     * */
    protected class AccountAdapter extends MultiEditText.MultiAdapter<UserInfo> {
        /**
         * Feeds saved email accounts into the account field's drop-down.
         */
        public AccountAdapter(List<UserInfo> list) {
            super(list);
        }

        /**
         * Reuses a recycled row through the `AccountItem` stored in its tag, creating one only
         * when no view is passed in.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountItem item = null;
            View view = null;
            if (convertView == null) {
                item = new AccountItem(getContext());
                view = item.layoutItem;
                view.setTag(item);
            } else {
                view = convertView;
                item = (AccountItem) convertView.getTag();
            }

            // The user is cleared first, so a recycled row whose position is out of range or holds
            // null keeps no earlier account.
            item.user = null;
            if(mList != null && position <  mList.size() ) {
                final UserInfo user = mList.get(position);
                if (user != null) {
                    item.user = user;
                    item.tvName.setText(user.username);
                }
            }
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Reloads the list from the adapter before the base refresh, so deletions made through
            // the listener appear in the drop-down.
            mList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
            super.notifyDataSetChanged();
        }
    }

    /**
     * One row for the third-party list: a 270 by 36 dp left-icon button routed to
     * `mOnClickThirdBtnListener`.
     */
    protected class ThirdBtnListItem{
        final FrameLayout layoutItem;
        final IconTextButton button;

        public ThirdBtnListItem(Context context) {

            layoutItem = new FrameLayout(context);
            layoutItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            button = CustomComponentManager.createLeftIconTextButton(context);
            button.setOnClickListener(mOnClickThirdBtnListener);
            // With 3 dp top and bottom margins, each wrapped row is 42 dp tall.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(270), dpToPx(36));
            params.topMargin = dpToPx(3);
            params.bottomMargin = dpToPx(3);
            params.leftMargin = dpToPx(1);
            params.rightMargin = dpToPx(1);
            layoutItem.addView(button, params);
        }
    }

    /**
     * 渠道提供的三方登录方式
     * */
    protected class ThirdLoginWayAdapter extends BaseAdapter {
        /**
         * Lists third-party login buttons. The count and each button's details both come from the
         * controller's visible-button data.
         */
        @Override
        public int getCount() {
            return ThirdUIController.getInstance().getShowBtnAmountNew();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled through the tag, as in `AccountAdapter`. The button is re-bound to the
         * entry at the same index on each call.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ThirdBtnListItem item = null;
            View view = null;
            if (convertView == null) {
                item = new ThirdBtnListItem(getContext());
                view = item.layoutItem;
                view.setTag(item);
            } else {
                item = (ThirdBtnListItem) convertView.getTag();
                view = convertView;
            }

            List<BaseLoginBtnInfo> loginBtnList = ThirdUIController.getInstance().getVisibleLoginBtnListNew();
            try{
                // Binding runs only when the list is non-empty and the index is below the
                // controller's count. The login type stored in the tag is what the click listener
                // reads.
                if(loginBtnList != null && !loginBtnList.isEmpty() && i < ThirdUIController.getInstance().getShowBtnAmountNew()){
                    BaseLoginBtnInfo info = loginBtnList.get(i);
                    CustomComponentManager.setThirdLoginBtnInfo(mContext, item.button, info.getLoginType(), false);
                    item.button.setTag(info.getLoginType());
                }
            }catch (Exception e){
                // Any exception while binding is logged, and the row is returned with whatever
                // binding it already had.
                Ut.logBaseException(e);
            }
            return view;
        }
    }

    /**
     * Subclass hook called at the end of `initView`. The returned button is compared in
     * `mOnClickListener`, which reaches the guest branch only when the protocol is checked.
     */
    protected abstract IconTextButton initGuestLoginBtn(Context context);

    /**
     * Subclass hook called at the end of `initView`. Clicks on this button open the email login
     * screen without a protocol check.
     */
    protected abstract IconTextButton initEmailLoginBtn(Context context);

    /**
     * The four screens this view can show; `mCurrentViewType` holds the one now shown.
     */
    protected enum ViewType {MAIN, EMAIL_LOGIN, EMAIL_REGISTER, EMAIL_BIND_REGISTER}

    /**
     * 点击取消
     * */
    private void trackLoginCancel(Context context, View v) {
        // Only the guest and confirm buttons have cancel events. Other blocked views are not
        // reported.
        String param = ReportManager.getKV("msg", "agreement and privacy not checked");
        // 取消登陆
        if (v == mBtnGuestLogin) {
            ReportManager.getInstance().ydLoginEventLog(context, "event_main_tempbtn_cancelsubmit", param);
        } else if (v == mBtnConfirm) {
            ReportManager.getInstance().ydLoginEventLog(context, "event_loginuser_submitbtn_cancelsubmit", param);
        }
    }

    /**
     * 点击取消三方登录
     * */
    private void trackThirdLoginCancel(Context context, String type) {
        // Maps each of the six known login types to its cancel event; other types are not
        // reported.
        String param = ReportManager.getKV("msg", "agreement and privacy not checked");
        // 取消三方登陆
        switch (type) {
            case "facebook":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_fb_cancelsubmit", param);
                break;
            case "vk":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_vk_cancelsubmit", param);
                break;
            case "twitter":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_twitter_cancelsubmit", param);
                break;
            case "apple":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_apple_cancelsubmit", param);
                break;
            case "huawei":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_hw_cancelsubmit", param);
                break;
            case "google":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_google_cancelsubmit", param);
                break;
            default:
                break;
        }
    }

    /**
     * 处理点击三方登录
     * */
    private void handleThirdLoginClick(Context context, String type) {
        // Maps each of the six known login types to a click report and its inherited submit call;
        // other types do nothing.
        switch (type) {
            case "facebook":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_fb_click", "");
                doFBSubmit();
                break;
            case "vk":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_vk_click", "");
                doVKSubmit();
                break;
            case "twitter":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_twitter_click", "");
                doTwitterSubmit();
                break;
            case "apple":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_apple_click", "");
                doAppleSubmit();
                break;
            case "huawei":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_hw_click", "");
                doHuaWeiSubmit();
                break;
            case "google":
                ReportManager.getInstance().ydLoginEventLog(context, "event_main_google_click", "");
                doGSubmit();
                break;
            default:
                break;
        }
    }
}
