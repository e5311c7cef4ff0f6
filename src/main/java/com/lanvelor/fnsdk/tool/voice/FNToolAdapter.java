/*
 * Exposes voice-message functions to a host SDK through invoke: uploading a recorded voice file to
 * a voice server, downloading a voice by its vcode, cancelling either transfer by tag, and
 * converting PCM audio to MP3 through FNVoice. invoke matches the function name ignoring case and
 * posts upload, download and conversion work to the UI thread. Upload and download each build
 * their request, pass a storage-permission check in checkVoiceFuncAvailable, then run an AsyncTask
 * on a dedicated three-thread pool. Running transfers are kept in two tag-keyed maps so that a
 * repeat tag or a cancel call can find and stop them. Requests are signed with an md5 of their
 * fields plus FNToolConfig.oauthKey, using the server-calibrated time from getTime.
 */
package com.lanvelor.fnsdk.tool.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.core.TLog;
import com.lanvelor.fnsdk.core.entity.SsjjFNParameters;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.util.Ut;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.lanvelor.fnsdk.tool.voice.utils.FilePathUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Only invoke, init and the helpers it reaches carry behaviour; the account, payment and lifecycle
 * overrides further down hold at most a stored value or a log line.
 */
public class FNToolAdapter extends SsjjFNAdapter{
    /**
     * Holds the activity most recently passed to init or login.
     */
    private Activity mActivity;
    /**
     * Starts as "0" and is replaced by the uid given to logLoginFinish.
     */
    private String mUid = "0";

    /**
     * These six names are the dispatch keys in invoke, which compares them with equalsIgnoreCase.
     */
    private static String FUNC_uploadVoice = "uploadVoice";
    private static String FUNC_downloadVoice = "downloadVoice";
    private static String FUNC_uploadVoiceCancel = "uploadVoiceCancel";
    private static String FUNC_downloadVoiceCancel = "downloadVoiceCancel";
    private static String FUNC_pcmToMp3 = "pcmToMp3";
    private static String FUNC_pcmToMp3Adv = "pcmToMp3Adv";

    private static String version = "1.0";

    /**
     * Base address for uploads; UploadTask's constructor replaces it with FNToolConfig.uploadUrl
     * when that is non-empty, and because the field is static the replacement stays for every
     * later task.
     */
    private static String URL_UP = SsjjFNUtility.dd("aHR0cDovL3ZvaWNlLWNkbnJlcy5tZTQzOTkuY29t");
    /**
     * Base address for downloads; downloadVoice replaces it with FNToolConfig.downloadUrl when
     * that is non-empty, and the static field keeps that value for later calls.
     */
    private static String URL_DOWN = SsjjFNUtility.dd("aHR0cDovL3ZvaWNlLWNkbnJlcy5tZTQzOTkuY29t");

    /**
     * Sent as the "iden" query field and used as the first term of both auth_code hashes.
     */
    private static String IDEN = "1"; // 平台标识

    /**
     * Separate fixed pools let at most three uploads and three downloads run at once without one
     * kind waiting behind the other; initPlugin swaps in fresh pools.
     */
    private ExecutorService	mExecutorUp	= Executors.newFixedThreadPool(3);
    private ExecutorService	mExecutorDown = Executors.newFixedThreadPool(3);

    /**
     * A tag maps to the task started under it; entries are put when a task starts and removed by
     * cancelUpload/cancelDownload or in the task's onPostExecute.
     */
    private final Map<String,UploadTask> mUploadTaskMap = new HashMap<String,UploadTask>();
    private final Map<String,DownloadTask> mDownloadTaskMap = new HashMap<String,DownloadTask>();

    /**
     * Uses the default locale and time zone; getTime uses it both to parse its reference instant
     * and to format times for the log.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public boolean isSurportFunc(String funcName) {
        // Passes the same six names that invoke dispatches on to the base class's isIn check.
        return isIn(funcName, FUNC_uploadVoice, FUNC_downloadVoice, FUNC_uploadVoiceCancel, FUNC_downloadVoiceCancel, FUNC_pcmToMp3, FUNC_pcmToMp3Adv);
    }

    @Override
    public void init(final Activity activity, SsjjFNInitListener initListener) {
        LogUtil.i("tool: init -> "+FNToolConfig.fn_pluginTag);

        // Assigned right away as well as inside the posted runnable, so the field is set before
        // the UI thread gets to it.
        mActivity = activity;
        // initPlugin runs on the UI thread; any exception it throws is printed and swallowed, and
        // the elapsed time is logged either way.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;

                long start = System.currentTimeMillis();
                try {
                    initPlugin(activity);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.i("initPlugin -> " + (System.currentTimeMillis()-start) + "ms");
            }
        });
    }

    /**
     * executeOnExecutor exists only from API 11, hence the version test; on newer systems the task
     * runs on the given pool, and if that call throws, the task is started with plain execute
     * instead.
     */
    public <Params, Progress, Result> void execAsyncTask(ExecutorService exec, AsyncTask<Params, Progress, Result> task, Params... param) {
        if (Build.VERSION.SDK_INT > 10) {
            try {
                task.executeOnExecutor(exec, param);
            } catch (Throwable t) {
                task.execute(param);
            }
        }else {
            task.execute(param);
        }
    }

    /**
     * Clearing the maps drops references to tasks from an earlier init, so a later cancel by tag
     * cannot reach them; tasks already submitted keep running on the executors being replaced.
     */
    private void initPlugin(Activity activity) {
        mUploadTaskMap.clear();
        mDownloadTaskMap.clear();

        mExecutorUp	= Executors.newFixedThreadPool(3);
        mExecutorDown= Executors.newFixedThreadPool(3);
    }

    @Override
    public boolean invoke(final Activity activity, final String funcName, final SsjjFNParams params, final SsjjFNListener listener) {
        LogUtil.i(""+params);

        // Stays false for any name not matched below, which tells the caller the function was not
        // handled.
        boolean func = false;
        if (FUNC_uploadVoice.equalsIgnoreCase(funcName)) {
            // The wrapper with code 301 sends failures to TLog before passing every result on to
            // the caller's listener.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadVoice(activity, params, new TLogListenerWrapper(301, listener));
                }
            });
            func = true;

        }else if (FUNC_downloadVoice.equalsIgnoreCase(funcName)) {
            // Download failures are logged under code 302.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadVoice(activity, params, new TLogListenerWrapper(302, listener));
                }
            });
            func = true;

        }else if (FUNC_uploadVoiceCancel.equalsIgnoreCase(funcName)) {
            // Cancelling runs synchronously on the calling thread and always reports code 0 with
            // the request params echoed, whether or not a task with that tag existed.
            String tag = params.get("tag");
            cancelUpload(tag);
            if (listener != null) {
                listener.onCallback(0, "", params);
            }
            func = true;

        }else if (FUNC_downloadVoiceCancel.equalsIgnoreCase(funcName)) {
            // Same as the upload cancel: code 0 is reported even when the tag is empty or unknown.
            String tag = params.get("tag");
            cancelDownload(tag);
            if (listener != null) {
                listener.onCallback(0, "", params);
            }
            func = true;

        }else if (FUNC_pcmToMp3.equalsIgnoreCase(funcName)) {
            // Conversion failures are logged under code 303, and those of the advanced conversion
            // below under 304.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pcmToMp3(activity, params, new TLogListenerWrapper(303, listener));
                }
            });
            func = true;

        }else if (FUNC_pcmToMp3Adv.equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pcmToMp3Adv(activity, params, new TLogListenerWrapper(304, listener));
                }
            });
            func = true;
        }
        return func;
    }

    /**
     * Validates the request, fixes a tag, converts the file path, waits for the permission check
     * and then starts an UploadTask; the final result reaches the listener from the task's
     * onPostExecute.
     */
    private void uploadVoice(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        final ParamUp param = new ParamUp();
        param.roleId = params.get("roleId");
        param.serverId = params.get("serverId");
        param.voicePath = params.get("voicePath");

        // fnpid takes precedence over platformId; if both are blank, UploadTask falls back to
        // FNConfig.fn_platformId.
        param.platformId= params.get("fnpid");     // 渠道号，优先级最高
        param.saveType = params.get("saveType");

        if (param.platformId==null || param.platformId.trim().length()==0 ) {
            param.platformId= params.get("platformId"); // 参数中直接指定的渠道号
        }

        // Checks run in the order voicePath, serverId, roleId, then file existence; the first
        // failure reports code 1 and returns before any tag or task is created.
        if (isEmpty(param.voicePath)) {
            listener.onCallback(1, "文件路径 voicePath 参数为空", new SsjjFNParams());
            return;
        }
        if (isEmpty(param.serverId)) {
            listener.onCallback(1, "serverId 参数为空", new SsjjFNParams());
            return;
        }
        if (isEmpty(param.roleId)) {
            listener.onCallback(1, "roleId 参数为空", new SsjjFNParams());
            return;
        }

        // Existence is tested on the path as passed in, before the unified-root conversion below.
        if (!new File(param.voicePath).exists()) {
            listener.onCallback(1, "voicePath文件："+param.voicePath+" 不存在", new SsjjFNParams());
            return;
        }

        String tag = params.get("tag");
        final String finalTag;
        if (isEmpty(tag)) {
            // A random value from 0 to 999 is padded to four digits, so time 123456789 and random
            // 42 give "tag_123456789_0042"; the caller sees the tag in the result's "tag" field.
            finalTag = String.format("tag_%d_%04d", System.currentTimeMillis(), new Random().nextInt(1000));
        }else {
            finalTag = tag;
        }

        // Captured so onPostExecute can log the total time from here, including the permission
        // wait.
        final long start = System.currentTimeMillis();
        param.tag = finalTag;
        LogUtil.i("up start: "+finalTag);

        // 前缀转换
        param.voicePath = FilePathUtil.convertUnifiedRootPath(activity, param.voicePath);
        // The permission check receives the converted path, and because param is shared with the
        // UploadTask, the upload reads the converted path as well.
        checkVoiceFuncAvailable(activity, params, param.voicePath, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Code 0 means storage access was granted or not needed; any other code is
                // reported as code 1 with a fixed permission message instead of the checker's own
                // text.
                if (code == 0) {
                    // 执行上传
                    UploadTask upTask = new UploadTask(activity,  param, listener) {
                        @Override
                        protected void onPostExecute(String result) {
                            LogUtil.i("up end: "+param.tag+" ("+ (System.currentTimeMillis()-start)+"ms)");
                            if (!isEmpty(param.tag)) {
                                mUploadTaskMap.remove(param.tag);
                            }

                            super.onPostExecute(result);
                        }
                    };

                    // 标识重复时，先取消相同标识的任务
                    cancelUpload(finalTag);

                    // Cancelling first means the map never holds two tasks under one tag, and the
                    // replaced task gives no result callback.
                    if (!isEmpty(finalTag)) {
                        mUploadTaskMap.put(finalTag, upTask);
                    }
                    execAsyncTask(mExecutorUp, upTask);
                }else {
                    if (listener != null) {
                        listener.onCallback(1, "user no agree permission", new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * A blank tag does nothing; hasCancel is set before cancel(true) so the task's onPostExecute
     * stays silent, and the entry is removed even if the task was already cancelled.
     */
    private void cancelUpload(String tag) {
        if (!isEmpty(tag)) {
            UploadTask task = mUploadTaskMap.get(tag);
            if (task != null) {
                if (!task.isCancelled()) {
                    task.hasCancel = true;
                    task.cancel(true);
                }
                mUploadTaskMap.remove(tag);
            }
        }
    }

    /**
     * Resolves platform and server ids (from the vcode where possible), builds the signed download
     * URL, then either returns only the URL or checks permission and starts a DownloadTask.
     */
    private void downloadVoice(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        final ParamDown param = new ParamDown();
        param.serverId = params.get("serverId");
        param.vcode = params.get("vcode");
        param.savePath = params.get("savePath");

        // Same precedence as for upload, but the vcode parsing below can still override the
        // result.
        param.platformId= params.get("fnpid");     // 渠道号，优先级最高

        if (param.platformId==null || param.platformId.trim().length()==0 ) {
            param.platformId= params.get("platformId"); // 参数中直接指定的渠道号
        }

        // 从 vcode 中解析渠道号与区服号
        if (param.vcode!=null && param.vcode.trim().length() > 0) {
            // Upper-casing affects only the parsing; the original vcode is what gets sent. For
            // example "G10P2S5U77T1234890" gives platformId "2" from between P and the next S, and
            // serverId "5" from between the first S and the next U.
            String vcode = param.vcode.toUpperCase();
            int indexP = vcode.indexOf("P");
            // A P at index 0 is ignored, as is a missing P or S; in those cases the platformId
            // resolved above is kept.
            if (indexP > 0) {
                int indexS = vcode.indexOf("S", indexP);
                if (indexS > 0 && indexS > indexP) {
                    String pid = vcode.substring(indexP+1, indexS);
                    if (pid!=null && pid.trim().length() > 0) {
                        param.platformId = pid;
                    }
                }
            }
            // The S is searched from the start of the string, independent of where P was found,
            // and an empty segment leaves serverId unchanged.
            int indexS = vcode.indexOf("S");
            if (indexS > 0) {
                int indexU = vcode.indexOf("U", indexS);
                if (indexU > 0 && indexU > indexS) {
                    String sid = vcode.substring(indexS+1, indexU);
                    if (sid!=null && sid.trim().length() > 0) {
                        param.serverId = sid;
                    }
                }
            }
        }

        // A blank tag gets a generated one in the same format as in uploadVoice.
        String tag = params.get("tag");
        if (isEmpty(tag)) {
            tag = String.format("tag_%d_%04d", System.currentTimeMillis(), new Random().nextInt(1000));
        }

        final long start = System.currentTimeMillis();
        param.tag = tag;

        LogUtil.i("down start: "+tag);

        // 保存路径
        final String savePath = param.savePath;

        // 是否使用配置的下载路径
        if (!TextUtils.isEmpty(FNToolConfig.downloadUrl)) {
            // The static URL_DOWN keeps this override for all later downloads.
            URL_DOWN = FNToolConfig.downloadUrl;
        }

        final String urlFinal;
        // A non-blank gameTag becomes a path segment, giving base + "/" + gameTag + "/download?" +
        // query.
        if (FNToolConfig.gameTag != null && FNToolConfig.gameTag.trim().length() > 0) {
            urlFinal = URL_DOWN + "/"+FNToolConfig.gameTag+"/download?" + getDownloadUrl(activity, param);
        }else {
            urlFinal = URL_DOWN + "/download?" + getDownloadUrl(activity, param);
        }

        // Returns only the built URL, reported with code 1 and no permission check or file access;
        // because the code is non-zero, the TLog wrapper logs it as a failure.
        if ("true".equalsIgnoreCase(params.get("justGetDownloadUrl"))) {
            SsjjFNParams retParams = new SsjjFNParams();
            retParams.add("savePath", savePath);
            retParams.add("vcode", param.vcode);
            retParams.add("tag", param.tag);
            retParams.add("url", urlFinal);
            if (listener != null) {
                listener.onCallback(1, "已配置justGetDownloadUrl为true，只返回下载链接而下载", retParams);
            }
            return;
        }

        // The unified path is used for the permission check and, after transformPathToLegal, for
        // the reported savePath, while the DownloadTask is given the savePath exactly as received.
        final String unifiedPath = FilePathUtil.convertUnifiedRootPath(activity, savePath);
        checkVoiceFuncAvailable(activity, params, unifiedPath, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if (code == 0) {
                    // 执行下载
                    DownloadTask downTask = new DownloadTask(activity, urlFinal, savePath) {
                        @Override
                        protected void onPostExecute(Boolean result) {
                            LogUtil.i("down end: "+param.tag+" ("+ (System.currentTimeMillis()-start)+"ms)");

                            if (!isEmpty(param.tag)) {
                                mDownloadTaskMap.remove(param.tag);
                            }

                            SsjjFNParams params = new SsjjFNParams();
                            // 适配路径参数转换
                            String savePath = FNFilePathUtils.transformPathToLegal(this.activity , unifiedPath);
                            // The reported savePath is the legal form of the unified path, and the
                            // failure branch below deletes the file at that same path.
                            params.add("savePath", savePath);
                            params.add("vcode", param.vcode);
                            params.add("tag", param.tag);
                            params.add("url", urlFinal);

                            // errMsg starts as an empty string, so the "fail" text appears only
                            // when a caught exception carried a null message.
                            if (result) {
                                listener.onCallback(0, "success", params);
                            }else {
                                String msg = errMsg!=null ? errMsg : "fail";
                                // 下载失败，删除文件
                                File tFile = new File(savePath);
                                if (tFile.exists()) {
                                    tFile.delete();
                                }

                                listener.onCallback(1, msg, params);
                            }
                        }
                    };

                    // As for uploads, a running task with the same tag is cancelled and replaced.
                    cancelDownload(param.tag);

                    if (!isEmpty(param.tag)) {
                        mDownloadTaskMap.put(param.tag, downTask);
                    }

                    execAsyncTask(mExecutorDown, downTask);
                }else {
                    if (listener != null) {
                        listener.onCallback(1, "user no agree permission", new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * The download loop checks hasCancel between steps and inside its read loop, so setting the
     * flag stops the transfer even if the interrupt from cancel(true) has no effect.
     */
    private void cancelDownload(String tag) {
        if (!isEmpty(tag)) {
            DownloadTask task = mDownloadTaskMap.get(tag);
            if (task != null) {
                if (!task.isCancelled()) {
                    task.hasCancel = true;
                    task.cancel(true);
                }
                mDownloadTaskMap.remove(tag);
            }
        }
    }

    private boolean isEmpty(String str) {
        // Treats null and whitespace-only text alike as empty.
        return str==null || str.trim().length()==0;
    }

    // 拼接下载接口的请求参数
    private String getDownloadUrl(Context context, ParamDown param) {
        // The "time" field is the calibrated time in whole seconds; the auth code hashes iden,
        // gameId, platformId, serverId, time, vcode and oauthKey joined without separators, so
        // "1", "10", "2", "5", "1000", "V" hash as "110251000V" plus the key.
        SsjjFNParameters urlParams = new SsjjFNParameters();
        long time = getTime();
        String strTime = "" + time / 1000;

        String iden = IDEN;
        String gameId = FNConfig.fn_gameId;
        String platformId = FNConfig.fn_platformId;
        String serverId = param.serverId;
        String vcode = param.vcode;

        // platformId from the request (fnpid, platformId or the vcode) wins over FNConfig, and a
        // non-blank FNToolConfig.gameId wins over FNConfig.fn_gameId.
        if (param.platformId!=null && param.platformId.trim().length() > 0) {
            platformId = param.platformId.trim();
        }

        if (!isEmpty(FNToolConfig.gameId) && FNToolConfig.gameId.trim().length() > 0) {
            gameId = FNToolConfig.gameId.trim();
        }

        urlParams.add("iden", iden);
        urlParams.add("game_id", gameId);
        urlParams.add("platform_id", platformId);
        urlParams.add("server_id", serverId);
        urlParams.add("time", strTime);
        urlParams.add("vcode", vcode);
        urlParams.add("auth_code", SsjjFNUtility.md5(iden + gameId + platformId + serverId + strTime + vcode + FNToolConfig.oauthKey));

        // fngid and fnpid repeat the resolved ids, while fnpidraw always carries the log manager's
        // platform id whatever override was applied.
        urlParams.add("fngid", gameId);
        urlParams.add("fnpid", platformId);
        urlParams.add("fnpidraw", SsjjFNLogManager.fnPlatId);
        urlParams.add("did", SsjjFNLogManager.getInstance().getmDid());
        urlParams.add("channel", SsjjFNLogManager.getInstance().getChannel());
        urlParams.add("channelSy", SsjjFNLogManager.getInstance().getSyChannel());
        urlParams.add("pkg", context.getPackageName());

        urlParams.add("os", "android");
        // ts is the raw local clock in milliseconds, unlike the calibrated "time" field.
        urlParams.add("ts", ""+System.currentTimeMillis());
        urlParams.add("device", Build.MODEL!=null?Build.MODEL:"");
        return SsjjFNUtility.encodeUrl(urlParams);
    }

    /**
     * Logs every non-zero result to TLog as "code, msg" under its fixed tcode, swallowing any
     * Throwable from logging, then forwards the result unchanged; a null inner listener is
     * allowed.
     */
    private static class TLogListenerWrapper implements SsjjFNListener {
        int tcode = 0;
        SsjjFNListener listener = null;

        TLogListenerWrapper(int tcode, SsjjFNListener listener) {
            this.tcode = tcode;
            this.listener = listener;
        }

        @Override
        public void onCallback(int code, String msg, SsjjFNParams data) {
            if (code != 0) {
                try {
                    TLog.log(tcode, code + ", " + msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (listener != null) {
                listener.onCallback(code, msg, data);
            }
        }
    }

    // 上传参数
    private static class ParamUp {
        /**
         * uploadVoice assigns each field from the request, so these defaults are overwritten;
         * UploadTask still treats a blank platformId or saveType as unset.
         */
        String platformId = "";  // 渠道号
        String roleId = "";
        String serverId = "";
        String voicePath = "";

        /**
         * Sent as the "type" field; UploadTask also substitutes "0" when the value is blank.
         */
        String saveType = "0"; // 默认 0

        String tag = "";
    }

    // 下载参数
    private static class ParamDown {
        /**
         * platformId and serverId may be replaced by the P and S segments parsed from vcode.
         */
        String platformId = "";  // 渠道号
        String serverId = "";
        String vcode = "";
        String savePath = "";

        String tag = "";
    }

    // 上传任务
    private class UploadTask extends AsyncTask<String, String, String> {

        /**
         * Filled entirely in the constructor, so the query and its time are fixed when the task is
         * created rather than when it runs.
         */
        SsjjFNParameters postParams;
        Context context;
        String url;
        /**
         * Set only by cancelUpload and checked only in onPostExecute; the upload itself does not
         * read it.
         */
        boolean hasCancel = false;
        ParamUp param = null;
        SsjjFNListener listener = null;
        /**
         * Holds the message of the most recent failed attempt in uploadFile.
         */
        String errMsg = null;
        /**
         * Reported only when the upload returns no body; a parsed server response reports the
         * server's vcode instead.
         */
        String vcode;   // 接口未返回 vcode 的时候使用

        /**
         * All request preparation happens here: URL, calibrated time, resolved ids, vcode and auth
         * code; an exception while filling postParams is printed, and the task proceeds with
         * whatever fields were added.
         */
        public UploadTask(Context context, ParamUp param, SsjjFNListener listener) {
            super();

            this.context = context;
            this.param = param;
            this.listener = listener;

            // 是否使用配置的上传路径
            if (!TextUtils.isEmpty(FNToolConfig.uploadUrl)) {
                // Overwrites the static URL_UP, so the configured address persists for every later
                // task.
                URL_UP = FNToolConfig.uploadUrl;
            }

            if (FNToolConfig.gameTag != null && FNToolConfig.gameTag.trim().length() > 0) {
                url = URL_UP + "/"+FNToolConfig.gameTag+"/upload";
            }else {
                url = URL_UP + "/upload";
            }

            // getTime returns milliseconds, and this division truncates to whole seconds;
            // calibrated 1234567 ms becomes 1234 s, and with a local clock ending in 890 ms the ts
            // below becomes "1234890".
            long time = getTime();
            time = time / 1000;

            // vcode 中的时间戳：校准后的秒数加上本机时间的毫秒部分
            String ts = "" + (time*1000 + System.currentTimeMillis()%1000);
            String strTime = "" + time;

            postParams = new SsjjFNParameters();

            try {
                // This local copy shadows the static field of the same name for the rest of the
                // block.
                String IDEN = FNToolAdapter.IDEN; // 平台标识
                String roleId = param.roleId;

                String gameId = FNConfig.fn_gameId;
                String platformId = FNConfig.fn_platformId;

                // Same precedence as getDownloadUrl: a platformId from the request overrides
                // FNConfig, and a non-blank FNToolConfig.gameId overrides FNConfig.fn_gameId.
                if (param.platformId!=null && param.platformId.trim().length() > 0) {
                    platformId = param.platformId.trim();
                }

                if (!isEmpty(FNToolConfig.gameId) && FNToolConfig.gameId.trim().length() > 0) {
                    gameId = FNToolConfig.gameId.trim();
                }

                // 未传递时使用默认值
                String strType = param.saveType;
                // A null or blank saveType is sent as type "0".
                if (strType == null || strType.trim().length() == 0) {
                    strType = "0";
                }

                postParams.add("iden", IDEN);               // 平台标识
                postParams.add("game_id", gameId);          // 游戏标示
                postParams.add("platform_id", platformId);  // 平台标示
                postParams.add("server_id", param.serverId);// 区服id
                postParams.add("user_id", roleId); 			// 角色id
                postParams.add("time", strTime);            // 时间戳，以秒为单位
                postParams.add("type", strType);

                // Produces e.g. "G10P2S5U77T1234890"; downloadVoice parses the P-to-S and S-to-U
                // segments of this layout to recover the platform and server ids.
                vcode = "G" + gameId + "P" + platformId + "S" + param.serverId + "U" + roleId + "T" + ts;
                postParams.add("vcode", vcode);

                // Unlike the download signature, this hash includes roleId instead of vcode;
                // fields are joined without separators before hashing.
                String strMd5 = IDEN + gameId + platformId + param.serverId + roleId + strTime + FNToolConfig.oauthKey;
                strMd5 = SsjjFNUtility.md5(strMd5);

                postParams.add("auth_code", strMd5);

                postParams.add("fngid", gameId);
                postParams.add("fnpid", platformId);
                // fnpidraw is the log manager's platform id, sent regardless of any platformId
                // override.
                postParams.add("fnpidraw", SsjjFNLogManager.fnPlatId);
                postParams.add("did", SsjjFNLogManager.getInstance().getmDid());
                postParams.add("channel", SsjjFNLogManager.getInstance().getChannel());
                postParams.add("channelSy", SsjjFNLogManager.getInstance().getSyChannel());
                postParams.add("pkg", context.getPackageName());

                postParams.add("os", "android");
                postParams.add("ts", ""+System.currentTimeMillis());
                postParams.add("device", Build.MODEL!=null?Build.MODEL:"");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Makes at most three attempts with a one-second pause between them, returning the first
         * response body or null once all have failed; only SsjjFNException is caught, and an
         * interrupt during the pause is swallowed so the next attempt still runs.
         */
        private String uploadFile() {
            LogUtil.i("file = "+param.voicePath);

            // 最多三次重试
            int retryTime = 3;
            while (retryTime > 0) {
                try {
                    // The signed fields travel in the query string while the file is posted under
                    // the field name "data".
                    return VoiceUtil.upload(url + "?" + SsjjFNUtility.encodeUrl(postParams), "data", param.voicePath);
                } catch (SsjjFNException e) {
                    errMsg = e.getMessage();

                    LogUtil.e("upload err: "+errMsg);
                    retryTime--;

                    // 延迟1秒后重试
                    if (retryTime > 0) {
                        LogUtil.e("" + 1000 + "ms 后重试...");
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {}
                    }
                }
            }
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            String ret = uploadFile();
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            // A task cancelled through cancelUpload ends without calling the listener.
            if (hasCancel) {
                return;
            }

            SsjjFNParams params = new SsjjFNParams();
            params.add("tag", param.tag);

            if (listener != null) {
                // A null or blank body reports code 1 with errMsg (if any) followed by a fixed
                // no-result text, plus the locally built vcode.
                if (result == null || result.trim().length() == 0) {
                    String msg = errMsg!=null ? errMsg + "\n" : "";
                    msg = msg + "无结果返回值";
                    params.add("vcode", vcode);
                    listener.onCallback(1, ""+msg, params);
                    return;
                }

                try {
                    JSONObject json = new JSONObject(result);
                    // Missing keys keep these defaults, so a response without err_no is treated as
                    // a failure with code -999.
                    int errNo = -999;
                    String tipMsg = "no msg";
                    String vcode  = "";

                    if (json.has("err_no")) {
                        errNo = json.getInt("err_no");
                    }
                    if (json.has("msg")) {
                        tipMsg = json.getString("msg");
                    }
                    if (json.has("vcode")) {
                        vcode = json.getString("vcode");
                    }

                    // Only err_no 0 succeeds and returns the server's vcode, empty if absent;
                    // otherwise the message is built as in {"err_no":3,"msg":"x"} → "(3) x" with
                    // no vcode.
                    if (errNo == 0) {
                        params.add("vcode", vcode);
                        listener.onCallback(0, tipMsg, params);
                    }else {
                        String msg = "("+errNo+") "+tipMsg;
                        listener.onCallback(1, msg, params);
                    }
                }catch (Exception e) {
                    LogUtil.e("ret: "+result);
                    e.printStackTrace();

                    String msg = "";
                    msg = msg + (errMsg!=null ? errMsg+"\n" : "");
                    msg = msg + e.getMessage() + "\n";
                    msg = msg + result;

                    listener.onCallback(1, msg, params);
                }
            }
        }
    }

    // 下载任务
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Three attempts in all, with a 2.5-second pause after each failed attempt except the
         * last.
         */
        static final int RETRY_TIME = 3;		// 重试次数
        static final int RETRY_DELAY = 2500;	// 延时毫秒

        String downUrl = "";
        String savePath = "";
        boolean hasCancel = false;
        /**
         * Starts empty rather than null, which decides the "fail" fallback in downloadVoice's
         * onPostExecute.
         */
        String errMsg = "";
        Activity activity = null;

        long rawSize = 0;

        public DownloadTask(Activity activity, String downUrl, String savePath) {
            super();
            // Concatenating with "" turns a null argument into the text "null" rather than a null
            // field.
            this.downUrl = ""+downUrl;
            this.savePath= ""+savePath;
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            int retryTime = 0;
            boolean downSuc = false;

            do {
                try {
                    LogUtil.i("url: "+ downUrl);
                    LogUtil.i("save to: "+ savePath);

                    URL url = new URL(downUrl);

                    // Any existing file is deleted and recreated empty at the start of each
                    // attempt, so a retry never appends to bytes from an earlier one.
                    File saveFile = new File(savePath);
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    // 生成目录
                    File dir = saveFile.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }

                    if (!saveFile.exists()) {
                        saveFile.createNewFile();
                    }

                    // start_pos is the file's current length and is the offset where writing
                    // begins.
                    long start_pos = saveFile.length();
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, at five seconds; the Referer header is the
                    // request URL itself.
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestProperty("Referer", url.toString());
                    conn.connect();

                    String contentTYpe = conn.getContentType();

                    // 服务器返回 json 表示下载失败，直接返回
                    if ("application/json;charset=utf-8".equalsIgnoreCase(contentTYpe)) {
                        errMsg = "";

                        InputStream istream = conn.getInputStream();
                        // Reads a single chunk of at most 4096 bytes; errMsg becomes "(err_no)
                        // msg" only when a msg key is present, and a parse failure falls into the
                        // generic catch and counts as a retryable attempt.
                        byte[] bBuffer = new byte[4096];
                        istream.read(bBuffer);

                        String str = new String(bBuffer, "utf-8");
                        JSONObject jsonObject = new JSONObject(str);

                        int err_no = -999;
                        if (jsonObject.has("err_no")) {
                            err_no = jsonObject.getInt("err_no");
                        }
                        if (jsonObject.has("msg")) {
                            errMsg = "("+err_no+") "+ jsonObject.getString("msg");
                        }
                        return false;
                    }

                    // HttpURLConnection reports -1 when the length is unknown, which the size
                    // checks below handle separately.
                    int fileSize = conn.getContentLength();// 根据响应获取文件大小
                    if (hasCancel) {
                        return false;
                    }

                    LogUtil.i("exist len: "+start_pos);
                    LogUtil.i("total len: "+fileSize);

                    if (fileSize > 0 && start_pos == fileSize) {
                        publishProgress(100, fileSize, fileSize);
                        return true;
                    }

                    if (hasCancel) {
                        return false;
                    }

                    // A file longer than the reported size is recreated empty and writing restarts
                    // at offset 0.
                    if (fileSize > 0 && start_pos > fileSize) {
                        LogUtil.i("len err, start > total");

                        new File(saveFile.toString()).delete();
                        new File(saveFile.toString()).createNewFile();
                        start_pos = 0;
                    }

                    InputStream is = conn.getInputStream();
                    int end_pos = (int) start_pos;
                    int size = 0;
                    byte[] bs = new byte[4096];
                    long cur_time = System.currentTimeMillis();

                    if (hasCancel) {
                        return false;
                    }

                    RandomAccessFile outStream = new RandomAccessFile(saveFile, "rw");
                    outStream.seek(start_pos);
                    // Reads 4096-byte chunks until read returns 0 or less or hasCancel is set;
                    // progress is published at most once per second.
                    do {
                        size = is.read(bs);
                        end_pos = end_pos + size;
                        // Percentage of the reported size, e.g. 2048 of 8192 bytes gives 25.
                        int num = (int) ((float) end_pos / (float) fileSize * 100); // 文件进度百分比

                        if (!hasCancel) {
                            if (size <= 0) {
                                publishProgress(100, end_pos, fileSize);
                                break;
                            }
                            if (System.currentTimeMillis() - cur_time >= 1000) {
                                cur_time = System.currentTimeMillis();
                                publishProgress(num, end_pos, fileSize);
                            }
                            outStream.write(bs, 0, size);
                        }
                    } while (!hasCancel);

                    // With a known size, a mismatch such as expected 8192 but written 4096 fails
                    // with that message; with an unknown size (-1) any written length counts as
                    // success.
                    long saveFileLength = outStream.length();
                    if (saveFileLength != fileSize) {
                        // 校验不一致
                        if (fileSize > 0) {
                            errMsg = "下载校验大小失败: expect " + fileSize + " but down " + saveFileLength;
                        }else {
                            LogUtil.log("down voice as succ, but getContentLength = "+fileSize);
                            downSuc = true;
                        }

                    }else {
                        downSuc = true;
                    }

                    if (is != null) {
                        is.close();
                    }
                    outStream.close();
                    conn.disconnect();
                    // Leaves the retry loop after one complete transfer whether the size check
                    // passed or not.
                    break;

                } catch (MalformedURLException e) {
                    // Every failure records its message and counts an attempt; three IOExceptions
                    // in a row sleep twice, about 5 seconds in total, then return false with the
                    // third message.
                    errMsg = e.getMessage();
                    retryTime++;
                    if (retryTime < RETRY_TIME) {
                        try {
                            Thread.sleep(RETRY_DELAY);
                        } catch (InterruptedException e1) { }
                    }

                } catch (IOException e) {
                    errMsg = e.getMessage();
                    retryTime++;
                    if (retryTime < RETRY_TIME) {
                        try {
                            Thread.sleep(RETRY_DELAY);
                        } catch (InterruptedException e1) { }
                    }
                } catch (Exception e) {
                    errMsg = e.getMessage();
                    retryTime++;
                    if (retryTime < RETRY_TIME) {
                        try {
                            Thread.sleep(RETRY_DELAY);
                        } catch (InterruptedException e1) { }
                    }
                }
            } while (retryTime < RETRY_TIME && !hasCancel);

            // Cancelling partway through a transfer breaks the read loop, and the size check
            // decides this value.
            return downSuc;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
        }
    }

    // 将语音文件从pcm转换为mp3
    private void pcmToMp3(Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        final String voicePath= params.get("voicePath");
        final String outputPath = params.get("outputPath");
        String strChannel = params.get("channelCount");
        String strSample  = params.get("sampleRate");

        if (voicePath==null || !new File(voicePath).exists()) {
            listener.onCallback(1, "找不到文件 voicePath: "+voicePath, null);
        }else if (outputPath == null) {
            listener.onCallback(1, "outputPath 参数为空", null);
        }else {
            // Defaults of 2 channels and 8000 Hz stay in place when a value is absent or not a
            // plain integer, since Integer.valueOf throws NumberFormatException for null as well.
            int chlCnt = 2;
            int samRate = 8000;

            // The output's parent directories are created before conversion so that FNVoice can
            // write the file.
            File zipFile = new File(outputPath).getParentFile();
            if (zipFile != null && !zipFile.exists()) {
                zipFile.mkdirs();
            }

            try {
                chlCnt = Integer.valueOf(strChannel);
            }catch (NumberFormatException e) {
            }
            try {
                samRate = Integer.valueOf(strSample);
            }catch (NumberFormatException e) {
            }

            final long start = System.currentTimeMillis();
            final int chlCntf = chlCnt;
            final int samRatef = samRate;

            // Started with plain execute, which on API 11 and later uses AsyncTask's shared serial
            // executor rather than the upload or download pools.
            new AsyncTask<String, String, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    try {
                        // Any exception from the conversion yields false, which is reported as
                        // code 1 with the request params.
                        FNVoice.convert(voicePath, outputPath, chlCntf, samRatef);
                        return true;

                    }catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    LogUtil.i("convert: ok = "+result+"  "+(System.currentTimeMillis()-start)+"ms");

                    if (result) {
                        // Success echoes the original request params with code 0.
                        listener.onCallback(0, "", params);
                    }else {
                        listener.onCallback(1, "转换失败", params);
                    }
                }
            }.execute();
        }
    }

    // 将语音文件从pcm转换为mp3
    private void pcmToMp3Adv(Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
        final String voicePath= params.get("voicePath");
        final String outputPath= params.get("outputPath");
        String strChannel = params.get("channelCount");
        String strSample  = params.get("sampleRate");
        String strBrate   = params.get("brate");
        String strMode    = params.get("mode");
        String strQuality = params.get("quality");

        if (voicePath==null || !new File(voicePath).exists()) {
            listener.onCallback(1, "找不到文件 voicePath: "+voicePath, null);
        }else if (outputPath == null) {
            listener.onCallback(1, "outputPath 参数为空", null);
        }else {
            int chlCnt;
            int samRate;
            int brate;
            int mode;
            int quality;

            File zipFile = new File(outputPath).getParentFile();
            if (zipFile != null && !zipFile.exists()) {
                zipFile.mkdirs();
            }

            // Defaults apply per field: channels 2, sample rate 8000, brate 11, mode 3, quality 2.
            chlCnt = toInt(strChannel, 2);
            samRate = toInt(strSample, 8000);
            brate = toInt(strBrate, 11);
            mode = toInt(strMode, 3);
            quality = toInt(strQuality, 2);

            final long start = System.currentTimeMillis();
            final int chlCntf = chlCnt;
            final int samRatef = samRate;
            final int brateF = brate;
            final int modeF = mode;
            final int qualityF = quality;

            new AsyncTask<String, String, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    try {
                        FNVoice.convert2(voicePath, outputPath, chlCntf, samRatef, brateF, modeF, qualityF);
                        return true;
                    }catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean isFinish) {
                    long cost = System.currentTimeMillis() - start;
                    LogUtil.i("pcmToMp3Adv: finish = "+isFinish+"  "+cost+"ms");

                    if (isFinish) {
                        listener.onCallback(0, "", params);
                    }else {
                        listener.onCallback(1, "转换失败", params);
                    }
                }
            }.execute();
        }
    }

    /**
     * "44100" gives 44100, while null, "abc" or " 5" (leading space) throw NumberFormatException
     * and give defval.
     */
    private int toInt(String str, int defval) {
        try {
            return Integer.valueOf(str);
        }catch (NumberFormatException e) {
            return defval;
        }
    }

    // 获取服务器校准过的系统时间
    private long getTime() {
        long time = 0;

        long sTime = 0;
        try {
            // If parsing fails, sTime stays 0 and any positive server time is accepted.
            sTime = mFormat.parse("2016-04-22 12:00:00").getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An early local clock is only logged; it does not change which time is returned.
        if (System.currentTimeMillis() < sTime) {
            LogUtil.e("本机时间不正确，当前手机时间为：" + mFormat.format(new Date(System.currentTimeMillis())));
        }

        long sTTime = 0;

        // 自己SDK最新，方法
        try {
            // getServerTime is tried first; if it is missing, fails or returns null, the cast and
            // unboxing throw, and sTTime stays 0.
            sTTime = (Long)getMethod(SsjjFNLogManager.getInstance(), "com.lanvelor.fnsdk.core.SsjjFNLogManager", "getServerTime");
        }catch (Exception e) {}

        // 自己SDK旧版本
        if (sTTime == 0) {
            try {
                // Falls back to the eventTime field only when the method gave no value.
                sTTime = (Long)getField(SsjjFNLogManager.getInstance(), "com.lanvelor.fnsdk.core.SsjjFNLogManager", "eventTime");
            }catch (Exception e) {}
        }

        // The stored value is taken as seconds, so 1500000 becomes 1500000000 ms.
        sTTime = sTTime * 1000;

        LogUtil.i("本机时间："+mFormat.format(new Date(System.currentTimeMillis())));
        LogUtil.i("服务器时间："+mFormat.format(new Date(sTTime)));

        // A server time of 0, or one at or before the reference instant, makes the local clock the
        // result.
        if (sTTime > sTime) {
            time = sTTime;
            LogUtil.i("已使用服务器时间");
        }else {
            time = System.currentTimeMillis();

            LogUtil.i("没获取到服务器时间，或时间不对："+sTTime);
            LogUtil.i("已使用本机时间");
        }
        return time;
    }

    // 前缀相应外存路径是否可读可写
    private void checkVoiceFuncAvailable(Activity activity, SsjjFNParams params, final String voicePath, final SsjjFNListener listener) {
        String appName = getAppName(activity);
        SsjjFNParams params_permission = new SsjjFNParams();
        // The "lang" request field picks the language of the dialog texts, with "" meaning the
        // app's current configuration.
        String specifiedLanguage = params.get("lang", "");
        // targetSdkVersion 与系统版本均不低于 33 时，不申请存储权限
        if(Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33){
            listener.onCallback(0, "suc", new SsjjFNParams());
        }else {
            //替换PermissionExplainDialog配置相关字符串，保持和SDK支持多语言的宿主注入配置一致
            if(FNToolConfig.isShowPermissionExplainDialog){
                params_permission.put("needShowCustomExplainDialog", "true");  //加入配置项，是否开启PermissionExplainDialog
                params_permission.put("explainTitle", getString(activity, "permission_dialog_explain_title", specifiedLanguage));  //加入配置项，PermissionExplainDialog 的标题
                params_permission.put("explainNegativeBtnText", getString(activity, "permission_dialog_explain_cancel_btn", specifiedLanguage));  //加入配置项，PermissionExplainDialog 的左侧按钮文本
                params_permission.put("explainPositiveBtnText", getString(activity, "permission_dialog_explain_confirm_btn", specifiedLanguage));  //加入配置项，PermissionExplainDialog 的右侧按钮文本
            }
            //替换PermissionRequestDialog配置相关字符串，保持和SDK支持多语言的宿主注入配置一致
            params_permission.put("title", getString(activity, "permission_dialog_rational_title", specifiedLanguage));  //加入配置项，PermissionRequestDialog 的标题
            params_permission.put("btnCancelTxt", getString(activity, "permission_dialog_rational_cancel_btn", specifiedLanguage));  //加入配置项，PermissionRequestDialog 的左侧按钮文本
            params_permission.put("btnOkTxt", getString(activity, "permission_dialog_rational_confirm_btn", specifiedLanguage));  //加入配置项，PermissionRequestDialog 的右侧按钮文本

            // Tested on the already converted path, after the shared dialog titles and buttons
            // have been filled in.
            if(FNFilePathUtils.isPrivatePath(activity, voicePath)){
                if(listener != null){
                    listener.onCallback(0, "do not need permission", new SsjjFNParams());
                }
                return;
            }

            //替换PermissionExplainDialog配置相关字符串，保持和SDK支持多语言的宿主注入配置一致
            if(FNToolConfig.isShowPermissionExplainDialog){
                // The app label is substituted into the explanation text only when the explain
                // dialog is enabled.
                params_permission.put("explainMsg", formatString(activity, "permission_dialog_explain_sdcard_permission", specifiedLanguage, appName));  //加入配置项，PermissionExplainDialog 的正文
            }
            //替换PermissionRequestDialog配置相关字符串，保持和SDK支持多语言的宿主注入配置一致
            params_permission.put("msg", formatString(activity, "permission_dialog_rational_sdcard_permission", specifiedLanguage, appName));  //加入配置项，PermissionRequestDialog 的正文

            // Both permissions are passed as one value separated by "|".
            params_permission.put("permissions", "android.permission.WRITE_EXTERNAL_STORAGE|android.permission.READ_EXTERNAL_STORAGE");  //加入配置项，申请的权限

            params_permission.put("needShowCustomRequestDialog", "true");  //加入配置项，是否开启 PermissionRequestDialog

            // The host's code, message and data are passed through unchanged.
            SsjjFNSDK.getInstance().invoke(activity, "checkPermissions", params_permission, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams data) {
                    if(listener != null){
                        listener.onCallback(code, msg, data);
                    }
                }
            });
        }
    }

    // 按指定语言取字符串资源并格式化
    public static String formatString(Context context, String name, String language, String str) {
        String _str = getString(context,name,language);
        String formatValue = String.format(_str,str);
        return formatValue;
    }

    // 按指定语言取字符串资源，取不到时返回空串
    public static String getString(Context context,String name, String language) {
        // Returns "" for a null context, an unknown resource name, or any failure while building
        // the localized context.
        if(context == null){
            return "";
        }
        int resId = Ut.getResourceIdentifier(context, "string", name);
        if (resId <= 0) {
            return "";
        } else {
            if(Ut.isStringEmpty(language)){
                return context.getResources().getString(resId);
            } else {
                String displayLanguage = "";
                String displayCountry = "";
                try{
                    // "zh-CN" and "zh_CN" split into language and country, a tag without
                    // separators is taken as the language alone, and any other shape such as
                    // "a-b-c" leaves both parts empty.
                    if(language.contains("-")){
                        String[] data = language.split("-");
                        if(data.length==2){
                            displayLanguage = data[0];
                            displayCountry = data[1];
                        }
                    }else if(language.contains("_")){
                        String[] data = language.split("_");
                        if(data.length==2){
                            displayLanguage = data[0];
                            displayCountry = data[1];
                        }
                    }else {
                        displayLanguage = language;
                    }

                    // The configuration is copied so that the app's own resources keep their
                    // locale; only the derived context sees the requested one.
                    Configuration config = new Configuration(context.getResources().getConfiguration());
                    config.setLocale(new Locale(displayLanguage, displayCountry));
                    Context context_ = context.createConfigurationContext(config);
                    return context_.getResources().getString(resId);
                } catch (Exception e) {
                    return "";
                }
            }
        }
    }

    /**
     * Returns the application label, or "" if the package lookup fails.
     */
    private String getAppName(Context context) {
        String label = "";
        PackageManager pack = context.getPackageManager();
        try {
            PackageInfo info = pack.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            label = pack.getApplicationLabel(info.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * Reads a possibly private declared field by reflection and returns null, logging the message,
     * on any failure.
     */
    public static Object getField(Object model, String className, String name) {
        try {
            Class<?> type = Class.forName(className);
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(model);

        } catch (Exception e) {
            LogUtil.i("" + e.getMessage());
        }
        return null;
    }

    /**
     * Calls a public no-argument method by reflection and returns null, logging the message, on
     * any failure.
     */
    public static Object getMethod(Object model, String className, String name) {
        try {
            Class<?> type = Class.forName(className);
            Method method = type.getMethod(name);
            method.setAccessible(true);
            return method.invoke(model);

        } catch (Exception e) {
            LogUtil.i("" + e.getMessage());
        }
        return null;
    }

    @Override
    public void exit(final SsjjFNExitListener listener) {
        // Only logs; this adapter does nothing else on exit.
        LogUtil.i("tool: exit");
    }

    @Override
    public void logLoginFinish(String uid) {
        // Only the uid is stored; no other login data is kept.
        this.mUid = uid;
        LogUtil.i("tool: logLoginFinish("+uid+")");
    }

    // 插件方法
    @Override
    public void login(Activity activity) {
        // Only the activity is recorded; no login flow starts here.
        this.mActivity = activity;
    }

    /**
     * The remaining account, payment and platform UI hooks are empty in this adapter.
     */
    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void switchUser(Activity activity) {
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct productInfo, SsjjFNPayListener listener) {
    }

    @Override
    public void showUserCenter(Activity activity) {
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
    }

    @Override
    public void showGameCenter(Activity activity) {
    }

    @Override
    public void showBBS(Activity activity) {
    }

    @Override
    public void share(Activity activity) {
    }


    /**
     * The lifecycle callbacks hold no state and leave pending tasks, maps and pools untouched.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart() {
    }

    /**
     * The logging hooks ignore their arguments; logLoginFinish is the only one that records
     * anything.
     */
    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId,
                             String serverName) {
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {

    }

    @Override
    public void showFloatBar(Activity activity) {
    }

    @Override
    public void hideFloatBar(Activity activity) {
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener updateListener) {
    }

    @Override
    public void setOauthData(Activity activity, String data) {
    }
}
