package com.welvaren.net.common.codec;

public final class Base642 {

    /**
     * Translation table to convert 6 bit positive integer index values into
     * their "Base64 Alphabet" equivalents.
     */
    private static final char encodeTable[] = new char[64];

    /**
     * Translation table to convert Base64 characters into 6 bit positive
     * integer equivalents. Note: the value -1 signifies that the byte is a
     * non base64 character.
     */
    private static final byte decodeTable[] = new byte[128];

    static {
        // Create Base64 Encode Character Table
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';

        // Create Base64 Decode Translation Table
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    /**
     * Check if the char is white space char
     */
    private static boolean isWhitespace(char s){
        return s == ' ' || s == '\r' || s == '\n' || s == '\t';
    }

    /**
     * Check if the char is padding char
     */
    private static boolean isPadding(char c){
        return c == '=';
    }

    /**
     * Check if the char is in base64 table
     */
    private static boolean isBase64Char(char c){
        // Chars at or above 128 are rejected before the table index, so decodeTable never goes out
        // of bounds.
        return (c < 128 && decodeTable[c] != -1);
    }

    /**
     * 解码 Base64 ,跳过空格
     */
    public static byte[] decode(String base64Str) {
        if (base64Str == null) {
            return null;
        }
        char[] base64Array = base64Str.toCharArray();
        //如果包含空格,跳过空格
        int len = stripWhitespace(base64Array);

        // Lengths not divisible by 4 after removing whitespace, such as "QQ=", are rejected with
        // null.
        if (len % 4 != 0) {
            //Length of base64-encoded data is not a multiple of 4
            return null;
        }

        int diff = len / 4;
        if (diff == 0) {
            return new byte[0];
        }
        // Sized for full groups; for example 8 chars give 2 groups and 6 bytes, cut down later if
        // padding is present.
        byte[] out = new byte[3 * diff];

        int i = 0, index = 0;
        // Every group except the last; padding may appear only in the final group.
        for (int j = diff - 1; j > 0; j--) {
            char a = base64Array[i++];
            if (!Base642.isBase64Char(a)) {
                //the character is not in base64 table, illegal input
                return null;
            }
            char b = base64Array[i++];
            if (!Base642.isBase64Char(b)) {
                return null;
            }
            char c = base64Array[i++];
            if (!Base642.isBase64Char(c)) {
                return null;
            }
            char d = base64Array[i++];
            if (!Base642.isBase64Char(d)) {
                return null;
            }
            byte a0 = Base642.decodeTable[a];
            byte b0 = Base642.decodeTable[b];
            byte c0 = Base642.decodeTable[c];
            byte d0 = Base642.decodeTable[d];
            // b0 is at most 63, so b0 >> 4 keeps its top 2 bits for the first byte.
            out[index++] = (byte) (((a0 << 2) | (b0 >> 4)));
            out[index++] = (byte) ((((b0 & 0x0f) << 4) | ((c0 >> 2) & 0x0f)));
            out[index++] = (byte) (((c0 << 6) | d0));
        }
        //final four bytes
        char a = base64Array[i++];
        if (!Base642.isBase64Char(a)) {
            return null;
        }
        char b = base64Array[i++];
        if (!Base642.isBase64Char(b)) {
            return null;
        }
        char c = base64Array[i++];
        char d = base64Array[i++];
        if (!Base642.isBase64Char(c) || !Base642.isBase64Char(d)) {
            // "xx==" encodes one byte; the low 4 bits of b must be zero or the input is rejected.
            if (Base642.isPadding(c) && Base642.isPadding(d)) {
                //There can be one or two trailing "=" character.
                //the last byte should be zero
                byte b0 = Base642.decodeTable[b];
                if ((b0 & 0x0f) != 0) {
                    return null;
                }
                // For example "QQ==" gives diff 1 and an output of 3*0+1 = 1 byte.
                byte[] byt = new byte[3 * (diff - 1) + 1];
                System.arraycopy(out, 0, byt, 0, 3 * (diff - 1));
                byt[index] = (byte) (((Base642.decodeTable[a] << 2) | (b0 >> 4)));
                return byt;
            } else if (!Base642.isPadding(c) && Base642.isPadding(d)) {
                //there is only one trailing "=" character
                //the last two bytes are zeros
                byte c0 = Base642.decodeTable[c];
                // "xxx=" encodes two bytes; the low 2 bits of c must be zero.
                if ((c0 & 0x03) != 0) {
                    return null;
                }
                byte[] byt = new byte[3 * (diff - 1) + 2];
                System.arraycopy(out, 0, byt, 0, 3 * (diff - 1));
                byt[index++] = (byte) (((Base642.decodeTable[a] << 2) | (Base642.decodeTable[b] >> 4)));
                byt[index] = (byte) ((((Base642.decodeTable[b] & 0x0f) << 4) | ((c0 >> 2) & 0x0f)));
                return byt;
            } else {
                //there should not be trailing "=" character in the third or the fourth
                //otherwise it is an illegal input
                return null;
            }
        } else {
            //there is no trailing "=" character
            byte c0 = Base642.decodeTable[c];
            byte d0 = Base642.decodeTable[d];
            out[index++] = (byte) (((Base642.decodeTable[a] << 2) | (Base642.decodeTable[b] >> 4)));
            out[index++] = (byte) ((((Base642.decodeTable[b] & 0x0f) << 4) | ((c0 >> 2) & 0x0f)));
            out[index] = (byte) (((c0 << 6) | d0));
            return out;
        }
    }

    /**
     * Strips whitespace character and returns the length of base64 character part
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int wpos = 0;
        for (int i = 0, len = data.length; i < len; i++) {
            if (!Base642.isWhitespace(data[i])) {
                data[wpos++] = data[i];
            }
        }
        return wpos;
    }

}
