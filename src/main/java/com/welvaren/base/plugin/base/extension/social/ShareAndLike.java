/*
 * Shows a Facebook like/share and VK join/share dialog, and grants a share reward at most once per
 * calendar day for each platform and role. showShareDialog picks a share config, then
 * requestServerTime asks the server for the last share times and its clock. If that fails or
 * cannot be parsed, checkLocalShareTime uses times stored on the device and the device clock.
 * openShareDialog then shows the dialog. A successful share reaches grantShareReward, which
 * compares the times with isNewDay, reports to the server, stores the new time and calls the saved
 * listener. Every piece of state is static (dialog, in-flight flag, role, server, listener,
 * activity), so the class holds just one share flow at a time.
 */
package com.welvaren.base.plugin.base.extension.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.share.ShareConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.WebPayDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.params.StringQuad;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

/**分享与点赞**/
public class ShareAndLike {
	
	//点赞与分享对话框
	private static FacebookLikeShareDialog dialog = null;
	// 是否正在向服务器获取时间
	private static boolean requesting = false;
	// 用户角色ID		
	private static String roleId = null;
	// 用户区服ID
	private static String serverId = null;
	// 回调客户端监听器
	private static SsjjHaiWaiListener callback = null;
	/**
	 * Read by grantShareReward as the Context for saving the share time. Both showShareDialog and
	 * openShareDialog overwrite it.
	 */
	private static Activity activity = null;
	
	//默认分享配置
	private static ShareConfig defaultShareInfo;
	
	/**
	 * Only dismisses and drops the dialog; the role, server, listener and activity fields stay
	 * set.
	 */
	static void release() {
		dismissDialog();
	}
	
	/**初始化分享与点赞**/
	public static void init() {
		// Used whenever a caller passes null params. Before init runs it is null.
		defaultShareInfo = ShareConfig.fromLocalConfig();
	}
	
	/**显示分享&点赞的界面**/
	public static void showShareDialog(Activity act, SsjjHaiWaiParams params, int shareType, String roleId, String serverId, SsjjHaiWaiListener listener) {
		activity = act;
		
		ShareConfig shareInfo = null;
		if(params == null) {
			shareInfo = defaultShareInfo;
		}
		else {
			shareInfo = ShareConfig.fromParams(params);
		}
		
		// While a dialog is showing, the call returns without telling the listener, and the role
		// and server ids stay unchanged.
		if (dialog != null && dialog.isShowing()) {
			Ut.logBaseI("ShareAndLike", "分享窗口正在显示...");
			return ;
		}

		// These must be set before the request, because both the server request and the local
		// storage key read them.
		ShareAndLike.roleId = roleId;
		ShareAndLike.serverId = serverId;
		requestShareStatus(act, shareInfo, shareType, listener);
	}

	
	private static void requestShareStatus(final Activity act, final ShareConfig shareInfo, final int shareType, final SsjjHaiWaiListener listener) {
		// requestServerTime sets this flag and both HTTP callbacks clear it. A second call while
		// one is in flight is dropped without calling the listener.
		if (requesting) {
			return;
		}
		
		requestServerTime(new HttpCallback() {
			
			@Override
			public void onSuccess(HttpResponse2 response) {
				Ut.logBaseI("ShareAndLike", "获取后台数据成功:" + response.getMessage());
				
				// parse returns null for a non-zero code or a malformed body, so the local
				// fallback covers both cases.
				ShareTime tmp = new ShareTime().parse(response.getMessage());
				if (tmp != null) {
					openShareDialog(act, shareInfo, shareType, tmp, listener);
				} else {
					Ut.logBaseE("ShareAndLike", "服务器下发信息解析错误...");
					checkLocalShareTime(act, shareInfo, shareType, listener);
				}
				
				requesting = false;
			}
			
			@Override
			public void onFailure(HttpErrorException e) {
				Ut.logBaseE("ShareAndLike", "获取后台分享时间失败，使用本地时间,msg:" + e.getMessage());
				checkLocalShareTime(act, shareInfo, shareType, listener);
				
				requesting = false;
			}
		});
	}
	
	/**FB分享**/
	public static void shareToFacebook(final Activity activity, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener){
		
		ShareConfig cfg = null;
		if(params == null) {
			cfg = defaultShareInfo;
		}
		else {
			cfg = ShareConfig.fromParams(params);
		}
		
		// The listener is called without a null check, so callers must pass one. This direct share
		// skips the daily reward logic.
		ThirdCallback cb = new ThirdCallback() {
			
			@Override
			public void onCallback(int code, String msg, Params params) {
				if(code == 0) {
					Ut.logBaseI("ShareAndLike", "FB分享成功");
					
					listener.onCallback(0, "facebook share successful", null);
				}
				else {
					Ut.logBaseE("ShareAndLike", "FB分享失败...");
					listener.onCallback(1, "facebook share failed", null);
				}
			}
		};
		
		sendFacebookShare(activity, cfg, cb);
	}
	/**发送FB分享**/
	public static void sendFacebookShare(Activity activity, ShareConfig shareInfo, ThirdCallback callback) {
		
		// Facebook uses only the third (image URL) and fourth (link) slots; first and second stay
		// unset.
		StringQuad data = new StringQuad();
		data.third = shareInfo.fbShareImageUrl;
		data.fourth = shareInfo.fbShareLink;			
		FacebookEntry.getInstance().shareToFB(activity, data, callback);
	}
	
	/**VK 加群**/
	private static void joinVkGroup(Activity activity, Integer groupId, String groupLink, ThirdCallback callback) {
		VkEntry.getInstance().joinGroup(activity, groupId, groupLink, null);
	}
	
	/**VK分享**/
	public static void shareToVk(final Activity activity, SsjjHaiWaiParams params, final SsjjHaiWaiListener listener) {

		ShareConfig cfg = null;
		if(params == null) {
			cfg = defaultShareInfo;
		}
		else {
			cfg = ShareConfig.fromParams(params);
		}
		
		ThirdCallback cb = new ThirdCallback() {

			@Override
			public void onCallback(int code, String msg, Params params) {
				if(code == 0) {
					Ut.logBaseI("ShareAndLike", "VK分享成功");

					listener.onCallback(0, "vk share successful", null);
				}
				else {
					Ut.logBaseE("ShareAndLike", "VK分享失败...");
					listener.onCallback(1, "vk share failed", null);
				}
			}
		};
		
		sendVkShare(activity, cfg, cb);
	}
	/**发送vk分享*/
	public static void sendVkShare(Activity activity, ShareConfig config, final ThirdCallback callback) {
		// Slots map in order to title, description, image URL and link.
		StringQuad data = new StringQuad();
		data.first = config.vkShareTitle;
		data.second = config.vkShareDescription;
		data.third = config.vkShareImageUrl;
		data.fourth = config.vkShareLink;
		VkEntry.getInstance().shareToVK(activity, data, new ThirdCallback() {
			
			@Override
			public void onCallback(int code, String message, Params params) {
				// Errors pass on VK's own message. A null callback is allowed here.
				if (code == 0) {
					if (callback != null) {
						callback.onCallback(0, "vk share successful", null);
					}
				} else {
					if (callback != null) {
						callback.onCallback(1, message, null);
					}
				}
			}
		});
	}
	
	/**FB点赞**/
	public static void openFacebookPage(Activity activity, String pageId, String pageUrl) {
		try {
			// Tries the Facebook app's page scheme. If no app handles it, startActivity throws and
			// the catch opens pageUrl in the in-app web dialog.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+ pageId));   
			activity.startActivity(intent);   
		} catch (Exception e) {

			WebPayDialog dialog = new WebPayDialog(activity, pageUrl, null);
			dialog.show3(BaseLanguageUtils.getValue("Facebook點讚"));
		}
	}

	private static void requestServerTime(HttpCallback callback) {
		RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");
		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(ApiEndpoints.sSocialStatusUrl)
				.addHeaders(params.getHeaders()).addParams(params.getParams())
				.addParam("server_id", serverId).addParam("role_id", roleId)
				.addParam("oauth_token", SdkManager.getInstance().getUserInfo().access_token)
				.build();

		// Set only once the request is built and about to be dispatched.
		requesting = true;
		HttpHelper.createDefault().executeAsync(request, callback);
	}

	private static void checkLocalShareTime(Activity act, ShareConfig shareInfo, int shareType, SsjjHaiWaiListener listener) {
		Ut.logBaseI("ShareAndLike", "根据本地时间判断是否启用FB分享...");
		
		// Values are stored as strings of seconds. A missing entry becomes 0, so a role that never
		// shared gets a reward on its first share. A stored value that is not numeric makes
		// Long.parseLong throw.
		String fb_shared = getLastShareTime(act,"fb_shared");
		String vk_shared = getLastShareTime(act,"vk_shared");
		
		ShareTime tmp = new ShareTime();
		tmp.fbShareTime = fb_shared != null ? Long.parseLong(fb_shared) : 0;
		tmp.vkShareTime = vk_shared != null ? Long.parseLong(vk_shared) : 0;
		// Device clock in seconds, to match the server's units.
		tmp.serverTime = System.currentTimeMillis() / 1000;
		
		openShareDialog(act, shareInfo, shareType, tmp, listener);
	}

	private static void openShareDialog(final Activity act,final ShareConfig shareInfo, final int shareType, ShareTime shareTime, SsjjHaiWaiListener listener) {
		
		// Overwrites the static listener. The share callbacks read it later, so only the most
		// recent caller receives results.
		callback = listener;
		activity = act;
		
		dialog = new FacebookLikeShareDialog(act, shareInfo, shareType);
		dialog.setLikeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shareInfo != null){
					openFacebookPage(act, shareInfo.fbPageId, shareInfo.fbLikeUrl);
					// The like button opens the page and closes the dialog but never calls the
					// listener. The VK join button leaves the dialog open.
					release();
				}
			}
		});

		dialog.setVkJoinClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(shareInfo != null){

					joinVkGroup(act, shareInfo.vkJoinGroupId, shareInfo.vkJoinGroupLink, null);
				}
			}
		});
		
		// Both callbacks share the same ShareTime snapshot taken when the dialog opened.
		dialog.setVkShareCallback(new VkShareCallback(shareTime));
		dialog.setFbShareCallback(new FbShareCallback(shareTime));
		if(!(dialog.isShowing())){
			dialog.show();
		}else {
			Ut.logBaseI("mDialog正在显示");
		}
	}
	
	private static void grantShareReward(String shareType, ShareTime shareTime) {
		// The time saved locally always comes from the device clock, even when the check used the
		// server's time.
		String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
		// With a null ShareTime nothing happens: no callback, and the dialog stays open.
		if (shareTime != null) {
			boolean isCanReward = false;
			// The type string picks which last time to compare. Any other type leaves isCanReward
			// false.
			if ("vk_shared".equals(shareType)) {
				isCanReward = isNewDay(shareTime.serverTime, shareTime.vkShareTime);
			}
			if ("fb_shared".equals(shareType)) {
				isCanReward = isNewDay(shareTime.serverTime, shareTime.fbShareTime);	
			}
			Ut.logBaseI("ShareAndLike", "shareType:" + shareType + "，isCanReward:" + isCanReward);
			if (isCanReward) {
				reportShareStatus(shareType);
				saveShareTime(activity, shareType, currentTime);
				SsjjHaiWaiParams cbParams  = new SsjjHaiWaiParams();
				cbParams.add("type_shared", shareType);
				callback.onCallback(0, "分享成功...", cbParams);
			} else {
				SsjjHaiWaiParams cbParams  = new SsjjHaiWaiParams();
				cbParams.add("type_shared", shareType);
				// msg "1" marks "shared, but already rewarded today", while the share-failure
				// callbacks send "0".
				cbParams.add("msg", "1");
				callback.onCallback(1, BaseLanguageUtils.getValue("分享成功，但今天已領取獎勵，請明天再來"), cbParams);
			}
			ShareAndLike.release();
		}
	}

	/**
	 * Sends the shareType as a parameter with value "true". The response is only logged, so the
	 * reward granted on the device does not depend on it.
	 */
	private static void reportShareStatus(String shareType) {
		
		RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");
		HttpRequest request = new HttpRequest.RequestBuilder().setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(ApiEndpoints.sUpdateSocialStatusUrl)
				.addHeaders(params.getHeaders()).addParams(params.getParams())
				.addParam("server_id", serverId).addParam(shareType, "true")
				.addParam("role_id", roleId)
				.addParam("oauth_token", SdkManager.getInstance().getUserInfo().access_token)
				.build();
		
		HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse2 response) {
				try {
					JSONObject jobj = new JSONObject(response.getMessage());
					// optInt gives 0 when "code" is missing, so a body without a code is logged as
					// success.
					int code = jobj.optInt("code");
					if (code == 0) {
						Ut.logBaseI("ShareAndLike", "发送FB分享时间成功...");
					} else {
						Ut.logBaseI("ShareAndLike", "发送FB分享时间失败...,cdoe:" + code);
					}
				} catch (JSONException e) {
					Ut.logBaseException(e);
					Ut.logBaseE("ShareAndLike", "发送FB分享时间失败..." + e.getMessage());
				}
			}
			
			@Override
			public void onFailure(HttpErrorException e) {
				Ut.logBaseE("ShareAndLike", "发送FB分享时间失败...,msg:" + e.getMessage());
				
			}
		});					
	}
		
	//关闭分享对话框
	private static void dismissDialog() {
		Ut.logBaseI("ShareAndLike", "释放FB点赞分享弹窗...");
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showShareDialog check sees no
		// dialog.
		dialog = null;
	}
	
	//返回上次分享或点赞的时间
	private static String getLastShareTime(Context context,String type) {
			// Returns null when no time has been stored for this key.
			return Ut.getStringParam(context, "time_record_third_share", buildShareKey(type), null);
	}
	
	private static void saveShareTime(Context context, String type, String time) {

		if (time != null) {
			
			Ut.setStringParam(context, "time_record_third_share",buildShareKey(type), time);
		}
	}
	
	private static String buildShareKey(String type) {
		// No separator sits between the type and the client id. For example, type "fb_shared",
		// client id "7", server "s1" and role "r9" give "fb_shared7_s1_r9". A null server or role
		// id becomes "null" in the key.
		return type + AppInfo.getInstance().getClientId() + "_" + serverId + "_" + roleId;
	}
	
	/*
	 * 分享点赞同步数据实体，其中serverTime用在必须用后台时间的情况
	 */
	public static class ShareTime {
		/**
		 * All three times are in seconds, matching the values written by checkLocalShareTime.
		 */
		public long fbShareTime;
		public long vkShareTime;
		public long serverTime;
		
		public ShareTime parse(String result) {
			
			// A missing key or non-numeric value throws and is caught, so the method returns null,
			// though fields set before the throw keep their new values.
			if (result != null) {
				
				try {
					
					JSONObject obj = new JSONObject(result);
					
					if (obj.getInt("code") == 0) {
						JSONObject resultObj = obj.getJSONObject("result");
						fbShareTime = resultObj.getString("fb_share") != null ?
								Long.valueOf(resultObj.getString("fb_share")) : 0;
						vkShareTime = resultObj.getString("vk_share") != null ?
								Long.valueOf(resultObj.getString("vk_share")) : 0;
						serverTime = resultObj.getInt("time");
						Ut.logBaseI("ShareAndLike", "fbShareTime:" + fbShareTime);
						Ut.logBaseI("ShareAndLike", "vkShareTime:" + vkShareTime);
						Ut.logBaseI("ShareAndLike", "serverCurrentTime:" + serverTime);
						return this;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
	}

	/**
	 * 根据时间戳，判断当前是不是新的一天
	 * 
	 * @param currentTimeLong 当前时间戳
	 * @param oldTimeLong 上次时间戳
	 * @return 是否为新的一天
	 */
	public static boolean isNewDay(long currentTimeLong, long oldTimeLong) {
		int[] currDate = Ut.getDateArrFromTimestamp(currentTimeLong);
		int[] oldDate = Ut.getDateArrFromTimestamp(oldTimeLong);

		// If either date array comes back empty, the answer is "not a new day".
		if (currDate.length == 0 || oldDate.length == 0) {
			return false;
		}

		// A stored time later than the current time, such as a device clock set backwards, never
		// counts as a new day.
		if (currentTimeLong < oldTimeLong) {
			return false;
		}

		// A new day is any difference in the first three date entries; the time of day is ignored.
		if (currDate[0] != oldDate[0] || currDate[1] != oldDate[1] || currDate[2] != oldDate[2]) {
			return true;
		}

		return false;
	}
	/**
	 * Holds the ShareTime snapshot for the reward check. On failure it reports code 1 with msg "0"
	 * to the static listener and closes the dialog.
	 */
	private static class FbShareCallback implements ThirdCallback {

		private ShareTime shareTime;

		FbShareCallback(ShareTime time) {
			shareTime = time;
		}

		@Override
		public void onCallback(int code, String msg, Params params) {
			if (code == 0) {
				Ut.logBaseI("ShareAndLike", "FB分享成功");
				grantShareReward("fb_shared", shareTime);
			} else {
				Ut.logBaseE("ShareAndLike", "FB分享失败...");
				
				SsjjHaiWaiParams cbParams  = new SsjjHaiWaiParams();
				cbParams.add("type_shared", "fb_shared");
				cbParams.add("msg", "0");
				callback.onCallback(1, "FB分享失敗", cbParams);
				
				ShareAndLike.release();
			}
		}
	}

	/**
	 * Same flow as FbShareCallback, with "vk_shared" as the type.
	 */
	private static class VkShareCallback implements ThirdCallback {

		private ShareTime shareTime;

		VkShareCallback(ShareTime ShareTime) {
			shareTime = ShareTime;
		}

		@Override
		public void onCallback(int code, String msg, Params params) {
			if (code == 0) {
				Ut.logBaseI("ShareAndLike", "VK分享成功");
				grantShareReward("vk_shared", shareTime);
			} else {
				Ut.logBaseE("ShareAndLike", "Vk分享失败...");

				SsjjHaiWaiParams cbParams  = new SsjjHaiWaiParams();
				cbParams.add("type_shared", "vk_shared");
				cbParams.add("msg", "0");
				callback.onCallback(1, "Vk分享失敗", cbParams);
				
				ShareAndLike.release();
			}
		}
	}
}
