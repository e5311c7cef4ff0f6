/*
 * Runs the SDK's account login flow on Android: it chooses between reusing a cached token, a
 * silent guest or third-party login, and the manual login pages, sends the matching request to the
 * server, and turns a successful reply into a stored account and a Bundle for the game. Every
 * successful response passes through parseLoginResult into afterLogin. afterLogin files the user
 * in the temporary or normal slot, writes the first-login and guest-time preferences, and logs
 * events. It then either completes the current WelvarenDialogListener or shows a welcome page that
 * completes it later. The UI is one full-screen dialog with a page layer and a loading layer on
 * top; pages are swapped with a sliding animation and linked backward for showBack. Shared state
 * lives in instance fields (the current listener, call type, LoginTag, pages, animation flag) and
 * in static login-type fields that third-party flows set before sending and read back to decide on
 * binding a guest and on which report events to log.
 */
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
import com.welvaren.base.plugin.base.login.protocol.AgreementHelper;
import com.welvaren.base.plugin.base.login.protocol.AgreementListener;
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
import android.content.Intent;
import android.os.Bundle;
import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.customui.CustomUiManager;
import com.welvaren.net.WelvarenException;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.login.revoke.AccountRevokeHelper;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import org.json.JSONObject;
import com.welvaren.base.plugin.base.Version;
import com.welvaren.base.plugin.base.login.view.cancel.CancelUserManager;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.base.plugin.base.utils.dialog.FrameDialogHelper;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.http.HttpCallback;
import android.graphics.Color;
import android.view.WindowManager;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.utils.common.ThreadUtils;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import com.welvaren.base.plugin.base.login.loginflow.UserLimitHelper;
import com.welvaren.base.plugin.base.login.user.data.ServerLogData;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.utils.WebPayDialog;
import com.welvaren.utils.common.url.UrlUtils;
import java.util.HashMap;
import java.util.Map;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.utils.common.log.DebugLogger;

/**
 * Process-wide login adapter reached through getInstance. It overrides the init, priDoLogin,
 * doLogin, priDoSwitchUser and doSwitchUser hooks of BaseLoginAdapter. It reaches the parent's
 * login and switchUser through super once the consent and agreement gates here are passed. init
 * creates the user manager, dialog and layers that the other paths read, so those paths expect it
 * to have run.
 */
public class BaseLoginAdapterImpl extends BaseLoginAdapter {

    protected static final String TAG = "BaseLoginAdapterImpl";
    /**
     * Written only inside the synchronized block of getInstance; volatile so the unsynchronized
     * first null check sees a fully built instance.
     */
    private static volatile BaseLoginAdapterImpl sInstance;
    /**
     * Fully qualified name tried first by getInstance. When that class exists and has a public
     * no-argument constructor, an instance of it becomes the singleton instead of this class.
     */
    private static final String CHILD_LOGIN_CLASS_NAME = "com.welvaren.plugin.base.login.PlatLoginAdapter";
    /**
     * Server status codes carried as strings. The handlers below switch on the same literal
     * values; for example "1001" makes DefaultLoginResultHandler forget the account and offer
     * password recovery.
     */
    private static final String CODE_USERNAME_OR_PASSWORD_ERROR = "1001";
    /**
     * Codes "2002" to "2008" form one family. tempLoginCore recognises it as any four-character
     * code starting with "20". loginWithThirdAccountAfterAutoFailure turns "2003" to "2008" into
     * the matching third-party login and does nothing for "2002".
     */
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_PLAT = "2002";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_FB = "2003";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_GOOGLE = "2004";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_VK = "2005";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_TWITTER = "2006";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_APPLE = "2007";
    private static final String CODE_TMP_ACCOUNT_HAS_BEEN_BOUND_TO_HUAWEI = "2008";
    /**
     * Both refund codes lead to showReplenishDialog in autoLogin, tempLoginCore and
     * DefaultLoginResultHandler.
     */
    private static final String CODE_REFUND_ACCOUNT = "3001";
    private static final String CODE_REFUND_DEVICE = "3002";

    /**
     * Shared-preferences file and keys. isLoginEver, saveLoginEver, isTempLoginOver24Hours and
     * saveTempLoginTime use the same literal strings, so a change here has to be repeated there.
     */
    private static final String PREFER_FILE = "user_stat";
    private static final String PREFER_KEY_EVER_LOGIN = "login_ever";
    private static final String PREFER_KEY_TEMP_LOGIN_TIME = "temp_login_time";

    /**
     * Login-type values handed to DefaultLoginResultHandler and matched by the error-code and
     * event mappings. They are mutable statics: a third-party request binds the current guest when
     * its field holds 5. loginByThirdParty and loginWithThirdAccountAfterAutoFailure write the
     * plain value back before starting a login.
     */
    public static int sSsjjLoginType = 0;
    public static int sGLoginType = 9;
    public static int sFBLoginType = 10;
    public static int sVKLoginType = 11;
    private static int sIosLoginType = 12;
    private static int sTwitterLoginType = 13;
    public static int sHuaWeiLoginType = 14;
    /**
     * Time of the last accepted click on the elapsedRealtime clock, shared by every page through
     * isFastDoubleClick.
     */
    private static long sLastClickTime = 0;

    /**
     * Values of mCallType. priDoLogin sets CALL_LOGIN, priDoSwitchUser sets 2 and bindTmpAccount
     * sets 3. The back-key handler, afterLogin and handleAutoLogin branch on them.
     */
    public static final int CALL_LOGIN = 1;
    public static final int CALL_SWITCH_USER = 2;
    public static final int CALL_BIND_TEMP = 3;

    /**
     * 0 while a login call runs and 1 during a switch. It chooses between the "login" and "switch"
     * names of the analytics events sent by the request code and by WelvarenLoginListenerImpl.
     */
    private static volatile int sCurrentLoginType = 0;
    public static String sCurrentUserName;


    protected Context mContext;
    protected UserAccountManager mUserManager;
    protected Dialog mDialog = null;
    /**
     * Passed to autoLogin as showAuto: true puts the auto-login page in the dialog, false uses
     * only the loading overlay.
     */
    protected boolean mNeedShowAutoDialog = true;
    /**
     * Account picked by priDoLogin for auto login, taken from the temporary slot first and the
     * normal slot second. doLogin uses it only when its access_token is set.
     */
    protected UserInfo mAutoUser = null;
    /**
     * Reset to true by priDoLogin. It is cleared by priDoSwitchUser, by a first-time or returning
     * guest welcome page, and by a bound-guest failure in tempLoginCore. It decides whether a
     * failed silent Google login reopens the login page and whether a "20xx" guest failure is
     * toasted.
     */
    protected boolean mIsSilentLogin = true;

    /**
     * Replaced on every login, switch or bind call and read from network callbacks, hence
     * volatile.
     */
    protected volatile WelvarenDialogListener mWelvarenDialogListener;
    /**
     * Set by afterLogin to a listener that completes the current login with the stored Bundle. It
     * is handed to WelBackController with each welcome-page click, so that page can finish a login
     * that afterLogin held back.
     */
    protected volatile CancelListener mWelvarenBindAccountListener;

    /**
     * Holds the CALL_ value of the running call; 0 until the first call.
     */
    protected int mCallType = 0;

    /**
     * Set by hideAuto and cleared by showAutoLoginView. The auto-page branches of the auto-login
     * response handlers return early when it is set. A reply that arrives after the user tapped
     * the switch button therefore does not act on the dialog.
     */
    private boolean hasCancelAuto = false;

    /**
     * Per-request record of the login being sent; each sender creates a fresh one before the
     * request goes out. loginType is 1 for account login, 4 for registration, 6 for
     * register-and-bind, or the third-party type. DefaultLoginResultHandler passes it to
     * parseLoginResult and uses it to pick the report event.
     */
    private static class LoginTag {
        int loginType = 0;
        String account = null;
        String password = null;
        String email = null;
        String loginServer = null;
        String bindFlag = null;
        String thirdToken = null;
        String thirdUid = null;
        String authCode = null;
        String extra = null;

        LoginTag() {}
    }

    private LoginTag mLoginTag = new LoginTag();

    /**
     * Layer stack built by initViews: the background root holds the page layer and then the
     * loading layer, which is added last so it draws above the pages.
     */
    private ViewGroup mLayoutBackGround = null;
    private FrameLayout mLayoutPop = null;
    private FrameLayout mLayoutDialog = null;
    /**
     * Page shown most recently through showNextViewAnim; its getFrom link is where showBack
     * returns to.
     */
    private ViewBase mCurView = null;
    private LoginLoadingView mViewAutoLogin = null;
    protected LoadingOverlayView mViewLoading = null;

    /**
     * True while a page transition runs; showNextViewAnim drops requests while it is set. It is
     * cleared 100 ms after the outgoing slide ends, through requestFocus, or at once when a switch
     * runs without animation.
     */
    private boolean mIsAniming = false;
    /**
     * Time of the back press that armed the double-press exit; clearViews resets it to 0 when the
     * dialog closes.
     */
    private long mLastClickBackTime = 0L;
    /**
     * Set by autoLogin and cleared by priDoLogin, handleAutoLogin and each account request.
     * afterLogin uses it to route a returning user's success through handleAutoLogin.
     */
    protected boolean mIsAutoLogin = false;
    /**
     * Cache flags for the user lists below; false forces the next getEmailUserList or
     * getAllUserList call to reload from mUserManager.
     */
    private boolean mHasGetEmailUserList = false;
    private boolean mHasGetAllUserList = false;
    private ArrayList<UserInfo> mEmailUserList = null;
    private ArrayList<UserInfo> mAllUserList = null;
    protected AppInfo mAppInfo;
    private boolean mIsInitialized = false;
    /**
     * Set after a successful cancelUser, so the next login or switch goes straight to the login
     * page instead of an auto login or a welcome page. parseLoginResult clears it on the next
     * success.
     */
    private boolean mIsDeleteAccount = false;

    private LoginController mLoginPresenter;
    private WelBackController mWelBackPresenter;
    protected ForgetPwdController mForgetPwdPresenter;
    /**
     * Current signed-in user. afterLogin replaces it before any listener hears of the login, and
     * network callbacks read it through getUserInfo.
     */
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

    /**
     * The dialog is created on the first uploadEmail and reused; the view inside it is rebuilt on
     * every call.
     */
    private CollectEmailView mCollectEmailView;
    private Dialog mCollectEmailDialog = null;

    // Back key: a single press within one second of the last one cancels the login dialog
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key-up of back is handled, so one press is counted once.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // Back is swallowed while the loading overlay shows, so a request in flight cannot
                // be abandoned by closing the dialog.
                if (isShowingLoading()) {
                    return true;
                }
                // For a plain login, a press 1000 ms or more after the armed time only re-arms and
                // is swallowed; a press within that second falls through. Example: the first press
                // arms, since its distance from 0 is large. A press 600 ms later cancels the
                // listener and returns false, while one 1500 ms later only re-arms. Switch and
                // bind cancel on the first press.
                if (mCallType != CALL_BIND_TEMP && mCallType != CALL_SWITCH_USER) {
                    if (System.currentTimeMillis() - mLastClickBackTime >= 1000L) {
                        mLastClickBackTime = System.currentTimeMillis();
                        return true;
                    }
                    if (mWelvarenDialogListener != null) {
                        mWelvarenDialogListener.onCancel();
                    }
                    // The cast throws for pages that are not BaseViewLogin. The Throwable is
                    // caught, so only the close event is skipped.
                    if (mCurView != null) {
                        try {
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
            // Returning false lets the dialog's own back handling run; the dialog is cancelable,
            // so the press that reaches here closes it.
            return false;
        }
    };

    /**
     * Single click sink for every login page. Each click goes to the controller whose view id it
     * carries, together with the listener that controller needs.
     */
    protected IViewListener mViewListener = new IViewListener() {
        @Override
        public void onClick(int viewId, int action, boolean flag, SsjjHaiWaiParams params) {
            // Clicks less than a second after the last accepted one are dropped before any
            // controller sees them.
            if (isFastDoubleClick()) {
                return;
            }
            if (mLoginPresenter != null && viewId == ViewEnum.getViewLogin()) {
                mLoginPresenter.dispatchClick(viewId, action, flag, params, mWelvarenDialogListener);
            }
            if (mWelBackPresenter != null && viewId == ViewEnum.getViewWelBack()) {
                mWelBackPresenter.dispatchClick(viewId, action, flag, params, mWelvarenBindAccountListener);
            }
            if (mForgetPwdPresenter != null && viewId == ViewEnum.getViewForgetPwd()) {
                mForgetPwdPresenter.dispatchClick(viewId, action, flag, params);
            }
        }

        @Override
        public Object getResult(int viewId, int action, SsjjHaiWaiParams params) {
            // No page result is served here; always null.
            return null;
        }
    };


    /**
     * Lazy double-checked singleton. Any exception from the reflective lookup falls back to a
     * plain BaseLoginAdapterImpl. This covers a missing class, a missing public no-argument
     * constructor and a failed cast to this type.
     */
    public static BaseLoginAdapterImpl getInstance() {
        if (sInstance == null) {
            synchronized (BaseLoginAdapterImpl.class) {
                if (sInstance == null) {
                    try {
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
        // When the consent dialog was already shown during init, or
        // getIsCollectUserInfoByyConsentMode is false, login goes straight to loginEntry.
        // Otherwise the consent dialog is shown, and loginEntry runs after either answer, since
        // the callback ignores the state.
        Ut.logBaseI("has show" + AppInfo.getInstance().getHasShowGoogleConsentModeInInit() + ",need show:" + AppInfo.getInstance().getIsCollectUserInfoByyConsentMode());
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
        // Agreement gate: when the protocol view is enabled, AgreementHelper decides whether to
        // ask, and agreeing calls the inherited login. Refusing opens a second-chance dialog. Its
        // agree button records the agreement and logs in. Its exit button, or a cancel, reports
        // DialogError -999 to the caller's listener, and no login starts.
        if (UiStateHolder.getInstance().isProtocolViewShown()) {
            AgreementHelper.showIfNeeded(context, new AgreementListener() {
                @Override
                public void onAgree() {
                    // Called through BaseLoginAdapterImpl.super so the parent's login runs without
                    // re-entering this class's consent and agreement gates.
                    BaseLoginAdapterImpl.super.login(context, listener);
                }

                @Override
                public void onDisAgree() {
                    Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity) context,
                            BaseLanguageUtils.getValue("提示"),
                            BaseLanguageUtils.getValue("同意條款後可直接進入遊戲，拒絕會退出遊戲。同意嗎？"),
                            BaseLanguageUtils.getValue("同意"), new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    AgreementHelper.setHasShown(context, true);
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
                    // Cancelable, so leaving the dialog by back counts as refusing and reports the
                    // same error as the exit button.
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
        // Logout UI and listener handling are left entirely to LogoutDialogManager.
        LogoutDialogManager.show(activity, listener);
    }

    /**
     * Sets up the user data, dialog and views once.
     *
     * @param context: used for init
     */
    @Override
    protected void init(Context context) {
        // mContext follows every call. The managers, dialog and layers are built only on the first
        // call after construction or release, so they stay tied to the context of that call. The
        // data helpers are set up before the dialog and views, and the Google result callback is
        // registered last.
        mContext = context;
        if (!mIsInitialized) {
            mUserManager = new UserAccountManager(context);
            mAppInfo = AppInfo.getInstance();
            AccountDataHelper.init(context);
            OverseasAccountDataHelper.init(context);
            GameDataDao.init(context);
            initDialog(context);
            initViews(context);
            mIsInitialized = true;
            setThirdLoginCallback();
        }

    }

    @Override
    protected void priDoLogin(Context context, WelvarenDialogListener listener) {
        // A null or non-Activity context ends the call with only a log; the caller's listener gets
        // no callback.
        if (context == null) {
            Ut.logBaseE(TAG, "登录取消 : login, context = null.");
            return;
        }

        if (!(context instanceof Activity)) {
            Ut.logBaseE(TAG, "登录取消 : login(context, listener) 传入的context必须是Activity, 请传入xxActivity.this");
            return;
        }

        // Marks a login rather than a switch, for event naming.
        sCurrentLoginType = 0;

        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_start", "");
        ReportManager.getInstance().ydLoginEventLog(context, "login_start", "");


        Ut.logBaseI(TAG, "调用登录接口");
        mCallType = CALL_LOGIN;

        // The caller's listener is wrapped so every outcome also logs login events, and a success
        // also sets the analytics ids and shows the welcome toast.
        mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);

        mUserManager.migrateCopyAccount();


        // 记录登录多个用户时是否需要弹出切换框
        mNeedShowAutoDialog = true;

        // Per-call state is reset so a previous call's cached user, silent flag or auto flag
        // cannot leak into this one.
        mAutoUser = null;
        mIsSilentLogin = true;
        mIsAutoLogin = false;

        // 快速登录用 先取临时账户 没有再取正式账户
        UserInfo user = mUserManager.getUserInfo(UserAccountManager.tempAccountType);
        // A stored temporary account takes priority over a normal one. With neither, mAutoUser
        // stays null and doLogin falls through to silent login.
        if (user == null) {
            user = mUserManager.getUserInfo(UserAccountManager.normalAccountType);
        }

        if (user != null) {
            Ut.logBaseI(TAG, "sp have Cache user data");
            mAutoUser = user;
        }
    }

    /**
     * Registers the single handler for Google sign-in results; googleClientLogin only starts the
     * sign-in, and the token arrives here. A success with a token goes to googleLogin. An empty
     * token, an error (code 1) or a cancel (any other code) produces a toast. In those cases, if
     * Google is the configured silent method, the call is still silent and the dialog is hidden,
     * the login page opens.
     */
    public void setThirdLoginCallback() {
        GoogleEntry.getInstance().setLoginCallback(new ThirdCallback() {
            @Override
            public void onCallback(int code, String msg, Params params) {
                LoadingDialogUtil.hide(mContext);
                if (code == 0) {
                    // A success code with null params does nothing, not even a toast.
                    if (params != null) {
                        String token = params.getString("googleLoginToken");
                        if (!Ut.isStringEmpty(token)) {
                            googleLogin(token);
                        } else {

                            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_google_fail",
                                    ReportManager.getKV("msg", "google login token is empty"));

                            Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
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

    @Override
    protected void doLogin(Context context) {
        // Picks the login path in a fixed order. A deleted account shows the login page. A cached
        // user with an access token is auto-logged in. Otherwise a silent login runs, except in
        // examine mode in Vietnam, which shows the page. If mIsSilentLogin has been cleared, the
        // login page is shown.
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
            if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
                Ut.logBaseI("BaseLoginAdapterImpl", "vietnam examine mode, show login view");
                show();
                showLoginView();
            } else {
                // 静默登录
                Ut.logBaseI("BaseLoginAdapterImpl", "start silent login");
                if (WelvarenLocalConfig.sUseHWSilentLogin) {
                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_hw_start", "");
                    // Silent Huawei login: a failure, a cancel or a success without a token opens
                    // the login page so the user can pick another method.
                    HuaWeiEntry.getInstance().login((Activity) mContext, new ThirdCallback() {
                        @Override
                        public void onCallback(int code, String msg, Params params) {
                            if (code == 0) {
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
                    // Google silent sign-in or a guest login, depending on configuration.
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
        // Called for each successful login with type 2 for a guest, 3 for an auto login and the
        // LoginTag type for the rest. mUserInfo is set just before this line, ahead of every
        // listener call, so getUserInfo inside the callbacks already returns the new account.
        // bindTmpAccount's result check relies on that.
        CustomUiManager.addData("user_name", userInfo.username);
        // Guest logins, and auto logins of a temporary account, go to the temporary slot and clear
        // the normal one; all other logins do the reverse, so after this step only one slot holds
        // a user. Example: an auto login (type 3) of a mail account takes the else branch.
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
        // Any value other than "0", null included, counts as a new game user and triggers the
        // register and device events and the create_role flag for this suid.
        if (!"0".equals(userInfo.is_new_game_user)) {
            // 注册事件日志
            SdkManager.getInstance().logRegisterEvent(mContext);

            //注册设备
            SdkManager.getInstance().logRegisterDevice(mContext);

            // 记录已创角
            Ut.setBooleanParam(context, "create_role", userInfo.suid, true);
        }
        // Types 5 and 6 are the binding logins, logged as an account bind.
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

        // isLoginEver is read before any saveLoginEver below, so only the first login recorded in
        // these preferences reaches the second or third branch.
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

            // Completion is deferred: the listener hears onComplete only through
            // mWelvarenBindAccountListener, which WelBackController receives with the welcome
            // page's clicks.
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
        // The guest time is refreshed only once it is a day or more old. handleAutoLogin has
        // already compared against the older value by this point.
        if (userInfo.isTempAccount() && isTempLoginOver24Hours(mContext)) {
            saveTempLoginTime(mContext);
            Ut.logBaseI("BaseLoginAdapterImpl", "update temp login time");
        }
        // Written again on every path, including the returning-user branch, which does not write
        // it above.
        saveLoginEver(context, true);
        //google sdk 初始化设置
        GoogleEntry.getInstance().setAccessToken(userInfo.access_token);

        // Post-login SDK setup runs last, after the account is stored and the listener has been
        // handled or deferred.
        SdkManager.getInstance().initAfterLoginFinished(context);
    }

    /**
     * 切换账号，需要时先确认协议
     */
    @Override
    public void switchUser(final Context context, final WelvarenDialogListener listener) {
        // Same agreement gate as loginEntry, but through showProtocolDialog, and the exit button
        // reports DialogError -1000 while a cancel reports -999.
        if (UiStateHolder.getInstance().isProtocolViewShown()) {
            AgreementHelper.showProtocolDialog(context, new AgreementListener() {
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
                                    AgreementHelper.setHasShown(context, true);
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
                                        listener.onError(new DialogError("do not agree protocol，switch failed", -1000, ""));
                                    }
                                }
                            }
                    );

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
        // Mirrors priDoLogin's context checks. A switch is never silent, so mIsSilentLogin is
        // cleared here.
        if (context == null) {
            Ut.logBaseE("BaseLoginAdapterImpl", ("切换账号取消 : switchUser, context = null."));
            return;
        }

        if (!(context instanceof Activity)) {
            Ut.logBaseE("BaseLoginAdapterImpl", ("切换账号取消 : switchUser(context, listener) 传入的context必须是Activity, 请传入xxActivity.this"));
            return;
        }
        sCurrentLoginType = 1;
        mIsSilentLogin = false;
        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_start", "");
        ReportManager.getInstance().ydLoginEventLog(context, "switch_start", "");
        Ut.logBaseI("BaseLoginAdapterImpl", "调用切换账号接口");
        mCallType = 2;
        // The caller's listener is wrapped as for a login; no cached user is picked, because
        // doSwitchUser chooses a page instead.
        mWelvarenDialogListener = new WelvarenLoginListenerImpl(context, listener);
    }

    @Override
    protected void doSwitchUser(Context context) {
        // The dialog opens first, then one page is chosen. A deleted account gets the login page,
        // a temporary account the guest welcome, and a known suid the normal welcome; anything
        // else gets the login page. getUserInfo never returns null, so these checks run even with
        // no one logged in.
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
        // Works only for a temporary account; otherwise the listener gets code 1 at once. The SDK
        // listener is replaced for the whole bind, so results go to the translation below rather
        // than to the login caller.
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
                String username = values.getString("username");

                // A user that is still temporary at this point means the login did not convert the
                // guest, and it is reported as code 1. Otherwise the listener gets code 0 with the
                // username, timestamp, suid and suidSignStr from the Bundle.
                if (listener != null) {
                    if (getUserInfo().isTempAccount()) {
                        listener.onCallback(1, "bind failure", null);
                    } else {
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        params.add("username", username);
                        params.add("timestamp", values.getString("timestamp"));
                        params.add("suid", values.getString("suid"));
                        params.add("suidSignStr", values.getString("suidSignStr"));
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
                // Hides the loading dialog that vkLoginBegin opened before handing over to the VK
                // SDK.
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
                        // An access token goes to vkLogin. Otherwise an authorization code, with
                        // its challenge, device id and state, goes to vkLogin2. With neither, only
                        // a failure is reported and toasted.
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
        // Drops the page objects so the next show builds new ones; controllers, mCurView and the
        // dialog are left as they are.
        mViewLogin = null;
        mViewWelBack = null;
        mViewBindReg = null;
        mViewforgotPwd = null;
        mViewAutoLogin = null;
    }

    protected void loginByThirdParty(UserInfo defaultUser) {
        // Restarts the third-party login that matches the provider marker in the username; e.g. a
        // name containing "@google" starts Google sign-in. Each type field is reset to its plain
        // value first, so the new request does not bind a guest. A null user, or a name with no
        // marker, does nothing.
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
        // Pages are created once and reused. The user-list cache flags are cleared so the page's
        // account lists reload from storage. The slide is skipped if another transition is still
        // running.
        if (mViewLogin == null) {
            mViewLogin = new ViewLogin(mContext);
            mViewLogin.setOnViewListener(mViewListener);
            mLoginPresenter = new LoginController(mContext, mViewLogin);
        }
        BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
        BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
        mViewLogin.showMainLogin();
        mViewLogin.loadDefaultUser();
        showNextViewAnim(mViewLogin.getView());

    }

    protected void showSwitchLogin() {
        // Same steps as showLoginView; used when leaving the auto-login page and when a switch has
        // no known account.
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

    
    /**
     * 显示欢迎界面(临时登录)
     */
    protected void showTempWelBackView(){
        // One WelBackView object serves the guest welcome, normal welcome and bind pages. The show
        // method picks which content it displays, and its controller is created with it once.
        if (null == mViewWelBack) {
            mViewWelBack = new WelBackView(mContext);
            mWelBackPresenter = new WelBackController(mContext, mViewWelBack);
            mViewWelBack.setViewListener(mViewListener);
        }
        mViewWelBack.showTempView();
        
        showNextViewAnim(mViewWelBack.getCustomView());
    }

    
    /**
     * 显示欢迎界面(普通登录)
     */
    protected void showNormalWelBackView() {
        if (null == mViewWelBack) {
            mViewWelBack = new WelBackView(mContext);
            mWelBackPresenter = new WelBackController(mContext, mViewWelBack);
            mViewWelBack.setViewListener(mViewListener);
        }
        mViewWelBack.showNormalView();
        
        showNextViewAnim(mViewWelBack.getCustomView());
    }

    /**
     * 显示绑定账号界面(临时登录)
     */
    protected void showBindTempAccountView(){
        if (null == mViewWelBack) {
            mViewWelBack = new WelBackView(mContext);
            mWelBackPresenter = new WelBackController(mContext, mViewWelBack);
            mViewWelBack.setViewListener(mViewListener);
        }
        mViewWelBack.showTempBindView();
        
        showNextViewAnim(mViewWelBack.getCustomView());
    }

    
    /**
     * 显示绑定注册界面 
     */
    public void showBindRegAccountView() {
        // A fresh ViewLogin is built every time, and mLoginPresenter is re-pointed at it. Clicks
        // carrying the login view id therefore reach this page's controller from now on.
        if (mViewBindReg != null) {
            mViewBindReg = null;
        }
        mViewBindReg = new ViewLogin(mContext);
        mViewBindReg.setOnViewListener(mViewListener);
        mLoginPresenter = new LoginController(mContext, mViewBindReg);
        
        mViewBindReg.showBindReg();
        showNextViewAnim(mViewBindReg.getView());
    }

    
    public void showJustBindRegAccountView() {
        
    }

    

    /**
     * 释放
     */
    public void release() {
        // Drops the dialog, layers and context and clears mIsInitialized, so the next init
        // rebuilds them. The user manager, controllers and cached pages are kept, and
        // LogoutDialogManager is released too.
        mIsInitialized = false;
        mLayoutBackGround = null;
        mLayoutPop = null;
        mLayoutDialog = null;
        mViewLoading = null;
    
        mCurView = null;
        mViewAutoLogin = null;
    
        
        mWelvarenDialogListener = null;
        mDialog = null;
        mContext = null;
        
        LogoutDialogManager.release();
    }

    
    
    
    /**
     * 自动登录，showAuto 为 true 时显示自动登录界面，否则显示登录中对话框
     */
    public void autoLogin(final Context context, final UserInfo userInfo, final boolean showAuto) {
        // Logs in with a stored access token. It is sent as an OAuth Authorization header on a
        // POST to the auto-login URL, through HttpHelper.createWithTimeout(3). A null context
        // returns silently, and a null user toasts and reports failure. A success goes to
        // parseLoginResult as type 3; failures are sorted by server code.
        if (null == context) {
            Ut.logBaseE("AutoLogin context is null");
            return;
        }
        
        ReportManager.getInstance().ydLoginEventLog(context,"event_loginauto_start", "");
        if (null == userInfo) {
            Ut.toastCenterRoundRectMsg(context,"login failed");
            ReportManager.getInstance().ydLoginEventLog(context,"event_loginauto_fail", ReportManager.getKV("msg", "autoUser is null"));
            return;
        }
        
        // showAuto chooses the UI: the auto-login page inside the shown dialog, which carries a
        // switch button, or only the loading overlay without calling show.
        if (showAuto) {
            show();
            showAutoLoginView(context, "", userInfo.username);
        } else {
            showLoading(context, BaseLanguageUtils.getValue("登入中..."));
        }
        // Set before the request so afterLogin routes a returning user through handleAutoLogin.
        mIsAutoLogin = true;
        
        if(sCurrentLoginType == 0){
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_request", "start auto login");
        }else{
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_request", "start auto login");
        }
        
        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_start", "");
        RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("");
        final HttpRequest request = new HttpRequest.RequestBuilder()
                            .setMethod(HttpRequest.HttpMethod.POST)
                            .setUrl(ApiEndpoints.sAutoLoginUrl)
                            .addHeaders(params.getHeaders())
                            .addHeader("Authorization", "OAuth " + userInfo.access_token)
                            .addParams(params.getParams()).build();
        
        HttpHelper.createWithTimeout(3).executeAsync(request, new com.welvaren.utils.http.HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 result) {
                Ut.logBaseI("BaseLoginAdapterImpl", "result success");
                // An HTML body is treated as a bad network reply. The code toasts and undoes the
                // waiting UI, and in auto-page mode falls back to the login page.
                if(Ut.isHtml(result.getMessage())){
                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", 
                            ReportManager.getKV("msg","result is html"));
                    Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"));
                    
                    if(showAuto){
                        // The user tapped switch on the auto-login page while waiting. The dialog
                        // has already moved on, so the reply is ignored.
                        if(hasCancelAuto){
                            return;
                        }
                        hideAuto();
                        onFailAutoLogin(context, userInfo, showAuto, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                    }else{
                        hideLoading();
                    }
                    
                    return;
                }
                
                if(showAuto){
                    if(hasCancelAuto){
                        return;
                    }
                    // hideAuto also sets hasCancelAuto, which stays set until the next
                    // showAutoLoginView.
                    hideAuto();
                    ResultParser.parseContentObjectResult(result.getMessage(), new ResultParser.ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject retJson) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_succ", "");
                            parseLoginResult(3, retJson, null);
                        }
                        
                        @Override
                        public void onFailed(String msg, JSONObject data) {
                            String code = ResultParser.getCode(data);
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", 
                                    ReportManager.getEventValue(new String[]{ReportManager.getKV("code",code),
                                    ReportManager.getKV("msg",msg)}));
                            // "1001" and unknown codes fall back through onFailAutoLogin. The
                            // refund codes reopen the login page and show the refund dialog. "206"
                            // asks whether to continue or cancel.
                            switch (code){
                            case "1001":
                                onFailAutoLogin(context, userInfo, showAuto, msg);
                                break;
                            // A mail account is moved to the email form; guest and third-party
                            // accounts stay on the main page.
                            case "3001":
                            case "3002":
                                if(mDialog != null){
                                    show();
                                    showLoginView();
                                    if(!userInfo.isTempAccount() && (!userInfo.isThirdAccount())){
                                        if(mViewLogin != null)
                                            mViewLogin.showEmailLogin();
                                    }
                                }
                                                    
                                showReplenishDialog(context, msg);
                                break;
                            // This code comes with an oauth_token for the revoke dialog.
                            // Continuing does nothing further here. Cancelling toasts and calls
                            // onFailAutoLogin with a null user, which can reopen the login page
                            // but skips the third-party retry.
                            case "206":
                                String token = Ut.getJsonString(data, "oauth_token","");
                                AccountRevokeHelper.showRevokeDialog(mContext, msg, token, new AccountRevokeHelper.CancelLoginListener() {
                                    
                                    @Override
                                    public void onContinueLogin() {
                                    }
                                    
                                    @Override
                                    public void onCancelLogin() {
                                        Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("取消登入"));
                                        onFailAutoLogin(mContext, null, showAuto, "");
                                    }
                                });
                                break;
                            default:
                                onFailAutoLogin(context, userInfo, showAuto, msg);
                                // Unknown codes are also reported under error 103001 together with
                                // the request.
                                ReportManager.getInstance().reportError(103001, msg,request);
                                break;
                            }
                        }
                        
                        @Override
                        public void onException(Exception e) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", 
                                    ReportManager.getKV("msg","onException: " + e.getMessage()));
                            // With both arguments null, parseLoginResult only shows the login
                            // page; onFailAutoLogin then opens the dialog around it.
                            parseLoginResult(3, null, null);
                            onFailAutoLogin(context, userInfo, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }
                    });
                }else{
                    // Loading mode: the overlay is hidden before parsing. Most failures below pass
                    // true, so the login page opens even though showAuto was false.
                    hideLoading();
                    
                    ResultParser.parseContentObjectResult(result.getMessage(), new ResultParser.ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject retJson) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_succ", "");
                            parseLoginResult(3, retJson, null);
                        }
                        
                        @Override
                        public void onFailed(String msg, JSONObject data) {
                            String code = ResultParser.getCode(data);
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", 
                                    ReportManager.getEventValue(new String[]{ReportManager.getKV("code",code),
                                    ReportManager.getKV("msg",msg)}));
                            switch (code){
                            case "1001":
                                onFailAutoLogin(context, userInfo, true, msg);
                                break;
                            case "3001":
                            case "3002":
                                if(mDialog != null){
                                    show(); 
                                    showLoginView();
                                    if(!userInfo.isTempAccount() && (!userInfo.isThirdAccount())){
                                        if(mViewLogin != null)
                                            mViewLogin.showEmailLogin();
                                    }
                                }
                                                    
                                showReplenishDialog(context, msg);
                                break;
                            case "206":
                                String token = Ut.getJsonString(data, "oauth_token","");
                                AccountRevokeHelper.showRevokeDialog(mContext, msg, token, new AccountRevokeHelper.CancelLoginListener() {
                                    
                                    @Override
                                    public void onContinueLogin() {
                                    }
                                    
                                    @Override
                                    public void onCancelLogin() {
                                        Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("取消登入"));
                                        // This cancel path passes showAuto, which is false in this
                                        // branch, so it only toasts.
                                        onFailAutoLogin(mContext, null, showAuto, "");
                                    }
                                });
                                break;
                            default:
                                onFailAutoLogin(context, userInfo, true, msg);
                                ReportManager.getInstance().reportError(103001, msg,request);
                                break;
                            }
                        }
                        
                        @Override
                        public void onException(Exception e) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", 
                                    ReportManager.getKV("msg","onException: " + e.getMessage()));
                            parseLoginResult(3, null, null);
                            onFailAutoLogin(context, userInfo, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                        }
                    });
                }
            }
            
            @Override
            public void onFailure(HttpErrorException e) {       
                ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", 
                        ReportManager.getKV("msg","onFailure: " + e.getMessage()));
                Ut.logBaseE("BaseLoginAdapterImpl", "Auto Login failed");
                // An HTTP 401 is reported as an expired token; any other status is reported with
                // its status and message.
                if(e.getHttpStatus() == 401){
                    ReportManager.getInstance().reportError(103002, "token expired", request);
                }else{
                    ReportManager.getInstance().reportError(303003, e.getHttpStatus(), e.getMessage(), request);
                }
                
                if(showAuto){
                    if(hasCancelAuto){
                        return;
                    }
                    hideAuto();
                    onFailAutoLogin(context, userInfo, showAuto, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                }else{
                    hideLoading();
                    onFailAutoLogin(context, userInfo, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
                }

            }
        });
        
    }

    
    /**
     * 账号密码登录
     */
    public void accountLogin(String account, String password) {
        // Each call starts a new LoginTag with type 1. DefaultLoginResultHandler therefore reports
        // it as an account login, and parseLoginResult stores the account in the normal slot.
        mLoginTag = new LoginTag();
        mLoginTag.account = account;
        mLoginTag.password = password;
        
        String title = BaseLanguageUtils.getValue("登入中...");
        mLoginTag.loginType = 1;
        if (null != title) {
            showLoading(mContext, title);
        }

        if (null != mLoginTag) {
            mIsAutoLogin = false;
            HttpRequest req = createAccountLoginParams(mLoginTag.account, mLoginTag.password);

            // Sent with sSsjjLoginType, so server failures reach the account branches of the
            // handler; "1001" clears this account and offers password recovery.
            HttpHelper.createWithTimeout(5)
                    .executeAsync(req, new DefaultLoginResultHandler(sSsjjLoginType, req));
        }

    }

    
    
    /**
     * 账号密码注册
     */
    public void accountRegister(int type, String account, String password, String email, String safeAnswer,String verifyId,String verifyData) {
        // Type 4 registers, and type 6 registers and binds the current guest. Type 6 is refused
        // with a toast and no request when no one is logged in or the user is not a guest.
        // createAccountRegisterParams sends the email argument as confirm_user_pwd and safeAnswer
        // as verify_code; verification ids are added only when present.
        mLoginTag = new LoginTag();
        mLoginTag.account = account;
        mLoginTag.password = password;
        mLoginTag.email = email;

        String title = "";
        // Any other type keeps the tag with loginType 0 and an empty title. The loading overlay
        // then shows an empty message, and the request is still sent.
        if (type == 4) {
            mLoginTag.loginType = 4;
            title = BaseLanguageUtils.getValue("註冊中...");
        } else if (type == 6) {
            
            mLoginTag.loginType = 6;
            title = BaseLanguageUtils.getValue("註冊並綁定中...");
            if (!getUserInfo().isAvailable()) {
                mLoginTag = null;
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請先登錄"));
                title = null;
            } else if (!getUserInfo().isTempAccount()) {
                mLoginTag = null;
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("該帳號無需綁定"));
                title = null;
            } else {
                // For binding, the guest's username goes out as tmp_user_name, and the tag keeps
                // the guest suid.
                mLoginTag.loginServer = getUserInfo().username;
                mLoginTag.bindFlag = "1";
                mLoginTag.extra = getUserInfo().suid;
            }
        }
        if (null != title) {
            showLoading(mContext, title);
        }
        if (null != mLoginTag) {
            mIsAutoLogin = false;
            HttpRequest req = createAccountRegisterParams(type, mLoginTag.account, mLoginTag.password, mLoginTag.email, safeAnswer, mLoginTag.loginServer);
            if(!Ut.isStringEmpty(verifyId)){
                req.getParams().put("verify_id", verifyId);
            }
            
            if(!Ut.isStringEmpty(verifyData)){
                req.getParams().put("verify_data", verifyData);
            }
            
            HttpHelper.createWithTimeout(5)
                    .executeAsync(req, new DefaultLoginResultHandler(sSsjjLoginType, req));
        }
    }

    

    @Override
    public boolean sendEmailVerify(Context context, String email,
            String account, String password, String safeAnswer,
            String securityCode, EMailVerify.EmailSendType type,
            EMailVerify.ISendEmailCallback callback) {
        // Returns false on a null context or an invalid address, with a toast in the latter case.
        // Otherwise it returns whatever EMailVerify.sendVerifyCode returns.
        if (null == context) {
            return false;
        }

        if (!Ut.isEmail(email)) {
            Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));

            return false;
        } else {
            return EMailVerify.sendVerifyCode(email, account, password, safeAnswer, securityCode, type, callback);

        }
    }

 // 收集邮箱对话框

    @Override
    public void uploadEmail(final Context context, final SsjjHaiWaiListener listener) {
        // Non-Activity contexts return without any callback. A successful upload closes the
        // dialog. A failure toasts any non-empty message and leaves the dialog open for another
        // try. The listener hears every result, and closing reports code 1 "bind cancel".
        if (!(context instanceof Activity)) {
            return;
        }
        if (mCollectEmailDialog == null) {
            mCollectEmailDialog = FrameDialogHelper.createDialog((Activity) context);
        }
        mCollectEmailView = new CollectEmailView(context);
        mCollectEmailView.setOnCollectEmailListener(new CollectEmailView.CollectEmailListener() {
                @Override
            public void onCollect(String email, String verifyCode) {
                // 通知服务器。
                uploadEmailRequest(context, email, verifyCode, getUserInfo().access_token, new SsjjHaiWaiListener() {
                    @Override
                    public void onCallback(int result, String msg, SsjjHaiWaiParams params) {
                        if (result == 0) {
                            mCollectEmailDialog.dismiss();
                        } else {
                            if(!Ut.isStringEmpty(msg)){
                                Ut.toastMsg(mContext, msg);
                            }
                        }
                        if (listener != null) {
                            listener.onCallback(result, msg, params);
                        }
                    }
                });
            }

            @Override
            public void onClose() {
                mCollectEmailDialog.dismiss();
                if (listener != null) {
                    listener.onCallback(1, "bind cancel", null);
                }
            }
        });
        FrameDialogHelper.attachViewToDialog((Activity) context, mCollectEmailDialog, mCollectEmailView, true);
        mCollectEmailDialog.show();
    }

    /**
     * Requests a password-reset mail for the given address through
     * HttpHelper.createWithTimeout(10); the loading overlay uses mContext rather than the passed
     * context. A success toasts the server text, calls back 0 and, for type 7, prepares the
     * forgot-password page in its follow-up type. An empty body, an invalid-token body or an
     * unsuccessful status only toast, without calling the listener.
     */
    public void sendEmail(final Context context, final int type, String userName, final SsjjHaiWaiListener listener) {
        if (context == null)
            return;
        BaseLoginAdapterImpl.getInstance().showLoading(mContext, BaseLanguageUtils.getValue("正在發送信件"));
        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_start", "");
        // 构造url
        RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");

        HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
            .setUrl(ApiEndpoints.sFindPasswordUrl)
            .addHeaders(params.getHeaders())
            .addParams(params.getParams())
            .addParam("email", userName)
            .addParam("is_ajax", "yes")
            .addParam("sdkVersion", Version.getPlatSdkVersion())
            .build();

        HttpHelper.createWithTimeout(10).executeAsync(request, new HttpCallback() {
                @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                if(mViewLoading != null){
                    mViewLoading.hideLoading();
                }
                if (httpResponse.isSuccessful()) {
                    String mResultJSON = httpResponse.getMessage();
                    if (mResultJSON == null || "".equals(mResultJSON)) {
                        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
                            ReportManager.getKV("msg", "result is empty"));
                        Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("加載數據失敗"));
                    } else {
                        // A body exactly equal to LoginConstants.INVALID_TOKEN means the session
                        // expired.
                        if (mResultJSON.equals(LoginConstants.INVALID_TOKEN)) {
                            Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("驗證過期，請重新登錄"));
                        } else {
                            ResultParser.parseStringResult(httpResponse.getMessage(),
                                new ResultParser.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_succ", "");
                                    if(type == 7){
                                        showForgotPwdRepeatView();
                                    }
                                    Ut.toastCenterRoundRectMsg(mContext,data);
                                    if (listener != null) {
                                        listener.onCallback(0, "send mail successful", null);
                                    }
                                }

                                @Override
                                public void onFailed(String msg, JSONObject data) {
                                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
                                        ReportManager.getKV("msg", msg));
                                    Ut.toastCenterRoundRectMsg(mContext, msg);
                                    if (listener != null) {
                                        listener.onCallback(1, msg, new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onException(Exception e) {
                                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
                                        ReportManager.getKV("msg", e.getMessage()));
                                    Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("加載數據失敗"));
                                    if (listener != null) {
                                        listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
                                    }
                                }
                            });
                        }
                    }

                } else {
                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
                        ReportManager.getKV("msg", "request failed: " + httpResponse.getUrl()));
                    Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("加載數據失敗"));
                }
            }

            @Override
            public void onFailure(HttpErrorException error) {
                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_findpsw_fail",
                        ReportManager.getKV("msg", "onFailure: " + error.getMessage()));
                    if(mViewLoading != null){
                        mViewLoading.hideLoading();
                    }
                    Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("加載數據失敗"));
                }
            });
    }

    /**
     * Creates the forgot-password page if needed and switches it to type 8 without sliding to it.
     * showForgotPwdView uses type 7 and does the slide.
     */
    public void showForgotPwdRepeatView() {
        if(mViewforgotPwd == null){
            mViewforgotPwd = new ViewForgetPwd(mContext);
            mForgetPwdPresenter = new ForgetPwdController(mContext,mViewforgotPwd);
            mViewforgotPwd.setOnViewListener(mViewListener);
        }
        mViewforgotPwd.setType(8);


    }

    public void uploadEmailRequest(final Context context, String uname, String verifyCode, String token,
            final SsjjHaiWaiListener listener) {
        // Checks run in order: context, address format, verify code, token. Each failure returns,
        // after a toast except for a null context, without calling the listener.
        if (context == null) {
            return;
        }
        if (!Ut.isEmail(uname)) {
            Ut.toastCenterRoundRectMsg(context,BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));
            return;
        }
        if (Ut.isStringEmpty(verifyCode)) {
            Ut.toastCenterRoundRectMsg(context,BaseLanguageUtils.getValue("請輸入郵箱驗證碼"));
            return;
        }
        if (Ut.isStringEmpty(token)) {
            Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請先登錄遊戲"));
            return;
        }
        // The address is encoded with SaltedBase64Utils before sending, and an empty encoding is
        // treated as a bad user name.
        uname = SaltedBase64Utils.encode(uname);
        if (StringUtils2.isEmpty(uname)) {
            Ut.toastCenterRoundRectMsg(context,BaseLanguageUtils.getValue("用戶名輸入錯誤，請重新輸入"));
            return;
        }
        RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("");

        HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sEmailBindThirdAccountUrl)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("user_name", uname)
                .addParam("verify_code", verifyCode)
                .addHeader("Authorization", "OAuth " + token)
                .build();

        HttpHelper.createDefault().executeAsync(request,new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                Ut.logBaseI("BaseLoginAdapterImpl", "bind 信息：" + httpResponse.getMessage());
                if (httpResponse.isSuccessful()) {
                    ResultParser.parseStringResult(httpResponse.getMessage(),
                            new ResultParser.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    SdkManager.getInstance().logUploadEmailSuc(context);
                                    if (listener != null) {
                                        listener.onCallback(0, BaseLanguageUtils.getValue("綁定成功！"), new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onFailed(String msg, JSONObject data) {
                                    if (listener != null) {
                                        listener.onCallback(1, msg, new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onException(Exception e) {
                                    if (listener != null) {
                                        listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
                                    }
                                }
                            });
                } else {
                    if (listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("綁定失敗！"), new SsjjHaiWaiParams());
                    }
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
                }
            }
        });
    }

    @Override
    public void cancelUser(final Context context, final SsjjHaiWaiListener listener) {
        // Only a logged-in user can cancel. On server success the account is erased locally: the
        // deletion flag is set and the list caches dropped. Then the matching Google, Facebook or
        // VK session is logged out and the user removed from storage. The normal slot is cleared
        // if it still holds the same suid. The listener hears the result either way.
        if (!isLogin()) {
            if (listener != null) {
                listener.onCallback(1, "Cancel user failed,please login first", null);
            }
            return;
        }
        CancelUserManager.requestCancelUser(context, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int result, String msg, SsjjHaiWaiParams params) {
                if (result == 0) {
                    mIsDeleteAccount = true;
                    setHasEmailUserList(false);
                    setHasAllUserList(false);
                    UserAccountManager userManager = getUserManager();
                    UserInfo uInfo = getUserInfo();
                    if (uInfo != null) {
                        logoutThirdAccountByUserName(uInfo.username);
                        userManager.removeUserInfo(uInfo);
                        UserInfo normalInfo = userManager.getUserInfo(UserAccountManager.normalAccountType);
                        // Prefixing "" makes a null suid compare as the text "null" rather than
                        // throwing.
                        if (normalInfo != null && ("" + uInfo.suid).equalsIgnoreCase(normalInfo.suid)) {
                            userManager.putUserInfo((UserInfo) null, UserAccountManager.normalAccountType);
                        }
                    }
                }
                if (listener != null) {
                    listener.onCallback(result, msg, params);
                }
            }
        });
    }

    public void cancelUserRequest(final Context context, String password, String verifyCode, String authorizationCode,
            final SsjjHaiWaiListener listener) {
        // A null context returns without a callback. The verify code, encoded password and
        // authorization code are each added only when non-empty.
        if (context == null) {
            return;
        }
        RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("");
        // POST
        HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sCancelUserUrl)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .build();

        if (!Ut.isStringEmpty(verifyCode)) {
            request.getParams().put("verify_code", verifyCode);
        }
        if (!Ut.isStringEmpty(password)) {
            request.getParams().put("user_pwd", SaltedBase64Utils.encode(password));
        }
        if (!Ut.isStringEmpty(authorizationCode)) {
            request.getParams().put("authorizationCode", authorizationCode);
        }

        HttpHelper.createDefault().executeAsync(request,new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                Ut.logBaseI("BaseLoginAdapterImpl", "Cancel User 信息：" + httpResponse.getMessage());
                if (httpResponse.isSuccessful()) {
                    ResultParser.parseStringResult(httpResponse.getMessage(),
                            new ResultParser.ResultCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    if (listener != null) {
                                        listener.onCallback(0, BaseLanguageUtils.getValue("注销成功！"), new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onFailed(String msg, JSONObject data) {
                                    if (listener != null) {
                                        listener.onCallback(1, msg, new SsjjHaiWaiParams());
                                    }
                                }

                                @Override
                                public void onException(Exception e) {
                                    if (listener != null) {
                                        listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                                    }
                                }
                            });
                } else {
                    if (listener != null) {
                        listener.onCallback(1, BaseLanguageUtils.getValue("注销失败！"), new SsjjHaiWaiParams());
                    }
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                if (listener != null) {
                    listener.onCallback(1, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), new SsjjHaiWaiParams());
                }
            }
        });
    }

    protected void startSilentLogin(Context context) {
        // 静默登录
        if (WelvarenLocalConfig.sUseGoogleSilentLogin) {
            googleClientLogin((Activity) context);
        } else {
            tempLogin(context);
        }
    }

    public void tempLogin(final Context context) {
        // An empty or all-zero numeric device id is refreshed first. The guest login runs once the
        // refresh finishes, whatever uid it returns.
        if (!isValidDeviceId(mAppInfo.getDeviceId())) {
            mAppInfo.getUidAndUpdateDeviceId(mContext, new AppInfo.UidCallback() {
                @Override
                public void onFinish(String uid) {
                    tempUserLogin(context);
                }
            });
        } else {
            tempUserLogin(context);
        }
    }

    /**
     * 临时用户登录（游客登录）
     */
    protected void tempUserLogin(final Context context) {
        ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_start", "");
        // A captcha is shown only when the login flag is on and this device has not yet registered
        // a guest. Passing it, or being told no check is needed, continues to tempLoginCore. A
        // load error, failure or cancel only logs and reports, leaving the dialog as it was.
        if (UiStateHolder.getInstance().isLoginFlag() && !mUserManager.isTempRegistered(context)) {
            CaptchaCenter.getInstance().showHWCaptcha(context, "", "1", new CaptchaCenter.IHWCaptchaResultListener() {
                @Override
                public void onLoadErr(String errMsg) {
                    Ut.logBaseI("onLoadErr:" + errMsg);
                    ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_fail", ReportManager.getKV("msg", "onLoadErr: " + errMsg));
                }


                @Override
                public void onVerifySuc(final String ticket, final String randstr, final String verifyId, final String verifyData, final String uid, final String scene_code) {
                    Ut.logBaseI("onVerifySuc");
                    tempLoginCore(context, verifyId, verifyData);
                }

                @Override
                public void onVerifyFail(final String errorCode, final String errorMsg, final String json) {
                    Ut.logBaseI("onVerifyFail:" + errorCode + "json:" + json);
                    ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_fail", ReportManager.getKV("msg", "onVerifyFail: " + errorCode + "json:" + json));
                }

                @Override
                public void onVerifyCancel(final String errMsg) {
                    Ut.logBaseI("onVerifyCancel:" + errMsg);
                    ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_fail", ReportManager.getKV("msg", "onVerifyCancel: " + errMsg));
                }

                @Override
                public void onNoVerify(final String errMsg) {
                    Ut.logBaseI("onNoVerify");
                    tempLoginCore(context, "", "");
                }
            });
        } else {
            tempLoginCore(context, "", "");
        }
    }

    /**
     * 游客登录核心流程
     */
    private void tempLoginCore(final Context context, final String verifyId, final String verifyData) {
        // Posts the guest login with the optional captcha results through
        // HttpHelper.createWithTimeout(3). A success marks this device as having a guest and is
        // parsed as type 2. Failures go through onTempLoginFail, which reopens the login page and
        // may start a third-party login.
        if (sCurrentLoginType == 0) {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_request", "start temp user login");
        } else {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_request", "start temp user login");
        }
        showLoading(context, BaseLanguageUtils.getValue("遊客登入..."));

        // YDLog
        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_start", "");

        final RequestParams2 requestParams2 = mAppInfo.getCommonHttpRequestInfo("", false, false);
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sTempLoginUrl)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .build();
        if (!Ut.isStringEmpty(verifyId)){
            request.getParams().put("verify_id", verifyId);
        }
        if (!Ut.isStringEmpty(verifyData)){
            request.getParams().put("verify_data", verifyData);
        }

        HttpHelper.createWithTimeout(3).executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                hideLoading();
                String resultContent = response.getMessage();
                Ut.logBaseI("BaseLoginAdapterImpl", "result success: " + resultContent);
                if (!Ut.isHtml(resultContent)) {
                    ResultParser.parseContentObjectResult(resultContent, new ResultParser.ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_succ", "");
                            if (mUserManager != null) {
                                mUserManager.setTempRegistered(context, true);
                            }
                            parseLoginResult(2, result, null);

                        }

                        @Override
                        public void onFailed(String message, JSONObject jsonObject) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", message));
                            String statusCode = ResultParser.getCode(jsonObject);
                            if ("206".equalsIgnoreCase(statusCode)) {
                                String token = Ut.getJsonString(jsonObject, "oauth_token", "");
                                AccountRevokeHelper.showRevokeDialog(mContext, message, token, new AccountRevokeHelper.CancelLoginListener() {
                                    @Override
                                    public void onContinueLogin() {

                                    }

                                    @Override
                                    public void onCancelLogin() {
                                        onTempLoginFail(BaseLanguageUtils.getValue("登錄取消"), "-1");
                                    }
                                });
                            } else if (statusCode.startsWith("20") && statusCode.length() == 4) {
                                // 静默登录时按配置决定是否提示
                                if (mIsSilentLogin && !WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast) {
                                    onTempLoginFail(message, statusCode, false);
                                } else {
                                    onTempLoginFail(message, statusCode, true);
                                }
                                mIsSilentLogin = false;
                            } else if ("3001".equals(statusCode) || "3002".equals(statusCode)) {
                                // The login page is reopened only if the dialog is not already up,
                                // and then the refund dialog is shown above it.
                                if (mDialog == null || !mDialog.isShowing()) {
                                    show();
                                    showLoginView();
                                }
                                showReplenishDialog(context, message);
                            } else {
                                ReportManager.getInstance().reportError(103004, message, request);
                                onTempLoginFail(message, statusCode);
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
                            onTempLoginFail(BaseLanguageUtils.getValue("遊客登入失敗"), "-1");
                            ReportManager.getInstance().reportError(103004, e.getMessage(), request);
                        }
                    });

                    // clear cache
                    setHasEmailUserList(false);
                    setHasAllUserList(false);
                } else {
                    ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", "result is html"));
                    onTempLoginFail(BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), "-1");
                    ReportManager.getInstance().reportError(303005, "temp login return html");
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", "onFailure: " + e.getMessage()));
                onTempLoginFail(BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"), "-1");
                ReportManager.getInstance().reportError(303005, e.getHttpStatus(), e.getMessage(), request);
            }
        });
    }

    /**
     * 自动登录
     */
    protected void handleAutoLogin(UserInfo info, Bundle result) {
        // A returning guest can get the guest welcome page instead of finishing, and the listener
        // then waits for that page. This needs the option on, a plain login call, and a day or
        // more since the stored guest time. Otherwise the login completes and the dialog closes.
        if (info.isTempAccount()
                && WelvarenLocalConfig.sAutoShowTempWelBackView
                && mCallType == 1
                && isTempLoginOver24Hours(mContext)) {
            mIsSilentLogin = false;
            showTempWelBackView();
        } else {
            //结束dialog
            if (mWelvarenDialogListener != null) {
                mWelvarenDialogListener.onComplete(result);
            }
            dismiss();
        }

        // Cleared on both branches so the next login starts as a non-auto login.
        mIsAutoLogin = false;
    }

    /**
     * 游客登录失败
     */
    protected void onTempLoginFail(String msg, String statusCode) {
        // Toasts by default.
        onTempLoginFail(msg, statusCode, true);
    }

    protected void onTempLoginFail(String msg, String statusCode, boolean toast) {
        ReportManager.getInstance().ydLoginEventLog(mContext, "event_logintemp_fail",
                ReportManager.getEventValue(ReportManager.getKV("code", statusCode), ReportManager.getKV("msg", msg)));
        hideLoading();
        // An empty message is replaced by a generic guest-failure text; the report just above was
        // sent with the original value.
        if (Ut.isStringEmpty(msg)) {
            msg = BaseLanguageUtils.getValue("遊客登入失敗，請用註冊或者用正式帳號登錄！");
        }
        if (toast) {
            Ut.toastCenterRoundRectMsg(mContext, msg);
        }
        // Without a dialog nothing more happens. With one, the login page opens if the dialog is
        // hidden. The optional third-party retry acts only on the "2003" to "2008" codes.
        if (null != mDialog) {
            if (!mDialog.isShowing()) {
                show();
                showLoginView();
            }
            if (WelvarenLocalConfig.sLoginThirdAccountAfterAutoFailed) {
                loginWithThirdAccountAfterAutoFailure(statusCode);
            }
        }
    }

    protected HttpRequest createAccountLoginParams(String user, String pwd) {
        // Account login request: the user name and password are each encoded with
        // SaltedBase64Utils, and "_a" carries "login".
        final RequestParams2 requestParams2 = mAppInfo.getCommonHttpRequestInfo("", false, false);
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sAccountLoginUrl)
                .addTrackedParam("redirect_uri", SiteConfig.sRedireceSite)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .addParam("_a", "login")
                .addParam("user_name", SaltedBase64Utils.encode(user))
                .addParam("user_pwd", SaltedBase64Utils.encode(pwd))
                .build();
        return request;
    }

    protected HttpRequest createAccountRegisterParams(int type, String user, String pwd, String cpwd, String code, String oldUserName) {
        // Registration request with "_a" set to "reg" and the three credential fields encoded. For
        // type 6 the guest name is added as tmp_user_name after building.
        final RequestParams2 requestParams2 = mAppInfo.getCommonHttpRequestInfo("", false, false);
        final HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sAccountRegisterUrl)
                .setCacheable(true)
                .addTrackedParam("redirect_uri", SiteConfig.sRedireceSite)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .addParam("_a", "reg")
                .addParam("user_name", SaltedBase64Utils.encode(user))
                .addParam("user_pwd", SaltedBase64Utils.encode(pwd))
                .addParam("confirm_user_pwd", SaltedBase64Utils.encode(cpwd))
                .addParam("verify_code", code)
                .build();
        if (type == 6) {
            request.getParams().put("tmp_user_name", oldUserName);
        }
        return request;
    }

    /**
     * 初始化会话框
     */
    private void initDialog(final Context context) {
        // Back can cancel the dialog, subject to the key listener. On dismiss the pages are
        // removed and the activity window gets the immersive full-screen flags again; the cast
        // there requires the context to be an Activity.
        mDialog = DialogUtils.createDialog(context);

        mDialog.setOnKeyListener(onKeyListener);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);// 点击外部不能关闭对话框
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearViews();
                ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
        // 0 turns off the window's open and close animation.
        mDialog.getWindow().setWindowAnimations(0);
    }

    private void initViews(Context context) {
        // 背景层级
        mLayoutBackGround = new FrameLayout(context) {
            // Each time the root gains focus the dialog window is set to -1 by -1, the value of
            // MATCH_PARENT, so it keeps filling the screen.
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                if (hasFocus && mDialog != null) {
                    WindowManager.LayoutParams param = mDialog.getWindow().getAttributes();
                    param.width = -1;
                    param.height = -1;
                    mDialog.getWindow().setAttributes(param);
                }
            }
        };
        ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLayoutBackGround.setBackgroundColor(Color.TRANSPARENT);
        mLayoutBackGround.setLayoutParams(param);
        // loading层级
        mLayoutPop = new FrameLayout(context);
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLayoutPop.setLayoutParams(param);
        // 主界面层级
        mLayoutDialog = new FrameLayout(context);
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLayoutDialog.setLayoutParams(param);

        // Add order sets drawing order: the loading layer, added second, is drawn over the page
        // layer.
        mLayoutBackGround.addView(mLayoutDialog);
        mLayoutBackGround.addView(mLayoutPop);

        // loading
        mViewLoading = new LoadingOverlayView(context);
        // Subclass hook, run before the loading view is attached.
        updateViewLoadingDrawable();
        mLayoutPop.addView(mViewLoading.getView());

        mLayoutDialog.removeAllViews();
        // The loading layer starts hidden; isShowingLoading reads this visibility.
        mLayoutPop.setVisibility(View.GONE);
        mDialog.setContentView(mLayoutBackGround);
    }

    protected void updateViewLoadingDrawable() {
    }

    /**
     * 显示自动登录界面
     */
    private void showAutoLoginView(Context context, String title, String msg) {
        // The auto page is put straight into the page layer, replacing any child without a slide
        // and without touching mCurView. Its switch button hides it, which also marks the pending
        // auto-login reply as stale, and opens the switch page.
        if (mViewAutoLogin == null) {
            mViewAutoLogin = new LoginLoadingView(context);
            mViewAutoLogin.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    BaseLoginAdapterImpl.this.hideAuto();
                    BaseLoginAdapterImpl.this.showSwitchLogin();
                }
            });
        }

        // With an empty title only the message is shown, which autoLogin fills with the username.
        if (Ut.isStringEmpty(title)) {
            mViewAutoLogin.showMessage(msg);
        } else {
            mViewAutoLogin.showMessageWithTitle(title, msg);
        }
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
            mLayoutDialog.addView(mViewAutoLogin.getView());
        }
        // Cleared last so replies to this auto login are acted on.
        hasCancelAuto = false;
    }

    private void hideAuto() {
        // Marks any pending auto-login reply as stale, then stops the page's loading and empties
        // the page layer.
        hasCancelAuto = true;
        if (mViewAutoLogin != null) {
            mViewAutoLogin.hideLoading();
        }
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
    }

    public boolean showBack() {
        // Slides back from the current page to the page recorded by setFrom and makes it current.
        // It returns false when there is no earlier page; in that case the current page is only
        // re-added and mCurView becomes null.
        ViewBase from = null;
        if (mCurView != null) {
            from = mCurView.getFrom();
        }
        switchViewAnim(mCurView == null ? null : mCurView.getView(), from == null ? null : from.getView(), true, true);
        mCurView = from;

        return from != null;
    }

    public void showLoading(final Context context, final String msg) {
        // Runs on the UI thread so network callbacks can call it; it sets the message and then
        // makes the loading layer visible.
        ThreadUtils.runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                if (mViewLoading != null) {
                    mViewLoading.showMessage(msg);
                }
                if (mLayoutPop != null) {
                    mLayoutPop.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    protected void hideLoading() {
        // Posts with mContext, unlike showLoading, which uses the context it is given.
        ThreadUtils.runOnUiThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (mLayoutPop != null) {
                    mLayoutPop.setVisibility(View.GONE);
                }
                if (mViewLoading != null) {
                    mViewLoading.hideLoading();
                }
            }
        });
    }

    protected boolean isShowingLoading() {
        // True while the loading layer is visible; the back-key handler uses it to ignore back
        // during a request.
        return mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE;
    }

    protected void clearViews() {
        // Called when the dialog is dismissed; resetting the back time means the next dialog again
        // needs two presses to close.
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }

        mLastClickBackTime = 0l;
    }

    protected void show() {
        // An already showing dialog is left alone, so callers can call this freely before
        // switching pages.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // Pages are removed before the dialog is dismissed; the dismiss listener then clears them
        // again and resets the back timer.
        this.hideAllDialog();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public int getCallType() {
        return mCallType;
    }

    public void setHasEmailUserList(boolean isUpdate){
        this.mHasGetEmailUserList = isUpdate;
    }

    public void setHasAllUserList(boolean isUpdate){
        this.mHasGetAllUserList = isUpdate;
    }

    public ArrayList<UserInfo> getEmailUserList() {
        // Reloads when either cache flag is false, but sets only the email flag, so while the
        // all-list flag is false each call reloads. Example: after both flags are cleared, two
        // calls in a row both read mUserManager. Any exception returns null.
        try {
            if((!this.mHasGetEmailUserList || !this.mHasGetAllUserList) && this.mUserManager != null){
                this.mEmailUserList = this.mUserManager.getNormalUserInfos();
                this.mHasGetEmailUserList = true;
            }

            return this.mEmailUserList;
        } catch (Exception e) {
            return null;
        }
    }

    public ArrayList<UserInfo> getAllUserList() {
        // In examine mode in Vietnam the full list is limited to the normal-account list.
        if(WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()){
            return this.getEmailUserList();
        } else {
            try {
                // Same reload rule as getEmailUserList, setting only the all-list flag.
                if((!this.mHasGetEmailUserList || !this.mHasGetAllUserList) && this.mUserManager != null){
                    this.mAllUserList = this.mUserManager.getValidUserInfos();
                    this.mHasGetAllUserList = true;
                }

                return this.mAllUserList;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public void showForgotPwdView() {
        // Type 7 is set before the slide; showForgotPwdRepeatView uses type 8 for the same page.
        if (mViewforgotPwd == null) {
            mViewforgotPwd = new ViewForgetPwd(mContext);
            mForgetPwdPresenter = new ForgetPwdController(mContext, mViewforgotPwd);
            mViewforgotPwd.setOnViewListener(mViewListener);
        }
        mViewforgotPwd.setType(7);
        showNextViewAnim(mViewforgotPwd.getViewForgetPwd());
    }

    public void changePassword(String userName, String password, String confirmPassword, String verifyCode, final SsjjHaiWaiListener listener) {
        // The name and both passwords are encoded and the request marked secure. With a null
        // listener the response is not parsed at all. Otherwise a parse success gives code 0; a
        // server failure, parse exception or network failure gives code 1.
        RequestParams2 requestParams = AppInfo.getInstance().getCommonHttpRequestInfo("");

        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sChangePasswordUrl)
                .setSecure(true)
                .addHeaders(requestParams.getHeaders())
                .addParams(requestParams.getParams())
                .addParam("user_name", SaltedBase64Utils.encode(userName))
                .addParam("user_pwd", SaltedBase64Utils.encode(password))
                .addParam("confirm_user_pwd", SaltedBase64Utils.encode(confirmPassword))
                .addParam("verify_code", verifyCode)
                .build();

        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                if (listener != null) {
                    ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            listener.onCallback(0, "password change successful", null);
                        }

                        @Override
                        public void onFailed(String msg, JSONObject data) {
                            Ut.logBaseE("BaseLoginAdapterImpl", "password change failed, errMsg = " + msg);
                            listener.onCallback(1, msg, null);
                        }

                        @Override
                        public void onException(Exception e) {
                            Ut.logBaseE("BaseLoginAdapterImpl", "password change exception, errMsg = " + e.getMessage());
                            listener.onCallback(1, "password change failed:" + e.getMessage(), null);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpErrorException e) {
                if (listener != null) {
                    listener.onCallback(1, "password change request exception:" + e.getMessage(), null);
                }
            }
        });
    }

    private void hideAllDialog() {
        // Empties the page layer; mCurView still points at the removed page.
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
    }

    private void onFailAutoLogin(Context context, UserInfo userInfo, boolean needShowAutoDialog, String msg) {
        // Shared fallback after a failed auto login. It logs, reports and toasts msg even when
        // empty. It opens the login page when needShowAutoDialog is set and the dialog exists,
        // moving mail accounts to the email form. Last, it retries the provider login for
        // third-party names, whether or not the page was shown.
        Ut.logBaseE("BaseLoginAdapterImpl", "userInfo:" + userInfo + ",needShowAutoDialog:" + needShowAutoDialog + ",error msg" + msg);

        ReportManager.getInstance().ydLoginEventLog(context, "event_loginauto_fail", ReportManager.getKV("msg", msg));

        Ut.toastCenterRoundRectMsg(context, msg);

        if (needShowAutoDialog && this.mDialog != null) {
            this.show();
            this.showLoginView();

            if (userInfo != null && !userInfo.isTempAccount() && !userInfo.isThirdAccount()) {
                if (this.mViewLogin != null) {
                    this.mViewLogin.showEmailLogin();
                }
            }
        }

        this.loginByThirdParty(userInfo);
    }

    public void parseLoginResult(int loginType, JSONObject data, Bundle bundle) {
        // A result with neither JSON nor a Bundle only shows the login page. It does not call
        // show, so the page is visible only if the dialog already is or the caller opens it.
        if (data == null && bundle == null) { // 需要显示登录界面
            showLoginView();
            return;
        }

        // Any success ends the post-deletion state.
        this.mIsDeleteAccount = false;
        // JSON wins when both are given; the Twitter web dialog supplies the Bundle form.
        UserInfo userInfo = data != null ? UserInfo.parse(data) : UserInfo.parse(bundle);
        afterLogin(mContext, loginType, userInfo);
        // The limit check runs after afterLogin has completed or deferred the login, and its
        // callbacks only log.
        UserLimitHelper.requestLoginLimit(mContext, userInfo.suid, UserLimitHelper.LimitScene.LOGIN, new UserLimitHelper.LimitCallback() {

            @Override
            public void onNormal() {
                Ut.logBaseI("登录正常");
            }

            @Override
            public void onLimit(UserLimitHelper.UserLimitInfo limitInfo, String desc) {
                Ut.logBaseI("登录封禁");
            }

            @Override
            public void onWarm() {
                Ut.logBaseI("登录警告");
            }
        });
    }

    protected boolean isLoginEver(Context context) {
        // Defaults to false, so preferences with no entry read as never logged in.
        return context.getSharedPreferences("user_stat", Context.MODE_PRIVATE).getBoolean("login_ever", false);
    }

    protected void saveLoginEver(Context context, boolean loginEver) {
        context.getSharedPreferences("user_stat", Context.MODE_PRIVATE).edit().putBoolean("login_ever", loginEver).apply();
    }

    private Bundle getBundleForDeveloper(UserInfo userInfo) {
        // Several values go under two key spellings, e.g. is_new_game_user and isNewGameUser, so
        // readers of either name find them.
        Bundle bundle = new Bundle();
        bundle.putString("suid", userInfo.suid);
        bundle.putString("username", userInfo.username);
        bundle.putString("timestamp", userInfo.timestamp);
        bundle.putString("suidSignStr", userInfo.suidSignStr);
        bundle.putString("signStr", userInfo.signStr);
        bundle.putString("targetServerId", userInfo.targetServerId);
        bundle.putString("isNewTempUser", userInfo.isNewTempUser);
        bundle.putString("is_new_game_user", userInfo.is_new_game_user);
        bundle.putString("isNewGameUser", userInfo.is_new_game_user);
        bundle.putString("autoStr", userInfo.autoStr);
        bundle.putString("access_token", userInfo.access_token);
        bundle.putString("mail_status", userInfo.mail_status);
        bundle.putString("is_tmp_account", userInfo.is_tmp_account);

        // The last server is looked up by suid and client id; without a record both keys hold "0".
        ServerLogData loginData = GameDataDao.query(GameDataDao.getDatabase(), userInfo.suid, this.mAppInfo.getClientId());
        if (loginData != null) {
            bundle.putString("server_last_login", loginData.serverId);
            bundle.putString("serverLastLogin", loginData.serverId);
        } else {
            bundle.putString("server_last_login", "0");
            bundle.putString("serverLastLogin", "0");
        }
        return bundle;
    }

    /**
     * 核实是否已经添加View
     */
    protected boolean hasAddView(View view) {
        // Compares by identity against the page layer's children, so addViewToDialog never adds
        // the same page twice.
        if (mLayoutDialog != null) {
            for (int i = 0; i < mLayoutDialog.getChildCount(); i++) {
                if (view == mLayoutDialog.getChildAt(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void requestFocus(ViewBase currentView) {
        // Only schedules mIsAniming to clear 100 ms later on the page layer's queue. The Thread is
        // used only as a Runnable and is never started, so run executes on the UI thread.
        if (currentView == null) {
            return;
        }

        if (mLayoutDialog == null) {
            return;
        }

        //这里是否应该有一个队列控制？
        mLayoutDialog.postDelayed(new Thread() {
            public void run() {
                mIsAniming = false;
            }
        }, 100);
    }

    protected void showNextViewAnim(ViewBase next) {

        // A request made during a transition is dropped, not queued.
        if (this.mIsAniming) {
            return;
        }

        ViewBase pre = mCurView;
        switchViewAnim(pre == null ? null: pre.getView(), next == null ? null: next.getView(), false);

        if (next != null) {
            // The back link is set after the switch, so showBack can return to pre.
            next.setFrom(pre);
        }

        mCurView = next;

    }

    private void logoutByName(String username) {
        // Blank or null names do nothing, which covers third-party logins whose LoginTag has no
        // account. Slots are cleared on a case-insensitive match before the stored user is
        // removed.
        if (username != null && username.trim().length() != 0) {
            if (mUserManager != null) {
                UserInfo primaryUser = mUserManager.getUserInfo(UserAccountManager.normalAccountType);
                if (primaryUser != null && username.equalsIgnoreCase(primaryUser.username)) {
                    mUserManager.putUserInfo((UserInfo) null, UserAccountManager.normalAccountType);
                }
                UserInfo secondaryUser = mUserManager.getUserInfo(UserAccountManager.tempAccountType);
                if (secondaryUser != null && username.equalsIgnoreCase(secondaryUser.username)) {
                    mUserManager.putUserInfo((UserInfo) null, UserAccountManager.tempAccountType);
                }
                mUserManager.removeUserByName(username);
            }
        }
    }

    protected void showDialogFindPsw(String message, String cancelText) {
        // Non-cancelable. The first button opens the forgot-password page; the second, labelled by
        // the caller, has no listener of its own.
        Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity) mContext, "", message,
                BaseLanguageUtils.getValue("找回密碼"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showForgotPwdView();
                    }
                }, cancelText, null);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 空值或全部为 0 的设备号视为无效
     */
    private boolean isValidDeviceId(String deviceId) {
        // Example: "000" is invalid, while "0012" is valid, and so is "0a0", because the zero scan
        // runs only for all-digit ids.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        if (TextUtils.isDigitsOnly(deviceId)) {
            char[] chars = deviceId.toCharArray();
            int i;
            // Counts leading zeros; i reaching the length means every digit is zero.
            for (i = 0; i < chars.length && chars[i] == '0'; i++) {}
            if (i == chars.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * 自动登录失败后根据错误码重新走对应的第三方登录
     */
    private void loginWithThirdAccountAfterAutoFailure(String code) {
        // Each code maps to one provider: its type field is reset, and for Facebook, Google and VK
        // the SDK session is logged out first. Any other code, "2002" included, does nothing.
        if ("2003".equalsIgnoreCase(code)) {
            sFBLoginType = 10;
            FacebookEntry.getInstance().logout();
            fbClientLogin((Activity) mContext);
        } else if ("2004".equalsIgnoreCase(code)) {
            sGLoginType = 9;
            GoogleEntry.getInstance().logout();
            googleClientLogin((Activity) mContext);
        } else if ("2007".equalsIgnoreCase(code)) {
            showIosLoginView(mContext, 12);
        } else if ("2006".equalsIgnoreCase(code)) {
            showTwitterLoginView(mContext, 13);
        } else if ("2005".equalsIgnoreCase(code)) {
            sVKLoginType = 11;
            VkEntry.getInstance().logout();
            vkClientLogin((Activity) mContext);
        } else if ("2008".equalsIgnoreCase(code)) {
            sHuaWeiLoginType = 14;
            huaWeiClientLogin((Activity) mContext);
        }
    }

    protected void switchViewAnim(View current, View next, boolean backward) {
        // Animated by default.
        switchViewAnim(current, next, backward, true);
    }

    protected void switchViewAnim(final View current, final View next, boolean backward, boolean animate) {
        // Cases without two distinct pages just add the one page and make it visible, with no
        // slide and no change to mIsAniming.
        if (next == null && current == null) {
            return;
        }
        if (next != null && current == null) {
            addViewToDialog(next);
            next.setVisibility(View.VISIBLE);
            return;
        }
        if (next == null) {
            addViewToDialog(current);
            current.setVisibility(View.VISIBLE);
            return;
        }
        if (current == next) {
            addViewToDialog(current);
            current.setVisibility(View.VISIBLE);
            return;
        }

        // From here a real transition runs; mIsAniming blocks showNextViewAnim until requestFocus
        // clears it.
        mIsAniming = true;
        // 出场 / 入场的 X 方向偏移（相对自身宽度）
        int[] offsets = {0, -1, 1, 0};
        // Forward: the current page goes from 0 to -1 (out to the left) and the next from 1 to 0
        // (in from the right); backward swaps the signs.
        if (backward) {
            offsets = new int[]{0, 1, -1, 0};
        }
        TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[0], Animation.RELATIVE_TO_SELF, offsets[1],
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[2], Animation.RELATIVE_TO_SELF, offsets[3],
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        // Both slides take 250 ms at constant speed.
        long duration = 250;
        outAnimation.setDuration(duration);
        outAnimation.setRepeatCount(0);
        outAnimation.setInterpolator(new LinearInterpolator());
        inAnimation.setDuration(duration);
        inAnimation.setRepeatCount(0);
        inAnimation.setInterpolator(new LinearInterpolator());
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the out slide ends, hiding the old page and clearing the animation flag
                // are posted to the page layer. The next page's tag is cast to ViewBase and handed
                // to requestFocus, which clears the flag.
                if (mLayoutDialog != null) {
                    mLayoutDialog.post(new Thread() {
                        @Override
                        public void run() {
                            current.setVisibility(View.GONE);
                            ViewBase tag = (ViewBase) next.getTag();
                            requestFocus(tag);
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        addViewToDialog(current);
        addViewToDialog(next);
        // Leftover animations are cleared so the new slides start from their first frame.
        current.clearAnimation();
        next.clearAnimation();
        // Without animation the flag clears at once and the old page is hidden right away. With
        // it, the old page stays visible until its slide ends.
        if (animate) {
            current.startAnimation(outAnimation);
            next.startAnimation(inAnimation);
        } else {
            mIsAniming = false;
        }
        current.setVisibility(animate ? View.VISIBLE : View.GONE);
        next.setVisibility(View.VISIBLE);
    }

    public boolean isSilentLogin() {
        return mIsSilentLogin;
    }

    /**
     * Never null: without a login an empty UserInfo is returned, so callers may call its methods
     * without checks.
     */
    public UserInfo getUserInfo() {
        return mUserInfo == null ? new UserInfo() : mUserInfo;
    }

    /**
     * Logged in means a user is set and reports itself available.
     */
    public boolean isLogin() {
        return mUserInfo != null && mUserInfo.isAvailable();
    }

    public UserAccountManager getUserManager() {
        return this.mUserManager;
    }

    public void fbClientLogin(final Activity activity) {

        // Facebook result: a token goes to fbLogin. An empty token is only reported, an error is
        // reported and toasted, and a cancel is reported.
        ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_start", "");

        FacebookEntry.getInstance().login(activity, new ThirdCallback() {
            @Override
            public void onCallback(int i, String msg, Params params) {
                //隐藏登录动画
                LoadingDialogUtil.hide(activity);

                if (i == 0) {
                    if (params != null) {
                        String fbLoginToken = params.getString("facebookLoginToken");
                        if (!Ut.isStringEmpty(fbLoginToken)) {
                            fbLogin(fbLoginToken);
                        } else {
                            ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_fail", ReportManager.getKV("msg", "fb login token is empty"));
                        }
                    }
                } else if (i == 1) {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_fail", ReportManager.getKV("msg", msg));
                    Ut.toastCenterRoundRectMsg(activity, msg);
                } else {
                    ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_cancel", "");
                }
            }
        });
    }

    public void fbLogin(String token) {
        // Skips the request while the loading view is visible, so a repeated callback cannot send
        // the same token twice.
        if(mViewLoading != null && mViewLoading.layoutAll !=null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE){
            return;
        }
        showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));

        RequestParams2 requestParams = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sFbLoginUrl)
                .addTrackedParam("redirect_uri", ApiEndpoints.sThirdRedirectUri)
                .addHeaders(requestParams.getHeaders())
                .addParams(requestParams.getParams())
                .addParam("fb_access_token", token)
                .build();
        // Type 5 turns this into binding the current guest: its name and OAuth token go with the
        // request.
        if(sFBLoginType == 5){
            request.getParams().put("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().put("bind_tmp_user", "yes");
        }

        // A new tag records the type, so the shared result handler reports and stores the reply
        // under it.
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sFBLoginType;

        HttpCallback resultHandler = new DefaultLoginResultHandler(sFBLoginType, request);
        HttpHelper.createWithTimeout(5).executeAsync(request, resultHandler);
    }

    /**
     * 功能: iOS登录界面
     */
    public void showIosLoginView(Context context, int iosLoginType) {
        // Only a successful web result is forwarded to iosLogin. Failures and cancels are reported
        // by IosLoginWelvarenDialogListenerImpl.
        showIosLoginView(context, iosLoginType, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
                if(i==0)
                {
                    String token = ssjjHaiWaiParams.getStringParam("idToken");
                    String code = ssjjHaiWaiParams.getStringParam("authorizationCode");

                    iosLogin(token, code);
                }
            }
        });
    }

    
    /**
     * Opens Apple sign-in in a web dialog. The chosen login type is stored in the static
     * sIosLoginType before the dialog opens, because the token and code come back later through
     * IosLoginWelvarenDialogListenerImpl and iosLogin reads the type from there. A null context
     * returns before any report event is logged.
     */
    public void showIosLoginView(Context context, int loginType, SsjjHaiWaiListener listener) {
        if (context == null) {
            return;
        }
        ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_apple_start", "");
        sIosLoginType = loginType;
        String clientId = WelvarenLocalConfig.sIosClientId;
        // An empty Apple client id stops here with a report and a developer toast, and no web
        // dialog opens.
        if (Ut.isStringEmpty(clientId)) {
            ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_apple_fail", ReportManager.getKV("msg", "iOS clientId is empty"));
            Ut.showLogToast(context, "iOS 登录失败，联系青松技术，配置iOS clientId");
            return;
        }

        String redirect_uri = ApiEndpoints.sIosLoginUrl;
        // A random 16-character state value goes with the authorize request, whose redirect target
        // is the server's Apple login URL.
        String state = Ut.getRandomCharAndNum(16);
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", clientId);
        params.put("redirect_uri", redirect_uri);
        params.put("response_type", "code id_token");
        params.put("response_mode", "fragment");
        params.put("state", state);
        String request_url = "https://appleid.apple.com/auth/authorize?"
                + UrlUtils.buildQueryString(params);
        // The final URL is passed through BgpManager.transformBgpUrl before the web dialog loads
        // it.
        String url = BgpManager.transformBgpUrl(request_url);
        Ut.logBaseI("AppleLogin", "iOS request Url:" + url);
        WebPayDialog webPayDialog = new WebPayDialog(mContext, url,
                new IosLoginWelvarenDialogListenerImpl(listener));

        webPayDialog.show2(BaseLanguageUtils.getValue("Apple登錄"), new WebPayDialog.CloseListener() {
            @Override
            public void onClose() {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_cancel", "");
            }
        });

    }

    protected void iosLogin(String idToken, String authorizationCode) {
        // Unlike the Google, Facebook and Huawei requests, this one does not check for a visible
        // loading view first.
        Ut.logBaseI("AppleLogin", "ios login token and code received");
        
        this.showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));
        RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        // bind_tmp_user is always sent, "yes" when binding and "no" otherwise.
        HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sIosLoginUrl)
                .setCacheable(true).addHeaders(params.getHeaders()).addParams(params.getParams()).addParam("identityToken", idToken)
                .addParam("authorizationCode", authorizationCode).build();
        // Type 5 binds the current temporary account to the third-party account
        if (sIosLoginType == 5) {
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().put("bind_tmp_user", "yes");
        } else {
            request.getParams().put("bind_tmp_user", "no");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sIosLoginType;
        HttpHelper.createWithTimeout(5).executeAsync(request, new DefaultLoginResultHandler(sIosLoginType, request));

    }

    public void googleClientLogin(Activity activity) {
        // Only starts Google sign-in; the token comes back through the callback set in
        // setThirdLoginCallback.
        ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_google_start", "");
        GoogleEntry.getInstance().login(activity);
    }

    protected void googleLogin(String idToken) {
        // Ignored while the loading view shows, e.g. for a second sign-in result during a running
        // request.
        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        this.showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));
        RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sGoogleLoginUrl)
                .setCacheable(true).addTrackedParam("redirect_uri", ApiEndpoints.sThirdRedirectUri).addHeaders(params.getHeaders())
                .addParams(params.getParams()).addParam("id_token", idToken).build();
        // Type 5 binds the current guest by adding its name and OAuth token.
        if (sGLoginType == 5) {
            request.getParams().put("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().put("bind_tmp_user", "yes");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sGLoginType;
        HttpHelper.createWithTimeout(5).executeAsync(request, new DefaultLoginResultHandler(sGLoginType, request));

    }

    public void vkClientLogin(Activity activity) {
        // VK login starts on the server. vkLoginBegin fetches a code challenge, and the VK SDK
        // signs in with it. The result arrives in onActivityResult.
        ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_vk_start", "");
        vkLoginBegin();
    }

    private void vkLoginBegin() {
        // This loading dialog stays up across the hand-off to the VK SDK. It is hidden by the VK
        // result handler or by any failure below.
        LoadingDialogUtil.showLoadingDialog(mContext);
        RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, true);
        // The common params are requested with true as the last argument here, and the body is
        // sent form-encoded.
        params.putHeader("Content-Type", "application/x-www-form-urlencoded");
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sVKLoginBeginUrl)
                .setCacheable(true)
                .addHeaders(params.getHeaders())
                .addParams(params.getParams()).build();
        ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_start", "");
        HttpHelper.createWithTimeout(5).executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response2) {
                ResultParser.parseStringResult(response2.getMessage(), new ResultParser.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_succ", "");
                        JSONObject jo = Ut.newJsonObject(content);
                        String codeChallenge = Ut.getJsonString(jo, "code_challenge", "");
                        String codeChallengeMethod = Ut.getJsonString(jo, "code_challenge_method", "");
                        // The server's challenge and method go to the VK SDK as a PKCE code
                        // challenge.
                        VkEntry.getInstance().login((Activity)mContext, codeChallenge, codeChallengeMethod);
                    }

                    @Override
                    public void onFailed(String failedMsg, JSONObject oriData) {
                        ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_fail", ReportManager.getKV("msg", failedMsg));
                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail", ReportManager.getKV("msg", failedMsg));
                        LoadingDialogUtil.hideLoadingDialog(mContext);
                        Ut.toastMsg(mContext, failedMsg);
                    }

                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_fail", ReportManager.getKV("msg", e.getMessage()));
                        ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail", ReportManager.getKV("msg", e.getMessage()));
                        LoadingDialogUtil.hideLoadingDialog(mContext);
                        Ut.logBaseE("vk登录前接口请求失败："+e.getMessage());
                        Ut.toastMsg(mContext, BaseLanguageUtils.getValue("登录失败"));
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException httpErrorException) {
                ReportManager.getInstance().ydLoginEventLog(mContext, "api_thirdlogin_vklogininit_fail", ReportManager.getKV("msg", httpErrorException.getMessage()));
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_vk_fail", ReportManager.getKV("msg", httpErrorException.getMessage()));
                LoadingDialogUtil.hideLoadingDialog(mContext);
                Ut.toastMsg(mContext, BaseLanguageUtils.getValue("登录失败"));
                Ut.logBaseE("登录失败，网络请求错误："+httpErrorException.getMessage());
            }
        });
    }

    public void vkLogin2(Context context, String authorizationCode, String codeChallenge, String vkDeviceId, String state) {
        // Ignored while the loading view shows.
        if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        // The redirect URI is rebuilt from the VKIDRedirectScheme meta-data declared on the VK
        // SDK's auth activity.
        String redirectUri = Ut.getMetaStringInActivity(context, "VKIDRedirectScheme", "com.vk.id.internal.auth.AuthActivity") + "://vk.com/blank.html?";

        this.showLoading(context, BaseLanguageUtils.getValue("登入中..."));

        RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);
        HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sVkLoginUrl2)
                .setCacheable(true).addTrackedParam("redirect_uri", redirectUri).addHeaders(params.getHeaders())
                .addParams(params.getParams())
                .addParam("authorization_code", authorizationCode)
                .addParam("code_challenge", codeChallenge)
                .addParam("state", state)
                .addParam("vk_device_id", vkDeviceId)
                .build();
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sVKLoginType;
        // Type 5 binds the current guest by adding its name and OAuth token.
        if (sVKLoginType == 5) {
            request.getParams().put("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().put("bind_tmp_user", "yes");
        }
        HttpHelper.createWithTimeout(5).executeAsync(request, new DefaultLoginResultHandler(sVKLoginType, request));
    }

    public void vkLogin(Context context, String accessToken, String secret, String uid) {
        // Token path: the access token, secret and VK uid are sent to the VK login URL.
        if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        this.showLoading(context, BaseLanguageUtils.getValue("登入中..."));
        RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);

        HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sVkLoginUrl)
                .setCacheable(true).addTrackedParam("redirect_uri", ApiEndpoints.sThirdRedirectUri).addHeaders(params.getHeaders())
                .addParams(params.getParams()).addParam("access_token", accessToken).addParam("secret", secret)
                .addParam("vk_uid", uid).build();
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sVKLoginType;
        if (sVKLoginType == 5) {
            request.getParams().put("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().put("bind_tmp_user", "yes");
        }
        HttpHelper.createWithTimeout(5).executeAsync(request, new DefaultLoginResultHandler(sVKLoginType, request));
    }

    /**
     * Asks the server to start Twitter login. The response content is the URL the web dialog then
     * loads, and TwitterLoginWelvarenDialogListenImpl handles the result.
     */
    public void showTwitterLoginView(final Context context, int loginType) {
        ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_start", "");
        // The loading overlay covers only the server call; it is hidden when the reply arrives,
        // before the web dialog opens.
        this.showLoading(context, BaseLanguageUtils.getValue("登入中..."));

        // Stored statically because twitterLogin reads it later to decide on binding.
        sTwitterLoginType = loginType;

        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_start", "");

        RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("", false, false);
        final HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sInitiateTwitterLoginUrl).addHeaders(params.getHeaders()).addParams(params.getParams()).build();
        HttpHelper.createWithTimeout(5).executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 responseString) {
                hideLoading();
                ResultParser.parseStringResult(responseString.getMessage(), new ResultParser.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String content) {
                        // The server's content is the URL loaded in the web dialog. An empty
                        // value, like the failures below, is only reported and logged, with no
                        // toast.
                        if (!Ut.isStringEmpty(content)) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_succ", "");
                            Ut.logBaseI("BaseLoginAdapterImpl", "Twitter request Url:" + content);
                            WebPayDialog webPayDialog = new WebPayDialog(mContext, content,
                                    new TwitterLoginWelvarenDialogListenImpl());
                            webPayDialog.show2(BaseLanguageUtils.getValue("Twitter登錄"), new WebPayDialog.CloseListener() {
                                @Override
                                public void onClose() {
                                    ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_twitter_cancel", "");
                                }
                            });
                        } else {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_fail", ReportManager.getKV("msg", "content is empty"));
                            ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", "content is empty"));
                            Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed");
                        }
                    }

                    @Override
                    public void onFailed(String message, JSONObject result) {
                        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_fail", ReportManager.getKV("msg", "onFailed: " + message));
                        ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", "onFailed: " + message));
                        Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed, resultMsg = " + message);
                    }

                    @Override
                    public void onException(Exception e) {
                        ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_fail",  ReportManager.getKV("msg", "onException: " + e.getMessage()));
                        ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", "onException: " + e.getMessage()));
                        Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed, error :" + e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException e) {
                ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_fail", ReportManager.getKV("msg", e.getMessage()));
                ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg", e.getMessage()));
                hideLoading();
                ReportManager.getInstance().reportError(303025, e.getHttpStatus(), e.getMessage(), request);
                Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed: " + e.getMessage());
            }
        });

    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public void updateCurrentView(final View view) {
    }

    // 调整背景大小以适配新视图，并把视图加入对话框
    protected void addViewToDialog(View view) {
        // The root copies the page's width and height and is centered, so the frame hugs the page;
        // the page must already carry layout params. hasAddView keeps a page from being added
        // twice.
        if (mLayoutBackGround != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutBackGround.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = view.getLayoutParams().width;
            layoutParams.height = view.getLayoutParams().height;
            mLayoutBackGround.setLayoutParams(layoutParams);
        }
        if (!hasAddView(view) && mLayoutDialog != null) {
            mLayoutDialog.addView(view);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    public void twitterLogin(String token,String verifier){
        // Sends the token and verifier to the Twitter login URL. Type 5, as stored by
        // showTwitterLoginView, binds the current guest.
        String msg = BaseLanguageUtils.getValue("登入中...");
        showLoading(mContext, msg);

        RequestParams2 info = mAppInfo.getCommonHttpRequestInfo("",false,false);
        // 封装http请求
        HttpRequest req = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sTwitterLoginUrl)
                .setCacheable(true).addHeaders(info.getHeaders())
                .addParams(info.getParams()).addParam("twitter_oauth_token", token)
                .addParam("oauth_verifier", verifier)
                .build();

        if(sTwitterLoginType == 5) {
            // 临时用户名
            req.getParams().put("tmp_user_name", getUserInfo().username);
            req.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            req.getParams().put("bind_tmp_user", "yes");
        }

        mLoginTag = new LoginTag();
        mLoginTag.loginType = sTwitterLoginType;

        HttpHelper.createWithTimeout(5).executeAsync(req,
                new DefaultLoginResultHandler(sTwitterLoginType, req));
    }

    public void huaWeiClientLogin(final Activity activity) {
        ReportManager.getInstance().ydLoginEventLog(activity,"event_thirdlogin_hw_start","");
        // A success without a token does nothing. An error is reported and toasted, and any other
        // code is a cancel.
        HuaWeiEntry.getInstance().login(activity, new ThirdCallback() {
            @Override
            public void onCallback(int type, String result, Params params) {
                LoadingDialogUtil.dismissLoading(activity);
                if (type == 0) {
                    if (params != null && !Ut.isStringEmpty(params.getString("huaWeiToken"))) {
                        final String authCode = params.getString("huaWeiToken");
                        huaWeiLogin(authCode);
                    }
                } else if (type == 1) {
                    ReportManager.getInstance().ydLoginEventLog(activity,"event_thirdlogin_hw_fail",ReportManager.getKV("msg",result));
                    Ut.toastMsg(activity, result);
                } else {
                    ReportManager.getInstance().ydLoginEventLog(activity,"event_thirdlogin_hw_cancel","");
                }
            }
        });
    }

    public void huaWeiLogin(String authCode) {
        // Ignored while the loading view shows.
        if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
            return;
        }
        String msg = BaseLanguageUtils.getValue("登入中...");
        showLoading(mContext, msg);
        RequestParams2 info = mAppInfo.getCommonHttpRequestInfo("",false,false);
        //构建http请求
        HttpRequest request  = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sHuaweiLoginUrl)
                .setCacheable(true)
                .addHeaders(info.getHeaders())
                .addParams(info.getParams())
                .addParam("authorizationCode", authCode)
                .build();
        if (sHuaWeiLoginType == 5){
            // 临时用户名
            request.getParams().put("tmp_user_name", getUserInfo().username);
            request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
            request.getParams().put("bind_tmp_user", "yes");
        }
        mLoginTag = new LoginTag();
        mLoginTag.loginType = sHuaWeiLoginType;

        HttpHelper.createWithTimeout(5).executeAsync(request,
                new DefaultLoginResultHandler(sHuaWeiLoginType, request));
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    
    private static class DataRequest {
    }

    protected boolean isTempLoginOver24Hours(Context ctx) {
        // True when Ut.getDaysBetween finds one or more days between the stored guest time and
        // now. The stored value defaults to 0 when nothing has been saved.
        final long currTime = System.currentTimeMillis();
        final long tempLoginDate = Ut.getLongParam(ctx, "user_stat", "temp_login_time", 0);
        final long despDays = Ut.getDaysBetween(tempLoginDate, currTime);
        if (despDays >= 1) {
            return true;
        }
        return false;
    }

    
    protected void saveTempLoginTime(Context ctx) {
        // Stores the current wall-clock time under the same file and key.
        final long currTime = System.currentTimeMillis();
        Ut.setLongParam(ctx, "user_stat", "temp_login_time", currTime);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    private class WelvarenLoginListenerImpl implements WelvarenDialogListener {

        /**
         * Wraps the caller's listener for login and switch calls: the caller hears each result
         * first, and then login or switch events are logged by sCurrentLoginType. The casts to
         * Activity hold because priDoLogin and priDoSwitchUser reject other contexts.
         */
        private final Context context;

        private final WelvarenDialogListener listener;

        public WelvarenLoginListenerImpl(Context context, WelvarenDialogListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onComplete(Bundle values) {
            // 通知App侧
            if (listener != null) {
                listener.onComplete(values);
            }
            
            // The username and suid come from afterLogin's Bundle. Each sets the analytics user,
            // the welcome toast and the TikTok identity only when non-empty, and the real-name
            // dialog runs last.
            String account = values.getString("username");
            if(!Ut.isStringEmpty(account)) {
                // 设置数数用户名
                ReportManager.getInstance().setUserName(account);
                // wel back toast
                showAccountWelBackToast(account);
            }

            String suid = values.getString("suid");
            if(!Ut.isStringEmpty(suid)) {
                // 设置数数id
                ReportManager.getInstance().setUid(suid);

                // tiktok用户登录
                TikTokEntry.getInstance().setCustomerUserIdentify(suid,"","","");
            }

            if(sCurrentLoginType == 0){
                FNSDKUtils.logFNCustomLogEvent((Activity) context,"sdk login","hw_sdk_login_succ","uid = " + suid + ", username = " + account);
                ReportManager.getInstance().ydLoginEventLog(context,"login_succ",ReportManager.getEventValue(ReportManager.getKV("uid",suid),ReportManager.getKV("username",account)));
            }else{
                FNSDKUtils.logFNCustomLogEvent((Activity) context,"sdk login","hw_sdk_switch_succ","uid = " + suid + ", username = " + account);
                ReportManager.getInstance().ydLoginEventLog(context,"switch_succ",ReportManager.getEventValue(ReportManager.getKV("uid",suid),ReportManager.getKV("username",account)));
            }
            // 自动弹出实名制窗口
            SdkManager.getInstance().openRealNameRegisterDialog(context);
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            // 通知App侧
            if (listener != null) {
                listener.onWelvarenException(e);
            }
            if(sCurrentLoginType == 0){
                FNSDKUtils.logFNCustomLogEvent((Activity) context,"sdk login","hw_sdk_login_fail",e.getMessage());
            }else{
                FNSDKUtils.logFNCustomLogEvent((Activity) context,"sdk login","hw_sdk_switch_fail",e.getMessage());
            }
        }

        @Override
        public void onError(DialogError e) {
            // 通知App侧
            if (listener != null) {
                listener.onError(e);
            }
            if(sCurrentLoginType == 0){
                FNSDKUtils.logFNCustomLogEvent((Activity) context,"sdk login","hw_sdk_login_fail",e.getMessage());
            }else{
                FNSDKUtils.logFNCustomLogEvent((Activity) context,"sdk login","hw_sdk_switch_fail",e.getMessage());
            }
        }

        @Override
        public void onCancel() {

            // 通知App侧
            if (listener != null) {
                listener.onCancel();
            }

            if(sCurrentLoginType == 0){
                FNSDKUtils.logFNCustomLogEvent((Activity) context,"sdk login","hw_sdk_login_cancel","");
                ReportManager.getInstance().ydLoginEventLog(context,"login_cancel","");
            }else{
                FNSDKUtils.logFNCustomLogEvent((Activity) context,"sdk login","hw_sdk_switch_cancel","");
                ReportManager.getInstance().ydLoginEventLog(context,"switch_cancel","");
            }

        }

    }

    private int createLoginFailedCode(int loginType) {
        // Error code by login type for server-side failures. Types are compared in order against
        // the current static values, so sSsjjLoginType (0) is checked first; a type matching none
        // of them gives 0.
        if(loginType == sSsjjLoginType) {
            return 103006;
        } else if (loginType == sHuaWeiLoginType){
            return 203020;
        } else if(loginType == sGLoginType) {
            return 203011;
        } else if(loginType == sFBLoginType) {
            return 203014;
        } else if(loginType == sVKLoginType) {
            return 203017;
        } else if(loginType == sTwitterLoginType) {
            return 203024;
        } else if(loginType == sIosLoginType) {
            return 203022;
        } else {
            return 0;
        }
    }

    
    private int createLoginApiExceptionCode(int loginType) {
        // Same matching order, for HTML replies and network failures.
        if(loginType == sSsjjLoginType) {
            return 303007;
        } else if (loginType == sHuaWeiLoginType){
            return 303021;
        } else if(loginType == sGLoginType) {
            return 303012;
        } else if(loginType == sFBLoginType) {
            return 303015;
        } else if(loginType == sVKLoginType) {
            return 303018;
        } else if(loginType == sTwitterLoginType) {
            return 303025;
        } else if(loginType == sIosLoginType) {
            return 303023;
        } else {
            return 0;
        }
    }

    // 简单提示框
    private void showMsg(String msg) {
        // Non-cancelable box whose first button opens customer service with the current server and
        // role; an empty message becomes a generic failure text.
        if(Ut.isStringEmpty(msg)) {
            msg = BaseLanguageUtils.getValue("操作失敗！");
        }
        
        Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity)mContext,
                BaseLanguageUtils.getValue("提示"), msg, BaseLanguageUtils.getValue("客服"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SdkManager.getInstance().openCustomerServices(mContext, AppInfo.getInstance().getServerId(), AppInfo.getInstance().getRoleId(), "");
                    }
                }, BaseLanguageUtils.getValue("關閉"), null);
        
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showReplenishDialog(Context context,String msg){
        if(Ut.isStringEmpty(msg)) {
            msg = BaseLanguageUtils.getValue("操作失敗！");
        }
        // A non-empty UiStateHolder.getAccountName value is opened in a browser by the first
        // button; otherwise both buttons open customer service.
        boolean isHelpOpen = false;
        if (!Ut.isStringEmpty(UiStateHolder.getInstance().getAccountName())) {
            isHelpOpen = true;
        }
        final boolean hasHelpUrl = isHelpOpen;
        Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity)mContext,
                BaseLanguageUtils.getValue("提示"), msg, BaseLanguageUtils.getValue("自助補款"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (hasHelpUrl) {
                            Ut.openBrowser(context, UiStateHolder.getInstance().getAccountName());
                        } else {
                            SdkManager.getInstance().openCustomerServices(context, AppInfo.getInstance().getServerId(), AppInfo.getInstance().getRoleId(), "");
                        }
                    }
                }, BaseLanguageUtils.getValue("客戶服務中心"), new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        SdkManager.getInstance().openCustomerServices(context, AppInfo.getInstance().getServerId(), AppInfo.getInstance().getRoleId(), "");
                    }
                });
        
        dialog.setCancelable(false);
        dialog.show();
    }

    private String getIconNameByUserName(String username) {
        // The first match wins, so the checks run in this order; a name with none of the markers
        // gets the mail icon.
        if (username.contains("@google")) {
            return "icon_google.png";
        } else if (username.contains("@facebook")) {
            return "icon_facebook_small.png";
        } else if (username.contains("@apple")) {
            return "icon_apple_small.png";
        } else if (username.contains("@twitter")) {
            return "icon_twitter.png";
        } else if (username.contains("@vk")) {
            return "icon_vk.png";
        } else if (username.contains("@huawei")) {
            return "icon_hw.png";
        } else if (username.contains("@tmp")){
            return "icon_guest.png";
        } else {
            return "icon_mail.png";
        }
    }

    protected void showAccountWelBackToast(String username) {
        try {
            // Exceptions are swallowed so a failing toast does not interrupt login completion. The
            // provider icon is bounded to 15 dp square; without an icon a plain toast is shown.
            if(WelvarenLocalConfig.sShowWelBackToast)
            {
                Drawable drawable;
                drawable = BaseResourceUtils.getDrawableWithNoCache(getIconNameByUserName(username));
                if (drawable != null) {
                    drawable.setBounds(0, 0, DensityUtil.dp2px(mContext.getApplicationContext(),15), DensityUtil.dp2px(mContext.getApplicationContext(),15));
                    Ut.toastPicRoundRectMsg(mContext.getApplicationContext(), username + "," + BaseLanguageUtils.getValue("歡迎回來"), drawable);
                } else {
                    Ut.toastCenterRoundRectMsg(mContext.getApplicationContext(), username + "," + BaseLanguageUtils.getValue("歡迎回來"));
                }                
            }
        }catch (Exception e){}
    }

    
    private void logoutThirdAccountByUserName(String username) {
            // Only Google, Facebook and VK sessions are logged out; other providers keep theirs.
            if (username.contains("@google")){
                GoogleEntry.getInstance().logout();
            } else if (username.contains("@facebook")){
                FacebookEntry.getInstance().logout();
            } else if (username.contains("@vk")){
                VkEntry.getInstance().logout();
            } 

    }

    private void logoutThirdAccountByLoginType(int loginType) {
        // Same three providers, chosen by the current values of the type fields.
        if (loginType == sGLoginType){
            GoogleEntry.getInstance().logout();
        } else if (loginType == sFBLoginType){
            FacebookEntry.getInstance().logout();
        } else if (loginType == sVKLoginType){
            VkEntry.getInstance().logout();
        }
    }

    
    // 是否快速点击，是则返回true
    private static boolean isFastDoubleClick() {
        // Static, so one window covers every page, and a rejected click does not move
        // sLastClickTime. Example: a click accepted at 5000 ms, then one at 5600 is dropped and
        // one at 6100 (1100 ms after the accepted one) passes. A difference of 0 is not treated as
        // a fast click.
        final long time = SystemClock.elapsedRealtime();
        long timeD = time - sLastClickTime;
        if ( 0 < timeD && timeD < 1000) {   
            return true;       
        }       
        sLastClickTime = time;
        return false;
    }

    public void showRequestConsentModeDialog(Context context, SsjjHaiWaiListener listener) {
        // Marks the consent dialog as shown before it appears, so later logins skip it. Agreeing
        // or refusing sets the consent mode and logs the country, and the listener gets 0 or 1.
        // The dialog cannot be cancelled, so one button has to be pressed.
        String countryRegion = Ut.getSystemLanguageRegion(context);
        DebugLogger.logBaseInfo("当前锁在国家:" + countryRegion);

        String valueString = "country:" + countryRegion;
        AppInfo.getInstance().setHasShowGoogleConsentModeInInit(true);
        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_show_cs_mode", valueString);
        Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity)context,
                BaseLanguageUtils.getValue("提示"),
                BaseLanguageUtils.getValue("請允許獲取您的廣告追蹤資訊，以幫助更好的內容推薦，該許可權僅用於標識設備並保障服務安全與提升瀏覽體驗"),
                BaseLanguageUtils.getValue("同意"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdSdkControlCenter.setConsentMode2(true);
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_agree_cs_mode", valueString);
                        if (listener != null) {
                            listener.onCallback(0, "点击同意", new SsjjHaiWaiParams());
                        }
                    }
                }, BaseLanguageUtils.getValue("拒絕"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdSdkControlCenter.setConsentMode2(false);
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_disagree_cs_mode", valueString);
                        if (listener != null) {
                            listener.onCallback(1, "点击不同意", new SsjjHaiWaiParams());
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    //登录之后统一回调到这里
    private class DefaultLoginResultHandler extends HttpCallback {

        /**
         * Shared result handler for account and third-party requests. Construction already logs
         * the request-start events, so it is built just before executing. A success is stored
         * under mLoginTag.loginType; the type given here only selects events and error codes.
         */
        private final int loginType;
        private final HttpRequest request;

        public DefaultLoginResultHandler(int loginType, HttpRequest request) {
            this.loginType = loginType;
            this.request = request;
            if(sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_login_request", "loginType = " + loginType);
            } else {
                FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_switch_request", "loginType = " + loginType);
            }
            reportLoginStart(loginType);
        }

        private void reportLoginStart(int loginType) {
            //api请求开始log
            String event = getApiStartEvent(loginType);
            if(event != null) {
                ReportManager.getInstance().ydLoginApiEventLog(mContext, event, "");
            }
        }

        private void reportLoginSuccess(int loginType) {
            //api请求成功log
            String event = getApiSuccessEvent(loginType);
            if(event != null) {
                ReportManager.getInstance().ydLoginApiEventLog(mContext, event, "");
            }
        }

        /**
         * Third-party failures also log the provider's fail event, so they produce two events
         * where account logins produce one.
         */
        private void reportLoginFail(int loginType, String msg) {
            //api请求失败log
            String event = getApiFailEvent(loginType);
            if(event != null) {
                ReportManager.getInstance().ydLoginApiEventLog(mContext, event, ReportManager.getKV("msg", msg));
            }
            //第三方登录失败log
            if(loginType != sSsjjLoginType) {
                event = getThirdLoginFailEvent(loginType);
                if(event != null) {
                    ReportManager.getInstance().ydLoginApiEventLog(mContext, event, ReportManager.getKV("msg", msg));
                }
            }
        }

        private void reportLoginFailWithCode(int loginType, String code, String msg) {
            //api请求失败log
            String event = getApiFailEvent(loginType);
            if(event != null) {
                ReportManager.getInstance().ydLoginApiEventLog(mContext, event,
                        ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", msg)));
            }
            //第三方登录失败log
            if(loginType != sSsjjLoginType) {
                event = getThirdLoginFailEvent(loginType);
                if(event != null) {
                    ReportManager.getInstance().ydLoginApiEventLog(mContext, event,
                            ReportManager.getEventValue(ReportManager.getKV("code", code), ReportManager.getKV("msg", msg)));
                }
            }
        }

        private String getApiStartEvent(int loginType) {
            // For account requests the tag type picks the event: 1 is a login, 4 or 6 a
            // registration, and anything else, or a null tag, a login.
            if(loginType == sSsjjLoginType) {
                if(mLoginTag != null) {
                    if(mLoginTag.loginType == 1) {
                        return "api_loginuser_start";
                    } else if(mLoginTag.loginType == 4 || mLoginTag.loginType == 6) {
                        return "api_reguser_start";
                    }
                }
                return "api_loginuser_start";
            } else if(loginType == sGLoginType) {
                return "api_thirdlogin_google_start";
            } else if(loginType == sFBLoginType) {
                return "api_thirdlogin_fb_start";
            } else if(loginType == sVKLoginType) {
                return "api_thirdlogin_vk_start";
            } else if(loginType == sIosLoginType) {
                return "api_thirdlogin_apple_start";
            } else if(loginType == sTwitterLoginType) {
                return "api_thirdlogin_twitter_start";
            } else if(loginType == sHuaWeiLoginType) {
                return "api_thirdlogin_hw_start";
            }
            return null;
        }

        private String getApiSuccessEvent(int loginType) {
            if(loginType == sSsjjLoginType) {
                if(mLoginTag != null) {
                    if(mLoginTag.loginType == 1) {
                        return "api_loginuser_succ";
                    } else if(mLoginTag.loginType == 4 || mLoginTag.loginType == 6) {
                        return "api_reguser_succ";
                    }
                }
                return "api_loginuser_succ";
            } else if(loginType == sGLoginType) {
                return "api_thirdlogin_google_succ";
            } else if(loginType == sFBLoginType) {
                return "api_thirdlogin_fb_succ";
            } else if(loginType == sVKLoginType) {
                return "api_thirdlogin_vk_succ";
            } else if(loginType == sIosLoginType) {
                return "api_thirdlogin_apple_succ";
            } else if(loginType == sTwitterLoginType) {
                return "api_thirdlogin_twitter_succ";
            } else if(loginType == sHuaWeiLoginType) {
                return "api_thirdlogin_hw_succ";
            }
            return null;
        }

        private String getApiFailEvent(int loginType) {
            if(loginType == sSsjjLoginType) {
                if(mLoginTag != null) {
                    if(mLoginTag.loginType == 1) {
                        return "api_loginuser_fail";
                    } else if(mLoginTag.loginType == 4 || mLoginTag.loginType == 6) {
                        return "api_reguser_fail";
                    }
                }
                return "api_loginuser_fail";
            } else if(loginType == sGLoginType) {
                return "api_thirdlogin_google_fail";
            } else if(loginType == sFBLoginType) {
                return "api_thirdlogin_fb_fail";
            } else if(loginType == sVKLoginType) {
                return "api_thirdlogin_vk_fail";
            } else if(loginType == sIosLoginType) {
                return "api_thirdlogin_apple_fail";
            } else if(loginType == sTwitterLoginType) {
                return "api_thirdlogin_twitter_fail";
            } else if(loginType == sHuaWeiLoginType) {
                return "api_thirdlogin_hw_fail";
            }
            return null;
        }

        private String getThirdLoginFailEvent(int loginType) {
            if(loginType == sGLoginType) {
                return "event_thirdlogin_google_fail";
            } else if(loginType == sFBLoginType) {
                return "event_thirdlogin_fb_fail";
            } else if(loginType == sVKLoginType) {
                return "event_thirdlogin_vk_fail";
            } else if(loginType == sIosLoginType) {
                return "event_thirdlogin_apple_fail";
            } else if(loginType == sTwitterLoginType) {
                return "event_thirdlogin_twitter_fail";
            } else if(loginType == sHuaWeiLoginType) {
                return "event_thirdlogin_hw_fail";
            }
            return null;
        }

        @Override
        public void onSuccess(HttpResponse2 response) {
            String result = response.getMessage();
            Ut.logBaseI("BaseLoginAdapterImpl", "result success: " + result);
            // An HTML body counts as a network failure. It returns after hiding the loading layer,
            // so the cache reset at the end is skipped.
            if (Ut.isHtml(result)) {
                reportLoginFail(loginType, "login return html");
                Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"));
                hideLoading();
                ReportManager.getInstance()
                        .reportError(
                                createLoginApiExceptionCode(loginType),
                                "login return html", request);
                return;
            } else {
                ResultParser.parseContentObjectResult(result, new ResultParser.ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        reportLoginSuccess(loginType);
                        // mLoginTag is read when the reply arrives. Each request using this
                        // handler replaces it before executing, so a newer request overwrites an
                        // older one's tag.
                        parseLoginResult(mLoginTag.loginType, jsonObject, null);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jsonObject) {
                        // Any server failure ends the third-party SDK session, so the next attempt
                        // signs in from scratch.
                        logoutThirdAccountByLoginType(loginType);
                        String errorCode = ResultParser.getCode(jsonObject);
                        reportLoginFailWithCode(loginType, errorCode, msg);
                        switch(errorCode) {
                            case "1001":
                                // mLoginTag.account is null for third-party logins, so
                                // logoutByName does nothing for them.
                                logoutByName(mLoginTag.account);
                                showDialogFindPsw(msg, BaseLanguageUtils.getValue("再試一次"));
                                break;

                            case "206":
                                //弹窗让用户选择继续或取消登录
                                String token = Ut.getJsonString(jsonObject, "oauth_token", "");
                                AccountRevokeHelper.showRevokeDialog(mContext, msg, token, new AccountRevokeHelper.CancelLoginListener() {
                                    @Override
                                    public void onContinueLogin() {
                                        //do nothing
                                    }

                                    @Override
                                    public void onCancelLogin() {
                                        Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
                                        if (mDialog != null && !mDialog.isShowing()) {
                                            show();
                                            showLoginView();
                                        }
                                    }
                                });
                                break;

                    case "3001":
                    case "3002":
                        showReplenishDialog(mContext, msg);
                        break;

                            default:
                                // Unknown codes open a message box with a customer-service button.
                                showMsg(Ut.isStringEmpty(msg) ? BaseLanguageUtils.getValue("操作失敗！") : msg);
                                ReportManager.getInstance().reportError(createLoginFailedCode(loginType), msg, request);
                                break;
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // A parse exception is only reported; the loading layer is hidden below.
                        reportLoginFail(loginType, "onException: " + e.getMessage());
                        ReportManager.getInstance().reportError(createLoginFailedCode(loginType), e.getMessage(), request);
                    }
                });
            }
            // The loading layer is hidden and the caches reset after every non-HTML reply,
            // whatever the parse outcome.
            hideLoading();
            setHasEmailUserList(false);
            setHasAllUserList(false);
        }

        @Override
        public void onFailure(HttpErrorException error) {
            // A network failure reaches the SDK listener as a WelvarenException, unlike server
            // failures, which are shown in dialogs and do not reach it.
            reportLoginFail(loginType, "onFailure: " + error.getMessage());
            Ut.logBaseE("BaseLoginAdapterImpl", "Login failed:" + error.getMessage());
            hideLoading();
            if (mWelvarenDialogListener != null)
                mWelvarenDialogListener
                        .onWelvarenException(new WelvarenException("Login failed:" + error.getMessage()));

            ReportManager.getInstance().reportError(createLoginApiExceptionCode(loginType), error.getMessage(), request);
        }

    }

    /**
     * Ios第三方登录回调
     */
    private class IosLoginWelvarenDialogListenerImpl implements WelvarenDialogListener {

        /**
         * Turns the web dialog's id_token and code into the idToken and authorizationCode params
         * read by showIosLoginView's listener. Errors and cancels are reported and then passed to
         * the SDK listener.
         */
        private SsjjHaiWaiListener listener;

        public IosLoginWelvarenDialogListenerImpl(SsjjHaiWaiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Bundle values) {
            // A parse exception is reported and passed to the SDK listener instead of the caller's
            // listener.
            try {
                String id_token = values.getString("id_token");
                String code = values.getString("code");

                if (listener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("idToken", id_token);
                    params.add("authorizationCode", code);
                    listener.onCallback(0, "", params);
                }
            } catch (Exception e) {
                ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_fail", ReportManager.getKV("msg","parse value exception: " + e.getMessage()));
                Ut.logBaseI("AppleLogin", "参数解析失败");
                if (mWelvarenDialogListener != null)
                    mWelvarenDialogListener.onWelvarenException(new WelvarenException(e));
            }
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_fail", ReportManager.getKV("msg","onWelvarenException: " + e.getMessage()));
            if (mWelvarenDialogListener != null)
                mWelvarenDialogListener.onWelvarenException(e);
        }

        @Override
        public void onError(DialogError e) {
            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_fail", ReportManager.getKV("msg","onError: " + e.getMessage()));
            if (mWelvarenDialogListener != null)
                mWelvarenDialogListener.onError(e);
        }

        @Override
        public void onCancel() {
            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_apple_cancel", "");
            if (mWelvarenDialogListener != null)
                mWelvarenDialogListener.onCancel();
        }
    }

    /**
     * Twitter登录回调
     */
    private class TwitterLoginWelvarenDialogListenImpl implements WelvarenDialogListener {
        /**
         * The completed web dialog's Bundle is itself the login result and is parsed as type 13. A
         * cancel is passed on without a report event.
         */
        @Override
        public void onComplete(Bundle values) {
            //解析登录结果
            parseLoginResult(13, null, values);
        }

        @Override
        public void onError(DialogError e) {
            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg","onError: " + e.getMessage()));
            if (mWelvarenDialogListener != null)
                mWelvarenDialogListener.onError(e);
        }

        @Override
        public void onWelvarenException(WelvarenException e) {
            ReportManager.getInstance().ydLoginEventLog(mContext, "event_thirdlogin_twitter_fail", ReportManager.getKV("msg","onWelvarenException: " + e.getMessage()));
            if (mWelvarenDialogListener != null)
                mWelvarenDialogListener.onWelvarenException(e);
        }

        @Override
        public void onCancel() {
            if (mWelvarenDialogListener != null)
                mWelvarenDialogListener.onCancel();
        }
    }

}
