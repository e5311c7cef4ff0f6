/*
 * Keeps the bookkeeping that HTTP engine implementations share: a map of pending requests keyed by
 * tag or by the request's hash code, a map of URLs being downloaded, and request logging.
 * Subclasses call addToQueue before sending and removeFromQueue when done. addDownload must return
 * true before a download starts, and removeDownload must follow it, or that URL is refused from
 * then on. Both maps are created lazily as ConcurrentHashMap on their first add. Before a download
 * is registered, its resume offset is set from the size of any file already on disk.
 */
package com.welvaren.utils.http.client;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.file.FileUtils2;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.http.client.model.DownloadTask;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractRequestQueue implements HttpEngine {

    /**
     * Values are the request objects. Keys are either the caller's tag or the decimal string of
     * the request's hashCode. Stays null until the first addToQueue.
     */
    protected Map<String, Object> requestQueue;
    /**
     * Used as a set of in-progress download URLs: key and value are the same URL string.
     */
    protected Map<String, String> activeUrls;
    /**
     * Each logRequest overwrites this, so with several requests in flight it holds only the latest
     * start time.
     */
    protected long startTime;

    /**
     * Logs the method and the full URL, which carries the query string for GET through
     * buildFullUrl. For POST only, it also logs the params as key=value& pairs, e.g. a=1&b=2&.
     */
    protected void logRequest(HttpRequest request) {
        startTime = System.currentTimeMillis();
        HttpLog.logInfo("request way " + request.getMethod().getValue() + ",url:" + request.buildFullUrl());
        // 如果是POST请求，打印参数
        if (request.getMethod().getValue().equalsIgnoreCase("POST")) {
            // Log the parameters
            StringBuilder paramsLog = new StringBuilder();
            Map<String, String> values = request.getParams().getValues();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                paramsLog.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            HttpLog.logInfo("request params: " + paramsLog);
        }
    }

    /**
     * Tries both possible keys: the hash-code key and, when a tag is given, the tag key. With a
     * null request only the tag is tried. Missing keys and a null map are ignored.
     */
    protected void removeFromQueue(String tag, Object request) {
        if(request != null) {
            String requestId = request.hashCode() + "";
            if(requestQueue != null && requestQueue.containsKey(requestId)) {
                requestQueue.remove(requestId);
            }
            if(!Ut.isStringEmpty(tag)) {
                if(requestQueue != null && requestQueue.containsKey(tag)) {
                    requestQueue.remove(tag);
                }
            }
        } else {
            if(!Ut.isStringEmpty(tag)) {
                if(requestQueue != null && requestQueue.containsKey(tag)) {
                    requestQueue.remove(tag);
                }
            }
        }
    }

    /**
     * request must not be null, since hashCode is called on it. With a tag, the request is stored
     * under the tag only if neither the tag nor its hash-code key is present, so a second request
     * with the same tag is logged and dropped. Without a tag, it is keyed by hashCode, so only the
     * same object or one with an equal hash counts as a duplicate.
     */
    protected void addToQueue(String tag, Object request) {
        if(requestQueue == null) {
            requestQueue = new ConcurrentHashMap<>();
        }
        String requestId = request.hashCode() + "";
        if(!Ut.isStringEmpty(tag)) { // 请求要指定相同的tag才认为是重复请求
            if(!requestQueue.containsKey(tag) && !requestQueue.containsKey(requestId)) {
                HttpLog.logInfo("添加请求到请求队列,tag:" + tag);
                requestQueue.put(tag, request);
            } else {
                HttpLog.logInfo("已经存在该请求 :" + tag);
            }
        } else {
            if(!requestQueue.containsKey(requestId)) {
                requestQueue.put(requestId, request);
            }
        }
    }

    /**
     * Returns false for a null task or for a URL that is already active; otherwise it marks the
     * URL active and returns true. The offset is written to the task first, even when the task is
     * then refused.
     */
    protected boolean addDownload(DownloadTask task) {
        if(task != null) {
            String url = task.getUrl();
            task.setOffset(getResumeOffset(task));
            if(activeUrls == null) {
                activeUrls = new ConcurrentHashMap<>();
            }
            if(activeUrls.containsKey(url)) { // 重复下载
                HttpLog.logError("任务已经在下载中:" + task.getFileName() + ",url:" + url);
                return false;
            } else {
                activeUrls.put(url, url);
                return true;
            }
        }
        return false;
    }

    public void removeDownload(String url) {
        if(activeUrls != null && !Ut.isStringEmpty(url)) {
            activeUrls.remove(url);
        }
    }

    // Size of the already downloaded part of the target file, used to resume the download.
    private long getResumeOffset(DownloadTask task) {
        String downloadPath = task.getDirectory();
        String fileName = task.getFileName();
        String downloadUrl = task.getUrl();
        String urlExtension = "";
        String finalFileName;
        // With no file name, the URL's last path segment, as UrlUtils returns it, stands in as the
        // name on disk.
        if (Ut.isStringEmpty(fileName)) {
            urlExtension = UrlUtils.getLastPathSegment(downloadUrl);
        }
        finalFileName  = Ut.isStringEmpty(fileName) ? urlExtension : fileName;
        // The directory is created here, so a later write to the file already has its parent, even
        // on a fresh download.
        FileUtils2.createDirectory(downloadPath);
        File file = new File(downloadPath, finalFileName);

        // An existing regular file of 4096 bytes gives offset 4096, so the transfer resumes after
        // its end. A missing file or a directory gives 0.
        if (file.exists() && file.isFile()) {
            long offset = file.length();
            HttpLog.logInfo("断点文件下载，节点[" + offset + "]");
            return offset;
        }
        return 0;

    }
}
