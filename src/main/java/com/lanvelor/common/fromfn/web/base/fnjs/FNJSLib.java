/*
 * Bridges page script in a WebView and Java handlers. JSON calls arrive through the fnsdk
 * interface or a recognised URL, wait in a queue until start, then are posted to the main thread.
 * Each call's _api_ name is matched against the registered FuncWrapper list. Matching wrappers get
 * the remaining JSON and a FuncBack; when the call carried an _id_, that FuncBack sends a JSON
 * result back by evaluating onCallbackFNSDK in the page. init must run first: it creates the
 * handler, resets the queue and wrappers, and registers the built-in isSupport/isSupports
 * handlers.
 */
package com.lanvelor.common.fromfn.web.base.fnjs;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNJSLib {
    /**
     * Name of the page-side function that every FuncBackWrapper result is delivered to.
     */
    private final static String FN_JS_METHOD_NAME_CALLBACK = "onCallbackFNSDK";//回调的方法

    /**
     * Result codes handlers pass as the first onBack argument.
     */
    public class FuncCode {
        public static final int SUCC = 1;
        public static final int FAIL = -1;
        public static final int CANCEL = -2;
    }

    /**
     * 加入缓存
     *
     * @param str
     */
    private void addInvokeCache(String str) {
        // Identical payloads queued before start collapse to one entry, so a call repeated before
        // the page is ready runs only once.
        if (!mCaches.contains(str)) {
            mCaches.add(str);
        }
    }

    /**
     * 重新调用缓存的链接,在start时调用
     */
    private void reInvokeCache() {
        if (mCaches == null || mCaches.size() == 0)
            return;
        // Without init there is no handler, so queued calls stay queued.
        if (mHandler != null) {
            // The queue is copied and cleared before posting, so the replay loop iterates a
            // private copy rather than the shared list.
            final List<String> caches = new ArrayList<String>(mCaches);
            mCaches.clear();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (String str : caches) {
                        invokeReal(str);
                    }
                }
            });
        }
    }

    /**
     * 回调FN的方法
     *
     * @param json
     */
    private void doFNJavaCallJS(final String json) {
        // With no listener set (no setWebView or setOnCallJSListener), the result is dropped.
        if (mOnCallJSListener != null) {
            mOnCallJSListener.doCallToJS(FN_JS_METHOD_NAME_CALLBACK, json);
        }
    }

    /**
     * 执行调用，出现异常时返回true
     */
    private boolean invokeReal(String json) {
        // Any throwable from parsing or dispatch is swallowed and reported as true, i.e. handled.
        // false only comes from invokeRealReal, for a missing _api_ or an unsupported API.
        try {
            return invokeRealReal(json);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return true;
    }

    private boolean invokeRealReal(String json) {
        JSONObject obj = null;
        // Empty or malformed JSON falls back to an empty object, which then fails the _api_ check
        // and returns false without any callback.
        if (!isEmpty(json)) {
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (obj == null) {
            obj = new JSONObject();
        }

        String api = getStr(obj, "_api_");
        if (isEmpty(api)) {
            return false;
        }

        String id = getStr(obj, "_id_");
        String keep = getStr(obj, "_keep_");
        // The routing keys are stripped so handlers see only their own parameters. e.g.
        // {"_api_":"isSupport","_id_":"7","api":"x"} reaches the handler as {"api":"x"}.
        delKey(obj, "_api_");
        delKey(obj, "_id_");
        delKey(obj, "_keep_");

        FuncBack back = new FuncBackWrapper(api, id, keep);

        boolean isSupport = false;
        // Every wrapper that supports the API is invoked, not just the first, so one call can
        // produce several callbacks. A throw from any of them sends FAIL and stops the loop.
        for (FuncWrapper wrapper : mFuncWrappers) {
            if (wrapper.isSupport(api)) {
                isSupport = true;

                try {
                    wrapper.invoke(api, obj.toString(), back);
                } catch (Throwable th) {
                    th.printStackTrace();
                    back.onBack(FuncCode.FAIL, "invoke err: " + th, json);
                    return true;
                }
            }
        }

        // An unsupported API still answers the page with FAIL, echoing the original request as
        // data.
        if (!isSupport) {
            back.onBack(FuncCode.FAIL, "不支持 " + api, json);
        }

        return isSupport;
    }

    /**
     * 是否支持
     *
     * @param api
     * @return
     */
    private boolean isSupportReal(String api) {
        // Returns true as soon as any registered wrapper accepts the name; how names match is up
        // to each wrapper.
        for (FuncWrapper wrapper : mFuncWrappers) {
            if (wrapper.isSupport(api)) return true;
        }
        return false;
    }

    /**
     * Carries one call's routing keys so the page can match the result to its request.
     */
    private class FuncBackWrapper implements FuncBack {

        String api;
        String id;
        String keep;

        FuncBackWrapper(String api, String id, String keep) {
            this.api = api;
            this.id = id;
            this.keep = keep;
        }

        @Override
        public void onBack(int code, String msg, String data) {
            // Calls without an _id_ are fire-and-forget: no result is sent to the page.
            if (isEmpty(id)) {
                return;
            }

            JSONObject back = new JSONObject();

            try {
                back.put("_id_", id);
                back.put("_keep_", keep);
                back.put("_api_", api);

                back.put("msg", msg);
                back.put("code", code);

                // Data starting with { or [ is embedded as a JSON object or array; anything else,
                // or text that fails to parse, stays a plain string. e.g. "[1,2]" becomes an array
                // and "ok" stays a string.
                if (!isEmpty(data)) {
                    Object obj = data;
                    try {
                        if (data.startsWith("{")) {
                            obj = new JSONObject(data);
                        } else if (data.startsWith("[")) {
                            obj = new JSONArray(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    back.put("data", obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Still sent if building the object failed partway, carrying whichever keys were
            // already put.
            doFNJavaCallJS(back.toString());
        }
    }

    /**
     * 方法回调
     */
    public interface FuncBack {
        void onBack(int code, String msg, String data);
    }

    /**
     * 对外需要实现的方法
     */
    public interface FuncWrapper {
        /**
         * 执行js调用的方法
         *
         * @param func JS的方法名
         * @param json 参数
         * @param back
         */
        void invoke(String func, String json, FuncBack back);

        /**
         * 是否支持该方法
         *
         * @param func JS的方法名
         */
        boolean isSupport(String func);
    }

    public interface OnCallJSListener {
        /**
         * js调用到java后，如果要回调到js，则调用此方法
         *
         * @param func JS的方法名
         * @param json func的参数
         */
        void doCallToJS(String func, String json);
    }

    /**
     * Resets the started flag, the queue and the wrapper list, so calling it again discards
     * wrappers added earlier. It creates the main-thread handler that every dispatch posts to.
     */
    public FNJSLib init(Context context) {
        mHasStart = false;
        mCaches.clear();
        mFuncWrappers.clear();

        mHandler = new Handler(Looper.getMainLooper());

        // Set before InnerFunc is added, because addFuncWrapper hands the current context to
        // ContextHolder wrappers.
        mContext = context;

        addFuncWrapper(new InnerFunc());

        return this;
    }

    /**
     * 调用js的方法
     *
     * @param func
     */
    public void doJavaCallJSFunc(String func, final String json) {

        if (mOnCallJSListener != null) {
            mOnCallJSListener.doCallToJS(func, json);
        }

    }

    /**
     * Js是否准备好了的标识
     */
    private boolean mHasStart = false;

    public Context getContext() {
        return mContext;
    }

    /**
     * Marks the page ready and replays queued calls on the main thread in arrival order.
     */
    public FNJSLib start() {
        mHasStart = true;
        reInvokeCache();
        return this;
    }

    public FNJSLib setWebView(WebView wv) {
        if (wv != null) {
            try {
                // Removes these named interfaces if present; failures are ignored so the bridge is
                // still installed.
                wv.removeJavascriptInterface("searchBoxJavaBridge_");
                wv.removeJavascriptInterface("accessibility");
                wv.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
            }
            WebSettings ws = wv.getSettings();
            ws.setJavaScriptEnabled(true);
            // Page script reaches Java as fnsdk.invoke(json). Results return through the listener
            // set next, which replaces any earlier listener.
            wv.addJavascriptInterface(new WebViewInterface(), "fnsdk");
            setOnCallJSListener(new WebViewOnCallJSListener(wv));
        }
        return this;
    }

    /**
     * Payloads received before start, kept in arrival order without duplicates.
     */
    private final List<String> mCaches = new ArrayList<String>();

    private Handler mHandler;

    private OnCallJSListener mOnCallJSListener;

    private Context mContext;

    /**
     * Handlers tried in registration order for every call.
     */
    private final List<FuncWrapper> mFuncWrappers = new ArrayList<FuncWrapper>();

    public FNJSLib setOnCallJSListener(OnCallJSListener listener) {
        this.mOnCallJSListener = listener;
        return this;
    }

    public FNJSLib addFuncWrapper(FuncWrapper wrapper) {
        // Null and already-registered wrappers are ignored. ContextHolder wrappers get the current
        // context, which is null if this runs before init.
        if (wrapper != null && !mFuncWrappers.contains(wrapper)) {
            mFuncWrappers.add(wrapper);
            if (wrapper instanceof ContextHolder) {
                ((ContextHolder) wrapper).setContext(mContext);
            }
        }
        return this;
    }

    public FNJSLib removeFuncInvoker(FuncWrapper wrapper) {
        if (mFuncWrappers.contains(wrapper)) {
            mFuncWrappers.remove(wrapper);
        }
        return this;
    }

    /**
     * 解析链接
     *
     * @param uri
     * @return 是否解析成功
     */
    public boolean onParseUrl(String uri) {
        // false for an empty or unrecognised URL, or if any throwable occurs while parsing. true
        // means the URL was taken as a bridge call.
        boolean result = false;
        try {
            result = parseUrlReal(uri);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return result;
    }

    /**
     * js调用java，未start时先加入缓存
     *
     * @param paramJson
     */
    public void onJSCallJava(final String paramJson) {
        // Before start the payload is queued rather than run. After start it is posted to the main
        // thread, so this may be called from the WebView's script thread.
        if (!mHasStart) {
            addInvokeCache(paramJson);
            return;
        }
        // Without init there is no handler, and the call is dropped.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    invokeReal(paramJson);
                }
            });
        }

    }

    private class WebViewOnCallJSListener implements OnCallJSListener {

        private WebViewOnCallJSListener(WebView wv) {
            mWv = wv;
        }

        private WebView mWv;

        @Override
        public void doCallToJS(String func, String json) {

            if (mWv != null) {
                try {

                    Log.i("websdk", "methodName:" + func + ",paramJson" + json);
                    // Produces e.g. onCallbackFNSDK({"code":1,...}); so the JSON text becomes an
                    // object-literal argument.
                    String call = func + "(" + json + ");";
                    // A javascript: URL passed to loadUrl runs the statement in the page's current
                    // document.
                    mWv.loadUrl("javascript:" + call);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 内置方法
     */
    private class InnerFunc extends CustomFuncWrapper {
        /**
         * Found by MethodPicker through its (String, FuncBack) signature. Reports in the result
         * code whether the name under "api" is registered, echoing the request as data. A missing
         * "api" gives an empty name, which yields FAIL.
         */
        public void isSupport(String json, FuncBack back) {
            try {
                JSONObject obj = new JSONObject(json);
                String api = getStr(obj, "api");
                boolean isSupport = isSupportReal(api);
                back.onBack(isSupport ? FuncCode.SUCC : FuncCode.FAIL, isSupport ? "support" : "not support", json);
            } catch (Exception e) {
                e.printStackTrace();
                back.onBack(FuncCode.FAIL, "err: " + e, json);
            }
        }

        /**
         * A non-empty "api" is split on comma, full-width comma, semicolon or pipe, and each name
         * is checked without trimming. e.g. "isSupport,foo" gives ret "true|false". Otherwise each
         * key of the request is checked instead, e.g. {"isSupports":1,"bar":1} gives
         * {"isSupports":true,"bar":false}.
         */
        public void isSupports(String json, FuncBack back) {
            try {
                JSONObject obj = new JSONObject(json);
                String api = getStr(obj, "api");

                if (!isEmpty(api)) {
                    // 多个api
                    String[] apis = api
                            .replace(",", "|")
                            .replace("，", "|")
                            .replace(";", "|")
                            .split("\\|");
                    boolean isSupport = false;
                    StringBuilder sb = new StringBuilder(256);
                    for (int i = 0; i < apis.length; i++) {
                        if (i > 0) {
                            sb.append("|");
                        }
                        isSupport = isSupportReal(apis[i]);
                        sb.append(isSupport);
                    }

                    JSONObject jobj = new JSONObject();
                    jobj.put("api", api);
                    jobj.put("ret", sb.toString());

                    back.onBack(FuncCode.SUCC, "succ", jobj.toString());
                } else {
                    // 多个属性
                    JSONObject jobj = new JSONObject();
                    boolean isSupport = false;
                    if (obj.length() > 0) {
                        Iterator<String> iter = obj.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            isSupport = isSupportReal(key);
                            jobj.put(key, isSupport);
                        }
                    }
                    back.onBack(FuncCode.SUCC, "succ", jobj.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                back.onBack(FuncCode.FAIL, "err: " + e, json);
            }
        }
    }

    /**
     * 解析uri
     *
     * @param uri
     * @return
     */
    private boolean parseUrlReal(String uri) {
        if (isEmpty(uri))
            return false;
        // Only URLs with this encoded prefix are bridge calls. The payload is read from the
        // encoded query parameter, percent-decoded again only if it still starts with '%', then
        // queued or dispatched like an interface call.
        if (uri.startsWith(dd("Zm53ZWI6Ly8="))) {
            Uri u = Uri.parse(uri);
            String data;
            u.getQueryParameter(dd("c2lnbg=="));
            data = u.getQueryParameter(dd("ZGF0YQ=="));
            try {
                if (data.startsWith("%")) {
                    data = URLDecoder.decode(data);
                }
            } catch (Exception e) {
            }
            u.getAuthority();
            onJSCallJava(data);
            return true;
        }
        return false;
    }

    private class WebViewInterface {
        /**
         * Exposed to page script as fnsdk.invoke. Empty messages are ignored, and a leading '%'
         * marks a percent-encoded payload.
         */
        @JavascriptInterface
        public void invoke(String msg) {
            if (!isEmpty(msg)) {
                if (msg.startsWith("%")) {
                    try {
                        msg = URLDecoder.decode(msg);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                onJSCallJava(msg);
            }
        }
    }

    /**
     * Base for wrappers that need a Context; addFuncWrapper fills it in on registration.
     */
    public static class ContextHolder {
        private Context mContext;

        public void setContext(Context ctx) {
            mContext = ctx;
        }

        public Context getContext() {
            return mContext;
        }
    }

    /**
     * 支持自定义扩展，通过反射查找参数为(String, FuncBack)的方法
     */
    public static class CustomFuncWrapper extends ContextHolder implements FuncWrapper {

        /**
         * Built in the constructor, so onCheckAvail runs during construction, before subclass
         * fields are initialised. Handler methods are looked up among the concrete subclass's own
         * declared methods.
         */
        private MethodPicker mPicker;

        public CustomFuncWrapper() {
            mPicker = new MethodPicker(this) {

                @Override
                protected boolean isAvail(Method m) {
                    return onCheckAvail(m);
                }
            };
        }

        /**
         * 是否支持的方法。
         */
        protected boolean onCheckAvail(Method m) {
            Class<?>[] pms = m.getParameterTypes();
            return pms != null
                    && pms.length == 2
                    && pms[0] == String.class
                    && pms[1] == FuncBack.class;
        }

        /**
         * 以什么样的参数传入代理方法
         */
        protected Object[] onGetInvokeParam(String json, FuncBack back) {
            // Override together with onCheckAvail when handlers take other parameters. The array
            // must match the chosen methods' parameters, or Method.invoke fails.
            return new Object[]{json, back};
        }

        @Override
        public void invoke(String func, String json, FuncBack back) {
            // An unknown name does nothing here. FNJSLib only calls invoke after isSupport
            // returned true.
            Object[] pps = onGetInvokeParam(json, back);
            mPicker.invoke(func, pps);
        }

        @Override
        public boolean isSupport(String func) {
            return mPicker.isSupport(func);
        }
    }

    /**
     * Indexes a target object's methods by exact and lower-cased name at construction. Lookups try
     * the exact name first, then a case-insensitive match.
     */
    public static class MethodPicker {

        private Object mObject;
        private final Map<String, Method> mMap = new HashMap<String, Method>();
        private final Map<String, String> mMapLower = new HashMap<String, String>();

        public MethodPicker(Object object) {
            mObject = object;

            loadSupportMethods();
        }

        private void loadSupportMethods() {
            // Only methods declared by the runtime class itself are scanned, not inherited ones.
            // If two accepted methods share a name, the one later in reflection order replaces the
            // earlier.
            Method[] mets = mObject.getClass().getDeclaredMethods();
            for (Method m : mets) {
                int flags = m.getModifiers();
                if (!Modifier.isStatic(flags)
                        && !Modifier.isFinal(flags)
                        && !Modifier.isPrivate(flags)) {

                    // isAvail runs from the constructor, so an override must not depend on state
                    // set later.
                    if (isAvail(m)) {
                        String name = m.getName();
                        mMap.put(name, m);

                        String nameLower = name.toLowerCase();
                        mMapLower.put(nameLower, name);
                    }
                }
            }
        }

        protected boolean isAvail(Method m) {
            Class<?>[] pms = m.getParameterTypes();
            return pms != null
                    && pms.length == 2
                    && pms[0] == String.class
                    && pms[1] == FuncBack.class;
        }

        public void invoke(String func, Object[] pps) {
            if (isEmpty(func))
                return;

            // e.g. "ISSUPPORT" misses the exact map, lowers to "issupport", and resolves back to
            // "isSupport".
            Method m = mMap.get(func);
            if (m == null) {

                String name = mMapLower.get(func.toLowerCase());
                if (name != null) {
                    m = mMap.get(name);
                }
            }

            if (m != null) {
                try {
                    // Reflection failures, including exceptions from the handler itself, are
                    // rethrown unchecked so invokeRealReal reports them as FAIL.
                    m.invoke(mObject, pps);
                } catch (Throwable th) {
                    th.printStackTrace();
                    throw new RuntimeException(th);
                }
            }
        }

        public boolean isSupport(String func) {
            if (isEmpty(func)) return false;

            if (mMap.containsKey(func)) return true;

            return mMapLower.containsKey(func.toLowerCase());
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Base64-decodes into a string using the platform default charset. Empty input gives an empty
     * string, and undecodable input is returned unchanged.
     */
    public static String dd(String s) {
        if (isEmpty(s))
            return "";

        try {
            return new String(Base64.decode(s, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;

    }

    /**
     * @param obj
     * @param key
     * @return 返回obj的key的配置，由于是否有需判断，这里为空问题不大
     */
    public String getStr(JSONObject obj, String key) {
        // A missing key or null object gives an empty string, which callers treat as absent.
        // Non-string values come back in string form, e.g. "_id_":7 gives "7".
        if (obj != null) {
            if (obj.has(key)) {
                try {
                    return obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 删除obj中的key
     *
     * @param obj
     * @param key
     */
    public void delKey(JSONObject obj, String key) {
        // A null object or missing key is ignored.
        if (obj != null) {
            if (obj.has(key)) {
                try {
                    obj.remove(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
