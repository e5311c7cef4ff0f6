/*
 * Static helpers for byte-level I/O: bounds checks, byte-order swaps, rethrowing checked
 * exceptions unchecked, and comparing byte ranges.
 */
package com.welvaren.utils.http.io;

import java.nio.charset.Charset;

final class Util2 {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount is negative if either is, and size - offset < byteCount
        // avoids the overflow that offset + byteCount could hit; size 10, offset 8, byteCount 3
        // throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    public static short reverseBytes(short s) {
        // Masking to 16 bits stops sign extension, so 0x1234 becomes 0x3412.
        int i = s & 0xffff;
        int reversed = (i & 0xff00) >>> 8 | (i & 0x00ff) << 8;
        return (short) reversed;
    }

    public static int reverseBytes(int i) {
        // The unsigned shift keeps the top byte from sign-extending; 0x11223344 becomes
        // 0x44332211.
        return (i & 0xff000000) >>> 24
                | (i & 0x00ff0000) >>>  8
                | (i & 0x0000ff00) <<  8
                | (i & 0x000000ff) << 24;
    }

    /**
     * Binding the type parameter to the unchecked Error lets a checked exception escape without a
     * throws clause; this method never returns normally.
     */
    public static void sneakyRethrow(Throwable t) {
        Util2.<Error>sneakyThrow2(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Does no bounds checks, so both ranges must hold byteCount bytes; a count of zero returns
     * true.
     */
    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }
}
