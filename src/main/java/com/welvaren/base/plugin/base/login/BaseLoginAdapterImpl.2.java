package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.agreement.AgreementHelper;
import com.welvaren.base.plugin.base.login.agreement.AgreementListener;
import com.welvaren.base.plugin.base.login.ui.LoginLoadingView;
import com.welvaren.base.plugin.base.login.ui.listener.CancelListener;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.LoginController;
import com.welvaren.base.plugin.base.login.view.login.ViewLogin;
import com.welvaren.base.plugin.base.login.view.welback.WelBackView;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialogUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

/**
 * 登录模块
 */
public class BaseLoginAdapterImpl extends LoginPlugin {

    //google
    public static int sGLoginType = 9;
    //fb
    public static int sFBLoginType = 10;
    //vk
    public static int sVKLoginType = 11;


    public static int sHuaWeiLoginType = 14;

    private static volatile int sCurrentLoginType = 0;

    protected Context mContext;

    // 绑定账号取消时的回调
    protected volatile CancelListener mWelvarenBindAccountListener;

    protected volatile WelvarenDialogListener mWelvarenDialogListener;

    protected volatile UserInfo mUserInfo;

    // 自动登录时是否显示对话框
    protected boolean mNeedShowAutoDialog = true;

    // 自动登录
    protected UserInfo mAutoUser = null;

    // 是否静默登录
    protected boolean mIsSilentLogin = true;
    protected int mCallType = 0;

    // 登录的UI View
    private LoginLoadingView mViewAutoLogin = null;
    private LoginController mLoginPresenter;
    // 是否在自动登陆
    protected boolean mIsAutoLogin = false;

    // 是否已删除账号
    private boolean mIsDeleteAccount = false;

    // 用户管理
    protected UserAccountManager mUserManager;


    private ViewLogin mViewLogin = null;
    private WelBackView mViewWelBack = null;

    private ViewLogin mViewBindReg = null;

    protected ViewForgetPwd mViewforgotPwd = null;


    @Override
    protected void doLogin(Context context) {
        // Checked before the auto-login token, so once an account is deleted the saved auto-login
        // user is never used and the login view is always shown.
        if (mIsDeleteAccount) {
            // 删除账号的操作
            show();
            showLoginView();
            Ut.logBaseI("BaseLoginAdapterImpl", "has been delete account, show login view");
        } else if (mAutoUser != null && Ut.isStringValue(mAutoUser.access_token)) {
            // 直接自动登陆
            Ut.logBaseI("BaseLoginAdapterImpl", "startAutoLogin");
            autoLogin(context, mAutoUser, mNeedShowAutoDialog);
        } else if (mIsSilentLogin) {
            // In Vietnam with examine mode on, silent login is skipped entirely and the manual
            // login view is shown instead.
            if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
                Ut.logBaseI("BaseLoginAdapterImpl", "vietnam examine mode, show login view");
                show();
                showLoginView();
            } else {
                // 静默登录
                Ut.logBaseI("BaseLoginAdapterImpl", "start silent login");
                if (WelvarenLocalConfig.sUseHWSilentLogin) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_start", "");
                    // The cast assumes mContext is an Activity; the Huawei path takes no context
                    // argument and always uses the stored mContext, not the one passed to doLogin.
                    HuaWeiEntry.getInstance().login((Activity) mContext, new ThirdCallback() {
                        @Override
                        public void onCallback(int code, String msg, Params params) {
                            // Code 0 is success, 1 is error, and any other value is treated as
                            // cancel; every non-success branch falls back to the manual login
                            // view, so the user is never left without UI.
                            if (code == 0) {
                                // A success code with a missing or empty token is reported as a
                                // failure, not a cancel.
                                if (params != null && !Ut.isStringEmpty(params.getString("huaWeiToken"))) {
                                    String token = params.getString("huaWeiToken");
                                    huaWeiLogin(token);
                                } else {
                                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_fail", ReportManager.getKV("msg", "hw login token is empty"));
                                    show();
                                    showLoginView();
                                }
                            } else if (code == 1) {
                                ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_fail", ReportManager.getKV("msg", msg));
                                show();
                                showLoginView();
                            } else {
                                ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_cancel", "");
                                show();
                                showLoginView();
                            }
                        }
                    });
                } else {
                    startSilentLogin(context);
                }
            }
        } else {
            // 显示登录主界面
            Ut.logBaseI("BaseLoginAdapterImpl", "show login view");
            show();
            showLoginView();
        }
    }



    /**
     * 登录完成后
     */
    protected void afterLogin(Context context, int type, UserInfo userInfo) {
        // 更新userinfo
        mUserInfo = userInfo;
        CustomUiManager.addData("user_name", userInfo.username);
        // Type 2, or type 3 with a temp account, stores the user only in the temp slot and clears
        // the normal slot; every other type does the opposite, so at most one slot holds this user
        // after the call.
        if (type == 2 || (type == 3 && userInfo.isTempAccount())) {
            // 保存为临时账号
            mUserManager.putUserInfo(null, UserAccountManager.normalAccountType);
            mUserManager.putUserInfo(userInfo, UserAccountManager.tempAccountType);
            mUserManager.saveUserInfo(userInfo);
        } else {
            mUserManager.putUserInfo(null, UserAccountManager.tempAccountType);
            mUserManager.putUserInfo(userInfo, UserAccountManager.normalAccountType);
            mUserManager.saveUserInfo(userInfo);
        }

        // 如果是临时账号，且是新用户，则置标识
        if ("TMP".equals(userInfo.userType) && "1".equals(userInfo.is_new_game_user)) {
            userInfo.isNewTempUser = "1";
        }

        // 登录事件日志
        SdkManager.getInstance().logLoginEvent(mContext);
        // Any value other than exactly "0", including null, counts as a new user, so register,
        // device and create-role events are logged whenever the field is missing.
        if (!"0".equals(userInfo.is_new_game_user)) {
            // 注册事件日志
            SdkManager.getInstance().logRegisterEvent(mContext);

            //注册设备
            SdkManager.getInstance().logRegisterDevice(mContext);

            // 记录已创角
            Ut.setBooleanParam(context, "create_role", userInfo.suid, true);
        }
        if (type == 6 || type == 5) {
            // 绑定成功 log日志
            SdkManager.getInstance().logBindAccount(context);
        }

        // 把结果返回给开发者
        final Bundle bundle = getBundleForDeveloper(userInfo);
        // 绑定账号的回调
        mWelvarenBindAccountListener = new CancelListener() {
            @Override
            public void onCancel() {
                // 取消后的回调
                if (mWelvarenDialogListener != null) {
                    mWelvarenDialogListener.onComplete(bundle);
                }
            }
        };

        // isLoginEver is read before any saveLoginEver in this method, so it reflects earlier
        // logins only; moving the saves above this check would send every user down the first
        // branch.
        if (isLoginEver(context)) {
            // 之前登陆过，直接返回结果
            if (mIsAutoLogin) {
                // 自动登录,提示完成
                handleAutoLogin(userInfo, bundle);
            } else {
                // 直接返回吧
                if (mWelvarenDialogListener != null) {
                    mWelvarenDialogListener.onComplete(bundle);
                }

                // 使所有界面消失
                dismiss();
            }

        } else if (userInfo.isTempAccount() && mCallType == 1 && WelvarenLocalConfig.sShowWelBackViewWhenFirstLogin) {
            // 首次登录的临时账号，显示欢迎回来界面
            mIsSilentLogin = false;

            saveLoginEver(context, true);
            show();
            showTempWelBackView();
        } else {
            saveLoginEver(context, true);
            // 直接返回吧
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onComplete(bundle);
            }

            // 使所有dialog消失
            dismiss();
        }
        // The temp login time is rewritten only when the stored time is more than 24 hours old, so
        // repeated logins within a day keep the first timestamp.
        if (userInfo.isTempAccount() && isTempLoginOver24Hours(mContext)) {
            saveTempLoginTime(mContext);
            Ut.logBaseI("BaseLoginAdapterImpl", "update temp login time");
        }
        // Saved again on every path, including the already-logged-in branch.
        saveLoginEver(context, true);
        //google sdk 初始化设置
        GoogleEntry.getInstance().setAccessToken(userInfo.access_token);

        SdkManager.getInstance().initAfterLoginFinished(context);
    }

    /**
     * 切换账号，需要时先确认协议
     */
    @Override
    public void switchUser(final Context context, final WelvarenDialogListener listener) {
        // When the protocol view is on, switching waits for the agreement result; declining twice
        // ends in onError and the switch never starts.
        if (UiStateHolder.getInstance().isProtocolViewShown()) {
            AgreementHelper.showAgreement(context, new AgreementListener() {
                @Override
                public void onAgree() {
                    BaseLoginAdapterImpl.super.switchUser(context, listener);
                }

                @Override
                public void onDisAgree() {
                    Dialog dialog = CustomDialogUtil.createCustomDialog(
                            CustomDialogUtil.TYPE.TYPE_ONE,
                            (Activity) context,
                            BaseLanguageUtils.getValue("提示"),
                            BaseLanguageUtils.getValue("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"),
                            BaseLanguageUtils.getValue("同意"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //同意并进入游戏
                                    AgreementHelper.setAgreed(context, true);
                                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_agree_terms", "");
                                    ReportManager.getInstance().ydLoginEventLog(context, "event_protocol_secondagreebtn_click", "");
                                    BaseLoginAdapterImpl.super.switchUser(context, listener);
                                }
                            },
                            BaseLanguageUtils.getValue("退出遊戲"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //弹框选择不同意协议
                                    Ut.logBaseI("不同意协议，切换账号失败");
                                    if (listener != null) {
                                        // The button and the outside-tap cancel report different
                                        // codes, -1000 and -999, so callers can tell which way the
                                        // user declined.
                                        listener.onError(new DialogError("do not agree protocol，switch failed", -1000, ""));
                                    }
                                }
                            }
                    );

                    // Cancelable on purpose: tapping outside or pressing back counts as a refusal
                    // through the cancel listener below.
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            //屏幕点击 不同意协议
                            Ut.logBaseI("不同意协议，切换账号失败");
                            if (listener != null) {
                                listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
                            }
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            super.switchUser(context, listener);
        }
    }

    /**
     * 切换账号前的准备
     */
    @Override
    protected void priDoSwitchUser(Context context, WelvarenDialogListener listener) {
        // A null or non-Activity context returns silently without calling the listener, so the
        // caller gets no callback at all.
        if (context == null) {
            Ut.logBaseE("BaseLoginAdapterImpl", ("切换账号取消 : switchUser, context = null."));
            return;
        }

        if (!(context instanceof Activity)) {
            Ut.logBaseE("BaseLoginAdapterImpl", ("切换账号取消 : switchUser(context, listener) 传入的context必须是Activity, 请传入xxActivity.this"));
            return;
        }
        // Marks this flow as a switch and disables silent login, so a later doLogin will not log
        // in silently again in this session.
        sCurrentLoginType = 1;
        mIsSilentLogin = false;
        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_start", "");
        ReportManager.getInstance().ydLoginEventLog(context, "switch_start", "");
        Ut.logBaseI("BaseLoginAdapterImpl", "调用切换账号接口");
        mCallType = 2;
        // Wraps the caller's listener; any earlier login or bind listener is dropped.
        mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);
    }

    @Override
    protected void doSwitchUser(Context context) {
        // show() runs before the branch so every view chosen below has a visible container.
        show();
        if (mIsDeleteAccount) {
            // 删除账号的操作
            showSwitchLogin();
            Ut.logBaseI("BaseLoginAdapterImpl", "has been delete account, show switch login view");
        } else if (getUserInfo().isTempAccount()) {
            showTempWelBackView();
        } else if ((getUserInfo()).suid != null && !"".equals((getUserInfo()).suid)) {
            showNormalWelBackView();
        } else {
            showSwitchLogin();
        }
    }

    /**
     * 游客绑定账号
     */
    @Override
    public void bindTmpAccount(Context context, final SsjjHaiWaiListener listener) {
        Ut.logBaseI("BaseLoginAdapterImpl", "bindTmpAccount");
        // 不是临时账号
        if (!getUserInfo().isTempAccount()) {
            if (listener != null) {
                listener.onCallback(1, BaseLanguageUtils.getValue("該帳號非臨時帳號，無需綁定！"), null);
            }
            return;
        }

        mCallType = 3;
        mWelvarenDialogListener = new WelvarenDialogListener() {

            @Override
            public void onComplete(Bundle values) {
                // values is read before the null check on listener, so a null bundle fails here
                // regardless of listener.
                String username = values.getString("username");

                if (listener != null) {
                    // Binding is judged by the account state after completion: if the current user
                    // is still temporary, the result is a failure even though onComplete ran.
                    if (getUserInfo().isTempAccount()) {
                        listener.onCallback(1, "bind failure", null);
                    } else {
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        params.add("username", username);
                        listener.onCallback(0, "bind success", params);

                        // 前端绑定账号用户发生变化上报中控
                        SdkManager.getInstance().updateUserInfoToAssistant();
                    }
                }
            }

            @Override
            public void onWelvarenException(WelvarenException e) {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }

            @Override
            public void onError(DialogError e) {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCallback(1, "bind failure", null);
                }
            }
        };

        show();
        showBindTempAccountView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //google
        GoogleEntry.getInstance().onActivityResult(requestCode, resultCode, data, null);
        //fb
        FacebookEntry.getInstance().onActivityResult(requestCode, resultCode, data, null);
        //vk
        VkEntry.getInstance().onActivityResult(requestCode, resultCode, data, new ThirdCallback() {
            @Override
            public void onCallback(int code, String msg, Params params) {
                // The loading dialog is dismissed on every VK outcome, including cancel, before
                // the result is handled.
                LoadingDialogUtil.dismissLoading(mContext);
                if (code == 0) {
                    //success
                    if (params != null) {
                        String token = params.getString("vkLoginToken");
                        String secret = params.getString("vkLoginSecret");
                        String userId = params.getString("vkUserId");
                        String authCode = params.getString("VK_AUTH_CODE");
                        String challenge = params.getString("vkCodeChallenge");
                        String deviceId = params.getString("VK_AUTH_DEVICE_ID");
                        String state = params.getString("vkAuthState");
                        // A direct token takes priority; the auth-code exchange is used only when
                        // no token came back. Neither present is treated as a failure.
                        if (!Ut.isStringEmpty(token)) {
                            vkLogin(mContext, token, secret, userId);
                        } else if (!Ut.isStringEmpty(authCode)) {
                            vkLogin2(mContext, authCode, challenge, deviceId, state);
                        } else {
                            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail", ReportManager.getKV("msg", "vk login token is empty"));
                            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }
                    }
                } else if (code == 1) {
                    //error
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail", ReportManager.getKV("msg", msg));
                    Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                } else {
                    //cancel
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_cancel", "");
                }
            }
        });
    }

    // 清除所有的View引用
    public void clearLoginView() {
        // Only references are dropped; the next showLoginView call builds a new ViewLogin and
        // LoginController.
        mViewLogin = null;
        mViewWelBack = null;
        mViewBindReg = null;
        mViewforgotPwd = null;
        mViewAutoLogin = null;
    }

    protected void loginByThirdParty(UserInfo defaultUser) {
        if (defaultUser != null) {
            if (defaultUser.username.contains("@facebook")) {
                sFBLoginType = 10;
                fbClientLogin((Activity) mContext);
            } else if (defaultUser.username.contains("@google")) {
                sGLoginType = 9;
                //这里先走一次注销 防止谷歌之前有没有注销的情况
                GoogleEntry.getInstance().logout();
                googleClientLogin((Activity) mContext);
            } else if (defaultUser.username.contains("@apple")) {
                showIosLoginView(mContext, 12);
            } else if (defaultUser.username.contains("@twitter")) {
                showTwitterLoginView(mContext, 13);
            } else if (defaultUser.username.contains("@vk")) {
                sVKLoginType = 11;
                //这里先走一次注销 防止VK之前有没有注销的情况
                VkEntry.getInstance().logout();
                vkClientLogin((Activity) mContext);
            } else if (defaultUser.username.contains("@huawei")) {
                sHuaWeiLoginType = 14;
                huaWeiClientLogin((Activity) mContext);
            }
        }
    }

    public void showLoginView() {
        if (mViewLogin == null) {
            mViewLogin = new ViewLogin(mContext);
            mViewLogin.setOnViewListener(mViewListener);
            // The controller is created only together with a new view, so it is always bound to
            // the current mViewLogin.
            mLoginPresenter = new LoginController(mContext, mViewLogin);
        }
        // Both user-list flags are reset every time, so the view starts with no email or full user
        // list shown until it reloads them.
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        mViewLogin.showMainLogin();
        mViewLogin.loadDefaultUser();
        showNextViewAnim(mViewLogin.getView());

    }

    protected void showSwitchLogin() {
        if (mViewLogin == null) {
            mViewLogin = new ViewLogin(mContext);
            mLoginPresenter = new LoginController(mContext, mViewLogin);
            mViewLogin.setOnViewListener(mViewListener);
        }
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        mViewLogin.showMainLogin();
        mViewLogin.loadDefaultUser();
        showNextViewAnim(mViewLogin.getView());
    }

}
