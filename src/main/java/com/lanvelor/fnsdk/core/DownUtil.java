package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file in the background with a progress dialog on screen; the listener hears the
 * result on the main thread.
 */
public class DownUtil {

    public interface DownloadListener {
        void onSucceed(String path);

        void onFailed(String msg);
    }

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static ProgressDialog sProgress;

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static String md5(String s) {
        return SsjjFNUtility.md5(s);
    }

    public static void showProgress(Activity activity, String msg) {
        hideProgress();
        sProgress = new ProgressDialog(activity);
        sProgress.setMessage(msg);
        sProgress.setCancelable(false);
        sProgress.show();
    }

    public static void hideProgress() {
        if (sProgress != null) {
            try {
                sProgress.dismiss();
            } catch (Exception ignored) {
            }
            sProgress = null;
        }
    }

    public static void download(final String url, final String path, final DownloadListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String err = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new Exception("http " + conn.getResponseCode());
                    }
                    File tmp = new File(path + ".tmp");
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    if (!tmp.renameTo(new File(path))) {
                        throw new Exception("cannot save " + path);
                    }
                } catch (Exception e) {
                    err = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String error = err;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (error == null) {
                            listener.onSucceed(path);
                        } else {
                            listener.onFailed(error);
                        }
                    }
                });
            }
        });
    }
}
