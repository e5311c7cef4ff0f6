/*
 * Loads a translation table for the current language and serves lookups from it, with a snapshot
 * so a language switch can be undone. init stores the application context and loads the table;
 * selectLanguage snapshots the table, switches the language, notifies the customer-service SDK and
 * reloads. Each load merges a base file with an optional custom file, reading each from the app's
 * files directory first and falling back to assets. All state is static and shared, so init must
 * run before selectLanguage.
 */
package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLanguageUtils {
	/**
	 * Set only by init; every file read goes through it, so loading before init has no context to
	 * use.
	 */
	private static Context appContext; 
	/**
	 * loadLanguage swaps in a new map rather than editing this one, and getLanguage hands out the
	 * live reference.
	 */
	public static Map<String,String> languageMap = new HashMap<String,String>();
	/**
	 * Holds the table from before the last selectLanguage call until rollBack consumes it.
	 */
	public static Map<String,String> tempLanguageMap = null;
	
	public static void init(Context context){
		appContext = context.getApplicationContext();
		Language.init(appContext);
		loadLanguage();
	}
	
	public static boolean selectLanguage(String chineseName) {
		// The snapshot is taken before anything changes, so it exists even when the switch is
		// refused below.
		tempLanguageMap = new HashMap<String,String>(languageMap);
		
		if (!Language.setCurrentLanguage(appContext, chineseName)){
			return false;
		}
		
		// The SDK is told about the new language before the reload, so it keeps that language even
		// if loading then fails.
		thirdSdkUpdateLanguage(chineseName);
		
		if (loadLanguage()){
			return true;
		}else{
			return false;
		}
	}
	
	public static void thirdSdkUpdateLanguage(String chineseName){
		//CustomerService
		SdkManager.getInstance().updateCustomerServiceLanguage(chineseName);
	}
	
	/**
	 * Restores the snapshot once; a second call does nothing because the snapshot is cleared.
	 */
	public static void rollBack() {
		if (tempLanguageMap != null){
			languageMap = tempLanguageMap;
			tempLanguageMap = null;
		}
	}
	
	public static Map<String,String> getLanguage(){
		return languageMap;
	}
	
	/**
	 * Falls back to the key itself when the entry is missing or empty, so callers always get
	 * displayable text.
	 */
	public static String getValue(String key){
		String ret = languageMap.get(key);
		if ("".equals(ret) || ret == null){
			return key;
		}else{
			return ret;
		}
	}
	
	private static boolean loadLanguage() {
		// The base file is merged first and the custom file second, so for a shared key the custom
		// value wins: base {a:1, b:2} plus custom {b:3} gives {a:1, b:3}.
		Map<String, String> baseLanguage = loadLanguageFromSource(false);
		Map<String, String> customLanguage = loadLanguageFromSource(true);
		
		Map<String, String> mergedLanguage = new HashMap<String, String>();
		
		if (baseLanguage != null) {
			mergedLanguage.putAll(baseLanguage);
			Ut.logBaseI("BaseLanguageUtils", "Loaded base language entries: " + baseLanguage.size());
		}
		
		if (customLanguage != null && !customLanguage.isEmpty()) {
			mergedLanguage.putAll(customLanguage);
			Ut.logBaseI("BaseLanguageUtils", "Loaded custom UI language entries: " + customLanguage.size() + ", merged with base language");
		}
		
		// When both sources yield nothing, the current table is kept, so lookups keep working in
		// the old language.
		if (!mergedLanguage.isEmpty()) {
			languageMap = mergedLanguage;
			Ut.logBaseI("BaseLanguageUtils", "Total language entries after merge: " + languageMap.size());
			return true;
		}
		
		Ut.logBaseE("BaseLanguageUtils", "Failed to load any language entries");
		ReportManager.getInstance().reportError(302001, "language load failed: no valid entries found");
		return false;
	}
	
	/**
	 * Returns null when the file is absent or empty in both locations, or when parsing fails.
	 */
	private static Map<String, String> loadLanguageFromSource(boolean isCustom) {
		String languageFilePath = getLanguageFilePath(isCustom);
		String output = getFileContent(languageFilePath);
		
		if (Ut.isStringEmpty(output)) {
			return null;
		}
		
		return parseLanguageJson(output);
	}
	
	/**
	 * Each element of the "translation" array maps its "cn" field to its "fr" field, with "" for a
	 * missing field; when two elements share a "cn" value, the later one wins.
	 */
	private static Map<String, String> parseLanguageJson(String jsonString) {
		Map<String, String> languageMap = new HashMap<String, String>();
		
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray ja_language = Ut.getJsonArray(json, "translation");
			for (int i = 0; i < ja_language.length(); i++) {
				JSONObject language = ja_language.getJSONObject(i);
				languageMap.put(Ut.getJsonString(language, "cn", ""), Ut.getJsonString(language, "fr", ""));
			}
			return languageMap;
		} catch (JSONException e) {
			Ut.logBaseE("BaseLanguageUtils", "加载语言文件出错："+e.getMessage());
			Ut.logBaseException(e);
			ReportManager.getInstance().reportError(302001, "load language failed: "+e.getMessage());
			return null;
		}
	}
	
	private static String getLanguageFilePath(boolean isCustom) {
		// For a language directory "d", the base file is base/files/d/language.txt and the custom
		// file is base/custom_translate/d/language.txt.
		String currentLanguageDir = Language.getLanguageFileDir(Language.getCurrentLanguage());
		if (isCustom) {
			return "base" + File.separator + "custom_translate" + File.separator + currentLanguageDir + File.separator + "language.txt";
		}
		return "base" + File.separator + "files" + File.separator + currentLanguageDir + File.separator + "language.txt";
	}
	
	/**
	 * Any IOException, including a missing asset, is swallowed and yields null.
	 */
	private static String getFileContextFromAssets(String filePath) {
		String output = null;
		InputStream is;
		try {
			is = appContext.getResources().getAssets().open(filePath);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			String content = new String(buffer, "UTF-8");
			is.close();
			output = content;
		} catch (IOException e) {
		}
		return output;
	}
	
	private static String getFileContextFromPath(String filePath) {
		String output = null;
		InputStream is;
		try {
			is = new FileInputStream(filePath);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			String content = new String(buffer, "UTF-8");
			is.close();
			output = content;
		} catch (FileNotFoundException e) {
			Ut.logBaseI("BaseLanguageUtils", "language file missing: " + filePath);
		} catch (IOException e) {
			Ut.logBaseException(e);
			Ut.logBaseE("BaseLanguageUtils", "load language file error: "+e.getMessage());
		}
		return output;
	}
	
	private static String getFileContent(String filePath) {
		// The same relative path is tried under the app's files directory first, and only when
		// that read gives null is it opened from assets.
		String filePathFiles = appContext.getFilesDir() + File.separator + filePath;
		String output = getFileContextFromPath(filePathFiles);
		if (output == null){
			output = getFileContextFromAssets(filePath);
		}
		return output;
	}
}
