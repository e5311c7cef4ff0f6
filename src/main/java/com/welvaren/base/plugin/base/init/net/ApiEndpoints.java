/*
 * Holds every server endpoint address as a public static string field. setUrl fills the fields by
 * joining base sites read from SiteConfig with fixed paths, and it copies two addresses as
 * literals. init runs setUrl and then loads and constructs a class by name through reflection,
 * logging any exception instead of throwing it. SiteConfig must already hold its base sites when
 * setUrl runs, because the strings are built once at call time. Later changes to SiteConfig are
 * not seen until setUrl runs again.
 */
package com.welvaren.base.plugin.base.init.net;

import com.welvaren.base.plugin.base.Region;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

/**
 * Has only static members, so the fields act as global state that any code in the process can read
 * or reassign. Each field stays null until setUrl assigns it.
 */
public class ApiEndpoints {

	public static String sBgpRouteUrl1;//bgp的三个备用访问地址
	public static String sBgpRouteUrl2;
	public static String sBgpRouteUrl3;
	public static String sThirdRedirectUri;//三方登陆的redirectUri
	public static String sAutoLoginUrl;//自动登录请求的地址
	public static String sTempLoginUrl;//临时游客登录请求的地址
	public static String sAccountLoginUrl;//账号登录
	public static String sAccountRegisterUrl;//账号注册

	public static String sPushTokenUrl;//推送的token

	public static String sGoogleLoginUrl, sFbLoginUrl, sIosLoginUrl, sHuaweiLoginUrl;//四种第三方登陆的地址
	public static String sVkLoginUrl,sVkLoginUrl2, sVKLoginBeginUrl;
	public static String sTwitterLoginUrl,sInitiateTwitterLoginUrl;

	public static String sLoginLimitUrl;//不同风险用户的支付限额请求地址
	public static String sChangePasswordUrl;//修改密码的地址

	/**
	 * These addresses are sent the store results a second time for confirmation, one per store
	 * channel, and each is filled from the API site in setUrl.
	 */
	public static String sGoogleOrderUrl, sGooglePromoUrl, sGooglePrePayUrl, sHuaweiOrderUrl, sOneStoreOrderUrl, sSamsungOrderUrl, sAmazonOrderUrl;//各渠道订单的二次确认地址

	public static String sGameConfigUrl;//不同类型的游戏的官方的配置
	public static String sSocialStatusUrl, sUpdateSocialStatusUrl;//分享或推特是否可用，更新是否分享成功
	public static String sPluginConfigUrl;//Ios或Android不同平台的开关
	public static String sPayConfigUrl;//支付的一些配置
	public static String sFindPasswordUrl;
	public static String sEmailConfigVersionUrl, sEmailConfigGlobalUrl, sEmailConfigEmailUrl;
	public static String sEmailBindThirdAccountUrl;//绑定第三方账号
	public static String sRevokeCancelUserUrl;//撤销注销
	public static String sCancelUserUrl;//注销账号
	public static String sCancelUserProtocolUrl;//注销账号协议

	public static String sDefaultWebPayUrl;//默认的内购充值网页

	public static String sUpayPayUrl;//upay地址
	public static String sMycardGetOrderIdUrl;//mycard520游戏币扣款
	public static String sMycardIngamePayUrl;//mycard快速支付
	public static String sMycardBillingPayUrl;//mycard消费扣款
	public static String sMycardKoudianPayUrl;//mycard扣点支付

	public static String sPagsmilePayUrl;
	public static String sCodapayPayUrl;
	public static String sAdyenPayUrl;
	public static String sEbanxPayUrl;
	public static String sBreezePayUrl;//在线支付地址（中台）
	public static String sBreezeGooglePayUrl;//在线支付地址（中台&谷歌支付）
	public static String sPaypalPayUrl;
	public static String sE2pPayUrl;
	public static String sTravelletPayUrl;
	public static String sFuntapPayUrl;
	public static String sPlatformCoinPayUrl;
	public static String sSsjjCardPayUrl;
	public static String sXsollaPayUrl;
	public static String sAirwallexPayUrl;
	public static String sAirwallexGooglePayUrl;
	public static String sPayermaxPayUrl;
	public static String sNaverPayUrl, sNaverPayBackUrl;
	public static String sAliPayUrl;//支付宝
	public static String sWelcomePayUrl, sWelcomePayBackUrl;
	public static String sCheckOrderUrl;
	public static String sCatappultOrderUrl;
	public static String sRuStoreOrderUrl;

	public static String sAmountToGoldUrl;//任意金额充值
	public static String sCurrencyExchangeUrl;//货币转换接口

	public static String sGmolPayUrl;

	public static String sConfirmProductCouponUrl;
	public static String sPrePaidInfoUrl;
	public static String sGetCouponsListUrl;

	public static String sEMailVerifyUrl;
	public static String sIsShowGraphicsUrl;
	public static String sGetImageGraphicUrl;

	public static String sActivityFullBannerStateUrl, sActivityFullBannerUrl;

	public static String sExitUiUrl;

	public static String sShowCaptchaUrl;
	public static String sRbiEccUrl;
	public static String sAppCheckUrl;

	public static String sRealNameVerifiedCheckUrl;
	public static String sRealNameTravelletSmsCodeUrl;
	public static String sRealNameTravelletVerifyUrl;

	public static String sProtocolUrl, sUserAgreementUrl, sUserPrivacyUrl;
	public static String sUploadImgUrl;
	public static String sCustomServiceUrl, sCustomerServiceInfo;

	// game data
	public static String sGetHFGameInfoUrl;
	public static String sApmUrl;

	//自动翻译
	public static String sGoogleTranslateUrl;
	public static String sMsTranslateUrl;
	public static String sMsTranslateBatchUrl;

	//跳转到会员中心
	public static String sWebPUserCenterUrl;

	///数据分析上报
	public static String sDcsReportUrl;


	/**
	 * Every assignment appends a path to a SiteConfig base with plain string concatenation, which
	 * adds no separator. Each base must therefore end with "/" for the path to join cleanly: a
	 * base of "X/" gives "X/service/user/auto_login". If a base is still null, Java concatenation
	 * yields a string starting with "null" rather than throwing, so calling this before SiteConfig
	 * is filled produces bad addresses silently. Calling it again overwrites every field with
	 * values built from the current SiteConfig.
	 */
	public static void setUrl(){

		// The three backup route addresses share one path but each takes its own base site, so
		// they differ only by host.
		sBgpRouteUrl1 = SiteConfig.sBgpRouteSite1+"api/util/route.php";
		sBgpRouteUrl2 = SiteConfig.sBgpRouteSite2+"api/util/route.php";
		sBgpRouteUrl3 = SiteConfig.sBgpRouteSite3+"api/util/route.php";

		// The redirect URI is copied from its site value unchanged, with no path appended.
		sThirdRedirectUri = SiteConfig.sRedireceSite;//三方登陆的redirectUri
		sAutoLoginUrl = SiteConfig.sApiSite+"service/user/auto_login";
		sTempLoginUrl =SiteConfig.sApiSite+"user/entry/direct_login";
		sAccountLoginUrl = SiteConfig.sApiSite+"user/entryglo/login";
		sAccountRegisterUrl = SiteConfig.sApiSite+"user/entryglo/register";

		sGoogleLoginUrl = SiteConfig.sApiSite+"user/google/login_with_token";
		sFbLoginUrl = SiteConfig.sApiSite+"user/fb/login_with_token";
		sIosLoginUrl = SiteConfig.sApiSite+"user/apple/login_with_token";

		sVkLoginUrl = SiteConfig.sApiSite+"user/vk/sdk_login";
		sVkLoginUrl2 = SiteConfig.sApiSite+"user/vk/v2_sdk_login";
		sVKLoginBeginUrl = SiteConfig.sApiSite+"user/vk/get_authorization_param";

		sInitiateTwitterLoginUrl = SiteConfig.sApiSite+"user/twitter/initiate_login_with_twitter";
		sTwitterLoginUrl = SiteConfig.sApiSite+"user/twitter/login_with_token";

		sHuaweiLoginUrl = SiteConfig.sApiSite+"user/huawei/login_with_token";

		sLoginLimitUrl = SiteConfig.sApiSite+"api/user/check_user_pay";
		sChangePasswordUrl = SiteConfig.sApiSite+"user/password/new_change_password";

		sGoogleOrderUrl = SiteConfig.sApiSite+"pay/gwallet/sdk_order_success";
		sGooglePromoUrl = SiteConfig.sApiSite+"pay/gwallet/promo_success";
		sGooglePrePayUrl = SiteConfig.sApiSite+"pay/gwallet/pay";

		sHuaweiOrderUrl = SiteConfig.sApiSite+"pay/huawei/sdk_order_success";
		sOneStoreOrderUrl = SiteConfig.sApiSite+"pay/tstore/sdk_order_success";
		sSamsungOrderUrl = SiteConfig.sApiSite+"pay/samsung/sdk_order_success";
		sAmazonOrderUrl = SiteConfig.sApiSite+"pay/amazon/sdk_order_success";

		sGameConfigUrl = SiteConfig.sApiSite+"setting/game/game_op_conf";
		sSocialStatusUrl = SiteConfig.sApiSite+"api/util/social_status";
		sUpdateSocialStatusUrl = SiteConfig.sApiSite+"api/util/update_social_status";
		sPluginConfigUrl = SiteConfig.sApiSite+"plugin/config";
		sFindPasswordUrl = SiteConfig.sApiSite+"user/password/get_back_by_mail_result";

		sPayConfigUrl = SiteConfig.sApiSite+"pay/util/nc_v2";

		sEmailConfigVersionUrl = SiteConfig.sApiSite+"media/config/version.plist";
		sEmailConfigGlobalUrl = SiteConfig.sApiSite+"media/config/global.plist";
		sEmailConfigEmailUrl = SiteConfig.sApiSite+"media/config/email.plist";
		sEmailBindThirdAccountUrl = SiteConfig.sApiSite+"user/util/bind_email";

		sRevokeCancelUserUrl = SiteConfig.sApiSite+"user/util/revoke_cancel_user";
		sCancelUserUrl = SiteConfig.sApiSite+"user/util/cancel_user";

		sCancelUserProtocolUrl = SiteConfig.sProtocolSite+"accountclosure/";

		sDefaultWebPayUrl = SiteConfig.sWebRechargeWebsite+"rollback/cz_url";

		sGmolPayUrl = SiteConfig.sApiSite+"pay/gmol/pay";

		// Unlike most paths here, the four MyCard paths end with a slash.
		sMycardGetOrderIdUrl = SiteConfig.sApiSite+"pay/mycard520/ingame_get_order_id/";
		sMycardIngamePayUrl = SiteConfig.sApiSite+"pay/mycard520/ingame_pay/";
		sMycardBillingPayUrl = SiteConfig.sApiSite+"pay/mycard520/billing_get_pay_url/";
		sMycardKoudianPayUrl = SiteConfig.sApiSite+"pay/mycard520/kou_dian_get_pay_url/";

		sPagsmilePayUrl = SiteConfig.sApiSite+"pay/center/pay";
		sCodapayPayUrl = SiteConfig.sApiSite+"pay/center/pay";
		sAdyenPayUrl = SiteConfig.sApiSite+"pay/center/pay";
		sEbanxPayUrl = SiteConfig.sApiSite+"pay/center/pay";
		sBreezePayUrl = SiteConfig.sApiSite+"pay/center/pay";
		sBreezeGooglePayUrl = SiteConfig.sApiSite+"pay/center/pay";

		sPaypalPayUrl = SiteConfig.sApiSite+"pay/paypal/pay";
		sE2pPayUrl = SiteConfig.sApiSite+"pay/easy2pay/new_pay";
		sUpayPayUrl = SiteConfig.sApiSite+"pay/upay/sdk_card_pay";
		sTravelletPayUrl = SiteConfig.sApiSite+"pay/travellet/sdk_pay";
		sFuntapPayUrl = SiteConfig.sApiSite+"pay/funtap/sdk_pay";
		sPlatformCoinPayUrl = SiteConfig.sApiSite+"pay/platmoney/pay_to_game";
		sSsjjCardPayUrl = SiteConfig.sApiSite+"pay/card4399/sdk_card4399";
		sXsollaPayUrl = SiteConfig.sApiSite+"pay/xsollapay/sdk_pay";

		// The Airwallex card and Google Pay fields also share one address, in the same way as the
		// center-pay group.
		sAirwallexPayUrl = SiteConfig.sApiSite+"pay/airwallexpay/show";
		sAirwallexGooglePayUrl = SiteConfig.sApiSite+"pay/airwallexpay/show";
		sPayermaxPayUrl = SiteConfig.sApiSite+"pay/center/pay";
		sNaverPayUrl = SiteConfig.sApiSite+"pay/naverpay/sdk_pay";
		sNaverPayBackUrl = SiteConfig.sApiSite+"pay/naverpay/payback";
		sAliPayUrl = SiteConfig.sApiSite+"pay/alipay/sdk_pay";
		sWelcomePayUrl = SiteConfig.sApiSite+"pay/welcomepay/sdk_pay";
		sWelcomePayBackUrl = SiteConfig.sApiSite+"pay/welcomepay/payback";
		sCheckOrderUrl = SiteConfig.sApiSite+"pay/util/sdk_check_order";
		sCatappultOrderUrl = SiteConfig.sApiSite+"pay/catappult/sdk_order_success";
		sRuStoreOrderUrl = SiteConfig.sApiSite+"pay/rustore/sdk_order_success";

		sAmountToGoldUrl = SiteConfig.sApiSite+"pay/util/amount_to_gold";
		sCurrencyExchangeUrl = SiteConfig.sApiSite+"pay/util/currency_exchange";

		sConfirmProductCouponUrl = SiteConfig.sApiSite+"pay/coupons/confirm_product";
		sPrePaidInfoUrl = SiteConfig.sApiSite+"pay/coupons/prepaid_info";
		sGetCouponsListUrl = SiteConfig.sApiSite+"pay/coupons/coupons_list";

		sEMailVerifyUrl = SiteConfig.sApiSite+"user/util/send_verify_code";
		sIsShowGraphicsUrl = SiteConfig.sApiSite+"user/util/graphics_show";
		sGetImageGraphicUrl = SiteConfig.sApiSite+"util/img/new_verify_code";

		sActivityFullBannerStateUrl = SiteConfig.sApiSite+"event/getNewsStatus";
		sActivityFullBannerUrl = SiteConfig.sApiSite+"event/full_banner";

		sExitUiUrl = SiteConfig.sApiSite+"sdk/game/exit_ui";

		sShowCaptchaUrl = SiteConfig.sApiSite+"captcha/show/index";
		sRbiEccUrl = SiteConfig.sApiSite+"pay/util/rbi_ecc";
		sAppCheckUrl = SiteConfig.sApiSite+"pay/util/apckiehcaso";

		sRealNameVerifiedCheckUrl = SiteConfig.sApiSite+"user/realnamesys/verified_check";
		sRealNameTravelletSmsCodeUrl = SiteConfig.sApiSite+"user/realnamesys/travellet_smscode";
		sRealNameTravelletVerifyUrl = SiteConfig.sApiSite+"user/realnamesys/travellet_verify";

		sPushTokenUrl = SiteConfig.sApiSite+"sdk/push/push_token";

		sProtocolUrl = SiteConfig.sMobileSite+"user/aggreement";

		// Both conditions must hold. Because && short-circuits, Region.isVietnamArea is only
		// consulted when the local examine-mode flag is true.
		if (WelvarenLocalConfig.sIsOpenExamineMode && Region.isVietnamArea()) {
			//Vietnam special url
			sUserAgreementUrl = "https://privacy.publisher.example/terms/";
			sUserPrivacyUrl = "https://privacy.publisher.example/privacy/";
		} else {
			// Outside that case both agreement fields become empty strings, not null, so readers
			// get a non-null value either way.
			sUserAgreementUrl = "";
			sUserPrivacyUrl = "";
		}

		sUploadImgUrl = SiteConfig.sMobileSite+"sdk/game/upload_img";

		sCustomServiceUrl = SiteConfig.sMobileSite+"help/question";
		sCustomerServiceInfo = SiteConfig.sApiSite+"user/util/service_info";

		//获取游戏信息
		sGetHFGameInfoUrl = SiteConfig.sApiSite+"/sdk/hg/game_conf";

		//获取翻译接口
		sGoogleTranslateUrl = SiteConfig.sApiSite+"util/translation/googleTranslate";
		// The two Microsoft translation calls and the APM and data report calls go to the Psgw
		// site, while Google translation stays on the API site.
		sMsTranslateUrl = SiteConfig.sPsgwSite+"translates/translate/msTranslate";
		sMsTranslateBatchUrl = SiteConfig.sPsgwSite+"translates/translate/msTranslateBatch";

		//上报性能数据
		sApmUrl = SiteConfig.sPsgwSite+"apiapm/api/apm/YOUR_APM_APP_ID";

		//跳转到会员中心
		sWebPUserCenterUrl = SiteConfig.sWebVipCenterSite+"userCenter";

		//数据分析上报
		sDcsReportUrl = SiteConfig.sPsgwSite+"dcs/service/sdk/api.php";

	}

	/**
	 * Entry point for filling the endpoint fields. The reflective step must come after setUrl, so
	 * the loaded class's constructor sees the fields already set. Any values that constructor
	 * writes to these fields would then replace the defaults, not be overwritten by them.
	 */
	public static void init(){
		try {
			// Runs first and inside the try, so if anything thrown here, the reflective step is
			// skipped and only the log call runs.
			setUrl();
			// The class is found by its full name at runtime, so no compile-time link to it
			// exists. If it is absent, forName throws ClassNotFoundException, which the catch
			// below takes, and the fields assigned by setUrl remain in place.
			Class<?> newInstanceClass = Class.forName("com.welvaren.plugin.base.init.net.WelvarenPlatUrlConfig");
			// getConstructor only finds a public no-argument constructor. A missing one throws
			// NoSuchMethodException, handled by the same catch.
			Constructor<?> constructor = newInstanceClass.getConstructor();
			// The new instance is not stored, so this call matters only for what the constructor
			// and class loading do. Exceptions thrown inside the constructor arrive wrapped in
			// InvocationTargetException.
			constructor.newInstance();
		}catch (Exception e){
			// Every checked and runtime exception ends here and init returns normally, so callers
			// cannot tell whether the reflective step ran. Errors such as NoClassDefFoundError are
			// not subclasses of Exception and still propagate.
			Ut.logBaseException(e);
		}

	}
}
