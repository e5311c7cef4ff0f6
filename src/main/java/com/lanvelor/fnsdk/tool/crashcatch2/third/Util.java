package com.lanvelor.fnsdk.tool.crashcatch2.third;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Device and process facts for crash logs, read from the system and from /proc.
 */
public class Util {

    public static String getAbiList() {
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        }
        return Build.CPU_ABI;
    }

    public static String getMobileModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String cmdline = readFile("/proc/" + pid + "/cmdline").trim();
        return cmdline.isEmpty() ? context.getPackageName() : cmdline.split("\0")[0];
    }

    public static String getCpuInfo() {
        return readFile("/proc/cpuinfo");
    }

    /**
     * The process's user and system clock ticks, as /proc/self/stat gives them.
     */
    public static String getCpuUsage() {
        String stat = readFile("/proc/self/stat");
        String[] parts = stat.substring(stat.lastIndexOf(')') + 1).trim().split("\\s+");
        if (parts.length > 12) {
            return "utime " + parts[11] + " stime " + parts[12];
        }
        return "";
    }

    public static String getMemFree() {
        for (String line : readFile("/proc/meminfo").split("\n")) {
            if (line.startsWith("MemFree:")) {
                return line.substring("MemFree:".length()).trim();
            }
        }
        return "0";
    }

    public static String getMemoryInfo() {
        return readFile("/proc/meminfo") + readFile("/proc/self/status");
    }

    public static String getStorageInfo() {
        StringBuilder sb = new StringBuilder();
        appendStat(sb, "data", Environment.getDataDirectory());
        appendStat(sb, "external", Environment.getExternalStorageDirectory());
        return sb.toString();
    }

    private static void appendStat(StringBuilder sb, String name, File dir) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            sb.append(name).append(": total ").append(fs.getTotalBytes()).append(", available ")
                    .append(fs.getAvailableBytes()).append('\n');
        } catch (Throwable e) {
            sb.append(name).append(": unknown\n");
        }
    }

    /**
     * The last lines of this process's main, events, radio and system logs.
     */
    public static String getLogcat(int mainLines, int eventsLines, int radioLines, long systemLines) {
        StringBuilder sb = new StringBuilder();
        appendLogcat(sb, "main", mainLines);
        appendLogcat(sb, "events", eventsLines);
        appendLogcat(sb, "radio", radioLines);
        appendLogcat(sb, "system", (int) systemLines);
        return sb.toString();
    }

    private static void appendLogcat(StringBuilder sb, String buffer, int lines) {
        if (lines <= 0) {
            return;
        }
        sb.append("--------- tail end of log ").append(buffer).append('\n');
        Process process = null;
        try {
            process = new ProcessBuilder("logcat", "-b", buffer, "-d", "-v", "threadtime", "-t", String.valueOf(lines),
                    "--pid", String.valueOf(android.os.Process.myPid())).redirectErrorStream(true).start();
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            br.close();
        } catch (Throwable e) {
            sb.append("logcat unavailable: ").append(e.getMessage()).append('\n');
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } finally {
                br.close();
            }
        } catch (Throwable e) {
            return "";
        }
        return sb.toString();
    }
}
