/*
 * Abstract base for the login screen that records which sub-page is showing and builds the
 * requests passed to the view listener. Each public show method sets the main-view flag and a type
 * code, then hands drawing to the subclass's matching Real method. Email login and register send
 * that stored type as "loginType", so the show call has to come before submission. Third-party
 * buttons forward a bare click with no data, and the saved account list comes from the login
 * adapter singleton and can be shown as a text alert.
 */
package com.welvaren.base.plugin.base.login.view.login.ui;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.base.BaseViewFrame;
import com.welvaren.base.plugin.base.utils.AlertUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class BaseViewLogin extends BaseViewFrame {
    public final static String SP_FILE_NAME = "sp_file_login_view";
    public final static String SP_KEY_PROTOCOL_CHECK = "sp_key_protocol_check";

    protected static String PSW_MASK = "*****************";

    /**
     * Type code sent as loginType. It starts at 1, the same value the main and email pages set,
     * and each show method and auto login overwrite it.
     */
    protected int mType = 1;
    protected boolean mIsLandscape;
    /**
     * When true, doEmailLogin switches the type to 3 before sending, so the flag must be set
     * before the login is submitted.
     */
    protected boolean mIsAutoLogin = false;
    /**
     * Stays null until loadEmailUserList runs; showUserList does nothing while it is null or
     * empty.
     */
    protected ArrayList<UserInfo> mEmailUserList = null;

    /**
     * True only from showMainLoginView until another show method runs; it starts false.
     */
    private boolean mainViewShowing = false;

    public BaseViewLogin(Context context) {
        super(context);
        // Orientation is read once here; nothing in this class updates it afterwards.
        mIsLandscape = Ut.isScreenLandscape(context);
    }

    public abstract void initView(Context context);

    /**
     * 切换显示成主页面
     */
    public void showMainLoginView() {
        mainViewShowing = true;
        setType(1);

        showMainLoginViewReal();
    }

    protected abstract void showMainLoginViewReal();

    /**
     * 切换显示成邮箱登录页面
     */
    public void showEmailLoginView() {
        mainViewShowing = false;
        setType(1);
        showEmailLoginViewReal();
    }

    protected abstract void showEmailLoginViewReal();

    /**
     * 切换显示成注册页面
     */
    public void showRegisterView() {
        mainViewShowing = false;
        setType(4);
        showRegisterViewReal();
    }

    protected abstract void showRegisterViewReal();

    /**
     * 显示绑定注册页面
     */
    public void showBindRegView() {
        mainViewShowing = false;
        setType(6);
        showBindRegViewReal();
    }

    protected abstract void showBindRegViewReal();

    protected int getType() {
        return mType;
    }

    protected void loadEmailUserList() {
        mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
    }

    /**
     * 显示历史记录中的账户信息列表
     */
    protected void showUserList() {
        if (mEmailUserList != null && mEmailUserList.size() > 0) {
            // The pattern has no zero padding, so single-digit fields print as one digit; for
            // example 9:07:05 prints as 9:7:5.
            SimpleDateFormat sdf = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
            String userList = "";
            for (UserInfo user : mEmailUserList) {
                // The timestamp string is parsed with Long.valueOf as milliseconds since the
                // epoch, so a non-numeric value throws NumberFormatException. Each entry starts
                // with a newline, so the text begins with a line break.
                userList += "\n" + sdf.format(new Date(Long.valueOf(user.timestamp)))
                        + "\t\t" + user.suid
                        + "\t\t" + user.username;
            }
            // The alert has an empty title and is reached only when the list has entries.
            AlertUtils.showAlert(getContext(), "", userList);
        }
    }

    public void setType(int type) {
        mType = type;
    }

    public abstract void clearPassword();

    public boolean isMainViewShowing() {
        return mainViewShowing;
    }

    public void loadDefaultUser() {
        loadEmailUserList();
    }

    /**
     * 邮箱账号 登录
     */
    protected void doEmailLogin(String login, String psw) {
        if (mViewListener != null) {
            // Auto login overrides whatever type the last show method set, and the new value stays
            // in mType for later requests.
            if (mIsAutoLogin) setType(3);

            SsjjHaiWaiParams data = new SsjjHaiWaiParams();
            data.addObj("loginType", mType);
            data.add("userName", login);
            data.add("userPassword", psw);

            // Login and register send the same view and confirm-button ids, so only the data
            // (loginType and the fields present) differs between them.
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnConfirm(), false, data);
        }
    }

    /**
     * 邮箱账号 注册
     */
    protected void doEmailRegister(final String login, String psw, String repsw, String code) {
        if (mViewListener != null) {
            SsjjHaiWaiParams data = new SsjjHaiWaiParams();
            // mType here is whatever the last show method set, for example 4 after
            // showRegisterView or 6 after showBindRegView.
            data.addObj("loginType", mType);
            data.add("userName", login);
            data.add("userPassword", psw);
            data.add("userConfirmPassword", repsw);
            data.add("verifyCode", code);

            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnConfirm(), false, data);
        }
    }


    /**
     * facebook 登录
     */
    protected void doFBSubmit() {
        if (mViewListener != null) {
            // Provider buttons pass null data; only the component id tells the listener which
            // button was pressed.
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnFacebook(),false, null);
        }
    }

    /**
     * Google 登录
     */
    protected void doGSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnGoogle(), false, null);
        }
    }

    /**
     * Apple 登录
     */
    protected void doAppleSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnApple(), false, null);
        }
    }

    /**
     * Twitter 登录
     */
    protected void doTwitterSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTwitter(), false, null);
        }
    }

    /**
     * VK 登录
     */
    protected void doVKSubmit() {
        if (mViewListener != null) {
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnVk(), false, null);
        }
    }

    /**
     * HuaWei 登录
     */
    protected void doHuaWeiSubmit() {
        if (mViewListener != null) {
            // Like the other provider buttons, nothing is sent when no listener is attached.
            mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnHuawei(), false, null);
        }
    }
}
