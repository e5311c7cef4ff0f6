package com.lanvelor.fnsdk.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The apk's v2 signing block (between the zip entries and the central directory): its id-value
 * pairs can be read, and one pair put or removed while the rest stays as signed.
 */
public class FNApkV2Util {
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int ID_V2_SIGN = 0x7109871a;
    private static final int ID_PADDING = 0x42726577;

    public static class SignBlockInfo {
        public long rawBlockStartOffset;
        public long rawBlockSize;
        long cdOffset;
        long eocdOffset;
        final Map<Integer, byte[]> blocks = new LinkedHashMap<Integer, byte[]>();

        public boolean hasV2Sign() {
            return blocks.containsKey(ID_V2_SIGN);
        }

        public Map<Integer, byte[]> copyBlocks() {
            return new LinkedHashMap<Integer, byte[]>(blocks);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The signing block of the apk (only the ids given, or all when null); null when it has none. */
    public static SignBlockInfo getSignBlocksInfo(String apk, Set<Integer> ids) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            long eocd = CommentHnadler.findEocd(raf);
            if (eocd < 0) {
                return null;
            }
            raf.seek(eocd + 16);
            long cd = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
            if (cd < 32) {
                return null;
            }
            raf.seek(cd - 24);
            long size = Long.reverseBytes(raf.readLong());
            if (Long.reverseBytes(raf.readLong()) != MAGIC_LO || Long.reverseBytes(raf.readLong()) != MAGIC_HI) {
                return null;
            }
            SignBlockInfo info = new SignBlockInfo();
            info.rawBlockSize = size + 8;
            info.rawBlockStartOffset = cd - info.rawBlockSize;
            info.cdOffset = cd;
            info.eocdOffset = eocd;
            byte[] pairs = new byte[(int) (size - 24)];
            raf.seek(info.rawBlockStartOffset + 8);
            raf.readFully(pairs);
            ByteBuffer b = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (b.remaining() >= 12) {
                long len = b.getLong();
                int id = b.getInt();
                byte[] value = new byte[(int) (len - 4)];
                b.get(value);
                if (ids == null || ids.contains(id)) {
                    info.blocks.put(id, value);
                }
            }
            return info;
        } catch (Exception e) {
            LogUtil.e("read signing block: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(raf);
        }
    }

    public static byte[] getSignBlock(String apk, int id) {
        SignBlockInfo info = getSignBlocksInfo(apk, null);
        return info == null ? null : info.blocks.get(id);
    }

    private static long pairsSize(Map<Integer, byte[]> blocks) {
        long n = 0;
        for (byte[] v : blocks.values()) {
            n += 12 + v.length;
        }
        return n;
    }

    /**
     * Sizes the padding pair (when there is one) so the whole block keeps rawSize bytes; returns
     * the block's new total size.
     */
    public static long fixPaddingBlock(Map<Integer, byte[]> blocks, long rawSize) {
        byte[] padding = blocks.remove(ID_PADDING);
        long total = pairsSize(blocks) + 32;
        if (padding != null) {
            long room = rawSize - total - 12;
            if (room >= 0) {
                blocks.put(ID_PADDING, new byte[(int) room]);
            } else {
                blocks.put(ID_PADDING, padding);
            }
            total = pairsSize(blocks) + 32;
        }
        return total;
    }

    /** The complete signing block (sizes, pairs, magic) for these pairs. */
    public static ByteBuffer createWriteBlocksBuf(Map<Integer, byte[]> blocks, long totalSize) {
        long size = pairsSize(blocks) + 24;
        ByteBuffer b = ByteBuffer.allocate((int) (size + 8)).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(size);
        for (Map.Entry<Integer, byte[]> e : blocks.entrySet()) {
            b.putLong(e.getValue().length + 4);
            b.putInt(e.getKey());
            b.put(e.getValue());
        }
        b.putLong(size);
        b.putLong(MAGIC_LO);
        b.putLong(MAGIC_HI);
        return b;
    }

    /** Puts (or with null removes) one pair in the apk itself. */
    public static boolean putSignBlock(String apk, int id, byte[] value) {
        String tmp = apk + ".fntmp";
        if (!putSignBlock(apk, tmp, id, value)) {
            new File(tmp).delete();
            return false;
        }
        return new File(apk).delete() && new File(tmp).renameTo(new File(apk));
    }

    /** Writes dst as src with one pair put (or with null removed). */
    public static boolean putSignBlock(String src, String dst, int id, byte[] value) {
        SignBlockInfo info = getSignBlocksInfo(src, null);
        if (info == null || !info.hasV2Sign()) {
            return false;
        }
        Map<Integer, byte[]> blocks = info.copyBlocks();
        if (value == null) {
            blocks.remove(id);
        } else {
            blocks.put(id, value);
        }
        byte[] block = createWriteBlocksBuf(blocks, fixPaddingBlock(blocks, info.rawBlockSize)).array();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copy(in, out, info.rawBlockStartOffset);
            out.write(block);
            skip(in, info.rawBlockSize);
            copy(in, out, info.eocdOffset - info.cdOffset);
            byte[] eocd = new byte[(int) (new File(src).length() - info.eocdOffset)];
            readFully(in, eocd);
            ByteBuffer.wrap(eocd).order(ByteOrder.LITTLE_ENDIAN).putInt(16, (int) (info.rawBlockStartOffset + block.length));
            out.write(eocd);
            return true;
        } catch (Exception e) {
            LogUtil.e("write signing block: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void copy(InputStream in, OutputStream out, long n) throws Exception {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new Exception("unexpected end of apk");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    private static void skip(InputStream in, long n) throws Exception {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                throw new Exception("unexpected end of apk");
            }
            n -= s;
        }
    }

    private static void readFully(InputStream in, byte[] b) throws Exception {
        int off = 0;
        while (off < b.length) {
            int r = in.read(b, off, b.length - off);
            if (r < 0) {
                throw new Exception("unexpected end of apk");
            }
            off += r;
        }
    }
}
