package com.welvaren.base.plugin.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's display language: a code of the SDK's own list ("en", "zh_tw", "jp", "vn", ...),
 * chosen by the game and kept across starts, the device's language until then.
 */
public class Language {

    private static final String PREFS = "welvaren_language";
    private static final String KEY_CURRENT = "current";

    private static final List<String> SUPPORTED = Arrays.asList(
            "zh_tw", "zh_cn", "en", "jp", "ru", "th", "vn", "pt", "ar", "tr",
            "id", "de", "fr", "pl", "es", "ms", "ko", "it");

    /** Other spellings the game or the device may give, to the SDK's code. */
    private static final Map<String, String> ALIASES = new HashMap<String, String>();

    static {
        ALIASES.put("tc", "zh_tw");
        ALIASES.put("tw", "zh_tw");
        ALIASES.put("zh_hk", "zh_tw");
        ALIASES.put("zh_mo", "zh_tw");
        ALIASES.put("hk", "zh_tw");
        ALIASES.put("zh", "zh_cn");
        ALIASES.put("cn", "zh_cn");
        ALIASES.put("sc", "zh_cn");
        ALIASES.put("ja", "jp");
        ALIASES.put("vi", "vn");
        ALIASES.put("kr", "ko");
        ALIASES.put("in", "id");
    }

    private static String sCurrentLanguage = null;

    /**
     * Takes the saved choice, or the device's language when there is none.
     */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = normalize(sp.getString(KEY_CURRENT, null));
        sCurrentLanguage = saved != null ? saved : getDefaultLanguage();
    }

    /**
     * Switches to language (any spelling of the list); false, and no change, when it isn't one
     * the SDK has.
     */
    public static boolean setCurrentLanguage(Context context, String language) {
        String code = normalize(language);
        if (code == null) {
            return false;
        }
        sCurrentLanguage = code;
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CURRENT, code).apply();
        }
        return true;
    }

    public static String getCurrentLanguage() {
        if (sCurrentLanguage == null) {
            sCurrentLanguage = getDefaultLanguage();
        }
        return sCurrentLanguage;
    }

    /**
     * The device's language when the SDK has it, English otherwise.
     */
    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        String code = normalize(locale.getLanguage() + "_" + locale.getCountry());
        if (code == null) {
            code = normalize(locale.getLanguage());
        }
        return code != null ? code : "en";
    }

    /**
     * The language code the platform's servers take (spec_lang): Japanese is "ja" for the hw1
     * department, the SDK's code otherwise.
     */
    public static String getCurrentSpecLang() {
        String language = getCurrentLanguage();
        if ("jp".equals(language) && "hw1".equals(WelvarenLocalConfig.sDepartment)) {
            return "ja";
        }
        return language;
    }

    /**
     * The SDK's code as an international language tag: "zh_tw" gives "zh-TW", "jp" "ja", "vn"
     * "vi", "en" stays "en".
     */
    public static String transSdkLanguageToInternational(String language) {
        String code = normalize(language);
        if (code == null) {
            return language;
        }
        switch (code) {
            case "zh_tw":
                return "zh-TW";
            case "zh_cn":
                return "zh-CN";
            case "jp":
                return "ja";
            case "vn":
                return "vi";
            default:
                return code;
        }
    }

    /**
     * The folder of the language's text files.
     */
    public static String getLanguageFileDir(String language) {
        String code = normalize(language);
        return code != null ? code : "en";
    }

    private static String normalize(String language) {
        if (language == null) {
            return null;
        }
        String code = language.trim().toLowerCase(Locale.ROOT).replace('-', '_');
        if (SUPPORTED.contains(code)) {
            return code;
        }
        if (ALIASES.containsKey(code)) {
            return ALIASES.get(code);
        }
        return null;
    }
}
