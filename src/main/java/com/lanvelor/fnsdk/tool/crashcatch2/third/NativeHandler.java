/*
 * Native and ANR crash capture for the app. Its main paths are these. initialize loads two native
 * libraries and hands device, build and configuration values to nativeInit. crashCallback turns a
 * native dump file into a JSON crash record. anrCallback and saveAnrReport build and save an ANR
 * record from the main thread's stack and the system's process error state. Each record is filled
 * through CrashInfoManager, written under JavaCrashHandler's exception folder, and passed to the
 * matching ICrashCallback. State is shared through the singleton INSTANCE and the static
 * appContext and crashing fields.
 */
package com.lanvelor.fnsdk.tool.crashcatch2.third;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig;
import com.lanvelor.fnsdk.tool.crashcatch2.anrwatchdog.ANRError;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashUtil;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton bridge between Java and the native crash library; every native call below needs the
 * libraries that initialize loads.
 */
@SuppressLint("StaticFieldLeak")
public class NativeHandler
{
    /**
     * The int picks the test crash; testCrash passes 1 when trytotest is true and 0 otherwise.
     */
    private static native void nativeTestCrash(int type);

    private static native void nativeTestOom();
    
    /**
     * Arguments are positional, so their order must match the native side; initialize treats any
     * return other than 0 as failure.
     */
    private static native int nativeInit(int sdkInt, String sysRelease, String abi, String manufacturer,
                                         String brand, String model, String fingerprint, String dumpPath,
                                         String appVersion, String apiPath, String channel,  boolean javaCrashCatchEnabled,
                                         boolean enableDumpLogToFile, int dumpLogMaxSize,
                                         int dumpLogMaxNum, int traceLogMaxNum,
                                         boolean backtraceEnabled,
                                         boolean signalEnabled, boolean sigstackEnabled,  boolean sigchainEnabled,
                                         boolean enableMultiThreadsTrace, int signalDumpThreadNum, String[] ignoreLibs,
                                         boolean notifyJavaCrashed, boolean shortReportIntervalsss, int anrBufferSize, int anrFileMax, int anrPercent, boolean enableDumpAnrToFile, boolean signalGoon);

    private static native void nativeNotifyJavaCrashed();

    /**
     * Set by initialize and read by saveAnrReport for ActivityManager and by getOtherThreadsInfo
     * for the process name; it stays null until initialize has run.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext = null;
    /**
     * Set to true by the first crashCallback so that later calls return at once; nothing in this
     * class sets it back to false.
     */
    public static boolean crashing = false;
    /**
     * Receives the JSON record path and the isMainThread flag from crashCallback.
     */
    public ICrashCallback nativeCrashCallback;
    public boolean notifyJavaCrashed;
    public boolean enableTrace;
    public ICrashCallback anrListener;
    public ICrashCallback anrBeforeDumpListener;
    public boolean dumpEnabled;
    /**
     * Replaced in initialize with 25000 or 45000 ms; saveAnrReport uses it as the longest wait for
     * the process error state.
     */
    public long anrTimeoutMs = 25000L;

    /**
     * Created eagerly, so the static callbacks can reach the same fields through getInstance().
     */
    public static final NativeHandler INSTANCE = new NativeHandler();
    /**
     * Set only after nativeInit returns 0; the test and notify methods do nothing while it is
     * false.
     */
    public boolean initialized = false;

    /**
     * Calls the native OOM test directly, without checking initialized; testOomInBackground adds
     * that check and a thread.
     */
    public static void testOom()
    {
        nativeTestOom();
    }

    /**
     * Picks the frame line used as the native crash sign. It returns the first line that contains
     * "/data/app/" but not "_shared.so". Example: "#00 libc\n#01 /data/app/x/libgame.so" gives the
     * second line. If no line matches, it falls back to the first line. Empty input, or any
     * exception, gives "".
     */
    public static String findAppFrame(String crash){
        try{
            if(TextUtils.isEmpty(crash)){
                return "";
            }
            String[] lines = crash.split("\n");
            for(String line: lines){
                if(line.contains("/data/app/")&& !line.contains("_shared.so")){
                    return line;
                }
            }
            // split never returns an empty array for non-empty text, so index 0 exists here.
            return lines[0];

        }catch (Throwable e){}
        return "";
    }
    public static NativeHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the whole file with a "\n" after every line, including the last. A missing file or
     * any read error gives "".
     */
    public static String readFile(String filename) {
        try {
            File f = new File(filename);
            if (!f.exists()) {
                return "";
            }
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line = br.readLine();
            StringBuilder sb = new StringBuilder();
            while (line != null) {
                sb.append(line);
                sb.append("\n");
                line = br.readLine();
            }
            br.close();
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns -2 when either library fails to load, -3 when nativeInit throws or returns non-zero,
     * and 0 on success. "crashcatch_dumper" is always loaded before "crashcatch", and a failure at
     * either step stops the rest.
     */
    public int initialize(Context context, ILibLoader libLoader, String dumpPath, String appVer, String channel,
                          boolean javaCrashCatchEnabled,
                          boolean enableDumpLogToFile,
                          int dumpLogMaxSize, int dumpLogMaxNum, int traceLogMaxNum, boolean backtraceEnabled,
                          boolean signalEnabled, boolean sigstackEnabled, boolean sigchainEnabled,
                          boolean enableMultiThreadsTrace, int signalDumpThreadNum,
                          String[] ignoreLibs,
                          ICrashCallback nativeCallback,
                          boolean notifyJavaCrashed,
                          boolean shortReportIntervals, boolean enableTrace,
                          int anrBufferSize, int anrFileMax, int anrPercent, boolean enableDumpAnrToFile,
                          boolean signalGoon,
                          ICrashCallback anrCallback, ICrashCallback anrBeforeDumpCallback) {
        // A null libLoader falls back to System.loadLibrary; otherwise the caller's loader does
        // both loads.
        if (libLoader == null) {
            try {
                System.loadLibrary("crashcatch_dumper");
            } catch (Throwable e) {
                CrashCatch.getLogger().e("crashcatch", "NativeHandler System.loadLibrary failed", e);
                return -2;
            }
            try {
                System.loadLibrary("crashcatch");
            } catch (Throwable e) {
                CrashCatch.getLogger().e("crashcatch", "NativeHandler System.loadLibrary failed", e);
                return -2;
            }
        } else {
            try {
                libLoader.loadLibrary("crashcatch_dumper");
            } catch (Throwable e) {
                CrashCatch.getLogger().e("crashcatch", "NativeHandler ILibLoader.loadLibrary failed", e);
                return -2;
            }
            try {
                libLoader.loadLibrary("crashcatch");
            } catch (Throwable e) {
                CrashCatch.getLogger().e("crashcatch", "NativeHandler ILibLoader.loadLibrary failed", e);
                return -2;
            }
        }

        // These fields are assigned before nativeInit, so they keep the new values even when
        // initialization then fails with -3.
        appContext = context;
        dumpEnabled = enableDumpLogToFile;
        nativeCrashCallback = nativeCallback;
        this.notifyJavaCrashed = notifyJavaCrashed;
        this.enableTrace = enableTrace;
        anrListener = anrCallback;
        anrBeforeDumpListener = anrBeforeDumpCallback;
        // Example: shortReportIntervals true gives 25000 ms. At 500 ms per poll, that is about 50
        // checks in saveAnrReport.
        anrTimeoutMs = shortReportIntervals ? 25000L : 45000L;

        try {
            // Device data comes from Build and Util. The app's nativeLibraryDir is passed in the
            // apiPath slot.
            int ret = nativeInit(Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Util.getAbiList(), Build.MANUFACTURER, Build.BRAND,
                    Util.getMobileModel(), Build.FINGERPRINT, dumpPath, appVer, context
                        .getApplicationInfo().nativeLibraryDir, channel, javaCrashCatchEnabled, enableDumpLogToFile, dumpLogMaxSize, dumpLogMaxNum, traceLogMaxNum, backtraceEnabled,
                    signalEnabled, sigstackEnabled, sigchainEnabled, enableMultiThreadsTrace, signalDumpThreadNum, ignoreLibs, notifyJavaCrashed, shortReportIntervals,
                    anrBufferSize, anrFileMax, anrPercent, enableDumpAnrToFile, signalGoon);
            if (ret != 0) {
                CrashCatch.getLogger().e("crashcatch", "NativeHandler init failed");
                return -3;
            }
            // Only this path sets initialized, so a failed nativeInit leaves every test and notify
            // method inert.
            initialized = true;
            return 0;
        } catch (Throwable e) {
            CrashCatch.getLogger().e("crashcatch", "NativeHandler init failed", e);
            return -3;
        }
    }

    /**
     * Forwards to native only if init succeeded and the caller asked for Java-crash notification
     * in initialize.
     */
    public void notifyJavaCrashed() {
        if (initialized && notifyJavaCrashed) {
            nativeNotifyJavaCrashed();
        }
    }

    /**
     * trytotest true sends type 1, false sends type 0; both cases are skipped before initialize
     * has succeeded.
     */
    public void testCrash(boolean trytotest) {
        if(trytotest)
        {
            if (initialized) {
                nativeTestCrash(1);
            }
        }
        else
        {
            if (initialized) {
                nativeTestCrash(0);
            }
        }
    }

    /**
     * Runs the native OOM test on a new thread, so the caller's thread does not trigger it; it is
     * skipped until initialized.
     */
    public void testOomInBackground()
    {
        if (initialized) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    testOom();
                }
            }).start();
        }
    }

    public native void testStackCorruption();

    public native void testStackOverflow();

    public native void testReturnAddr();

    public native void testInvalidJump();

    public native void testThreadCrash();

    private static void traceCallback(String threadName, String tracesPath) {
    }

    /**
     * Notifies anrBeforeDumpListener with a null path and false. An Exception from the listener is
     * logged as a warning and does not propagate.
     */
    private static void traceCallbackBeforeDump() {
        ICrashCallback callback = NativeHandler.getInstance().anrBeforeDumpListener;
        if (callback != null) {
            try {
                callback.onCrash(null, false);
            } catch (Exception e) {
                CrashCatch.getLogger().w("crashcatch", "NativeHandler ANR callback.onCrash failed", e);
            }
        }
    }

    /**
     * Builds the first ANR record from the main thread's current stack and the ANRError message.
     * It writes this record to a new file, then hands the map and file to saveAnrReport to refine
     * and save again.
     */
    public void anrCallback(ANRError exception){
        CrashLog.i("anr崩溃捕获");
        StringBuilder sb = new StringBuilder();
        String crashLocation= "";
        try{
            // The top stack element (index 0) becomes crashLocation. If reading the stack fails,
            // both the trace and the location stay empty.
            StackTraceElement[] s = Looper.getMainLooper().getThread().getStackTrace();
            for (int i=0;i<s.length;i++) {
                if(i==0)
                {
                    crashLocation = s[i].toString();
                }
                sb.append(s[i].toString());
                sb.append("\n");
            }

        }catch (Throwable e){}




        RandomAccessFile fos = null;
        File outFile = null;
        try
        {
            // Example name: "<expFolder>/cr_<millis><word>.bin". outFile is set before
            // createNewFile, so a failed create still leaves it non-null.
            String dumpPath = String.format(Locale.US, "%s/%s_%s%s", JavaCrashHandler.getInstance().getExpFolderPath(), "cr", System.currentTimeMillis()+ StringUtils.generateWord(), ".bin");
            outFile = new File(dumpPath);
            outFile.createNewFile();
        }
        catch (Exception e)
        {
            CrashCatch.getLogger().e("crashcatch", "JavaCrashHandler createLogFile failed", e);
        }

        Map info = new HashMap();
        String signer = "unknown";
        String mCrashType = "ANR_EXCEPTION";
        if (TextUtils.isEmpty(mCrashType)) {
            mCrashType = "unknown";
        }
        // The sign is the exception message, or "unknown" when the message is empty, plus "\n" and
        // the top main-thread frame when one was captured.
        String message = exception.getMessage();
        if (!TextUtils.isEmpty(message)) {
            signer = message;
        }
        if(!TextUtils.isEmpty(crashLocation))
            signer+=("\n"+crashLocation);

        // The record is tagged "anr", and the thread is reported as "main(1)" with an empty so id.
        CrashInfoManager.getInstance().setBaseInfo(info, mCrashType, signer, "anr");
        CrashInfoManager.getInstance().setDevInfo(info);
        CrashInfoManager.getInstance().setLaunch(info, true);
        // Captured here and reused by saveAnrReport, so other threads are only sampled once per
        // ANR.
        String otherThreadsInfo=this.getOtherThreadsInfo();
        CrashInfoManager.getInstance().setCrash(info, sb.toString(), otherThreadsInfo, "main(1)","",0);
        CrashInfoManager.getInstance()
                .setLogcat(info,
                        JavaCrashHandler.getInstance().getLogcatMainLines(),
                        JavaCrashHandler.getInstance().getLogcatEventsLines(),
                        JavaCrashHandler.getInstance().getLogcatRadioLines(),
                        JavaCrashHandler.getInstance().getLogcatSystemLines());
        CrashInfoManager.getInstance().setSdklog(info);
        CrashInfoManager.getInstance().setLifeCycle(info);
        CrashInfoManager.getInstance().setGamelog(info);




        // The JSON is written with "rws" mode, and the stream is closed in finally even when the
        // write fails.
        if (outFile != null)
        {
            try
            {
                fos = new RandomAccessFile(outFile, "rws");
                JSONObject jsObject = new JSONObject(info);
                fos.write(jsObject.toString().getBytes());
            }
            catch (Exception e)
            {
                CrashLog.i("NativeCrashHandler write log file failed! " + e.getMessage());
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }

            // Runs only when an output file object exists; without one, nothing is saved or
            // reported.
            saveAnrReport(info,outFile,mCrashType, signer,otherThreadsInfo);
        }



    }

    /**
     * Refines the ANR type, sign and stack in info, saves the JSON to anrFile, and then notifies
     * anrListener. The crashStack argument is the fallback crash type, and anrCallback passes
     * "ANR_EXCEPTION" for it. Errors in either stage are swallowed, so the save still runs after a
     * failed refinement.
     */
    public final void saveAnrReport(Map info, File anrFile, String crashStack, String signer, String otherThreads){
        try{
            StringBuilder sb = new StringBuilder();

            String crashId = "";
            String crashLocation = "";
            // Type kept when the system reports an input dispatching timeout
            String mCrashType = "Input dispatching timed out";
            // Starts as the caller's sign and is replaced by the system's shortMsg when a process
            // error state is found.
            String anrSign = signer;
            try {
                StackTraceElement[] s = Looper.getMainLooper().getThread().getStackTrace();
                for (int i=0;i<s.length;i++) {
                    if(i==0)
                    {
                        crashLocation = s[i].toString();
                    }
                    sb.append(s[i].toString());
                    sb.append("\n");
                }
            }
            catch (Throwable e){
            }

            try {
                if (appContext != null)
                {
                    // Polls getProcessesInErrorState every 500 ms until it returns a list or the
                    // deadline passes. With a null appContext no polling happens, and the caller's
                    // sign is kept.
                    long deadline = System.currentTimeMillis() + anrTimeoutMs;
                    while (true)
                    {
                        List<ActivityManager.ProcessErrorStateInfo> processErrList = ((ActivityManager) appContext
                                .getSystemService(Context.ACTIVITY_SERVICE)).getProcessesInErrorState();
                        if (processErrList == null)
                        {
                            // keep polling until the system reports the process error state,
                            // for at most the ANR timeout
                            if (System.currentTimeMillis() >= deadline)
                                break;
                            Thread.sleep(500);
                            continue;
                        }
                        else
                        {
                            CrashLog.i("processErrorList is NOT null !!!!");
                        }




                        // Each non-null entry overwrites anrSign and possibly crashId, so the last
                        // non-null entry in the list wins.
                        for (ActivityManager.ProcessErrorStateInfo err : processErrList)
                        {
                            if(err!=null)
                            {
                                anrSign = err.shortMsg;
                                if (!TextUtils.isEmpty(err.longMsg))
                                    crashId = "longMsg:" + "\n" + err.longMsg + "\n";
                            }

                        }
                        // The first non-null list ends polling, even if every entry in it was
                        // null.
                        break;
                    }
                }
            }
            catch (Throwable e){}

            // Example: with longMsg "L", crashId becomes "longMsg:\nL\n" followed by the
            // main-thread trace; without a longMsg it is the trace alone.
            crashId += sb.toString();
            // Example: "ANR foo" gives type "foo". Any "ANR " sign containing "Input dispatching
            // timed out" keeps the default type. A sign not starting with "ANR ", or an empty one,
            // gives crashStack.
            if(!TextUtils.isEmpty(anrSign)) {
                if(anrSign.startsWith("ANR ")) {
                    if (!anrSign.contains("Input dispatching timed out"))
                        mCrashType = anrSign.substring(4);
                } else {
                    mCrashType = crashStack;
                }
            } else {
                mCrashType = crashStack;
            }




            if(TextUtils.isEmpty(mCrashType))
                mCrashType="unknown";
            if(TextUtils.isEmpty(anrSign))
                anrSign="unknown";
            if(!TextUtils.isEmpty(crashLocation))
                anrSign+=("\n"+crashLocation);


            // Base info and crash data are set again on the same map with the refined type, sign
            // and stack.
            CrashInfoManager.getInstance().setBaseInfo(info, mCrashType, anrSign, "anr");
            CrashInfoManager.getInstance().setCrash(info, crashId, otherThreads, "main(1)","",0);

        }catch (Throwable e){
            //未处理
        }

        try {
            CrashLog.i("anrFIle:" + anrFile.getAbsolutePath());
            int sdk_int = Build.VERSION.SDK_INT;
            JSONObject jsObject = new JSONObject(info);
            // The JSON is written again through CrashUtil, into the parent folder and name of
            // anrFile.
            CrashUtil.saveContentToFile(anrFile.getParent(), anrFile.getName(), jsObject.toString(),false);
            // On API level 30 and above, the method returns after saving, and anrListener is not
            // called.
            if (sdk_int >= 30) {
                CrashLog.i("sdk_int >= 30");
                return;
            }
            ICrashCallback callback = NativeHandler.getInstance().anrListener;
            if (callback != null) {
                try {
                    callback.onCrash(anrFile.getAbsolutePath(),false);
                } catch (Exception e) {
                    CrashCatch.getLogger().w("crashcatch", "NativeHandler ANR callback.onCrash failed", e);
                }
            }
        }catch (Throwable e){
            //未处理
        }
    }

    /**
     * Builds the native crash record from the dump at dumpPath. It deletes the dump outside test
     * mode, writes a JSON record to a new .bin file, and passes that file's path to
     * nativeCrashCallback.
     */
    private static void crashCallback(String dumpPath, String msg, boolean b, boolean isMainThread, String threadName)
    {
        CrashLog.i("native崩溃捕获");
        CrashLog.i("filePath:" + dumpPath + ", isMainThread:" + isMainThread + ",threadName:" +threadName);
        // Only the first native crash is processed; every later call just logs and returns.
        if (crashing)
        {
            return;
        }
        crashing = true;

        String crashId ="";
        String crashLocation = "";
        String soid = "";
        String crashStack = "";

        String nativeLogContent = readFile(dumpPath);
        CrashLog.i("nativeLogContent:"+nativeLogContent);
        if (!TextUtils.isEmpty(nativeLogContent))
        {
            // sections of the native dump are separated by "---fnsdk---"
            try{
                // The dump holds sections in the order crash id, location, so id and stack.
                // Example: with only two sections, index 2 throws, so soid and crashStack stay ""
                // while the first two are kept.
                String[] sts = nativeLogContent.split("---fnsdk---");
                crashId = sts[0];
                crashLocation= sts[1];
                soid = sts[2];
                crashStack = sts[3];

            }catch (Throwable e){}
        }
        CrashLog.i("soid: "+soid);

        // The raw dump is kept only when FNToolConfig.isTest is set; otherwise its content
        // survives only in the JSON record.
        if(!FNToolConfig.isTest)
        {
            CrashUtil.deleteFile(dumpPath);
        }

        RandomAccessFile fos = null;
        File outFile = null;
        String finalFilePath="";
        try
        {
            // Same naming as the ANR file; finalFilePath stays "" if building the path throws, and
            // that empty path is what the callback then receives.
            finalFilePath = String.format(Locale.US, "%s/%s_%s%s",
                    JavaCrashHandler.getInstance().getExpFolderPath(), "cr",
                    System.currentTimeMillis()+StringUtils.generateWord() ,".bin");
            outFile = new File(finalFilePath);
            outFile.createNewFile();
        }
        catch (Exception e)
        {
            CrashCatch.getLogger().e("crashcatch", "JavaCrashHandler createLogFile failed", e);
        }

        Map info = new HashMap();

        boolean isForeground = true;
        // The sign is the app frame chosen from the location section, or "unknown"; an empty crash
        // id becomes "unknown" as well.
        String appFrame = findAppFrame(crashLocation);

        String sign = "unknown";

        if (!TextUtils.isEmpty(appFrame)) {
            sign = appFrame;
        }
        if (TextUtils.isEmpty(crashId)) {
            crashId = "unknown";
        }

        CrashInfoManager.getInstance().setBaseInfo(info, crashId, sign , "native");
        CrashInfoManager.getInstance().setDevInfo(info);
        CrashInfoManager.getInstance().setLaunch(info,isForeground);

        String other ="";
        // Other threads are collected only when the crash id does not mention SIGABRT.
        if(!crashId.contains("SIGABRT"))
            other = JavaCrashHandler.getInstance().getOtherThreadsInfo(Thread.currentThread());

        // The stack field is the location section and the stack section joined by "\n"; the so id
        // and the native thread name go in with it.
        CrashInfoManager.getInstance().setCrash(info, crashLocation + "\n" + crashStack, other,
                threadName,soid,0);
        CrashInfoManager.getInstance().setLogcat(info,
                JavaCrashHandler.getInstance().getLogcatMainLines(),
                JavaCrashHandler.getInstance().getLogcatEventsLines(),
                JavaCrashHandler.getInstance().getLogcatRadioLines(),
                JavaCrashHandler.getInstance().getLogcatSystemLines());
        CrashInfoManager.getInstance().setTombstone(info);
        CrashInfoManager.getInstance().setSdklog(info);
        CrashInfoManager.getInstance().setLifeCycle(info);
        CrashInfoManager.getInstance().setGamelog(info);



        // Same "rws" write and close pattern as in anrCallback; a failed write is logged, and the
        // callback below still runs.
        if (outFile != null)
        {
            try
            {
                fos = new RandomAccessFile(outFile, "rws");
                JSONObject jsObject = new JSONObject(info);
                fos.write(jsObject.toString().getBytes());
            }
            catch (Exception e)
            {
                CrashCatch.getLogger().e("crashcatch", "NativeCrashHandler write log file failed", e);
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        }

        // The callback is called whether or not the record was written, with the path built above.
        ICrashCallback callback = NativeHandler.getInstance().nativeCrashCallback;
        if (callback != null) {
            try {
                callback.onCrash(finalFilePath, isMainThread);
            } catch (Exception e) {
                CrashCatch.getLogger().w("crashcatch", "NativeHandler native crash callback.onCrash failed", e);
            }
        }
    }

    /**
     * Formats every JVM thread except those named "main" (case-insensitive): one header with pid,
     * tid, name and process name, then its "at" frames. A closing summary line counts the dumped
     * threads. If anything throws, the text built so far is returned.
     */
    public String getOtherThreadsInfo(){
        StringBuilder s1 = new StringBuilder();
        try
        {
            int threadJavaDumped = 0;
            Iterator entryIter = Thread.getAllStackTraces().entrySet().iterator();

            int myPid = android.os.Process.myPid();

            while(true) {
                while(true) {
                    if (!entryIter.hasNext()) {
                        // The footer is added once, when the iterator runs out; after that, both
                        // loops exit.
                        s1.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
                        s1.append("dumped JVM threads:");
                        s1.append(threadJavaDumped);
                        s1.append("\n");
                        s1.append("+++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++ +++\n");
                        break;
                    }

                    Map.Entry<Thread, StackTraceElement[]> entry = (Map.Entry)entryIter.next();
                    Thread thread = (Thread)entry.getKey();
                    StackTraceElement[] stackElements = (StackTraceElement[])entry.getValue();
                    // Main threads are skipped here; their stack is reported separately as the
                    // crash stack.
                    if (!((Thread)entry.getKey()).getName().equalsIgnoreCase("main")) {
                        s1.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
                        s1.append("pid: ");
                        s1.append(myPid);
                        s1.append(", tid: ");
                        s1.append(thread.getId());
                        s1.append(", name: ");
                        s1.append(thread.getName());
                        s1.append("  >>> ");
                        s1.append(Util.getProcessName(appContext, myPid));
                        s1.append(" <<<\n");
                        s1.append("\n");
                        s1.append("java stacktrace:\n");
                        int i= 0;
                        StackTraceElement ste;
                        for(int length = stackElements.length; i < length; ++i) {
                            ste = stackElements[i];
                            s1.append("    at ");
                            s1.append(ste.toString());
                            s1.append("\n");
                        }
                        s1.append("\n");

                        ++threadJavaDumped;

                        }
                    }

                    break;
                }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return s1.toString();
    }

}
