package com.lanvelor.fnsdk.core.util;

import java.util.Random;

public class StringUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new Random();

    public static boolean isStringEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Letters and digits, length n. */
    public static String getRandomString(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
