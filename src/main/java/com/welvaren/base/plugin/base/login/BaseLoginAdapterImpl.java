package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.agreement.AgreementHelper;
import com.welvaren.base.plugin.base.login.agreement.AgreementListener;
import com.welvaren.base.plugin.base.login.ui.CollectEmailView;
import com.welvaren.base.plugin.base.login.ui.LoadingOverlayView;
import com.welvaren.base.plugin.base.login.ui.LoginLoadingView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.listener.CancelListener;
import com.welvaren.base.plugin.base.login.ui.listener.IViewListener;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.AccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.GameDataDao;
import com.welvaren.base.plugin.base.login.user.data.OverseasAccountDataHelper;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ForgetPwdController;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.LoginController;
import com.welvaren.base.plugin.base.login.view.login.ViewLogin;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.login.view.logout.LogoutDialogManager;
import com.welvaren.base.plugin.base.login.view.welback.WelBackController;
import com.welvaren.base.plugin.base.login.view.welback.WelBackView;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialogUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.Params;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class BaseLoginAdapterImpl extends HaiWaiAdapter {

    protected static final String TAG = "BaseLoginAdapterImpl";
    private static volatile BaseLoginAdapterImpl sInstance;
    private static final String CHILD_LOGIN_CLASS_NAME = "com.welvaren.plugin.base.login.PlatLoginAdapter";
    private static final String CODE_USERNAME_OR_PASSWORD_ERROR = "1001";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_PLAT = "2002";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB = "2003";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE = "2004";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK = "2005";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER = "2006";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE = "2007";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI = "2008";
    private static final String CODE_REFUND_ACCOUNT = "3001";
    private static final String CODE_REFUND_DEVICE = "3002";

    private static final String PREFER_FILE = "user_stat";
    private static final String PREFER_KEY_EVER_LOGIN = "login_ever";
    private static final String PREFER_KEY_TEMP_LOGIN_TIME = "temp_login_time";

    public static int sSsjjLoginType = 0;
    public static int sGLoginType = 9;
    public static int sFBLoginType = 10;
    public static int sVKLoginType = 11;
    private static int sIosLoginType = 12;
    private static int sTwitterLoginType = 13;
    public static int sHuaWeiLoginType = 14;
    private static long sLastClickTime = 0;

    public static final int CALL_LOGIN = 1;
    public static final int CALL_SWITCH_USER = 2;
    public static final int CALL_BIND_TEMP = 3;

    private static volatile int sCurrentLoginType = 0;
    public static String sCurrentUserName;


    protected Context mContext;
    protected UserAccountManager mUserManager;
    protected Dialog mDialog = null;
    protected boolean mNeedShowAutoDialog = true;
    protected UserInfo mAutoUser = null;
    protected boolean mIsSilentLogin = true;

    protected volatile WelvarenDialogListener mWelvarenDialogListener;
    protected volatile CancelListener mWelvarenBindAccountListener;

    protected int mCallType = 0;

    private boolean hasCancelAuto = false;

    private static class LoginTag {
        int loginType = 0;
        String account = null;
        String password = null;
        String email = null;
        String loginServer = null;
        String bindFlag = null;
        String extra = null;
    }

    private LoginTag mLoginTag = new LoginTag();

    private ViewGroup mLayoutBackGround = null;
    private FrameLayout mLayoutPop = null;
    private FrameLayout mLayoutDialog = null;
    private ViewBase mCurView = null;
    private LoginLoadingView mViewAutoLogin = null;
    protected LoadingOverlayView mViewLoading = null;

    private boolean mIsAniming = false;
    private long mLastClickBackTime = 0L;
    protected boolean mIsAutoLogin = false;
    private boolean mHasGetEmailUserList = false;
    private boolean mHasGetAllUserList = false;
    private ArrayList<UserInfo> mEmailUserList = null;
    private ArrayList<UserInfo> mAllUserList = null;
    protected AppInfo mAppInfo;
    private boolean mIsInitialized = false;
    private boolean mIsDeleteAccount = false;

    private LoginController mLoginPresenter;
    private WelBackController mWelBackPresenter;
    protected ForgetPwdController mForgetPwdPresenter;
    protected volatile UserInfo mUserInfo;

    /**
     * login view
     */
    private ViewLogin mViewLogin = null;
    /**
     * welcome view
     */
    private WelBackView mViewWelBack = null;
    /**
     * bind account view
     */
    private ViewLogin mViewBindReg = null;

    /**
     * forgot password view
     */
    protected ViewForgetPwd mViewforgotPwd = null;

    private CollectEmailView mCollectEmailView;
    private Dialog mCollectEmailDialog = null;

    // Back key: a single press within one second of the last one cancels the login dialog
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // While a loading view is showing, back is always consumed, so a request in flight
                // cannot be abandoned from the keyboard.
                if (isShowingLoading()) {
                    return true;
                }
                // Switch-user and temp-account binding skip the double-press guard, so one back
                // press cancels them.
                if (mCallType != CALL_BIND_TEMP && mCallType != CALL_SWITCH_USER) {
                    // The first back press, or any press more than 1000 ms after the previous one,
                    // only records its time and is consumed. A second press inside that window
                    // falls through to return false and the dialog's default back handling. For
                    // example, presses at 0 ms and 600 ms cancel, while presses at 0 ms and 1500
                    // ms are both swallowed.
                    if (System.currentTimeMillis() - mLastClickBackTime >= 1000L) {
                        mLastClickBackTime = System.currentTimeMillis();
                        return true;
                    }
                    if (mWelvarenDialogListener != null) {
                        mWelvarenDialogListener.onCancel();
                    }
                    if (mCurView != null) {
                        try {
                            // The cast assumes the current view is a BaseViewLogin. Any other view
                            // type throws, the Throwable is swallowed, and only the close report
                            // is skipped; onCancel has already run.
                            if (((BaseViewLogin) mCurView).isMainViewShowing()) {
                                ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_close", "");
                            }
                        } catch (Throwable e) {
                        }
                    }
                } else {
                    if (mWelvarenDialogListener != null) {
                        mWelvarenDialogListener.onCancel();
                    }
                    if (mCurView != null) {
                        try {
                            if (((BaseViewLogin) mCurView).isMainViewShowing()) {
                                ReportManager.getInstance().ydLoginEventLog(mContext, "event_main_close", "");
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            }
            // Returning false leaves the back event to the dialog itself; only the guarded cases
            // above return true.
            return false;
        }
    };

    protected IViewListener mViewListener = new IViewListener() {
        @Override
        public void onClick(int viewId, int action, boolean flag, SsjjHaiWaiParams params) {
            // Clicks arriving too soon after the previous one are dropped before any presenter
            // sees them.
            if (isFastDoubleClick()) {
                return;
            }
            // Dispatch is keyed on viewId. Each presenter gets its own listener: the login dialog
            // listener, the bind listener, or none for forgot password.
            if (mLoginPresenter != null && viewId == ViewEnum.getViewLogin()) {
                mLoginPresenter.onViewClick(viewId, action, flag, params, mWelvarenDialogListener);
            }
            if (mWelBackPresenter != null && viewId == ViewEnum.getViewWelBack()) {
                mWelBackPresenter.onViewClick(viewId, action, flag, params, mWelvarenBindAccountListener);
            }
            if (mForgetPwdPresenter != null && viewId == ViewEnum.getViewForgetPwd()) {
                mForgetPwdPresenter.onViewClick(viewId, action, flag, params);
            }
        }

        @Override
        public Object getResult(int viewId, int action, SsjjHaiWaiParams params) {
            // getResult always returns null for every view and action.
            return null;
        }
    };


    public static BaseLoginAdapterImpl getInstance() {
        // Double-checked locking relies on sInstance being volatile so a half-built instance is
        // never seen by another thread.
        if (sInstance == null) {
            synchronized (BaseLoginAdapterImpl.class) {
                if (sInstance == null) {
                    try {
                        // A platform subclass is loaded by name when present. A missing class, a
                        // missing public no-arg constructor, a failing constructor or a class that
                        // is not a subclass all fall back to the base implementation.
                        Class<?> childClass = Class.forName(CHILD_LOGIN_CLASS_NAME);
                        Constructor<?> constructor = childClass.getConstructor();
                        sInstance = (BaseLoginAdapterImpl) constructor.newInstance();
                    } catch (Exception e) {
                        sInstance = new BaseLoginAdapterImpl();
                    }
                }
            }
        }
        return sInstance;
    }

    @Override
    public void login(final Context context, final WelvarenDialogListener listener) {
        Ut.logBaseI("has show" + AppInfo.getInstance().getHasShowGoogleConsentModeInInit() + ",need show:" + AppInfo.getInstance().getIsCollectUserInfoByyConsentMode());
        // The consent dialog is shown only when it was not already shown during init and
        // consent-based collection is required. Its callback ignores the state, so login always
        // continues after it closes.
        if (AppInfo.getInstance().getHasShowGoogleConsentModeInInit() || !AppInfo.getInstance().getIsCollectUserInfoByyConsentMode()) {
            loginEntry(context, listener);
        } else {
            showRequestConsentModeDialog(context, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int state, String msg, SsjjHaiWaiParams params) {
                    loginEntry(context, listener);
                }
            });
        }
    }

    private void loginEntry(final Context context, final WelvarenDialogListener listener) {
        if (UiStateHolder.getInstance().isProtocolViewShown()) {
            AgreementHelper.checkAgreement(context, new AgreementListener() {
                @Override
                public void onAgree() {
                    // Qualified super goes straight to HaiWaiAdapter.login; calling login() here
                    // would re-enter this override and repeat the consent check.
                    BaseLoginAdapterImpl.super.login(context, listener);
                }

                @Override
                public void onDisAgree() {
                    // The context must be an Activity or this cast throws; the agreement check has
                    // run by then.
                    Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity) context,
                            BaseLanguageUtils.getValue("提示"),
                            BaseLanguageUtils.getValue("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"),
                            BaseLanguageUtils.getValue("同意"), new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Agreement is stored before login so later calls do not
                                    // prompt again.
                                    AgreementHelper.setAgreed(context, true);
                                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_agree_terms", "");
                                    ReportManager.getInstance().ydLoginEventLog(context, "event_protocol_secondagreebtn_click", "");
                                    BaseLoginAdapterImpl.super.login(context, listener);
                                }
                            },
                            BaseLanguageUtils.getValue("退出遊戲"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Ut.logBaseI("不同意协议，登录失败");
                                    if (listener != null) {
                                        listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
                                    }
                                }
                            });
                    // Dismissing the dialog is treated exactly like tapping exit: the listener
                    // gets the same -999 error.
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Ut.logBaseI("不同意协议，登录失败");
                            if (listener != null) {
                                listener.onError(new DialogError("do not agree protocol，login failed", -999, ""));
                            }
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            super.login(context, listener);
        }
    }

    @Override
    public void logout(final Activity activity, WelvarenLogoutListener listener) {
        // Logout only shows the dialog; the listener is handed to LogoutDialogManager unchanged.
        LogoutDialogManager.show(activity, listener);
    }

    /**
     * Sets up the user data, dialog and views once.
     *
     * @param context: used for init
     */
    @Override
    protected void init(Context context) {
        // mContext is replaced on every call, even after the one-time setup below has run.
        mContext = context;
        // The data helpers, dialog and views are created once per instance; later calls with
        // another context keep the views built from the first one.
        if (!mIsInitialized) {
            mUserManager = new UserAccountManager(context);
            mAppInfo = AppInfo.getInstance();
            AccountDataHelper.init(context);
            OverseasAccountDataHelper.init(context);
            GameDataDao.init(context);
            initDialog(context);
            initViews(context);
            mIsInitialized = true;
            // The Google callback is registered after the flag is set, so it is registered once
            // and reads mContext at callback time.
            setThirdLoginCallback();
        }

    }

    @Override
    protected void priDoLogin(Context context, WelvarenDialogListener listener) {
        // Both early returns only log; the listener is never called, so the caller gets no result.
        if (context == null) {
            Ut.logBaseE(TAG, "登录取消 : login, context = null.");
            return;
        }

        if (!(context instanceof Activity)) {
            Ut.logBaseE(TAG, "登录取消 : login(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
            return;
        }

        // The current login type is reset to 0 at the start of every login attempt.
        sCurrentLoginType = 0;

        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_start", "");
        ReportManager.getInstance().ydLoginEventLog(context, "login_start", "");


        Ut.logBaseI(TAG, "调用登录接口");
        mCallType = CALL_LOGIN;

        // Each call wraps the caller's listener anew and replaces the previous wrapper, so only
        // the latest caller is notified.
        mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);

        // Account migration runs before the cached users are read below.
        mUserManager.migrateCopyAccount();


        // 记录登录多个用户时是否需要弹出切换框
        mNeedShowAutoDialog = true;

        // Auto-login state is reset per call; mAutoUser stays null when no cached account exists.
        mAutoUser = null;
        mIsSilentLogin = true;
        mIsAutoLogin = false;

        // 快速登录用 先取临时账户 没有再取正式账户
        UserInfo user = mUserManager.getUserInfo(UserAccountManager.tempAccountType);
        if (user == null) {
            user = mUserManager.getUserInfo(UserAccountManager.normalAccountType);
        }

        if (user != null) {
            Ut.logBaseI(TAG, "sp have Cache user data");
            mAutoUser = user;
        }
    }

    public void setThirdLoginCallback() {
        GoogleEntry.getInstance().setLoginCallback(new ThirdCallback() {
            @Override
            public void onCallback(int code, String msg, Params params) {
                // The loading dialog is hidden for every outcome before the code is inspected.
                LoadingDialogUtil.hide(mContext);
                // Code 0 is handled as success, 1 as failure, and any other value as a cancel.
                if (code == 0) {
                    // With code 0 but null params, nothing happens: no toast, no report and no
                    // login view.
                    if (params != null) {
                        String token = params.getString("googleLoginToken");
                        if (!Ut.isStringEmpty(token)) {
                            googleLogin(token);
                        } else {

                            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_google_fail",
                                    ReportManager.getKV("msg", "google login token is empty"));

                            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                            // After a failed silent Google login, the login dialog and view are
                            // shown only if silent login is enabled, this attempt is silent, and
                            // the dialog exists but is hidden. Otherwise only the toast appears.
                            if (WelvarenLocalConfig.sUseGoogleSilentLogin && mIsSilentLogin && mDialog != null && !mDialog.isShowing()) {
                                show();
                                showLoginView();
                            }
                        }
                    }
                } else if (code == 1) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_google_fail", ReportManager.getKV("msg", msg));
                    Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                    if (WelvarenLocalConfig.sUseGoogleSilentLogin && mIsSilentLogin && mDialog != null && !mDialog.isShowing()) {
                        show();
                        showLoginView();
                    }
                } else {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_google_cancel", "");
                    Ut.toastMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
                    if (WelvarenLocalConfig.sUseGoogleSilentLogin && mIsSilentLogin && mDialog != null && !mDialog.isShowing()) {
                        show();
                        showLoginView();
                    }
                }
            }
        });
    }

}
