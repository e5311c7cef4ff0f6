package com.welvaren.base.plugin.base.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.revoke.AccountRevokeHelper;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends BaseLoginAdapter {

    /**
     * Login type codes. The report helpers below map each one to its event names, and any other
     * value gets no api event (null).
     */
    public static int sSsjjLoginType = 0;
    public static int sGLoginType = 9;
    public static int sFBLoginType = 10;
    public static int sVKLoginType = 11;
    private static int sIosLoginType = 12;
    private static int sTwitterLoginType = 13;
    public static int sHuaWeiLoginType = 14;

    /**
     * Zero means no login has happened yet. Any other value makes a new request log as a switch
     * rather than a first login.
     */
    private static volatile int sCurrentLoginType = 0;

    protected Context mContext;
    protected Dialog mDialog = null;

    //临时参数，用于存储登录状态的一些字段
    private LoginTag mLoginTag = new LoginTag();

    protected volatile WelvarenDialogListener mWelvarenDialogListener;

    //登录之后统一回调到这里
    private class DefaultLoginResultHandler extends HttpCallback {

        private final int loginType;
        private final HttpRequest request;

        public DefaultLoginResultHandler(int loginType, HttpRequest request) {
            this.loginType = loginType;
            this.request = request;
            // This is read once, when the handler is built, so a later change to sCurrentLoginType
            // does not alter which request event was logged.
            if(sCurrentLoginType == 0) {
                FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_login_request", "loginType = " + loginType);
            } else {
                FNSDKUtils.logFNCustomLogEvent(mContext, "sdk login", "hw_sdk_switch_request", "loginType = " + loginType);
            }
            // The start event is logged at construction time, so build the handler only when the
            // request will really be sent.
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

        /**
         * For the own-account type, tag loginType 1 gives a login event, and 4 or 6 gives a
         * register event. Any other value, or a null tag, falls back to login. For example, tag
         * type 6 gives "api_reguser_start".
         */
        private String getApiStartEvent(int loginType) {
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

        /**
         * Own-account logins have no entry here, so this returns null for them.
         */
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
            // An HTML body, such as a proxy or captive portal page, counts as a failed login. The
            // early return skips the user-list flag reset at the end.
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
                        // Parsing uses mLoginTag.loginType, not the handler's loginType. A new
                        // login that reuses the tag can therefore change what gets parsed.
                        parseLoginResult(mLoginTag.loginType, jsonObject, null);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject jsonObject) {
                        // On any server-side failure, the third-party session for this type is
                        // signed out before any dialog is shown, so the next try starts a fresh
                        // authorization.
                        logoutThirdAccountByLoginType(loginType);
                        String errorCode = ResultParser.getCode(jsonObject);
                        reportLoginFailWithCode(loginType, errorCode, msg);
                        switch(errorCode) {
                            // Code 1001 removes the saved account of this name, then offers to
                            // find the password.
                            case "1001":
                                logoutByName(mLoginTag.account);
                                showDialogFindPsw(msg, BaseLanguageUtils.getValue("再試一次"));
                                break;

                            case "206":
                                //弹窗让用户选择继续或取消登录
                                String token = Ut.getJsonString(jsonObject, "oauth_token", "");
                                // The token from the reply is handed to the revoke dialog. If the
                                // reply has no token, an empty string is passed.
                                AccountRevokeHelper.showRevokeDialog(mContext, msg, token, new AccountRevokeHelper.CancelLoginListener() {
                                    @Override
                                    public void onContinueLogin() {
                                        //do nothing
                                    }

                                    @Override
                                    public void onCancelLogin() {
                                        Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("取消登入"));
                                        // The login view is reopened only when a dialog exists and
                                        // is hidden, so it is never shown twice.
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
                                // An empty server message is replaced by a generic failure text.
                                showMsg(Ut.isStringEmpty(msg) ? BaseLanguageUtils.getValue("操作失敗！") : msg);
                                ReportManager.getInstance().reportError(createLoginFailedCode(loginType), msg, request);
                                break;
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        reportLoginFail(loginType, "onException: " + e.getMessage());
                        ReportManager.getInstance().reportError(createLoginFailedCode(loginType), e.getMessage(), request);
                    }
                });
            }
            // This runs once parseContentObjectResult has returned, whatever the outcome, so the
            // loading view is hidden and both user-list flags are cleared after every non-HTML
            // reply.
            hideLoading();
            setHasEmailUserList(false);
            setHasAllUserList(false);
        }

        @Override
        public void onFailure(HttpErrorException error) {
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

        private SsjjHaiWaiListener listener;

        public IosLoginWelvarenDialogListenerImpl(SsjjHaiWaiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Bundle values) {
            try {
                // A missing key gives null, and the null is passed on unchanged. A null Bundle
                // throws here and ends up in the catch below.
                String id_token = values.getString("id_token");
                String code = values.getString("code");

                if (listener != null) {
                    SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                    params.add("idToken", id_token);
                    params.add("authorizationCode", code);
                    // Result code 0 with an empty message marks success for the listener.
                    listener.onCallback(0, "", params);
                }
            } catch (Exception e) {
                // Parse failures are reported with the same fail event as errors, and the message
                // is prefixed to tell them apart.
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
