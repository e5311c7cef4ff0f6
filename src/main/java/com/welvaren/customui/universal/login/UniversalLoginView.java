/*
 * Builds the screens of a login dialog on top of BaseUniversalLoginView: the main screen of login
 * ways, the email login screen, and the register and bind-register screens. initView creates a
 * scroll box, its single RelativeLayout child and a list of third-party login ways, and the two
 * init*LoginBtn overrides supply the styled email and guest buttons. Each show*Real override calls
 * its super method first, then places shared field and button objects into mLayoutMain or into the
 * scroll box, using RelativeLayout rules keyed on view ids. The same view objects move from screen
 * to screen, so clearAllViews empties the scroll box and its child so they can be attached again.
 * showMainLoginView can send the user to the email screen instead when the is_open_examine_mode
 * flag is set.
 */
package com.welvaren.customui.universal.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.base.plugin.base.utils.ui.component.NoScrollListView;
import com.welvaren.customui.universal.utils.CustomComponentManager;

/**
 * 通用登录界面样式
 */
public class UniversalLoginView extends BaseUniversalLoginView {
    // 内容布局框
    private ScrollView mSvContent;
    /**
     * Only child of mSvContent, because a ScrollView holds one direct child. Each screen that uses
     * the scroll box adds its fields here, so the rules between those fields resolve inside this
     * layout.
     */
    private RelativeLayout mRlContent;
    // 第三方登录方式列表框
    private NoScrollListView mLvLoginWay;

    /**
     * id
     */
    // 内容布局id
    private static final int ID_SV_CONTENT = 0x2719;
    // 第三方登录方式列表id
    private static final int ID_LV_LOGIN_WAY = 0x271A;
    // email登录按钮id
    private static final int ID_BTN_EMAIL_LOGIN = 0x271B;
    // guest登录按钮id
    private static final int ID_BTN_GUEST_LOGIN = 0x271C;

    /**
     * Only passes the context up to the base class; the views here are built in initView.
     */
    public UniversalLoginView(Context context) {
        super(context);
    }

    /**
     * The ids set here are what later BELOW rules such as ID_SV_CONTENT and ID_LV_LOGIN_WAY look
     * up. Without them, the views anchored to these ids would lose their vertical placement.
     */
    @Override
    public void initView(Context context) {
        // The base setup runs before this class builds its own views.
        super.initView(context);
        // 内容布局框
        mSvContent = new ScrollView(context);
        mSvContent.setId(ID_SV_CONTENT);
        // Turns off the over-scroll glow and stretch, so the fixed-height box does not bounce when
        // its content fits.
        mSvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //滚动条不自动淡出
        mSvContent.setScrollbarFadingEnabled(false);
        mRlContent = new RelativeLayout(context);

        // 第三方登录方式列表
        mLvLoginWay = new NoScrollListView(context);
        mLvLoginWay.setId(ID_LV_LOGIN_WAY);
        // Holds the third-party login rows shown at the top of the main screen's scroll box.
        mLvLoginWay.setAdapter(new ThirdLoginWayAdapter());
        // Removes the list's row dividers, and the next lines remove its cache colour, fading
        // edges and scroll bar, so the rows draw as plain stacked buttons.
        mLvLoginWay.setDivider(null);
        mLvLoginWay.setCacheColorHint(0);
        mLvLoginWay.setFadingEdgeLength(0);
        //滚动条
        mLvLoginWay.setVerticalScrollBarEnabled(false);
        //设置点击listview的时候透明，去除选中条目背景
        mLvLoginWay.setSelector(new ColorDrawable(0));
    }

    /**
     * The email button and the guest button get the same style: text colour parsed from a config
     * string, a 1 dp stroke and a 16 dp corner radius. They differ only in id, icon, text key and
     * content description. Color.parseColor throws IllegalArgumentException if the config string
     * is not a colour it can parse.
     */
    @Override
    protected IconTextButton initEmailLoginBtn(Context context) {
        IconTextButton btnEmailLogin = CustomComponentManager.createLeftIconTextButton(context);
        // Both buttons share mOnClickListener, so that listener can tell them apart only by the
        // view passed to it, for example by this id.
        btnEmailLogin.setOnClickListener(mOnClickListener);
        btnEmailLogin.setId(ID_BTN_EMAIL_LOGIN);
        btnEmailLogin.setContentDescription("view_login_btn_email");
        btnEmailLogin.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
        btnEmailLogin.setBackgroundColorWithStrokeAndRadius(ColorConfig.sLoginWayBtnBgColor,
                ColorConfig.sLoginWayBtnStrokeColor, DensityUtil.dp2px(context, 1.0F), DensityUtil.dp2px(context, 16.0F));
        btnEmailLogin.setIcon(BaseResourceUtils.getDrawable("icon_mail.png"));
        // The text is looked up by key in BaseLanguageUtils, so the shown label follows the
        // current language.
        btnEmailLogin.setText(BaseLanguageUtils.getValue("郵件"));
        return btnEmailLogin;
    }

    /**
     * Same style as the email button. Only the id, icon, text key and content description differ.
     */
    @Override
    protected IconTextButton initGuestLoginBtn(Context context) {
        IconTextButton btnGuestLogin = CustomComponentManager.createLeftIconTextButton(context);
        btnGuestLogin.setContentDescription("view_login_btn_guest");
        btnGuestLogin.setOnClickListener(mOnClickListener);
        btnGuestLogin.setId(ID_BTN_GUEST_LOGIN);
        btnGuestLogin.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
        btnGuestLogin.setBackgroundColorWithStrokeAndRadius(ColorConfig.sLoginWayBtnBgColor,
                ColorConfig.sLoginWayBtnStrokeColor, DensityUtil.dp2px(context, 1.0F), DensityUtil.dp2px(context, 16.0F));
        btnGuestLogin.setIcon(BaseResourceUtils.getDrawable("icon_guest.png"));
        btnGuestLogin.setText(BaseLanguageUtils.getValue("遊客"));
        return btnGuestLogin;
    }

    /**
     * Runs before views are re-added for another screen. Scrolling to 0,0 first means a screen
     * that is shown again starts at the top. Removing the children of mSvContent and mRlContent
     * lets a later screen add mRlContent and the shared fields again, because Android throws
     * IllegalStateException when a view that still has a parent is added. The null checks cover a
     * call made before initView has created these views.
     */
    @Override
    protected void clearAllViews() {
        super.clearAllViews();
        if (mSvContent != null){
            mSvContent.scrollTo(0, 0);
            mSvContent.removeAllViews();
        }
        if (mRlContent != null){
            mRlContent.removeAllViews();
        }
    }

    /**
     * Register screen. The order of addView calls matters only for drawing order. Placement comes
     * from the id rules: ID_TV_TITLE anchors the content box, ID_ET_MAIL_NAME and ID_ET_MAIL_PASSWORD are the ids the email-name
     * and password fields are given, so each rule depends on that earlier field already carrying
     * its id.
     */
    @Override
    public void showRegisterViewReal() {
        // The scroll box is fixed at 144 dp while mRlContent wraps its content. The content here
        // is 36 + 8 + 36 dp of fields, 12 dp of margin and then the protocol row, so any text
        // taller than the remaining room scrolls instead of pushing the confirm button down.
        super.showRegisterViewReal();

        // 内容布局框
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(144));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mSvContent, mRelativeParams);
        mLinearParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        // 邮箱名
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRlContent.addView(mEtMailName, mRelativeParams);
        // Fields reused from other screens keep their old state, so the type, hint and text are
        // set again each time this screen is shown. The empty text clears any earlier input.
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(BaseLanguageUtils.getValue("電子郵件"));
        mEtMailName.setText("");
        // 邮箱密码,紧接邮箱名
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mRlContent.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        mEtMailPassword.setText("");
        // 协议
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mRlContent.addView(mTvProtocol, mRelativeParams);
        // 勾选框
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        // For Arabic the checkbox is aligned to the password field's right edge, otherwise to its
        // left edge, so it sits at the start of the row in either reading direction.
        if ("ar".equals(Language.getCurrentLanguage()))
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        else
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mRlContent.addView(mCbCheckProtocol, mRelativeParams);
        // 注册按钮
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        // The confirm button goes into mLayoutMain under the scroll box, so it stays visible
        // whatever the scroll position.
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(BaseLanguageUtils.getValue("註冊"));
    }

    /**
     * Builds the same layout as the register screen. Only the confirm button's text key differs,
     * so a change to one screen's layout has to be repeated in the other.
     */
    @Override
    public void showBindRegViewReal() {
        super.showBindRegViewReal();

        // 内容布局框
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(144));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mSvContent, mRelativeParams);
        mLinearParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        // 邮箱名
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRlContent.addView(mEtMailName, mRelativeParams);
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        mEtMailName.setHint(BaseLanguageUtils.getValue("電子郵件"));
        // The empty text clears whatever the shared email field held on the previous screen.
        mEtMailName.setText("");
        // 邮箱密码,紧接邮箱名
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mRlContent.addView(mEtMailPassword, mRelativeParams);
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        mEtMailPassword.setText("");
        // 协议
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mRlContent.addView(mTvProtocol, mRelativeParams);
        // 勾选框
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        if ("ar".equals(Language.getCurrentLanguage()))
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        else
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        // The checkbox shares the protocol text's anchor and 12 dp top margin, so both start on
        // the same row.
        mRlContent.addView(mCbCheckProtocol, mRelativeParams);
        // 注册并绑定按钮
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        mBtnConfirm.setText(BaseLanguageUtils.getValue("註冊並綁定"));
    }

    /**
     * When the custom-UI flag is_open_examine_mode is true and Region.isVietnamArea() holds, the
     * email login screen is shown in place of the main one. In that case the divider and the back
     * icon are hidden with INVISIBLE, which keeps their layout space, so the views anchored to
     * them keep their positions. Otherwise the base behaviour runs.
     */
    @Override
    public void showMainLoginView() {
        if (CustomUiManager.getBoolData("is_open_examine_mode") && Region.isVietnamArea()) {
            showEmailLoginView();
            if (mDivLine != null) mDivLine.setVisibility(View.INVISIBLE);
            if (mIvBack != null) mIvBack.setVisibility(View.INVISIBLE);
        } else {
            super.showMainLoginView();
        }
    }

    /**
     * Here the scroll box holds the login-way list, the divider and the email and guest buttons.
     * The protocol row sits below the box in mLayoutMain.
     */
    @Override
    public void showMainLoginViewReal() {
        super.showMainLoginViewReal();

        // 第三方登录方式内容布局框
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(144));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mSvContent, mRelativeParams);
        mLinearParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mSvContent.addView(mRlContent, mLinearParams);

        // 登录方式列表
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The list is pinned to the top of mRlContent, and the divider below it depends on the
        // list's id set in initView.
        mRlContent.addView(mLvLoginWay, mRelativeParams);
        // 分隔符
        mDivLine.setText(BaseLanguageUtils.getValue("或者"));
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LV_LOGIN_WAY);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(4);
        mRelativeParams.bottomMargin = dpToPx(4);
        // This right margin places the divider's right edge 4 dp in from the parent. The guest
        // button aligns to that edge and adds its own 4 dp, so it ends 8 dp in.
        mRelativeParams.rightMargin = dpToPx(4);
        mRlContent.addView(mDivLine, mRelativeParams);
        // email登录按钮
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(132), dpToPx(36));
        // ID_VIEW_DIV_LINE is the divider's id, both here and in the email screen.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_VIEW_DIV_LINE);
        mRelativeParams.bottomMargin = dpToPx(4);
        // The two fixed 132 dp buttons share one row. For example, in a 280 dp content width the
        // email button spans 0 to 132 and the guest button spans 140 to 272. Any width under 272
        // dp makes them overlap.
        mRlContent.addView(mBtnEmailLogin, mRelativeParams);
        // guest登录按钮
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(132), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_VIEW_DIV_LINE);
        mRelativeParams.bottomMargin = dpToPx(4);
        mRelativeParams.rightMargin = dpToPx(4);
        mRlContent.addView(mBtnGuestLogin, mRelativeParams);

        // 协议
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        // On this screen the protocol text and checkbox go under the scroll box in mLayoutMain,
        // not inside it. That keeps them out of the scrolling list area.
        mLayoutMain.addView(mTvProtocol, mRelativeParams);
        // 勾选框
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_SV_CONTENT);
        // For Arabic the checkbox is aligned to the parent's right edge, otherwise to its left
        // edge.
        if ("ar".equals(Language.getCurrentLanguage()))
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        else
            mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);


    }

    /**
     * Email login screen. Here all fields go straight into mLayoutMain with no scroll box, so they
     * can use sibling ids such as ID_TV_TITLE, ID_ET_MAIL_NAME and ID_ET_MAIL_PASSWORD.
     */
    @Override
    public void showEmailLoginViewReal() {
        // The email field and the password field are re-typed and cleared on every entry, because
        // the same objects also appear in the register screens with other types.
        super.showEmailLoginViewReal();

        // email输入框
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(12);
        mLayoutMain.addView(mEtMailName, mRelativeParams);
        // The email field gets the drop-down cleanable type here, unlike the plain cleanable type
        // used on the register screens. notifyDataSetChanged is then called on the field after its
        // text is reset.
        mEtMailName.setType(MultiEditText.EditTextType.TYPE_NORMAL_DROP_CLEANABLE);
        mEtMailName.setHint(BaseLanguageUtils.getValue("電子郵件地址"));
        mEtMailName.setText("");
        mEtMailName.notifyDataSetChanged();

        // 密码输入框
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_NAME);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_NAME);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mEtMailPassword, mRelativeParams);
        // The password field takes the changeable password type here, while the register screens
        // set TYPE_NORMAL. The type has to be set again on each screen.
        mEtMailPassword.setType(MultiEditText.EditTextType.TYPE_PASSWORD_CHANGEABLE);
        mEtMailPassword.setText("");

        // 协议
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mTvProtocol, mRelativeParams);
        // 勾选框
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(14), dpToPx(14));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        // For Arabic the checkbox is aligned to the password field's right edge, otherwise to its
        // left edge, on the same 8 dp row as the protocol text.
        if ("ar".equals(Language.getCurrentLanguage()))
            mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        else
            mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mCbCheckProtocol, mRelativeParams);

        // 进入游戏按钮
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_MAIL_PASSWORD);
        mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_MAIL_PASSWORD);
        // The 46dp top margin leaves room for the protocol row, which sits under the same anchor
        // ID_ET_MAIL_PASSWORD with a margin of 8dp.
        mRelativeParams.topMargin = dpToPx(46);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
        // The confirm button's text key is set on each screen because the button object is shared.
        mBtnConfirm.setText(BaseLanguageUtils.getValue("進入遊戲"));

        // 分隔符
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ID_BTN_CONFIRM is the confirm button's id. The divider follows it with empty text, so it
        // shows as a plain line.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_CONFIRM);
        mRelativeParams.topMargin = dpToPx(10);
        mLayoutMain.addView(mDivLine, mRelativeParams);
        // The divider's text is cleared after it is added, so nothing carried over from the main
        // screen shows here.
        mDivLine.setText("");
        // 注册按钮
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(6);
        // The register link and the forget-password link share the divider as their anchor and are
        // pinned to opposite sides of the parent. Their top margins differ, 6 dp on the left and 8
        // dp on the right.
        mLayoutMain.addView(mBtnRegister, mRelativeParams);
        // 忘记密码
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_VIEW_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(8);
        mLayoutMain.addView(mTvForgetPwd, mRelativeParams);
    }

}
