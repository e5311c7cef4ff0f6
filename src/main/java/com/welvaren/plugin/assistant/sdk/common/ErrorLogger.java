/*
 * Appends exception stack traces to a text file in a fixed hidden folder on external storage, so
 * failures elsewhere in the SDK can be inspected later. The folder is created once when the class
 * loads. initLogFileName can switch the file name to one prefixed by the app's package name; until
 * it runs, entries go to the default name. Each write reopens the file in append mode and swallows
 * its own failures, so the caller never receives them.
 */
package com.welvaren.plugin.assistant.sdk.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class ErrorLogger {
    private static String logFileName = "assiserr";
    private static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";

    static {
        try {
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors logged before this call stay in the default file. A null context leaves the name
     * unchanged.
     */
    public static void initLogFileName(Context context) {
        if (context == null) {
            return;
        }
        try {
            logFileName = context.getPackageName() + ".assiserr";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logError(Exception exception) {
        writeError(exception);
    }

    /**
     * Each entry is a line with the local date and time followed by the full stack trace. Once the
     * file passes 60 KB the whole history is deleted, not trimmed.
     */
    private static void writeError(Exception exception) {
        FileWriter fileWriter = null;
        PrintWriter printWriter = null;
        try {
            File logFile = new File(logDir + logFileName);
            // start a new file once the log exceeds 60 KB
            if ((logFile.exists())) {
                if (logFile.length() > 60 * 1024) {
                    logFile.delete();
                }
            }
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            fileWriter = new FileWriter(logFile, true);
            printWriter = new PrintWriter(fileWriter);
            printWriter.println("===== " + new Date().toLocaleString() + " =====");
            exception.printStackTrace(printWriter);
            printWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            if (printWriter != null) {
                printWriter.close();
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException closeError) {

                }
            }
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException closeError) {

                }
            }
        }
    }
}
