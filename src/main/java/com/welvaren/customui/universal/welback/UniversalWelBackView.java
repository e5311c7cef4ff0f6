/*
 * Builds a login "welcome back" panel in three layouts and forwards its clicks to a listener.
 * initView creates every child widget once, with styling but no placement. Each show method then
 * sets mCurrentViewType, clears mLayoutMain and re-adds a subset of those same widgets with fresh
 * RelativeLayout params. Two layouts show the stored user name, a list of bind/login buttons and a
 * confirm button. The normal layout shows a read-only account dropdown backed by the saved-user
 * list instead. Clicks are logged through ReportManager and passed to mViewListener as ViewEnum
 * view/component pairs, so initView must run before any show method or click.
 */
package com.welvaren.customui.universal.welback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.third.ui.base.BaseLoginBtnInfo;
import com.welvaren.base.plugin.base.utils.DensityUtil;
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

import java.util.Date;
import java.util.List;

/**
 * parentLayout, mFrameParams, mContext, mViewListener and dpToPx are not declared in this class,
 * so they come from BaseViewWelBack; the child widgets are shared across all three layouts and are
 * only re-parented, never recreated.
 */
public class UniversalWelBackView extends BaseViewWelBack {

    /**
     * These ids exist only so RelativeLayout rules such as BELOW and RIGHT_OF can point at
     * siblings inside mLayoutMain; they must stay distinct from each other, while AccountItem uses
     * its own 10000-range ids inside each list row.
     */
    private static final int ID_IV_USER = 20001;
    private static final int ID_TV_WEL_BACK = 20002;
    private static final int ID_TV_USER_NAME = 20003;
    private static final int ID_DIV_LINE = 20004;
    private static final int ID_TV_HINT = 20005;
    private static final int ID_LV_BIND_WAY = 20006;
    private static final int ID_BTN_CONFIRM = 20007;
    private static final int ID_TV_TITLE = 20008;
    private static final int ID_ET_ACCOUNT = 20009;

    /**
     * Held in dp and passed through dpToPx at every use; it sets the left and right padding of
     * mLayoutMain in initView and again in the two temporary layouts.
     */
    private static final int DEFAULT_MARGIN = 16;

    /**
     * Stored as the tag of the extra email row's button in BindLoginWayAdapter and matched by the
     * first case in mOnClickThirdBtnListener; the two must hold the same value for the email click
     * to be routed.
     */
    private static final String TAG_EMAIL_BIND = "email";

    /**
     * Scratch holder for the next addView; every placement assigns a new instance first, because
     * reusing one object would make several children share the same rules and margins.
     */
    private RelativeLayout.LayoutParams mRelativeParams;
    /**
     * Created once in initView and re-added to parentLayout by every show method; clearAllViews
     * empties its children so the shared widgets can be placed again.
     */
    private RelativeLayout mLayoutMain;

    private ImageView mIvUser;
    private TextView mTvWelBack;
    private TextView mTvUserName;
    /**
     * Its text depends on the layout: the temporary layout and the normal layout each set their
     * own language key when they place it.
     */
    private TextView mTvSwitch;
    private DivLineView mDivLine;
    private TextView mTvHint;
    private ListView mLvBindWay;
    private IconTextButton mBtnConfirm;

    // 以下是一键登录界面
    private TextView mTvTitle;
    /**
     * Only placed in the normal layout; it is read-only, so the account can change only through a
     * dropdown row click.
     */
    private MultiEditText mEtAccount;
    private ImageView mEtLeftIcon;

    /**
     * Account picked in the normal layout, written only by updateCurrentAccountInfo and read by
     * the confirm click when mCurrentViewType is NORMAL_WELBACK; it starts empty.
     */
    private String mCurrentUserName = "";

    /**
     * Set at the start of each show method and read only by the confirm click to pick where the
     * user name comes from.
     */
    private ViewType mCurrentViewType = ViewType.TEMP_WELBACK;

    /**
     * One value per show method: NORMAL_WELBACK for the dropdown layout, TEMP_WELBACK and
     * TEMP_BIND_WELBACK for the two bind-list layouts.
     */
    private enum ViewType {
        NORMAL_WELBACK,
        TEMP_WELBACK,
        TEMP_BIND_WELBACK
    }

    public UniversalWelBackView(Context context) {
        super(context);
    }

    /**
     * Creates and styles every widget but attaches none to mLayoutMain; placement happens in the
     * show methods, so anything set here, such as listeners and adapters, survives switching
     * layouts.
     */
    @Override
    public void initView(Context context) {

        // 背景
        // 重新设置这个parent view的宽高
        mFrameParams = new FrameLayout.LayoutParams(
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_WIDTH),
                dpToPx(UniversalLoginUiConfig.LAYOUT_BG_VIEW_UNIFIED_HEIGHT));
        // Size of the outer container comes from the unified width and height dp constants in
        // UniversalLoginUiConfig.
        parentLayout.setLayoutParams(mFrameParams);
        // 背景图片
        Drawable drBg = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_view.png");
        // If the region-specific image is missing, no background is set here and parentLayout
        // keeps whatever it had.
        if (drBg != null) {
            parentLayout.setBackground(drBg);
        }

        // 主体界面
        mLayoutMain = new RelativeLayout(context);
        mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);
        Drawable mainBg = BaseResourceUtils.getDrawableByDepartmentAndRegion("bg_center.png");
        // The panel image is preferred; without it the panel falls back to a rounded rectangle in
        // the regular background colour with a 10dp corner radius.
        if (mainBg != null) {
            mLayoutMain.setBackground(mainBg);
        } else {
            UiUtils.setRadiusRectangle(mLayoutMain, ColorConfig.sRegularBgColor, dpToPx(10));
        }

        // 用户头像
        mIvUser = new ImageView(context);
        mIvUser.setId(ID_IV_USER);
        mIvUser.setImageDrawable(BaseResourceUtils.getDrawable("icon_guest_large.png"));

        // 欢迎回来
        mTvWelBack = new TextView(context);
        mTvWelBack.setId(ID_TV_WEL_BACK);
        // Sizes are given in pixels after dpToPx, so text scales with screen density like dp but
        // ignores the user's font-scale setting, unlike sp.
        mTvWelBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10)); // 10dp
        mTvWelBack.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        mTvWelBack.setText(BaseLanguageUtils.getValue("歡迎回來"));
        // 用户名
        mTvUserName = new TextView(context);
        mTvUserName.setId(ID_TV_USER_NAME);
        mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12)); // 12dp
        mTvUserName.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        UiUtils.setTextBold(mTvUserName);

        // 切换账号
        mTvSwitch = new TextView(context);
        mTvSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12)); // 12dp
        mTvSwitch.setTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        // mTvSwitch and mBtnConfirm share one listener, which tells them apart by comparing the
        // clicked view reference.
        mTvSwitch.setOnClickListener(mOnClickListener);

        // 分割线
        mDivLine = new DivLineView(context);
        mDivLine.setId(ID_DIV_LINE);
        mDivLine.setLineColor(ColorConfig.sPrimaryDividerColor);

        // 提示
        mTvHint = new TextView(context);
        mTvHint.setId(ID_TV_HINT);
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10)); // 10dp
        mTvHint.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        mTvHint.setText(BaseLanguageUtils.getValue("綁定帳號可以保護您的遊戲數據不會丟失"));

        // 绑定方式 列表
        mLvBindWay = new ListView(context);
        mLvBindWay.setId(ID_LV_BIND_WAY);
        // The row count comes from ThirdUIController each time the list asks, so the adapter is
        // built once here and still reflects the current visible button set.
        mLvBindWay.setAdapter(new BindLoginWayAdapter());
        mLvBindWay.setDivider(null);// 去除分割线
        // A cache colour hint of 0 makes the list draw without an opaque background during
        // scrolling.
        mLvBindWay.setCacheColorHint(0);// 去除滑动异常
        mLvBindWay.setFadingEdgeLength(0);// 去除脏边
        mLvBindWay.setScrollbarFadingEnabled(false);// 滚动条不自动隐藏
        mLvBindWay.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除点击背景色

        // 确认按钮
        mBtnConfirm = CustomComponentManager.createCenterTextButton(context);
        mBtnConfirm.setId(ID_BTN_CONFIRM);
        mBtnConfirm.setText(BaseLanguageUtils.getValue("進入遊戲"));
        mBtnConfirm.setTextBold();
        mBtnConfirm.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        // Gradient between the main and sub button colours with a 1dp stroke and 16dp corner
        // radius; all four values are computed once here and kept for every layout.
        mBtnConfirm.setBackground(UiUtils.getGradientRadiusDrawableWithStroke(
                ColorConfig.sPrimaryBtnMainBgColor,
                ColorConfig.sPrimaryBtnSubBgColor,
                ColorConfig.sPrimaryBtnStrokeColor,
                dpToPx(1), // 1dp
                dpToPx(16))); // 16dp
        mBtnConfirm.setOnClickListener(mOnClickListener);

        //----------------------------------------------- 以下是一键登录Dialog的界面
        // title
        mTvTitle = new TextView(context);
        mTvTitle.setId(ID_TV_TITLE);
        mTvTitle.setText(BaseLanguageUtils.getValue("登錄"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
        mTvTitle.setTextColor(Color.parseColor(ColorConfig.sThemeTextColor));
        UiUtils.setTextBold(mTvTitle);

        // account input
        mEtAccount = new MultiEditText(context);
        mEtAccount.setId(ID_ET_ACCOUNT);
        // The drop type gives the input a dropdown box; together with setEditable(false) below it
        // acts as a picker over saved accounts rather than a text field.
        mEtAccount.setType(MultiEditText.EditTextType.TYPE_NORMAL_DROP);
        // 只读模式
        mEtAccount.setEditable(false);
        // left icon
        mEtLeftIcon = new ImageView(context);
        // mEtLeftIcon is kept as a field so updateCurrentAccountInfo can swap its drawable to
        // match the selected account.
        mEtAccount.addLeftExpandView(mEtLeftIcon, dpToPx(16), dpToPx(16));
        // The adapter starts with the user list as it is now; AccountAdapter.notifyDataSetChanged
        // reloads it, which the normal layout relies on to pick up later changes.
        mEtAccount.setDropDownBoxListAdapter(new AccountAdapter(
                BaseLoginAdapterImpl.getInstance().getAllUserList()));
        // Opening and closing the dropdown only produces report events; the selection itself is
        // handled by AccountItem row clicks.
        mEtAccount.setOnDropClickListener(new MultiEditText.OnDropClickListener() {
            @Override
            public void onDropDown() {
                ReportManager.getInstance().ydLoginEventLog(mContext,
                        "event_welback_dropbtn_click",
                        ReportManager.getKV("msg", "onDropDown"));
            }

            @Override
            public void onDropUp() {
                ReportManager.getInstance().ydLoginEventLog(mContext,
                        "event_welback_dropbtn_click",
                        ReportManager.getKV("msg", "onDropUp"));
            }
        });
    }

    /**
     * With WelvarenLocalConfig.sUnifyWelbackView set, this delegates to the normal layout, so two
     * show events are reported: this one and the normal one.
     */
    @Override
    protected void showTempWelBackViewReal() {
        ReportManager.getInstance().ydLoginEventLog(mContext,
                "event_welback_show",
                ReportManager.getKV("msg", "temp welback view"));
        // 如果一键登录和欢迎回来合并, 直接走普通欢迎回来
        if (WelvarenLocalConfig.sUnifyWelbackView) {
            showNormalWelBackViewReal();
            return;
        }
        // 设置类型，方便更新界面
        mCurrentViewType = ViewType.TEMP_WELBACK;

        // 清空界面
        clearAllViews();

        // 中间容器界面
        mRelativeParams = new RelativeLayout.LayoutParams(
                dpToPx(320),
                dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.parentLayout.addView(mLayoutMain, mRelativeParams);

        // Padding is set again here as well as in initView; the normal layout does not set it, so
        // it keeps whatever padding mLayoutMain last had.
        mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);

        // ----------------------------以下为上半部分： user信息---------------------
        // 头像Y坐标
        int ivTopMargin = dpToPx(20);

        // 用户头像
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(38), dpToPx(38)); // 38dp
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = ivTopMargin;
        mLayoutMain.addView(mIvUser, mRelativeParams);

        // 欢迎回来
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Welcome text sits 10dp right of the avatar and 4dp below its top, while the user name
        // below is pinned to the avatar's bottom, so the two lines share the avatar's 38dp height.
        mRelativeParams.addRule(RelativeLayout.RIGHT_OF, ID_IV_USER);
        mRelativeParams.addRule(RelativeLayout.ALIGN_TOP, ID_IV_USER);
        mRelativeParams.leftMargin = dpToPx(10); // 10dp
        mRelativeParams.topMargin = dpToPx(4); // 4dp
        mLayoutMain.addView(mTvWelBack, mRelativeParams);

        // 账号
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ALIGN_LEFT on the welcome text keeps both lines on one left edge whatever the welcome
        // text width is.
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_WEL_BACK);
        mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_IV_USER);
        mRelativeParams.bottomMargin = dpToPx(2); // 2dp
        mLayoutMain.addView(mTvUserName, mRelativeParams);
        // 显示当前用户账号
        mTvUserName.setText(CustomUiManager.getStringData("user_name"));

        // 切换账号
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right-aligned and bottom-aligned with the avatar, 4dp up, so the switch link lines up
        // with the user name row.
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_IV_USER);
        mRelativeParams.bottomMargin = dpToPx(4); // 4dp
        mLayoutMain.addView(mTvSwitch, mRelativeParams);
        mTvSwitch.setText(BaseLanguageUtils.getValue("切換帳號"));

        // 分割线
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The divider spans the full padded width 4dp below the avatar; the hint, list and button
        // chain beneath it.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_IV_USER);
        mRelativeParams.topMargin = dpToPx(4); // 4dp
        mLayoutMain.addView(mDivLine, mRelativeParams);

        // ----------------------------以下为下半部分： 绑定信息---------------------
        // 提示
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(6); // 6dp
        mLayoutMain.addView(mTvHint, mRelativeParams);

        // 绑定方式 列表
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(106)); // 106dp
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(6); // 6dp
        mLayoutMain.addView(mLvBindWay, mRelativeParams);

        // 确认按钮
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(270), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LV_BIND_WAY);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(12);
        mRelativeParams.bottomMargin = dpToPx(12);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
    }

    @Override
    protected void showTempBindWelBackViewReal() {
        ReportManager.getInstance().ydLoginEventLog(mContext,
                "event_welback_show",
                ReportManager.getKV("msg", "temp bind view"));
        // 设置类型，方便更新界面
        mCurrentViewType = ViewType.TEMP_BIND_WELBACK;

        // 清空界面
        clearAllViews();

        // 中间容器界面
        mRelativeParams = new RelativeLayout.LayoutParams(
                dpToPx(320),
                dpToPx(260));
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.parentLayout.addView(mLayoutMain, mRelativeParams);

        mLayoutMain.setPadding(dpToPx(DEFAULT_MARGIN), 0, dpToPx(DEFAULT_MARGIN), 0);

        // ----------------------------以下为上半部分： user信息---------------------
        // 头像Y坐标
        int ivTopMargin = dpToPx(20);

        // 用户头像
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(38), dpToPx(38)); // 38dp
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = ivTopMargin;
        mLayoutMain.addView(mIvUser, mRelativeParams);

        // 欢迎回来
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.RIGHT_OF, ID_IV_USER);
        mRelativeParams.addRule(RelativeLayout.ALIGN_TOP, ID_IV_USER);
        mRelativeParams.leftMargin = dpToPx(10); // 10dp
        mRelativeParams.topMargin = dpToPx(4); // 4dp
        mLayoutMain.addView(mTvWelBack, mRelativeParams);

        // 账号
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_WEL_BACK);
        mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_IV_USER);
        mRelativeParams.bottomMargin = dpToPx(2); // 2dp
        mLayoutMain.addView(mTvUserName, mRelativeParams);
        // 显示当前用户账号
        mTvUserName.setText(CustomUiManager.getStringData("user_name"));

        // 分割线
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_IV_USER);
        mRelativeParams.topMargin = dpToPx(4); // 4dp
        // With no switch link the user info block holds only the avatar, welcome text and user
        // name.
        mLayoutMain.addView(mDivLine, mRelativeParams);

        // ----------------------------以下为下半部分： 绑定信息---------------------
        // 提示
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_DIV_LINE);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.topMargin = dpToPx(12); // 12dp
        mLayoutMain.addView(mTvHint, mRelativeParams);

        // 绑定方式 列表
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(106)); // 106dp
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(8); // 8dp
        mLayoutMain.addView(mLvBindWay, mRelativeParams);

        // 确认按钮
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(270), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LV_BIND_WAY);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(12);
        mRelativeParams.bottomMargin = dpToPx(12);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);
    }

    @Override
    protected void showNormalWelBackViewReal() {
        ReportManager.getInstance().ydLoginEventLog(mContext,
                "event_welback_show",
                ReportManager.getKV("msg", "normal welback view"));
        // 设置类型，方便更新界面
        mCurrentViewType = ViewType.NORMAL_WELBACK;

        // 清空界面
        clearAllViews();

        // 一键登录主界面
        mRelativeParams = new RelativeLayout.LayoutParams(
                dpToPx(320),
                dpToPx(260));
        // Same 320 by 260dp centred panel as the other layouts, but its padding is not reset here.
        mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.parentLayout.addView(mLayoutMain, mRelativeParams);

        // title
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Vertical chain: 24dp margin, title, 16dp, 36dp input, 16dp, 36dp button, 16dp, link,
        // 16dp, about 160dp plus the two text heights.
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(24); // 24dp
        mLayoutMain.addView(mTvTitle, mRelativeParams);

        // account input
        mRelativeParams = new RelativeLayout.LayoutParams(
                dpToPx(270), // 270dp
                dpToPx(36)
        );
        // 270 by 36dp, matching the confirm button so the two read as one column.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16); // 16dp
        mLayoutMain.addView(mEtAccount, mRelativeParams);
        // 显示默认账号
        updateCurrentAccountInfo(CustomUiManager.getStringData("user_name"));
        // 通知数据刷新，防止列表数据显示不全
        mEtAccount.notifyDataSetChanged();

        // 确认按钮
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(270), dpToPx(36));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_ACCOUNT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mLayoutMain.addView(mBtnConfirm, mRelativeParams);

        // 切换账号
        mRelativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed below the confirm button here, unlike the temporary layout where it sits on the
        // avatar row, and it carries a different language key.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_CONFIRM);
        mRelativeParams.topMargin = dpToPx(16);
        mRelativeParams.bottomMargin = dpToPx(16);
        mLayoutMain.addView(mTvSwitch, mRelativeParams);
        mTvSwitch.setText(BaseLanguageUtils.getValue("登錄其他帳號"));
    }

    /**
     * 各个按钮的单击事件监听。
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mTvSwitch) {
                // 切换账号
                ReportManager.getInstance().ydLoginEventLog(mContext,
                        "event_welback_switchbtn_click", "");
                // With no listener attached, the click is still reported but nothing else happens.
                if (mViewListener != null) {
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnSwitch(),
                            false,
                            null);
                }
            } else if (v == mBtnConfirm) {
                // 确认按钮 一键登录
                ReportManager.getInstance().ydLoginEventLog(mContext,
                        "event_welback_submitbtn_click", "");
                if (mViewListener != null) {
                    // Only confirm carries parameters; the switch click sends null.
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    // 用户名通过params传出去
                    if (mCurrentViewType == ViewType.NORMAL_WELBACK) {
                        params.add("userName", mCurrentUserName);
                    } else {
                        params.add("userName", mTvUserName.getText().toString().trim());
                    }
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnConfirm(),
                            false,
                            params);
                }
            }
        }
    };

    /**
     * 绑定登录列表显示单个按钮的事件监听。
     */
    private View.OnClickListener mOnClickThirdBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Checked first so that without a listener the press produces no report event either,
            // unlike mOnClickListener.
            if (mViewListener == null) {
                return;
            }

            String loginType = v.getTag().toString();
            // An empty tag ends the click without a report or a callback.
            if (Ut.isStringEmpty(loginType)) {
                return;
            }

            // 不同按钮点击，统计点击事件
            switch (loginType) {
                case TAG_EMAIL_BIND: {// 邮箱授权
                    ReportManager.getInstance().ydLoginEventLog(mContext,
                            "event_welback_mail_click", "");
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnEmail(),
                            false,
                            null);
                    break;
                }
                case "twitter": {// Twitter授权
                    ReportManager.getInstance().ydLoginEventLog(mContext,
                            "event_welback_twitter_click", "");
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnTwitter(),
                            false,
                            null);
                    break;
                }
                case "facebook": {// facebook授权
                    ReportManager.getInstance().ydLoginEventLog(mContext,
                            "event_welback_fb_click", "");
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnFacebook(),
                            false,
                            null);
                    break;
                }
                case "google": {// google登录
                    ReportManager.getInstance().ydLoginEventLog(mContext,
                            "event_welback_google_click", "");
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnGoogle(),
                            false,
                            null);
                    break;
                }
                case "vk": {// vk授权
                    ReportManager.getInstance().ydLoginEventLog(mContext,
                            "event_welback_vk_click", "");
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnVk(),
                            false,
                            null);
                    break;
                }
                case "huawei": {// 华为授权
                    ReportManager.getInstance().ydLoginEventLog(mContext,
                            "event_welback_hw_click", "");
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnHuawei(),
                            false,
                            null);
                    break;
                }
                case "apple": {// apple授权
                    ReportManager.getInstance().ydLoginEventLog(mContext,
                            "event_welback_apple_click", "");
                    mViewListener.onClick(
                            ViewEnum.getViewWelBack(),
                            ViewEnum.getComponentBtnApple(),
                            false,
                            null);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 清除所有控件
     */
    @Override
    protected void clearAllViews() {
        super.clearAllViews();
        if (mLayoutMain != null) {
            mLayoutMain.removeAllViews();
        }
    }

    /**
     * 切换List中条目时，更新Edit栏的account信息
     *
     * @param userName
     */
    private void updateCurrentAccountInfo(String userName) {
        mEtLeftIcon.setImageDrawable(BaseResourceUtils.getDrawable(
                CustomComponentManager.getIconNameByUserName(userName)));
        mCurrentUserName = userName;
        mEtAccount.setText(mCurrentUserName);
    }

    /**
     * 绑定登录方式 Adapter
     */
    private class BindLoginWayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 需要加邮箱绑定和登录，所以+1
            return ThirdUIController.getInstance().getShowBtnAmountNew() + 1;
        }

        @Override
        public Object getItem(int p) {
            // The position itself is returned as both item and id; rows read their data from
            // ThirdUIController, not from getItem.
            return p;
        }

        @Override
        public long getItemId(int p) {
            return p;
        }

        @Override
        public View getView(int p, View v, ViewGroup vg) {

            BindBtnListItem item;
            View rv = null;
            // A new row stores its BindBtnListItem as the root view's tag so a recycled row can
            // reuse the same button without rebuilding.
            if (v == null) {
                item = new BindBtnListItem(getContext());
                rv = item.layoutItem;
                rv.setTag(item);
            } else {
                rv = v;
                item = (BindBtnListItem) v.getTag();
            }

            try {
                List<BaseLoginBtnInfo> loginBtnList = ThirdUIController.getInstance().getVisibleLoginBtnListNew();
                // Third-party rows need a non-empty list and a position below the visible count;
                // both branches set the tag, icon and text, so a row recycled from one kind to the
                // other is fully restyled.
                if (loginBtnList != null
                        && !loginBtnList.isEmpty()
                        && p < ThirdUIController.getInstance().getShowBtnAmountNew()) {
                    BaseLoginBtnInfo btnInfo = loginBtnList.get(p);
                    CustomComponentManager.setThirdLoginBtnInfo(mContext, item.button,
                            btnInfo.getLoginType(), true);
                    item.button.setTag(btnInfo.getLoginType());
                }
                // 邮箱绑定和登录的按钮
                if (p == ThirdUIController.getInstance().getShowBtnAmountNew()) {
                    // 设置通用颜色
                    item.button.setBackgroundColorWithStrokeAndRadius(ColorConfig.sLoginWayBtnBgColor,
                            ColorConfig.sLoginWayBtnStrokeColor,
                            DensityUtil.dp2px(mContext, 1), DensityUtil.dp2px(mContext, 16));

                    // 设置图标
                    item.button.setIcon(BaseResourceUtils.getDrawable("icon_mail.png"));
                    item.button.setTextColor(Color.parseColor(ColorConfig.sLoginWayBtnTextColor));
                    // 设置tag
                    item.button.setTag(TAG_EMAIL_BIND);

                    // text
                    item.button.setText(BaseLanguageUtils.getValue("透過 Email 繼續"));
                }
            } catch (Exception e) {
                // Any failure while styling is logged and the row is still returned, so it may
                // show what a recycled row held before.
                Ut.logBaseException(e);
            }

            return rv;
        }

    }

    /**
     * 绑定登录方式 List Item 封装
     */
    private class BindBtnListItem {
        /**
         * layoutItem is the row the list measures and recycles; button is the only child and the
         * view that receives clicks.
         */
        final FrameLayout layoutItem;
        final IconTextButton button;

        public BindBtnListItem(Context context) {
            // 设置Item的高度
            layoutItem = new FrameLayout(context);
            // ListView.LayoutParams are used because the list is the direct parent of this row.
            layoutItem.setLayoutParams(new ListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            // 按钮
            button = CustomComponentManager.createLeftIconTextButton(context);
            // Every row button shares one listener; routing depends entirely on the tag set in
            // getView.
            button.setOnClickListener(mOnClickThirdBtnListener);

            // 270 by 36dp with 3dp above and below gives a 42dp row; the 1dp side margins keep the
            // button's 1dp stroke from being clipped.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    dpToPx(270),
                    dpToPx(36));
            frameParams.topMargin = dpToPx(3);
            frameParams.bottomMargin = dpToPx(3);
            frameParams.leftMargin = dpToPx(1);
            frameParams.rightMargin = dpToPx(1);
            layoutItem.addView(button, frameParams);
        }
    }

    /*********************************** 以下ClickLogin的UI 使用List样式  ********************************/

    /**
     * List 单条Account信息继承Adapter
     */
    private class AccountAdapter extends MultiEditText.MultiAdapter {

        public AccountAdapter(List<UserInfo> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountItem item;
            View rv = null;
            if (convertView == null) {
                // Holder pattern: the AccountItem rides on the row's tag so recycled rows keep
                // their views and click listeners.
                item = new AccountItem(UniversalWelBackView.this.getContext());
                rv = item.layoutItem;
                rv.setTag(item);
            } else {
                rv = convertView;
                item = (AccountItem) convertView.getTag();
            }

            // 重置
            item.user = null;

            // A null list or an out-of-range position returns the row blank, with user null so its
            // click only closes the dropdown.
            if (mList == null || position >= mList.size()) {
                return rv;
            }
            UserInfo user = (UserInfo) mList.get(position);
            if (user != null) {
                item.user = user;

                // 换头像
                item.ivIcon.setImageDrawable(BaseResourceUtils.getDrawable(
                        CustomComponentManager.getIconNameByUserName(user.username)));
                item.tvName.setText(user.username);

                // 显示登录的时间
                Date nowDate = new Date();
                // The timestamp string must parse as a long; a non-numeric value throws
                // NumberFormatException, which this method does not catch.
                Date loginDate = Ut.getData(Long.parseLong(user.timestamp));
                // Date.getTime values are milliseconds, so dividing by 1000 gives whole seconds
                // since the last login.
                long diffSec = (nowDate.getTime() - loginDate.getTime()) / 1000;
                // 几分钟
                int showM = (int) (diffSec / 60);
                // 几小时
                int showH = (int) Math.floor(showM * 1.0d / 60);
                // 几天
                int showD = (int) Math.floor(showH * 1.0d / 24);
                // Thresholds trace as: 59 minutes gives showM 59, the first branch; 90 minutes
                // gives showM 90 and showH 1, the hours branch; 30 hours gives showM 1800, showH
                // 30 and showD 1, the days branch. A timestamp in the future makes showM negative
                // and lands in the first branch.
                if (showM <= 60) {
                    item.tvLoginTime.setText(BaseLanguageUtils.getValue("剛剛"));
                } else if (showH < 24) {
                    // The translated string is used as a format pattern, so its translation must
                    // keep a %s slot for the number.
                    item.tvLoginTime.setText(
                            String.format(BaseLanguageUtils.getValue("%s小時前"), showH));
                } else {
                    item.tvLoginTime.setText(
                            String.format(BaseLanguageUtils.getValue("%s天前"), showD));
                }
            }
            return rv;
        }

        @Override
        public void notifyDataSetChanged() {
            // Reloads from BaseLoginAdapterImpl on every refresh, so changes to the saved-user
            // list, such as a deletion, appear after the next notify.
            mList = BaseLoginAdapterImpl.getInstance().getAllUserList();
            super.notifyDataSetChanged();
        }

    }

    /**
     * Holds one dropdown row; its ids only need to be unique inside the row's own RelativeLayout.
     */
    private class AccountItem {
        private static final int ID_IV_ICON = 10000;
        private static final int ID_IV_CLEAN = 10001;
        private static final int ID_LINE = 10002;

        /**
         * 当前Item对应的UserInfo信息
         */
        UserInfo user = null;
        final RelativeLayout layoutItem;
        ImageView ivIcon;
        ImageView ivClean;
        TextView tvName;
        TextView tvLoginTime;
        View centerVerticalLine;
        private RelativeLayout.LayoutParams mLayoutParams;

        AccountItem(final Context context) {
            // 设置Item的高度
            layoutItem = new RelativeLayout(context);
            // A row click with a user reports it and selects that account; the popup closes in
            // every case, including on a blank row.
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击时更新UI
                    if (user != null) {
                        // 选中之后统计
                        ReportManager.getInstance().ydLoginEventLog(mContext,
                                "event_welback_userlist_click",
                                ReportManager.getEventValue(ReportManager.getKV("uid", user.suid),
                                        ReportManager.getKV("username", user.username)));

                        updateCurrentAccountInfo(user.username);
                    }

                    // 收缩list box
                    mEtAccount.hidePopup();
                }
            });
            // Fixed 48dp row height, which the name and time lines are laid out inside.
            layoutItem.setLayoutParams(new ListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    dpToPx(48) // 48dp
            ));

            // user icon
            ivIcon = new ImageView(context);
            ivIcon.setId(ID_IV_ICON);
            // 16dp icon 8dp from the left and vertically centred; the name and time views start
            // 8dp to its right.
            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayoutParams.leftMargin = dpToPx(8); // 8dp
            layoutItem.addView(ivIcon, mLayoutParams);

            // clean icon
            ivClean = new ImageView(context);
            ivClean.setId(ID_IV_CLEAN);
            ivClean.setImageDrawable(BaseResourceUtils.getDrawable("btn_clean.png"));
            // Deleting asks for confirmation first; the dialog needs the row's context to be an
            // Activity, since it is cast for CustomDialogUtil.
            ivClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportManager.getInstance().ydLoginEventLog(mContext,
                            "event_welback_userdeletebtn_click",
                            ReportManager.getEventValue(ReportManager.getKV("uid", user.suid),
                                    ReportManager.getKV("username", user.username)));

                    // 删除账号按钮
                    CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE,
                            (Activity) context, BaseLanguageUtils.getValue("提示"),
                            (BaseLanguageUtils.getValue("確定刪除用戶") + user.username + "?"),
                            BaseLanguageUtils.getValue("確定"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 点击确认后，通知删除用户
                                    ReportManager.getInstance().ydLoginEventLog(mContext,
                                            "event_welback_userdeletebtn_succ", "");
                                    if (mViewListener != null) {
                                        // The selected UserInfo object itself is passed under
                                        // "deleteUser"; the listener decides what deletion means.
                                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                                        params.addObj("deleteUser", user);
                                        mViewListener.onClick(
                                                ViewEnum.getViewWelBack(),
                                                ViewEnum.getComponentIvDelete(),
                                                false,
                                                params);
                                    }
                                    // 刷新列表数据
                                    mEtAccount.notifyDataSetChanged();
                                }
                            },
                            BaseLanguageUtils.getValue("取消"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ReportManager.getInstance().ydLoginEventLog(mContext,
                                            "event_welback_userdeletebtn_cancel", "");
                                }
                            }
                    ).show();
                }
            });

            // The clean icon sits 12dp from the right edge and bounds the text views on the right.
            mLayoutParams = new RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayoutParams.rightMargin = dpToPx(12);
            layoutItem.addView(ivClean, mLayoutParams);

            // 中心坐标线
            centerVerticalLine = new View(context);
            centerVerticalLine.setId(ID_LINE);
            mLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    0);
            mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutItem.addView(centerVerticalLine, mLayoutParams);

            // 文字内容区域 账号名称
            tvName = new TextView(context);
            // 默认小号字体 12dp
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
            tvName.setTextColor(Color.parseColor(ColorConfig.sInputBarTextColor));
            tvName.setGravity(Gravity.LEFT);
            tvName.setEllipsize(TextUtils.TruncateAt.END);
            tvName.setSingleLine();
            // Width 0 with RIGHT_OF and LEFT_OF makes RelativeLayout stretch the name between the
            // two icons; single line with end ellipsis cuts long names to that space.
            mLayoutParams = new RelativeLayout.LayoutParams(
                    0,
                    dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_IV_ICON);
            mLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_IV_CLEAN);
            mLayoutParams.addRule(RelativeLayout.ABOVE, ID_LINE);
            mLayoutParams.leftMargin = dpToPx(8);
            mLayoutParams.bottomMargin = dpToPx(1);
            layoutItem.addView(tvName, mLayoutParams);

            // 文字内容区域 登录时间/添加时间
            tvLoginTime = new TextView(context);
            // 默认小号字体 10dp
            tvLoginTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
            tvLoginTime.setTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
            tvLoginTime.setGravity(Gravity.LEFT);
            // Anchored like the name but below the midline, with a fixed 16dp width and height.
            mLayoutParams = new RelativeLayout.LayoutParams(
                    dpToPx(16),
                    dpToPx(16));
            mLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_IV_ICON);
            mLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_IV_CLEAN);
            mLayoutParams.addRule(RelativeLayout.BELOW, ID_LINE);
            mLayoutParams.leftMargin = dpToPx(8);
            mLayoutParams.topMargin = dpToPx(1);
            layoutItem.addView(tvLoginTime, mLayoutParams);
        }
    }
}
