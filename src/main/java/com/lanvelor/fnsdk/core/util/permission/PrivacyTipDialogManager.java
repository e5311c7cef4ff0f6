/*
 * Drives the privacy consent flow at start-up: it fetches the init configuration (applying a
 * cached copy first if one exists), decides whether a consent dialog is needed, shows the matching
 * dialog type now or after a capped delay, and reports the outcome through one
 * UserPrivacyResultCallback. checkIsShowUserPrivacyTip must be called first because it stores that
 * callback; every result then goes through notifyInitContinue with one of the four codes below.
 * Shown state and the last shown pop version are kept in shared preferences, so once marked shown
 * the dialog returns only when the server sends a newer version. Network replies and dialog
 * results are handled by helper callback classes that call back into this instance.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.EnvConfig;
import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.http.FNHttp;
import com.lanvelor.fnsdk.core.listener.FNEventManager;
import com.lanvelor.fnsdk.core.log2.customevent.CustomEventName;
import com.lanvelor.fnsdk.core.log2.customevent.FNCustomEventMgr;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.core.util.permission.privacyui.CustomPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LieWangUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.LittleUserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyShowInterface;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipDialog;
import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipListener;
import com.lanvelor.fnsdk.core.util.permission.privacyui.WenMingUserPrivacyTipDialog;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

import java.util.concurrent.atomic.AtomicInteger;

public class PrivacyTipDialogManager {
	/**
	 * Only one dialog is tracked; each new show closes the previous one first.
	 */
	private UserPrivacyShowInterface currentDialog;              // 显示的弹窗
	/**
	 * Set when the init request starts; the show delay is counted from here.
	 */
	private long popStartTime;
	AtomicInteger showCounter = new AtomicInteger(0);            // 显示弹窗的次数
	/**
	 * Bound to the main looper so a delayed dialog is created and shown on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private UserPrivacyResultCallback resultCallback;

	/**
	 * Result codes passed as the first argument of onInitContinue; errorCode 3 covers a null
	 * entry, a null activity, or an exception while showing.
	 */
	int continueCode = 0;
	int failCode = 1;
	int exitCode = 2;
	private int errorCode = 3;

	/**
	 * Checks the entry flags in a fixed priority: WenMing style, then LieWang style, then full
	 * screen, and only then the manifest PLAT_UI_TYPE value; the result is also kept in
	 * currentDialog so closeDialog can dismiss it.
	 */
	private UserPrivacyShowInterface createPrivacyDialog(Context context, UerPrivacyEntry uerPrivacyEntry, UserPrivacyTipListener listener) {
		if (uerPrivacyEntry.isWenMingUiType()) {
			currentDialog = new WenMingUserPrivacyTipDialog(context, uerPrivacyEntry, listener );
		} else if (uerPrivacyEntry.isLieWangUiType()) {
			currentDialog = new LieWangUserPrivacyTipDialog(context, uerPrivacyEntry, listener );
		} else if (uerPrivacyEntry.isFullScreen()) {
			currentDialog = new UserPrivacyTipDialog(context, uerPrivacyEntry, listener);
		} else {
			int platUiType = getPlatUiType(context);
			// 8: custom privacy UI type
			if (platUiType == 8) {
				currentDialog = new CustomPrivacyTipDialog(context, platUiType, uerPrivacyEntry, listener);
			} else {
				currentDialog = new LittleUserPrivacyTipDialog(context, uerPrivacyEntry, listener );
			}
		}
		return currentDialog;
	}


	final void showPrivacyDialog(final Activity Activity, final UerPrivacyEntry uerPrivacyEntry) {
		if (uerPrivacyEntry == null) {
			// An empty entry is sent so the callback never receives null.
			notifyInitContinue(errorCode, new UerPrivacyEntry(), "uerPrivacyEntry is null");
			return;
		}

		if (Activity == null) {
			notifyInitContinue(errorCode, uerPrivacyEntry, "activity is null");
			return;
		}

		try {
			showDialogNow(Activity, uerPrivacyEntry);
		} catch (Throwable ex) {
			ex.printStackTrace();
			notifyInitContinue(errorCode, uerPrivacyEntry, "show err:" + ex.getMessage());
		}
	}


	// 立即显示弹窗
	private void showDialogNow(final Activity Activity, final UerPrivacyEntry uerPrivacyEntry) {
		// 上报弹窗统计
		reportPopStat(Activity, "pop", uerPrivacyEntry);
		FNCustomEventMgr.getInstance().logEvent(CustomEventName.HEGUI_SHOW);

		showCounter.set(0);
		// Dismisses any dialog still open so two never stack.
		closeDialog();
		UserPrivacyShowInterface userPrivacyTipDialog = createPrivacyDialog(Activity, uerPrivacyEntry,
				new PrivacyTipResultListener(this, Activity, uerPrivacyEntry));  // 显示弹窗
		userPrivacyTipDialog.show();
	}



	public void checkIsShowUserPrivacyTip(final Activity activity, final UserPrivacyResultCallback resultCallback) {
		this.resultCallback = resultCallback;
		// When this flag is on, an offline start-up may skip the request, but only if the consent
		// dialog was already marked shown.
		final boolean checkIsNeedInitCfg = EnvConfigRes.needInitContinueNoNet;
		if (checkIsNeedInitCfg) {
			boolean netAvailable = SsjjFNUtility.checkNet2(activity);

			if (!netAvailable && PermissionMgr.getInstance().getHasShowPermissionDescribeDialog(activity)) {// 没网络 也说第三方说明弹窗了 可以进行初始化
				notifyInitContinue(continueCode, new UerPrivacyEntry(), "not net continue init");
				return;
			}
		}

		String cacheInitCfg = PermissionMgr.getInstance().getInitCfgData(activity); // 读取缓存
		boolean hasCacheData = !TextUtils.isEmpty(cacheInitCfg);
		if (hasCacheData) { // 有缓存等于显示缓存合规弹窗,同时又向服务器请求一次
			LogUtil.i("===用的缓存合规内容===");
			// Applies the cached config right away; the request below still runs, and its reply
			// callback is told whether the cache was used.
			handleInitCfgResponse(activity, cacheInitCfg);
		}

		final long startCheckTime = System.currentTimeMillis();
		FNCustomEventMgr.getInstance().logEvent(CustomEventName.INITCFG_START);

		// 开始时间
		popStartTime = System.currentTimeMillis();

		// Request set-up and reply handling live in helper classes holding this instance; the
		// reply callback also gets the cache flag and the start time.
		FNHttp.create()
			.url(SsjjFNLang.URL_INIT_CFG)
			.method("GET")
			.beforeRequestAsync(new InitCfgRequestAsyncListener(this, activity))
			.onResponse(new InitCfgResponseCallback(this, hasCacheData, startCheckTime, activity))
			.exec(activity);
	}

	void handleInitCfgResponse(final Activity activity, String initCfgData) {
		// Stores the raw reply and broadcasts it before parsing.
		EnvConfig.setConfig("fn_initcfg_config", initCfgData);
		logInitCfg(initCfgData);

		UerPrivacyEntry uerPrivacyEntry = new UerPrivacyEntry().parse(initCfgData);
		FNPolicyManager.getInstance().setUerPrivacyEntry(uerPrivacyEntry);

		// Evaluated before the error case below marks the entry shown, so that marking only
		// affects later checks.
		boolean needShow = shouldShowPrivacyDialog(activity, uerPrivacyEntry);

		//加载失败则初始化 展示游戏内置合规 置状态为已处理
		if (uerPrivacyEntry.errNoShowHeguiPop() ) {
			saveHasShowCache(activity, uerPrivacyEntry, true);
		}


		if (needShow) { // 是否需要弹框的标识
			long timeToShowDialog = 0;
			// Example: a 5000 ms configured delay with 1200 ms already spent since the request
			// began waits 3800 ms; 30000 ms with 1000 ms spent is capped at 20000 ms; a zero or
			// negative remainder shows at once.
			if (uerPrivacyEntry.delayShowHeguiTime > 0) {
				long now = System.currentTimeMillis();
				long spend = now - popStartTime;
				long t = uerPrivacyEntry.delayShowHeguiTime - spend;
				if (t <= 0) { // 需要马上显示
					t = 0L;
				} else if (t > 20 * 1000) { // 最长延迟20秒
					t = 20 * 1000;
				}
				timeToShowDialog = t;
			}

			LogUtil.i("配置延迟时间：" + uerPrivacyEntry.delayShowHeguiTime + "，实际延迟时间：" + timeToShowDialog);

			if (timeToShowDialog > 0) {
				handler.postDelayed(new DelayedShowRunnable(this, activity, uerPrivacyEntry), timeToShowDialog); // 异步延时
			} else {
				showPrivacyDialog(activity, uerPrivacyEntry);
			}
		} else {
			// Reached whenever shouldShowPrivacyDialog returns false, including for a null
			// activity.
			notifyInitContinue(continueCode, uerPrivacyEntry, "server back no need or net err");
		}
	}



	private void logInitCfg(String initCfgData) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("initcfg_response_data", initCfgData);
		params.put("eventState", "1");
		params.put("eventName", "initcfg_response");
		FNEventManager.getInstance().notifyAll("initcfg_response", params);
	}


	// 配置更新,如果当前版本大于之前版本, 则需要重新弹出
	private boolean isPopUpdateNeeded(Activity activity , UerPrivacyEntry uerPrivacyEntry) {
		// Requires both the show flag and the re-show flag, then compares the server version with
		// the saved one.
		if (uerPrivacyEntry.isShowUserPrivacy && uerPrivacyEntry.isNeedReShowPop()) {
			String remoteVersion = uerPrivacyEntry.getPopUpdateVersion();
			String oldVersion = getSavedPopVersion(activity);
				if (checkPopUpdateVersionIsNew(remoteVersion, oldVersion)) { // 大于老版本
					return true;
				}
			}
			return false;
	}

	// 是否要显用户合规弹窗
	private boolean shouldShowPrivacyDialog(Activity activity , UerPrivacyEntry uerPrivacyEntry) {
		if (activity != null && uerPrivacyEntry != null) {
			if (isPopUpdateNeeded(activity, uerPrivacyEntry)) {
				return true;
			} else {
				// Without a newer version, the dialog shows only if the server asks for it and it
				// has not been marked shown yet.
				boolean hasShowPerDialog = PermissionMgr.getInstance().getHasShowPermissionDescribeDialog(activity);
				LogUtil.i("===hasShowPerDialog:===" + hasShowPerDialog);
				return uerPrivacyEntry.isShowUserPrivacy && !hasShowPerDialog;
			}
		} else {
			return false;
		}
	}

	private String getSavedPopVersion(Activity activity) {
		int defaultVersion = 1;
		// Falls back to 1.0 when nothing is saved, so a server version of 1.0 alone does not
		// trigger a re-show while 1.1 would.
		return SharePrefUtils.getStringParam(activity, "fn_sp_permission", "pop_update_version", defaultVersion + ".0");
	}

	private void savePopVersion(Activity activity, String version) {
		SharePrefUtils.setStringParam(activity, "fn_sp_permission", "pop_update_version", version);
	}

	void reportPopStat(Activity Activity, String action, UerPrivacyEntry uerPrivacyEntry) {
		reportPopStatWithCallback(Activity, action, uerPrivacyEntry, null);
	}


	final void reportPopStatWithCallback(Activity activity, String action, UerPrivacyEntry uerPrivacyEntry, final LogPopStatCallback popStatCallback) {
		// Sends the stat only for entries with the re-show flag; otherwise the callback, if any,
		// gets -1 at once without a request.
		if (uerPrivacyEntry != null && uerPrivacyEntry.isNeedReShowPop()) {
			SsjjFNParams entryParams = SsjjFNLogManager.getInstance().fillCommonAll();
			FNHttp.create()
				.url(SsjjFNLang.URL_POP_STAT)
				.method("GET")
				.addParam("id", uerPrivacyEntry.getPopAfterUpdateID())
				.addParam("action", action)
				.addParam(entryParams)
				.onResponse(new PopStatResponseCallback(this, popStatCallback))
				.exec(activity);
		} else if (popStatCallback != null) {
			popStatCallback.onLogRequestResponse(-1, "no need update log");
		}
	}


	public void saveHasShowCache(Activity activity, UerPrivacyEntry uerPrivacyEntry, boolean hasShow) {
		// The version is saved only on a positive show with the re-show flag, while the shown flag
		// is written either way, so passing false clears it.
		if (hasShow && uerPrivacyEntry.isNeedReShowPop()) {
			savePopVersion(activity, uerPrivacyEntry.getPopUpdateVersion());
		}
		PermissionMgr.getInstance().setHasShowPermissionDescribe(activity, hasShow);
	}

	// 本次弹出时间里面, 需要关闭本次弹窗
	public void closeDialog() {
		if (null != currentDialog) {
			currentDialog.dismiss();
			currentDialog = null;
			LogUtil.i("弹窗重复弹出，关闭");
		}
	}

	void notifyInitContinue(int errorCode, UerPrivacyEntry uerPrivacyEntry, String statMsg) {
		// Before checkIsShowUserPrivacyTip sets the callback, results are dropped.
		if (resultCallback != null) {
			resultCallback.onInitContinue(errorCode, uerPrivacyEntry, statMsg);
		}
	}


	void handleBackStat(Activity Activity, int logBackStat) {
		LogUtil.i("cur logBackStat: " + logBackStat);

		if (Activity != null) {
			// 0x02 finishes the activity and ends the process; 0x03, 0x04 and any other value
			// leave the app running.
			switch (logBackStat) {
				case 0x02:
					Activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				case 0x03:
					return;
				case 0x04:
					return;
			}
		}
	}


	private String getPlatChannel(final Context activity) {
		String platChannel = "";
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
				PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				// A missing key makes toString throw, which is swallowed and leaves the empty
				// string.
				platChannel = appInfo.metaData.get("com.lanvelor.fnsdk.PLAT_CHANNEL").toString();
			}
		} catch (Throwable ex) {
		}
		return platChannel;
	}

	private int getPlatUiType(final Context activity) {
		int platuiType = 0;
		try {
			PackageManager packageManager = activity.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			try {
				// A missing meta-data bundle makes this throw; the exception is caught and the
				// type stays 0.
				platuiType = bundle.getInt("PLAT_UI_TYPE", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
		return platuiType;
	}

	public boolean checkPopUpdateVersionIsNew(String newPopUpdateVersion, String oldPopUpdateVersion) {
		try{
			LogUtil.i("当前更新版本号：" + newPopUpdateVersion + " 上个公告更新版本号：" + oldPopUpdateVersion);
			if (TextUtils.isEmpty(newPopUpdateVersion)) { // 新的为空不弹窗
				return false;
			} else if (TextUtils.isEmpty(oldPopUpdateVersion)) { // 新的不为空, 老版本号为空则显示
				return true;
			} else { // 两个不为空 对比
				final String split = "\\.";
				// Compares dot-separated parts as integers from the left. Example: 1.2 against 1.0
				// is true at the second part; 1.0.1 against 1.0 is true because the old version
				// runs out of parts; equal versions end the loop and fall through to false.
				String[] newPopUpdateVersionArr = newPopUpdateVersion.trim().split(split); //1.2.3
				String[] oldPopUpdateVersionArr = oldPopUpdateVersion.trim().split(split);
				for (int i = 0; i < newPopUpdateVersionArr.length; i++) {
					if (i >= oldPopUpdateVersionArr.length) {
						return true;
					} else {
						// A non-numeric part throws, which the outer catch turns into false.
						int newPopUpdateSection = Integer.parseInt(newPopUpdateVersionArr[i]);
						int oldPopUpdateSection = Integer.parseInt(oldPopUpdateVersionArr[i]);
						if (newPopUpdateSection > oldPopUpdateSection) {
							return true;
						} else if (newPopUpdateSection < oldPopUpdateSection) {
							return false;
						} else if (i == (newPopUpdateVersionArr.length - 1) && i < (newPopUpdateVersionArr.length - 1)) {
							return false;
						}
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return false;
	}



	/**
	 * initInfo carries one of the result codes declared above.
	 */
	public interface UserPrivacyResultCallback {
		void onInitContinue(int initInfo, UerPrivacyEntry data, String msg);
	}

	/**
	 * status is -1 when no request was sent.
	 */
	public interface LogPopStatCallback {
		void onLogRequestResponse(int status, String msg);
	}


}
