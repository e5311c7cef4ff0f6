/*
 * Implements ExecutorProvider by returning a new ReportExecutor and a new JsonReportSender on each
 * call; nothing is cached, so two calls give two separate executors and senders.
 */
package com.welvaren.utils.executor;

import com.welvaren.utils.report.core.sender.ReportSender;
import com.welvaren.utils.report.core.sender.impl.JsonReportSender;
import com.welvaren.utils.report.core.sender.impl.ReportExecutor;
import com.welvaren.utils.report.core.provider.ExecutorProvider;

import java.util.concurrent.Executor;

public class DefaultExecutorProvider implements ExecutorProvider {

    @Override
    public Executor getExecutor() {
        return new ReportExecutor();
    }

    @Override
    public ReportSender getSender() {
        return new JsonReportSender();
    }

}
