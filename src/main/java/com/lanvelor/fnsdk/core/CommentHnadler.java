package com.lanvelor.fnsdk.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The zip comment at the end of an apk (after the end-of-central-directory record).
 */
public class CommentHnadler {
    private static final int EOCD_SIG = 0x06054b50;
    private static final int EOCD_MIN = 22;

    /** Offset of the end-of-central-directory record, -1 when the file is no zip. */
    static long findEocd(RandomAccessFile raf) throws IOException {
        long len = raf.length();
        long stop = Math.max(0, len - EOCD_MIN - 0xffff);
        for (long p = len - EOCD_MIN; p >= stop; p--) {
            raf.seek(p);
            if (Integer.reverseBytes(raf.readInt()) == EOCD_SIG) {
                raf.seek(p + 20);
                int cl = Short.reverseBytes(raf.readShort()) & 0xffff;
                if (p + EOCD_MIN + cl == len) {
                    return p;
                }
            }
        }
        return -1;
    }

    /** Length of the comment in bytes, 0 when there is none or the file cannot be read. */
    public static long getCommentLength(File apk) {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long eocd = findEocd(raf);
            if (eocd < 0) {
                return 0;
            }
            raf.seek(eocd + 20);
            return Short.reverseBytes(raf.readShort()) & 0xffff;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The comment's bytes, null when there is none. */
    public static byte[] readComment(File apk) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long eocd = findEocd(raf);
            if (eocd < 0) {
                return null;
            }
            raf.seek(eocd + 20);
            int len = Short.reverseBytes(raf.readShort()) & 0xffff;
            if (len == 0) {
                return null;
            }
            byte[] b = new byte[len];
            raf.readFully(b);
            return b;
        }
    }

    /** Replaces the comment (at most 65535 bytes). */
    public static void updateComment(File apk, byte[] comment) throws IOException {
        if (comment.length > 0xffff) {
            throw new IOException("comment too long: " + comment.length);
        }
        try (RandomAccessFile raf = new RandomAccessFile(apk, "rw")) {
            long eocd = findEocd(raf);
            if (eocd < 0) {
                throw new IOException("no zip end record in " + apk);
            }
            raf.seek(eocd + 20);
            raf.writeShort(Short.reverseBytes((short) comment.length));
            raf.write(comment);
            raf.setLength(eocd + EOCD_MIN + comment.length);
        }
    }
}
