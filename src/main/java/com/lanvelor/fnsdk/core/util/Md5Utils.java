/*
 * Computes MD5 digests as hex strings, either from a file or from a stream. The file form can hash
 * a file as if its tail were cut off and replaced by two zero bytes. Both forms return null when
 * hashing fails.
 */
package com.lanvelor.fnsdk.core.util;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils
{
    /**
     * Hashes the whole file; md 0 turns off the tail handling.
     */
    public static String md5(File f){
        return md5(f, 0);
    }
    
    /**
     * With md > 0 the digest covers the first totalSize - md - 2 bytes, followed by the two bytes
     * of DigitUtils.short2Byte of 0. For a 100-byte file with md 10, the digest covers 88 bytes,
     * then 0x00 0x00.
     */
    public static String md5(File f, int md) {
        FileInputStream fileIS = null;
        String sMd5 = null;
        try {
            long totalSize = f.length();
            long current = 0L;
            fileIS = new FileInputStream(f);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fileIS.read(buffer)) != -1) {
                current += len;
                if (md == 0 || current <= totalSize - md - 2) {
                    md5.update(buffer, 0, len);
                } else {
                    // Hash up to the last md bytes, minus two, then a zero short in their place
                    int subLen = len - (int)(current - (totalSize - md - 2));
                    md5.update(buffer, 0, subLen);
                    byte[] extend = DigitUtils.short2Byte((short)0);
                    md5.update(extend, 0, 2);
                    // Stopping here keeps bytes past the cut out of the digest.
                    break;
                }
            }
            sMd5 = DigitUtils.byte2Hex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The stream is closed whether hashing succeeded or failed.
            if (fileIS != null) {
                try {
                    fileIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sMd5;
    }
    
    /**
     * Reads the caller's stream to the end and closes it here on success. It returns null for a
     * null stream or for any read or digest error, and on error the stream is left open.
     */
    public static String md5(InputStream is){
        if(is == null)
            return null;
        
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            is.close();
            byte[] bs = digest.digest();
            String ret =  SsjjFNUtility.byte2hex(bs);
            return ret;
        } catch (Exception e) {
            LogUtil.e("md5 InputStream error");
        }
        
        return null;
    }
}
