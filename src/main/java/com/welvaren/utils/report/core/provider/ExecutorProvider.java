/*
 * Pairs the executor a dispatched task runs on with the sender that task calls.
 */
package com.welvaren.utils.report.core.provider;

import com.welvaren.utils.report.core.sender.ReportSender;

import java.util.concurrent.Executor;

public interface ExecutorProvider {
    Executor getExecutor();
    ReportSender getSender();
}
