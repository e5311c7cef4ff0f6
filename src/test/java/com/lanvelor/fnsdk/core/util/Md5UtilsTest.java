package com.lanvelor.fnsdk.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The apk hash without its comment: all but the last md + 2 bytes, then a zero short. */
public class Md5UtilsTest {

    @Test
    public void hashStopsBeforeTheCommentWhenItStartsOnABufferEdge() throws Exception {
        byte[] data = new byte[8192 + 10];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i % 251);
        }
        File f = File.createTempFile("md5", ".apk");
        f.deleteOnExit();
        Files.write(f.toPath(), data);

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data, 0, 8190);
        md5.update(new byte[2]);
        assertEquals(DigitUtils.byte2Hex(md5.digest()), Md5Utils.md5(f, 10));
    }
}
