/*
 * Builds the platform's account HTTP requests on top of the base login adapter and sets its
 * loading spinner image. Both request builders start from the common headers and parameters that
 * mAppInfo supplies. They post to the endpoints that WelvarenPlatUrlConfig fills in, and add an
 * "_a" action field plus the account fields.
 */
package com.welvaren.plugin.base.login;

import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.plugin.base.login.style.LoginSkin;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.client.model.HttpRequest;

/**
 * 用于各平台的登录、切换登录、注册等其他账号操作
 *
 */
public class PlatLoginAdapter extends BaseLoginAdapterImpl {

    private static final String TAG = "PlatLoginAdapter";

    @Override
	protected void updateViewLoadingDrawable() {
		// The first image is used on the special platforms that LoginSkin recognises and the
		// second on all others, in both cases loaded without the drawable cache.
		mViewLoading.setSpinnerDrawable(LoginSkin.pickDrawableNoCache(
				"base_login_loading_circle.png",
				"base_login_loading_circle_blue.png"));
	}

    @Override
	protected HttpRequest createAccountLoginParams(String name, String password) {
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);

		HttpRequest request = new HttpRequest.RequestBuilder()
				.setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(ApiEndpoints.sAccountLoginUrl)
				.addTrackedParam("redirect_uri", SiteConfig.sRedireceSite)
				.addHeaders(params.getHeaders())
				.addParams(params.getParams())
				.addParam("_a", "login")
				.addParam("user_name", name)
				.addParam("user_pwd", password)
				.build();

		return request;
	}

    @Override
	protected HttpRequest createAccountRegisterParams(int loginType, String userId,String captcha, String sessionId, String sign, String account) {
		RequestParams2 params = mAppInfo.getCommonHttpRequestInfo("", false, false);
		HttpRequest request = new HttpRequest.RequestBuilder()
				.setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(ApiEndpoints.sAccountRegisterUrl)
                .setCacheable(true)
				.addTrackedParam("redirect_uri", SiteConfig.sRedireceSite)
				.addHeaders(params.getHeaders())
				.addParams(params.getParams())
                .addParam("_a", "reg")
				.addParam("user_name", userId)
				.addParam("user_pwd", captcha)
				.build();
		// The extra field is put into the built request's parameter map, and only when loginType
		// is exactly 6.
		if (loginType == 6) {
			request.getParams().put("tmp_user_name", account);
		}

		return request;
	}

}
