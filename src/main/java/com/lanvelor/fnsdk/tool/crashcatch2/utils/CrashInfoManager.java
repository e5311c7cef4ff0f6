/*
 * Builds the sections of a crash or launch report as nested maps keyed by section names such as
 * "baseInfo", "crash", "devInfo", "gamelog" and "logcat", and keeps per-install and lifetime
 * counters for launches, crashes and online time. The counters are stored through
 * CrashUtil.getSPData/saveSPData under the "crashLaunchInfo" store, and the user and device
 * identifiers under "crashUserInfo". There is one shared instance, and init must run first because
 * every stored lookup uses the context it saves. At runtime, the lifecycle and SDK call logs
 * gather text in in-memory buffers, and a repeating Handler tick writes online time every minute
 * until the crashed flag is set. Each set* method adds one section to the map its caller passes
 * in, so the caller decides which sections go into a report.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvelor.fnsdk.tool.crashcatch2.third.ActivityMonitor;
import com.lanvelor.fnsdk.tool.crashcatch2.third.CrashCatch;
import com.lanvelor.fnsdk.tool.crashcatch2.third.Util;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton holding both report-building helpers and mutable per-process state (start time, flags,
 * log buffers, custom data) that the set* section builders read later.
 */
public class CrashInfoManager {

	//原始的应用信息
	public static final String BASE_INFO = "baseInfo"; //基本信息
	/**
	 * Keys under which the set* methods place their section maps in the caller's map.
	 */
	public static final String GAMELOG = "gamelog"; //游戏日志、游戏自定义的日志
	public static final String SDKLOG = "sdklog"; //SDK的日志
	public static final String LIFE_CYCLE = "lifeCycle"; //SF生命周期日志
	public static final String LOGCAT = "logcat"; //logcat日志
	public static final String CRASH = "crash"; //崩溃信息
	public static final String DEV_INFO = "devInfo"; //设备信息

	/**
	 * Static flag copied as "isLaunchReport" into every base info section built after it is
	 * changed.
	 */
	public static boolean IS_LAUNCH_REPORT = false; //是否启动上报
	public static final String SP_USER_INFO = "crashUserInfo";

	public static final String FND = "fnd";
	public static final String DID = "did";

	/**
	 * When zero, the device id is read from the "deviceId" channel field, otherwise from
	 * "hwDeviceId"; it is set once in init from the "fn_oversea_id" value.
	 */
	public static int overseaId = 0;
	/**
	 * Once true, the online-time tick stops rescheduling itself, so stored online time is no
	 * longer updated by the timer.
	 */
	public boolean crashed;
	public String curPkgOnline;
	/**
	 * True when the install time differs from the stored one, or none was stored; per-package
	 * launch, crash and online counters then start again from zero.
	 */
	public boolean installTimeChanged;

	/**
	 * Online totals as loaded at init; the timer and getters add the current session's elapsed
	 * time to these bases rather than to each other, so repeated saves overwrite instead of
	 * accumulating twice.
	 */
	public String totalOnline;
	public Context context;
	/**
	 * Milliseconds at init; zero means init has not run and getOnline reports "0".
	 */
	public long startTime;
	public String launchCountCurPkg = "0";
	public String launchCountTotal = "0";
	/**
	 * Append-only text buffers, each entry one timestamped line; they are only read out whole by
	 * the lifecycle and SDK log sections.
	 */
	public StringBuilder lifeCycleLog = new StringBuilder();
	public String stackTrace = "";
	public StringBuilder sdkInvokeLog = new StringBuilder();
	/**
	 * Path read for the "fileContent" entry of the game log section; it stays null until
	 * setGameLogPath is called.
	 */
	public String gameLogPath ;

	// 记录自定义的数据
	public HashMap customData = new HashMap();

	/**
	 * Together these form filesDir + "/crashGameLog" + separator + "trace", the file whose content
	 * becomes the game log "trace" entry.
	 */
	public final String CUSTOM_TRACE_FILE_NAME = "trace";
	public final String CUSTOM_TRACE_FILE_PATH = "/crashGameLog";
	/**
	 * Store name and keys for the custom app version kept across launches when
	 * setYfCustomAppVersion is called with flag "1".
	 */
	public final String FILE_NAME_FN_CRASH_INFO = "fnCrashInfo";
	public final String KEY_YF_APP_VERSION = "appVersion";
	public final String KEY_YF_APP_VERSION_COVER_TYPE = "appVersionCoverType";

	// 游戏自定义的应用版本号
	public String customAppVersion = "";
	// 游戏自定义的应用版本号覆盖类型（0:拼接版本号 1:覆盖版本号）
	public String customAppVersionCoverType = "0";

	/**
	 * Holder whose static field creates the single instance when the holder class is first used.
	 */
	public static class CrashInfoManagerInstance {
		public static CrashInfoManager instance = new CrashInfoManager();

		public static CrashInfoManager getInstance() {
			return instance;
		}
	}

	private CrashInfoManager() {
	}

	public static CrashInfoManager getInstance() {
		return CrashInfoManagerInstance.getInstance();
	}

	/**
	 * @param ct 上下文
	 */
	public void init(Context ct) {

		// The context must be set before the steps below, since they all read stored values
		// through it. The install time check also has to come before updateCurPkgLaunchCount,
		// which reads installTimeChanged to decide whether to reset.
		context = ct;

		//安装时间
		setIsInstallTimeChange();
		//游戏启动时间
		recordStartTime();
		//定时保存在线时长
		startOnlineTimer(1 * 60 * 1000);
		//启动次数
		updateTotalLaunchCount();
		updateCurPkgLaunchCount();

		//应用在线时长
		curPkgOnline = CrashUtil.getSPData(context, "crashLaunchInfo", "curPkgOnline");
		totalOnline = CrashUtil.getSPData(context, "crashLaunchInfo", "totalOnline");
		// Missing stored online times fall back to "0", so the Long.parseLong calls in the getters
		// and the timer have a number to parse.
		if (TextUtils.isEmpty(curPkgOnline)) {
			curPkgOnline = "0"; //当前版本在线时长
		}
		if (TextUtils.isEmpty(totalOnline)) {
			totalOnline = "0"; //总在线时长
		}

		try {
			// Any failure reading the value leaves overseaId at its previous value, initially 0.
			overseaId = CrashUtil.getValue(ct, "fn_oversea_id", 0);
		} catch (Throwable ex) {
		}
	}

	public Context getContext() {
		return context;
	}

	/**
	 * With one name, that name is both the map key and the channel field looked up. With two, the
	 * first is the key and the second the field, e.g. ("device", "deviceName") stores the
	 * "deviceName" field under "device". Names after the second are ignored, and empty or null
	 * input adds nothing.
	 */
	public final void addChannelEnvField(Map map, String... fields) {
		if (fields == null || fields.length <= 0) {
			return;
		}
		if (fields.length == 1) {
			String field = fields[0];
			map.put(field, CrashUtil.getChannelEnvField(field));
		} else {
			String name = fields[0];
			String value = fields[1];
			map.put(name, CrashUtil.getChannelEnvField(value));
		}
	}

	/**
	 * JSON counterpart of addChannelEnvField with the same one-or-two-name rule; any exception
	 * from JSONObject.put is swallowed, leaving that key absent.
	 */
	public final void putChannelEnvJson(JSONObject json, String... fields) {
		try {
			if (fields == null || fields.length <= 0) {
				return;
			}
			if (fields.length == 1) {
				String field = fields[0];
				json.put(field, CrashUtil.getChannelEnvField(field));
			} else {
				String name = fields[0];
				String value = fields[1];
				json.put(name, CrashUtil.getChannelEnvField(value));
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * Same key rule as addChannelEnvField, but the value comes from
	 * CrashUtil.getSsjjFNLogManagerField, e.g. ("mno", "getMno").
	 */
	public final void addSsjjFNLogField(Map map, String... fields) {
		if (fields == null || fields.length <= 0) {
			return;
		}
		if (fields.length == 1) {
			String field = fields[0];
			map.put(field, CrashUtil.getSsjjFNLogManagerField(field));
		} else {
			String name = fields[0];
			String value = fields[1];
			map.put(name, CrashUtil.getSsjjFNLogManagerField(value));
		}
	}

	/**
	 * 按游戏自定义的版本号处理App Version（拼接或覆盖）
	 *
	 * @param appVersion
	 * @return
	 */
	public final String appendAppVersion(String appVersion) {

		// A non-empty in-memory custom version takes precedence over a stored one. Cover type "1"
		// replaces the version; anything else appends it after a hyphen. For example, "1.2.0" with
		// custom "hf3" gives "1.2.0-hf3", or "hf3" when the cover type is "1". A null appVersion
		// being appended to becomes "null-hf3" by string concatenation.
		if (customAppVersion != null && customAppVersion.length() > 0) {
			//AppVersion 后拼接或覆盖为游戏自定义版本
			if (customAppVersionCoverType != null && customAppVersionCoverType.equals("1")) {
				appVersion = customAppVersion;
			} else {
				appVersion += "-" + customAppVersion;
			}
		} else {
			//获取自定义版本号
			String cacheAppVersion = CrashUtil.getSPData(context, FILE_NAME_FN_CRASH_INFO, KEY_YF_APP_VERSION);
			// Only reached when no custom version was set in this process. It uses the pair saved
			// by setYfCustomAppVersion with flag "1", under the same cover-type rule.
			if (cacheAppVersion != null && cacheAppVersion.length() > 0) {

				String cacheAppVersionCoverType = CrashUtil.getSPData(context, FILE_NAME_FN_CRASH_INFO, KEY_YF_APP_VERSION_COVER_TYPE);

				if (cacheAppVersionCoverType != null && cacheAppVersionCoverType.equals("1")) {
					appVersion = cacheAppVersion;
				} else {
					appVersion += "-" + cacheAppVersion;
				}
			}
		}
		return appVersion;
	}

	/**
	 * Adds a "battery" map with state, level and temperature; state and level are turned into
	 * strings by concatenation.
	 */
	public final void putBatteryInfo(Map map) {
		Map batInfo = new LinkedHashMap();

		batInfo.put("state", "" + CrashUtil.getBatteryStatus(context));
		batInfo.put("level", "" + CrashUtil.getBatteryLevel(context));
		batInfo.put("temperature", CrashUtil.getBatteryTemperature(context));

		map.put("battery", batInfo);
	}

	/**
	 * Adds a "cpu" map with the ABI list, the current ABI, the process CPU usage from Util and a
	 * raw "content" text.
	 */
	public final void putCpuInfo(Map map) {
		Map cpuInfo = new LinkedHashMap();
		cpuInfo.put("abi", Util.getAbiList());
		cpuInfo.put("curAbi", Build.CPU_ABI); //当前设备的架构
		cpuInfo.put("stat", Util.getCpuUsage()); //当前进程的CPU使用率

		cpuInfo.put("content", Util.getCpuInfo());

		map.put("cpu", cpuInfo);
	}

	/**
	 * 添加gpu信息
	 *
	 * @param map
	 */
	public final void putGpuInfo(Map map) {
		// The "gpu" map holds the renderer on its own, plus a three-line text of vendor, GL ES
		// version and extensions.
		Map ginfo = new LinkedHashMap();
		ginfo.put("renderer", CrashUtil.getGPURenderer(context));
		StringBuilder builder = new StringBuilder();

		builder.append("OpenGL Vendor: ");
		builder.append(CrashUtil.getGPUVender(context));
		builder.append("\n");
		builder.append("OpenGL ES Version: ");
		builder.append(CrashUtil.getGPUVersion(context));
		builder.append("\n");
		builder.append("OpenGL Extensions: ");
		builder.append(CrashUtil.getGPUExtensions(context));

		ginfo.put("content", builder.toString());
		map.put("gpu", ginfo);
	}

	/**
	 * The "total" and "available" values come from ActivityManager. "free" comes from
	 * Util.getMemFree separately, so these values can come from different sources.
	 */
	public final void putMemInfo(Map map) {
		Map memInfo = new LinkedHashMap();

		String totalMem = "0";
		String availMem = "0";

		// If the system service call fails, "total" and "available" stay "0" instead of the
		// section being dropped.
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			totalMem = String.valueOf(mi.totalMem);
			availMem = String.valueOf(mi.availMem);
		} catch (Throwable e) {
		}

		String memFree = Util.getMemFree();

		memInfo.put("total", totalMem);
		memInfo.put("free", memFree);
		memInfo.put("available", availMem);

		memInfo.put("content", Util.getMemoryInfo());
		memInfo.put("summary", "");

		map.put("mem", memInfo);
	}

	/**
	 * Byte counts are turned into strings. Internal values are read without the context, external
	 * ones with the context argument, which shadows the field.
	 */
	public final void putStorageInfo(Map map, Context context) {
		Map storeInfo = new LinkedHashMap();

		storeInfo.put("total", "" + CrashUtil.getTotalInternalSizeBytes());
		storeInfo.put("available", "" + CrashUtil.getAvailableInternalSizeBytes());

		storeInfo.put("content", Util.getStorageInfo());

		storeInfo.put("extTotal", "" + CrashUtil.getTotalExternalSizeBytes(context));
		storeInfo.put("extAvailable", "" + CrashUtil.getAvailableExternalSizeBytes(context));

		map.put("store", storeInfo);
	}

	/**
	 * 写入用户信息，取不到时使用上次保存的值
	 */
	public final void putUserInfo(Map map, Context context, String key, String m) {

		// The value is looked up by method name m and stored under key. An empty value or "0"
		// counts as missing; then the last saved value is written under a "last"-prefixed key
		// built from key. A real value is written under key and saved for later fallbacks.
		String vlaue = CrashUtil.getSsjjFNLogManagerField(m);

		if (TextUtils.isEmpty(vlaue) || "0".equalsIgnoreCase(vlaue)) {
			map.put("last" + StringUtils.upperCaseFirst(key), CrashUtil.getSPData(context, SP_USER_INFO, key));
		} else {
			map.put(key, vlaue);
			CrashUtil.saveSPData(context, SP_USER_INFO, key, vlaue);
		}
	}

	/**
	 * Input is newline-separated "name|uuid" lines. Each kept line becomes {name, uuid} in the
	 * returned array. A null input throws inside the try and gives an empty array.
	 */
	public final JSONArray parseSymbolInfos(String symbolInfos) {
		JSONArray result = new JSONArray();
		try {
			String[] infos = symbolInfos.split("\n");
			for (int i = 0; i < infos.length; i++) {
				String symbolInfo = infos[i];
				String[] items = symbolInfo.split("\\|");
				// The first line that does not split into exactly two parts ends the loop, so
				// later lines are not read even if well formed.
				if (items.length != 2) {
					break;
				}
				// Kept only if the name contains "data/app", does not contain "base.odex", and the
				// uuid does not contain "unknown"; other lines are skipped and the loop continues.
				if (!items[0].contains("data/app") //
						|| items[0].contains("base.odex") //
						|| items[1].contains("unknown")) {
					continue;
				}
				JSONObject json = new JSONObject();
				json.put("name", items[0]);
				json.put("uuid", items[1]);
				result.put(json);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return result;
	}

	////////////////////////// 数据对外提供相关 ////////////////////////////////

	/**
	 * 获取当前版本崩溃次数
	 *
	 * @param increase 是否要增加崩溃次数
	 * @return 崩溃次数
	 */
	public String getCrashCountCurPkg(boolean increase) {
		// When the install time changed, the stored count is ignored and counting restarts at 0.
		// The result is saved even when increase is false, e.g. stored "3" with increase gives and
		// saves "4".
		String countCurPkgStr = CrashUtil.getSPData(context, "crashLaunchInfo", "curPkgCrashCount");
		int countCurPkg = Integer.parseInt(TextUtils.isEmpty(countCurPkgStr) || installTimeChanged ? "0" : countCurPkgStr);
		int increaseValue = increase ? 1 : 0;
		String result = "" + (countCurPkg + increaseValue); //当前app版本崩溃次数
		CrashUtil.saveSPData(context, "crashLaunchInfo", "curPkgCrashCount", result);
		return result;
	}

	public String getCrashCountTotal(boolean increase) {
		// A missing stored total is treated as "0".
		String countTotalStr = CrashUtil.getSPData(context, "crashLaunchInfo", "totalCrashCount");
		if (TextUtils.isEmpty(countTotalStr)) {
			countTotalStr = "0";
		}
		// If the stored text is not a number, parseInt throws and that same text is returned and
		// saved back unchanged.
		String validCount = countTotalStr;
		try {
			int count = Integer.parseInt(countTotalStr);
			int increaseValue = increase ? 1 : 0;
			validCount = "" + (count + increaseValue);
		} catch (Throwable ex) {
		}
		CrashUtil.saveSPData(context, "crashLaunchInfo", "totalCrashCount", validCount);
		return validCount;
	}

	/**
	 * Builds a smaller JSON version of the base info for launch reports. It uses the same
	 * identifier fallbacks as setBaseInfo but tags crashType, crashTag and crashDesc as "launch".
	 * Any exception ends filling early and returns what was put so far.
	 */
	public JSONObject getLaunchBaseInfo() {
		JSONObject obj = new JSONObject();
		try {

			String fngid = CrashUtil.getChannelEnvField("fngid");
			// A channel value that is empty or "0" is treated as unset, and the manifest meta-data
			// is used instead; projectId only falls back when empty.
			if (TextUtils.isEmpty(fngid) || "0".equalsIgnoreCase(fngid)) {
				fngid = CrashUtil.getMetaData(context, "com.lanvelor.fnsdk.FNGID"); //应用标识
			}

			String fnpid = CrashUtil.getChannelEnvField("fnpid");
			if (TextUtils.isEmpty(fnpid) || "0".equalsIgnoreCase(fnpid)) {
				fnpid = CrashUtil.getMetaData(context, "com.lanvelor.fnsdk.FNPID"); //平台标识
			}

			String projectId = CrashUtil.getChannelEnvField("projectId");
			if (TextUtils.isEmpty(projectId)) {
				projectId = CrashUtil.getMetaData(context, "fnweb_projectid"); //产品标识
			}

			obj.put("fngid", fngid);
			obj.put("fnpid", fnpid);
			obj.put("projectId", projectId);

			putChannelEnvJson(obj, "cid"); //统计渠道id
			putChannelEnvJson(obj, "aid"); //包标识（子渠道标识)
			putChannelEnvJson(obj, "oid");
			putChannelEnvJson(obj, "fnchannel"); //管理渠道id
			putChannelEnvJson(obj, "rid");

			obj.put("fnbuildid", CrashUtil.getFNInforField("getFnBuildId", context));

			// An id found in the channel fields is saved only if none is stored yet, so the first
			// saved id is kept. When the channel has none, the saved one is reported.
			String deviceId = CrashUtil.getChannelEnvField(overseaId == 0 ? "deviceId" : "hwDeviceId"); // 设备标识
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = CrashUtil.getSPData(context, SP_USER_INFO, DID);
			} else {
				if (TextUtils.isEmpty(CrashUtil.getSPData(context, SP_USER_INFO, DID))) {
					CrashUtil.saveSPData(context, SP_USER_INFO, DID, deviceId);
				}
			}
			obj.put("did", deviceId);
			putChannelEnvJson(obj, "oaid"); //OAID
			String fnd = CrashUtil.getChannelEnvField("fnd");
			if (TextUtils.isEmpty(fnd)) {
				fnd = CrashUtil.getSPData(context, SP_USER_INFO, FND);
			} else {
				if (TextUtils.isEmpty(CrashUtil.getSPData(context, SP_USER_INFO, FND))) {
					CrashUtil.saveSPData(context, SP_USER_INFO, FND, fnd);
				}
			}
			obj.put("fnd", fnd);

			putChannelEnvJson(obj, "device", "deviceName"); //设备型号
			putChannelEnvJson(obj, "brand", "phoneBrand"); //手机品牌
			putChannelEnvJson(obj, "screen"); //屏幕分辨率
			obj.put("sdkVer", CrashUtil.getMetaData(context, "com.lanvelor.fnsdk.FNSDK_VER")); //SDK版本号
			obj.put("platVer", CrashUtil.getMetaData(context, "com.lanvelor.fnsdk.PLAT_VER"));

			putChannelEnvJson(obj, "appVer"); //应用版本号
			putChannelEnvJson(obj, "osVer"); //操作系统版本号

			obj.put("crashVer", CrashCatch.crashVer);

			obj.put("os", "android");

			obj.put("pkg", CrashUtil.getPackageName(context));

			obj.put("crashTime", "" + System.currentTimeMillis()); //上报时刻
			obj.put("crashType", "launch");
			obj.put("crashTag", "launch");
			obj.put("crashDesc", "launch");

			// A stored count of 0, which is also what a missing value yields if getSPDataInt
			// defaults to 0, is reported as 1.
			int launchCount = CrashUtil.getSPDataInt(context, "crashLaunchInfo", "launchCount");
			if (launchCount == 0) {
				launchCount = 1;
			}
			obj.put("launchCount", launchCount);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String getLaunchCountCurPkg() {
		return launchCountCurPkg;
	}

	public String getLaunchCountTotal() {
		return launchCountTotal;
	}

	public String getLifeCycleLog() {
		return lifeCycleLog.toString();
	}

	//小米获取OS版本信息
	public String getOemSysVer() {
		// Returns an empty string unless the manufacturer matches and the reflected system
		// property starts with "V", in which case the leading "V" is removed, e.g. "V12" gives
		// "12".
		String oemVer = "";
		try {
			if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
				Class cls = Class.forName("android.os.SystemProperties");
				Method method = cls.getDeclaredMethod("get", String.class);
				String version = (String) method.invoke(cls, "ro.miui.ui.version.name");
				if (!TextUtils.isEmpty(version) && version.startsWith("V")) {
					oemVer = version.substring(1);
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return oemVer;
	}

	public String getOnline() { //启动这次在线时长
		String online = "0";
		try {
			// Milliseconds since init, as text; stays "0" before init has set startTime.
			if (startTime != 0) {
				long temp = System.currentTimeMillis() - startTime;
				online = "" + temp;
			}
		} catch (Throwable e) {
		}

		return online;
	}

	/**
	 * 获取此版本累计在线时长
	 */
	public String getOnlineCurPkg() {
		String onlineCurPkg = "0";
		try {
			// Resets the in-memory base to "0" after a reinstall, then saves base plus this
			// session's elapsed time, e.g. base 5000 and 60000 online gives and saves "65000". A
			// parse failure returns "0" and saves nothing.
			if (TextUtils.isEmpty(curPkgOnline) || installTimeChanged) { //覆盖安装，就是为0
				curPkgOnline = "0";
			}
			long cur = Long.parseLong(curPkgOnline) + Long.parseLong(getOnline());
			CrashUtil.saveSPData(context, "crashLaunchInfo", "curPkgOnline", "" + cur);
			onlineCurPkg = "" + cur; //当前累积在线时长
		} catch (Throwable e) {
		}
		return onlineCurPkg;
	}

	/**
	 * 获取历次启动中，累计的总在线时长，并实时保存计算
	 */
	public String getOnlineTotal() {
		String totalOnline = "0";
		try {
			// Uses the field value as its base; the local variable of the same name only holds the
			// result. Failures return "0".
			long total = Long.parseLong(this.totalOnline) + Long.parseLong(getOnline());
			CrashUtil.saveSPData(context, "crashLaunchInfo", "totalOnline", "" + total);
			totalOnline = "" + total; //累积在线时长
		} catch (Throwable e) {
		}
		return totalOnline;
	}

	public String getSdkInvokelog() {
		return sdkInvokeLog.toString();
	}

	public String getStackTrace() {
		return stackTrace;
	}

	/**
	 * 是否拥有did
	 */
	public boolean hasDid() {
		// Checks the saved id first and only then the channel field chosen by overseaId; true when
		// either is non-empty.
		String deviceId = CrashUtil.getSPData(context, SP_USER_INFO, DID);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = CrashUtil.getChannelEnvField(overseaId == 0 ? "deviceId" : "hwDeviceId");
		}
		return !TextUtils.isEmpty(deviceId);
	}

	/**
	 * 是否拥有fnd
	 */
	public boolean hasFnd() {
		// Same order as hasDid: saved "fnd" first, then the channel field.
		String fnd = CrashUtil.getSPData(context, SP_USER_INFO, FND);
		if (TextUtils.isEmpty(fnd)) {
			fnd = CrashUtil.getChannelEnvField("fnd");
		}
		return !TextUtils.isEmpty(fnd);
	}

	/**
	 * 添加自定义数据
	 *
	 * @param key
	 * @param value
	 */
	public void putCustomData(String key, String value) {
		// Values are kept in customData and sent whole as the "customData" entry of the game log
		// section; a repeated key replaces the earlier value.
		customData.put(key, value);
	}

	/**
	 * @param baseInfoMap 基本信息
	 */
	public void setBaseInfo(Map<String, Map> baseInfoMap, String crashTag, String crashDesc, String crashType) {
		// Collects identity, channel, device, version, user and crash tag fields into one ordered
		// map under "baseInfo". The same map is also handed to CrashUtil.setCurBaseInfo.
		Map map = new LinkedHashMap();

		String fngid = CrashUtil.getChannelEnvField("fngid");
		if (TextUtils.isEmpty(fngid) || "0".equalsIgnoreCase(fngid)) {
			fngid = CrashUtil.getMetaData(context, "com.lanvelor.fnsdk.FNGID"); //应用标识
		}
		String fnpid = CrashUtil.getChannelEnvField("fnpid");
		if (TextUtils.isEmpty(fnpid) || "0".equalsIgnoreCase(fnpid)) {
			fnpid = CrashUtil.getMetaData(context, "com.lanvelor.fnsdk.FNPID"); //平台标识
		}
		String projectId = CrashUtil.getChannelEnvField("projectId");
		if (TextUtils.isEmpty(projectId)) {
			projectId = CrashUtil.getMetaData(context, "fnweb_projectid"); //产品标识
		}

		map.put("fngid", fngid);
		map.put("fnpid", fnpid);
		map.put("projectId", projectId);

		addChannelEnvField(map, "cid"); //统计渠道id
		addChannelEnvField(map, "aid"); //包标识（子渠道标识)
		addChannelEnvField(map, "oid");
		addChannelEnvField(map, "fnchannel"); //管理渠道id
		addChannelEnvField(map, "channelType");
		addChannelEnvField(map, "channelTypeId");
		addChannelEnvField(map, "rid");

		map.put("fnbuildid", CrashUtil.getFNInforField("getFnBuildId", context));

		String deviceId = CrashUtil.getChannelEnvField(overseaId == 0 ? "deviceId" : "hwDeviceId"); // 设备标识
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = CrashUtil.getSPData(context, SP_USER_INFO, DID);
		} else {
			if (TextUtils.isEmpty(CrashUtil.getSPData(context, SP_USER_INFO, DID))) {
				CrashUtil.saveSPData(context, SP_USER_INFO, DID, deviceId);
			}
		}
		map.put("did", deviceId);
		addChannelEnvField(map, "oaid"); //OAID

		String fnd = CrashUtil.getChannelEnvField("fnd");
		if (TextUtils.isEmpty(fnd)) {
			fnd = CrashUtil.getSPData(context, SP_USER_INFO, FND);
		} else {
			if (TextUtils.isEmpty(CrashUtil.getSPData(context, SP_USER_INFO, FND))) {
				CrashUtil.saveSPData(context, SP_USER_INFO, FND, fnd);
			}
		}
		map.put("fnd", fnd);

		// Build.PRODUCT is replaced by "" when null, so "product" is always a string.
		String product = Build.PRODUCT;
		if (product == null) {
			product = "";
		}
		map.put("product", product);
		addChannelEnvField(map, "device", "deviceName"); //设备型号
		addChannelEnvField(map, "brand", "phoneBrand"); //手机品牌
		addChannelEnvField(map, "screen"); //屏幕分辨率
		map.put("sdkVer", CrashUtil.getMetaData(context, "com.lanvelor.fnsdk.FNSDK_VER")); //SDK版本号
		map.put("platVer", CrashUtil.getMetaData(context, "com.lanvelor.fnsdk.PLAT_VER")); //平台版本号

		// 按游戏自定义版本处理AppVersion
		String appVersion = CrashUtil.getChannelEnvField("appVer");
		// Runs the channel app version through the custom version rule, so "appVer" can carry the
		// game's own suffix or replacement.
		appVersion = appendAppVersion(appVersion);
		map.put("appVer", appVersion); //应用版本号

		addChannelEnvField(map, "osVer"); //操作系统版本号

		map.put("crashVer", CrashCatch.crashVer);

		map.put("apiLevel", Build.VERSION.SDK_INT + "");

		map.put("os", "android");

		addSsjjFNLogField(map, "mno", "getMno");
		addSsjjFNLogField(map, "nm", "getNm");
		map.put("pkg", CrashUtil.getPackageName(context));
		String appName = CrashUtil.getAppName(context);
		appName = StringUtils.de(appName);
		map.put("an", appName);//应用名称
		addChannelEnvField(map, "smt", "mnqTag"); //模拟器

		//渠道信息修改记录
		map.put("cg", CrashUtil.getSsjjCGManagerField("getPkgChangeInfo", context));

		// Each user field is a map key paired with the method name that reads it, with the
		// "last"-value fallback described on putUserInfo.
		putUserInfo(map, context, "uid", "getUid");
		putUserInfo(map, context, "userName", "getUsername");
		putUserInfo(map, context, "roleId", "getRoleId");
		putUserInfo(map, context, "roleName", "getRoleName");
		putUserInfo(map, context, "roleLevel", "getRoleLevel");
		putUserInfo(map, context, "serverId", "getServerId");
		putUserInfo(map, context, "serverName", "getServerName");

		map.put("crashTime", "" + System.currentTimeMillis());
		map.put("crashType", crashType);
		map.put("crashTag", crashTag);
		map.put("crashDesc", crashDesc);
		// Stores the static flag as its current Boolean value, not as text like most other
		// entries.
		map.put("isLaunchReport", IS_LAUNCH_REPORT);//是否是启动上报

		//当前的基本信息Map
		CrashUtil.setCurBaseInfo(map);

		// Replaces any earlier "baseInfo" entry in the caller's map.
		baseInfoMap.put(BASE_INFO, map);
	}

	/**
	 * 崩溃时获取的信息
	 *
	 * @param crashMap
	 * @param stackTrace
	 */
	public void setCrash(Map<String, Map> crashMap, String stackTrace, String otherThreads, String name, String abi, int threadCount) {
		//崩溃的堆栈
		if (!TextUtils.isEmpty(stackTrace)) {
			// A non-empty trace is also kept for getStackTrace; an empty one leaves the previously
			// kept trace, while the map still gets the given value.
			this.stackTrace = stackTrace; //留下崩溃的堆栈
		}

		Map map = new LinkedHashMap();
		map.put("crashTime", "" + System.currentTimeMillis()); //上报时刻

		String nowTime = CrashUtil.getSsjjFNLogManagerField("getServerTime");
		if (TextUtils.isEmpty(nowTime) || nowTime.equalsIgnoreCase("0")) {
			nowTime = "0";
		} else {
			// Appending "000" scales the value by 1000 as text, e.g. "12345" becomes "12345000"; a
			// missing or "0" value is reported as "0".
			nowTime += "000";
		}
		map.put("crashTimeServer", "" + nowTime); //崩溃时间

		// Thread label is the current process name and the crashed thread's name joined by "#".
		map.put("crashThreadName", CrashUtil.getCurrentProcessName() + "#" + name); //出现崩溃的线程
		map.put("stack", stackTrace); //崩溃堆栈
		map.put("otherThread", otherThreads); //其他线程日志
		// "symbolInfos" is added only when abi text is given, and holds the filtered entries from
		// parseSymbolInfos.
		if (!TextUtils.isEmpty(abi)) {
			JSONArray symbolInfos = parseSymbolInfos(abi);
			map.put("symbolInfos", symbolInfos);
		}

		// "errorCount" appears only for a positive threadCount.
		if (threadCount > 0) {
		    map.put("errorCount", threadCount);
		}

		crashMap.put(CRASH, map);
	}

	/**
	 * @param devInfoMap 设备信息
	 */
	public void setDevInfo(Map<String, Map> devInfoMap) {

		// Device flags and build fields first, then nested battery, mem, store, cpu and gpu maps,
		// all put under "devInfo".
		Map map = new LinkedHashMap();

		map.put("isRoot", CrashUtil.isRoot());
		map.put("isDeveloper", CrashUtil.isDeveloper(context));
		// Foreground state comes from the shared ActivityMonitor instance at the moment this
		// section is built.
		map.put("isForeground", ActivityMonitor.getInstance().isApplicationForeground());

		map.put("osBuildTime", Build.TIME);
		map.put("buildFingerprint", Build.FINGERPRINT);
		map.put("manufacturer", Build.MANUFACTURER);
		map.put("oemSysVer", getOemSysVer());

		//电池信息
		putBatteryInfo(map);

		//内存信息
		putMemInfo(map);

		//存储信息
		putStorageInfo(map, context);

		//cpu信息
		putCpuInfo(map);

		//GPU信息
		putGpuInfo(map);

		devInfoMap.put(DEV_INFO, map);

	}

	/**
	 * 设置游戏自定义日志文件的路径
	 *
	 * @param path
	 */
	public void setGameLogPath(final String path){
		// Only stores the path; the file is read later, when setGamelog builds the section.
		gameLogPath = path ;
	}

	/**
	 * Reads the game log file with a size argument of 1024 * 1024 and sends customData by
	 * reference along with the trace file content.
	 */
	public void setGamelog(Map<String, Map> logMap) {
		//游戏自定义日志
		Map map = new LinkedHashMap();

		// gamelog
		map.put("fileContent", CrashUtil.getContentFromFile(gameLogPath, 1024l * 1024));

		// 自定义内容
		map.put("customData", customData);

		// trace
		String traceGameLog = context != null ? context.getApplicationContext() != null ? CrashUtil.getContentFromFile(context.getApplicationContext().getFilesDir() + CUSTOM_TRACE_FILE_PATH + File.separator + CUSTOM_TRACE_FILE_NAME) : "null" : "null";
		// "trace" is the text "null" when either the context or its application context is
		// missing, rather than a null value.
		map.put("trace", traceGameLog);

		logMap.put(GAMELOG, map);
	}

	public void setIsCrash(boolean isCrash) {
		crashed = isCrash;
	}

	/**
	 * Compares the stored install time with the current one. On a first run or a change it sets
	 * installTimeChanged and saves the new time, so the flag is true only in the first process
	 * after an install. Failures leave the flag false.
	 */
	public void setIsInstallTimeChange() {
		try {
			String lastInstallTime = CrashUtil.getSPData(context, "crashLaunchInfo", "curPkgInstallTime");
			String curInstalTime = CrashUtil.getInstallTime(context);
			// The comparison ignores case and treats a missing stored value as a change.
			if (TextUtils.isEmpty(lastInstallTime) || !lastInstallTime.equalsIgnoreCase(curInstalTime)) {
				installTimeChanged = true;
				CrashUtil.saveSPData(context, "crashLaunchInfo", "curPkgInstallTime", curInstalTime);
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * @param launchMap
	 * @param isCrash   是否有崩溃信息
	 */
	public void setLaunch(Map<String, Map> launchMap, boolean isCrash) {
		// Sets the crashed flag whatever isCrash is, so the online timer stops once a launch
		// section has been built.
		getInstance().setIsCrash(true); //设置崩溃标记，停止在线时长计时

		Map map = new LinkedHashMap();

		map.put("installTime", CrashUtil.getInstallTime(context)); //覆盖安装时会变化
		map.put("installTimeFirst", CrashUtil.getInstallTimeFirst(context)); //覆盖安装时保持不变

		// The three online values are taken at the same call; the two totals are also saved as a
		// side effect.
		map.put("online", getOnline());//本次在线时长
		map.put("onlineCurPkg", getOnlineCurPkg()); //当前应用版本在线时长，会在覆盖安装时清零
		map.put("onlineTotal", getOnlineTotal()); //历次启动总在线时长

		// Crash counters are only incremented when isCrash is true; otherwise they are read and
		// saved back unchanged.
		map.put("crashCountCurPkg", getCrashCountCurPkg(isCrash)); //当前版本崩溃次数
		map.put("crashCountTotal", getCrashCountTotal(isCrash)); //总崩溃次数

		map.put("launchCountCurPkg", getLaunchCountCurPkg()); //当前版本启动次数
		map.put("launchCountTotal", getLaunchCountTotal()); //总启动次数

		launchMap.put("launch", map);

	}

	/**
	 * @param lifeCycleMap sdk记录的生命周期信息
	 */
	public void setLifeCycle(Map<String, Map> lifeCycleMap) {
		// Reads the lifecycle buffer through the shared instance, which is this same object.
		Map map = new LinkedHashMap();
		map.put("content", getInstance().getLifeCycleLog());
		lifeCycleMap.put(LIFE_CYCLE, map);

	}

	/**
	 * 记录SF生命周期
	 *
	 * @param message
	 */
	public void setLifeCycleLog(String message, Activity activity) {
		// Each entry is a millisecond timestamp, the activity's package name when an activity is
		// given, then the message. Formatting errors drop the entry silently.
		try {
			long time = System.currentTimeMillis();
			SimpleDateFormat createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ");
			String str = createTime.format(new Date());
			String className = "";
			if (activity != null) {
				className = activity.getPackageName() + " ";
			}
			lifeCycleLog.append(str).append(className).append(message).append("\n");
		} catch (Throwable ex) {
		}

	}

	/**
	 * @param sdcardlogMap logcat日志
	 */
	public void setLogcat(Map<String, Map> sdcardlogMap, int clsLine, int xcrashLine, int tcrashLine, long xcrashLogTime) {
		Map map = new LinkedHashMap();
		// Util.getLogcat is called only if at least one of the three line counts is positive;
		// otherwise "content" is an empty string.
		map.put("content", (clsLine > 0 || xcrashLine > 0 || tcrashLine > 0) ? Util.getLogcat(clsLine, xcrashLine, tcrashLine, xcrashLogTime) : "");
		sdcardlogMap.put(LOGCAT, map);

	}

	/**
	 * sdk调用记录的日志
	 */
	public void setSdkInovkeLog(String message) {
		// Each entry is a millisecond timestamp, the word "invoke" and the message, one per line.
		try {
			SimpleDateFormat createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ");
			String str = createTime.format(new Date());
			sdkInvokeLog.append(str).append("invoke ").append(message).append("\n");
		} catch (Throwable ex) {
		}
	}

	/**
	 * @param sdklogMap sdk记录的日志
	 */
	public void setSdklog(Map<String, Map> sdklogMap) {
		// Copies the whole SDK call buffer into the "sdklog" section.
		Map map = new LinkedHashMap();
		map.put("content", getSdkInvokelog());
		sdklogMap.put(SDKLOG, map);

	}

	/**
	 * @param tombstoneMap
	 */
	public void setTombstone(Map<String, Map> tombstoneMap) {
		// Adds a "tombstone" section from the newest file whose name starts with "tombstone_" in
		// the app's external files directory. Nothing is added when no such file exists, its
		// content is empty, or any step throws, e.g. when getExternalFilesDir returns null.
		try {
			String tombstone = "";
			Context context = getContext();
			File externalFilesDir = context.getExternalFilesDir(null);
			String absolutePath = externalFilesDir.getAbsolutePath();
			File newestFile = null;
			File dir = new File(absolutePath);
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
					    // Newest means the largest lastModified; on equal times the file listed
					    // first is kept.
					    if (file.getName().startsWith("tombstone_")) {
						    if (newestFile != null) {
								CrashLog.i("curName: " + newestFile.getName() + " curModified: " + newestFile.lastModified());
								CrashLog.i("tarName: " + file.getName()+ (" tarModified: " + file.lastModified()));
								if (newestFile.lastModified() < file.lastModified()) {
									newestFile = file;
								}
							} else {
								newestFile = file;
							}
						}
					}
				}
			}
			if (newestFile != null) {
				// Reads the chosen file with a size argument of 500 * 1024.
				tombstone = CrashUtil.getContentFromFile(newestFile.getAbsolutePath(), 500 * 1024);
			}

			if(TextUtils.isEmpty(tombstone)){
				return;
			}

			Map map = new LinkedHashMap();
			map.put("content", tombstone);
			tombstoneMap.put("tombstone", map);
		} catch (Throwable ex) {
		}
	}

	/**
	 * Run by init; it sets the zero point that getOnline and the timer measure from.
	 */
	public final void recordStartTime() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * 启动每次加1
	 */
	public final void updateTotalLaunchCount() {

		// Increments and saves the lifetime launch count. A non-numeric stored value throws, and
		// launchCountTotal keeps its "0" default.
		try {
			String countTotalStr = CrashUtil.getSPData(context, "crashLaunchInfo", "totalLaunchCount");
			int countTotal = Integer.parseInt(TextUtils.isEmpty(countTotalStr) ? "0" : countTotalStr); //总启动次数
			countTotal = countTotal + 1;

			launchCountTotal = "" + countTotal;

			CrashUtil.saveSPData(context, "crashLaunchInfo", "totalLaunchCount", "" + countTotal);
		} catch (Throwable e) {
		}
	}

	/**
	 * 初始化时如果有记录+1，没有记录则为1
	 */
	public final void updateCurPkgLaunchCount() {
		try {
			String curPkgLaunchCountStr = CrashUtil.getSPData(context, "crashLaunchInfo", "curPkgLaunchCount");
			// After a reinstall, the per-package launch count restarts, so the first launch of a
			// new install reports "1". The stored per-package crash count is cleared at the same
			// time.
			if (TextUtils.isEmpty(curPkgLaunchCountStr) || installTimeChanged) {
				curPkgLaunchCountStr = "0";

				CrashUtil.saveSPData(context, "crashLaunchInfo", "curPkgCrashCount", "0"); //安装时间变化，清零

			}

			int countCurPkg = Integer.parseInt(curPkgLaunchCountStr); //当前app版本启动次数
			countCurPkg = countCurPkg + 1;
			launchCountCurPkg = "" + countCurPkg;
			CrashUtil.saveSPData(context, "crashLaunchInfo", "curPkgLaunchCount", "" + countCurPkg);

		} catch (Throwable e) {
		}
	}

	/**
	 * Schedules a repeating save of both online totals every refreshRateTime milliseconds. The
	 * Handler uses the Looper of the thread that calls this, so that thread must have one.
	 */
	public final void startOnlineTimer(final int refreshRateTime) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Returning without rescheduling ends the loop for good once crashed is true.
				if (crashed) {
					return; //崩溃了就不再计算在线时长
				}

				try {
					//在线时长
					long temp1 = 0;
					// Each tick saves init-time base plus total elapsed time, not an added delta,
					// so missed or extra ticks do not change the result.
					if (TextUtils.isEmpty(curPkgOnline) || installTimeChanged) {  //安装时间变化，清零
						curPkgOnline = "0";
					}
					temp1 = Long.parseLong(getInstance().curPkgOnline) + Long.parseLong(getInstance().getOnline()); //当前app版本在线时长
					CrashUtil.saveSPData(getInstance().getContext(), "crashLaunchInfo", "curPkgOnline", "" + temp1);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// The total is written in its own try, so a bad per-package value does not stop it
				// being saved.
				try {
					//总在线时长
					long temp2 = Long.parseLong(getInstance().totalOnline) + Long.parseLong(getInstance().getOnline()); //总在线时长
					CrashUtil.saveSPData(getInstance().getContext(), "crashLaunchInfo", "totalOnline", "" + temp2);
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// Reschedules itself; this line is what keeps the timer repeating.
				sendEmptyMessageDelayed(0, refreshRateTime);

			}
		};

		// The first save happens one full period after start; init calls this with one minute.
		handler.sendEmptyMessageDelayed(0, refreshRateTime);

	}

	/**
	 * 记录自定义的 app version
	 *
	 * @param appVersion       应用版本，覆盖关系和累加方式由 flag 决定
	 * @param appVersionCoverType 0:拼接应用版本号(默认) 1:覆盖应用版本号
	 * @param flag             1:保存，下次启动也有效
	 */
	public void setYfCustomAppVersion(String appVersion, String appVersionCoverType, String flag) {
		// The in-memory values take effect for this process at once, and appendAppVersion prefers
		// them over stored ones.
		customAppVersionCoverType = appVersionCoverType;
		customAppVersion = appVersion;
		// Only flag "1" saves the pair, so later processes that never call this method use it.
		if (flag != null && flag.equals("1")) { //flag 为 1 时保存
			CrashUtil.saveSPData(context, FILE_NAME_FN_CRASH_INFO, KEY_YF_APP_VERSION, customAppVersion);
			CrashUtil.saveSPData(context, FILE_NAME_FN_CRASH_INFO, KEY_YF_APP_VERSION_COVER_TYPE, customAppVersionCoverType);
		}
	}
}
