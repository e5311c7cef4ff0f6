/*
 * Salted Base64: encode surrounds the encoded text with random characters, three on each side, and
 * decode removes them.
 */
package com.welvaren.base.plugin.base.utils;

import com.welvaren.utils.Ut;

/**
 * Base64 编码，前后各加3位随机字符作为盐
 * 解码时去掉前后的盐
 */
public class SaltedBase64Utils {

    public static String encode(String key){
        if(Ut.isStringEmpty(key))
            return "";
        String base64 =  Ut.encodeBase64ToString(key+ Ut.getRandomCharAndNum(3));
        if (Ut.isStringEmpty(base64))
            return "";
        return Ut.getRandomCharAndNum(3) + base64;
    }

    public static String decode(String key){
        if(Ut.isStringEmpty(key) || key.length() <= 3)
            return "";
        String base64 =  Ut.decodeBase64ToString(key.substring(3));
        // After the 3-character prefix is cut and the rest decoded, the last three characters are
        // the salt that encode appended, so "abcXYZ" yields "abc".
        return base64.substring(0,base64.length()-3);
    }
}
