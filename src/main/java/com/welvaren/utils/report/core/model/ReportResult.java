/*
 * Carries a send outcome back to a ReportCallback together with the originating request; status
 * decides success, while code holds the transport's numeric code.
 */
package com.welvaren.utils.report.core.model;

//上报结果
public class ReportResult<T> {

    private ReportRequest request;

    /**
     * 0 means success and any other value failure; -1 is the default, so a result created without
     * either factory reports failure.
     */
    private int status = -1;

    private int code;

    private String message;

    private T data;

    public static <T> ReportResult<T> success(ReportRequest request, int code, String message, T data) {
        ReportResult<T> result = new ReportResult<>();
        result.request = request;
        result.status = 0;
        result.code = code;
        result.message = message;
        result.data = data;
        return result;
    }

    public static <T> ReportResult<T> failure(ReportRequest request, int code, String message, T data) {
        ReportResult<T> result = new ReportResult<>();
        result.request = request;
        result.status = -1;
        result.code = code;
        result.message = message;
        result.data = data;
        return result;
    }

    public boolean isSuccess() {
        return status == 0;
    }

}
