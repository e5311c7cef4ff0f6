/*
 * Decides the player's language region and server continent, and keeps them in static state and in
 * the _region_ preferences file. init must run first: it stores the application context, builds
 * the lookup maps, restores the saved region or picks a default from the sdk type or the device
 * locale, and fills the shared RegionInfo. The region code then drives getLocale and
 * getLanguageFileDir through localeMap and languageDirMap, which fall back to English values.
 * setRegion, updateRegion and needUpdateRegion change the current region later.
 */
package com.welvaren.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvaren.config.SdkCfgParamCenter;
import com.welvaren.net.WelvarenSdkTypeUtil.SdkType;
import com.welvaren.net.common.PrefsUtil;
import com.welvaren.net.common.SdkLog;
import com.welvaren.net.common.StringUtil2;
import com.welvaren.net.common.TimeZoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WelvarenLanguage {

	public static final String EN = "EN";
	public static final String HK1 = "HK1";
	public static final String HK2 = "HK2";
	public static final String CN = "CN";
	public static final String JA = "JA";
	public static final String JP = "JP";
	public static final String GER = "GER";
	public static final String RU = "RU";
	
	public static final String LOCATION_ASIA = "asia";
	public static final String LOCATION_EUROPE = "europe";
	private static Context context;

	/**
	 * Compared by exact string equality in isAsiaTimeZone, so only these four offsets count as
	 * Asian.
	 */
	private static List<String> timeZones = new ArrayList<String>();
	static {
		timeZones.add("GMT+07:00");
		timeZones.add("GMT+08:00");
		timeZones.add("GMT+09:00");
		timeZones.add("GMT+10:00");
	}

    public static void setIsSwitchServer(Context context, boolean isSwitch) {
        SharedPreferences sf = context.getSharedPreferences("_region_", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putBoolean("switch_service", isSwitch);
        editor.apply();
    }

	public static String getSpLocation(Context context) {
		return PrefsUtil.loadPreference(context, "_region_", "location", "");
	}

	/**
	 * Needs init to have created regionInfo, because it also updates the in-memory location.
	 */
	public static void setSpLocation(Context context, String arg) {
		PrefsUtil.savePreference(context, "_region_", "location", arg);
		regionInfo.location = arg;
	}

	public static void init(Context context, SdkType sdkType) {
		WelvarenLanguage.context = context.getApplicationContext();
		// regionInfo and the maps are built before chooseDefaultRegion, because setSpLocation
		// writes regionInfo.location and mapRegion reads regionMap.
		regionInfo = new RegionInfo();
		initRegionMap();
		initLocaleMap();
		initLanguageDirMap();

		SharedPreferences sf = context.getSharedPreferences("_region_", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();

		WelvarenLanguage.currentRegion = sf.getString("region", "");

		// An empty saved region means none was stored yet; the chosen default is persisted on the
		// sdk-type path, but on the locale path only when the result is EN.
		if(TextUtils.isEmpty(WelvarenLanguage.currentRegion)) {
			WelvarenLanguage.currentRegion = chooseDefaultRegion(context, sdkType);
		}

		regionInfo.country = Locale.getDefault().getCountry();
		if(TextUtils.isEmpty(regionInfo.country)) {
			// With no locale country, DE is used, which locationForCountry places in europe.
			regionInfo.country = "DE";
		}
		regionInfo.location = sf.getString("location", "");
		if(TextUtils.isEmpty(regionInfo.location)) {
			regionInfo.location = locationForCountry(regionInfo.country);
			// Only a newly derived location is queued for saving; the write happens at the apply
			// call at the end.
			editor.putString("location", regionInfo.location);
		}

		regionInfo.lang = getLocale();
		regionInfo.switch_server = sf.getBoolean("switch_service", false);
		
		SdkLog.logDebug("当前语言为：" + regionInfo.lang);
		SdkLog.logDebug("当前选择的地区为：" + currentRegion);
		SdkLog.logDebug("当前选择的国家为：" + regionInfo.country);
		SdkLog.logDebug("当前选择的大洲为：" + regionInfo.location);

		editor.apply();
	}

	public static class RegionInfo {
		public String country;
		public String lang;
		public String location;
		public boolean switch_server;
	}

	private static RegionInfo regionInfo;

	public static RegionInfo getRegionInfo() {
		// Country and lang are refreshed on every call, and unlike init, no DE fallback applies to
		// an empty country; before init this returns null.
		if (regionInfo != null) {
			regionInfo.country = Locale.getDefault().getCountry();
			regionInfo.lang = getLocale();
		}
		return regionInfo;
	}

	private static String currentRegion;

	/**
	 * These are the countries that locationForCountry treats as Asia; matching ignores case, so jp
	 * also counts.
	 */
	private static final String[] countries = {"CN", "HK", "MO", "TW", "KP", "KR", "MN", "JP", "VN", "LA", "KH", "MM", "TH", "MY", "SG", "ID",
			"PH", "BN", "TLS", "LK", "MV", "PK", "IN", "BD", "NP", "BHU", "AU"};

	private static final Map<String, String> regionMap = new HashMap<String, String>();
	private static final Map<String, String> localeMap = new HashMap<String, String>();
	private static final Map<String, String> languageDirMap = new HashMap<String, String>();

	/**
	 * Unknown codes fall back to EN; for example, FR gives EN and MY gives CN.
	 */
	private static String mapRegion(String oriRegion) {
		String region = regionMap.get(oriRegion);
		if(TextUtils.isEmpty(region)) {
			region = EN;
		}
		return region;
	}

	private static String locationForCountry(String countryCode) {
		for(String code : countries) {
			if(code.equalsIgnoreCase(countryCode)) {
				return LOCATION_ASIA;
			}
		}
		return LOCATION_EUROPE;
	}
	
	/**
	 * Maps both country codes and region codes to a supported region; HashMap allows the null key,
	 * so a null lookup also gives EN.
	 */
	private static void initRegionMap() {
		regionMap.put("HK", HK2);
		regionMap.put(HK1, HK1);
		regionMap.put(HK2, HK2);
		regionMap.put("MO", HK2);
		regionMap.put("TW", HK2);
		regionMap.put(CN, CN);
		regionMap.put("SG", CN);
		regionMap.put("MY", CN);
        regionMap.put(RU, RU);
        regionMap.put("BY", RU); //白俄罗斯
        regionMap.put("UA", RU); //乌克兰
        regionMap.put("KZ", RU);
        regionMap.put("KG", RU);
        regionMap.put(JA, JA);
        regionMap.put(JP, JP);
        regionMap.put(GER, GER);
		regionMap.put(EN, EN);
        regionMap.put(null, EN);
        regionMap.put("", EN);
	}

	private static void initLocaleMap() {
		localeMap.put(EN, "en");
		localeMap.put(RU, "ru");
		localeMap.put(HK1, "zh_tw");
		localeMap.put(HK2, "zh_tw");
		localeMap.put(CN, "zh_cn");
		localeMap.put(JA, "jpn");
		localeMap.put(JP, "jpn");
		localeMap.put(GER, "ger");
	}
	
	private static void initLanguageDirMap() {
		languageDirMap.put(EN, "english");
		languageDirMap.put(RU, "russia");
		languageDirMap.put(CN, "china");
		languageDirMap.put(JA, "japan1");
		languageDirMap.put(JP, "japan2");
		languageDirMap.put(GER, "germany");
		// Without examine mode, HK2 has no directory entry, so getLanguageFileDir returns english
		// for HK2 while HK1 gets taiwan.
		if (SdkCfgParamCenter.isOpenExamineMode()) {
			languageDirMap.put(HK2, "taiwan");
		}
		languageDirMap.put(HK1, "taiwan");
	}

	public static void setRegion(String region) {
		updateRegion(region);
	}

	public static String getCurrentRegion() {
		return WelvarenLanguage.currentRegion;
	}

	public static String getSupportedRegion(String region) {
		String realRegion = regionMap.get(region);
		if(TextUtils.isEmpty(realRegion)) {
			realRegion = EN;
		}
		return realRegion;
	}

	public static boolean isAsiaTimeZone() {
		String timeZone = TimeZoneUtil.getTimeZoneName();

		if (StringUtil2.isValid(timeZone)) {
			if (timeZones.contains(timeZone)) {
				SdkLog.logDebug("系统所在的时区为：" + timeZone);
				return true;
			}
		}
		return false;
	}

	/**
	 * For example, current region RU gives ru, while a region with no entry, such as an unmapped
	 * value passed to setRegion, gives en.
	 */
	public static String getLocale() {
		String locale = localeMap.get(currentRegion);
		if(TextUtils.isEmpty(locale)) {
			locale = "en";
		}
		return locale;
	}

	public static String getLanguageFileDir() {
		String dir = languageDirMap.get(currentRegion);
		if(TextUtils.isEmpty(dir)) {
			dir = "english";
		}
		return dir;
	}

	public static boolean needUpdateRegion(String region) {
		DebugUtil.dev("language", "Cur region: " + currentRegion + ", switch to region: " + region);
		if(TextUtils.isEmpty(region)) {
			return false;
		}
		// Input is trimmed and upper-cased before mapping, so " hk " becomes HK and then HK2.
		String realRegion = region.trim().toUpperCase();
		realRegion = getSupportedRegion(realRegion);

		if(currentRegion.equalsIgnoreCase(realRegion)) {
			DebugUtil.dev("language", "Same language, cancel switch language.");
			return false;
		}
		// The new region is only set in memory here; unlike updateRegion, it is not written to
		// preferences.
		currentRegion = realRegion;
		return true;
	}

	/**
	 * Stores the value as given, without mapping it through regionMap, and needs the context saved
	 * by init.
	 */
	public static void updateRegion(String region) {
		WelvarenLanguage.currentRegion = region;
		SharedPreferences sf = context.getSharedPreferences("_region_", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString("region", region);
		editor.apply();
	}

	private static String chooseDefaultRegion(Context context, SdkType sdkType) {
		String region = "";
		// YOF derives the region from the device locale; every other sdk type fixes both region
		// and continent.
		if (SdkType.YOF == sdkType) {
			SdkLog.logDebug("是亚欧非sdk");
			region = resolveRegionByLocale(context);
		} else {//如果不是亚欧非的话,sdk类型给定了,就直接按sdk类型的语言来处理
			SdkLog.logDebug("不是亚欧非sdk,sdk类型:" + sdkType.getCode());
			region = setRegionForSdkType(context, sdkType);
		}
		return region;
	}

	/**
	 * Each branch persists its region through setRegion and sets its continent through
	 * setSpLocation.
	 */
	private static String setRegionForSdkType(Context context, SdkType sdkType) {
		String region = "";
		if (SdkType.RU == sdkType) { //如果是俄语的,直接设置成RU,欧洲服
			SdkLog.logDebug("是俄国sdk，选择俄国语言，欧洲服");
			region = RU;
			setRegion(region);
			setSpLocation(context, LOCATION_EUROPE);
		} else if (SdkType.HK1 == sdkType) {
			SdkLog.logDebug("是一部香港sdk，选择香港语言，亚洲服");
			region = HK1;
			setRegion(region);
			setSpLocation(context, LOCATION_ASIA);
		} else if (SdkType.HK2 == sdkType) {
			SdkLog.logDebug("是二部香港sdk，选择香港语言，亚洲服");
			region = HK2;
			setRegion(region);
			setSpLocation(context, LOCATION_ASIA);
		} else if (SdkType.JPN == sdkType) {
			SdkLog.logDebug("是日语sdk，选择日语语言，亚洲服");
			region = JA;
			setRegion(region);
			setSpLocation(context, LOCATION_ASIA);
		} else if (SdkType.JPN2 == sdkType) {
			SdkLog.logDebug("是日语sdk，选择日语语言，亚洲服");
			region = JP;
			setRegion(region);
			setSpLocation(context, LOCATION_ASIA);
		} else { //其它情况就选亚洲服
			SdkLog.logDebug("未知sdk，选择香港语言，亚洲服");
			region = HK2;
			setRegion(region);
			setSpLocation(context, LOCATION_ASIA);
		}
		return region;
	}

	/**
	 * 根据系统所在国家确定地区，英语地区再按时区选择大洲
	 * @param context
	 * @return
	 */
	private static String resolveRegionByLocale(Context context) {
		// A non-EN result, such as CN from MY, is returned without being saved, and the continent
		// then comes from locationForCountry in init.
		String region = Locale.getDefault().getCountry();
		region = mapRegion(region);
		if(StringUtil2.isValid(region) && region.equalsIgnoreCase(EN)){//如果Sdk选择的语言是EN，判断大洲
			// Only an EN region consults the time zone: in GMT+08:00 the continent is asia,
			// otherwise europe.
			if(isAsiaTimeZone()) {//如果时区是在亚洲就算亚洲的
				SdkLog.logDebug("Sdk选择的语言是English，在亚洲时区，选择亚服");
				setRegion(EN);
				setSpLocation(context, LOCATION_ASIA);
			} else {
				SdkLog.logDebug("Sdk选择的语言是English，在欧美时区，选择欧服：");
				setRegion(EN);
				setSpLocation(context, LOCATION_EUROPE);
			}
		}
		return region;
	}
}
