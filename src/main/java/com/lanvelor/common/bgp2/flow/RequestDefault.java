package com.lanvelor.common.bgp2.flow;

import com.lanvelor.common.bgp2.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The bgp flow's own HTTP request (router lists, line probes, error logs): extParams go in the
 * query for GET and as a form (multipart when files are set) for POST. A 2xx answer is state 1; 401,
 * 403 and 404 are -2 (the line is fine, the server refused); any other status or an I/O error is
 * -1, so the flow tries another line.
 */
public class RequestDefault implements IBgpRequest {
    private static final String BOUNDARY = "----BgpFormBoundary7MA4YWxk";

    @Override
    public void doRequest(String url, BgpParam param, BgpBack back) {
        BgpResponse response = new BgpResponse();
        response.rawUrl = param.url;
        HttpURLConnection conn = null;
        int result;
        String msg;
        try {
            boolean post = BgpParam.POST.equalsIgnoreCase(param.method);
            String query = encode(param.extParams);
            String target = url;
            if (!post && query.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            response.requestUrl = target;
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(param.requestTimeOut);
            conn.setReadTimeout(param.responseTimeOut);
            conn.setRequestMethod(post ? "POST" : "GET");
            for (Map.Entry<String, String> h : param.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (post) {
                conn.setDoOutput(true);
                if (param.files.isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                } else {
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    try (OutputStream out = conn.getOutputStream()) {
                        writeMultipart(out, param);
                    }
                }
            }
            int status = conn.getResponseCode();
            response.httpCode = status;
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            response.data = in == null ? "" : read(in);
            if (status >= 200 && status < 300) {
                result = BgpCode.SUCC;
                msg = "request succ";
            } else {
                result = (status == 401 || status == 403 || status == 404) ? BgpCode.CANCEL : BgpCode.FAIL;
                msg = "http status " + status;
                response.errCode = BgpCode.SERVER_ERR;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
            result = BgpCode.FAIL;
            msg = String.valueOf(e.getMessage());
            response.httpCode = -1;
            response.errCode = BgpCode.EXCEPTION_ERR;
            response.exception = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        response.state = result;
        response.msg = msg;
        if (back != null) {
            back.onBack(result, msg, response);
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(OutputStream out, BgpParam param) throws IOException {
        for (Map.Entry<String, String> e : param.extParams.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, String> f : param.files.entrySet()) {
            File file = new File(f.getValue());
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
