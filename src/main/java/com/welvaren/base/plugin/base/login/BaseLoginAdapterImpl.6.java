package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.loginflow.UserLimitHelper;
import com.welvaren.base.plugin.base.login.ui.LoadingOverlayView;
import com.welvaren.base.plugin.base.login.ui.ViewBase;
import com.welvaren.base.plugin.base.login.user.UserAccountManager;
import com.welvaren.base.plugin.base.login.user.data.GameDataDao;
import com.welvaren.base.plugin.base.login.user.data.ServerLogData;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ForgetPwdController;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ViewForgetPwd;
import com.welvaren.base.plugin.base.login.view.login.ViewLogin;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialogUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends LoginPlugin {

	protected Context mContext;

	protected AppInfo mAppInfo;

	/** 客户端登录类型 */
	public static int sGLoginType = 9;
	public static int sFBLoginType = 10;
	public static int sVKLoginType = 11;
	public static int sHuaWeiLoginType = 14;
	protected ForgetPwdController mForgetPwdPresenter;

	private FrameLayout mLayoutDialog = null;

	private ViewLogin mViewLogin = null;

	protected ViewForgetPwd mViewforgotPwd = null;

	public void setHasEmailUserList(boolean isUpdate){
		this.mHasGetEmailUserList = isUpdate;
	}

	public void setHasAllUserList(boolean isUpdate){
		this.mHasGetAllUserList = isUpdate;
	}

	public ArrayList<UserInfo> getEmailUserList() {
		try {
			// The list is reloaded whenever either cache flag is false. As a result, clearing the
			// "all" flag alone also forces the email list to reload. Without a user manager, the
			// last cached value is returned, which may be null. Any exception also yields null.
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
		// In examine mode for the Vietnam region, the full list is swapped for the email-only
		// list.
		if(WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()){
			return this.getEmailUserList();
		} else {
			try {
				// This reload check uses both flags, as in getEmailUserList, so clearing either
				// flag refreshes the cache.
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
		if (mViewforgotPwd == null) {
			mViewforgotPwd = new ViewForgetPwd(mContext);
			mForgetPwdPresenter = new ForgetPwdController(mContext, mViewforgotPwd);
			mViewforgotPwd.setOnViewListener(mViewListener);
		}
		// The view type is set on every call, including when the cached view is reused.
		mViewforgotPwd.setType(7);
		showNextViewAnim(mViewforgotPwd.getViewForgetPwd());
	}

	public void changePassword(String userName, String password, String confirmPassword, String verifyCode, final SsjjHaiWaiListener listener) {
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

		HttpHelper.create().executeAsync(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 response) {
				// With no listener, the response is not parsed at all.
				if (listener != null) {
					ResultParser.parseJsonResult(response.getMessage(), new ResultParser.ResultCallback<String>() {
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
		if (mLayoutDialog != null) {
			mLayoutDialog.removeAllViews();
		}
	}

	//登陆dialog
	protected Dialog mDialog = null;
	protected boolean mIsSilentLogin = true;

	private void onFailAutoLogin(Context context, UserInfo userInfo, boolean needShowAutoDialog, String msg) {
		Ut.logBaseE("BaseLoginAdapterImpl", "userInfo:" + userInfo.toString() + ",needShowAutoDialog:" + needShowAutoDialog + ",error msg" + msg);

		ReportManager.getInstance().ydLoginEventLog(context, "event_loginauto_fail", ReportManager.getKV("msg", msg));

		Ut.toastCenterRoundRectMsg(context, msg);

		// The login dialog is reopened only when asked to and only once it has been created.
		// Account types other than temporary or third-party accounts land on the email login view.
		if (needShowAutoDialog && this.mDialog != null) {
			this.show();
			this.showLoginView();

			if (!userInfo.isTempAccount() && !userInfo.isThirdAccount()) {
				if (this.mViewLogin != null) {
					this.mViewLogin.showEmailLogin();
				}
			}
		}

		// A third-party login is tried for any account type, whether or not the dialog was shown.
		this.loginByThirdParty(userInfo);
	}

	public void parseLoginResult(int loginType, JSONObject data, Bundle bundle) {
		// When there is neither a JSON result nor a bundle, there is nothing to log in with, so
		// the login view is shown instead.
		if (data == null && bundle == null) { // 需要显示登录界面
			showLoginView();
			return;
		}

		this.mIsDeleteAccount = false;
		UserInfo userInfo = UserInfo.parse(data);
		afterLogin(mContext, loginType, userInfo);
		// The limit check's callbacks only log. The login already completed in afterLogin and is
		// not undone here.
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
		return context.getSharedPreferences("user_stat", Context.MODE_PRIVATE).getBoolean("login_ever", false);
	}
	protected void saveLoginEver(Context context, boolean loginEver) {
		context.getSharedPreferences("user_stat", Context.MODE_PRIVATE).edit().putBoolean("login_ever", loginEver).apply();
	}

	private Bundle getBundleForDeveloper(UserInfo userInfo) {
		Bundle bundle = new Bundle();
		bundle.putString("suid", userInfo.suid);
		bundle.putString("username", userInfo.username);
		bundle.putString("timestamp", userInfo.timestamp);
		bundle.putString("suidSignStr", userInfo.suidSignStr);
		bundle.putString("signStr", userInfo.signStr);
		bundle.putString("targetServerId", userInfo.targetServerId);
		bundle.putString("isNewTempUser", userInfo.isNewTempUser);
		// The same flag is written under both snake_case and camelCase keys so that either key
		// name can be read.
		bundle.putString("is_new_game_user", userInfo.is_new_game_user);
		bundle.putString("isNewGameUser", userInfo.is_new_game_user);
		bundle.putString("autoStr", userInfo.autoStr);
		bundle.putString("access_token", userInfo.access_token);
		bundle.putString("mail_status", userInfo.mail_status);
		bundle.putString("is_tmp_account", userInfo.is_tmp_account);

		ServerLogData loginData = GameDataDao.query(GameDataDao.getDatabase(), userInfo.suid, this.mAppInfo.getClientId());
		if (loginData != null) {
			bundle.putString("server_last_login", loginData.serverLastLogin);
			bundle.putString("serverLastLogin", loginData.serverLastLogin);
		} else {
			// "0" is used when no server login record exists for this suid and client id.
			bundle.putString("server_last_login", "0");
			bundle.putString("serverLastLogin", "0");
		}
		return bundle;
	}

	/**
	 * 核实是否已经添加View
	 */
	protected boolean hasAddView(View view) {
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

	private ViewBase mCurView = null;

	protected void showNextViewAnim(ViewBase next) {

		// Calls made during a running slide are dropped, not queued. The requested view is simply
		// not shown, and mCurView keeps its old value.
		if (this.mIsAniming) {
			return;
		}

		ViewBase pre = mCurView;
		switchViewAnim(pre == null ? null: pre.getView(), next == null ? null: next.getView(), false);

		if (next != null) {
			// Records the previous view so the next view can navigate back to it.
			next.setFrom(pre);
		}

		mCurView = next;

	}

	private void logoutByName(String username) {
		// Null, empty and whitespace-only names are ignored. The name is compared
		// case-insensitively against both saved slots. A matching slot is cleared before the user
		// is removed from the stored list.
		if (username != null && username.trim().length() != 0) {
			if (mUserManager != null) {
				UserInfo primaryUser = mUserManager.getSavedUser(UserAccountManager.SLOT_PRIMARY);
				if (primaryUser != null && username.equalsIgnoreCase(primaryUser.username)) {
					mUserManager.saveUser((UserInfo) null, UserAccountManager.SLOT_PRIMARY);
				}
				UserInfo secondaryUser = mUserManager.getSavedUser(UserAccountManager.SLOT_SECONDARY);
				if (secondaryUser != null && username.equalsIgnoreCase(secondaryUser.username)) {
					mUserManager.saveUser((UserInfo) null, UserAccountManager.SLOT_SECONDARY);
				}
				mUserManager.removeUser(username);
			}
		}
	}

	protected void showDialogFindPsw(String message, String cancelText) {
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
		if (TextUtils.isEmpty(deviceId)) {
			return false;
		}
		// Only strings made entirely of digits are checked for all zeros. For example, "0000" is
		// invalid, while "00a0" and "0010" are valid.
		if (TextUtils.isDigitsOnly(deviceId)) {
			char[] chars = deviceId.toCharArray();
			int i;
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
		// Each error code reselects one third-party login. The static login-type field is reset to
		// its default first; fbLogin, for example, treats type 5 as a temporary-account bind.
		// Facebook, Google and VK are logged out first so that a fresh token is requested. Unknown
		// codes do nothing.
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
		switchViewAnim(current, next, backward, true);
	}

	/**
	 * Shows one login view and slides another in. If either view is null, or both are the same
	 * view, the non-null view is added and shown with no animation. Only a real transition sets
	 * mIsAniming, so only that path blocks showNextViewAnim.
	 */
	protected void switchViewAnim(final View current, final View next, boolean backward, boolean animate) {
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

		mIsAniming = true;
		// 出场 / 入场的 X 方向偏移（相对自身宽度）
		int[] offsets = {0, -1, 1, 0};
		if (backward) {
			offsets = new int[]{0, 1, -1, 0};
		}
		TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[0], Animation.RELATIVE_TO_SELF, offsets[1],
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[2], Animation.RELATIVE_TO_SELF, offsets[3],
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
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
				if (mLayoutDialog != null) {
					// Hiding the old view is posted rather than done inside onAnimationEnd.
					// requestFocus is then reached through next's tag and clears mIsAniming 100 ms
					// later. If next has no ViewBase tag, requestFocus returns early and
					// mIsAniming stays true.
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
		// Both views must be in the dialog layout before their animations start, or an animation
		// on a detached view will not be drawn.
		addViewToDialog(current);
		addViewToDialog(next);
		current.clearAnimation();
		next.clearAnimation();
		if (animate) {
			current.startAnimation(outAnimation);
			next.startAnimation(inAnimation);
		} else {
			// With animation off, no end listener will fire, so the busy flag is cleared here.
			// Otherwise every later showNextViewAnim call would be ignored.
			mIsAniming = false;
		}
		// When not animating, the outgoing view is hidden at once. When animating, it stays
		// visible until the out-animation ends.
		current.setVisibility(animate ? View.VISIBLE : View.GONE);
		next.setVisibility(View.VISIBLE);
	}

	protected LoadingOverlayView mViewLoading = null;

	private boolean mIsAniming = false;

	private boolean mHasGetEmailUserList = false;
	private boolean mHasGetAllUserList = false;
	private ArrayList<UserInfo> mEmailUserList = null;
	private ArrayList<UserInfo> mAllUserList = null;
	private boolean mIsDeleteAccount = false;

	public boolean isSilentLogin() {
		return mIsSilentLogin;
	}

	protected volatile UserInfo mUserInfo;

	protected UserAccountManager mUserManager;

	public UserInfo getUserInfo() {
		return mUserInfo == null ? new UserInfo() : mUserInfo;
	}

	public boolean isLogin() {
		return mUserInfo != null && mUserInfo.isAvailable();
	}

	public UserAccountManager getUserManager() {
		return this.mUserManager;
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

	private LoginTag mLoginTag = new LoginTag();

	public void fbClientLogin(final Activity activity) {

		ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_fb_start", "");

		FacebookEntry.getInstance().login(activity, new ThirdCallback() {
			@Override
			public void onCallback(int i, String msg, Params params) {
				//隐藏登录动画
				LoadingDialogUtil.hide(activity);

				// Callback code 0 is success, 1 is failure, and any other code is treated as a
				// cancel. On success with null params, nothing is reported.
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
		// A login already in progress, shown by the loading overlay being visible, makes a
		// repeated call return without sending a request.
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
		// Type 5 binds the current temporary account. Its name and token are sent along so the
		// server can link it to the Facebook account.
		if(sFBLoginType == 5){
			request.getParams().putHeader("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().putHeader("bind_tmp_user", "yes");
		}

		// A fresh tag replaces the previous attempt's data, so no account or password carries
		// over.
		mLoginTag = new LoginTag();
		mLoginTag.loginType = sFBLoginType;

		HttpCallback resultHandler = new DefaultLoginResultHandler(sFBLoginType, request);
		// Uses a timeout of 5, which is shorter than the default helper created for the password
		// change.
		HttpHelper.createWithTimeout(5).executeAsync(request, resultHandler);
	}

	/**
	 * 功能: iOS登录界面
	 */
	public void showIosLoginView(Context context, int iosLoginType) {
		showIosLoginView(context, iosLoginType, new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int i, String s, SsjjHaiWaiParams ssjjHaiWaiParams) {
				// Only success is handled. Failures and cancels from the iOS view are ignored.
				if(i==0)
				{
					String token = ssjjHaiWaiParams.getStringParam("idToken");
					String code = ssjjHaiWaiParams.getStringParam("authorizationCode");

					iosLogin(token, code);
				}
			}
		});
	}

}
