/*
 * Sends HTTP requests, multipart uploads and resumable downloads through OkHttp, and reports
 * results as HttpResponse2 objects. init builds one OkHttpClient.Builder from the ResponseHolder
 * config: timeouts, HTTP/1.1 only, optional gzip request compression and one of three TLS setups.
 * Every call path builds a fresh client from that builder, so init must run before execute or
 * executeSync. Each live Call is stored in the inherited requestQueue under a tag or key so
 * addRequest can cancel it, and is removed when it finishes. Upload and download results are not
 * returned; they are sent as UploadEvent or DownloadEvent messages through the ResultHandler
 * singleton.
 */
package com.welvaren.utils.http;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileUtils2;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.client.AbstractRequestQueue;
import com.welvaren.utils.http.client.ProgressRequestBody;
import com.welvaren.utils.http.client.ProgressResponseBody;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.message.DownloadEvent;
import com.welvaren.utils.http.client.message.ResultHandler;
import com.welvaren.utils.http.client.message.UploadEvent;
import com.welvaren.utils.http.client.model.DownloadTask;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.utils.http.client.model.RequestParams2;
import com.welvaren.utils.http.client.model.ResponseHolder;
import com.welvaren.utils.http.client.model.UploadRequest;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class OkHttpRequester extends AbstractRequestQueue {

    private static HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    /**
     * Set by init and null until then, or for good when the config is null. enqueue and
     * startDownload skip the request when it is null, while execute and executeSync use it
     * directly.
     */
    private OkHttpClient.Builder clientBuilder;

    private Context context;

    private ResponseHolder requestConfig;

    /**
     * Filled by buildSslContext from the configured certificate; applyCertificateSsl installs it
     * only when it is non-null.
     */
    private X509TrustManager certificateTrustManager;

    /**
     * With a null config nothing is assigned, so context, requestConfig and requestQueue stay null
     * and init later does nothing.
     */
    OkHttpRequester(Context context, ResponseHolder requestConfig) {
        if (requestConfig != null) {
            this.requestConfig = requestConfig;
            this.context = context;
            requestQueue = new ConcurrentHashMap<>();
        }
    }

    @Override
    public void init(Context c) {
        if (requestConfig != null) {
            // Timeouts are in seconds: read from getRetryCount, write from getMaxRetries, connect
            // from getCode. Only HTTP/1.1 is offered, so OkHttp won't negotiate HTTP/2.
            clientBuilder = new OkHttpClient().newBuilder()
                    .readTimeout(requestConfig.getRetryCount(), TimeUnit.SECONDS)
                    .writeTimeout(requestConfig.getMaxRetries(), TimeUnit.SECONDS)
                    .connectTimeout(requestConfig.getCode(), TimeUnit.SECONDS)
                    .retryOnConnectionFailure(requestConfig.isRetryOnConnectionFailure())
                    .protocols(Arrays.asList(Protocol.HTTP_1_1));
            // isCancelled switches on gzip compression of outgoing request bodies through
            // GzipInterceptor.
            if (requestConfig.isCancelled()) {
                clientBuilder.addInterceptor(new GzipInterceptor());
            }
            // TLS setup is chosen in this order: isFinished picks the accept-all manager and host
            // verifier; otherwise, with no certificate stream, the platform trust store is used;
            // otherwise the single certificate read from getStream becomes the only trust anchor.
            if (requestConfig.isFinished()) {
                applyTrustAllSsl(clientBuilder);
            } else if (requestConfig.getStream() == null) {
                applyDefaultSsl(clientBuilder);
            } else {
                applyCertificateSsl(clientBuilder);
            }
        }
    }

    /**
     * Returns trustAllHosts, which starts as true and is not changed in this class, so every
     * hostname passes. The flag is read at call time, so declaring it below the verifier has no
     * effect on the result.
     */
    private static final HostnameVerifier trustAllHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (trustAllHosts) {
                return true;
            } else {
                return false;
            }
        }
    };

    private static boolean trustAllHosts = true;

    /**
     * 信任所有证书
     */
    private static final X509TrustManager trustAllTrustManager = new X509TrustManager() {
        // Both check methods return without throwing, so no client or server chain is rejected,
        // and getAcceptedIssuers reports an empty array.
        @Override
        public void checkClientTrusted(
                X509Certificate[] chain,
                String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] chain,
                String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[] {};
        }
    };

    /**
     * Runs the request on the calling thread as a GET, so parameters reach the server only through
     * buildFullUrl. While it runs, the call is tracked under the request tag so addRequest can
     * cancel it from another thread.
     */
    @Override
    public HttpResponse2 execute(final HttpRequest request) {
        Request okHttpRequest = buildRequest(request, HttpRequest.HttpMethod.GET);
        logRequest(request);
        Call call = clientBuilder.build().newCall(okHttpRequest);
        Response response = null;
        try {
            addToQueue(request.getTag(), call);
            // Blocks until headers arrive; a cancel from another thread surfaces here as an
            // IOException.
            response = call.execute();
            if (response != null) {
                HttpResponse2 httpResponse = buildResponse(request, response, null);
                // buildResponse has already read the whole body into a string, so closing here
                // only releases the connection.
                response.close();
                removeFromQueue(request.getTag(), call);
                return httpResponse;
            }
        } catch (IOException e) {
            HttpResponse2 httpResponse;
            // A cancelled call is mapped to an exception whose message is exactly "Canceled",
            // which buildResponse turns into code 1000.
            if (call.isCanceled()) {
                httpResponse = buildResponse(request, "", new IOException("Canceled"));
            } else {
                // The builder passed here is not a Response, so buildResponse ignores it and
                // returns its code-1001 result carrying e.
                httpResponse = buildResponse(request, new HttpResponse2.ResponseBuilder().setException(e).setUrl(request.buildFullUrl()), e);
                Ut.logCommonException(e);
            }
            removeFromQueue(request.getTag(), null);
            return httpResponse;
        }
        // Reached only if call.execute returned null.
        return null;
    }

    /**
     * Same flow as execute, but always sends a POST with the body from buildRequestBody, or an
     * empty body when there is none. It does not close the Response itself; buildResponse reads
     * the body with string(), which consumes and closes it.
     */
    @Override
    public HttpResponse2 executeSync(HttpRequest request) {
        logRequest(request);
        Request okHttpRequest = buildRequest(request, HttpRequest.HttpMethod.POST);
        OkHttpClient okHttpClient = clientBuilder.build();
        Call call = okHttpClient.newCall(okHttpRequest);
        HttpResponse2 httpResponse;
        try {
            addToQueue(request.getTag(), call);
            Response response = call.execute();
            httpResponse = buildResponse(request, response, null);
            removeFromQueue(request.getTag(), call);
        } catch (IOException e) {
            if (call.isCanceled()) {
                httpResponse = buildResponse(request, "", new IOException("Canceled"));
            } else {
                httpResponse = buildResponse(request, "", e);
                Ut.logCommonException(e);
            }
            removeFromQueue(request.getTag(), null);
        }
        return httpResponse;
    }

    /**
     * Turns either an OkHttp Response or a failure into an HttpResponse2. For a 2xx Response the
     * result carries code, URL, params, top-level MIME type and the body text. A non-2xx result
     * carries only the status message, code and e. Without a Response, an exception whose message
     * is "Canceled" gives a bare code 1000, and anything else gives code 1001 with the exception.
     * Elapsed time is measured from the inherited startTime, which this class never assigns.
     */
    public <J> HttpResponse2 buildResponse(HttpRequest request, J o, Exception e) {
        HttpLog.logInfo("请求耗时：" + (System.currentTimeMillis() - startTime));
        if (o instanceof Response) {
            Response okresponse = (Response) o;
            ResponseBody resBody = okresponse.body();
            StringBuilder contentBuilder;
            try {
                // string() loads the whole body into memory and closes it; if reading fails, the
                // result holds the status code and the read exception instead.
                contentBuilder = new StringBuilder(resBody.string());
            } catch (Exception e1) {
                e1.printStackTrace();
                return new HttpResponse2.ResponseBuilder()
                        .setMessage("request error")
                        .setException(e1)
                        .setCode(okresponse.code())
                        .build();
            }
            long contentLength = resBody.contentLength();
            // Only the top-level type is kept, e.g. "application" from "application/json;
            // charset=utf-8".
            String mediaType = resBody.contentType().type();
            if (okresponse.isSuccessful()) {
                // setMessage is called twice here; the body text is passed last.
                return new HttpResponse2.ResponseBuilder()
                        .setCode(okresponse.code())
                        .setUrl(request.buildFullUrl())
                        .setParams(request.getParams())
                        .setCode(okresponse.code())
                        .setMessage("suc")
                        .setMimeType(mediaType)
                        .setMessage(contentBuilder.toString())
                        .build();
            }
            HttpLog.logInfo("请求结果：" + okresponse.code() + ",result: " + contentBuilder);
            return new HttpResponse2.ResponseBuilder()
                    .setMessage(okresponse.message())
                    .setCode(okresponse.code())
                    .setException(e)
                    .build();
        }
        // e instanceof Exception is false only for null, so this acts as a null check before
        // matching the "Canceled" marker set by execute and executeSync.
        if (e instanceof Exception && "Canceled".equals(e.getMessage())) {
            return new HttpResponse2.ResponseBuilder().setCode(1000).build();
        }
        return new HttpResponse2.ResponseBuilder().setCode(1001).setMessage("client request error").setException(e).build();
    }

    /**
     * Uploads asynchronously to the upload's own URL, or to the request's full URL when that is
     * empty. The multipart body from buildUploadBody is wrapped in ProgressRequestBody so the
     * upload callback sees progress, and the call is tracked under the upload key. Outcomes are
     * sent to ResultHandler as UploadEvent messages built by postUploadMessage.
     */
    @Override
    public void enqueue(final HttpRequest request, final UploadRequest upload) {
        if (request == null || upload == null) {
            return;
        }
        String uploadUrl = null;
        if (Ut.isStringEmpty(upload.getUrl())) {
            uploadUrl = request.buildFullUrl();
        } else {
            uploadUrl = upload.getUrl();
        }
        HttpLog.logInfo("上传文件的url地址：" + uploadUrl);
        // The empty-URL failure is posted only when a callback is set; without one the method
        // returns silently.
        if (Ut.isStringEmpty(uploadUrl)) {
            if (upload.getCallback() != null) {
                postUploadMessage(3, request, upload, null, new HttpErrorException("上传失败，请求url为空"));
            }
            return;
        }
        if (upload.getCallback() != null) {
            HttpLog.logInfo("开始上传文件：" + upload.getUrl());
            // onStart runs on the calling thread, before the body is built or the call is queued.
            upload.getCallback().onStart();
        }
        RequestBody body = buildUploadBody(request, upload);
        // buildUploadBody returns null for null content or a missing file; unlike the URL check,
        // this failure is posted even without a callback.
        if (body == null) {
            HttpLog.logError("上传失败");
            postUploadMessage(3, request, upload, null, new HttpErrorException("上传文件内容错误..."));
            return;
        }
        Request.Builder reqBuilder = new Request.Builder();
        // Custom request headers are added before the URL and the POST body are set, and they go
        // out with the upload call.
        reqBuilder = applyHeaders(request, reqBuilder);
        reqBuilder.url(uploadUrl).post(new ProgressRequestBody(body, upload.getCallback(), System.currentTimeMillis() + "", upload.getKey()));
        // If init hasn't built clientBuilder, nothing is sent and no result message is posted,
        // although onStart has already run.
        if (clientBuilder != null) {
            Call call = clientBuilder.build().newCall(reqBuilder.build());
            addToQueue(upload.getKey(), call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Not-cancelled failures post action 3 with the IOException; cancelled calls
                    // post action 5.
                    removeFromQueue(upload.getKey(), call);
                    if (!call.isCanceled()) {
                        HttpLog.logInfo("上传取消：" + upload.getUrl());
                        postUploadMessage(3, request, upload, null, e);
                    } else {
                        HttpLog.logError("上传失败 : " + upload.getKey());
                        postUploadMessage(5, request, upload, null, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        removeFromQueue(request.getTag(), call);
                        // A response of any status posts action 3; buildResponse reads the body
                        // inside postUploadMessage before close releases it.
                        postUploadMessage(3, request, upload, response, null);
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * Builds the HttpResponse2 on the calling thread, which for uploads is the OkHttp callback
     * thread, and hands an UploadEvent message to the ResultHandler singleton. The action number
     * goes into the event unchanged.
     */
    private void postUploadMessage(int action, HttpRequest request, UploadRequest info, Response response, Exception e) {
        if (info != null && request != null) {
            Message msg = new UploadEvent(action,
                    buildResponse(request, response, e),
                    request,
                    info,
                    info.getCallback()).toMessage();
            ResultHandler.getInstance().sendMessage(msg);
        } else {
            HttpLog.logError("传入UpLoadInfo参数错误...");
        }
    }

    /**
     * Builds a form-data multipart body: every request parameter becomes a text field, followed by
     * one file part named by the upload key. Content may be a path String, a File, a Uri resolved
     * to a path, or a byte array. Null content or a missing file yields null; any other content
     * type yields a body holding only the parameters. Each part's media type is a MIME type plus
     * charsetSuffix, e.g. type T with an empty getFileExtension becomes "T;charset=utf-8".
     */
    private RequestBody buildUploadBody(HttpRequest httpRequest, UploadRequest uploadInfo) {
        Object dataObject = uploadInfo.getContent();
        String charsetSuffix = charsetSuffix(httpRequest.getFileExtension());
        RequestBody requestBody2 = null;
        MultipartBody.Builder mb = createMultipartBuilder(httpRequest, MediaType.get(HttpRequest.ContentType.FORM_DATA.getMimeType()));
        String fileName = uploadInfo.getFileName();
        if (dataObject != null && mb != null) {
            if (dataObject instanceof String) {
                String filePath = (String) dataObject;
                File file = new File(filePath);
                if (!file.exists()) {
                    HttpLog.logError("上传文件不存在:" + filePath);
                    return null;
                }
                String type = "";
                // For a path String, an empty file name takes the MIME type from the path and a
                // set name takes the form-data type. The File and Uri branches instead use the
                // body type for an empty name and the path-derived type for a set one.
                if (TextUtils.isEmpty(fileName)) {
                    type = UrlUtils.getImageMimeType(filePath);
                } else {
                    type = HttpRequest.ContentType.FORM_DATA.getMimeType();
                }
                MediaType mediaType2 = MediaType.get(type + charsetSuffix);
                HttpLog.logInfo("传入的数据类型是filePath : " + dataObject + ",contentType:" + "" + type + charsetSuffix);
                // The part's filename is the file's own name, not uploadInfo.getFileName().
                mb.addFormDataPart(uploadInfo.getKey(), file.getName(), RequestBody.create(mediaType2, file));
            } else if (dataObject instanceof File) {
                File file = (File) dataObject;
                if (!file.exists()) {
                    HttpLog.logError("上传文件不存在:" + file.getPath());
                    return null;
                }
                String type = "";
                if (TextUtils.isEmpty(fileName)) {
                    type = httpRequest.getBodyType().getMimeType();
                } else {
                    type = UrlUtils.getImageMimeType(file.getPath());
                }
                MediaType mediaType2 = MediaType.get(type + charsetSuffix);
                HttpLog.logInfo("传入的数据类型为File : " + file.getPath() + ",contentType:" + type);
                mb.addFormDataPart(uploadInfo.getKey(), file.getName(), RequestBody.create(mediaType2, file));
            } else if (dataObject instanceof Uri) {
                Uri uri = (Uri) dataObject;
                // The Uri is resolved to a local path through FileUtils2 using the stored context;
                // an empty path ends the upload with null.
                String path = FileUtils2.getFilePathFromUri(context, uri);
                if (Ut.isStringEmpty(path)) {
                    HttpLog.logError("上传文件Uri错误:" + uri.toString());
                    return null;
                }
                File file = new File(path);
                if (!file.exists()) {
                    HttpLog.logError("上传文件不存在:" + path);
                    return null;
                }
                String type = "";
                if (TextUtils.isEmpty(fileName)) {
                    type = httpRequest.getBodyType().getMimeType();
                } else {
                    type = UrlUtils.getImageMimeType(file.getPath());
                }
                MediaType mediaType2 = MediaType.get(type + charsetSuffix);
                HttpLog.logInfo("传入的数据位URI类型,path : " + path + ",contentType :" + type);
                mb.addFormDataPart(uploadInfo.getKey(), file.getName(), RequestBody.create(mediaType2, file));
            } else if (dataObject instanceof byte[]) {
                byte[] buffers = (byte[]) dataObject;
                String type = HttpRequest.ContentType.STREAM.getMimeType();
                MediaType mediaType2 = MediaType.get(type + charsetSuffix);
                HttpLog.logInfo("传入的数据位byte数组.contentType:" + type);
                RequestBody body = RequestBody.create(mediaType2, buffers);
                // Byte content has no file, so the Content-Disposition header is written by hand
                // with filename "no_name" and a binary transfer encoding.
                mb.addPart(new Headers.Builder()
                        .add("Content-Disposition", "form-data; name=\"" + uploadInfo.getKey() + "\"; filename=\"no_name\"")
                        .add("Content-Transfer-Encoding", "binary").build(),
                        body);
            }
            // Reached even when the content matched none of the four types, giving a body with the
            // parameters only.
            requestBody2 = mb.build();
        }
        return requestBody2;
    }

    /**
     * Uses the given media type, or FORM when null. Each parameter entry becomes a text field. An
     * entry whose addFormDataPart throws, for example one with a null value, is printed and
     * skipped so the remaining entries are still added.
     */
    private MultipartBody.Builder createMultipartBuilder(HttpRequest request, MediaType type) {
        type = type == null ? MultipartBody.FORM : type;
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(type);
        if (request == null) {
            return multipartBuilder;
        }
        RequestParams2 p = request.getParams();
        if (p == null || p.getValues() == null) {
            return multipartBuilder;
        }
        Map<String, String> paramsMap = p.getValues();
        for (String key : paramsMap.keySet()) {
            if (multipartBuilder != null) {
                try {
                    multipartBuilder.addFormDataPart(key, paramsMap.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return multipartBuilder;
    }

    /**
     * Starts a resumable download once the task has a URL and addDownload accepts it. The Range
     * header comes from the task offset, e.g. offset 1024 sends "bytes=1024-". Responses and
     * failures both pass through saveDownloadedFile on the OkHttp callback thread, and the result
     * reaches the task callback as a DownloadEvent via ResultHandler.
     */
    @Override
    public void startDownload(final HttpRequest httpRequest, final DownloadTask task) {
        if (null == httpRequest || task == null) {
            HttpLog.logError("传入参数有误");
            return;
        }
        if (Ut.isStringEmpty(task.getUrl())) {
            HttpLog.logError("下载的url为空");
            return;
        }
        if (!addDownload(task)) {
            HttpLog.logError("添加到下载队列失败");
            return;
        }
        // Wraps the response body so download progress is reported for this task
        Interceptor downloadInterceptor = new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                // Each download gets its own ProgressResponseBody tied to this task and its tag,
                // so progress is reported while saveDownloadedFile reads the stream.
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), task, System.currentTimeMillis() + "", task.getTag())).build();
            }
        };
        if (clientBuilder != null) {
            // newBuilder on the built client copies its settings, so the download interceptor is
            // added to this client only and clientBuilder stays unchanged for other calls.
            OkHttpClient client = clientBuilder.build().newBuilder().addInterceptor(downloadInterceptor)
                    .build();
            Request.Builder builder = new Request.Builder()
                    .url(task.getUrl())
                    .addHeader("RANGE", "bytes=" + task.getOffset() + "-");
            // Request headers are appended after RANGE with addHeader, so a request header of the
            // same name would be sent as an extra value rather than replacing it.
            builder = applyHeaders(httpRequest, builder);
            Call call = client.newCall(builder.build());
            addToQueue(task.getTag(), call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    HttpLog.logError("请求失败:" + call.isCanceled() + ",e:" + e.getMessage());
                    // With a null response, saveDownloadedFile returns its code-2 result without
                    // touching the file.
                    HttpResponse2 downloadInfo = saveDownloadedFile(task, null);
                    Message msg = null;
                    // Action 4 is posted when the call was not cancelled and action 5 when it was;
                    // onResponse uses the same mapping.
                    if (!call.isCanceled()) {
                        msg = new DownloadEvent(4, downloadInfo, httpRequest, task, task.getCallback()).toMessage();
                    } else {
                        msg = new DownloadEvent(5, downloadInfo, httpRequest, task, task.getCallback()).toMessage();
                    }
                    removeFromQueue(task.getTag(), call);
                    ResultHandler.getInstance().sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    HttpLog.logError("请求成功,是否取消:" + call.isCanceled() + ",res:" + response.code());
                    // The whole body is written to disk on this callback thread before the event
                    // is posted.
                    HttpResponse2 downloadInfo = saveDownloadedFile(task, response);
                    Message msg = null;
                    if (!call.isCanceled()) {
                        msg = new DownloadEvent(4, downloadInfo, httpRequest, task, task.getCallback()).toMessage();
                    } else {
                        msg = new DownloadEvent(5, downloadInfo, httpRequest, task, task.getCallback()).toMessage();
                    }
                    // The call leaves the queue only after the file write ends, so addRequest can
                    // still cancel it while bytes are being copied.
                    removeFromQueue(task.getTag(), call);
                    ResultHandler.getInstance().sendMessage(msg);
                }
            });
        }
    }

    /**
     * Writes a download response into directory/fileName and returns an HttpResponse2 describing
     * the outcome. Codes: 2 for null input or unexpected exceptions, the HTTP status for non-2xx
     * replies and socket errors, 1020 for a missing body, 1021 for a paused task, and 200 when the
     * copy ends. A null task or response returns before the try, so removeDownload is skipped. On
     * every other path, finally closes the streams and removes the task by URL.
     */
    private HttpResponse2 saveDownloadedFile(DownloadTask task, Response response) {
        if (task == null) {
            return new HttpResponse2.ResponseBuilder()
                    .setCode(2)
                    .setMessage("传入下载参数非法")
                    .setMessage((String) null)
                    .setException(new HttpErrorException("download url is illeagl"))
                    .build();
        } else if (response == null) {
            return new HttpResponse2.ResponseBuilder()
                    .setCode(2)
                    .setMessage("下载信息异常")
                    .setMessage((String) null)
                    .setException(new HttpErrorException("downinfo info is empty"))
                    .build();
        }
        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;
        String filePath = task.getDirectory() + File.separator + task.getFileName();
        try {
            ResponseBody resBody = response.body();
            // A non-2xx reply is closed and reported with its own status code, and the file is not
            // opened.
            if (!response.isSuccessful()) {
                response.close();
                return new HttpResponse2.ResponseBuilder()
                        .setCode(response.code())
                        .setUrl(task.getUrl())
                        .setMessage(response.message())
                        .setException(new HttpErrorException("download failed"))
                        .build();
            }
            long current = task.getOffset();
            // Mode "rwd" creates the file if needed and writes each update of its content
            // synchronously to storage.
            raf = new RandomAccessFile(filePath, "rwd");
            // Without a Content-Range header the server sent the whole file, so write from the start
            if (TextUtils.isEmpty(response.header("Content-Range"))) {
                // E.g. task offset 5000 but a reply without Content-Range: writing restarts at
                // byte 0, and the stored offset is reset as well.
                current = 0;
                task.setOffset(0);
            }
            raf.seek(current);
            // Checked after the file is opened; the finally block still closes it.
            if (resBody == null) {
                return new HttpResponse2.ResponseBuilder()
                        .setCode(1020)
                        .setMessage((String) null)
                        .build();
            }
            is = resBody.byteStream();
            // Copies in 2 KB chunks until the stream ends or the task status stops being
            // DOWNLOADING. The status is checked after each read, so a chunk read just after a
            // change such as PAUSE is not written.
            byte[] buffers = new byte[2048];
            int len = 0;
            bis = new BufferedInputStream(is);
            task.setStatus("DOWNLOADING");
            while ((len = bis.read(buffers)) > 0 && "DOWNLOADING".equals(task.getStatus())) {
                raf.write(buffers, 0, len);
            }
            // Any status other than PAUSE or DOWNLOADING after the loop falls through to the
            // code-200 result without marking the task COMPLETED.
            if ("PAUSE".equals(task.getStatus())) {
                return new HttpResponse2.ResponseBuilder()
                        .setCode(1021)
                        .setUrl(task.getUrl())
                        .setMessage("暂停下载")
                        .setException(new HttpErrorException("download pause"))
                        .build();
            } else if ("DOWNLOADING".equals(task.getStatus())) {
                task.setStatus("COMPLETED");
                File file = new File(filePath);
                // The offset becomes the file's full length, so a later startDownload with this
                // task sends a Range starting at that length.
                task.setOffset(file.length());
                if (file.exists() && file.isFile()) {
                    HttpLog.logInfo("文件已经存在");
                }
                HttpLog.logInfo("文件下载完成");
            }
            // setMessage receives the file path last, after the text message.
            return new HttpResponse2.ResponseBuilder()
                    .setCode(200)
                    .setMessage("下载完成")
                    .setUrl(task.getUrl())
                    .setMessage(filePath)
                    .build();
        } catch (SocketException socketException) {
            // Both socket handlers use response.code(), the HTTP status of the reply being copied,
            // as the result code and as the code inside the wrapped exception.
            HttpLog.logError("Socket下载异常：" + socketException.getMessage());
            return new HttpResponse2.ResponseBuilder()
                    .setCode(response.code())
                    .setUrl(task.getUrl())
                    .setMessage("Socket下载异常")
                    .setMessage(filePath)
                    .setException(HttpErrorException.fromException(response.code(), socketException))
                    .build();
        } catch (SocketTimeoutException socketTimeoutException) {
            HttpLog.logError("Socket链接超时下载异常：" + socketTimeoutException.getMessage());
            return new HttpResponse2.ResponseBuilder()
                    .setCode(response.code())
                    .setUrl(task.getUrl())
                    .setMessage("Socket链接超时下载异常")
                    .setMessage(filePath)
                    .setException(HttpErrorException.fromException(response.code(), socketTimeoutException))
                    .build();
        } catch (Exception e) {
            HttpLog.logError("文件下载异常：" + e.getMessage());
            return new HttpResponse2.ResponseBuilder()
                    .setCode(2)
                    .setUrl(task.getUrl())
                    .setMessage("下载异常")
                    .setMessage(filePath)
                    .setException(e)
                    .build();
        } finally {
            // Streams are closed starting with the outer buffered wrapper. A close failure is only
            // printed, and removeDownload still runs because it sits outside this try.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
            removeDownload(task.getUrl());
        }
    }

    /**
     * Cancels rather than adds. A Call passed directly is cancelled; otherwise the Call stored
     * under requestKey is looked up and cancelled. In both cases it is then removed from the
     * queue. Returns true only when cancel was issued here; an already-cancelled call, an empty
     * key or a key with no Call gives false.
     */
    @Override
    public boolean addRequest(String requestKey, Object ptoRequest) {
        if (ptoRequest != null && ptoRequest instanceof Call) {
            Call call = (Call) ptoRequest;
            if (!call.isCanceled()) {
                call.cancel();
                removeFromQueue(requestKey, call);
                return true;
            }
        } else {
            if (!Ut.isStringEmpty(requestKey)) {
                if (requestQueue != null && requestQueue.size() > 0) {
                    Object object = requestQueue.get(requestKey);
                    if (object != null && object instanceof Call) {
                        Call call = (Call) object;
                        if (!call.isCanceled()) {
                            call.cancel();
                            removeFromQueue(requestKey, object);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the URL and method: GET sends no body, POST sends the built body or an empty one, and
     * DELETE and PUT pass the body as built. Any other method leaves OkHttp's default GET. Headers
     * are applied last. Null input returns null.
     */
    public Request buildRequest(HttpRequest httpRequest, HttpRequest.HttpMethod method) {
        if (httpRequest == null || method == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        RequestBody body = buildRequestBody(httpRequest);
        if (method == HttpRequest.HttpMethod.GET) {
            builder.url(httpRequest.buildFullUrl());
        } else if (method == HttpRequest.HttpMethod.POST) {
            builder.url(httpRequest.buildFullUrl()).post(body != null ? body : RequestBody.create(null, new byte[0]));
        } else if (method == HttpRequest.HttpMethod.DELETE) {
            builder.url(httpRequest.buildFullUrl()).delete(body);
        } else if (method == HttpRequest.HttpMethod.PUT) {
            builder.url(httpRequest.buildFullUrl()).put(body);
        }
        builder = applyHeaders(httpRequest, builder);
        return builder.build();
    }

    /**
     * Only FORM and JSON produce a body; any other or null body type returns null. FORM takes each
     * parameter with a non-empty key. JSON sends the __raw_json__ parameter verbatim when present,
     * otherwise the parameters serialised by toJson, with the body type's MIME type plus
     * charsetSuffix.
     */
    private RequestBody buildRequestBody(HttpRequest request) {
        String charsetSuffix = charsetSuffix(request.getFileExtension());
        RequestBody requestBody = null;
        if (request.getBodyType() != null) {
            switch (request.getBodyType()) {
                case FORM:
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    Map<String, String> paramsMap = request.getParams().getValues();
                    for (String key : paramsMap.keySet()) {
                        if (!Ut.isStringEmpty(key)) {
                            formBuilder.add(key, paramsMap.get(key));
                        }
                    }
                    requestBody = formBuilder.build();
                    break;
                case JSON:
                    String json = null;
                    Map<String, String> pm = request.getParams().getValues();
                    if (pm.containsKey("__raw_json__")) {
                        json = pm.get("__raw_json__");
                    } else {
                        json = request.getParams().toJson();
                    }
                    MediaType mediaType = MediaType.get(request.getBodyType().getMimeType() + charsetSuffix);
                    requestBody = RequestBody.create(mediaType, json);
                    break;
                default:
                    break;
            }
        }
        return requestBody;
    }

    /**
     * Builds a charset parameter for a Content-Type: empty input gives ";charset=utf-8", and
     * "UTF-8" also gives ";charset=utf-8" through toLowerCase. Callers pass getFileExtension.
     */
    private String charsetSuffix(String charset) {
        return Ut.isStringEmpty(charset) ? ";charset=" + "utf-8" :
                ";charset=" + charset.toLowerCase();
    }

    /**
     * Copies every request header with a non-empty key using addHeader, which appends to values
     * already on the builder rather than replacing them. The same builder is returned for
     * chaining.
     */
    private Request.Builder applyHeaders(HttpRequest request, Request.Builder builder) {
        if (builder == null) {
            return builder;
        }
        Map<String, String> headers = request.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                if (!Ut.isStringEmpty(key)) {
                    builder.addHeader(key, headers.get(key));
                }
            }
        }
        return builder;
    }

    /**
     * Installs the accept-all host verifier, then a TLS context whose only trust manager is
     * trustAllTrustManager. If context creation fails, the error is logged, the verifier stays
     * set, and the socket factory is left at OkHttp's default.
     */
    private void applyTrustAllSsl(OkHttpClient.Builder b) {
        b.hostnameVerifier(trustAllHostnameVerifier);
        // 证书链
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustAllTrustManager }, new SecureRandom());
            b.sslSocketFactory(sslContext.getSocketFactory(), trustAllTrustManager);
        } catch (Exception e1) {
            HttpLog.logError("Https认证异常：" + e1.getMessage());
        }
    }

    /**
     * A null KeyStore makes x509TrustManager return the platform default manager, so this keeps
     * standard certificate validation behind an explicitly built TLS context.
     */
    private void applyDefaultSsl(OkHttpClient.Builder b) {
        SSLContext sslContext;
        try {
            X509TrustManager trustManager = x509TrustManager(null);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            b.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Exception e) {
            HttpLog.logError("Https认证异常：" + e.getMessage());
        }
    }

    /**
     * buildSslContext must run first because it fills certificateTrustManager. If that manager was
     * not set, the builder keeps its default TLS settings.
     */
    private void applyCertificateSsl(OkHttpClient.Builder b) {
        SSLContext sslContext = buildSslContext();
        if (sslContext != null && certificateTrustManager != null) {
            b.sslSocketFactory(sslContext.getSocketFactory(), certificateTrustManager);
        }
    }

    /**
     * Initialises the default-algorithm factory with keyStore, where null means the system trust
     * store, and returns the first X509 manager it offers; it throws if there is none.
     */
    private static X509TrustManager x509TrustManager(KeyStore keyStore) throws Exception {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Reads one X.509 certificate from the configured stream and stores it under alias "trust" in
     * an empty in-memory PKCS12 store. The TLS context then trusts only that store, and the trust
     * manager is also kept in certificateTrustManager. The key manager is built over the same
     * store, which holds no private key. Exceptions are printed and the context is still returned.
     */
    private SSLContext buildSslContext() {
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
            InputStream inputStream = requestConfig.getStream();
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(inputStream);// 这里的certificate就是CA证书
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // load(null, null) creates an empty store; a KeyStore must be loaded before entries
            // can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", certificate);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, null);
            certificateTrustManager = x509TrustManager(keyStore);
            context.init(keyManagerFactory.getKeyManagers(), new TrustManager[] { certificateTrustManager }, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    /**
     * Compresses outgoing request bodies with gzip and marks them with Content-Encoding: gzip.
     * Requests without a body, or that already carry Content-Encoding, pass through unchanged, so
     * a body is never compressed twice.
     */
    private final class GzipInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Ut.logCommonI("进行gz压缩");
            Request request = chain.request();
            if (request.body() == null || request.header("Content-Encoding") != null) {
                return chain.proceed(request);
            }
            // The original method is kept, so POST, PUT and DELETE bodies are all compressed the
            // same way.
            Request compressedRequest = request.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(request.method(), gzipBody(request.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                // Returning -1 tells OkHttp the length is unknown, so the compressed body is sent
                // with chunked transfer encoding.
                @Override
                public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing the gzip sink writes the gzip trailer; without the close, the
                    // receiver would get an incomplete gzip stream.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }
    }
}
