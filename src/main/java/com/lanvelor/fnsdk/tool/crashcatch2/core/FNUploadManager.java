package com.lanvelor.fnsdk.tool.crashcatch2.core;

import com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.StringUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends crash logs, exception logs and launch reports to the crash server (FNToolConfig.uploadUrl)
 * as multipart posts: "type" (crash, exception, launch), "head" (the base info as JSON) and the
 * log file as "file". The server answers JSON whose "code" 0 means stored.
 */
public class FNUploadManager {
    private static final String BOUNDARY = "----FNCrashBoundary9kQ2v7Tz";

    public static void uploadLogFile(final JSONObject baseInfo, final String logPath, final boolean deleteOnSucc,
                                     final FNCrashListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] ret = new int[1];
                String msg = post("crash", baseInfo, logPath, ret);
                if (ret[0] == 0 && deleteOnSucc) {
                    new File(logPath).delete();
                }
                if (listener != null) {
                    listener.onCallback(ret[0], msg);
                }
            }
        }, "fncrash-upload").start();
    }

    /**
     * Runs on the caller's thread; the log is deleted once the server has it.
     */
    public static void sendThenDeleteCrashLog(File logFile) {
        int[] ret = new int[1];
        String msg = post("crash", CrashInfoManager.getInstance().getLaunchBaseInfo(), logFile.getAbsolutePath(), ret);
        CrashLog.i("crash log " + logFile.getName() + " sent: " + ret[0] + " " + msg);
        if (ret[0] == 0) {
            logFile.delete();
        }
    }

    public static void sendThenDeleteExceptionLog(JSONObject head, String logPath, boolean merged) {
        int[] ret = new int[1];
        String msg = post("exception", head, logPath, ret);
        CrashLog.i("exception log " + logPath + " (merged " + merged + ") sent: " + ret[0] + " " + msg);
        if (ret[0] == 0) {
            new File(logPath).delete();
        }
    }

    public static void sendLaunchInfo(final FNCrashListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] ret = new int[1];
                String msg = post("launch", CrashInfoManager.getInstance().getLaunchBaseInfo(), null, ret);
                if (listener != null) {
                    listener.onCallback(ret[0], msg);
                }
            }
        }, "fncrash-launch").start();
    }

    public static void sendYDLog(String eventId, String key, String value) {
        InvokeYDLogManager.getInstance().logCustomEvent(eventId, key, value);
    }

    /**
     * Fills ret[0] with the server's code (-1 when it could not be reached) and returns its message.
     */
    private static String post(String type, JSONObject head, String filePath, int[] ret) {
        ret[0] = -1;
        HttpURLConnection conn = null;
        try {
            String url = StringUtils.dd(FNToolConfig.uploadUrl);
            url += (url.contains("?") ? "&" : "?") + "type=" + URLEncoder.encode(type, "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writeField(out, "type", type);
            writeField(out, "head", head == null ? "{}" : head.toString());
            if (filePath != null) {
                File file = new File(filePath);
                out.writeBytes("--" + BOUNDARY + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                FileInputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.close();

            int status = conn.getResponseCode();
            InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = read(is);
            if (status != HttpURLConnection.HTTP_OK) {
                return "http " + status + " " + body;
            }
            JSONObject json = new JSONObject(body);
            ret[0] = json.optInt("code", -1);
            return json.optString("msg", body);
        } catch (Throwable e) {
            return "" + e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeField(DataOutputStream out, String name, String value) throws Exception {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private static String read(InputStream is) throws Exception {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        is.close();
        return bos.toString("UTF-8");
    }
}
