package com.lanvelor.common.notification.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a notification's large icon from a web address, the assets, a file or a drawable name;
 * each returns null when its source does not hold the icon.
 */
public class LargeIconUtil {

    public static Bitmap getBitmapByUrl(String url, Context context) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap getBitmapByAssets(String path, Context context) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap getBitmapByStorage(String path, Context context) {
        try {
            if (!new File(path).isFile()) {
                return null;
            }
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap getBitmapByRes(String name, Context context) {
        try {
            if (name.contains(".")) {
                name = name.substring(0, name.indexOf("."));
            }
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
            }
            if (id == 0) {
                return null;
            }
            return BitmapFactory.decodeResource(context.getResources(), id);
        } catch (Throwable e) {
            return null;
        }
    }
}
