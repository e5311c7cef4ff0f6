/*
 * Builds a "welcome back" login window in code and rearranges the same views into one of three
 * layouts. initView creates every widget once and attaches an empty root layout to parentLayout.
 * The three show methods then refill that root: the normal layout is a large avatar, welcome text,
 * switch button, divider and continue button in a 300 dp window; the two compact layouts are a
 * header row followed by the bind-account list in a 240 dp window. Taps on the switch, continue
 * and close controls and on list rows are all reported through mViewListener as ViewEnum component
 * ids.
 */
package com.welvaren.plugin.base.login.welback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.style.LoginColors;
import com.welvaren.plugin.base.login.style.LoginSkin;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

/**
 * 欢迎回来页面视图
 */
public class WelBackAccountView extends BaseViewWelBack {
    /**
     * Points to the row layout of the most recently built AccountRowHolder, since each holder
     * constructor overwrites it.
     */
    protected RelativeLayout rowParentLayout;
    protected ListView accountListView;
    protected View separatorView, dividerView;
    protected TextView bindHintText, welcomeText;
    protected Button loginButton;
    protected ImageView switchIcon; // 切换图标
    protected LinearLayout rootLayout, headerLayout, switchContainer; //rootLayout 登录窗口，headerLayout 欢迎 ， switchContainer 切换布局
    protected ImageView closeButton, avatarView; //closeButton 关闭按钮 ，头像
    protected TextView switchText, switchLabel; //switchText 切换按钮 ，切换文本
    /**
     * Read once in initView and not updated afterwards, so the header widths chosen in the compact
     * layouts follow the orientation at build time.
     */
    protected boolean landscape = false; //是否横屏

    /**
     * Static, so shared by every instance of this view; getView replaces all three with fresh
     * parallel lists on each call, and getCount switches to their size once they exist.
     */
    private static ArrayList<String> loginButtonImages, loginButtonLabels, loginButtonIcons;//登录按钮,登录按钮标签
    /**
     * Matched as substrings of the row's image file name in itemClickListener to pick which
     * platform callback a row tap sends.
     */
    private String kidsChannelTag = "4399";
    private String wattgamesTag = "wattgames";
    /**
     * Compared with equals against the whole image tag, unlike the other tags, which only need to
     * appear somewhere in the file name.
     */
    private String linkAccountText="Liên kết tài khoản";
    // 平台列表配置
    private String facebookTag = "facebook";
    private String googleTag = "google";
    private String appleTag = "apple";
    private String huaweiTag = "huawei";

    public WelBackAccountView(Context context) {
        super(context);
    }

    /**
     * Creates every widget and sets its first size, but adds nothing to rootLayout; one of the
     * show methods must run before the window shows content.
     */
    @Override
    public void initView(Context context) {
        // Decides whether the compact header gives the welcome text 140 or 160 dp.
        landscape = Ut.isScreenLandscape(context);

        rootLayout = new LinearLayout(context);// 主页面根布局
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        UiUtils.setViewSize(rootLayout, dpToPx(350), dpToPx(300));
        // The root stays empty here; each show method clears and refills it.
        parentLayout.addView(rootLayout);
        // Two identical colours make a solid white fill; the gradient is used only to get the 2 dp
        // rounded corners.
        GradientDrawable rootBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        rootBg.setCornerRadius(DensityUtil.dp2px(context, 2));
        rootLayout.setBackground(rootBg);

        // 显示头像
        avatarView = new ImageView(context);
        // These margins and the 80 dp size are replaced by 40 dp in the compact layouts and
        // restored by showNormalWelBackViewReal.
        UiUtils.setViewSizeWithGravity(avatarView, DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 80), Gravity.CENTER_HORIZONTAL,
                0, DensityUtil.dp2px(context, 15), 0, 0);

        welcomeText = new TextView(context);
        // Keeps the username line laid out left to right even under a right-to-left locale.
        welcomeText.setTextDirection(View.TEXT_DIRECTION_LTR);
        UiUtils.setViewSizeWithGravity(welcomeText, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(context, 15), 0, 0);
        welcomeText.setText("UserName");
        welcomeText.setTextColor(0xFF747474);
        // Pixel size taken from dp, so text scales with screen density but not with the user's
        // font-size setting.
        welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));

        // 切换账号按钮
        switchText = new TextView(context);
        UiUtils.setViewSizeWithGravity(switchText, DensityUtil.dp2px(context, 160), DensityUtil.dp2px(context, 40), Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(context, 15), 0, 0);
        // Two images passed together, following the normal and pressed naming of the files.
        switchText.setBackgroundDrawable(BaseResourceUtils
                .getDrawable("base_login_switch_account.png", "base_login_switch_account_pressed.png"));
        switchText.setOnClickListener(this.buttonClickListener);
        switchText.setGravity(Gravity.CENTER);
        switchText.setTextColor(Color.WHITE);
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        switchText.setText(BaseLanguageUtils.getValue("切换"));
        // 头像下面的直线
        dividerView = new View(context);
        // Each show method sets this again, with a 15 dp top gap in compact mode and 25 dp in
        // normal mode.
        UiUtils.setViewSize(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 25), 0, 0);
        dividerView.setBackgroundColor(InputBar.COLOR_LINE);

        // WelBack切换账号布局创建 开始
        headerLayout = new LinearLayout(context);
        UiUtils.setViewSize(headerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);

        switchContainer = new LinearLayout(context);
        UiUtils.setViewSizeWithGravity(switchContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        switchContainer.setOrientation(LinearLayout.VERTICAL);
        switchContainer.setPadding(0,0, DensityUtil.dp2px(context, 10), 0);
        switchLabel = new TextView(context);
        UiUtils.setViewSizeWithGravity(switchLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
        switchLabel.setText(BaseLanguageUtils.getValue("切換"));
        switchLabel.setTextColor(0xFF747474);
        switchLabel.setOnClickListener(this.buttonClickListener);

        switchIcon = new ImageView(context);
        UiUtils.setViewSizeWithGravity(switchIcon, DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 15),
                Gravity.CENTER);
        switchIcon.setImageDrawable(BaseResourceUtils
                .getDrawable("icon_switch.png"));
        switchIcon.setOnClickListener(this.buttonClickListener);

        switchContainer.addView(switchLabel);
        switchContainer.addView(switchIcon);

        closeButton = new ImageView(context);
        // MATCH_PARENT is only a placeholder; the compact layouts shrink the button to 16 by 16
        // dp.
        UiUtils.setViewSize(closeButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeButton.setImageDrawable(BaseResourceUtils
                .getDrawable("btn_welback_close.png"));
        closeButton.setOnClickListener(this.buttonClickListener);
        //  WelBack切换账号布局创建 结束

        // 绑定账号列表
        accountListView = new ListView(context);
        // A fixed 120 dp height fits about three 40 dp rows, which is why the scroll bar check
        // below uses three.
        UiUtils.setViewSize(accountListView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 120));
        AccountListAdapter adapter = new AccountListAdapter();
        accountListView.setAdapter(adapter);
        accountListView.setDivider(new ColorDrawable(0xFFDADADA));
        accountListView.setDividerHeight(DensityUtil.dp2px(context, 1));
        // A zero cache colour hint and zero fading edge keep the list from drawing a solid colour
        // or fade over the white background while it scrolls.
        accountListView.setCacheColorHint(0);
        accountListView.setFadingEdgeLength(0);
        // Evaluated once at build time. For example, with four rows it gives a scroll bar that
        // never fades, and with three or fewer it gives none; a later change in platform flags
        // does not redo this.
        if (adapter.getCount() > 3) {
            accountListView.setVerticalScrollBarEnabled(true);
            accountListView.setScrollbarFadingEnabled(false);
        } else {
            accountListView.setVerticalScrollBarEnabled(false);
        }
        // 列表下方的直线
        separatorView = new View(context);
        UiUtils.setViewSize(separatorView, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1));
        separatorView.setBackgroundColor(InputBar.COLOR_LINE);

        // 绑定账号提示文字
        bindHintText = new TextView(context);
        UiUtils.setViewSizeWithGravity(bindHintText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,
                0, DensityUtil.dp2px(context, 10), 0, 0);
        bindHintText.setText(BaseLanguageUtils.getValue("绑定账号可以保护您的游戏数据不会丢失"));
        bindHintText.setTextColor(0xFF747474);
        bindHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
        // 继续游戏按钮
        loginButton = new Button(context);
        UiUtils.setViewSizeWithGravity(loginButton, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40), Gravity.CENTER_HORIZONTAL,
                DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 20), 0);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
        loginButton.setTextColor(Color.WHITE);
        loginButton.setText(BaseLanguageUtils.getValue("继续游戏"));
        loginButton.setPadding(0, 0, 0, 0);
        // The primary and secondary skin colours become two rounded drawables, paired like the
        // switch button's two images.
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getSecondaryColor(), LoginColors.getSecondaryColor()});
        gd1.setCornerRadius(DensityUtil.dp2px(context, 3));
        gd2.setCornerRadius(DensityUtil.dp2px(context, 3));
        loginButton.setBackgroundDrawable(
                BaseResourceUtils.getDrawable(gd1, gd2));
        loginButton.setOnClickListener(this.buttonClickListener);

        PressUtil.setPressChange(context, true, new View[]{loginButton, switchIcon, switchText});

        // The avatar image is set last; its size and position come from whichever show method
        // runs.
        avatarView.setImageDrawable(BaseResourceUtils.getDrawable("base_login_user_blue.png"));
    }

    /**
     * Compact layout with a header row (avatar, welcome text, switch control, close button) above
     * the divider, bind list, separator and hint text.
     */
    @Override
    protected void showTempWelBackViewReal() {
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        // Shrinks the host window from the normal 300 dp to 240 dp.
        layoutParams.height = DensityUtil.dp2px(mContext,240);
        parentLayout.setLayoutParams(layoutParams);

        // A view can have only one parent, so the header and the root are both emptied before
        // their children are re-added. The avatar and welcome text may still sit in rootLayout
        // from the normal layout, and addView would throw if they were not detached first.
        if(headerLayout != null) {
            headerLayout.removeAllViews();
            if (rootLayout != null){
                rootLayout.removeAllViews();
            }
            UiUtils.setViewSize(avatarView, DensityUtil.dp2px(mContext,40), DensityUtil.dp2px(mContext,40),
                    DensityUtil.dp2px(mContext,20), DensityUtil.dp2px(mContext,20), 0, 0);
            headerLayout.addView(avatarView);
            // Fixed widths of 40, 140, 90 and 16 dp sum to 286 dp in portrait, or 306 dp with the
            // landscape 160 dp text, before margins, inside the 350 dp root.
            if(!landscape){
                UiUtils.setViewSize(welcomeText, DensityUtil.dp2px(mContext,140), DensityUtil.dp2px(mContext,40),
                        DensityUtil.dp2px(mContext,10), DensityUtil.dp2px(mContext,20), 0, 0);
            }else{
                UiUtils.setViewSize(welcomeText, DensityUtil.dp2px(mContext,160),DensityUtil.dp2px(mContext,40),
                        DensityUtil.dp2px(mContext,10),DensityUtil.dp2px(mContext,20), 0, 0);
            }
            // The localized greeting and the current username go on two lines, taken from the
            // login adapter's user info on every call.
            welcomeText.setText(BaseLanguageUtils.getValue("欢迎回来") + "\n"+ BaseLoginAdapterImpl.getInstance().getUserInfo().username );
            headerLayout.addView(welcomeText);
            UiUtils.setViewSize(switchContainer,DensityUtil.dp2px(mContext,90), DensityUtil.dp2px(mContext,40),
                    0,DensityUtil.dp2px(mContext,20), 0, 0);
            headerLayout.addView(switchContainer);
            UiUtils.setViewSize(closeButton, DensityUtil.dp2px(mContext,16), DensityUtil.dp2px(mContext,16),
                    DensityUtil.dp2px(mContext,8), DensityUtil.dp2px(mContext,8), 0, 0);
            headerLayout.addView(closeButton);
        }
        if (rootLayout != null){
            UiUtils.setViewSize(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext,1),
                    0, DensityUtil.dp2px(mContext,15), 0, 0);
            // Clears again here because the earlier clear only runs when headerLayout exists; the
            // header must be added first so it sits at the top.
            rootLayout.removeAllViews();
            rootLayout.addView(headerLayout);
            rootLayout.addView(dividerView);
            rootLayout.addView(accountListView);
            rootLayout.addView(separatorView);
            rootLayout.addView(bindHintText);
        }

    }

    /**
     * Same as the compact layout above, except that the header has no switch container, so only
     * the close button sits beside the greeting.
     */
    @Override
    protected void showTempBindWelBackViewReal() {
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(mContext,240);
        parentLayout.setLayoutParams(layoutParams);

        if(headerLayout != null) {
            headerLayout.removeAllViews();
            if (rootLayout != null){
                rootLayout.removeAllViews();
            }
            UiUtils.setViewSize(avatarView, DensityUtil.dp2px(mContext,40), DensityUtil.dp2px(mContext,40),
                    DensityUtil.dp2px(mContext,20), DensityUtil.dp2px(mContext,20), 0, 0);
            headerLayout.addView(avatarView);
            if(!landscape){
                UiUtils.setViewSize(welcomeText, DensityUtil.dp2px(mContext,140), DensityUtil.dp2px(mContext,40),
                        DensityUtil.dp2px(mContext,10), DensityUtil.dp2px(mContext,20), 0, 0);
            }else{
                UiUtils.setViewSize(welcomeText, DensityUtil.dp2px(mContext,160),DensityUtil.dp2px(mContext,40),
                        DensityUtil.dp2px(mContext,10),DensityUtil.dp2px(mContext,20), 0, 0);
            }
            welcomeText.setText(BaseLanguageUtils.getValue("欢迎回来") + "\n"+ BaseLoginAdapterImpl.getInstance().getUserInfo().username );
            headerLayout.addView(welcomeText);
            UiUtils.setViewSize(closeButton, DensityUtil.dp2px(mContext,16), DensityUtil.dp2px(mContext,16),
                    DensityUtil.dp2px(mContext,8), DensityUtil.dp2px(mContext,8), 0, 0);
            headerLayout.addView(closeButton);
        }
        if (rootLayout != null){
            UiUtils.setViewSize(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext,1),
                    0, DensityUtil.dp2px(mContext,15), 0, 0);
            rootLayout.removeAllViews();
            rootLayout.addView(headerLayout);

            rootLayout.addView(dividerView);
            rootLayout.addView(accountListView);
            rootLayout.addView(separatorView);
            rootLayout.addView(bindHintText);
        }
    }

    /**
     * Restores the tall layout with the avatar, greeting, switch button, divider and continue
     * button stacked vertically.
     */
    @Override
    protected void showNormalWelBackViewReal() {
        // Emptying the header detaches the avatar and welcome text so they can be added directly
        // to rootLayout below.
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }
        // 重新设置窗口高度
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        // Back to 300 dp, matching the height rootLayout was given in initView.
        layoutParams.height = DensityUtil.dp2px(mContext,300);
        parentLayout.setLayoutParams(layoutParams);

        if (rootLayout != null){
            UiUtils.setViewSize(dividerView, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext,1),
                    0, DensityUtil.dp2px(mContext,25), 0, 0);
            UiUtils.setViewSizeWithGravity(avatarView, DensityUtil.dp2px(mContext,80), DensityUtil.dp2px(mContext,80), Gravity.CENTER_HORIZONTAL,
                    0, DensityUtil.dp2px(mContext,15), 0, 0);
            UiUtils.setViewSizeWithGravity(welcomeText, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(mContext,15), 0, 0);
            // Centred gravity set here stays on the welcome text in later compact layouts, which
            // never reset it.
            welcomeText.setGravity(Gravity.CENTER);
            welcomeText.setText(BaseLanguageUtils.getValue("欢迎回来")+ "\n" + BaseLoginAdapterImpl.getInstance().getUserInfo().username);
            // Also drops the header row from the root, leaving only the vertical stack added next.
            rootLayout.removeAllViews();

            rootLayout.addView(avatarView);// 把头像加入主页面中
            rootLayout.addView(welcomeText);// 把欢迎用户文字加入主页面中
            rootLayout.addView(switchText);// 把切换按钮加入主页面中
            rootLayout.addView(dividerView);// 把头像下面的线加入主页面中
            rootLayout.addView(loginButton);
        }

    }

    // 切换帐号与继续游戏点击事件
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the fields, so only these four views lead to a
            // callback.
            if (v == switchText || v == switchIcon) {
                if (mViewListener != null) {
                    mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnSwitch(), false, null);
                }
            } else if (v == loginButton || v == closeButton) {
                if (mViewListener != null) {
                    mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnConfirm(), false, null);
                }
            }
        }
    };

    // 绑定账号列表适配器
    protected class AccountListAdapter extends BaseAdapter {

        /**
         * Before any row has been drawn, counts the special-platform flag plus each shown platform
         * button. After getView has run, it returns the size of the static list instead, which
         * holds only the four platform entries.
         */
        @Override
        public int getCount() {
            int i = 0;
            if(LoginSkin.getInstance().isSpecialPlatform()){
                i++;
            }
            if(ThirdUIController.getInstance().getLoginBtnShow("google")){
                i++;
            }
            if(ThirdUIController.getInstance().getLoginBtnShow("facebook")){
                i++;
            }
            if(ThirdUIController.getInstance().getLoginBtnShow("apple")){
                i++;
            }
            if(ThirdUIController.getInstance().getLoginBtnShow("huawei")){
                i++;
            }

            return loginButtonImages != null ? loginButtonImages.size() : i;
        }

        /**
         * Position doubles as item and id; rows carry their data in the static lists, not in
         * items.
         */
        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Fills a row with the platform at the same position among the shown platforms, in the
         * order Facebook, Google, Apple, Huawei.
         */
        @Override
        public View getView(int index, View convertView, ViewGroup group) {
            AccountRowHolder holder = null;
            // A new row gets a fresh holder stored in its tag; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                holder = new AccountRowHolder(accountListView.getContext());
                convertView = holder.rowLayout;
                convertView.setTag(holder);
            } else {
                holder = AccountRowHolder.class.cast(convertView.getTag());
            }
            // The lists are rebuilt on every call. For example, with Facebook off and Google and
            // Huawei on, index 0 gets Google and index 1 gets Huawei.
            loginButtonImages = new ArrayList<>();
            loginButtonIcons = new ArrayList<>();
            loginButtonLabels = new ArrayList<>();
            if(ThirdUIController.getInstance().getLoginBtnShow("facebook")){
                loginButtonImages.add("btn_login_facebook.png");
                loginButtonLabels.add("綁定 FB");
                loginButtonIcons.add("icon_go_web_bind.png");
            }

            if(ThirdUIController.getInstance().getLoginBtnShow("google")) {
                loginButtonImages.add("btn_login_google.png");
                loginButtonLabels.add("綁定 Google");
                loginButtonIcons.add("icon_go_web_bind.png");
            }

            if(ThirdUIController.getInstance().getLoginBtnShow("apple")) {
                loginButtonImages.add("btn_login_apple.png");
                loginButtonLabels.add("綁定 Apple");
                loginButtonIcons.add("icon_go_web_bind.png");
            }

            if(ThirdUIController.getInstance().getLoginBtnShow("huawei")){
                loginButtonImages.add("btn_login_huawei.png");
                loginButtonLabels.add("綁定 HW");
                loginButtonIcons.add("icon_go_web_bind.png");
            }


            // A position beyond the rebuilt lists leaves the row showing whatever the holder
            // already held, "UserName" for a new row.
            if (loginButtonImages != null && index < loginButtonImages.size()) {
                String image = loginButtonImages.get(index);
                String icon = loginButtonIcons.get(index);
                String labels = loginButtonLabels.get(index);
                holder.nameText.setText(BaseLanguageUtils.getValue(labels));
                // The image file name is stored on the icon so the click listener can tell
                // platforms apart without the position.
                holder.iconView.setTag(image);
                holder.iconView.setImageDrawable(BaseResourceUtils.getDrawable(image));
                holder.arrowButton.setImageDrawable(BaseResourceUtils.getDrawable(icon));
            }
            return convertView;
        }

    }
    // 绑定列表行点击回调，按行图片名区分平台
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the row layout and the arrow button carry the holder as their tag, so either
            // tap ends up here.
            AccountRowHolder holder = AccountRowHolder.class.cast(v.getTag());
            if (holder != null) {
                // Holds the file name set by getView; before that, the constructor's tag is the
                // holder itself.
                String image = holder.iconView.getTag().toString();
                // These tags send the email component with a fresh, empty parameter object and
                // return early, skipping the platform checks.
                if(image.contains(kidsChannelTag) || image.equals(linkAccountText) ||  image.contains(wattgamesTag)){
                    if (mViewListener != null) {
                        SsjjHaiWaiParams  params=new SsjjHaiWaiParams();
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnEmail(), false, params);
                    }
                    return;
                }
                // Checked in this order and the first substring match wins; for example,
                // "btn_login_google.png" fails the Facebook test and matches Google.
                if (image.contains(facebookTag)) {
                    if (mViewListener != null) {
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnFacebook(), false, null);
                    }
                } else if (image.contains(googleTag)) {
                    if (mViewListener != null) {
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnGoogle(), false, null);
                    }
                } else if (image.contains(appleTag)) {
                    if (mViewListener != null) {
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnApple(), false, null);
                    }
                } else if (image.contains(huaweiTag)) {
                    if (mViewListener != null) {
                        mViewListener.onClick(ViewEnum.getViewWelBack(), ViewEnum.getComponentBtnHuawei(), false, null);
                    }
                }
            }
        }
    };
    // 绑定账号列表行
    protected class AccountRowHolder {
        /**
         * The row's own tag is set to this holder by getView.
         */
        final RelativeLayout rowLayout;
        RelativeLayout.LayoutParams rowLayoutParams;
        final TextView nameText;
        final ImageButton arrowButton;
        final ImageView iconView;

        /**
         * Builds one 40 dp row: an 80 dp label on the left, a 160 dp platform image to its right,
         * and a 45 by 40 dp arrow button pinned to the right edge.
         */
        AccountRowHolder(Context context) {
            rowLayout = new RelativeLayout(context);
            // A ListView row needs AbsListView layout params; other params types would not fit the
            // list's own layout.
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40)));
            // Transparent and light-grey drawables passed together, giving the row the same
            // two-state pattern as the switch button.
            rowLayout.setBackgroundDrawable(BaseResourceUtils.getDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xFFEEEEEE)));
            // The icon image has no listener of its own, so taps on it fall through to this row
            // listener.
            rowLayout.setOnClickListener(itemClickListener);
            // Assigned before the children are added, so the following addView calls put them into
            // this row.
            rowParentLayout = rowLayout;
            TextView textView = new TextView(context);
            // RIGHT_OF needs an id on the label; without it the icon could not be positioned
            // beside the text.
            textView.setId(111111);
            rowLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rowLayoutParams.leftMargin = DensityUtil.dp2px(context, 25);
            textView.setLayoutParams(rowLayoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
            textView.setTextColor(0xFF1F1F1F);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText("UserName");
            nameText = textView;
            rowParentLayout.addView(nameText, rowLayoutParams);

            ImageView imageButton = new ImageView(context);
            // A new params object is built for each child, so the reused variable never shares
            // params between views.
            rowLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 160), ViewGroup.LayoutParams.MATCH_PARENT);
            rowLayoutParams.leftMargin = DensityUtil.dp2px(context, 8);
            rowLayoutParams.addRule(RelativeLayout.RIGHT_OF,nameText.getId());
            imageButton.setLayoutParams(rowLayoutParams);
            iconView = imageButton;
            // Temporary tag; getView replaces it with the image file name.
            iconView.setTag(this);
            rowParentLayout.addView(iconView, rowLayoutParams);

            ImageButton arrowButton = new ImageButton(context);
            rowLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 45), DensityUtil.dp2px(context, 40));
            rowLayoutParams.rightMargin = DensityUtil.dp2px(context, 10);
            rowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowButton.setLayoutParams(rowLayoutParams);
            // Removing the default button background leaves only the arrow icon, which FIT_XY
            // stretches to 45 by 40 dp.
            arrowButton.setBackgroundDrawable(null);
            arrowButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // The arrow button handles its own taps, so it needs the same listener and the holder
            // tag to reach itemClickListener.
            arrowButton.setOnClickListener(itemClickListener);
            this.arrowButton = arrowButton;
            this.arrowButton.setTag(this);
            rowParentLayout.addView(this.arrowButton);
        }

    }
}
