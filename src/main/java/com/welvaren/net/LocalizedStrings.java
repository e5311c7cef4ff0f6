package com.welvaren.net;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;

/**
 * Looks up a text of the facade in the current SDK language; the given text is the key and the
 * answer when no translation is found.
 */
public class LocalizedStrings {

    public static String get(String text) {
        return BaseLanguageUtils.getValue(text);
    }
}
