/*
 * Implements ExecutorProvider by returning a new ReportExecutor and a new FormReportSender on each
 * call; the only difference from DefaultExecutorProvider is the sender type.
 */
package com.welvaren.utils.executor;

import com.welvaren.utils.report.core.sender.ReportSender;
import com.welvaren.utils.report.core.sender.impl.FormReportSender;
import com.welvaren.utils.report.core.sender.impl.ReportExecutor;
import com.welvaren.utils.report.core.provider.ExecutorProvider;

import java.util.concurrent.Executor;

public class AltExecutorProvider implements ExecutorProvider {

    @Override
    public Executor getExecutor() {
        return new ReportExecutor();
    }

    @Override
    public ReportSender getSender() {
        return new FormReportSender();
    }

}
