/*
 * Computes MD5 digests and renders them as lowercase hex. The File overload opens a stream for the
 * stream overload, and the String overload hands its bytes to the byte-array overload; both routes
 * finish in toHex. Errors are printed and give null, except a missing file, which gives an empty
 * string.
 */
package com.lanvelor.common.bgp2.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static String toHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            int length = bytes.length;
            char[] out = new char[bytes.length * 2];
            char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            int pos = 0;

            for(int i = 0; i < length; ++i) {
                byte b = bytes[i];
                // Each byte becomes two characters, high nibble first. For 0xA5, stored as -91, b
                // >> 4 sign-extends to -6 and & 15 gives 10, so a; then b & 15 gives 5, so the
                // pair is a5.
                out[pos++] = digits[b >> 4 & 15];
                out[pos++] = digits[b & 15];
            }

            return new String(out);
        } else {
            return null;
        }
    }

    public static String md5(File file) {
        String result = "";

        try {
            result = md5(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String md5(InputStream stream) {
        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];

            int read;
            // Feeds only the count actually read from each 4096-byte chunk into the digest, and
            // stops once read returns no bytes.
            while((read = stream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }

            result = toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                // Closing here also releases the stream the File overload opens, whether hashing
                // succeeded or not.
                stream.close();
            } catch (Exception ignored) {
            }

        }

        return result;
    }

    public static String md5(String text) {
        String result = null;
        result = md5(text.getBytes());
        return result;
    }

    public static String md5(byte[] data) {
        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            result = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

}
