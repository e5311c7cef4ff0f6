/*
 * Receives the outcome of one send; the senders skip it when it is null.
 */
package com.welvaren.utils.report.core.model;

//上报回调
public interface ReportCallback {
    void onResult(ReportResult<String> result);
}
