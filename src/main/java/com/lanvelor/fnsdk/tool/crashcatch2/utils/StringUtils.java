/*
 * String helpers: Base64 decoding and single-line encoding, a table-driven encoder turning each 3
 * bytes into 4 characters, a hex digest, a random four-digit code and first-letter capitalization.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

public class StringUtils
{
    /**
     * Indexed by deCustomize with 6-bit values 0 to 63, so it needs at least 64 characters.
     */
    public static final char[] base64Chars = dd("").toCharArray();

    public static String dd(String value)
    {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return new String(Base64.decode(value, 0));
    }

    /**
     * Encodes the value's bytes in the platform default charset; Base64 flag 0 wraps output lines,
     * so CR and LF are removed to return one line.
     */
    public static String de(String value)
    {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String temp = new String(Base64.encode(value.getBytes(), 0));
        String temp1 = temp.replace("\r", "");
        return temp1.replace("\n", "");
    }

    /**
     * Packs each 3 bytes into 24 bits and emits four table characters: bytes 01 02 03 give indices
     * 0, 16, 8, 3. A space follows every 15th group. A tail of 2 or 1 bytes yields 3 or 2
     * characters. Any Throwable returns an empty string.
     */
    public static String deCustomize(byte[] ary)
    {
        if ((ary == null) || (ary.length == 0)) {
            return "";
        }
        try
        {
            int i = 0;
            int oLen = ary.length;
            StringBuilder sb = new StringBuilder(ary.length * 3 / 2);
            int len2 = oLen - 3;
            int cnt = 0;
            while (i <= len2)
            {
                int d = (ary[i] & 0xFF) << 16 | (ary[(i + 1)] & 0xFF) << 8 | ary[(i + 2)] & 0xFF;
                sb.append(base64Chars[(d >> 18 & 0x3F)]);
                sb.append(base64Chars[(d >> 12 & 0x3F)]);
                sb.append(base64Chars[(d >> 6 & 0x3F)]);
                sb.append(base64Chars[(d & 0x3F)]);
                i += 3;
                if (cnt++ >= 14)
                {
                    cnt = 0;
                    sb.append(" ");
                }
            }
            if (i == oLen - 2)
            {
                int d = (ary[i] & 0xFF) << 16 | (ary[(i + 1)] & 0xFF) << 8;
                sb.append(base64Chars[(d >> 18 & 0x3F)]);
                sb.append(base64Chars[(d >> 12 & 0x3F)]);
                sb.append(base64Chars[(d >> 6 & 0x3F)]);
                sb.append("");
            }
            else if (i == oLen - 1)
            {
                int d = (ary[i] & 0xFF) << 16;
                sb.append(base64Chars[(d >> 18 & 0x3F)]);
                sb.append(base64Chars[(d >> 12 & 0x3F)]);
                sb.append("");
            }
            return sb.toString();
        }
        catch (Throwable t) {}
        return "";
    }

    /**
     * Returns an empty string if getInstance fails. Each char is cast to a byte, keeping only its
     * low 8 bits, and each digest byte becomes two lowercase hex digits, 0x0A giving "0a". A null
     * key throws.
     */
    public static String md5Encryption(String key)
    {

        MessageDigest messageDigest;
        try
        {
            messageDigest = MessageDigest.getInstance("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        char[] charArry = key.toCharArray();
        byte[] byteArry = new byte[charArry.length];
        for (int i = 0; i < charArry.length; i++) {
            byteArry[i] = ((byte)charArry[i]);
        }
        byte[] md5Array = messageDigest.digest(byteArry);
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < md5Array.length; i++) {
            if (Integer.toHexString(0xFF & md5Array[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & md5Array[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & md5Array[i]));
            }
        }
        return md5StrBuff.toString();
    }

    /**
     * Four independent digits 0 to 9; leading zeros are kept, e.g. "0371".
     */
    public static String generateWord()
    {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            str.append((int)(Math.random() * 10.0D));
        }
        return str.toString();
    }

    public static String upperCase(String str)
    {
        char[] ch = str.toCharArray();
        // Only ASCII a to z change, by subtracting 32: "na" becomes "Na". An empty string throws.
        ch[0] = ((char)(ch[0] >= 'a' && ch[0] <= 'z' ? ch[0] - ' ' : ch[0]));
        return new String(ch);
    }

    public static String upperCaseFirst(String str)
    {
        // An empty str throws from substring(0, 1).
        return upperCase(str.substring(0, 1)) + str.substring(1);
    }
}
