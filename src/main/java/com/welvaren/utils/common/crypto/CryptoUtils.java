package com.welvaren.utils.common.crypto;

import com.lanvelor.fnsdk.core.util.common.security.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests, AES (ECB, PKCS5 padding, Base64 text) and random tokens; failures give "" or null
 * rather than throwing.
 */
public class CryptoUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    // 32 lower-case hex digits of the MD5 of the UTF-8 text; null gives ""
    public static String md5(String source) {
        if (source == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // A key of 16, 24 or 32 bytes is used as is; any other is zero-padded or cut to 16 bytes
    public static String encryptAES(String sSrc, String sKey) {
        if (sSrc == null || sKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(sKey));
            return Base64.encode(cipher.doFinal(sSrc.getBytes(UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptAES(String sSrc, String sKey) {
        if (sSrc == null || sKey == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(sSrc);
            if (data == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(sKey));
            return new String(cipher.doFinal(data), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec key(String sKey) {
        byte[] b = sKey.getBytes(UTF_8);
        return new SecretKeySpec(b.length == 16 || b.length == 24 || b.length == 32 ? b : Arrays.copyOf(b, 16), "AES");
    }

    // length letters and digits
    public static String getRandomCharAndNum(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
