/*
 * Derives the server URLs from one base domain, creates local working directories and makes two
 * HTTP requests through HttpHelper2. setBaseDomain must run before any URL is read, and
 * setHttpEnabled may then switch the API base to plain HTTP. init supplies the Context that both
 * requests pass on. Failures reach callers only as NetworkException.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.utils.common.file.FileUtils2;
import com.welvaren.plugin.assistant.sdk.common.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.NetworkException;
import com.welvaren.utils.Ut;

import java.util.HashMap;

public class ApiClient {

	private static final String TAG = ApiClient.class.getSimpleName();

	private static String externalRoot = "/mnt/sdcard";
	private static String welvarenDirName = "/.welvaren/";
	private static String imagesDirName = "/.welvaren/images/";

	private static String welvarenDir = null;
	private static String imageDir = null;

	private static String baseDomain = null;

	public static String apiBaseUrl = null;
	public static String sessionMarkUrl = null;
	public static String apiRootUrl = null;
	@Deprecated
	public static String dataCenterUrl = null;
	
	private static String pluginDataUrl = null;

	private static final String shareResultUrl = decodeBase64("aHR0cHM6Ly9kcGRjcy40Mzk5c3kuY29tL3VzZXJfc2hhcmUucGhw");

	/**
	 * When the Ut.isStringEmpty check is true, a fixed fallback domain is stored instead. In
	 * either case every URL is rebuilt, which also undoes an earlier setHttpEnabled switch.
	 */
	public static void setBaseDomain(String baseDomain) {
		if (Ut.isStringEmpty(baseDomain)) {
			Ut.logAssistantI("获取base域名为空");
			ApiClient.baseDomain = "assistant-base.example";
		} else {
			Ut.logAssistantI("获取base域名为：" + baseDomain);
			ApiClient.baseDomain = baseDomain;
		}
		updateUrls();
	}

	private static void updateUrls() {
		apiBaseUrl = "https://api." + baseDomain;
		sessionMarkUrl = "https://api." + baseDomain + "/api/work/session_mark/";
		apiRootUrl = "https://api." + baseDomain;
		dataCenterUrl = "https://dpdcs." + baseDomain + "/";
		
		pluginDataUrl = apiBaseUrl + "/plugin/data";
	}

	private static String decodeBase64(String a) {
		// The decoded bytes become text in the platform's default charset.
		return new String(Base64.decode(a, Base64.DEFAULT));
	}

	/**
	 * Only apiBaseUrl and pluginDataUrl switch to http, while apiRootUrl and sessionMarkUrl stay
	 * https. Passing false does nothing, and apiBaseUrl must already be set.
	 */
	public static void setHttpEnabled(boolean bln) {
		if (bln) {
			apiBaseUrl = apiBaseUrl.replace("https://", "http://");
			pluginDataUrl = apiBaseUrl + "/plugin/data";
		}
	}

	private static Context appContext = null;

	public static void init(Context context) {
		appContext = context;
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		if (root != null && !"".equals(root)) {
			externalRoot = root;
		}
		welvarenDir = externalRoot + welvarenDirName;
		imageDir = externalRoot + imagesDirName;
		FileUtils2.createDirectory(welvarenDir);
		FileUtils2.createDirectory(imageDir);
	}

	public static String getImageDir() {
		return imageDir;
	}
	
	/**
	 * params is appended after ? verbatim, so it must already be a query string such as a=1&b=2.
	 */
	public static String getData2(String params) throws NetworkException {
		try {
			String url = pluginDataUrl +"?" + params;
			Ut.logAssistantI(TAG, "getData(), url = " + url);
			String ret = HttpHelper2.httpGet(appContext, url);
			Ut.logAssistantI(TAG, "getData(), ret = " + ret);
			return ret;
		} catch (Exception e) {
			Ut.logAssistantI(TAG, "getData(), error = " + e);
			e.printStackTrace();
			// A NetworkException passes through unchanged, and any other exception is wrapped, so
			// callers deal with a single checked type.
			if (e instanceof NetworkException) {
				throw (NetworkException) e;
			} else {
				throw NetworkException.fromException(e);
			}
		}
		
	}
	
	public static String sendShareResult2(int gameid, int uid, int typeid,
			int c) throws NetworkException {
		try {
			// Only the time, flag and data strings from the event bundle are posted, as multipart
			// fields, to the fixed shareResultUrl.
			Bundle params = AssistantSdk.getInstance().buildEventParams(gameid, uid, typeid, c);
			HashMap<String, Object> params2 = new HashMap<String, Object>();
			params2.put("time", params.getString("time"));
			params2.put("flag", params.getString("flag"));
			params2.put("data", params.getString("data"));
			String url = shareResultUrl;
			Logger.debug(TAG, "sendShareResult(), params = " + params);
			String ret = HttpHelper2.httpPostMultipart(appContext, url, params2, null);
			Logger.debug(TAG, "sendShareResult(), ret = " + ret);
			return ret;
		} catch (Exception e) {
			Logger.debug(TAG, "sendShareResult(), error = " + e);
			e.printStackTrace();
			if (e instanceof NetworkException) {
				throw (NetworkException) e;
			} else {
				throw NetworkException.fromException(e);
			}
		}
	}
}
