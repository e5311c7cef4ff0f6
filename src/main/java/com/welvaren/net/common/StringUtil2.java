/*
 * String checks: isValid rejects null, empty and the literal "uk", while isEmpty rejects only null
 * and empty.
 */
package com.welvaren.net.common;

public class StringUtil2 {

    /**
     * 字符串不为空, 且不等于"uk"
     */

    public static boolean isValid(String str) {
        return !(str == null || str.length() <= 0 || "uk".equals(str));
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
