/*
 * Keeps the assistant's language choice as static state: a table from internal language keys to
 * folder names, one to platform codes, and the current and default keys. init restores a cached
 * key from preferences or falls back to the default. setLanguage accepts only keys present in the
 * name table after normalizing. getLanguageName and getLanguageCode translate a key for file paths
 * and for the platform, each with its own fallback.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;

import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

/*
 * 语言配置类
 */
public class LanguageConfig {
    /** 默认要缓存的语言 */
    private static String defaultLanguage = "en"; // 默认为英文

    /** 语言名称 */
    protected static final Map<String, String> langNames = new HashMap<String, String>();
    /** 语言代码 */
    protected static final Map<String, String> langCodes = new HashMap<String, String>();
    /** 当前的语言 */
    private static String currentLanguage;

    /**
     * Runs once when the class first loads and reads AssistantConfig.department then, so
     * loadConfig must already have run; with department unset or not "hw1", the "jp" key maps to
     * code "jp" instead of "ja".
     */
    static
    {
        // 语言对应名称的初始化
        langNames.put("zh_tw", "taiwan");
        langNames.put("zh_cn", "china");
        langNames.put("en", "english");
        langNames.put("jp", "japan");
        langNames.put("ru", "russian");
        langNames.put("th", "thailand");
        langNames.put("vn", "vietnam");
        langNames.put("pt", "portugal");
        langNames.put("ar", "arab");
        langNames.put("tr", "turkey");
        langNames.put("id", "indonesia");
        langNames.put("de", "germany");
        langNames.put("fr", "france");
        langNames.put("pl", "poland");
        langNames.put("es", "spain");
        langNames.put("ms", "malaysia");
        langNames.put("ko", "korea");
        langNames.put("it", "italy");

        // 语言对应平台代码的初始化
        langCodes.put("zh_tw", "zh_tw");
        langCodes.put("zh_cn", "zh_cn");
        langCodes.put("en", "en");
        if ("hw1".equals(AssistantConfig.department))
            langCodes.put("jp", "ja");
        else
            langCodes.put("jp", "jp");
        langCodes.put("ru", "ru");
        langCodes.put("th", "th");
        langCodes.put("vn", "vn");
        langCodes.put("pt", "pt");
        langCodes.put("ar", "ar");
        langCodes.put("tr", "tr");
        langCodes.put("id", "id");
        langCodes.put("de", "de");
        langCodes.put("fr", "fr");
        langCodes.put("pl", "pl");
        langCodes.put("es", "es");
        langCodes.put("ms", "ms");
        langCodes.put("ko", "ko");
        langCodes.put("it", "it");
    }

    /**
     * Affects only later reads: init and getLanguageName use it as the fallback, so calling it
     * after init leaves the current language unchanged.
     */
    public static void setDefaultLanguage(String lang)
    {
        defaultLanguage = lang;
    }

    /**
     * 语言配置初始化
     *
     * @param context
     * @return
     */
    public static void init(Context context) {
        // 读取缓存语言，无缓存则使用默认语言
        loadCachedLanguage(context);
    }

    /**
     * 选择当前语言
     *
     * @param langName
     * @return
     */
    public static boolean setLanguage(Context context, String langName) {
        // 检测语言是否无效
        if (Ut.isStringEmpty(langName))
            return false;

        // 格式化并检测是否存在
        langName = normalizeLanguage(langName.trim().toLowerCase());
        // For example " CN " is trimmed and lowercased to "cn", normalized to "zh_cn" and
        // accepted; an unknown key returns false and keeps the previous language.
        if (!langNames.containsKey(langName))
            return false;

        // 设置当前语言
        currentLanguage = langName;
        return true;
    }

    public static String getCurrentLanguage( ) {
        return currentLanguage;
    }

    /**
     * 获取语言名称
     *
     * @param langCode
     * @return
     */
    public static String getLanguageName(String langCode) {
        String langName = langNames.get(langCode);
        // A key with no entry, including null, yields the default language's name instead.
        return Ut.isStringEmpty(langName) ? langNames.get(defaultLanguage) : langName;
    }

    /**
     * 获取语言代码
     *
     * @return
     */
    public static String getLanguageCode() {
        String langCode = langCodes.get(currentLanguage);
        // Falls back to "en" when the current key is null or has no code, as happens with a cached
        // value stored in a form the table does not use.
        return Ut.isStringEmpty(langCode) ? "en" : langCode;
    }

    /**
     * 读取缓存的语言
     *
     * @param context
     * @return
     */
    protected static void loadCachedLanguage(Context context) {
        // The cached value is taken as-is, without the normalization or table check that
        // setLanguage applies.
        String language = Ut.getStringParam(context, "welvaren_hw_lang_pref", "language", "");
        if (Ut.isStringEmpty(language))
        {
            Ut.logAssistantI("不存在缓存语言");
            currentLanguage = defaultLanguage;
        }
        else
        {
            Ut.logAssistantI("存在缓存语言：" + language);
            currentLanguage = language;
        }
    }

    // 语言代码格式化(可能会出现不同地方用了不同语言代码命名规则，这里做些兼容，比如cn 等同于 zh_cn)
    private static String normalizeLanguage(String langCode)
    {
        if ("cn".equals(langCode))
            langCode = "zh_cn";
        else if ("hk".equals(langCode))
            langCode = "zh_tw";
        else if ("in".equals(langCode))
            langCode = "id";

        return langCode;
    }
}
