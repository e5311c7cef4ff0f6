package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.ui.LoadingOverlayView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialogUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.third.ThirdSdkControlCenter;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.tiktok.TikTokEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.common.log.DebugLogger;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.model.HttpRequest;

public class BaseLoginAdapterImpl extends LoginPlugin {

	// 第三方登陆类型
	public static int sSsjjLoginType = 0;
	public static int sGLoginType = 9;
	public static int sFBLoginType = 10;
	public static int sVKLoginType = 11;
	private static int sIosLoginType = 12;
	private static int sTwitterLoginType = 13;
	public static int sHuaWeiLoginType = 14;

	private static long sLastClickTime = 0;

	private static volatile int sCurrentLoginType = 0; // 正在登录 Welvaren 账号的类型
	
	protected Context mContext;
	protected AppInfo mAppInfo;

	private LoginTag mLoginTag = new LoginTag();

	// 主屏幕
	private ViewGroup mLayoutBackGround = null;
	private FrameLayout mLayoutDialog = null;

	protected LoadingOverlayView mViewLoading = null;
	///////////////////////////////////////////////////////////////////////////////////////

	public void updateCurrentView(final View view) {
	}

	// 调整背景大小以适配新视图，并把视图加入对话框
	protected void addViewToDialog(View view) {
		if (mLayoutBackGround != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutBackGround.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = view.getLayoutParams().width;
			layoutParams.height = view.getLayoutParams().height;
			mLayoutBackGround.setLayoutParams(layoutParams);
		}
		// The view is added only once. Calling this again for a view that is already shown just
		// resizes the background.
		if (!hasAddView(view) && mLayoutDialog != null) {
			mLayoutDialog.addView(view);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////

	public void twitterLogin(String token,String verifier){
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
			req.getParams().putHeader("tmp_user_name", getUserInfo().username);
			req.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			req.getParams().putHeader("bind_tmp_user", "yes");
		}

		// A fresh tag per request, so fields left over from an earlier login attempt never mix
		// into this one.
		mLoginTag = new LoginTag();
		mLoginTag.loginType = sTwitterLoginType;

		// The same login type is passed to the handler and stored in the tag, and it selects the
		// error codes below.
		HttpHelper.createWithTimeout(5).executeAsync(req,
				new DefaultLoginResultHandler(sTwitterLoginType, req));
	}

	public void huaWeiClientLogin(final Activity activity) {
		ReportManager.getInstance().ydLoginEventLog(activity,"event_thirdlogin_hw_start","");
		HuaWeiEntry.getInstance().login(activity, new ThirdCallback() {
			@Override
			public void onCallback(int type, String result, Params params) {
				// The loading dialog is dismissed before branching, so every outcome clears it,
				// including cancel.
				LoadingDialogUtil.dismissLoading(activity);
				// Type 0 is success, 1 is failure with a message in result, and any other value is
				// treated as cancel. On success with a missing or empty token nothing is sent and
				// nothing is reported.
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
		// A visible loading overlay means a login request is already in flight, so a second Huawei
		// code is dropped rather than sending a parallel request.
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
			request.getParams().putHeader("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().putHeader("bind_tmp_user", "yes");
		}
		mLoginTag = new LoginTag();
		mLoginTag.loginType = sHuaWeiLoginType;

		HttpHelper.createWithTimeout(5).executeAsync(request,
				new DefaultLoginResultHandler(sHuaWeiLoginType, request));
	}


	///////////////////////////////////////////////////////////////////////////////////////
	
	private static class DataRequest {
	}

	/**
	 * With no saved time, the stored default of 0 is compared against now, so a user who never
	 * logged in as a temp user counts as over the limit.
	 */
	protected boolean isTempLoginOver24Hours(Context ctx) {
		final long currTime = System.currentTimeMillis();
		final long tempLoginDate = Ut.getLongParam(ctx, "user_stat", "temp_login_time", 0);
		final long despDays = Ut.getDaysBetween(tempLoginDate, currTime);
		if (despDays >= 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Overwrites the previous stamp, so the 24-hour check always measures from the latest temp
	 * login.
	 */
	protected void saveTempLoginTime(Context ctx) {
		final long currTime = System.currentTimeMillis();
		Ut.setLongParam(ctx, "user_stat", "temp_login_time", currTime);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	private class WelvarenLoginListenerImpl implements WelvarenDialogListener {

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

			// sCurrentLoginType 0 is reported as a first login, and any other value as an account
			// switch. The same split is used in every callback below.
			if(sCurrentLoginType == 0){
				// The context is cast to Activity, so this listener must be built with an Activity
				// context.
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

	private static class LoginTag {
		int loginType = 0;
		
		String account = null;
		String password = null;
		String email = null;
		
		String loginServer = null;
		String bindFlag = null;
		
		String extra = null;

		LoginTag() {}
		
	}

	/**
	 * Maps a login type to its failure code, and any unlisted type gives 0. The type fields are
	 * mutable statics, so if two ever hold the same value, the first branch wins.
	 */
	private int createLoginFailedCode(int loginType) {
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
	
	/**
	 * Same mapping as createLoginFailedCode, but for API exceptions, and also 0 for unlisted
	 * types.
	 */
	private int createLoginApiExceptionCode(int loginType) {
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
		// An empty or null message falls back to the generic failure text so the dialog never
		// shows blank.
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
		
		// Not cancelable, so only the service or close button dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}
	private void showReplenishDialog(Context context,String msg){
		if(Ut.isStringEmpty(msg)) {
			msg = BaseLanguageUtils.getValue("操作失敗！");
		}
		// A non-empty account name is treated as a URL to open in the browser. Without it, the
		// first button falls back to customer service, the same as the second button. The flag is
		// fixed when the dialog is built, but the URL is read again at click time.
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

	/**
	 * The first matching tag wins, and anything unmatched, including plain accounts, gets the mail
	 * icon. username must not be null.
	 */
	private String getIconNameByUserName(String username) {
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
        // Any failure while building the toast is swallowed so that the welcome toast can never
        // break the login completion path.
        try {
            if(WelvarenLocalConfig.sShowWelBackToast)
            {
                Drawable drawable;
                drawable = BaseResourceUtils.getDrawableWithNoCache(getIconNameByUserName(username));
                if (drawable != null) {
                    // Icon bounds are set to 15 dp square, since the toast draws the drawable at
                    // its own bounds.
                    drawable.setBounds(0, 0, DensityUtil.dp2px(mContext.getApplicationContext(),15), DensityUtil.dp2px(mContext.getApplicationContext(),15));
                    Ut.toastPicRoundRectMsg(mContext.getApplicationContext(), username + "," + BaseLanguageUtils.getValue("歡迎回來"), drawable);
                } else {
                    Ut.toastCenterRoundRectMsg(mContext.getApplicationContext(), username + "," + BaseLanguageUtils.getValue("歡迎回來"));
                }                
            }
        }catch (Exception e){}
	}

	
	/**
	 * Only Google, Facebook and VK accounts have a third-party session cleared here. Other
	 * usernames are left untouched. username must not be null.
	 */
	private void logoutThirdAccountByUserName(String username) {
			if (username.contains("@google")){
				GoogleEntry.getInstance().logout();
			} else if (username.contains("@fb")){
				FacebookEntry.getInstance().logout();
			} else if (username.contains("@vk")){
				VkEntry.getInstance().logout();
			} 

	}

	/**
	 * Same as the username version, keyed by login type. Any other type does nothing.
	 */
	private void logoutThirdAccountByLoginType(int loginType) {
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
		final long time = SystemClock.elapsedRealtime();
		long timeD = time - sLastClickTime;
		if ( 0 < timeD && timeD < 1000) {   
		    return true;       
		}       
		sLastClickTime = time;
		return false;
	}

	public void showRequestConsentModeDialog(Context context, SsjjHaiWaiListener listener) {
		String countryRegion = Ut.getSystemLanguageRegion(context);
		DebugLogger.logBaseInfo("当前锁在国家:" + countryRegion);

		String valueString = "country:" + countryRegion;
		// Marked as shown before the user answers, so a dialog dismissed any other way still
		// counts as shown.
		AppInfo.getInstance().setHasShowGoogleConsentModeInInit(true);
		FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_show_cs_mode", valueString);
		Dialog dialog = CustomDialogUtil.createCustomDialog(CustomDialogUtil.TYPE.TYPE_ONE, (Activity)context,
				BaseLanguageUtils.getValue("提示"),
				BaseLanguageUtils.getValue("請允許獲取您的廣告追蹤資訊，以幫助更好的內容推薦，該許可權僅用於標識設備並保障服務安全與提升瀏覽體驗"),
				BaseLanguageUtils.getValue("同意"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The consent flag is set before the listener runs, so the callback
						// already sees the new mode. Agree reports code 0 and refuse reports code
						// 1.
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
		// Not cancelable, so the user must pick agree or refuse and the listener always gets an
		// answer.
		dialog.setCancelable(false);
		dialog.show();
	}

}
