package com.lanvelor.fnsdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP client: build the request, then exec() sends it on a background thread; the
 * before/after listeners run there, onResponse on the main thread.
 */
public class FNHttp {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final FNHttpRequest mRequest = new FNHttpRequest();
    private FNHttpBeforeRequestListener mBefore;
    private FNHttpAfterRequestListener mAfter;
    private FNHttpOnResponseListener mOnResponse;

    public static FNHttp create() {
        return new FNHttp();
    }

    public FNHttp url(String url) {
        mRequest.url = url == null ? "" : url;
        return this;
    }

    public FNHttp method(String method) {
        mRequest.method = method == null ? "GET" : method.toUpperCase();
        return this;
    }

    public FNHttp connTimeout(int ms) {
        mRequest.connTimeout = ms;
        return this;
    }

    public FNHttp readTimeout(int ms) {
        mRequest.readTimeout = ms;
        return this;
    }

    public FNHttp addParam(String key, String value) {
        mRequest.addParam(key, value);
        return this;
    }

    public FNHttp addParam(SsjjFNParams params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.map().entrySet()) {
                mRequest.addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public FNHttp beforeRequestAsync(FNHttpBeforeRequestListener l) {
        mBefore = l;
        return this;
    }

    public FNHttp afterRequestAsync(FNHttpAfterRequestListener l) {
        mAfter = l;
        return this;
    }

    public FNHttp onResponse(FNHttpOnResponseListener l) {
        mOnResponse = l;
        return this;
    }

    public void exec(Context context) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mBefore != null) {
                    try {
                        mBefore.beforeRequest(mRequest);
                    } catch (Throwable t) {
                        LogUtil.e("FNHttp beforeRequest: " + t);
                    }
                }
                FNHttpResponse resp = send(mRequest);
                if (mAfter != null) {
                    try {
                        FNHttpResponse r = mAfter.afterRequest(resp);
                        if (r != null) {
                            resp = r;
                        }
                    } catch (Throwable t) {
                        LogUtil.e("FNHttp afterRequest: " + t);
                    }
                }
                final FNHttpResponse fin = resp;
                if (mOnResponse != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mOnResponse.onResponse(fin);
                        }
                    });
                }
            }
        });
    }

    static String query(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    static FNHttpResponse send(FNHttpRequest req) {
        FNHttpResponse resp = new FNHttpResponse();
        HttpURLConnection conn = null;
        try {
            String q = query(req.params);
            boolean get = "GET".equals(req.method);
            String url = req.url;
            if (get && q.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + q;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(req.method);
            conn.setConnectTimeout(req.connTimeout);
            conn.setReadTimeout(req.readTimeout);
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(q.getBytes("UTF-8"));
                os.close();
            }
            resp.code = conn.getResponseCode();
            InputStream in = resp.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
                in.close();
            }
            resp.data = bos.toString("UTF-8");
            resp.msg = resp.isSucc() ? "ok" : ("http " + resp.code);
        } catch (Throwable t) {
            resp.code = -1;
            resp.msg = String.valueOf(t.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resp;
    }
}
