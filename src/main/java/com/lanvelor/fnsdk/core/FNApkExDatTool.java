package com.lanvelor.fnsdk.core;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Extra data the packer wrote into an apk (channel and more): in the v2 signing block, or for
 * older packages in the zip comment; both hold a 7-byte header (version, encoding, format,
 * length) and the text.
 */
public class FNApkExDatTool {

    public static class FNApkExDat {
        public byte version;
        public byte encodeType;
        public byte dataFormat;
        public int dataLen;
        public String data;
        public int signVer;

        public boolean hasExtData() {
            return data != null && data.length() > 0;
        }
    }

    public static FNApkExDat getApkExDat(String src) {
        FNApkExDat dat = FNApkExDatToolV2.getApkExDatV2Sign(src);
        if (dat != null && dat.hasExtData()) {
            return dat;
        }
        try {
            byte[] c = CommentHnadler.readComment(new File(src));
            if (c == null || c.length < 7) {
                return null;
            }
            ByteBuffer b = ByteBuffer.wrap(c).order(ByteOrder.LITTLE_ENDIAN);
            dat = new FNApkExDat();
            dat.version = b.get(0);
            dat.encodeType = b.get(1);
            dat.dataFormat = b.get(2);
            dat.dataLen = b.getInt(3);
            dat.data = new String(c, 7, c.length - 7, Charset.forName("utf-8"));
            dat.signVer = 1;
            return dat;
        } catch (Exception e) {
            LogUtil.e("apk ext data: " + e.getMessage());
            return null;
        }
    }
}
