/*
 * Runs asynchronous HTTP requests through a lazily created singleton. execute makes a fresh
 * HttpHelper and a tag, then sends a tagged copy of the request. Its wrapper callback clears both
 * fields before passing the outcome on. cancel acts on whichever helper and tag are current. Both
 * fields are shared across calls, so a second execute before the first finishes replaces them.
 */
package com.welvaren.base.plugin.base.pay.third.core.request;

import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

public class HttpExecutor {

    // ── 单例 ──────────────────────────────────────────────────────────────────

    private static volatile HttpExecutor instance;
    // ── 内部状态 ──────────────────────────────────────────────────────────────

    /**
     * 当前活跃的 HttpHelper，发送时创建，onSuccess / onFailure / onCancelled
     * 回调后置 null。
     */
    private HttpHelper httpHelper;

    /**
     * 当前请求的标记，用于取消请求。
     * 每次 execute() 生成新标记。
     */
    private String requestTag;

    // ── 全局实例 ───────────────────────────────────────────────────────────────

    public static HttpExecutor getInstance() {
        // Double-checked locking on the volatile field creates at most one instance.
        if (instance == null) {
            synchronized (HttpExecutor.class) {
                if (instance == null) instance = new HttpExecutor();
            }
        }
        return instance;
    }

    // ── 异步发送 ───────────────────────────────────────────────────────────────

    public void execute(HttpRequest request, final HttpCallback callback) {
        // build httpHelper
        httpHelper = HttpHelper.createWithDefaultTimeout();

        // 生成标记，用于取消判断
        requestTag = "" + (System.currentTimeMillis() + Math.random() * 100);

        // 复制 request 并写入 tag
        HttpRequest taggedRequest = request.copy(request);
        taggedRequest.setTag(requestTag);
        // 包装 executeAsync，在回调前清理 HttpHelper 状态
        httpHelper.executeAsync(taggedRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                // The state is cleared before the caller's callback runs, so a cancel called from
                // inside that callback finds no helper and does nothing.
                HttpExecutor.this.httpHelper = null;
                HttpExecutor.this.requestTag = null;
                // A null callback is allowed; the outcome is then dropped once the state is
                // cleared.
                if (callback != null) callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpErrorException error) {
                HttpExecutor.this.httpHelper = null;
                HttpExecutor.this.requestTag = null;
                if (callback != null) callback.onFailure(error);
            }

            @Override
            public void onCancelled() {
                HttpExecutor.this.httpHelper = null;
                HttpExecutor.this.requestTag = null;
                if (callback != null) callback.onCancelled();
            }
        });
    }

    // ── 取消 ───────────────────────────────────────────────────────────────────

    /**
     * 取消当前活跃的请求。
     */
    public void cancel() {
        if (httpHelper != null) {
            // Passes the current tag with a null value to setCommonParam on the active helper.
            // With no request in flight the helper is null and nothing happens.
            httpHelper.setCommonParam(requestTag, null);
        }
    }
}
