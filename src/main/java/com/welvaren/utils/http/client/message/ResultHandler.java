/*
 * Delivers HTTP results to callbacks on the main thread. Worker code turns an Event into a Message
 * with toMessage and sends it to the single shared handler. handleMessage switches on Message.what
 * (1 response, 2 progress, 3 upload, 4 download, 5 cancel), checks that obj is the matching event
 * class, and then calls onSuccess, onFailure, onLoading or onCancelled. A message whose what and
 * payload class disagree, or whose callback is null, is dropped without any callback.
 */
package com.welvaren.utils.http.client.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.utils.http.utils.HttpLog;

public class ResultHandler extends Handler {

    /**
     * The enum holder gives one JVM-wide instance, built when the enum is first initialized rather
     * than when ResultHandler is loaded.
     */
    public enum InstanceHolder {
        INSTANCE;

        private ResultHandler handler = new ResultHandler();

        public ResultHandler getHandler() {
            return handler;
        }
    }

    public static ResultHandler getInstance() {
        return InstanceHolder.INSTANCE.getHandler();
    }

    /**
     * Binding to the main Looper means handleMessage, and so every callback, runs on the main
     * thread whichever thread sent the message.
     */
    ResultHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // Only a ResponseEvent is accepted for type 1; any other payload is ignored.
                if (msg.obj != null && msg.obj instanceof ResponseEvent) {
                    ResponseEvent event = (ResponseEvent) msg.obj;
                    HttpResponse2 response = event.getResponse();
                    HttpCallback callback = event.getCallback();
                if (callback != null) {
                    // 请求
                    if (response != null) {
                        // Success is decided by response.isSuccessful(). A failed response hands
                        // its body to onFailure, while a missing response becomes an
                        // HttpErrorException with message "client error".
                        if (response.isSuccessful()) {
                            HttpLog.logInfo("请求成功:" + response.getMimeType());
                            callback.onSuccess(response);
                        } else {
                            HttpLog.logInfo("请求失败：" + response.getMimeType());
                            callback.onFailure(response.getBody());
                        }
                    } else {
                        callback.onFailure(new HttpErrorException("client error"));
                    }
                }
            }
                break;
            case 2:
                // The complete flag is not passed on; only progress, loaded and total reach the
                // callback.
                if (msg.obj != null && msg.obj instanceof ProgressEvent) {
                    ProgressEvent event = (ProgressEvent) msg.obj;
                    if (event.getCallback() != null) {
                        HttpLog.logInfo("上传或下载进度：" + event.progress);
                        event.getCallback().onLoading(event.progress, event.loaded, event.total);
                    }
                }
                break;
            case 3:
                if(msg.obj!=null&& msg.obj instanceof UploadEvent){
                    UploadEvent event = (UploadEvent) msg.obj;
                    HttpResponse2 response = event.getResponse();
                    HttpCallback callback = event.getCallback();
                    if(callback!=null){
                        if(response!=null){
                            if(response.isSuccessful()){
                                HttpLog.logInfo("上传成功:" + response.getMessage());
                                callback.onSuccess(response);
                            }else{
                                HttpLog.logError("上传失败");
                                callback.onFailure(response.getBody());
                            }
                        }else{
                            HttpLog.logError("上传失败，返回内容为空...");
                            // A null upload response yields an HttpErrorException with message
                            // "the result is empty", and case 4 does the same for downloads.
                            callback.onFailure(new HttpErrorException("the result is empty"));
                        }
                    }
                }
                break;
            case 4:
                if(msg.obj!=null&& msg.obj instanceof DownloadEvent){
                    DownloadEvent event = (DownloadEvent) msg.obj;
                    HttpResponse2 response = event.getResponse();
                    HttpCallback callback = event.getCallback();
                    if(callback!=null){
                        if(response!=null){
                            if(response.isSuccessful()){
                                HttpLog.logInfo("下载成功:"+response.getMimeType());
                                callback.onSuccess(event.getResponse());
                            }else{
                                HttpLog.logInfo("下载失败:"+response.getMimeType());
                                callback.onFailure(response.getBody());
                            }
                        }else{
                            HttpLog.logInfo("下载失败，返回内容为空...");
                            callback.onFailure(new HttpErrorException("the result is empty"));
                        }
                    }
                }
                break;
            case 5:
                // Cancellation is handled only for DownloadEvent and ResponseEvent payloads, so an
                // UploadEvent sent with type 5 reaches no callback.
                if(msg.obj!=null){
                    if(msg.obj instanceof  DownloadEvent){
                        DownloadEvent downloadEvent = (DownloadEvent) msg.obj;
                        HttpCallback callback = downloadEvent.getCallback();
                        if(callback!=null){
                            callback.onCancelled();
                        }
                        // Logged even when no callback is attached.
                        HttpLog.logInfo("下载取消");
                    }
                    else if (msg.obj instanceof ResponseEvent) {
                        ResponseEvent responseEvent = (ResponseEvent) msg.obj;
                        HttpCallback callback = responseEvent.getCallback();
                        if(callback!=null){
                            callback.onCancelled();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every case; Handler's default handleMessage does nothing.
        super.handleMessage(msg);
    }
}
