/*
 * Sends one ReportRequest and delivers the outcome to the given callback.
 */
package com.welvaren.utils.report.core.sender;

import com.welvaren.utils.report.core.model.ReportCallback;
import com.welvaren.utils.report.core.model.ReportRequest;

//上报发送者
public interface ReportSender {
    void send(ReportRequest request, ReportCallback callback);
}
