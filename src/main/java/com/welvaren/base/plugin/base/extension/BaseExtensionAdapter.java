/*
 * Exposes the SDK's extension features to the game through one adapter. Most methods forward their
 * arguments and the caller's SsjjHaiWaiListener unchanged to a feature singleton or static
 * manager, such as translation, image picking, sharing, customer service, real-name checks, web
 * views, ads, error reports and payment. The class holds no instance state beyond the log tag. A
 * few methods add their own logic: selectLanguage clears caches after a successful switch,
 * joinVKGroup maps VK result codes, and openBBS checks and extends its URL before opening the web
 * view. onActivityResult is the only route by which activity results reach ImagePicker from this
 * class.
 */
package com.welvaren.base.plugin.base.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkParams;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.customerservice.CustomerServiceCenter;
import com.welvaren.base.plugin.base.extension.data.SdkInfoManager;
import com.welvaren.base.plugin.base.extension.hf.HFGameCenter;
import com.welvaren.base.plugin.base.extension.image.ImagePicker;
import com.welvaren.base.plugin.base.extension.invoke.InvokeManager;
import com.welvaren.base.plugin.base.extension.payment.PaymentExtensionManager;
import com.welvaren.base.plugin.base.extension.permission.PermissionRequest;
import com.welvaren.base.plugin.base.extension.priase.PraiseManager;
import com.welvaren.base.plugin.base.extension.priase.rating.GooglePraiseHandler;
import com.welvaren.base.plugin.base.extension.realname.RealNameManager2;
import com.welvaren.base.plugin.base.extension.social.ShareAndLike;
import com.welvaren.base.plugin.base.extension.translate.TranslateCenter;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.third.HaiWaiAdapter;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.ironsource.IronsourceEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.client.model.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * 具体功能adapter
 */
public class BaseExtensionAdapter {

	/**
	 * Log tag used by every Ut logging call in this class.
	 */
	private static final String TAG = "BaseExtensionAdapter";

	/**
	 * 选择语言
	 */
	public boolean selectLanguage(String string) {
		// BaseLanguageUtils reports whether the switch took effect; only on success are the login
		// view and resource cache cleared, so a rejected language leaves the current cached UI in
		// place.
		boolean result = BaseLanguageUtils.selectLanguage(string);
		if (result) {
			SdkManager.getInstance().clearLoginView();
			BaseResourceUtils.clearCache();
		}
		// The third-party SDK factory is told the new language whatever the base result was, and
		// its callback ignores the outcome, so the returned boolean reflects only the base SDK's
		// switch.
		FNThirdSdkFactory.getInstance().selectLanguage(string, new FNThirdSdkCallback() {

			@Override
			public void onCallback(int i, String s, FNThirdSdkParams fnThirdSdkParams) {
			}

		});
		return result;
	}

	/**
	 * 获取sdk相关的data
	 * @param context
	 * @param callback
	 */
	public void getWelvarenData(Context context, SsjjHaiWaiListener callback) {
		// Device ids arrive asynchronously through the callback; nothing is returned here.
		SdkInfoManager.getInstance().loadDeviceIds(context, callback);
	}
	
	public void getSdkData(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		// The params object is passed unchanged to SdkInfoManager, which answers through the
		// callback.
		SdkInfoManager.getInstance().getSdkInfo(context, params, callback);
	}
	
	public void getFireBaseData(Context context, SsjjHaiWaiListener callback) {
		// HaiWaiAdapter wraps the listener so the Google entry can report through its own
		// callback type.
		GoogleEntry.getInstance().getFirebaseData(HaiWaiAdapter.toHaiWaiCallback(callback));
	}
	
	/**
	 * 权限校验
	 * @param context
	 */
	public void checkPermissions(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		// The permission outcome reaches the caller only through the callback, not as a return
		// value.
		PermissionRequest.requestPermissions(context, params, callback);
	}

	/**
	 * 翻译
	 * @param context
	 * @param params
	 * @param callback
	 */
	public void translateContent(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		// The translate overloads differ only in how the request is given: a params object, plain
		// text, or text with explicit source and target languages; all use the same
		// TranslateCenter singleton.
		TranslateCenter.getInstance().translate(context, params, callback);
	}

	/**
	 * 翻译
	 * @param context
	 * @param text
	 */
	public void translateContent(Context context, String text, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().translate(context, text, callback);
	}

	/**
	 * 翻译
	 * @param context
	 * @param text
	 * @param from
	 * @param to
	 * @param callback
	 */
	public void translateContent(final Context context, final String text, final String from, final String to, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().translate(context, text, from, to, callback);
	}

	/**
	 * 翻译 批量
	 * @param context
	 * @param params
	 * @param callback
	 */
    public void translateBatch(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		// The batch overloads mirror the single translate overloads, routed to batchTranslate
		// instead.
		TranslateCenter.getInstance().batchTranslate(context, params, callback);
    }

	/**
	 * 翻译 批量
     * @param context
     * @param text
     * @param callback
     */
    public void translateBatch(Context context, String text, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().batchTranslate(context, text, callback);
    }

	/**
	 * 翻译 批量
     * @param context
     * @param text
     * @param from
     * @param to
     * @param callback
     */
    public void translateBatch(Context context, String text, String from, String to, SsjjHaiWaiListener callback) {
		TranslateCenter.getInstance().batchTranslate(context, text, from, to, callback);
    }

    /**
     * 显示应用评分弹窗
     * @param context
     * @param callback
     */
    public void storePraiseGuide(Context context, SsjjHaiWaiListener callback) {
		// Passes null params, so this form behaves like the params overload below called with no
		// params.
		PraiseManager.showPraise(context, null, callback);
    }

    /**
     * 显示应用评分弹窗
     * @param context
     * @param callback
     */
    public void storePraiseGuide(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		PraiseManager.showPraise(context, params, callback);
    }

	/**
	 * 直接请求应用评分
	 * @param context
	 */
	public void storePraise(Context context, SsjjHaiWaiListener callback) {
		// Skips the guide dialog and asks the Google review handler for the review directly.
		GooglePraiseHandler.requestReview(context, callback);
	}

	/**
	 * 调用摄像头
	 * @param activity
	 * @param name
	 */
	public void pickImageFromCamera(Activity activity, String name, SsjjHaiWaiListener callback) {
		// The short camera overload passes null params to captureImage.
		ImagePicker.getInstance().captureImage(activity, name, null, callback);
	}

	/**
	 * 调用摄像头
	 * @param activity
	 * @param name
	 * @param params
	 */
	public void pickImageFromCamera(Activity activity, String name, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		ImagePicker.getInstance().captureImage(activity, name, params, callback);
	}

	/**
	 * 调用手机相册
	 * @param activity
	 */
	public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener callback) {
		// The gallery pick takes only the activity; its result reaches the caller through the
		// callback.
		ImagePicker.getInstance().pickLocalImage(activity, callback);
	}

	/**
	 * 裁剪图片
	 * @param activity
	 * @param oldImagePath
	 * @param newImagePath
	 * @param callback
	 */
	public void pickImageFromCrop(Activity activity, String oldImagePath, String newImagePath, SsjjHaiWaiListener callback) {
		// Null params here; the next overload forwards the caller's params to the same cropImage
		// call.
		ImagePicker.getInstance().cropImage(activity, oldImagePath, newImagePath, null, callback);
	}

	/**
	 * 裁剪图片
	 * @param activity
	 * @param oldImagePath
	 * @param newImagePath
	 * @param callback
	 */
	public void pickImageFromCrop(Activity activity, String oldImagePath, String newImagePath, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		ImagePicker.getInstance().cropImage(activity, oldImagePath, newImagePath, params, callback);
	}

	/**
	 * 上传图片
	 * @param url
	 * @param path
	 * @param params
	 * @param needCompress
	 */
	public void uploadHeadImage(String url, String path, SsjjHaiWaiParams params, boolean needCompress, SsjjHaiWaiListener callback) {
		// needCompress is passed through to uploadImageWithSize; the three-argument overload below
		// uses uploadImage with only url and params.
		ImagePicker.getInstance().uploadImageWithSize(url, path, params, needCompress, callback);
	}

	/**
	 * 上传图片
	 * @param url
	 * @param params
	 */
	public void uploadHeadImage(String url, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		ImagePicker.getInstance().uploadImage(url, params, callback);
	}

	/**
	 * 加载服务器图片
	 * @param activity
	 * @param imageUrl
	 * @param callback
	 */
	public void getHeadImage(final Activity activity, String imageUrl, SsjjHaiWaiListener callback) {
		// The image is fetched from the given URL and delivered through the callback.
		ImagePicker.getInstance().fetchImageFromUrl(activity, imageUrl, callback);
	}

	/**
	 * 点赞弹窗
	 * @param activity
	 * @param reportData
	 * @param shareMessage
	 * @param shareUrl
	 */
	public void showLikeDialog(final Activity activity, SsjjHaiWaiParams reportData, String shareMessage, String shareUrl, SsjjHaiWaiListener callback) {
		Ut.logBaseI(TAG, "点赞弹窗");
		// The int argument picks the dialog mode: 0 here for the like dialog, 1 in showShareDialog
		// below.
		ShareAndLike.showShareDialog(activity, reportData, 0, shareMessage, shareUrl, callback);
	}

	public void showShareDialog(Activity activity, SsjjHaiWaiParams reportData, String shareMessage, String shareUrl, SsjjHaiWaiListener callback) {
		Ut.logBaseI(TAG, "分享弹窗");
		ShareAndLike.showShareDialog(activity, reportData, 1, shareMessage, shareUrl, callback);
	}

	public void shareToFB(Activity activity, SsjjHaiWaiParams reportData, SsjjHaiWaiListener callback) {
		// Facebook and VK sharing each have their own ShareAndLike method and take the report data
		// only.
		ShareAndLike.shareToFacebook(activity, reportData, callback);
	}

	public void shareToVK(Activity activity, SsjjHaiWaiParams reportData, SsjjHaiWaiListener callback) {
		ShareAndLike.shareToVk(activity, reportData, callback);
	}

	/**
	 * 加入VK群
	 * @param activity
	 * @param feedChannelId
	 * @param feedChannelName
	 */
	public void joinVKGroup(final Activity activity, Integer feedChannelId, String feedChannelName, final SsjjHaiWaiListener callback) {
		// With no callback the result could not be delivered, so the join is not attempted and
		// only an error is logged.
		if (callback == null) {
			Ut.logBaseE(TAG, "no callback, join vk group failed");
			return;
		}
		VkEntry.getInstance().joinGroup(activity, feedChannelId, feedChannelName, new ThirdCallback() {
			
			@Override
			public void onCallback(int code, String desc, Params p) {
				// VK code 0 becomes caller code 0; any other code becomes 1 with a fixed message,
				// so VK's own desc and params are not passed on.
				if (code == 0) {
					Ut.logBaseI(TAG, "join vk group successful");
					callback.onCallback(0, "join vk group successful", null);
				} else {
					Ut.logBaseE(TAG, "join vk group failed...");
					callback.onCallback(1, "join vk group failed", null);
				}
			}
		});
	}

	/**
	 * 点赞FB
	 * @param activity
	 * @param likeUrlForGameMaster
	 * @param likeUrlForNotGameMaster
	 */
	public void fbLike(final Activity activity, String likeUrlForGameMaster, String likeUrlForNotGameMaster) {
		// Both URLs are handed on; the choice between them is made in ShareAndLike.
		ShareAndLike.openFacebookPage(activity, likeUrlForGameMaster, likeUrlForNotGameMaster);
	}

	/**
	 * 初始化客服相关
	 * @param context 为上下文环境
	 */
	public void initCustomerService(Context context){
			// Initialization uses the SELF entrance type.
			CustomerServiceCenter.initialize(context, CustomerServiceCenter.EntranceType.SELF);
	}

	/**
	 * 解析客服类型配置
	 * @param context 上下文环境
	 * @param data 客服类型数据
	 */
	public void parseCustomerServiceTypeData(Context context, JSONObject data) {
		// The JSON config is passed unparsed to CustomerServiceCenter.
		CustomerServiceCenter.initConfig(context, data);
	}

	/**
	 * 更新客服语言
	 * @param newLanguage 最新语言
	 */
	public static void updateCustomerServiceLanguage(String newLanguage){
			// Static, so the language can be updated without an adapter instance.
			CustomerServiceCenter.updateLanguage(newLanguage);
	}

	/**
	 * 打开客服界面
	 * @param context 当前activity
	 * @param roleId  为角色ID
	 * @param roleName  为角色名称
	 * @param serverId  为服务器ID
	 */
	public void openCustomerServices(Context context, String roleId, String roleName, String serverId){
			// The four-argument form passes an empty VIP info string to the same call as the
			// five-argument form.
			CustomerServiceCenter.openCustomerService(context, roleId, roleName, serverId, "");
	}
	/**
	 * 打开客服界面
	 * @param context 当前activity
	 * @param roleId  为角色ID
	 * @param roleName  为角色名称
	 * @param serverId  为服务器ID
	 * @param vipinfo	VIPinfo
	 */
	public void openCustomerServices(Context context, String roleId, String roleName, String serverId,String vipinfo){
		CustomerServiceCenter.openCustomerService(context, roleId, roleName, serverId,vipinfo);
	}

	/**
	 * 设置客服状态回调
	 * @param listener 回调接口
	 */
	public void setCustomerServicesStateCallback(SsjjHaiWaiListener listener){
			// The listener is stored by CustomerServiceCenter for later state callbacks, not
			// invoked here.
			CustomerServiceCenter.setListener(listener);
	}

	/**
	 * 客服上报数据
	 * @param mParams 上报数据
	 */
	public void doCustomerServiceCallback(Map<String, String> mParams){
	// The map is handed over as-is.
	CustomerServiceCenter.applyParams(mParams);
	}

	/**
	 * 初始化实名配置
	 * @param data
	 */
	public void initRealNameConfig(JSONObject data) {
		// The real-name config is loaded from JSON before checkRealName can use it.
		RealNameManager2.getInstance().loadConfig(data);
	}

	/**
	 * 打开实名注册界面
	 * @param context
	 */
	public void openRealNameRegisterDialog(Context context) {
		// Despite the name, this delegates to checkRealName, which decides what to show.
		RealNameManager2.getInstance().checkRealName(context);
	}

	/**
	 * 在bbs当前页面打开url
	 * @param context
	 * @param url
	 */
	public void openBBS(Context context, String url, String topTitle) {
		// A null context returns silently; no toast can be shown without one.
		if (context == null) {
			return;
		}

		// An empty URL shows a toast and stops before any web view is opened.
		if (Ut.isStringEmpty(url)) {
			Ut.showLogToast(context, "传入的url为空，请检查传入参数...");
			return;
		}

		// The URL is rebuilt with the common HTTP request info from AppInfo before it is logged
		// and opened, so the logged URL is the one actually loaded.
		url = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true).appendToUrl(url);
		Ut.logBaseI(TAG, "bbs Url:" + url);

		// A null title becomes an empty string before it reaches the web view activity.
		if (topTitle == null) {
			topTitle = "";
		}

		WelvarenWebViewActivity.openWelvarenActivityWebView(context, url, topTitle);
	}

	/**
	 * 在内置webview当前页面打开url
	 * @param context
	 * @param url
	 */
	public void openSdkWebview(Context context, String url, String topTitle) {
		// Delegates with a null callback.
		openSdkWebview(context, url, topTitle, null);
	}

	public void openSdkWebview(Context context, String url, String topTitle, SsjjHaiWaiListener callback) {
		if (context == null) {
			return;
		}

		// Unlike openBBS, this path neither checks the URL for emptiness nor appends the common
		// request info.
		if (topTitle == null) {
			topTitle = "";
		}

		// The empty string and true are fixed arguments of the launcher overload used here.
		WelvarenWebViewActivity.openWelvarenActivityWebView(context, url, topTitle, "", true, callback);
	}

	/**
	 * 打开带有参数的内置网页
	 * @param context
	 * @param params
	 * @param callback
	 */
	public void openSdkWebview(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		if (context == null) {
			return;
		}

		// The params form does no title defaulting; everything comes from the params object.
		WelvarenWebViewActivity.openWelvarenActivityWebView(context, params, callback);
	}

	/**
	 * HF游戏相关
	 */
	public void getHFGameInfo(Context context, SsjjHaiWaiListener callback) {
		// HF game info is loaded asynchronously and returned through the callback.
		HFGameCenter.loadHFGameInfo(context, callback);
	}

	public void showHFGame(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		HFGameCenter.openGame(context, params, callback);
	}

	/**
	 * 展示激励视频
	 * @param adId
	 * @param userId
	 * @param callback
	 */
	public void showRewardedVideoAd(final String adId, final String userId, final SsjjHaiWaiListener callback) {
		// The listener is wrapped with HaiWaiAdapter so IronSource results reach the caller
		// as SsjjHaiWaiListener callbacks.
		IronsourceEntry.getInstance().showRewardedVideoAd(adId, userId, HaiWaiAdapter.toHaiWaiCallback(callback));
	}

	public boolean isRewardedVideoAdAvailable() {
		// Reports IronSource's current availability, so callers can check before calling
		// showRewardedVideoAd.
		return IronsourceEntry.getInstance().isRewardedVideoAvailable();
	}

	/**
	 * 上报异常
	 * @param errorCode
	 * @param errorMessage
	 */
	public void reportError(int errorCode, String errorMessage) {
		// The three reportError overloads differ in detail: code and message, plus the HTTP
		// request, or a stage and sub-stage pair instead of a code.
		ReportManager.getInstance().reportError(errorCode, errorMessage);
	}

	public void reportError(int errorCode, String errorMessage, HttpRequest request) {
		ReportManager.getInstance().reportError(errorCode, errorMessage, request);
	}
	
	public void reportError(int stage, int subStage, String errorMessage, HttpRequest request) {
		ReportManager.getInstance().reportError(stage, subStage, errorMessage, request);
	}

	/**
	 * Static; returns the current language from BaseLanguageUtils typed as Object.
	 */
	public static Object postLanguage() {
		return BaseLanguageUtils.getLanguage();
	}

	/**
	 * 自定义扩展调用
	 * @param context
	 * @param type
	 * @param params
	 */
	public boolean invoke(Context context, String type, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		// The boolean from InvokeManager is returned unchanged for the given type string.
		return InvokeManager.invoke(context, type, params, callback);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result passed here goes to ImagePicker, whatever the request code.
		ImagePicker.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	public void getPurchaseCurrencyCode(Context context, String currencyCode, SsjjHaiWaiListener callback) {
		// Payment helpers forward to PaymentExtensionManager.
		PaymentExtensionManager.getPurchaseCurrencyCode(context, currencyCode, callback);
	}

	public void getCzkgInfo(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		PaymentExtensionManager.getCzkgInfo(context, params, callback);
	}

	/**
	 * Static, unlike the other payment methods, so it can be called without an adapter instance.
	 */
	public static void openCzWebsite(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener callback) {
		PaymentExtensionManager.openCzWebsite(context, params, callback);
	}

}
