/*
 * Routes report submissions to one ExecutorProvider per ReportType. submitWithType looks up or
 * lazily creates the provider for the type. On that provider's executor it then builds a
 * ReportRequest from the RequestParams2 and hands it to the provider's sender. Providers are
 * cached in a concurrent map shared by all submitting threads. release empties that cache, so
 * later submissions create fresh providers.
 */
package com.welvaren.utils.report;

import android.content.Context;

import com.welvaren.utils.report.core.ReportType;
import com.welvaren.utils.report.core.model.HttpMethod;
import com.welvaren.utils.report.core.model.ReportCallback;
import com.welvaren.utils.report.core.model.ReportRequest;
import com.welvaren.utils.report.core.provider.ExecutorProvider;
import com.welvaren.utils.executor.AltExecutorProvider;
import com.welvaren.utils.executor.DefaultExecutorProvider;
import com.welvaren.utils.business.query.RequestParams2;

import java.util.concurrent.ConcurrentHashMap;

//请求调度器
public class RequestDispatcher {

    private Context context;

    /**
     * Holds one provider per report type, created on first use; ConcurrentHashMap rejects null
     * keys, so a null type fails at this lookup with a NullPointerException.
     */
    private final ConcurrentHashMap<ReportType, ExecutorProvider> executors = new ConcurrentHashMap<>();

    private RequestDispatcher(Context context) {
        this.context = context;
    }

    public static RequestDispatcher create(Context context) {
        return new RequestDispatcher(context);
    }

    public void release() {
        this.context = null;

        executors.clear();

    }

    /**
     * Two threads that miss the cache at once may each create a provider; putIfAbsent keeps
     * whichever was stored first and the other is discarded, so every caller ends up using the
     * cached instance.
     */
    private ExecutorProvider getProvider(ReportType type) {
        ExecutorProvider provider = executors.get(type);
        if (provider == null) {
            provider = createProvider(type);
            ExecutorProvider value = executors.putIfAbsent(type, provider);
            if (value != null) {
                provider = value;
            }
        }
        return provider;
    }

    /**
     * DCS maps to DefaultExecutorProvider; DEFAULT and any other constant fall through to
     * AltExecutorProvider.
     */
    private ExecutorProvider createProvider(ReportType type) {
        switch (type) {
            case DCS: return new DefaultExecutorProvider();
            case DEFAULT:
            default: return new AltExecutorProvider();
        }
    }

    /**
     * 提交请求
     * @param url 请求地址
     * @param method 请求方式
     * @param params 请求参数
     * @param callback 请求回调
     */
    public void submit(final String url, final HttpMethod method, final RequestParams2 params, final ReportCallback callback) {
        submitWithType(url, method, params, callback, ReportType.DEFAULT);
    }

    /**
     * 提交请求
     * @param url 请求地址
     * @param method 请求方式. refer to {@link com.welvaren.utils.report.core.model.HttpMethod}
     * @param params 请求参数
     * @param callback 请求回调. refer to {@link ReportCallback}
     * @param type 执行器类型. refer to {@link ReportType}
     */
    public void submitWithType(final String url, final HttpMethod method, final RequestParams2 params, final ReportCallback callback, ReportType type) {
        final ExecutorProvider  provider = getProvider(type);
        // The request is built inside the task, so reading the RequestParams2 and sending both
        // happen on the provider's executor thread; a null params therefore fails there, not in
        // the caller.
        provider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ReportRequest request = new ReportRequest.ReportRequestBuilder().setUrl(url)
                        .setMethod(method)
                        .setParams(params.getHeaders())
                        .setHeaders(params.getParams()).build();
                provider.getSender().send(request, callback);
            }
        });
    }

}
