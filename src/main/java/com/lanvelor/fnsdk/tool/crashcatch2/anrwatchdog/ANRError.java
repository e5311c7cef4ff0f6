package com.lanvelor.fnsdk.tool.crashcatch2.anrwatchdog;

/**
 * The main thread stopped answering; its stack at that moment is this error's stack trace.
 */
public class ANRError extends Error {
    public ANRError(String message, StackTraceElement[] mainThreadStack) {
        super(message);
        setStackTrace(mainThreadStack);
    }
}
