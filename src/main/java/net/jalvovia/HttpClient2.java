/*
 * Sends blocking HTTP GET and POST requests over HttpURLConnection and returns an HttpResponse2
 * only for status 200. send and sendWithRetry loop over doRequest, deciding per failure whether to
 * pause and retry or to rethrow. doRequest builds the URL, picks a direct or proxied connection,
 * sets headers, writes a url-encoded or multipart body for POST, then reads the reply with
 * readString. Non-200 statuses and IOExceptions both surface as HttpException2.
 */
package net.jalvovia;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.welvaren.base.plugin.base.login.BaseLoginAdapter;

public abstract class HttpClient2 {
    /**
     * Pool sizes scale with the processor count; with 4 processors the core size is 5 and the
     * maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = (CPU_COUNT + 1);
    private static final int MAXIMUM_POOL_SIZE = ((CPU_COUNT * 2) + 1);
    private static Executor THREAD_POOL_EXECUTOR;

    static {
        // Threads are named Thread#1, Thread#2 and so on, and the AtomicInteger keeps the numbers
        // unique when threads are created concurrently.
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "Thread#" + this.threadCounter.getAndIncrement());
            }
        };
        // Because the queue holds 64 tasks, threads beyond the core size start only once the queue
        // is full. Idle extra threads end after 3000 ms. A task that arrives when all maximum
        // threads are busy and the queue is full is rejected by the default policy with
        // RejectedExecutionException.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 3000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(64), threadFactory);
    }

    public static HttpResponse2 send(HttpRequest httpRequest) throws HttpException2 {
        return sendWithRetry(httpRequest, 3, 500);
    }

    /**
     * Drains the stream in 1024-byte chunks until read returns -1, then decodes all bytes at once
     * with the platform default charset, so a multi-byte character split across chunks still
     * decodes correctly. The stream is not closed here.
     */
    private static String readString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
        String result = new String(byteArrayOutputStream.toByteArray());
        byteArrayOutputStream.close();
        return result;
    }

    private static String encodeParams(Map map) {
        if (map == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // i is 1 only before the first pair, so '&' goes between pairs and never in front. For
        // {a=1, b=x y} in that iteration order the result is a=1&b=x+y, because URLEncoder turns a
        // space into '+', and a null value gives an empty value such as c=.
        int i = 1;
        for (String key : (Set<String>) map.keySet()) {
            if (i == 0) {
                stringBuilder.append("&");
            }
            String value = (String) map.get(key);
            if (value == null) {
                value = "";
            }
            try {
                stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
            i = 0;
        }
        return stringBuilder.toString();
    }

    /**
     * Accepts only a numeric address literal: each dot-separated part is parsed as a decimal and
     * narrowed to a byte, so 192 becomes -64, which getByAddress reads back as octet 192. A
     * hostname fails with NumberFormatException, and a part count other than 4 or 16 makes
     * getByAddress throw UnknownHostException.
     */
    private static Proxy createProxy(String host, int port) throws UnknownHostException {
        String[] parts = host.split("\\.");
        byte[] address = new byte[parts.length];
        for (int index = 0; index < address.length; index++) {
            address[index] = (byte) Integer.valueOf(parts[index]).intValue();
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getByAddress(address), port));
    }

    /**
     * Null params leave the POST body empty. The flush matters because the caller's
     * BufferedOutputStream is not flushed anywhere else, so the form could otherwise stay buffered
     * when the response is requested.
     */
    private static void writeFormParams(OutputStream outputStream, Map map) throws IOException {
        if (map == null) {
            return;
        }
        outputStream.write(encodeParams(map).getBytes("utf-8"));
        outputStream.flush();
    }

    /**
     * Each field and file becomes a part that opens with '--' plus the boundary named in the
     * Content-Type header, and the body ends with that boundary followed by '--'. Field names and
     * values are URL-encoded before they are written.
     */
    private static void writeMultipartBody(OutputStream outputStream, Map map, Map files) throws IOException {
        if (map != null) {
            if (map.size() >= 0) {
                for (String key : (Set<String>) map.keySet()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        stringBuilder.append("--WebkitFormBoundary7MA4YWTdf9i2W");
                        stringBuilder.append("\r\n");
                        stringBuilder.append("Content-Disposition: form-data; name=\"");
                        stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
                        stringBuilder.append("\"");
                        stringBuilder.append("\r\n");
                        stringBuilder.append("\r\n");
                        stringBuilder.append(URLEncoder.encode((String) map.get(key), "UTF-8"));
                        stringBuilder.append("\r\n");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                    BaseLoginAdapter.log("---- post ---- \n" + stringBuilder.toString());
                    outputStream.write(stringBuilder.toString().getBytes("UTF-8"));
                }
            }
        }
        if (files != null && files.size() > 0) {
            // Each files entry maps a field name to a file path. The field name is also sent as
            // the filename, and the file bytes are copied raw in 1024-byte chunks, followed by
            // CRLF.
            for (String name : (Set<String>) files.keySet()) {
                StringBuilder stringBuilder2 = new StringBuilder();
                File file = new File((String) files.get(name));
                stringBuilder2.append("--WebkitFormBoundary7MA4YWTdf9i2W");
                stringBuilder2.append("\r\n");
                stringBuilder2.append("Content-Disposition: form-data; name=\"");
                stringBuilder2.append(name);
                stringBuilder2.append("\"; ");
                stringBuilder2.append("filename=\"");
                stringBuilder2.append(name);
                stringBuilder2.append("\"");
                stringBuilder2.append("\r\n");
                stringBuilder2.append("\r\n");
                BaseLoginAdapter.log("---- post ---- \n" + stringBuilder2.toString());
                outputStream.write(stringBuilder2.toString().getBytes("UTF-8"));
                InputStream fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                fileInputStream.close();
                outputStream.write("\r\n".getBytes("UTF-8"));
            }
        }
        outputStream.write("--WebkitFormBoundary7MA4YWTdf9i2W--".getBytes("UTF-8"));
        outputStream.flush();
    }

    private static HttpResponse2 doRequest(HttpRequest httpRequest) throws HttpException2 {
        HttpResponse2 httpResponse = new HttpResponse2();
        HttpURLConnection httpURLConnection = null;
        try {
            String requestUrl = httpRequest.url;
            // For GET the params become a query string, and with null params the URL just gains a
            // trailing '?'.
            if ("GET".equalsIgnoreCase(httpRequest.method)) {
                requestUrl = requestUrl + "?" + encodeParams(httpRequest.params);
            }
            BaseLoginAdapter.log("url: " + requestUrl);
            URL url = new URL(requestUrl);
            // A connection without a proxy is opened when proxyHost is empty or port is -1; every
            // other combination goes through createProxy.
            if (TextUtils.isEmpty(httpRequest.proxyHost) || httpRequest.port == -1) {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection(createProxy(httpRequest.proxyHost, httpRequest.port));
            }
            // A connect or read timeout arrives as an IOException, so sendWithRetry retries it.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestMethod(httpRequest.method);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // Caller headers come after Charset, so a caller's Charset replaces it. These headers
            // and the Content-Type below must be set before getOutputStream or getResponseCode
            // connects, because HttpURLConnection rejects request properties after connecting.
            if (httpRequest.headers != null) {
                if (httpRequest.headers.size() > 0) {
                    for (String header : (Set<String>) httpRequest.headers.keySet()) {
                        httpURLConnection.setRequestProperty(header, (String) httpRequest.headers.get(header));
                    }
                }
            }
            if ("POST".equalsIgnoreCase(httpRequest.method)) {
                httpURLConnection.setDoOutput(true);
                if (httpRequest.files == null || httpRequest.files.size() == 0) {
                    httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    writeFormParams(new BufferedOutputStream(httpURLConnection.getOutputStream()), httpRequest.params);
                } else {
                    httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=WebkitFormBoundary7MA4YWTdf9i2W");
                    writeMultipartBody(new BufferedOutputStream(httpURLConnection.getOutputStream()), httpRequest.params, httpRequest.files);
                }
            }
            // getResponseCode sends the request and waits for the status line. Only 200 counts as
            // success, and every other code, other 2xx codes included, is thrown.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                httpResponse = HttpResponse2.success(httpURLConnection.getResponseMessage(), readString(new BufferedInputStream(httpURLConnection.getInputStream())));
                httpResponse.responseCode = responseCode;
            } else {
                throw new HttpException2(httpResponse.status, httpResponse.message);
            }
        } catch (IOException e) {
            // The IOException is kept as the cause, and that cause is what sendWithRetry checks
            // before it retries.
            throw new HttpException2(e);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return httpResponse;
    }

    /**
     * A maxAttempts outside 1 to 10 falls back to 3, and a retryDelay outside 1 to 10000 ms falls
     * back to 500.
     */
    public static HttpResponse2 sendWithRetry(HttpRequest httpRequest, int maxAttempts, long retryDelay) throws HttpException2 {
        if (maxAttempts <= 0 || maxAttempts > 10) {
            maxAttempts = 3;
        }

        if (retryDelay <= 0L || retryDelay > 10000L) {
            retryDelay = 500L;
        }

        int attempt = 0;

        // A status other than 200 is rethrown at once; network errors, which doRequest wraps
        // with their IOException as cause, and any other exception are retried after a delay.
        while(true) {
            try {
                return doRequest(httpRequest);
            } catch (HttpException2 e) {
                // For a wrapped network error e.code is 0, because the cause constructor leaves it
                // unset.
                BaseLoginAdapter.log("req err: " + e.code + ", " + e.message);
                // With maxAttempts 3, the third failure raises attempt to 3 and rethrows, giving
                // three calls with two pauses. An interrupt during the sleep is swallowed, so the
                // loop keeps retrying.
                if (!(e.getCause() instanceof IOException) || ++attempt >= maxAttempts) {
                    throw e;
                }
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ignored) {
                }
            } catch (Exception e) {
                // Unchecked failures, such as NumberFormatException from createProxy, land here.
                // The pause comes before the count check, so the last failure also waits
                // retryDelay before it is wrapped and thrown.
                e.printStackTrace();

                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ignored) {
                }

                ++attempt;
                if (attempt >= maxAttempts) {
                    throw new HttpException2(e);
                }
            }
        }
    }
}
