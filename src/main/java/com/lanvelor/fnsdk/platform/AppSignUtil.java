package com.lanvelor.fnsdk.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Digests of the app's signing certificates, as colon-separated upper-case hex. */
public class AppSignUtil {
    public static List<String> getSingInfo(Context context, String packageName, String type) {
        List<String> out = new ArrayList<String>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return out;
            }
            String alg = "SHA1".equals(type) ? "SHA-1" : ("SHA256".equals(type) ? "SHA-256" : type);
            for (Signature s : info.signatures) {
                byte[] d = MessageDigest.getInstance(alg).digest(s.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < d.length; i++) {
                    if (i > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", d[i] & 0xff));
                }
                out.add(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
