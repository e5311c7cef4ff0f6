package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.util.Base64;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of Baidu's speech recognition web service: fetches an access token with the api and
 * secret keys, then posts the audio file and reports the first result, on a worker thread.
 */
public class BDSpeechRecognition {
    private static final String TOKEN_URL = "https://aip.baidubce.com/oauth/2.0/token";
    private static final String ASR_URL = "https://vop.baidu.com/server_api";

    private static final BDSpeechRecognition instance = new BDSpeechRecognition();

    private String apiKey = "";
    private String secretKey = "";
    private String token = null;

    public interface BDSpeechRecognitionListener {
        void onSuccess(String text);

        void onFail(String err);
    }

    public static BDSpeechRecognition getInstance() {
        return instance;
    }

    public synchronized void init(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.token = null;
    }

    public void recognize(final String path, final String format, final int rate, final BDSpeechRecognitionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String text = recognizeSync(path, format, rate);
                    listener.onSuccess(text);
                } catch (Exception e) {
                    LogUtil.e("speech recognize err: " + e);
                    listener.onFail("" + e.getMessage());
                }
            }
        }, "fnsound-asr").start();
    }

    private String recognizeSync(String path, String format, int rate) throws Exception {
        byte[] audio = readFile(new File(path));
        JSONObject body = new JSONObject();
        body.put("format", format);
        body.put("rate", rate);
        body.put("channel", 1);
        body.put("cuid", "fnsound");
        body.put("token", token());
        body.put("len", audio.length);
        body.put("speech", Base64.encodeToString(audio, Base64.NO_WRAP));

        JSONObject ret = new JSONObject(post(ASR_URL, "application/json", body.toString()));
        int errNo = ret.optInt("err_no", -1);
        if (errNo != 0) {
            throw new Exception("(" + errNo + ") " + ret.optString("err_msg"));
        }
        JSONArray result = ret.optJSONArray("result");
        return result != null && result.length() > 0 ? result.getString(0) : "";
    }

    private synchronized String token() throws Exception {
        if (token == null) {
            String query = "grant_type=client_credentials&client_id=" + URLEncoder.encode(apiKey, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(secretKey, "UTF-8");
            JSONObject ret = new JSONObject(post(TOKEN_URL, "application/x-www-form-urlencoded", query));
            if (!ret.has("access_token")) {
                throw new Exception("token: " + ret.optString("error_description", ret.toString()));
            }
            token = ret.getString("access_token");
        }
        return token;
    }

    private static String post(String url, String type, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new String(readAll(in), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readFile(File f) throws Exception {
        FileInputStream in = new FileInputStream(f);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (in == null) {
            return bos.toByteArray();
        }
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
