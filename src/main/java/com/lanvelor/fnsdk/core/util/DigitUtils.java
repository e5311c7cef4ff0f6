package com.lanvelor.fnsdk.core.util;

public class DigitUtils {
    public static String byte2Hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** Little-endian bytes of a short. */
    public static byte[] short2Byte(short s) {
        return new byte[]{(byte) (s & 0xff), (byte) ((s >> 8) & 0xff)};
    }
}
