package com.welvaren.base.plugin.base.utils;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;

/**
 * Picks the current language's text out of a text given in several languages, written
 * "en@@Hello|zh_tw@@你好" with the separator the caller names between language and text.
 */
public class LocalizedTextUtils {

    /**
     * The current language's text, else the English one, else the first; a text without the
     * separator is the same in every language and comes back as it is (null stays null).
     */
    public static String getLocalizedText(Context context, String text, String separator) {
        if (text == null || separator == null || separator.length() == 0 || !text.contains(separator)) {
            return text;
        }
        String current = Language.getCurrentLanguage();
        String english = null;
        String first = null;
        for (String entry : text.split("\\|")) {
            int at = entry.indexOf(separator);
            if (at < 0) {
                continue;
            }
            String language = entry.substring(0, at).trim();
            String value = entry.substring(at + separator.length());
            if (first == null) {
                first = value;
            }
            if (language.equalsIgnoreCase(current)) {
                return value;
            }
            if ("en".equalsIgnoreCase(language)) {
                english = value;
            }
        }
        return english != null ? english : first;
    }
}
