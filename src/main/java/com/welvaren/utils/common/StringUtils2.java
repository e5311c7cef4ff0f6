package com.welvaren.utils.common;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and lenient parsing: the parse methods never throw and fall back to a default.
 */
public class StringUtils2 {
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern UUID = Pattern.compile(
            "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    // null, "" or only blanks
    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    // has text other than the literal "null"
    public static boolean isStringValue(String src) {
        return !isStringEmpty(src) && !"null".equalsIgnoreCase(src.trim());
    }

    // the game's script sends "null" or "undefined" for a missing value
    public static boolean isStringValueFromGame(String src) {
        return isStringValue(src) && !"undefined".equalsIgnoreCase(src.trim());
    }

    // an HTML page (an error or intercept page) rather than data
    public static boolean isHtml(String str) {
        if (isStringEmpty(str)) {
            return false;
        }
        String head = str.trim().toLowerCase(Locale.ROOT);
        return head.startsWith("<!doctype html") || head.startsWith("<html") || head.startsWith("<head");
    }

    public static boolean hasDigit(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmail(String strEmail) {
        return strEmail != null && EMAIL.matcher(strEmail.trim()).matches();
    }

    // something@something.something, nothing more
    public static boolean isSimplifiedEmail(String strEmail) {
        if (isStringEmpty(strEmail)) {
            return false;
        }
        int at = strEmail.indexOf('@');
        return at > 0 && at == strEmail.lastIndexOf('@') && strEmail.indexOf('.', at + 2) > 0
                && !strEmail.endsWith(".");
    }

    // HTML entities back to text
    public static String htmlReplace(String strInfo) {
        if (strInfo == null) {
            return null;
        }
        return strInfo.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    // text to HTML entities
    public static String replaceStrToHtml(String strInfo) {
        if (strInfo == null) {
            return null;
        }
        return strInfo.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String upperCaseFirstLetter(String str) {
        if (isEmpty(str)) {
            return str;
        }
        return str.substring(0, 1).toUpperCase(Locale.ROOT) + str.substring(1);
    }

    public static boolean parseBoolean(String strBoolean, boolean defaultValue) {
        if (isStringEmpty(strBoolean)) {
            return defaultValue;
        }
        String s = strBoolean.trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
            return false;
        }
        return defaultValue;
    }

    public static double parseDouble(String str) {
        return parseDouble(str, 0d);
    }

    public static double parseDouble(String str, Double defaultValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defaultValue == null ? 0d : defaultValue;
        }
    }

    public static float parseFloat(String str) {
        return parseFloat(str, 0f);
    }

    public static float parseFloat(String str, float defalutVal) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return defalutVal;
        }
    }

    public static int parseInt(String strint) {
        return parseInt(strint, 0);
    }

    public static int parseInt(String strint, int defValue) {
        try {
            return Integer.parseInt(strint.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String strlong) {
        return parseLong(strlong, 0L);
    }

    public static long parseLong(String strlong, long defValue) {
        try {
            return Long.parseLong(strlong.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isUuidFormat(String str) {
        return str != null && UUID.matcher(str).matches();
    }
}
