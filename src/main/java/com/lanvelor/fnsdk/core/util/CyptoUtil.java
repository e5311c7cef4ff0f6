package com.lanvelor.fnsdk.core.util;

public class CyptoUtil {
    public static String toHex(byte[] b) {
        return DigitUtils.byte2Hex(b);
    }
}
