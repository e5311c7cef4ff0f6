package com.welvaren.base.plugin.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the mailbox config (which web mail page belongs to an address's domain) that the SDK
 * downloads, with its version.
 */
public class MailboxInfoManager {

    private static final String PREFS = "welvaren_mailbox_info";

    public MailboxInfoManager(Context context) {
    }

    /**
     * The stream's text (UTF-8); "" for no stream or a read failure. The stream is closed.
     */
    public String parseToJson(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPrefString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putPrefString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Compares dotted versions part by part as numbers: above 0 when newVersion is higher, 0 when
     * equal, below 0 when lower. A missing or non-numeric part counts as 0.
     */
    public int compareVersions(String newVersion, String oldVersion) {
        String[] a = newVersion == null ? new String[0] : newVersion.split("\\.");
        String[] b = oldVersion == null ? new String[0] : oldVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
