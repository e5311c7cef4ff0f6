/*
 * Helpers that parse and build URLs and query strings, read carrier and network names, and launch
 * URLs or intent URIs. parseUrlBundle rewrites two custom scheme names to http so java.net.URL
 * accepts them, then merges the query and fragment pairs through parseQueryToBundle.
 * buildRequestQuery passes HttpRequest parameters to buildQueryString, which encodes each key and
 * value with urlEncode. openAppByUri and showWeb try a direct launch first and fall back when it
 * fails.
 */
package com.welvaren.utils.common.url;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.IntentLauncher;
import com.welvaren.utils.http.client.model.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    /**
     * Returns "" when the telephony service or the call fails.
     */
    public static String getSimOperatorName2(Context context){
        String string = "";
        try {
            string = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        } catch (Exception e) {
        }
        return string;
    }

    /**
     * Returns the active network's type name, or "" when no network is active or the lookup fails.
     */
    public static String getActiveNetworkTypeName(Context context) {
        String result;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            result = networkInfo == null ? "" : networkInfo.getTypeName();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Returns "" for a null or malformed URL.
     */
    public static String getHostFromUrl(String url)
    {
        String host = "";
        try
        {
            URL parsed = new URL(url);
            host = parsed.getHost();
        } catch (Exception e) {
        }
        return host;
    }

    public static Bundle parseUrlBundle(String url) {
        url = url.replace( "ssjjsyconnect", "http").replace("ssjjsdk", "http");
        try {
            URL u = new URL(url);
            Bundle b = parseQueryToBundle(u.getQuery());
            b.putAll(parseQueryToBundle(u.getRef()));
            return b;

        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * Text up to the first "?" is dropped, so a full URL also works. Parsing stops at the first
     * pair without a value: "a=1&b&c=3" yields only a, and "a=" stops too because split drops the
     * empty trailing part. Only the text between the first and second "=" is kept, so "t=x=y"
     * stores "x".
     */
    public static Bundle parseQueryToBundle(String source){
        Bundle bundle = new Bundle();
        if (source == null) {
            return bundle;
        }
        int i = source.indexOf("?");
        if (i >= 0) {
            source = source.substring(i + 1);
        }
        String[] pairs = source.split("&");
        i = 0;
        for (;;) {
            if (i >= pairs.length) {
                return bundle;
            }
            String[] keyValue = pairs[i].split("=");
            if (keyValue.length < 2) {
                return bundle;
            }
            bundle.putString(URLDecoder.decode(keyValue[0]), URLDecoder.decode(keyValue[1]));
            i++;
        }
    }

    /**
     * Returns false when the uri cannot be parsed, or when the direct launch and the fallback both
     * fail.
     */
    public static boolean openAppByUri(Context context, String uri) {
        boolean result = false;
        try {
            // "intent:" URIs are parsed; this also throws early on a malformed uri.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            result = IntentLauncher.startIntentUri(context, uri);
            if(!result){
                // The fallback result is returned only when the direct launch fails; a successful
                // direct launch returns true.
                result = IntentLauncher.openGooglePlayLink(context, intent.getStringExtra("browser_fallback_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Ut.logCommonE("跳转app失败：");
        }
        return result;
    }

    public static String normalizeUrl(String url){
        if(Ut.isStringEmpty(url)){
            return url;
        }
        URL u = toUrl(url);
        if(u==null){
            return url;
        }
        String path = u.getPath();
        String host = u.getHost();
        String protocol = u.getProtocol();
        String realPath = path;
        if(path.contains("//")){
            realPath = path.replace("//", "/");
        }
        return protocol + "://" + host + realPath;
    }

    /**
     * Returns null instead of throwing for empty or malformed input.
     */
    public static URL toUrl(String url){
        if(Ut.isStringEmpty(url)){
            return null;
        }
        try {
            return new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs follow the map's iteration order. A null value becomes the text "null" through string
     * concatenation before encoding, and a space is encoded as "+", so {q: "a b"} gives "q=a+b".
     */
    public static String buildQueryString(Map<String,String> params){
        if(params==null || params.size()==0){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean firstParam = true;
        for(String k : params.keySet()){
            if(firstParam){
                firstParam = false;
            }
            else{
                sb.append("&");
            }
            sb.append(urlEncode(""+k)).append("=").append(urlEncode(""+params.get(k)));
        }
        return sb.toString();
    }

    /**
     * Returns "" for a null request.
     */
    public static String buildRequestQuery(HttpRequest request){
        if(request == null){
            return "";
        }
        return buildQueryString(request.getParams().getValues());
    }

    public static String urlEncode(String v){
        return URLEncoder.encode(Ut.isStringEmpty(v) ? "" : v);
    }

    /**
     * Decodes as UTF-8. Input that fails to decode, such as a stray "%", is returned as is, and
     * empty input gives "".
     */
    public static String urlDecode(String v){
        if(Ut.isStringEmpty(v)){
            return "";
        }
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e){
            return v;
        }
    }

    public static String getLastPathSegment(String url) {
        String s = null;
        if (Ut.isStringEmpty(url)) {
            return null;
        }
        if(url.contains("/") && !url.endsWith("/")){
            int idx = url.lastIndexOf("/");
            s = url.substring(idx + 1);
        }
        return s;
    }

    /**
     * Matching is case-sensitive on the text after the last ".", so "photo.PNG" or "a.webp" fall
     * through to "multipart/form-data". Names without a "." give null.
     */
    public static String getImageMimeType(String fileName){

        if(Ut.isStringEmpty(fileName)){
            return null;
        }
        if(!fileName.contains(".")){
            return null;
        }
        String minetype = "multipart/form-data";

        int p = fileName.lastIndexOf(".");
        String ext = fileName.substring(p+1);

        if("png".equals(ext)){
            return "image/png";
        } else if("jpg".equals(ext)){
            return "image/jpg";
        }else if("jpeg".equals(ext)){
            return "image/jpeg";
        }else if("gif".equals(ext)){
            return "image/gif";
        }else if("bmp".equals(ext)){
            return "image/bmp";
        }else if("tiff".equals(ext)){
            return "image/tiff";
        }else if("ico".equals(ext)){
            return "image/ico";
        }
        return minetype;
    }

    /**
     * Pins the stock Android browser when it resolves; otherwise the system chooses. If that start
     * throws, a fresh implicit ACTION_VIEW intent is tried once, and a second failure is only
     * logged.
     */
    public static void showWeb(Context context, String url) {
        Ut.logCommonI("sdk", "showWeb, " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            if (canResolveActivity(context, "com.android.browser",
                    "com.android.browser.BrowserActivity")) {
                intent.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e2) {
                Ut.logCommonException(e2);
            }
        }
    }

    private static boolean canResolveActivity(Context context, String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

}
