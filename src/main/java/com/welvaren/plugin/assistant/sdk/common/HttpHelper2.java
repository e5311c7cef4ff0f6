/*
 * Blocking HTTP helpers built on Commons HttpClient 3, plus small URL and device network
 * utilities. httpGet, httpPostMultipart and downloadFile each make up to three attempts. Every
 * attempt builds a fresh client and method and releases the connection in finally. Transport
 * errors are retried after a one-second pause, while a non-200 status is thrown as a
 * NetworkException at once. A session cookie string is shared across calls: getCookie loads it
 * from the "ssjjsdknet" preferences into a static cache, GET and POST requests send it, and a
 * successful multipart POST replaces it with the cookies it received. The calls block and sleep,
 * so they must run off the main thread.
 */
package com.welvaren.plugin.assistant.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class HttpHelper2 {

    /**
     * In-memory copy of the persisted cookie. It is reloaded from preferences while null or empty
     * and overwritten after each successful POST that returns cookies.
     */
    private static String cookieStore;
    /**
     * Built once per process from the OS release and the device model, each prefixed by "/".
     */
    private static String userAgent;
    private static long startTime;
    private static int count;

    static {
        startTime = System.currentTimeMillis();
        count = 0;
    }

    /**
     * All persisted network state lives in this one private preferences file.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ssjjsdknet", 0);
    }

    public static void putPref(Context context, String key, String value) {
        // commit blocks the calling thread until the value is written.
        HttpHelper2.getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getPref(Context context, String key, String defValue) {
        return HttpHelper2.getPrefs(context).getString(key, defValue);
    }

    private static String getCookie(Context context) {
        if (HttpHelper2.cookieStore == null || HttpHelper2.cookieStore == "") {
            HttpHelper2.cookieStore = HttpHelper2.getPref(context, "cookie", "");
        }
        return HttpHelper2.cookieStore;
    }

    private static void saveCookie(Context context, String cookie) {
        HttpHelper2.putPref(context, "cookie", cookie);
    }

    private static String getUserAgent(Context context) {
        String release = "/" + Build.VERSION.RELEASE;
        String model = "/" + Build.MODEL;
        if (HttpHelper2.userAgent == null || HttpHelper2.userAgent == "") {
            HttpHelper2.userAgent = "WelvarenAssistant/Android" + release + model;
        }
        return HttpHelper2.userAgent;
    }

    /**
     * Splits on "&" and then on "=", URL-decoding both sides. A pair without "=" gets "" as its
     * value, and a later duplicate key overwrites an earlier one, so "a=1&b&a=3" yields a="3" and
     * b="". Only the text between the first and second "=" is kept, so "k=x=y" yields k="x". Null
     * or empty input gives an empty bundle.
     */
    public static Bundle parseQuery(String query) {
        Bundle bundle = new Bundle();
        if (query != null && query.length() > 0) {
            String[] pairs = query.split("&");
            int i = 0;
            while (i < pairs.length) {
                String[] keyValue = pairs[i].split("=");
                String value = keyValue.length < 2 ? "" : keyValue[1];
                bundle.putString(URLDecoder.decode(keyValue[0]),
                        URLDecoder.decode(value));
                i++;
            }
        }
        return bundle;
    }

    public static Bundle parseUrl(String url) {
        // The custom schemes are rewritten to http so java.net.URL can parse them. The replaces
        // run in order and each replaces every occurrence: "ssjjsyconnect" is handled before
        // "welvaren", which it contains.
        String httpUrl = url.replace("ssjjsyconnect", "http").replace("ssjjsdk", "http").replace("welvaren", "http");
        try {
            URL parsedUrl = new URL(httpUrl);
            Bundle queryBundle = HttpHelper2.parseQuery(parsedUrl.getQuery());
            Bundle refBundle = HttpHelper2.parseQuery(parsedUrl.getRef());
            queryBundle.putAll(refBundle);
            return queryBundle;
        } catch (MalformedURLException e) {
            // an invalid URL yields an empty bundle
        }
        return new Bundle();
    }

    /**
     * Joins URL-encoded key=value pairs with "&" in the bundle's key iteration order. getString
     * returns null for non-string values, which are then sent as the text "null". A null bundle
     * gives "".
     */
    public static String buildQuery(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = bundle.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            builder.append(URLEncoder.encode("" + key) + "=" + URLEncoder.encode(""
                    + bundle.getString(key)));
        }
        return builder.toString();
    }

    /**
     * A new client is built for each attempt, so nothing carries over between requests except
     * through the Cookie header. The connect and read timeouts are 20 seconds each.
     */
    private static HttpClient createClient() {
        HttpClient client = new HttpClient();
        client.getParams().setCookiePolicy("compatibility");
        client.getParams().setParameter("http.method.retry-handler",
                new DefaultHttpMethodRetryHandler());
        client.getHttpConnectionManager().getParams().setConnectionTimeout(20000);
        client.getHttpConnectionManager().getParams().setSoTimeout(20000);
        client.getParams().setContentCharset("UTF-8");
        return client;
    }

    private static GetMethod createGetMethod(String url, String cookie,
                                             String userAgent) {
        GetMethod getMethod = new GetMethod(url);
        getMethod.getParams().setSoTimeout(20000);
        getMethod.setRequestHeader("Connection", "Keep-Alive");
        getMethod.setRequestHeader("Cookie", cookie);
        getMethod.setRequestHeader("User-Agent", userAgent);
        return getMethod;
    }

    private static PostMethod createPostMethod(String url, String cookie,
                                               String userAgent) {
        PostMethod postMethod = new PostMethod(url);
        postMethod.getParams().setSoTimeout(20000);
        postMethod.setRequestHeader("Connection", "Keep-Alive");
        postMethod.setRequestHeader("Cookie", cookie);
        postMethod.setRequestHeader("User-Agent", userAgent);
        return postMethod;
    }

    /**
     * Sends the cached cookie and the user agent and returns the response body as a string. Unlike
     * httpPostMultipart, it does not store cookies from the reply.
     */
    public static String httpGet(Context context, String url) throws NetworkException {
        String cookie = HttpHelper2.getCookie(context);
        String userAgent = HttpHelper2.getUserAgent(context);
        GetMethod getMethod = null;
        int retries = 0;
        // up to three attempts, one second apart
        do {
            try {
                HttpClient client = HttpHelper2.createClient();
                getMethod = HttpHelper2.createGetMethod(url, cookie, userAgent);
                int status = client.executeMethod(getMethod);
                // NetworkException is neither an HttpException nor an IOException, so a bad status
                // escapes the catch blocks and is not retried. The finally block still releases
                // the connection.
                if (status != HttpStatus.SC_OK) {
                    Log.e("sdk", "http statusCode = " + status + ",url:" + url);
                    throw NetworkException.statusError(status);
                }
                String response = getMethod.getResponseBodyAsString();
                return response;
            } catch (HttpException e) {
                // Counts transport failures. The third one is logged to the error file and
                // rethrown as a NetworkException, so the loop ends only by returning or throwing.
                retries = retries + 1;
                if (retries >= 3) {
                    e.printStackTrace();
                    ErrorLogger.logError(e);
                    throw NetworkException.ofGeneral(e);
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interrupted) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                retries = retries + 1;
                if (retries >= 3) {
                    e.printStackTrace();
                    ErrorLogger.logError(e);
                    throw NetworkException.fromException(e);
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interrupted) {

                }
            } finally {
                getMethod.releaseConnection();
            }
        } while (retries < 3);
        return "";
    }

    /**
     * Sends each param as a UTF-8 text part and each file as a file part in one multipart POST,
     * then returns the response body. Text parts come first in map iteration order, then file
     * parts: three params and one file give four parts, indexes 0 to 2 for text and 3 for the
     * file. Values are converted with String.valueOf, so a null value is sent as "null". Either
     * map may be null.
     */
    public static String httpPostMultipart(Context context, String url,
                                           Map<String, Object> params, Map<String, File> files) throws NetworkException {
        boolean flag = true;
        String response = "";
        String cookie = HttpHelper2.getCookie(context);
        String userAgent = HttpHelper2.getUserAgent(context);
        int paramCount = (params == null) ? 0 : params.size();
        Part[] parts = new Part[paramCount + (files == null ? 0 : files.size())];
        int index = 0;
        if (params != null) {
            Iterator<String> keys = params.keySet().iterator();
            for (index = 0; keys.hasNext(); index++) {
                String key = keys.next();
                parts[index] = new StringPart(key, String.valueOf(params.get(key)), "UTF-8");
            }
        }
        if (files != null) {
            Iterator<String> keys = files.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // If a file is missing, the upload fails with a NetworkException before any
                    // request is sent.
                    parts[index] = new FilePart(key, files.get(key));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(e);
                    throw NetworkException.fromException(e);
                }
                index++;
            }
        }
        PostMethod postMethod = null;

        int retries = 0;
        // up to three attempts, one second apart
        while (flag) {
            try {
                HttpClient client = HttpHelper2.createClient();
                postMethod = HttpHelper2.createPostMethod(url, cookie, userAgent);
                // The same parts array is reused on every attempt, wrapped in a fresh entity each
                // time.
                postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod
                        .getParams()));
                int statusCode = client.executeMethod(postMethod);
                if (statusCode != 200) {
                    Log.e("sdk", "http statusCode = " + statusCode);
                    throw NetworkException.statusError(statusCode);
                }
                // Collects every cookie the client holds after the response, each followed by ";",
                // so two cookies give "a=1;b=2;".
                if (statusCode == HttpStatus.SC_OK) {
                    Cookie[] cookies = client.getState().getCookies();
                    int cookieCount = cookies.length;
                    int n = 0;
                    String newCookie = "";
                    while (n < cookieCount) {
                        Cookie responseCookie = cookies[n];
                        newCookie = newCookie + responseCookie.toString() + ";";
                        n++;
                    }
                    // still the "" literal when the response set no cookie
                    if ((context != null) && (newCookie != "")) {
                        // Persisted and cached together, so later requests from any helper in this
                        // class send the new value.
                        HttpHelper2.saveCookie(context, newCookie);
                        HttpHelper2.cookieStore = newCookie;
                    }
                }
                response = postMethod.getResponseBodyAsString();
                // Ends the retry loop. Errors thrown before this point lead to a retry only if
                // they are HttpException or IOException.
                flag = false;
            } catch (HttpException e) {
                retries++;
                if (retries >= 3) {
                    e.printStackTrace();
                    ErrorLogger.logError(e);
                    throw NetworkException.ofGeneral(e);
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interrupted) {
                }
            } catch (IOException e) {
                retries++;
                if (retries >= 3) {
                    e.printStackTrace();
                    ErrorLogger.logError(e);
                    throw NetworkException.fromException(e);
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interrupted) {
                }
            } finally {
                postMethod.releaseConnection();
            }
        }
        return response;
    }

    /**
     * Downloads url into path, replacing any file there, and returns the response's content length
     * rather than a count of bytes written. Progress goes to the optional listener. If the
     * listener is cancelled, the copy stops after the current chunk, the method still returns the
     * full length, and the file is left partial.
     */
    public static int downloadFile(String url, String path,
                                   ProgressListener listener) throws NetworkException {
        boolean retrying = true;
        GetMethod getMethod = null;

        int retries = 0;
        // up to three attempts, one second apart
        while (retrying) {
            try {
                HttpClient client = HttpHelper2.createClient();
                // Downloads send no cookie and no user agent.
                getMethod = HttpHelper2.createGetMethod(url, null, null);
                int statusCode = client.executeMethod(getMethod);
                if (statusCode != HttpStatus.SC_OK) {
                    throw NetworkException.statusError(statusCode);
                }
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                RandomAccessFile output = new RandomAccessFile(file, "rw");
                // The file was just recreated, so this is 0. The check existing == total below
                // therefore holds only when the reply's content length is 0.
                long existing = output.length();
                // HttpClient returns -1 when the reply has no Content-Length, so total can be -1
                // and is passed to the listener as is. Larger lengths are truncated by the int
                // cast.
                int total = (int) getMethod.getResponseContentLength();
                getMethod.addRequestHeader("RANGE", "bytes=" + existing + "-" + total);
                InputStream input = getMethod.getResponseBodyAsStream();
                if (existing == total) {
                    if (listener != null) {
                        listener.onTotal(total);
                    }
                    return total;
                }
                int read;
                output.seek(existing);
                int downloaded = (int) existing;
                int bufferSize = 8192;
                byte[] buffer = new byte[bufferSize];
                // Each chunk is reported before it is written. For a 20000-byte body read in full
                // 8192-byte buffers, progress reports 8192, 16384 and 20000. The final read
                // returns -1, which skips progress and triggers onTotal(20000).
                do {
                    read = input.read(buffer);
                    downloaded += read;
                    if ((listener != null) && (read >= 0)) {
                        listener.onProgress(downloaded, total);
                    }
                    if (read <= 0) {
                        if (listener != null) {
                            listener.onTotal(total);
                        }
                        break;
                    }
                    output.write(buffer, 0, read);
                } while ((listener == null) || (!listener.cancelled));
                output.close();
                input.close();
                return total;
            } catch (HttpException e) {
                // Unlike the other helpers, this logs every failed attempt to the error file, not
                // only the last one.
                e.printStackTrace();
                ErrorLogger.logError(e);
                retries += 1;
                if (retries >= 3) {
                    throw NetworkException.ofGeneral(e);
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interrupted) {
                }
            } catch (IOException e) {
                e.printStackTrace();
                ErrorLogger.logError(e);
                retries += 1;
                if (retries >= 3) {
                    throw NetworkException.fromException(e);
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interrupted) {
                }
            } finally {
                getMethod.releaseConnection();
            }
        }
        return 0;
    }

    /**
     * Callers subclass this to receive progress. cancelled is package-private, so only code in
     * this package can set it.
     */
    public static abstract class ProgressListener {
        // set to stop a running download
        boolean cancelled = false;

        public abstract void onProgress(int downloaded, int total);

        public abstract void onTotal(int total);
    }

    /**
     * Turns a code from getNetworkType into a label. Any other value, including the 0 returned for
     * unrecognised networks, gives "UNKNOWN".
     */
    public static String networkTypeName(int type) {
        switch (type) {
            case -1:
                return "NO_NET";
            case 1:
                return "WIFI";
            case 2:
                return "2G";
            case 4:
                return "3G";
            case 8:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    public static String getNetworkName(Context context) {
        return networkTypeName(getNetworkType(context));
    }

    /**
     * Returns -1 when no network is active or available, 1 when the active connection type is 1,
     * and 0 for any type other than 0 and 1. For type 0 it maps the telephony network type: the
     * first group of codes gives 2, the second gives 4, and 13 gives 8, which networkTypeName
     * labels 2G, 3G and 4G. Codes outside these groups, and any exception, give 0.
     */
    public static int getNetworkType(Context context) {
        int i = 0;
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if ((networkInfo == null) || (!networkInfo.isAvailable())) {
                return -1;
            }
            int type = networkInfo.getType();
            if (type == 1) {
                return 1;
            }
            if (type != 0) {
                return i;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            try {
                switch (tm.getNetworkType()) {
                    case 11:
                    case 7:
                    case 4:
                    case 2:
                    case 1: {
                        i = 2;
                        break;
                    }
                    case 15:
                    case 14:
                    case 12:
                    case 10:
                    case 9:
                    case 8:
                    case 6:
                    case 5:
                    case 3: {
                        i = 4;
                        break;
                    }
                    case 13: {
                        i = 8;
                        break;
                    }
                }
                return i;
            } catch (Exception e) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Prefers the SIM operator name. When that is null or empty, it matches the subscriber ID
     * against four fixed prefixes, each tied to a carrier name string. An unmatched prefix or a
     * null subscriber ID returns "", and an exception returns whatever value had been reached.
     */
    public static String getOperatorName(Context context) {
        String operatorName = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService("phone");
            operatorName = tm
                    .getSimOperatorName();
            if (operatorName != null
                    && !"".equals(operatorName)) {
                return operatorName;
            }
            String subscriberId = tm
                    .getSubscriberId();
            if (subscriberId == null) {
                return "";
            }
            if (subscriberId.startsWith("46000")) {
                operatorName = "中国移动";
            } else if (subscriberId
                    .startsWith("46002")) {
                operatorName = "中国移动";
            } else if (subscriberId
                    .startsWith("46001")) {
                operatorName = "中国联通";
            } else if (subscriberId
                    .startsWith("46003")) {
                operatorName = "中国电信";
            }
        } catch (Exception e) {

        }
        return operatorName;
    }
}
