/*
 * Collects device and channel environment data at startup and posts named custom events through
 * FNLog2Manager. init runs once: it fills the process-wide ChannelEnv fields from app meta-data
 * and device properties, loads or creates a persistent random device id, and creates the
 * CustomLogControl filter and the start-time table. The convenience logEvent overloads ensure init
 * has run before delegating to the full overload. The full overload joins the element values,
 * appends an elapsed time when a "_start" event is later closed by a "_succ", "_fail" or "_cancel"
 * event with the same prefix, and sends the result.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.BgpMgr;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.http.FNIHttpListener;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.tLog.TLogManager;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.GameLogUtil;
import com.lanvelor.fnsdk.core.util.PhoneUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefGet;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefSet;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import java.util.HashMap;

public class FNCustomEventMgr {

	/**
	 * Set once init finishes, so init and ensureInit skip all later setup.
	 */
	private boolean initialized = false;
	private static FNCustomEventMgr instance = null;
	/**
	 * Server-configurable filter consulted by checkNeedPostEvent; it is null until init runs.
	 */
	private CustomLogControl logControl;
	private String randDid;
	/**
	 * Maps a "_start" event name to the millisecond time it was logged; it stays null before init,
	 * so no durations are measured then.
	 */
	private HashMap<String, Long> startTimes;
	/**
	 * Wall-clock millis of the first setLauncherStartTime call; -1 means not yet recorded.
	 */
	private long launcherStartTime = -1;
	
	/**
	 * 单例模式
	 *
	 * @return 单例对象
	 */
	public static FNCustomEventMgr getInstance() {
		if (instance == null) {
			synchronized (FNCustomEventMgr.class) {
				if (instance == null) {
					instance = new FNCustomEventMgr();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Before init there is no filter, so this returns true and every event passes.
	 */
	public boolean checkNeedPostEvent(String eventName, String eventValue) {
		return logControl != null ? logControl.checkNeedPost(eventName, eventValue) : true;
	}

	public void init(Context context) {
		if (!initialized) {
			// Recorded first so the launch time is as early as possible; later calls cannot move
			// it.
			setLauncherStartTime();
			LogUtil.init(context);
			GameLogUtil.checkFile();
			BgpMgr.init(context);
			SsjjFNLang.checkNeedHideUrl();
			// Must run before getRandDid, which derives the device id from the brand, model and
			// screen values set here.
			initChannelEnv(context);
			getRandDid(context);
			FNLog2Manager.getInstance().initStart(context);
			FNInfo.initBeforeFnInit();
			logControl = new CustomLogControl(context);
			initialized = true;
			startTimes = new HashMap<>();
			// 初始化TLog
			TLogManager.getInstance().init(context);
		}
	}
	
	/* 獲取應用meta-data配置的數據 */
	private String readMetaData(Context context, String key){
		// Every failure path yields "" rather than null: a null context, an empty key, no
		// meta-data bundle, a missing key, an empty value or a thrown exception.
		if(TextUtils.isEmpty(key) || context == null){
			return "";
		}
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null && appInfo.metaData != null){
                Object obj = appInfo.metaData.get(key);
                if (obj == null){
                    return "";
                }
                // Meta-data can hold non-string values, so an integer entry, for example, becomes
                // its decimal text.
                String value = obj.toString();
                if(TextUtils.isEmpty(value)){
                    return "";
                }
                return value;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
		return "";
	}
	
	/**
	 * Fills the shared ChannelEnv fields that later events read; meta-data that is absent leaves a
	 * field as "".
	 */
	private void initChannelEnv(Context context) {
		ChannelEnv.fnpid = readMetaData(context, "com.lanvelor.fnsdk.FNPID");
		ChannelEnv.fnptag = readMetaData(context, "com.lanvelor.fnsdk.EXTEND");
		ChannelEnv.fngid = readMetaData(context, "com.lanvelor.fnsdk.FNGID");
		if (context != null) {
			ChannelEnv.pkg = context.getPackageName();
		}
		ChannelEnv.projectId = readMetaData(context, "fnweb_projectid");
		ChannelEnv.fngtag = readMetaData(context, "com.lanvelor.fnsdk.FNGTAG");
		ChannelEnv.fnchannel = readMetaData(context, "com.lanvelor.fnsdk.PLAT_CHANNEL");		//渠道
		ChannelEnv.buildTime = readMetaData(context, "com.lanvelor.fnsdk.FNBUILDID");  // fnbuildtime
		ChannelEnv.appVer = ApkUtil.getAppVersion(context);
		ChannelEnv.screen = PhoneUtils.getPhonePixels(context);
		ChannelEnv.deviceName = Build.MODEL == null ? "" : Build.MODEL;
		ChannelEnv.appName = ApkUtil.getAppName(context);
		ChannelEnv.sdkVer = "3.1.8.81.2";
		ChannelEnv.osVer = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		ChannelEnv.phoneBrand = ApkUtil.getPhoneBrand();
		String tlogGameTag = readMetaData(context, "com.lanvelor.fnsdk.TLOGGAMETAG");
		// Only a non-empty meta-data value overwrites the TLog tag and platform, so any value
		// already set is otherwise kept.
		if (!TextUtils.isEmpty(tlogGameTag)) {
			ChannelEnv.tlogGameTag = tlogGameTag;
		}
		String tlogGamePlat = readMetaData(context, "com.lanvelor.fnsdk.TLOGGAMEPLAT");
		if (!TextUtils.isEmpty(tlogGamePlat)) {
			ChannelEnv.tlogGamePlat = tlogGamePlat;
		}
		// The run id is created once per process, as millisecond time followed by seven random
		// characters, and repeated calls keep it.
		if (TextUtils.isEmpty(ChannelEnv.rid)) {
			ChannelEnv.rid = System.currentTimeMillis() + StringUtil.getRandomString(7);
		}
	}

	/**
	 * Returns the cached id, else the one saved in shared preferences, else builds and saves a new
	 * one, so the id survives restarts.
	 */
	public String getRandDid(Context context) {
		if (TextUtils.isEmpty(randDid)) {
			randDid = SharePrefGet.getStringParam(context, "fn_before_init", "fn_random_did", "");
			if (TextUtils.isEmpty(randDid)) {
				String did;
				// When brand, model or screen is known, the six-character part is the first three
				// plus the last three characters of the MD5 of their concatenation, so the same
				// device gives the same part; otherwise it is six random characters.
				if (!TextUtils.isEmpty(ChannelEnv.phoneBrand) || !TextUtils.isEmpty(ChannelEnv.deviceName) || !TextUtils.isEmpty(ChannelEnv.screen)) {
					String md5 = SsjjFNUtility.md5(ChannelEnv.phoneBrand + ChannelEnv.deviceName + ChannelEnv.screen);
					did = md5.substring(0, 3) + md5.substring(md5.length()-3);
				} else {
					did = StringUtil.getRandomString(6);
				}
				String tmp = StringUtil.getRandomString(10);
				// Stored layout: "I", the timestamp, the six-character device part, a
				// two-character checksum over these plus the ten random characters, and then those
				// ten characters at the end.
				String sign = "I" + System.currentTimeMillis() + did + tmp;
				sign = InvokeIdManager.genChecksum(sign);
				randDid = "I" + System.currentTimeMillis() + did + sign + tmp;
				SharePrefSet.setStringParam(context, "fn_before_init", "fn_random_did", randDid);
			}
			// Published to ChannelEnv whether the id was loaded or newly built.
			ChannelEnv.initDeviceId = randDid;
		}
		return randDid;
	}

	/**
	 * Unlike initChannelEnv, this sets the TLog tag and platform from params unconditionally.
	 */
	public void initLogCustomEvent(Activity act, SsjjFNParams params) {
		if (params != null) {
			ChannelEnv.tlogGamePlat = params.get("tlogGamePlat");
			ChannelEnv.tlogGameTag = params.get("tlogGameTag");
			TLogManager.getInstance().setTLogUrl(params.get("tlogUrl"));
			GameLogUtil.checkParam(params);
			GameLogUtil.checkFile();
		}
	}

	/**
	 * Ignored before init because the filter does not exist yet.
	 */
	public void loadCustomConfig(String data) {
		if (logControl != null) {
			logControl.parseSerConfig(data);
		}
	}


	/**
	 * Lazily runs init with the SDK's current Activity so that early events still get the
	 * environment filled. With no Activity it only logs an error, and any thrown error is
	 * swallowed, so logging carries on uninitialised.
	 */
	private void ensureInit() {
		if (initialized)
			return;

		try {
			Activity activity = FNSDK.getActivity();
			if (activity != null) {
				init(activity);
			} else {
				LogUtil.e("还未调用蜂鸟初始化接口，context is null");
			}
		} catch (Throwable err) {
		}
	}

	/**
	 * 设置游戏启动时间
	 */
	public void setLauncherStartTime() {
		if (launcherStartTime <= 0)	{
			launcherStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * 获取游戏从启动到现在的时间
	 */
	public long getLauncherTime() {
		// Returns -1 when no start was recorded or the clock has not moved past it, for example
		// after the device time was set backwards.
		if (launcherStartTime > 0 && System.currentTimeMillis() > launcherStartTime) {
			return System.currentTimeMillis() - launcherStartTime;
		}
		return -1;
	}

	public String getOnlineTime() {
		long launcherTime = getLauncherTime();
		if (launcherTime > 0) {
			String onlineTimeStr;
			// A unit is used only above twice its size: 150000 ms exceeds 120000 and gives
			// "2.50min", and 10800000 ms exceeds 7200000 and gives "3.00hour".
			if (launcherTime > 86400L * 1000 * 2) {
				onlineTimeStr = String.format("%.2fday", launcherTime / (86400f * 1000));
			} else if (launcherTime > 3600L * 1000 * 2) {
				onlineTimeStr = String.format("%.2fhour", launcherTime / (3600f * 1000));
			} else if (launcherTime > 1000 * 60 * 2){
				onlineTimeStr = String.format("%.2fmin", launcherTime / (60f * 1000));
			} else {
				onlineTimeStr = String.format("%.2fs", launcherTime / 1000f);
			}
			return onlineTimeStr;
		} else {
			return "-1";
		}
	}

	/**
	 * The single empty element resolves to the String varargs overload below.
	 */
	public void logEvent(CustomEventName eventName) {
		ensureInit();
		logEvent(eventName, "");
	}

	public void logEvent(CustomEventName eventName, FNIHttpListener httpListener) {
		ensureInit();
		logEvent(eventName, httpListener, "");
	}

	/**
	 * Passes no HTTP listener; the null resolves to the full overload.
	 */
	public void logEvent(CustomEventName eventName, String... elemValues) {
		ensureInit();
		logEvent(eventName, null, elemValues);
	}

	/**
	 * Does not call ensureInit itself; the other overloads do that before delegating here.
	 */
	public void logEvent(CustomEventName eventName, FNIHttpListener httpListener, String... elemValues) {
		String eventValue = CustomEventValueUtils.getEventValue(elemValues);
		String invokeTimeValue = getInvokeTimeValue(eventName);
		if (!TextUtils.isEmpty(invokeTimeValue)) {
			eventValue = eventValue + "|" + invokeTimeValue;
		}
		// Every event from this class is sent under the GAME_LAUNCH type, with the concrete name
		// in eventname.
		sendCustomEvent(CustomEvent.GAME_LAUNCH, eventName, eventValue, httpListener);
	}

	/**
	 * For "fn_pay_succ", the cut at the last "_" gives "fn_pay", so "fn_pay_start" is looked up. A
	 * match is removed and its elapsed millis returned as an invoke_time element, so a second
	 * "_succ" yields "". Other suffixes, such as "fn_cfg_req_finish", get no time.
	 */
	private String getInvokeTimeValue(CustomEventName eventName) {
		String invokeTime = "";
		if (eventName.value().endsWith("_start")) {
			if (startTimes != null) {
				// A repeated "_start" replaces the earlier time, so the duration counts from the
				// latest start.
				startTimes.put(eventName.value(), System.currentTimeMillis());
			}
		} else if (eventName.value().endsWith("_succ") || eventName.value().endsWith("_fail") || eventName.value().endsWith("_cancel")) {
			int index = eventName.value().lastIndexOf("_");
			String startEventName = eventName.value().substring(0, index) + "_start";
			if (startTimes != null && startTimes.containsKey(startEventName)) {
				long startTime = startTimes.get(startEventName);
				startTimes.remove(startEventName);
				invokeTime = CustomEventValueUtils.getElementValue("invoke_time", "" + (System.currentTimeMillis() - startTime));
			}
		}
		return invokeTime;
	}


	private void sendCustomEvent(CustomEvent logEvent, CustomEventName eventName, String eventValue, FNIHttpListener httpListener) {
		try {
			SsjjFNParams params = new SsjjFNParams();
			params.put("event", logEvent.value());
			params.put("eventname", eventName.value());
			params.put("eventvalue", eventValue);

			// When log2 is disabled the event is dropped with only an info log, and the listener
			// is not called here.
			if (FNLog2Manager.getInstance().isEnableLog2()) {
				FNLog2Manager.getInstance().logCustomEvent(logEvent.value(), params, httpListener);
			} else {
				LogUtil.i("Is not support log custom event");
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
