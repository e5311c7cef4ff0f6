package com.welvaren.base.plugin.base.login;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.revoke.AccountRevokeHelper;
import com.welvaren.base.plugin.base.login.ui.LoadingOverlayView;
import com.welvaren.base.plugin.base.login.ui.LoginLoadingView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.login.view.login.LoginController;
import com.welvaren.base.plugin.base.login.view.login.ViewLogin;
import com.welvaren.base.plugin.base.login.view.logout.LogoutDialogManager;
import com.welvaren.base.plugin.base.login.view.welback.WelBackController;
import com.welvaren.base.plugin.base.login.view.welback.WelBackView;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends LoginPlugin {

    // 当前玩家的登录方式
    public static int						sSsjjLoginType					= 0;
    /**
     * A value of 0 marks a first login request; any other value is logged as an account switch.
     */
    private static volatile int				sCurrentLoginType				= 0;
	
	protected Context						mContext;
	protected AppInfo						mAppInfo;
	protected Dialog						mDialog							= null;
	/**
	 * This is set when the user cancels the auto-login view, and it tells late network callbacks
	 * to leave the UI alone.
	 */
	private boolean 						hasCancelAuto 					= false;   //是否取消自动登录
	protected volatile WelvarenDialogListener	mWelvarenDialogListener;
	
	//==== 登录参数临时保存
	private LoginTag						mLoginTag 						= new LoginTag();
	
	//===== 各个界面的 Layout
	private ViewGroup 						mLayoutBackGround 				= null;
	private FrameLayout 					mLayoutPop 						= null;
	private FrameLayout 					mLayoutDialog 					= null;
	private ViewBase 						mCurView 						= null;
	
	//===== Controller & View
	private LoginController 				mLoginPresenter;
	private WelBackController 				mWelBackPresenter;
	
	private LoginLoadingView				mViewAutoLogin					= null;
	protected LoadingOverlayView			mViewLoading					= null;		// Loading 页面
	protected boolean 						mIsAutoLogin 					= false;
	
	private boolean 						mIsInitialized 					= false;

	// ========各个View实例=========
	private ViewLogin 						mViewLogin 						= null;
	private WelBackView						mViewWelBack					= null;
	private ViewLogin 						mViewBindReg 					= null;
	

	
	/**
	 * 登录参数封装
	 */
	private static class LoginTag
	{
		int 	loginType 			= 0;		// 登录类型
		String 	account 			= null;	// 账号
		String 	password 			= null;	// 密码	
		String 	email 				= null;					// 邮箱
		String 	loginServer 		= null;
		String 	bindFlag 			= null;						// 绑定注册标识
		String  extra 				= null;

		LoginTag() {}
	}
	
	/**
	 * 显示欢迎界面(临时登录)
	 */
	protected void showTempWelBackView(){
		// The welcome view and its controller are created once and then reused by all three
		// welcome and bind entry points.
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
		// A new ViewLogin and LoginController are always created here, so state from an earlier
		// bind view is not reused.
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
		// Context, layouts and listeners are cleared here, so any later UI call needs the object
		// to be set up again.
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
		// Without a context no UI or report can be made, so the call only logs and returns.
		if (null == context) {
			Ut.logBaseE("AutoLogin context is null");
			return;
		}
		
		ReportManager.getInstance().ydLoginEventLog(context,"event_loginauto_start", "");
		// A missing user ends auto login right away with a toast and a failure report, and no
		// request is sent.
		if (null == userInfo) {
			Ut.toastCenterRoundRectMsg(context,"login failed");
			ReportManager.getInstance().ydLoginEventLog(context,"event_loginauto_fail", ReportManager.getKV("msg", "autoUser is null"));
			return;
		}
		
		if (showAuto) {
			show();
			showAutoLoginView(context, "", userInfo.username);
		} else {
			showLoading(context, BaseLanguageUtils.getValue("登入中..."));
		}
		// This flag is set before the request starts, so it is already true while the response is
		// handled.
		mIsAutoLogin = true;
		
		if(sCurrentLoginType == 0){
			FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_login_request", "start auto login");
		}else{
			FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_switch_request", "start auto login");
		}
		
		ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_start", "");
		// The shared request info supplies the common headers and parameters; the user's access
		// token is added as an OAuth Authorization header.
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("");
		final HttpRequest request = new HttpRequest.RequestBuilder()
							.setMethod(HttpRequest.HttpMethod.POST)
							.setUrl(ApiEndpoints.sAutoLoginUrl)
							.addHeaders(params.getHeaders())
							.addHeader("Authorization", "OAuth " + userInfo.access_token)
							.addParams(params.getParams()).build();
		
		// The 3-second timeout is shorter than the 5 seconds used by account login and
		// registration, so a slow network fails auto login sooner and falls back to
		// onFailAutoLogin.
		HttpHelper.createWithTimeout(3).executeAsync(request, new com.welvaren.utils.http.HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 result) {
				Ut.logBaseI("BaseLoginAdapterImpl", "result success");
				// An HTML body means the response is not the expected JSON result, so it is
				// treated as a failed auto login before any parsing is tried.
				if(Ut.isHtml(result.getMessage())){
					ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", 
							ReportManager.getKV("msg","result is html"));
					Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("獲取數據錯誤，請檢查網路！"));
					
					if(showAuto){
						// Once the user has cancelled the auto-login view, a late response must
						// not hide that view again or report a failure, so it returns without
						// touching the UI.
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
							switch (code){
							case "1001":
								onFailAutoLogin(context, userInfo, showAuto, msg);
								break;
							case "3001":
							case "3002":
								// The login view is only rebuilt when a dialog still exists; the
								// replenish dialog below is shown either way.
								if(mDialog != null){
									show();
									showLoginView();
									// Only ordinary accounts get the email login page; temporary
									// and third-party accounts keep the default login view.
									if(!userInfo.isTempAccount() && (!userInfo.isThirdAccount())){
				    					if(mViewLogin != null)
				    						mViewLogin.showEmailLogin();
				    				}
								}
													
								showReplenishDialog(context, msg);
								break;
							case "206":
								// An empty string is used when the response has no oauth_token, so
								// the revoke dialog always receives a non-null token.
								String token = Ut.getJsonString(data, "oauth_token","");
								AccountRevokeHelper.showRevokeDialog(mContext, msg, token, new AccountRevokeHelper.CancelLoginListener() {
									
									@Override
									public void onContinueLogin() {
									}
									
									@Override
									public void onCancelLogin() {
										Ut.toastCenterRoundRectMsg(mContext,BaseLanguageUtils.getValue("取消登入"));
										// Null is passed as the user here, unlike the other
										// failure paths, which pass the original userInfo.
										onFailAutoLogin(mContext, null, showAuto, "");
									}
								});
								break;
							default:
								onFailAutoLogin(context, userInfo, showAuto, msg);
								ReportManager.getInstance().reportError(103001, msg,request);
								break;
							}
						}
						
						@Override
						public void onException(Exception e) {
							ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_loginauto_fail", 
									ReportManager.getKV("msg","onException: " + e.getMessage()));
							// A parse exception still goes through parseLoginResult with a null
							// result before the failure handling runs.
							parseLoginResult(3, null, null);
							// This passes true instead of showAuto; inside this branch showAuto is
							// already true, so the outcome is the same.
							onFailAutoLogin(context, userInfo, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
						}
					});
				}else{
					// The loading dialog is hidden before the result is parsed, so every branch
					// below runs with it already closed.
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
								// In the loading-dialog path every failure passes true to
								// onFailAutoLogin, even though showAuto is false here.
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
										// This passes showAuto, which is false in this branch,
										// unlike the other failures in this path that pass true.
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
				// HTTP 401 is reported as an expired token under its own error code; any other
				// status is reported with the status and message.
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
					// With the loading dialog there is no cancel check, because only the
					// auto-login view records a cancel.
					onFailAutoLogin(context, userInfo, true, BaseLanguageUtils.getValue("登入失敗，請重新登入"));
				}

			}
		});
		
	}
	
	/**
	 * 账号密码登录
	 */
	public void accountLogin(String account, String password) {
		mLoginTag = new LoginTag();
		mLoginTag.account = account;
		mLoginTag.password = password;
		
		String title = BaseLanguageUtils.getValue("登入中...");
		// Login type 1 marks an account and password login.
		mLoginTag.loginType = 1;
		if (null != title) {
			showLoading(mContext, title);
		}

		// mLoginTag was assigned just above, so this check always passes here.
		if (null != mLoginTag) {
			mIsAutoLogin = false;
			HttpRequest req = createAccountLoginParams(mLoginTag.account, mLoginTag.password);

			HttpHelper.createWithTimeout(5)
					.executeAsync(req, new DefaultLoginResultHandler(sSsjjLoginType, req));
		}

	}
	
	
	/**
	 * 账号密码注册
	 */
	public void accountRegister(int type, String account, String password, String email, String safeAnswer,String verifyId,String verifyData) {
		mLoginTag = new LoginTag();
		mLoginTag.account = account;
		mLoginTag.password = password;
		mLoginTag.email = email;

		String title = "";
		// Type 4 is a plain registration and type 6 registers and binds; any other type keeps an
		// empty title, so loading is still shown.
		if (type == 4) {
			mLoginTag.loginType = 4;
			title = BaseLanguageUtils.getValue("註冊中...");
		} else if (type == 6) {
			
			mLoginTag.loginType = 6;
			title = BaseLanguageUtils.getValue("註冊並綁定中...");
			// A bind needs a logged-in temporary account. Otherwise mLoginTag and title are set to
			// null, so no loading is shown and no request is sent.
			if (!getUserInfo().isAvailable()) {
				mLoginTag = null;
				Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請先登錄"));
				title = null;
			} else if (!getUserInfo().isTempAccount()) {
				mLoginTag = null;
				Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("該帳號無需綁定"));
				title = null;
			} else {
				// The temporary account's username is sent as the loginServer value, and its suid
				// is stored in extra.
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
			// The verify headers are only added when they are not empty, so a registration without
			// verification sends neither.
			if(!Ut.isStringEmpty(verifyId)){
				req.getParams().putHeader("verify_id", verifyId);
			}
			
			if(!Ut.isStringEmpty(verifyData)){
				req.getParams().putHeader("verify_data", verifyData);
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
		if (null == context) {
			return false;
		}

		// An invalid email shows a toast and returns false without sending anything; a valid email
		// returns the result of EMailVerify.sendVerifyCode.
		if (!Ut.isEmail(email)) {
			Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("輸入郵箱地址錯誤，請重新輸入"));

			return false;
		} else {
			return EMailVerify.sendVerifyCode(email, account, password, safeAnswer, securityCode, type, callback);

		}
	}
		
}
