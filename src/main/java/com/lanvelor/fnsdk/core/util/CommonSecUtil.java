package com.lanvelor.fnsdk.core.util;

import com.lanvelor.fnsdk.core.util.common.security.Base64;

/** Decoding of the platform's encoded config text, through the SDK's own codec. */
public class CommonSecUtil {
    public static String decode(String text, int[] table) {
        try {
            return new String(Base64.decode(text), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
