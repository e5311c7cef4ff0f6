package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.revoke.AccountRevokeHelper;
import com.welvaren.base.plugin.base.login.ui.LoadingOverlayView;
import com.welvaren.base.plugin.base.login.ui.LoginLoadingView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.ThreadUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends BaseLoginAdapter {
    private static volatile int sCurrentLoginType = 0;

    protected UserAccountManager mUserManager;

    protected Context mContext;

    protected volatile WelvarenDialogListener mWelvarenDialogListener;

    protected AppInfo mAppInfo;

    protected Dialog mDialog = null;

    /**
     * 静默登录
     */
    protected boolean mIsSilentLogin = true;

    protected int mCallType = 0;

    private boolean hasCancelAuto = false;

    private ViewGroup mLayoutBackGround = null;
    private FrameLayout mLayoutPop = null;
    private FrameLayout mLayoutDialog = null;
    private ViewBase mCurView = null;
    private LoginLoadingView mViewAutoLogin = null;
    protected LoadingOverlayView mViewLoading = null;

    protected boolean mIsAutoLogin = false;


    /**
     * 临时用户登录（游客登录）
     */
    protected void tempUserLogin(final Context context) {
        ReportManager.getInstance().ydLoginEventLog(context, "event_logintemp_start", "");
        // The captcha is shown only when the login flag is set and this device has not yet
        // registered a guest account; otherwise the request goes out with no verification data.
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
                    // On a passed captcha, the verify id and data are forwarded so the server can
                    // tie the guest login to the check.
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
                    // When no verification is required, the login proceeds with empty verify
                    // fields, the same as skipping the captcha.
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
        // Selects the analytics event name: 0 is reported as a first login request, any other
        // value as an account-switch request.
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
        // Verify fields are added only when non-empty, so requests without a captcha carry no
        // verify_id or verify_data keys at all.
        if (!Ut.isStringEmpty(verifyId)){
            request.getParams().put("verify_id", verifyId);
        }
        if (!Ut.isStringEmpty(verifyData)){
            request.getParams().put("verify_data", verifyData);
        }

        // Uses a short timeout of 3 with the helper's default unit; a timeout ends in onFailure
        // and the login view is shown again.
        HttpHelper.createWithTimeout(3).executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // Loading is hidden before parsing so every branch below, including a revoke or
                // replenish dialog, starts with the overlay gone.
                hideLoading();
                String resultContent = response.getMessage();
                Ut.logBaseI("BaseLoginAdapterImpl", "result success: " + resultContent);
                // An HTML body means the request reached something other than the API and is
                // treated as a network error, not parsed.
                if (!Ut.isHtml(resultContent)) {
                    ResultParser.parseContentObjectResult(resultContent, new ResultParser.ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_succ", "");
                            if (mUserManager != null) {
                                // Marks the guest account as registered so the next guest login
                                // skips the captcha check above.
                                mUserManager.setTempRegistered(context, true);
                            }
                            // Type 2 identifies a guest login to the shared result parser.
                            parseLoginResult(2, result, null);

                        }

                        @Override
                        public void onFailed(String message, JSONObject jsonObject) {
                            ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_logintemp_fail", ReportManager.getKV("msg", message));
                            String statusCode = ResultParser.getCode(jsonObject);
                            // Code 206 means the account is pending revocation; the user is asked
                            // whether to continue, and only cancelling ends the login as a
                            // failure.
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
                                // Cleared after the first such failure, so later failures in this
                                // session always show their message.
                                mIsSilentLogin = false;
                            } else if ("3001".equals(statusCode) || "3002".equals(statusCode)) {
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
        // The welcome-back view replaces auto-completion only for a guest account, with the
        // feature enabled, call type 1, and over 24 hours since the last guest login; all four
        // must hold.
        if (info.isTempAccount()
                && WelvarenLocalConfig.sAutoShowTempWelBackView
                && mCallType == 1
                && isTempLoginOver24Hours(mContext)) {
            mIsSilentLogin = false;
            showTempWelBackView();
        } else {
            //结束dialog
            if (mWelvarenDialogListener != null) {
                // Otherwise the caller receives the login result at once and the dialog closes.
                mWelvarenDialogListener.onComplete(result);
            }
            dismiss();
        }

        // Reset on both paths so the next login is not treated as automatic.
        mIsAutoLogin = false;
    }

    /**
     * 游客登录失败
     */
    protected void onTempLoginFail(String msg, String statusCode) {
        // The two-argument form always shows a toast.
        onTempLoginFail(msg, statusCode, true);
    }
    protected void onTempLoginFail(String msg, String statusCode, boolean toast) {
        ReportManager.getInstance().ydLoginEventLog(mContext, "event_logintemp_fail",
                ReportManager.getEventValue(ReportManager.getKV("code", statusCode), ReportManager.getKV("msg", msg)));
        hideLoading();
        // An empty server message falls back to a generic text that suggests registering or using
        // a full account.
        if (Ut.isStringEmpty(msg)) {
            msg = BaseLanguageUtils.getValue("遊客登入失敗，請用註冊或者用正式帳號登錄！");
        }
        if (toast) {
            Ut.toastCenterRoundRectMsg(mContext, msg);
        }
        // Without a dialog only the toast is shown; the login view and the third-party fallback
        // both need an existing dialog.
        if (null != mDialog) {
            if (!mDialog.isShowing()) {
                show();
                showLoginView();
            }
            // The third-party fallback runs only when configured, after the login view is visible.
            if (WelvarenLocalConfig.sLoginThirdAccountAfterAutoFailed) {
                loginWithThirdAccountAfterAutoFailure(statusCode);
            }
        }
    }

    /**
     * Username and password are sent only in salted Base64 form, never as plain text.
     */
    protected HttpRequest createAccountLoginParams(String user, String pwd) {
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
        // Type 6 upgrades an existing guest account, so the old guest name is sent to link the new
        // account to it.
        if (type == 6) {
            request.getParams().put("tmp_user_name", oldUserName);
        }
        return request;
    }

    /**
     * 初始化会话框
     */
    private void initDialog(final Context context) {
        mDialog = DialogUtils.createDialog(context);

        mDialog.setOnKeyListener(onKeyListener);
        mDialog.setCancelable(true);
        // Back presses can still cancel through the key listener, but touches outside never close
        // the dialog.
        mDialog.setCanceledOnTouchOutside(false);// 点击外部不能关闭对话框
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearViews();
                ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
        // Zero turns off window animations so the dialog shows and hides at once.
        mDialog.getWindow().setWindowAnimations(0);
    }

    private void initViews(Context context) {
        // 背景层级
        mLayoutBackGround = new FrameLayout(context) {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                // Forces the dialog window to fill the screen each time it gains focus, since -1
                // is MATCH_PARENT.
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

        // Add order sets the z-order: the loading layer is added after the main layer so it draws
        // on top.
        mLayoutBackGround.addView(mLayoutDialog);
        mLayoutBackGround.addView(mLayoutPop);

        // loading
        mViewLoading = new LoadingOverlayView(context);
        updateViewLoadingDrawable();
        mLayoutPop.addView(mViewLoading.getView());

        mLayoutDialog.removeAllViews();
        // The loading layer starts hidden; showLoading makes it visible.
        mLayoutPop.setVisibility(View.GONE);
        mDialog.setContentView(mLayoutBackGround);
    }

    protected void updateViewLoadingDrawable() {
    }

    /**
     * 显示自动登录界面
     */
    private void showAutoLoginView(Context context, String title, String msg) {
        if (mViewAutoLogin == null) {
            mViewAutoLogin = new LoginLoadingView(context);
            mViewAutoLogin.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Sets hasCancelAuto before switching views so that pending auto-login work
                    // can tell the user chose to switch accounts.
                    BaseLoginAdapterImpl.this.hideAuto();
                    BaseLoginAdapterImpl.this.showSwitchLogin();
                }
            });
        }

        if (Ut.isStringEmpty(title)) {
            mViewAutoLogin.showMessage(msg);
        } else {
            mViewAutoLogin.showMessageWithTitle(title, msg);
        }
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
            mLayoutDialog.addView(mViewAutoLogin.getView());
        }
        // Showing the auto-login view resets the cancel flag for the new attempt.
        hasCancelAuto = false;
    }

    private void hideAuto() {
        hasCancelAuto = true;
        if (mViewAutoLogin != null) {
            mViewAutoLogin.hideLoading();
        }
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
    }

    /**
     * Goes back to the view this one was opened from. Returns false when there is no previous
     * view, and mCurView then becomes null.
     */
    public boolean showBack() {
        ViewBase from = null;
        if (mCurView != null) {
            from = mCurView.getFrom();
        }
        switchViewAnim(mCurView == null ? null : mCurView.getView(), from == null ? null : from.getView(), true, true);
        mCurView = from;

        return from != null;
    }

    public void showLoading(final Context context, final String msg) {
        // Posts to the UI thread because it is called from network callbacks; calls before
        // initViews do nothing, as the views are still null.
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
        // Visibility is read directly, so this is accurate only on the UI thread after pending
        // showLoading or hideLoading posts have run.
        return mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE;
    }

    protected void clearViews() {
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }

        // Resets the back-press timer so a closed and reopened dialog does not count an old press.
        mLastClickBackTime = 0l;
    }

    protected void show() {
        // Safe to call many times; the dialog is shown only when it exists and is not already
        // showing.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // Other dialogs are hidden first, even when the main dialog is not showing.
        this.hideAllDialog();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public int getCallType() {
        return mCallType;
    }

    private long mLastClickBackTime = 0;

}
