package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.login.ui.LoadingOverlayView;
import com.welvaren.base.plugin.base.utils.WebPayDialog;
import com.welvaren.base.plugin.base.utils.ui.loading.LoadingDialogUtil;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseLoginAdapterImpl extends LoginPlugin {

	protected Context mContext;
    
	protected AppInfo mAppInfo;

	private LoginTag mLoginTag = new LoginTag();

    protected LoadingOverlayView mViewLoading = null;

	// Describes the login that is currently in progress.
	private static class LoginTag {
		int loginType = 0;
		String account = null;
		String password = null;
		String thirdToken = null;
		String thirdUid = null;
		String authCode = null;
		String extra = null;

		LoginTag() {}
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
		// Must be assigned before the clientId check returns, so that a later successful callback
		// always sees the type of the most recent attempt.
		sIosLoginType = loginType;
		String clientId = WelvarenLocalConfig.sIosClientId;
		if (Ut.isStringEmpty(clientId)) {
			ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_apple_fail", ReportManager.getKV("msg", "iOS clientId is empty"));
            Ut.showLogToast(context, "iOS 登录失败，联系青松技术，配置iOS clientId");
			return;
		}

		String redirect_uri = ApiEndpoints.sIosLoginUrl;
		// A fresh 16-character random state is generated on every call and is sent as the
		// authorize "state" parameter.
		String state = Ut.getRandomCharAndNum(16);
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", clientId);
		params.put("redirect_uri", redirect_uri);
		// Asks Apple for both an authorization code and an identity token. With the fragment
		// response mode they come back in the redirect URL fragment, which the dialog listener
		// reads.
		params.put("response_type", "code id_token");
		params.put("response_mode", "fragment");
		params.put("state", state);
		String request_url = "https://appleid.apple.com/auth/authorize?"
				+ UrlUtils.buildQueryString(params);
		// The Apple URL is passed through the BGP transform before loading, so the dialog may load
		// a rewritten host rather than the literal URL above.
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

	/**
	 * Sends the Apple identity token and authorization code to the login endpoint. The type
	 * captured in showIosLoginView decides whether this call binds or logs in.
	 */
	protected void iosLogin(String idToken, String authorizationCode) {
		Ut.logBaseI("AppleLogin", "ios login token and code received");
        
        this.showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sIosLoginUrl)
				.setCacheable(true).addHeaders(params.getHeaders()).addParams(params.getParams()).addParam("identityToken", idToken)
				.addParam("authorizationCode", authorizationCode).build();
		// Type 5 binds the current temporary account to the third-party account
		if (sIosLoginType == 5) {
			// Binding needs a current user, because getUserInfo() is dereferenced here to supply
			// the OAuth access token of the temporary account.
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().putHeader("bind_tmp_user", "yes");
		} else {
			request.getParams().putHeader("bind_tmp_user", "no");
		}
		// A new LoginTag replaces the previous one, so fields left by an earlier login cannot
		// carry over into this result.
		mLoginTag = new LoginTag();
		mLoginTag.loginType = sIosLoginType;
		// The handler receives the login type as it is at this moment, so later changes to the
		// static field do not affect this request.
		HttpHelper.createWithTimeout(5).executeAsync(request, new DefaultLoginResultHandler(sIosLoginType, request));

	}

	/**
	 * These login type values are static and shared by all instances. The show methods overwrite
	 * them, and the login methods compare them with 5, which selects binding mode.
	 */
	public static int sGLoginType = 9;
	
	public static int sVKLoginType = 11;

	private static int sIosLoginType = 12;

	private static int sTwitterLoginType = 13;

	public void googleClientLogin(Activity activity) {
		ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_google_start", "");
		GoogleEntry.getInstance().login(activity);
	}

	/**
	 * Returns at once while the loading overlay is visible, so a second token delivery cannot
	 * start a duplicate request.
	 */
	protected void googleLogin(String idToken) {
		if (mViewLoading != null && mViewLoading.layoutAll != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
			return;
		}
        this.showLoading(mContext, BaseLanguageUtils.getValue("登入中..."));
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sGoogleLoginUrl)
				.setCacheable(true).addTrackedParam("redirect_uri", ApiEndpoints.sThirdRedirectUri).addHeaders(params.getHeaders())
				.addParams(params.getParams()).addParam("id_token", idToken).build();
		// In binding mode the temporary username and its access token go with the id_token, so the
		// server links the Google account to that user.
		if (sGLoginType == 5) {
			request.getParams().putHeader("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().putHeader("bind_tmp_user", "yes");
		}
		mLoginTag = new LoginTag();
		mLoginTag.loginType = sGLoginType;
		HttpHelper.createWithTimeout(5).executeAsync(request, new DefaultLoginResultHandler(sGLoginType, request));

	}

	public void vkClientLogin(Activity activity) {
		ReportManager.getInstance().ydLoginEventLog(activity, "event_thirdlogin_vk_start", "");
		vkLoginBegin();
	}

	/**
	 * First step of the VK flow. The server supplies code_challenge and code_challenge_method,
	 * which are passed to the VK SDK login.
	 */
	private void vkLoginBegin() {
		// This dialog is dismissed in every failure branch below. On success it stays up while the
		// VK SDK takes over.
		LoadingDialogUtil.showLoadingDialog(mContext);
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, true);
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
						// mContext must be an Activity here, or this cast throws. Missing JSON
						// fields reach the SDK as empty strings.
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
	/**
	 * Second VK step, after the SDK returns an authorization code. It shares the loading-overlay
	 * guard with vkLogin, so only one VK request runs while the overlay is visible.
	 */
	public void vkLogin2(Context context, String authorizationCode, String codeChallenge, String vkDeviceId, String state) {
		if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
			return;
		}
		// The redirect URI is built from the VKIDRedirectScheme meta-data declared on the VK
		// AuthActivity. It must match what the SDK used when it got the code.
		String redirectUri = Ut.getMetaStringInActivity(context, "VKIDRedirectScheme", "com.vk.id.internal.auth.AuthActivity") + "://vk.com/blank.html?";

		this.showLoading(context, BaseLanguageUtils.getValue("登入中..."));

		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sVkLoginUrl2)
				.setCacheable(true).addTrackedParam("redirect_uri", redirectUri).addHeaders(params.getHeaders())
				.addParams(params.getParams())
				.addParam("authorization_code", authorizationCode)
				.addParam("code_challenge", codeChallenge)
				.addParam("state", state)
				.addParam("state", "")
				.addParam("vk_device_id", vkDeviceId)
				.build();
		if (sVKLoginType == 5) {
			// Binding mode, as in googleLogin. It requires a current user for getUserInfo().
			request.getParams().putHeader("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().putHeader("bind_tmp_user", "yes");
		}
		HttpHelper.createWithTimeout(5).executeAsync(request, new DefaultLoginResultHandler(sVKLoginType, request));
	}
	/**
	 * Access-token variant of VK login. The token, secret and VK uid are forwarded as given.
	 */
	public void vkLogin(Context context, String accessToken, String secret, String uid) {
		if (mViewLoading != null && mViewLoading.layoutAll.getVisibility() == View.VISIBLE) {
			return;
		}
		this.showLoading(context, BaseLanguageUtils.getValue("登入中..."));
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST).setUrl(ApiEndpoints.sVkLoginUrl)
				.setCacheable(true).addTrackedParam("redirect_uri", ApiEndpoints.sThirdRedirectUri).addHeaders(params.getHeaders())
				.addParams(params.getParams()).addParam("access_token", accessToken).addParam("secret", secret)
				.addParam("vk_uid", uid).build();
		if (sVKLoginType == 5) {
			request.getParams().putHeader("tmp_user_name", getUserInfo().username);
			request.getHeaders().put("Authorization", "OAuth " + getUserInfo().access_token);
			request.getParams().putHeader("bind_tmp_user", "yes");
		}
		HttpHelper.createWithTimeout(5).executeAsync(request, new DefaultLoginResultHandler(sVKLoginType, request));
	}

	/**
	 * Asks the server to start Twitter login. The response content is the URL the web dialog then
	 * loads, and TwitterLoginWelvarenDialogListenImpl handles the result.
	 */
	public void showTwitterLoginView(final Context context, int loginType) {
		ReportManager.getInstance().ydLoginEventLog(context, "event_thirdlogin_twitter_start", "");
		this.showLoading(context, BaseLanguageUtils.getValue("登入中..."));

		// Stored statically before the request so the dialog listener can later read the requested
		// type.
		sTwitterLoginType = loginType;

		ReportManager.getInstance().ydLoginApiEventLog(mContext, "api_thirdlogin_twitterlogininit_start", "");

		RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("", false, false);
		final HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(ApiEndpoints.sInitiateTwitterLoginUrl).addHeaders(params.getHeaders()).addParams(params.getParams()).build();
		HttpHelper.createWithTimeout(5).executeAsync(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 responseString) {
				// The overlay is hidden before parsing, so it is already gone in every parse
				// outcome, including an empty URL.
				hideLoading();
				ResultParser.parseStringResult(responseString.getMessage(), new ResultParser.ResultCallback<String>() {
					@Override
					public void onSuccess(String content) {
						// An empty URL is treated as a failure: only report events and a log are
						// written, and no dialog opens.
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
				// Transport failures also go to the error report, together with the HTTP status
				// and the original request.
				ReportManager.getInstance().reportError(303025, e.getHttpStatus(), e.getMessage(), request);
				Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed: " + e.getMessage());
			}
		});

	}

}
