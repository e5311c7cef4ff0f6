package com.welvaren.utils.common.crypto;

import com.lanvelor.fnsdk.core.util.common.security.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text, handed to the SDK's own codec; empty input or a malformed string gives "".
 */
public class Base64Utils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encodeBase64ToString(String source) {
        if (source == null || source.length() == 0) {
            return "";
        }
        String encoded = Base64.encode(source.getBytes(UTF_8));
        return encoded == null ? "" : encoded;
    }

    public static String decodeBase64ToString(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        byte[] bytes = Base64.decode(str);
        return bytes == null ? "" : new String(bytes, UTF_8);
    }
}
