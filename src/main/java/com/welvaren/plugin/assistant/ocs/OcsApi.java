/*
 * Static helpers that send chat-service requests: one uploads an image file for a session, the
 * other submits a rating for a session. Each request is signed with the MD5 of the session id, a
 * timestamp in seconds and the app key, with the mark inserted before the key for ratings. Both
 * send a multipart POST through HttpHelper2 with the Context stored by setContext and return the
 * raw response text. setContext has to run first, because that stored Context is what every post
 * receives. Failures reach the caller as NetworkException.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;

import com.welvaren.plugin.assistant.sdk.assistant.ApiClient;
import com.welvaren.plugin.assistant.sdk.common.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.Md5Util;
import com.welvaren.plugin.assistant.sdk.common.NetworkException;

import java.io.File;
import java.util.HashMap;

public class OcsApi {

	private static final String TAG = ApiClient.class.getSimpleName();
	/**
	 * Shared by all calls; whatever setContext last stored is passed to every post.
	 */
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static String uploadImage(String sessionId, String fromPath, String appKey) throws NetworkException {
		File file = null;
		try {
			Logger.log(TAG, "upload, from " + fromPath);
			file = new File(fromPath);
			if (!file.exists()) {
				Logger.log(TAG, "upload, not found " + fromPath);
				// A missing source file returns null without sending anything, so callers must
				// handle null apart from an exception.
				return null;
			}

			HashMap<String, File> map = new HashMap<String, File>();
			map.put("image_name", file);

			// Milliseconds are divided by 1000 with integer division, for example 12345678 ms
			// becomes "12345"; the same string goes into both the signature and the ts parameter.
			String ts = "" + System.currentTimeMillis() / 1000;
			// The parts are joined with no separators, so the server must hash the exact same
			// concatenation in the same order.
			String sign = Md5Util.md5(sessionId + ts + appKey);
			// 参数
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("session_id", sessionId);
			param.put("ts", ts);
			param.put("sign", sign);
			String url = "https://sdk-host.example/api/work/upload/";
			return HttpHelper2.httpPostMultipart(context, url, param, map);
		} catch (Exception e) {
			Logger.log(TAG, "sessionId = " + sessionId);
			Logger.log(TAG, "" + e);
			e.printStackTrace();
			if (e instanceof NetworkException) {
				throw (NetworkException) e;
			}
			throw NetworkException.fromException(e);
		}
	}

	public static String submitRating(String sessionId, int mark, String appKey) throws NetworkException {
		String ts = "" + System.currentTimeMillis() / 1000;
		// The mark becomes its decimal text, for example 4 becomes "4"; the same string feeds both
		// the signature and the mark parameter, so the two always agree.
		String markStr = new String("" + mark);

		// sign = md5(session_id+ts+mark+appKey)
		String sign = Md5Util.md5(sessionId + ts + markStr + appKey);
		// 参数
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("session_id", sessionId);
		param.put("mark", markStr);
		param.put("ts", ts);
		param.put("sign", sign);
		Logger.log(TAG, sessionId + ", " + markStr + ", " + ts);
		String url = "" + ApiClient.sessionMarkUrl;
		try {
			// No file map is passed, so this request carries only the signed parameters.
			return HttpHelper2.httpPostMultipart(context, url, param, null);
		} catch (NetworkException e) {
			Logger.log(TAG, "" + e);
			e.printStackTrace();
			if (e instanceof NetworkException) {
				throw (NetworkException) e;
			}
			throw NetworkException.fromException(e);
		}
	}
}
