/*
 * Sends a report as an uncached HTTP request through HttpHelper's default client. It maps the
 * request's URL, verb and maps onto an HttpRequest. The asynchronous success or failure is then
 * converted into a ReportResult for the callback.
 */
package com.welvaren.utils.report.core.sender.impl;

import com.welvaren.utils.report.core.model.ReportCallback;
import com.welvaren.utils.report.core.model.ReportRequest;
import com.welvaren.utils.report.core.model.ReportResult;
import com.welvaren.utils.report.core.sender.ReportSender;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

//表单格式上报发送者
public class FormReportSender implements ReportSender {

    @Override
    public void send(final ReportRequest request, final ReportCallback callback) {

        HttpRequest httpRequest = new HttpRequest.RequestBuilder()
                .setUrl(request.getUrl())
                .setMethod(HttpRequest.HttpMethod.valueOf(request.getMethod().getValue()))
                .addHeaders(request.getParams())
                .addParams(request.getHeaders())
                .setCacheable(false)
                .build();
        // executeAsync reports completion to the HttpCallback below, which wraps it in a
        // ReportResult; with a null callback the outcome is dropped.
        HttpHelper.createDefault().executeAsync(httpRequest, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse2 response) {
                if (callback != null) {
                    ReportResult<String> result = ReportResult.success(request, response.getCode(), response.getUrl(), response.getMessage());
                    callback.onResult(result);
                }
            }

            @Override
            public void onFailure(HttpErrorException exception) {
                if (callback != null) {
                    // On failure the HTTP status becomes the code, and the exception message fills
                    // both message and data.
                    ReportResult<String> result = ReportResult.failure(request, exception.getHttpStatus(), exception.getMessage(), exception.getMessage());
                    callback.onResult(result);
                }
            }

        });
    }

}
