/*
 * Handles voice recording, playback and speech-to-text for callers that pass an SsjjFNParams and
 * an SsjjFNListener. Recording, playback and recognition each first go through
 * checkSoundFuncAvailable, and they only continue when it reports code 0. Recording is delegated
 * to the AudioRecordMgr singleton, and playback to the AudioPlayer singleton. During recording, an
 * optional Timer polls the amplitude and posts each reading to the main thread. Recorder events
 * and amplitude ticks both read the shared recordVoiceListener field, and every terminal recorder
 * event cancels the timer. getString and formatString localize the permission dialog texts into
 * the language given by the caller.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.util.Ut;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;
import com.lanvelor.fnsdk.tool.fnsound.FNToolConfig;
import com.lanvelor.fnsdk.tool.voice.utils.FilePathUtil;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音相关模块，使用方法如下：
 * 录制语音使用方法：
 * 1. 调用startRecordVoice()开始录制音频，录制过程中的状态变化会回调setRecordVoiceListener()时注册的listener，
 *    这个listener在录制过程中可以接收状态变化如：录制完成，录制失败，录制取消等通知
 * 2. 调用stopRecordVoice()结束录制音频
 * 录制过程中的音量值可以用getRecordVoiceAmplitude()获取，或者通过getAmplitudePeriod参数开启定时器定时获取，apiKey在创建SoundMgr时传入
 * 如需语音转成文字，在录制完成后可以调用baiduSpeechToText()调用百度的服务进行识别
 * 播放使用方法：
 * 1. 调用startPlayVoice()开始播放音频，播放过程中的状态变化会回调setPlayVoiceListener()时注册的listener，
 *    这个listener在播放过程中可以接收状态变化如：播放完成，播放失败，播放停止
 * 2. 调用stopPlayVoice()结束播放音频
 */
public class SoundMgr {
    /**
     * Codes passed as the first argument of listener events. START, COMPLETION and FAIL are used
     * by both the recorder and the player listeners. RECORDING comes only from amplitude ticks,
     * STOP only from playback, and CANCEL and TIMEOUT only from the recorder.
     */
    private static final int CODE_ON_START = 10;
    private static final int CODE_ON_RECORDING = 11;
    private static final int CODE_ON_COMPLETION = 12;
    private static final int CODE_ON_FAIL = 13;
    private static final int CODE_ON_CANCEL = 14;
    private static final int CODE_ON_TIMEOUT = 15;
    private static final int CODE_ON_STOP = 16;

    /**
     * Non-null only while amplitude polling is scheduled. cancelTimer cancels it and sets it back
     * to null.
     */
    private Timer timerForGetAmplitude;
    /**
     * Bound to the main looper, so amplitude ticks that fire on the Timer's own thread reach
     * recordVoiceListener on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read at the moment each event is delivered, not captured, so assigning a new listener
     * redirects later recorder events and amplitude ticks.
     */
    public SsjjFNListener recordVoiceListener;

    /**
     * The keys go to the shared SpeechToText singleton, which forwards them to
     * BDSpeechRecognition. Every SoundMgr therefore re-initializes the same recognizer.
     */
    public SoundMgr(String apiKey, String secretKey) {
        SpeechToText.getInstance().init(apiKey, secretKey);
    }

    /**
     * Does nothing when no timer exists. Setting the field to null lets a later recording create a
     * new Timer, since a cancelled java.util.Timer cannot schedule tasks again.
     */
    private void cancelTimer() {
        if (timerForGetAmplitude != null) {
            timerForGetAmplitude.cancel();
            timerForGetAmplitude = null;
        }
    }

    /**
     * Needs only storage permission. Once granted, it recognizes the file at voicePath with format
     * "amr" and rate 8000 unless the caller gives others. The result reaches callback under the
     * key "text".
     */
    public void baiduSpeechToText(final Context context, final SsjjFNParams param, final SsjjFNListener callback) {
        final String unifiedPath = FilePathUtil.convertUnifiedRootPath(context, param.get("voicePath", ""));
        // The context must be an Activity, because the cast throws ClassCastException before any
        // callback is made.
        checkSoundFuncAvailable((Activity) context, param, PermissionType.TYPE_SD_CARD, unifiedPath, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams data) {
                if (i == 0) {
                    String format = param.get("format", "amr");
                    int rate = param.get("rate", 8000);
                    String voicePath = FNFilePathUtils.transformPathToLegal(context, unifiedPath);
                    SpeechToText.getInstance().speechToText(voicePath, format, rate, new SsjjFNListener() {
                        @Override
                        public void onCallback(int i, String s, SsjjFNParams data) {
                            // When recognition fails, SpeechToText passes empty params, so result
                            // is null here and becomes "". A failed recognition still delivers
                            // "text".
                            String result = data.get("result");
                            SsjjFNParams resultParam = new SsjjFNParams();

                            if (result == null) {
                                result = "";
                            }

                            result = result.trim();
                            // Removes one trailing comma, either full-width or ASCII. For example,
                            // "你好，" (length 3) becomes "你好". A result made of a single comma is
                            // left as it is, because the length must be greater than 1.
                            if (result.length() > 1 && (result.charAt(result.length() - 1) == '，' || result.charAt(result.length() - 1) == ',')) {
                                result = result.substring(0, result.length() - 1);
                            }
                            resultParam.put("text", result);
                            if (callback != null) {
                                // Passes on the recognizer's code and message unchanged: 0 with
                                // "转换成功", or 1 with its error text.
                                callback.onCallback(i, s, resultParam);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        // Any non-zero result from the permission check is reported as code 1 with
                        // a fixed message.
                        callback.onCallback(1, "user no agree permission", new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * 开始录制语音
     * 参数中需要传savePath，这个需要是一个完整的包含文件名在内的路径，如：storage/0/ssjj/zd00xxxx/zd00xxxx.amr
     */
    public void startRecordVoice(final Context context, final SsjjFNParams param, final SsjjFNListener callback) {
        // A missing or empty savePath is rejected with code 1 before any permission is requested.
        String savePath = param.get("savePath", "");
        if (savePath != null && !savePath.isEmpty()) {
            final String unifiedPath = FilePathUtil.convertUnifiedRootPath(context, savePath);
            // Asks for microphone permission, plus storage permission when the path is not private
            // and the device is below Android 13.
            checkSoundFuncAvailable((Activity) context, param, PermissionType.TYPE_RECORD_AND_SD_CARD, unifiedPath, new SsjjFNListener() {
                @Override
                public void onCallback(int i, String s, SsjjFNParams data) {
                    if (i == 0) {
                        // Defaults when the caller omits a value: a 30000 ms timeout, 8000 Hz
                        // sample rate, brate 64, formatType "1" and one channel.
                        int timeOutMs = param.get("timeOutMs", 30000);
                        int sampleRate = param.get("sampleRate", 8000);
                        int bRate = param.get("brate", 64);
                        String formatType = param.get("formatType", "1");
                        int audioChannel = param.get("channel", 1);
                        String voicePath = FNFilePathUtils.transformPathToLegal(context, unifiedPath);
                        // The implementation is chosen from formatType before record runs, so
                        // record uses the format that matches.
                        AudioRecordMgr.getInstance().createAudioImpl(formatType);
                        AudioRecordMgr.getInstance().record(voicePath, timeOutMs, sampleRate, bRate, audioChannel);

                        // Polling is off unless getAmplitudePeriod is positive, and the default of
                        // -1 disables it. amplitudeMaxLevel is passed to getAmplitudeParams on
                        // each tick.
                        int getAmplitudePeriod = param.get("getAmplitudePeriod", -1);
                        final int amplitudeMaxLevel = param.get("amplitudeMaxLevel", -1);
                        if (getAmplitudePeriod > 0) {
                            timerForGetAmplitude = new Timer();
                            // The first tick runs 30 ms after scheduling, then repeats every
                            // period. With a period of 200, ticks fire at about 30, 230 and 430
                            // ms.
                            timerForGetAmplitude.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Ticks are dropped when no listener is set or
                                            // recording has stopped. The timer itself keeps
                                            // running until a terminal recorder event calls
                                            // cancelTimer.
                                            if (recordVoiceListener == null) {
                                                return;
                                            }
                                            if (!AudioRecordMgr.getInstance().isRecording()) {
                                                return;
                                            }
                                            SsjjFNParams ret = AudioRecordMgr.getInstance().getAmplitudeParams(amplitudeMaxLevel);
                                            recordVoiceListener.onCallback(CODE_ON_RECORDING, "onRecording", ret);
                                        }
                                    });
                                }
                            }, 30, getAmplitudePeriod);
                        }
                        // Code 0 here only means recording was started. The finished file is
                        // reported later through recordVoiceListener with CODE_ON_COMPLETION or
                        // CODE_ON_TIMEOUT.
                        if (callback != null) {
                            callback.onCallback(0, "succ", null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCallback(1, "user no agree permission", new SsjjFNParams());
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onCallback(1, "savePath参数为空", null);
            }
        }
    }

    /**
     * 停止录制语音
     */
    public void stopRecordVoice(SsjjFNParams param, final SsjjFNListener callback) {
        // The callback only confirms the call was made, with code 0 and null data. It carries no
        // result of its own.
        AudioRecordMgr.getInstance().stop();
        if (callback != null) {
            callback.onCallback(0, "succ", null);
        }
    }

    /**
     * 完成录制语音
     */
    public void finishRecordVoice(SsjjFNParams param, final SsjjFNListener callback) {
        // Like stopRecordVoice, it reports code 0 right after delegating to AudioRecordMgr.
        AudioRecordMgr.getInstance().finish();
        if (callback != null) {
            callback.onCallback(0, "succ", null);
        }
    }

    /**
     * 取消录制语音
     */
    public void cancelRecordVoice(SsjjFNParams param, final SsjjFNListener callback) {
        // Reports code 0 right after delegating. Recorder events still go to recordVoiceListener.
        AudioRecordMgr.getInstance().cancel();
        if (callback != null) {
            callback.onCallback(0, "succ", null);
        }
    }

    /**
     * 录制过程中获取音频音量值
     */
    public String getRecordVoiceAmplitude(SsjjFNParams param, final SsjjFNListener callback) {
        // Uses -1 as the max level, the same value startRecordVoice uses when amplitudeMaxLevel is
        // omitted. The returned string comes from a separate getAmplitude call.
        if (callback != null) {
            callback.onCallback(0, "succ", AudioRecordMgr.getInstance().getAmplitudeParams(-1));
        }
        return AudioRecordMgr.getInstance().getAmplitude() + "";
    }

    /**
     * 获取当前是否处于录制状态
     */
    public String isRecordingVoice(SsjjFNParams param, final SsjjFNListener callback) {
        // Code 0 while recording and 1 otherwise. The return value is "true" or "false".
        boolean isRecording = AudioRecordMgr.getInstance().isRecording();
        if (callback != null) {
            callback.onCallback(isRecording ? 0 : 1, "", null);
        }
        return isRecording + "";
    }

    /**
     * 获取当前录制文件主保存路径
     */
    public String getRecordingSavePath(SsjjFNParams param, final SsjjFNListener callback) {
        if (callback != null) {
            callback.onCallback(0, "succ", null);
        }
        // Returns whatever path AudioRecordMgr currently holds. The callback carries no data.
        return AudioRecordMgr.getInstance().getSavePath();
    }

    /**
     * 由于这边存在录制事件和音量变化，需要抛出事件给外层调用，这边用到来回调这个listener，需要在startRecordVoice()前先设置这个listener
     */
    public void setRecordVoiceListener(SsjjFNParams param, final SsjjFNListener callback) {
        // Stores the listener in the shared field and registers a single adapter with
        // AudioRecordMgr. The adapter turns recorder events into SsjjFNParams callbacks.
        recordVoiceListener = callback;
        AudioRecordMgr.getInstance().setListener(new AudioRecorderListener() {

            @Override
            public void onTimeOut(String savePath, long duration, int maxTime) {
                // Timeout, success, fail and cancel all call cancelTimer, so amplitude polling
                // ends with the recording. onStart does not, because recording goes on.
                checkListener(recordVoiceListener);
                cancelTimer();
                System.out.println("fnsdktimeout");
                if (recordVoiceListener != null) {
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("savePath", savePath);
                    // Duration and maxTime are put as decimal strings. For example, a maxTime of
                    // 30000 becomes "30000".
                    ret.put("duration", duration + "");
                    ret.put("maxTime", maxTime + "");
                    recordVoiceListener.onCallback(CODE_ON_TIMEOUT, "onTimeOut", ret);
                }
            }

            @Override
            public void onSucc(String savePath, long duration) {
                checkListener(recordVoiceListener);
                cancelTimer();
                System.out.println("fnsdksucc");
                if (recordVoiceListener != null) {
                    System.out.println("fnsdknull");
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("savePath", savePath);
                    ret.put("duration", duration + "");
                    // A successful recording is reported with the same completion code the player
                    // uses.
                    recordVoiceListener.onCallback(CODE_ON_COMPLETION, "onCompletion", ret);
                }
            }

            @Override
            public void onStart(String savePath) {
                // Carries only the save path, because no duration is known yet at start.
                checkListener(recordVoiceListener);
                if (recordVoiceListener != null) {
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("savePath", savePath);
                    recordVoiceListener.onCallback(CODE_ON_START, "onStart", ret);
                }
            }

            @Override
            public void onFail(String savePath) {
                checkListener(recordVoiceListener);
                cancelTimer();
                if (recordVoiceListener != null) {
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("savePath", savePath);
                    // A failure carries only the save path and stops the amplitude timer.
                    recordVoiceListener.onCallback(CODE_ON_FAIL, "onFail", ret);
                }
            }

            @Override
            public void onCancel(String savePath) {
                checkListener(recordVoiceListener);
                cancelTimer();
                if (recordVoiceListener != null) {
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("savePath", savePath);
                    // A cancellation carries only the save path, reported with CODE_ON_CANCEL.
                    recordVoiceListener.onCallback(CODE_ON_CANCEL, "onCancel", ret);
                }
            }
        });
    }

    /**
     * 播放音频
     */
    public void startPlayVoice(final Context context, SsjjFNParams param, final SsjjFNListener callback) {
        // A missing or empty voicePath is rejected with code 1 before any permission check.
        String voicePath = param.get("voicePath", "");
        if (voicePath != null && !voicePath.isEmpty()) {
            final String unifiedPath = FilePathUtil.convertUnifiedRootPath(context, voicePath);
            // Playback reads an existing file, so only storage permission is checked.
            checkSoundFuncAvailable((Activity) context, param, PermissionType.TYPE_SD_CARD, unifiedPath, new SsjjFNListener() {
                @Override
                public void onCallback(int i, String s, SsjjFNParams data) {
                    if (i == 0) {
                        String legalVoicePath = FNFilePathUtils.transformPathToLegal(context, unifiedPath);
                        // The existence check runs on the transformed path, and the error message
                        // shows that path rather than the one the caller passed in.
                        boolean ret = new File(legalVoicePath).exists();
                        if (ret == false) {
                            if (callback != null) {
                                callback.onCallback(1, "文件不存在：" + legalVoicePath, null);
                            }
                            return;
                        }
                        // Code 0 after play only means playback was started. Start, completion,
                        // stop and fail events come through the listener set by
                        // setPlayVoiceListener.
                        AudioPlayer.getInstance().play(legalVoicePath);
                        if (callback != null) {
                            callback.onCallback(0, "succ", null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCallback(1, "user no agree permission", new SsjjFNParams());
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onCallback(1, "voicePath参数为空", null);
            }
        }
    }

    /**
     * 停止播放音频
     */
    public void stopPlayVoice(SsjjFNParams param, final SsjjFNListener callback) {
        // Reports code 0 right after delegating to AudioPlayer.
        AudioPlayer.getInstance().stop();
        if (callback != null) {
            callback.onCallback(0, "succ", null);
        }
    }

    /**
     * 获取当前正在播放的音频信息，获取到的path和传入的path可能会存在格式微调，需要客户端判断是否一样
     */
    public String getPlayingVoicePath(SsjjFNParams param, final SsjjFNListener callback) {
        // A null path is turned into "", so neither the return value nor "playingVoicePath" is
        // ever null.
        String voicePath = AudioPlayer.getInstance().getAudioFile();
        if (voicePath == null) {
            voicePath = "";
        }
        if (callback != null) {
            SsjjFNParams ext = new SsjjFNParams();
            ext.put("playingVoicePath", voicePath);
            callback.onCallback(0, "", ext);
        }
        return voicePath;
    }

    /***
     * 获取当前是否处于播放状态
     */
    public String isPlayingVoice(SsjjFNParams param, final SsjjFNListener callback) {
        // Code 0 while playing and 1 otherwise. The return value is "true" or "false".
        boolean isPlaying = AudioPlayer.getInstance().isPlaying();
        if (callback != null) {
            callback.onCallback(isPlaying ? 0 : 1, "", null);
        }
        return isPlaying + "";
    }

    /**
     * 设置播放监听，在调用startPlayVoice()之前需要设置这个listener，在播放过程中的情况会通过这个listener回调出来
     */
    public void setPlayVoiceListener(SsjjFNParams param, final SsjjFNListener callback) {
        // Unlike the recording listener, this callback is captured in the adapter rather than kept
        // in a field. Each event reads the current file from AudioPlayer at the moment it fires.
        AudioPlayer.getInstance().setListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStop() {
                checkListener(callback);
                if (callback != null) {
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("voicePath", AudioPlayer.getInstance().getAudioFile());
                    callback.onCallback(CODE_ON_STOP, "onStop", ret);
                }
            }

            @Override
            public void onCompletion() {
                checkListener(callback);
                if (callback != null) {
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("voicePath", AudioPlayer.getInstance().getAudioFile());
                    callback.onCallback(CODE_ON_COMPLETION, "onCompletion", ret);
                }
            }

            @Override
            public void onFail() {
                checkListener(callback);
                if (callback != null) {
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("voicePath", AudioPlayer.getInstance().getAudioFile());
                    callback.onCallback(CODE_ON_FAIL, "onFail", ret);
                }
            }

            @Override
            public void onStart() {
                checkListener(callback);
                if (callback != null) {
                    SsjjFNParams ret = new SsjjFNParams();
                    ret.put("voicePath", AudioPlayer.getInstance().getAudioFile());
                    callback.onCallback(CODE_ON_START, "onStart", ret);
                }
            }
        });
    }

    /**
     * Only writes the listener and the current thread to the log, and has no effect on event
     * delivery.
     */
    private static void checkListener(SsjjFNListener callback) {
        LogUtil.i("check listener is " + callback + ", onThread: " + Thread.currentThread());
    }

    /**
     * Selects which permissions checkSoundFuncAvailable requests.
     */
    private enum PermissionType {
        TYPE_RECORD_AND_SD_CARD, //录音权限+读写SD卡权限
        TYPE_SD_CARD, // 读写SD卡权限
    }

    /**
     * Builds the request for the SDK's "checkPermissions" call, with dialog texts in lang and
     * permissions joined by "|". When no request is needed, it reports code 0 directly.
     */
    private void checkSoundFuncAvailable(final Activity context_, final SsjjFNParams param_, final PermissionType tp, String voicePath, final SsjjFNListener callback_) {
        String app_name = getAppName(context_);
        SsjjFNParams params = new SsjjFNParams();
        String lang = param_.get("lang", "");

        // Explain-dialog fields are added only when FNToolConfig enables them. The rationale texts
        // below are always added.
        if (FNToolConfig.isShowPermissionExplainDialog) {
            // 是否需要显示申请权限说明弹窗
            params.put("needShowCustomExplainDialog", "true");
            params.put("explainTitle", getString(context_, "permission_dialog_explain_title", lang));
            params.put("explainNegativeBtnText", getString(context_, "permission_dialog_explain_cancel_btn", lang));
            params.put("explainPositiveBtnText", getString(context_, "permission_dialog_explain_confirm_btn", lang));
        }

        params.put("title", getString(context_, "permission_dialog_rational_title", lang));
        params.put("btnCancelTxt", getString(context_, "permission_dialog_rational_cancel_btn", lang));
        params.put("btnOkTxt", getString(context_, "permission_dialog_rational_confirm_btn", lang));
        if (tp == PermissionType.TYPE_RECORD_AND_SD_CARD) {
            // 录音相关的操作需要申请录音权限
            if (FNFilePathUtils.isPrivatePath(context_, voicePath)) {
                if (FNToolConfig.isShowPermissionExplainDialog) {
                    params.put("explainMsg", formatString(context_, "permission_dialog_explain_microphone_permission", lang, app_name));
                }
                params.put("msg", formatString(context_, "permission_dialog_rational_microphone_permission", lang, app_name));
                params.put("permissions", Manifest.permission.RECORD_AUDIO);
            } else {
                if (FNToolConfig.isShowPermissionExplainDialog) {
                    params.put("explainMsg", formatString(context_, "permission_dialog_explain_microphone_and_sdcard_permission", lang, app_name));
                }
                params.put("msg", formatString(context_, "permission_dialog_rational_microphone_and_sdcard_permission", lang, app_name));
                // RECORD_AUDIO alone is requested only when both the target SDK and the OS are API
                // 33 (TIRAMISU) or higher. Otherwise storage write, storage read and record
                // permissions are requested together.
                if (Ut.getTargetVersion(context_) >= Build.VERSION_CODES.TIRAMISU && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU) {
                    params.put("permissions", Manifest.permission.RECORD_AUDIO); // 安卓13以上的录音，无需申请读写SD卡权限
                } else {
                    params.put("permissions", Manifest.permission.WRITE_EXTERNAL_STORAGE + "|" + Manifest.permission.READ_EXTERNAL_STORAGE + "|" + Manifest.permission.RECORD_AUDIO);
                }
            }
        } else if (tp == PermissionType.TYPE_SD_CARD) {
            // 对sd里的音频文件操作，需要申请读写SD卡权限
            // 安卓13以上的，无需申请读写SD卡权限
            if (Ut.getTargetVersion(context_) >= Build.VERSION_CODES.TIRAMISU && Ut.getOsVersion() >= Build.VERSION_CODES.TIRAMISU) {
                // Grants at once without a dialog when both the target SDK and the OS are API 33
                // or higher.
                callback_.onCallback(0, "suc", new SsjjFNParams());
                return;
            } else {
                // For a private path below API 33, code 0 is reported with no permission request.
                if (FNFilePathUtils.isPrivatePath(context_, voicePath)) {
                    if (callback_ != null) {
                        callback_.onCallback(0, "do not need permission", new SsjjFNParams());
                    }
                    return;
                }
                if (FNToolConfig.isShowPermissionExplainDialog) {
                    params.put("explainMsg", formatString(context_, "permission_dialog_explain_sdcard_permission", lang, app_name));
                }
                params.put("msg", formatString(context_, "permission_dialog_rational_sdcard_permission", lang, app_name));
                params.put("permissions", Manifest.permission.WRITE_EXTERNAL_STORAGE + "|" + Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        // Requests always ask for the custom request dialog.
        params.put("needShowCustomRequestDialog", "true");

        // Passes the result code from checkPermissions through unchanged. Callers treat 0 as
        // granted and any other code as refused.
        SsjjFNSDK.getInstance().invoke(context_, "checkPermissions", params, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams data) {
                if (callback_ != null) {
                    callback_.onCallback(i, s, data);
                }
            }
        });
    }

    /**
     * 按资源名获取指定语言的字符串，并用param进行格式化
     */
    public static String formatString(Context ctx, String id, String lang, String param) {
        // Substitutes param into the localized text with String.format. If the resource is
        // missing, getString returns "" and so does this method.
        return String.format(getString(ctx, id, lang), param);
    }

    /**
     * Looks up the string resource id by name. It returns "" for a null context or an id of 0 or
     * less, and uses the current locale when lang is empty.
     */
    public static String getString(Context context, String id, String lang) {
        if (null == context) return "";
        int id2 = Ut.getResourceIdentifier(context, "string", id);
        if (id2 <= 0) return "";
        if (Ut.isStringEmpty(lang)) {
            return context.getResources().getString(id2);
        } else {
            Configuration config;
            Resources resources;
            String mLan = "";
            String mCountry = "";
            try {
                // "zh-CN" and "en_US" give a language and a country, and "en" gives a language
                // only. A value with three parts, such as "a-b-c", leaves both empty.
                if (lang.contains("-")) {
                    String[] array = lang.split("-");
                    if (array.length == 2) {
                        mLan = array[0];
                        mCountry = array[1];
                    }
                } else if (lang.contains("_")) {
                    String[] array = lang.split("_");
                    if (array.length == 2) {
                        mLan = array[0];
                        mCountry = array[1];
                    }
                } else {
                    mLan = lang;
                }

                // Changes the locale on a copy of the configuration, so the context's own
                // resources are not altered. Resources in that locale come from a derived context.
                config = new Configuration(context.getResources().getConfiguration());
                config.setLocale(new Locale(mLan, mCountry));
                resources = context.createConfigurationContext(config).getResources();
                return resources.getString(id2);
            } catch (Exception e) {
            }
        }
        // Reached when the locale lookup throws, since the exception is swallowed and "" is
        // returned.
        return "";
    }

    /**
     * The application label fills the placeholder in the permission messages. It is "" when the
     * package cannot be found.
     */
    private String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        String strApp = "";
        try {
            strApp = pm.getApplicationLabel(pm.getPackageInfo(context.getPackageName(), 1).applicationInfo).toString(); //得到应用名
            return strApp;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
