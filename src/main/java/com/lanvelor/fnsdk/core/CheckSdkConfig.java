/*
 * Checks whether the host app's manifest declares the permissions, activities and providers the
 * SDK needs, and adds one text line per missing entry to a caller-supplied StringBuilder. The
 * required names sit in static lists that are filled once when the class loads. Each check method
 * takes such a list, fetches the declared entries through ApkUtil and compares names
 * case-insensitively. startCheckSdk only starts a background thread that runs SdkCheckTask with
 * the given context.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Build;

import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckSdkConfig {
	/**
	 * Required permission names; the static block fills all three lists once at class load, and
	 * nothing in this class clears them.
	 */
	static final List<String> permissions = new ArrayList<String>();
	static final List<String> activities = new ArrayList<String>();
	static final List<String> providers = new ArrayList<String>();
	static {
		// This first entry is added only on API 23 and later, and its name comes from passing an
		// encoded string to dd.
		if(Build.VERSION.SDK_INT >= 23) {
			permissions.add(SsjjFNUtility.dd("YW5kcm9pZC5wZXJtaXNzaW9uLlJFUVVFU1RfSU5TVEFMTF9QQUNLQUdFUw=="));
		}
		permissions.add("android.permission.INTERNET");
		permissions.add("android.permission.ACCESS_NETWORK_STATE");
		activities.add("com.lanvelor.fnsdk.core.util.permission.FNGrantActivity");
		providers.add("com.lanvelor.fnsdk.core.FNFileProvider");
	}

	/**
	 * 检测游戏包缺少的权限
	 */
	static void checkMissingPermissions(Context context, List<String> permissionsNeed, StringBuilder msgBuilder) {
		// Null or empty input appends nothing. For each needed name a linear scan runs over the
		// declared permissions, so cost is needed × declared, and a case-insensitive match counts
		// as present.
		if (permissionsNeed == null || permissionsNeed.size() == 0)
			return;
		String[] permissionArr = ApkUtil.getApkPermissionList(context);

		if (permissionArr != null) {
			if (permissionsNeed == null || permissionsNeed.isEmpty())
				return;

			for (int i = 0; i < permissionsNeed.size(); i++) {
				String needPer = permissionsNeed.get(i);

				boolean ok = false;
				for (String actualPer : permissionArr) {
					if (needPer.equalsIgnoreCase(actualPer)) {
						ok = true;
						break;
					}
				}
				if (!ok) {
					msgBuilder.append("游戏包缺少Sdk权限:").append(needPer).append("\n");
				}
			}
		} else {
			// 没权限
			if (permissionsNeed.size() > 0) {
				// When ApkUtil returns null, every needed permission is reported as missing, so a
				// failed lookup and a manifest without permissions produce the same output.
				for (String needPer : permissionsNeed) {
					msgBuilder.append("游戏包缺少Sdk权限:").append(needPer).append("\n");
				}
			}
		}
	}

	/**
	 * 检测游戏包缺少的Activity
	 */
	static void checkMissingActivities(Context context, List<String> activities, StringBuilder msgBuilder) {
		if (activities == null || activities.size() == 0)
			return;
		// Uses the same matching as the permission check, but against ActivityInfo.name; a null
		// array reports every required activity.
		ActivityInfo[] decActivityArr = ApkUtil.getDeclareActivityList(context);
		if (decActivityArr != null) {
			for (int i = 0; i < activities.size(); i++) {
				String needActivity = activities.get(i);

				boolean ok = false;
				for (ActivityInfo actualActivity : decActivityArr) {
					if (needActivity.equalsIgnoreCase(actualActivity.name)) {
						ok = true;
						break;
					}
				}
				if (!ok) {
					msgBuilder.append("游戏包Sdk Activity:").append(needActivity).append("\n");
				}
			}
		} else {
			// 没配置activity
			if (activities.size() > 0) {
				for (String needActivity : activities) {
					msgBuilder.append("游戏包Sdk Activity:").append(needActivity).append("\n");
				}
			}
		}
	}

	/**
	 * 判断是否有渠道类
	 */
	static boolean hasPlatformAdapter() {
		try {
			// Class.forName also initialises the class; catching Throwable means linkage and
			// initialisation errors give false too, not only ClassNotFoundException.
			Class.forName("com.lanvelor.fnsdk.platform.FNAdapterDemo");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 检测游戏包缺少的Provider
	 */
	static void checkMissingProviders(Context context, List<String> providers, StringBuilder msgBuilder) {
		if (providers == null || providers.size() == 0)
			return;
		// Compares against ProviderInfo.name case-insensitively; a null array reports every
		// required provider.
		ProviderInfo[] decProviderArr = ApkUtil.getDeclareProvider(context);

		if (decProviderArr != null) {
			for (int i = 0; i < providers.size(); i++) {

				String needProvider = providers.get(i);

				boolean ok = false;
				for (ProviderInfo actualProvider : decProviderArr) {
					if (needProvider.equalsIgnoreCase(actualProvider.name)) {
						ok = true;
						break;
					}
				}
				if (!ok) {
					msgBuilder.append("游戏包缺少Sdk Provider:").append(needProvider).append("\n");
				}
			}
		} else {
			// 没配置provider
			if (providers.size() > 0) {
				for (String needProvider : providers) {
					msgBuilder.append("游戏包缺少Sdk Provider:").append(needProvider).append("\n");
				}
			}
		}
	}

	public static void startCheckSdk(Context context) {
		// Returns at once, and the check runs on a new thread, so the caller gets no result or
		// completion signal from this method.
		new Thread(new SdkCheckTask(context)).start();
	}
}
