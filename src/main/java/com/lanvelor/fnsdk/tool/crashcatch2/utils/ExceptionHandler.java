/*
 * Collects error reports into per-source .bin files and later uploads them in batches.
 * reportException, on the single-thread executor, fills a map through CrashInfoManager, bumps a
 * per-source count in shared preferences, saves an upload header under "unityError"/"baseInfo" and
 * writes the map as JSON to crashcatchError/<key>.bin. sendErrorLog, on a new thread, re-sends up
 * to five .errorLog files, then passes .bin files in batches of at most 15 to mergeErrorLogs,
 * which joins them into a JSON array file, moves each count into the flag that gates further
 * reports, uploads it and deletes the inputs.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig;
import com.lanvelor.fnsdk.tool.crashcatch2.core.FNUploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ExceptionHandler
{
    /**
     * Created at class load; getInstance always returns it, so the executor and maxLogSize are
     * shared by every caller.
     */
    public static final ExceptionHandler instance = new ExceptionHandler();
    /**
     * One worker thread, so reportException tasks run one at a time in submission order and never
     * interleave their read and write of unityErrorCount.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Works out to 102400; it is the last setLogcat argument in both branches.
     */
    public long maxLogSize = 1024 * 100;

    public static ExceptionHandler getInstance()
    {
        return instance;
    }

    /**
     * Returns at once; the work runs later on the executor, and an Exception there is printed, not
     * thrown. cpuModel "1" selects setLogcat(2000, 50, 50, ...); any other value, null included,
     * selects the -1 settings.
     */
    public void reportException(final Context context, String appId, String channel,
                                String try1, String androidId, String androidVersion,
                                String cpuModel)
    {
        executor.execute(new Runnable()
        {
            public void run()
            {
                try
                {
                    CrashLog.i("");
                    HashMap<String, Map> errorInfoMap = new HashMap();
                    HashMap<String, Map> baseInfoMap = new HashMap();
                    // Key for both the preference counters and the .bin file name: a hex digest of
                    // appId, channel and the cleaned try1 and androidId, so the same inputs always
                    // reach the same file and counters.
                    String idAndToken = StringUtils.md5Encryption(appId + channel
                            + cleanString(try1) + cleanString(androidId));
                    // Skip errors whose accumulated report count has reached 3
                    if (CrashUtil.getSPDataInt(context.getApplicationContext(), idAndToken, "unityErrorFlag") < 3)
                    {
                        CrashInfoManager.getInstance().setBaseInfo(errorInfoMap, channel,
                                try1, appId);
                        CrashInfoManager.getInstance().setBaseInfo(baseInfoMap, "unityError",
                                "unityError", "unityError");
                        CrashInfoManager.getInstance().setDevInfo(errorInfoMap);
                        CrashInfoManager.getInstance().setLaunch(errorInfoMap, false);
                        // Read-increment-write of the pending count, e.g. a stored 2 becomes 3;
                        // mergeErrorLogs later adds it into unityErrorFlag and resets it to 0.
                        int errorCount = CrashUtil.getSPDataInt(context.getApplicationContext(),
                                idAndToken, "unityErrorCount") + 1;
                        CrashUtil.saveSPData(context.getApplicationContext(), idAndToken, "unityErrorCount",
                                errorCount);
                        CrashInfoManager.getInstance().setCrash(errorInfoMap, androidId,
                                "", androidVersion, "", errorCount);
                        if ("1".equals(cpuModel))
                        {
                            CrashInfoManager.getInstance().setLogcat(errorInfoMap, 2000, 50, 50, maxLogSize);
                        }
                        else
                        {
                            CrashInfoManager.getInstance().setLogcat(errorInfoMap, -1, -1, -1, maxLogSize);
                        }
                        CrashInfoManager.getInstance().setSdklog(errorInfoMap);
                        CrashInfoManager.getInstance().setLifeCycle(errorInfoMap);
                        CrashInfoManager.getInstance().setGamelog(errorInfoMap);
                        String str = new JSONObject(errorInfoMap).toString();
                        try
                        {
                            // A failure here, such as a missing "baseInfo" key, is swallowed so
                            // the .bin file is still written; sendErrorLog and mergeErrorLogs need
                            // this saved header before uploading.
                            String baseInfo = new JSONObject(baseInfoMap).getJSONObject("baseInfo").toString();
                            CrashUtil.saveSPData(context, "unityError", "baseInfo", baseInfo);
                        }
                        catch (Throwable localThrowable)
                        {
                        }
                        // External files dir when FNToolConfig.isTest is set, else internal;
                        // sendErrorLog builds the same path. Repeated reports for one key reuse
                        // the same .bin name.
                        CrashUtil.saveContentToFile((FNToolConfig.isTest ? context.getExternalFilesDir(null) + File.separator : context.getFilesDir() + File.separator) + "crashcatchError", idAndToken + ".bin", str, false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Never returns null: a null, missing or non-directory path or a failed listing gives an empty
     * array. Names are matched with a case-sensitive endsWith and sorted as text, so "10.bin"
     * precedes "9.bin".
     */
    public final File[] listFilesBySuffix(String dirPath, final String suffix)
    {
        if (dirPath == null) {
            return new File[0];
        }
        File dir = new File(dirPath);
        if ((!dir.exists()) || (!dir.isDirectory())) {
            return new File[0];
        }
        File[] logFiles = dir.listFiles(new FilenameFilter()
        {
            public boolean accept(File dir, String filename)
            {
                if (filename.endsWith(suffix)) {
                    return true;
                }
                return false;
            }
        });
        if (logFiles == null) {
            return new File[0];
        }
        Arrays.sort(logFiles, new Comparator<File>()
        {
            public int compare(File o1, File o2)
            {
                return o1.getName().compareTo(o2.getName());
            }
        });
        return logFiles;
    }

    public void sendErrorLog(final Context context)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    String crashPath = (FNToolConfig.isTest ? context.getExternalFilesDir(null) + File.separator : context.getFilesDir() + File.separator) + "crashcatchError";
                    List<File> collectFiles = Arrays.asList(ExceptionHandler.this.listFilesBySuffix(crashPath, ".errorLog"));
                    if ((collectFiles != null) && (!collectFiles.isEmpty()))
                    {
                        CrashUtil.fileSortByTime(collectFiles);
                        String baseInfo = CrashUtil.getSPData(context.getApplicationContext(), "unityError", "baseInfo");
                        // With no saved header, pending .errorLog files are deleted and the method
                        // returns before any .bin file is merged.
                        if (TextUtils.isEmpty(baseInfo))
                        {
                            CrashLog.i("baseInfo为空，上报失败.删除文件");
                            for (int i = 0; i < collectFiles.size(); i++) {
                                ((File)collectFiles.get(i)).delete();
                            }
                            return;
                        }
                        JSONObject headJsonObject = new JSONObject(baseInfo);
                        for (int i = 0; (i < collectFiles.size()) && (i < 5); i++) {
                            FNUploadManager.sendThenDeleteExceptionLog(headJsonObject, ((File)collectFiles.get(i)).getAbsolutePath(), true);
                        }
                    }
                    List<File> localCrashFiles = Arrays.asList(ExceptionHandler.this.listFilesBySuffix(crashPath, ".bin"));
                    if ((localCrashFiles == null) || (localCrashFiles.isEmpty())) {
                        return;
                    }
                    // Merges full batches of 15 while more than 15 remain. With 40 files: merge
                    // 15, 25 left; merge 15, 10 left; the call below merges the last 10.
                    for (int maxReportLogCount = 15; localCrashFiles.size() > maxReportLogCount;
                         localCrashFiles = localCrashFiles.subList(maxReportLogCount, localCrashFiles.size()))
                    {
                        ExceptionHandler.this.mergeErrorLogs(context, maxReportLogCount, localCrashFiles, crashPath);
                    }
                    ExceptionHandler.this.mergeErrorLogs(context, localCrashFiles.size(), localCrashFiles, crashPath);
                }
                catch (Throwable localThrowable) {}
            }
        }).start();
    }

    /**
     * Merges the first size entries of listFiles into one .errorLog file; does nothing when fewer
     * than size are given. Any Throwable is swallowed.
     */
    public final void mergeErrorLogs(final Context context, final int size, List<File> listFiles, String crashPath)
    {
        try
        {
            if ((listFiles == null) || (listFiles.size() < size)) {
                return;
            }
            List<File> tempFiles = new ArrayList(15);
            String outFileName = System.currentTimeMillis() + ".errorLog";
            String outFilePath = crashPath + File.separator + outFileName;
            File outFile = new File(outFilePath);
            // Builds a JSON array: "[" here, each input's bytes, "," between entries and "]" after
            // the last, so inputs a and b give [a,b].
            CrashUtil.saveContentToFile(crashPath, outFileName, "[", true);
            for (int docsIndex = 0; docsIndex < size; )
            {
                File inputFile = (File)listFiles.get(docsIndex);
                String fileName = inputFile.getName();
                final String binName = fileName.substring(0, fileName.indexOf("."));
                int crashCount = CrashUtil.getSPDataInt(context, binName, "unityErrorCount");
                int errorFlag = CrashUtil.getSPDataInt(context.getApplicationContext(), binName, "unityErrorFlag");
                // The name before the first dot is reportException's digest key. Its pending count
                // moves into the flag: flag 1 plus count 2 stores 3, after which reportException
                // skips this key; the count then restarts at 0.
                CrashUtil.saveSPData(context.getApplicationContext(), binName, "unityErrorFlag", errorFlag + crashCount);
                CrashUtil.saveSPData(context.getApplicationContext(), binName, "unityErrorCount", 0);
                tempFiles.add(inputFile);

                appendFile(outFile, inputFile);


                docsIndex++;
                CrashUtil.saveContentToFile(crashPath, outFileName, docsIndex >= size ? "]" : ",", true);
            }
            String baseInfo = CrashUtil.getSPData(context.getApplicationContext(), "unityError", "baseInfo");
            // Returns before uploading or deleting, so the merged .errorLog and its .bin inputs
            // stay on disk.
            if (TextUtils.isEmpty(baseInfo))
            {
                CrashLog.i("baseInfo为空，上报失败");
                return;
            }
            JSONObject headJsonObject = new JSONObject(baseInfo);
            FNUploadManager.sendThenDeleteExceptionLog(headJsonObject, outFilePath, false);
            for (File temp : tempFiles) {
                CrashUtil.deleteFile(temp.getPath());
            }
            tempFiles.clear();
        }
        catch (Throwable localThrowable) {}
    }

    /**
     * Appends inFile's bytes to the end of outFile, writing only the n bytes each read returned so
     * a short final read adds no stale buffer bytes. An IOException propagates to mergeErrorLogs.
     */
    public final void appendFile(File outFile, File inFile) throws IOException
    {
        FileOutputStream out = new FileOutputStream(outFile, true);
        FileInputStream in = new FileInputStream(inFile);
        byte[] b = new byte['Ѐ'];


        int n;
        while ((n = in.read(b)) != -1)
        {

            out.write(b, 0, n);
        }
        in.close();



        out.flush();
        out.close();
    }

    /**
     * Replaces every match of the compiled pattern in data; if compiling or matching throws, as
     * with null data, data comes back unchanged.
     */
    public final String cleanString(String data)
    {
        try
        {
            Pattern p = Pattern.compile("");
            Matcher m = p.matcher(data);
            return m.replaceAll("");
        }
        catch (Throwable localThrowable) {}
        return data;
    }
}
