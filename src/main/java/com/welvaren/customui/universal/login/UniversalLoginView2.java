/*
 * Builds one layout of a login dialog inside the base class's RelativeLayout, mLayoutMain. It
 * covers four screens: the main screen with third-party login icons, email login, register, and
 * bind-register. initView creates the horizontal icon strip once. Each show...Real method first
 * calls its super version and then adds shared child views with fresh RelativeLayout rules that
 * anchor on sibling ids. clearAllViews resets the strip so the same icon views can be attached
 * again the next time the main screen is shown. The main screen is skipped in favour of email
 * login when the examine-mode flag and the Vietnam region check both hold.
 */
package com.welvaren.customui.universal.login;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.CustomCircleImageView;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.customui.universal.utils.CustomComponentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页面2
 */
public class UniversalLoginView2 extends BaseUniversalLoginView {

    /**
     * These ids must differ from the other ids in the same RelativeLayout (the base class's ID_TV_TITLE to ID_BTN_CONFIRM,
     * 10002 to 10007, are used as anchors below), because RelativeLayout rules look up siblings by id.
     */
    private static final int ID_SV_CONTENT          = 10009;            //水平ScrollView
    private static final int ID_BTN_EMAIL_LOGIN     = 10010;            //⏹️邮箱登陆
    private static final int ID_BTN_GUEST_LOGIN     = 10011;            //⏹️游客登陆

    /**
     * Created in initView and never replaced, so every show method that touches it needs initView
     * to have run first.
     */
    private HorizontalScrollView mSvContent;                    //内容ScrollView
    /**
     * A HorizontalScrollView takes only one direct child, so the icons go into this row and the
     * row goes into mSvContent.
     */
    private LinearLayout mLlLoginWay;                           //登录方式view
    /**
     * Filled once in initView. Later changes to the visible third-party button list are not picked
     * up until initView runs again.
     */
    private List<CustomCircleImageView> mIvLoginWayList;           //第三方登录方式图标列表

    public UniversalLoginView2(Context context){
        super(context);
    }

    /** 初始化界面 */
    @Override
    public void initView(Context context) {
        // The super call comes first so the base-class views and ids exist before the subclass
        // adds its own.
        super.initView(context);

        mSvContent = new HorizontalScrollView(context);
        mSvContent.setId(ID_SV_CONTENT);
        // Turns off the over-scroll glow and the scroll bar, so the strip shows only the icons
        // even when it can scroll.
        mSvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mSvContent.setHorizontalScrollBarEnabled(false);

        mLlLoginWay = new LinearLayout(context);
        mLlLoginWay.setOrientation(LinearLayout.HORIZONTAL);

        mIvLoginWayList = createLoginWayImageViewList(context);
    }

    /**
     * Makes one circular icon per entry of the visible login-button list, in list order. An empty
     * list gives an empty strip.
     */
    private List<CustomCircleImageView> createLoginWayImageViewList(Context context){
        List<CustomCircleImageView> ivList = new ArrayList<>();

        List<BaseLoginBtnInfo> loginWayList = ThirdUIController.getInstance().getVisibleLoginBtnListNew();
        for(BaseLoginBtnInfo info : loginWayList){
            CustomCircleImageView iv = new CustomCircleImageView(context);
            // Uses mContext rather than the context argument; the rest of the method uses the
            // argument.
            CustomComponentManager.setThirdLoginBtnInfo(mContext, iv, info.getLoginType());
            // The same listener goes on every icon, so the login-type tag is the only value set
            // here that tells one icon from another.
            iv.setTag(info.getLoginType());
            iv.setOnClickListener(mOnClickThirdBtnListener);
            iv.setBorderColor(Color.parseColor(ColorConfig.sPrimaryThemeColor));

            ivList.add(iv);
        }

        return ivList;
    }

    /**初始化邮箱登录按钮*/
    @Override
    protected IconTextButton initEmailLoginBtn(Context context) {
        // Shares its click listener with the guest button, so the two are told apart by id.
        IconTextButton btn = CustomComponentManager.createCenterTextButton(context);
        btn.setOnClickListener(mOnClickListener);
        // The protocol row in showMainLoginViewReal is placed below ID_BTN_EMAIL_LOGIN, so this id
        // must be set or that rule has no anchor.
        btn.setId(ID_BTN_EMAIL_LOGIN);
        btn.setContentDescription("view_login_btn_email");
        btn.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
        // The last two arguments are 1dp and 16dp, converted to pixels for the current screen
        // density.
        btn.setBackgroundColorWithStrokeAndRadius(ColorConfig.sLoginWayBtnBgColor, ColorConfig.sLoginWayBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16));
        btn.setText(BaseLanguageUtils.getValue("\u90f5\u4ef6"));

        return btn;
    }

    /**初始化游客登录按钮*/
    @Override
    protected IconTextButton initGuestLoginBtn(Context context) {
        // Built the same way as the email button except for its id, content description and label
        // key.
        IconTextButton btn = CustomComponentManager.createCenterTextButton(context);
        btn.setContentDescription("view_login_btn_guest");
        btn.setOnClickListener(mOnClickListener);
        btn.setId(ID_BTN_GUEST_LOGIN);
        btn.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
        btn.setBackgroundColorWithStrokeAndRadius(ColorConfig.sLoginWayBtnBgColor, ColorConfig.sLoginWayBtnStrokeColor, DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 16));
        btn.setText(BaseLanguageUtils.getValue("\u904a\u5ba2"));

        return btn;
    }

    /**清空所有view*/
    @Override
    protected void clearAllViews() {
        // Each view can have only one parent in Android, and addView throws if the child is still
        // attached. Detaching here lets the show methods add the same instances again.
        super.clearAllViews();

        if(mSvContent != null){
            // Resets the scroll position before detaching, so the strip starts at the first icon
            // when it is shown again.
            mSvContent.scrollTo(0, 0);
            mSvContent.removeAllViews();
        }

        if(mLlLoginWay != null){
            // Detaches the icons from the row; the list in mIvLoginWayList keeps them for reuse.
            mLlLoginWay.removeAllViews();
        }
    }

    //----------------------------------------------------------------Show-View------------------------------------------------------------------------------/

    /**显示注册页面*/
    @Override
    public void showRegisterViewReal(){
        // Every block below builds a new LayoutParams object, because addView keeps the one it is
        // given and changing a shared object would move views that are already placed.
        super.showRegisterViewReal();

        //邮箱输入框
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        // The email field is the first anchor of the form; the password, protocol and checkbox
        // rules all chain from its id down.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        // Register uses the plain cleanable type, unlike the drop-down type used on the
        // email-login screen.
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(BaseLanguageUtils.getValue("\u96fb\u5b50\u90f5\u4ef6"));
        mEtMailName.setText("");

        //邮箱密码输入框
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        mEtMailPassword.setText("");

        //协议
        mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        // The protocol text and the checkbox share one row: both sit 12dp below the password field
        // and both align to its edges.
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        //协议勾选框
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        // For Arabic, a right-to-left language, the checkbox moves to the right edge of the
        // password field instead of the left.
        if("ar".equals(Language.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        }

        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        //确认button
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        // The confirm button is pinned 24dp above the parent's bottom edge rather than chained
        // below the protocol row, so its position does not depend on the form's height.
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.bottomMargin = dpToPx(24);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(BaseLanguageUtils.getValue("\u8a3b\u518a"));
    }

    @Override
    public void showBindRegViewReal() {
        // Lays out the same way as showRegisterViewReal; only the confirm button's label key
        // differs.
        super.showBindRegViewReal();

        //邮箱输入框
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(BaseLanguageUtils.getValue("\u96fb\u5b50\u90f5\u4ef6"));
        mEtMailName.setText("");

        //邮箱密码输入框
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        mEtMailPassword.setText("");

        //协议
        mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        //协议勾选框
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        if("ar".equals(Language.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        }

        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        //确认button
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.bottomMargin = dpToPx(24);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(BaseLanguageUtils.getValue("\u8a3b\u518a\u4e26\u7d81\u5b9a"));
    }

    /**显示主页面；审核模式且为越南地区时直接显示邮箱登录页面*/
    @Override
    public void showMainLoginView() {
        // Both checks must hold. In that case the main screen is never built, and the email-login
        // screen is shown with its divider and back arrow hidden.
        if(CustomUiManager.getBoolData("is_open_examine_mode") && Region.isVietnamArea()){
            showEmailLoginView();
            if(mDivLine != null){
                // INVISIBLE keeps the views' layout space, so siblings anchored to them stay where
                // they were.
                mDivLine.setVisibility(View.INVISIBLE);
            }

            if(mIvBack != null){
                mIvBack.setVisibility(View.INVISIBLE);
            }
        }else{
            super.showMainLoginView();
        }
    }

    /**显示主页面，添加第三方登陆按钮*/
    @Override
    public void showMainLoginViewReal() {
        // Uses mSvContent, mLlLoginWay and the icon list from initView without null checks.
        super.showMainLoginViewReal();

        //第三方登录列表view
        mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, dpToPx(64));
        // The strip is 64dp tall and holds 54dp icons. The scroll view is stretched between the
        // parent's edges, so icons that don't fit can be scrolled.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mSvContent, mRelativeParams);

        // Margins are in dp and picked by icon count. Each icon is 54dp wide; the first gets the
        // left margin, and every icon but the last gets the right margin.
        int leftMargin = 0;
        int rightMargin = 12;
        // Worked widths: 1 icon gives 116+54=170dp; 2 give 64+2*54+56=228dp; 3 give
        // 28+3*54+2*36=262dp; 4 give 4*54+3*24=288dp. With 5 the default 12dp gap applies:
        // 5*54+4*12=318dp.
        if(mIvLoginWayList.size() == 1){
            //只添加一个
            leftMargin = 116;
        } else if(mIvLoginWayList.size() == 2) {
            leftMargin = 64;
            rightMargin = 56;
        }else if(mIvLoginWayList.size() == 3){
            leftMargin = 28;
            rightMargin = 36;
        }else if(mIvLoginWayList.size() == 4){
            rightMargin = 24;
        }

        for(int i = 0; i < mIvLoginWayList.size(); i++){
            CustomCircleImageView iv = mIvLoginWayList.get(i);
            mLinearParams = new LinearLayout.LayoutParams(dpToPx(54), dpToPx(54));
            // The left margin goes only on the first icon, so it offsets the whole row rather than
            // spacing icons apart.
            if(i == 0){
                mLinearParams.leftMargin = dpToPx(leftMargin);
            }

            // The last icon gets no right margin, so the gaps number one fewer than the icons.
            if(i < mIvLoginWayList.size() - 1){
                mLinearParams.rightMargin = dpToPx(rightMargin);
            }

            mLlLoginWay.addView(iv, mLinearParams);
        }

        // The row is added to the scroll view only after all icons are in it.
        mLinearParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        mSvContent.addView(mLlLoginWay, mLinearParams);

        // The divider is shared with the email-login screen, which clears this text again.
        mDivLine.setText(BaseLanguageUtils.getValue("或者"));
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // Anchors on ID_SV_CONTENT, so the id set in initView must stay on the scroll view.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(4);
        mRelativeParams.bottomMargin = dpToPx(4);
        mRelativeParams.rightMargin = dpToPx(4);
        mLayoutMain.addView(mDivLine, mRelativeParams);

        //邮箱登录view
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(132), dpToPx(36));
        // The email button aligns to the left edge of the view with id ID_VIEW_DIV_LINE, and the guest button
        // to its right edge. Both are 132dp wide, so on a narrow anchor they overlap.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_VIEW_DIV_LINE);
        mRelativeParams.bottomMargin = dpToPx(4);
        mLayoutMain.addView(mBtnEmailLogin, mRelativeParams);

        //游客登录view
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(132), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        // The extra 4dp right margin matches the divider's own 4dp right margin.
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_VIEW_DIV_LINE);
        mRelativeParams.bottomMargin = dpToPx(4);
        mRelativeParams.rightMargin = dpToPx(4);
        mLayoutMain.addView(mBtnGuestLogin, mRelativeParams);

        //  协议
        mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The protocol row hangs below the email button's id. The guest button sits on the same
        // row, so either one could serve as the anchor.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_EMAIL_LOGIN);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        //  协议勾选框
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_EMAIL_LOGIN);
        // Here the checkbox aligns to the parent's edges, since no form field exists on this
        // screen; Arabic again takes the right edge.
        if("ar".equals(Language.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);
    }

    /**显示邮箱登录view*/
    @Override
    public void showEmailLoginViewReal(){
        // The order matters because each rule below needs its anchor id to exist in mLayoutMain:
        // the email field first, then the password, the protocol row, confirm, the divider, and
        // last the register and forgot-password buttons.
        super.showEmailLoginViewReal();

        //邮箱输入框
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        // Unlike register, the email field uses the drop-down cleanable type and is refreshed
        // after its text is cleared.
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_DROP_CLEANABLE);
        mEtMailName.setHint(BaseLanguageUtils.getValue("\u96fb\u5b50\u90f5\u4ef6\u5730\u5740"));
        mEtMailName.setText("");
        mEtMailName.notifyDataSetChanged();

        //邮箱密码输入框
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        // The password field here can switch between hidden and shown text, while register uses
        // the plain type.
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_PASSWORD_CHANGEABLE);
        mEtMailPassword.setText("");

        //协议
        mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        // This screen uses 8dp above the protocol row, where the register screens use 12dp.
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);

        //协议勾选框
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        if("ar".equals(Language.getCurrentLanguage())) {
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        } else {
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        }

        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        //确认button
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        // The larger top margin leaves room between the protocol row and the confirm button, since
        // both hang below the view with id ID_ET_MAIL_PASSWORD.
        mRelativeParams.topMargin = dpToPx(46);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(BaseLanguageUtils.getValue("\u9032\u5165\u904a\u6232"));

        //底部分割线
        mRelativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // The divider sits 10dp below the confirm button and anchors the register and
        // forgot-password row below it.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_CONFIRM);
        mRelativeParams.topMargin = dpToPx(10);
        mLayoutMain.addView(mDivLine, mRelativeParams);
        // Clears the text the main screen may have left on this shared divider, so here it is only
        // a line.
        mDivLine.setText("");

        //注册button
        mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // Register and forgot-password sit on the same row, below the view with id ID_VIEW_DIV_LINE, at
        // opposite edges of the parent. They have slightly different top margins.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(6);
        mLayoutMain.addView(mBtnRegister, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(8);
        // Forgot-password sits 2dp lower than register, 8dp against 6dp.
        mLayoutMain.addView(mTvForgetPwd, mRelativeParams);
    }
}
