/*
 * Sends the app's HTTP requests through an HttpEngine client, either directly or through a BGP
 * library whose adapters are given an actual URL to send to. A Builder collects timeout, retry,
 * gzip, cookie and certificate settings. The first global Builder is kept as a static default that
 * later non-global builders copy, and the constructor turns a builder's settings into a
 * ResponseHolder for a new OkHttpRequester. execute goes through executeWithBgp, which either
 * hands the request to one of two BGP adapters or calls routeByMethod directly; the adapters
 * rewrite the URL, may sign it, route it and map the result to a BGP state. executeAsync runs
 * execute on a shared static thread pool and posts the outcome through ResultHandler.
 */
package com.welvaren.utils.http;

import android.content.Context;
import android.os.Message;

import com.lanvelor.common.bgp.IRequest;
import com.lanvelor.common.bgp.RequestParams;
import com.lanvelor.common.bgp.ResponseParams;
import com.lanvelor.common.bgp.SsjjBgp;
import com.lanvelor.common.bgp2.flow.BgpBack;
import com.lanvelor.common.bgp2.flow.BgpParam;
import com.lanvelor.common.bgp2.flow.BgpResponse;
import com.lanvelor.common.bgp2.flow.IBgpRequest;
import com.welvaren.utils.Ut;
import okhttp3.CookieJar;
import com.welvaren.utils.http.client.HttpEngine;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.message.ResponseEvent;
import com.welvaren.utils.http.client.message.ResultHandler;
import com.welvaren.utils.http.client.model.DownloadTask;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.utils.http.client.model.ResponseHolder;
import com.welvaren.utils.http.client.model.UploadRequest;
import com.welvaren.utils.http.utils.BgpUtils;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class HttpHelper {

    /**
     * Adapter for the SsjjBgp path, created on first use and then reused by this helper for later
     * requests.
     */
    private IRequest bgpRequest;
    /**
     * Adapter for the BgpUtils path, used when isHwBgp2Supported() is true; created on first use
     * and then reused.
     */
    private IBgpRequest bgp2Request;

    /**
     * Created in the constructor and used by every send, download, upload and common-parameter
     * call of this helper.
     */
    private HttpEngine httpClient;
    /**
     * Static and shared by all helpers; the constructor passes it to the client's init, and
     * buildRequestConfig opens certificate assets through it.
     */
    private static Context context;
    /**
     * One pool shared by all helpers, created by the first constructor call and not replaced
     * afterwards.
     */
    private static ExecutorService executor;
    /**
     * The first Builder that is built or registered with global=true. Non-global builders copy it
     * only when they are constructed, so it must be set before they are created to have any
     * effect.
     */
    private static Builder defaultBuilder;


    /**
     * Turns the builder's settings into a holder and falls back to the global default when the
     * builder is null. It then creates and initialises this helper's own client.
     */
    private HttpHelper(Builder builder) {
        ResponseHolder holder = buildRequestConfig(builder);
        if (executor == null) {
            // Two core threads, no upper bound and a SynchronousQueue: a task never waits in a
            // queue, a new thread starts whenever none is idle, and threads beyond the two core
            // ones end after 60 seconds idle.
            executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        if (holder == null) {
            holder = buildRequestConfig(defaultBuilder);
        }
        // Always true here, because httpClient is an instance field of the object being
        // constructed.
        if (httpClient == null) {
            httpClient = new OkHttpRequester(context, holder);
        }
        httpClient.init(context);
    }


    /**
     * Starts from the builder defaults (5 for each timeout), then takes the global default's
     * settings if one is registered; global=false means this builder never becomes the default
     * itself.
     */
    public static HttpHelper createDefault() {
        return new Builder(false).isDefault(true).build();
    }

    // 创建指定超时时间的HttpHelper
    public static HttpHelper createWithTimeout(int timeout) {
        // The same value is used for connect, read and write. Zero or a negative value makes the
        // first setter throw IllegalArgumentException before any helper is built.
        return new Builder(false).isDefault(true).setConnectTimeout(timeout).setReadTimeout(timeout).setWriteTimeout(timeout).build();
    }

    // 创建超时时间为10秒的HttpHelper
    public static HttpHelper createWithDefaultTimeout() {
        return new Builder(false).isDefault(true).setConnectTimeout(10).setReadTimeout(10).setWriteTimeout(10).build();
    }

    // 同步请求
    public HttpResponse2 execute(HttpRequest request) {
        // Blocks the calling thread. Invalid input throws, but every failure after validation is
        // swallowed and turned into a response. For example, when BGP hands back nothing, or
        // routing returns null for a method other than GET or POST, the caller gets a code-1001
        // response instead of null.
        if (request == null || Ut.isStringEmpty(request.buildFullUrl())) {
            throw new RuntimeException("request url is empty");
        }
        if (request.getMethod() == null) {
            throw new RuntimeException("request method is empty");
        }
        HttpResponse2 response = null;
        // bgp请求
        try {
            response = executeWithBgp(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            // The full URL is stored through setMimeType and the error text as the response's
            // exception.
            response = new HttpResponse2.ResponseBuilder().setCode(1001)
                    .setMimeType(request.buildFullUrl())
                    .setException(new HttpErrorException("response is empty")).build();
        }
        return response;
    }

    // 按照HttpMethod类型执行请求
    public HttpResponse2 executeByMethod(HttpRequest request) {
        // Skips the BGP layer, the URL rewriting, the signing and execute's null fallback, so it
        // returns null for methods other than GET and POST.
        return routeByMethod(request);
    }

    // 异步请求
    public void executeAsync(final HttpRequest request, final HttpCallback callback) {
        // A null request or an empty URL returns without calling any callback method, so the
        // caller gets neither a start nor a result notification.
        if (request == null || Ut.isStringEmpty(request.buildFullUrl())) {
            return;
        }
        try {
            // onStart runs on the caller's thread, before the task is handed to the pool.
            if (callback != null) {
                callback.onStart();
            }
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpResponse2 response;
                        // execute throws RuntimeException for a missing method. Catching it here
                        // keeps the worker running and still delivers a code-1001 response to the
                        // callback.
                        try {
                            response = execute(request);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            response = new HttpResponse2.ResponseBuilder().setCode(1001)
                                    .setMimeType(request.buildFullUrl())
                                    .setException(e).build();
                        }
                        Message msg;
                        // Code 1000 is posted as event type 5, and every other code as event type
                        // 1. The message is sent from the worker thread.
                        if (response.getCode() == 1000) {
                            msg = new ResponseEvent(5, callback, response).toMessage();
                        } else {
                            msg = new ResponseEvent(1, callback, response).toMessage();
                        }
                        ResultHandler.getInstance().sendMessage(msg);
                    }
                });
            }
        } catch (Exception e) {
            // Reached when onStart or task submission throws; the callback then gets no result
            // message.
            e.printStackTrace();
        }
    }

    /**
     * Chooses between three paths: BGP v2 when it is supported, the SsjjBgp path when a bgp
     * instance exists, and a direct call otherwise. BGP is only tried when isCacheable() is true;
     * every other request goes straight to routeByMethod.
     */
    private HttpResponse2 executeWithBgp(HttpRequest request) {
        if (BgpUtils.isBgpAvailable() && request.isCacheable()) {
            if (BgpUtils.isHwBgp2Supported()) {
                if (bgp2Request == null) {
                    bgp2Request = new Bgp2Request();
                }
                // The original request travels to the adapter as the "request" object, and the URL
                // given here is what the adapter stores as rawUrl.
                BgpResponse response = BgpUtils.request(new BgpParam().setUrl(request.buildFullUrl()).setParamObj("request", request), bgp2Request);
                if (response.state == 1) {
                    HttpLog.logInfo("bgp 请求成功");
                } else {
                    HttpLog.logInfo("bgp 请求失败");
                }
                // Bgp2Request stores the routed HttpResponse2 under the "response" extra, except
                // in its empty-result and exception branches. A null cast result here is replaced
                // by execute's 1001 response.
                return (HttpResponse2) response.getExtData("response");
            }
            SsjjBgp bgp = BgpUtils.getBgp();
            // Without an SsjjBgp instance, the request is sent once, directly.
            if (bgp == null) {
                return routeByMethod(request);
            }
            if (bgpRequest == null) {
                bgpRequest = new BgpRequest();
            }
            // Every ResponseParams that BgpRequest builds carries a "response" object, failures
            // included.
            ResponseParams params = bgp.req(new RequestParams.Builder().url(request.buildFullUrl()).paramObj("request", request).build(), bgpRequest);
            if (params.getReqState() == ResponseParams.ReqState.STATE_FINISH) {
                HttpLog.logInfo("bgp 请求成功");
            } else {
                HttpLog.logInfo("bgp 请求失败");
            }
            return (HttpResponse2) params.getObj("response");
        } else {
            return routeByMethod(request);
        }
    }

    /**
     * Only GET and POST are handled; any other method, or a null one, yields null.
     */
    private HttpResponse2 routeByMethod(HttpRequest request) {
        HttpRequest.HttpMethod method = request.getMethod();
        if (method != null) {
            switch (method) {
                case GET:
                    return doGet(request);
                case POST:
                    return doPost(request);
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * GET goes through the client's execute method and POST through its executeSync method. Both
     * return null when the request or the client is null.
     */
    private HttpResponse2 doGet(HttpRequest request) {
        if (request == null || httpClient == null) {
            return null;
        }
        return httpClient.execute(request);
    }

    private HttpResponse2 doPost(HttpRequest request) {
        if (request == null || httpClient == null) {
            return null;
        }
        return httpClient.executeSync(request);
    }

    /**
     * Forwards the key and value to the client's addRequest, and does nothing if there is no
     * client.
     */
    public void setCommonParam(String key, Object value) {
        if (httpClient != null) {
            httpClient.addRequest(key, value);
        }
    }

    // 开始下载
    public void startDownloads(HttpRequest request) {
        // Each task is handed to the client on its own. A null list, an empty list or null entries
        // are skipped without error, but request itself must not be null.
        List<DownloadTask> list = request.getFiles();
        if (list != null && list.size() > 0) {
            for (DownloadTask task : list) {
                if (task != null) {
                    if (!Ut.isStringEmpty(task.getUrl())) {
                        if (httpClient != null) {
                            httpClient.startDownload(request, task);
                        }
                    } else {
                        // A task with no URL is reported only through its own callback and the
                        // error log; the remaining tasks still run.
                        if (task.getCallback() != null) {
                            task.getCallback().onFailure(new HttpErrorException("download url is empty"));
                        }
                        HttpLog.logError("下载文件失败，请求url为空");
                    }
                }
            }
        }
    }

    /**
     * Same loop as startDownloads, but over getFormFields: each entry with a URL goes to the
     * client's enqueue, and an entry with no URL is failed through its callback.
     */
    public void startUploads(HttpRequest request) {
        List<UploadRequest> list = request.getFormFields();
        if (list != null && list.size() > 0) {
            for (UploadRequest task : list) {
                if (task != null) {
                    if (!Ut.isStringEmpty(task.getUrl())) {
                        if (httpClient != null) {
                            httpClient.enqueue(request, task);
                        }
                    } else {
                        if (task.getCallback() != null) {
                            task.getCallback().onFailure(new HttpErrorException("download url is empty"));
                        }
                        HttpLog.logError("下载文件失败，请求url为空");
                    }
                }
            }
        }
    }

    /**
     * Each Builder value is stored through the holder setter paired with it below. For example,
     * connectTimeout goes through setCode and readTimeout through setRetryCount. The method
     * returns null only for a null builder.
     */
    private ResponseHolder buildRequestConfig(Builder builder) {
        if (builder != null) {
            ResponseHolder holder = new ResponseHolder();
            holder.setCode(builder.connectTimeout);
            holder.setMaxRetries(builder.writeTimeout);
            holder.setRetryCount(builder.readTimeout);
            holder.setKeepAlive(builder.dataEncrypt);
            holder.setCancelled(builder.gzip);
            holder.setBody(builder.cookieJar);
            holder.setMessage(builder.certificateAssetName);
            holder.setFinished(builder.trustAllCertificate);
            holder.setRetryOnConnectionFailure(builder.retryOnConnectionFailure);
            // When an asset name is set, the certificate is opened from the app assets through the
            // static context.
            if (builder.certificateAssetName != null) {
                InputStream stream = null;
                try {
                    stream = context.getAssets().open(builder.certificateAssetName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A missing asset only logs an error: the holder keeps the asset name and receives
                // a null stream.
                if (stream == null) {
                    Ut.logCommonE("Https证书不存在:" + builder.certificateAssetName);
                }
                // The opened stream is handed to the holder and is not closed here.
                holder.setStream(stream);
            }
            return holder;
        } else {
            return null;
        }
    }


    /**
     * Collects the settings for one helper. The timeout setters reject values of zero or below,
     * and every setter returns the builder for chaining.
     */
    public static class Builder {
        private boolean global;
        private boolean isDefault;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private boolean retryOnConnectionFailure;
        private CookieJar cookieJar;
        private boolean gzip;
        private String certificateAssetName;
        private InputStream certificateStream;
        private boolean trustAllCertificate;
        private boolean dataEncrypt;
        private int cacheSize;

        /**
         * Applies no defaults: the timeouts stay 0 and global stays false, so a helper built from
         * it carries zero timeouts and never becomes the default.
         */
        public Builder() {

        }

        /**
         * Defaults are applied first and the global default is copied over them, so for a
         * non-global builder the default's values win. A global builder keeps only the plain
         * defaults.
         */
        public Builder(boolean global) {
            this.global = global;
            applyDefaults();
            if (!global && defaultBuilder != null) {
                copyFrom(defaultBuilder);
            }
        }

        /**
         * Copies the timeouts, retry, cookie jar, gzip, trust-all and certificate settings, but
         * not dataEncrypt or cacheSize. The default's timeouts passed the same setters, so they
         * are above zero and these calls do not throw.
         */
        private void copyFrom(Builder builder) {
            setConnectTimeout(builder.connectTimeout);
            setReadTimeout(builder.readTimeout);
            setWriteTimeout(builder.writeTimeout);
            setRetryOnConnectionFailure(builder.retryOnConnectionFailure);
            // A null cookie jar in the default leaves this builder's jar as it is, because
            // setCookieJar ignores null.
            setCookieJar(builder.cookieJar);
            setIsGzip(builder.gzip);
            setTrustAllCertificate(builder.trustAllCertificate);
            // The certificate settings are copied only when present, so they never clear a value
            // this builder already holds.
            if (builder.certificateAssetName != null) {
                setHttpCertificate(builder.certificateAssetName);
            }
            if (builder.certificateStream != null) {
                setHttpCertificate(builder.certificateStream);
            }
        }

        /**
         * Example: new Builder(true) ends with 5 for each timeout, retry on and gzip off, with
         * trust-all set only when the Ut check below returns true.
         */
        private void applyDefaults() {
            setConnectTimeout(5);
            setReadTimeout(5);
            setWriteTimeout(5);
            setRetryOnConnectionFailure(true);
            setIsGzip(false);
            if (Ut.isAllowFiddlerCatch()) {
                setTrustAllCertificate(true);
            }
        }

        /**
         * Zero or a negative value throws IllegalArgumentException, for example
         * setConnectTimeout(0); the read and write setters below follow the same rule.
         */
        public Builder setConnectTimeout(int connectTimeout) {
            if (connectTimeout <= 0) {
                throw new IllegalArgumentException("connectTimeout must be > 0");
            }
            this.connectTimeout = connectTimeout;
            return this;
        }
        public Builder setReadTimeout(int readTimeout) {
            if (readTimeout <= 0) {
                throw new IllegalArgumentException("readTimeout must be > 0");
            }
            this.readTimeout = readTimeout;
            return this;
        }
        public Builder setWriteTimeout(int writeTimeout) {
            if (writeTimeout <= 0) {
                throw new IllegalArgumentException("writeTimeout must be > 0");
            }
            this.writeTimeout = writeTimeout;
            return this;
        }
        public Builder setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }
        /**
         * Null is ignored, so once a jar is set it can't be cleared through this builder.
         */
        public Builder setCookieJar(CookieJar cookieJar) {
            if (cookieJar != null) {
                this.cookieJar = cookieJar;
            }
            return this;
        }
        public Builder setIsGzip(boolean gzip) {
            this.gzip = gzip;
            return this;
        }
        /**
         * The asset is opened in buildRequestConfig while the helper is being constructed, so the
         * static context must already be set when build() is called.
         */
        public Builder setHttpCertificate(String assetName) {
            this.certificateAssetName = assetName;
            return this;
        }
        public Builder setHttpCertificate(InputStream stream) {
            this.certificateStream = stream;
            return this;
        }
        public Builder setTrustAllCertificate(boolean trust) {
            this.trustAllCertificate = trust;
            return this;
        }
        public Builder setIsDataEncrypt(boolean encrypt) {
            this.dataEncrypt = encrypt;
            return this;
        }
        public Builder maxCacheSize(int size) {
            this.cacheSize = size;
            return this;
        }
        public Builder isDefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }
        /**
         * Makes this builder the default only if it is global and no default exists yet. A second
         * global builder still builds a helper but leaves the first default in place.
         */
        public HttpHelper build() {
            if (global && defaultBuilder == null) {
                defaultBuilder = this;
            }
            return new HttpHelper(this);
        }

        /**
         * Registers the default without creating a helper, under the same first-global-wins rule
         * as build.
         */
        public void buildGlobal() {
            if (global && defaultBuilder == null) {
                defaultBuilder = this;
            }
        }
    }

    /**
     * Adapter that the SsjjBgp instance calls with the actual URL to send to. It maps each routed
     * result to a ReqState, and each ResponseParams it returns carries a "response" object.
     */
    private class BgpRequest implements IRequest {
        /**
         * Steps in order: copy the request onto actualUrl, rewrite URL-valued extra headers, sign
         * if needed, then route by method.
         */
        @Override
        public ResponseParams doReq(String actualUrl, int reserveLv,
                RequestParams params) {
            try {
                HttpRequest request = (HttpRequest) params.getObj("request");
                HttpRequest httpRequest = request.copyWithUrl(request, actualUrl);
                // For each extra header whose value contains a host, every occurrence of that host
                // is replaced by actualUrl's host, and the result is stored as a request parameter
                // under the header's key. Example: a value on host a becomes the same value on
                // host b when actualUrl is on host b.
                for (Map.Entry<String, String> entry : httpRequest.getExtraHeaders().entrySet()) {
                    String host = Ut.getHost(entry.getValue());
                    if (!Ut.isStringEmpty(host)) {
                        String actualHost = Ut.getHost(actualUrl);
                        String replaceUrl = entry.getValue().replace(host, actualHost);
                        if (entry.getKey() != null) {
                            httpRequest.getParams().put(entry.getKey(), replaceUrl);
                        }
                    }
                }
                // Runs after the copy and the rewrite, so the signing check sees the URL that is
                // actually sent.
                checkNewPlatUrl(httpRequest);
                HttpResponse2 response = routeByMethod(httpRequest);
                if (response != null) {
                    // An HTML body counts as a failure unless the original request is gzipped or
                    // has showLog set.
                    if (!request.isGzipped()) {
                        if (Ut.isHtml(response.getMessage()) && !request.isShowLog()) {
                            return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_FAIL).paramObj("response", response).build();
                        }
                    }
                    if (response.isSuccessful()) {
                        return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_FINISH).paramObj("response", response).build();
                    } else if (response.getCode() == 1000) {
                        return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_CANCEL).paramObj("response", response).build();
                    } else {
                        HttpErrorException e = response.getBody();
                        if (e != null) {
                            int err = e.getCode();
                            HttpLog.logInfo("bgp response code: " + err);
                            // Error codes 1002, 1003 and 1007 give STATE_FAIL, HTTP 401 gives
                            // STATE_CANCEL, and any other error gives STATE_FAIL_DONT_TRY_RESERVE.
                            // For example, code 1005 with status 500 takes that last branch.
                            switch (err) {
                            case 1002:
                            case 1003:
                            case 1007:
                                return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_FAIL).paramObj("response", response).build();
                            }

                            if (e.getHttpStatus() == 401) {
                                return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_CANCEL).paramObj("response", response).build();
                            }

                            return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_FAIL_DONT_TRY_RESERVE).paramObj("response", response).build();
                        }
                        // When there is no error object, the result is replaced by a new 1001
                        // response for actualUrl, carrying a null exception.
                        return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_CANCEL)
                                .paramObj("response",
                                    new HttpResponse2.ResponseBuilder().setMimeType(actualUrl).setCode(1001).setException(response.getBody()).build())
                                .build();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while copying, rewriting or routing ends as STATE_CANCEL, with the
                // exception inside a 1001 response.
                return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_CANCEL)
                        .paramObj("response",
                                new HttpResponse2.ResponseBuilder().setMimeType(actualUrl).setCode(1001).setException(e).build())
                        .build();
            }
            // Reached only when routing returned null, for example for a method other than GET or
            // POST.
            return new ResponseParams.Builder().state(ResponseParams.ReqState.STATE_CANCEL)
                    .paramObj("response",
                        new HttpResponse2.ResponseBuilder().setCode(1001)
                            .setMimeType(actualUrl)
                            .setException(new HttpErrorException("response is empty"))
                            .build())
                    .build();
        }
    }

    /**
     * Adapter for the BgpUtils path. It follows the same steps as BgpRequest, but writes the
     * outcome into a BgpResponse and reports it through callback.onBack instead of returning it.
     */
    private class Bgp2Request implements IBgpRequest {

        @Override
        public void doRequest(String actualUrl, BgpParam params, BgpBack callback) {
            BgpResponse response = new BgpResponse();
            // rawUrl keeps the URL that was passed to BgpUtils, while requestUrl holds the
            // rewritten one that is actually sent.
            response.rawUrl = params.getUrl();
            try {
                HttpRequest request = (HttpRequest) params.getParamObj("request");
                HttpRequest httpRequest = request.copyWithUrl(request, actualUrl);
                response.requestUrl = httpRequest.buildFullUrl();
                for (Map.Entry<String, String> entry : httpRequest.getExtraHeaders().entrySet()) {
                    String host = Ut.getHost(entry.getValue());
                    if (!Ut.isStringEmpty(host)) {
                        String actualHost = Ut.getHost(actualUrl);
                        String replaceUrl = entry.getValue().replace(host, actualHost);
                        if (entry.getKey() != null) {
                            httpRequest.getParams().put(entry.getKey(), replaceUrl);
                        }
                    }
                }
                checkNewPlatUrl(httpRequest);

                HttpResponse2 result = routeByMethod(httpRequest);
                if (result != null) {
                    // The state values used are 1, -1 and -2, and the same value is passed as
                    // onBack's first argument.
                    if (!request.isGzipped()) {
                        // An HTML body, when the request is not gzipped and showLog is off, gives
                        // state -1 with errCode "-3" and httpCode -1.
                        if (Ut.isHtml(result.getMessage()) && !request.isShowLog()) {
                            response.state = -1;
                            response.httpCode = -1;
                            response.msg = "data is html";
                            response.errCode = "-3";
                            response.exception = result.getBody();
                            response.data = result.getMessage();
                            response.setExtData("response", result);
                            if (callback != null) {
                                callback.onBack(-1, "data is html", response);
                            }
                            return;
                        }
                    }
                    // Success copies the result code into httpCode; most failure branches below
                    // put the result's URL into msg.
                    if (result.isSuccessful()) {
                        response.state = 1;
                        response.data = result.getMessage();
                        response.httpCode = result.getCode();
                        response.msg = "success";
                        response.setExtData("response", result);
                        if (callback != null) {
                            callback.onBack(1, "request succ", response);
                        }
                    } else if (result.getCode() == 1000) {
                        // A result that is not successful but has code 1000 gives state -2.
                        response.state = -2;
                        response.httpCode = 1000;
                        response.msg = "request cancelled";
                        response.errCode = "-1";
                        response.exception = result.getBody();
                        response.data = result.getMessage();
                        response.setExtData("response", result);
                        if (callback != null) {
                            callback.onBack(-2, "request cancelled", response);
                        }
                    } else {
                        HttpErrorException e = result.getBody();
                        if (e != null) {
                            int err = e.getCode();
                            HttpLog.logInfo("bgp response code: " + err);
                            // Error codes 1002, 1003 and 1007 map as in BgpRequest. HTTP 401, 403
                            // and 404 all give state -2, where BgpRequest treats only 401 that
                            // way; any other error gives -1.
                            switch (err) {
                                case 1002:
                                case 1003:
                                case 1007:
                                    response.state = -1;
                                    response.httpCode = result.getCode();
                                    response.msg = result.getUrl();
                                    response.errCode = "-1";
                                    response.exception = result.getBody();
                                    response.data = result.getMessage();
                                    response.setExtData("response", result);
                                    if (callback != null) {
                                        callback.onBack(-1, "server err", response);
                                    }
                                    return;
                                default:
                                    break;
                            }
                            if (e.getHttpStatus() == 401 || e.getHttpStatus() == 403 || e.getHttpStatus() == 404) {
                                response.state = -2;
                                response.httpCode = result.getCode();
                                response.msg = result.getUrl();
                                response.errCode = "-1";
                                response.exception = result.getBody();
                                response.data = result.getMessage();
                                response.setExtData("response", result);
                                if (callback != null) {
                                    callback.onBack(-2, "server err", response);
                                }
                                return;
                            }
                            response.state = -1;
                            response.httpCode = result.getCode();
                            response.errCode = "-1";
                            response.msg = result.getUrl();
                            response.exception = result.getBody();
                            response.setExtData("response", result);
                            if (callback != null) {
                                callback.onBack(-1, "server err", response);
                            }
                        } else {
                            // With no error object, the state is -2 and httpCode is 1001.
                            response.state = -2;
                            response.httpCode = 1001;
                            response.errCode = "-1";
                            response.msg = result.getUrl();
                            response.exception = result.getBody();
                            response.setExtData("response", result);
                            if (callback != null) {
                                callback.onBack(-2, "server err", response);
                            }
                        }
                    }
                } else {
                    // This branch and the exception branch below set no "response" extra, unlike
                    // every other branch.
                    response.state = -2;
                    response.httpCode = 1001;
                    response.errCode = "-1";
                    response.msg = "response is empty";
                    response.exception = new HttpErrorException("response is empty");
                    if (callback != null) {
                        callback.onBack(-2, "response is empty", response);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                response.state = -2;
                response.httpCode = 1001;
                response.errCode = "-1";
                response.msg = e.getMessage();
                response.exception = e;
                if (callback != null) {
                    callback.onBack(-2, "server err", response);
                }
            }
        }
    }

    // new_plat 为 v2 且地址匹配新平台接口时，对请求签名
    private void checkNewPlatUrl(HttpRequest request) {
        // Signs the request only when its new_plat parameter equals "v2" and its full URL matches
        // the pattern below; otherwise the request is left unchanged. It is called only from the
        // two BGP adapters, after the URL rewrite.
        if (!request.getParams().getValues().containsKey("new_plat"))
            return;
        if (!"v2".equals(request.getParams().getValues().get("new_plat"))) {
            return;
        }
        // Matches http or https URLs of two kinds. The first has a host starting with api, api1 to
        // api9 (optionally with -bak, -demo, or -db plus version suffixes) or translates
        // (optionally with -bak or -demo), followed by dotted labels and any path. The second has
        // a psgw host (optionally with -bak or -demo) and a path starting with /translates.
        // Example: an api2-demo host matches with any path, while a psgw host with path /other
        // does not. The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("^https?:\\/\\/(?:(?:api(?:[1-9])?(?:-(?:bak|demo|db(?:-v\\d+(?:-\\d+)*)?))?|api[1-9]-demo|translates(?:-(bak|demo))?)\\.[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*|psgw(?:-(?:bak|demo))?\\.[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*\\/translates)(?:\\/.*)?$");
        if (pattern.matcher(request.buildFullUrl()).matches()) {
            request.signRequest();
        }

    }
}
