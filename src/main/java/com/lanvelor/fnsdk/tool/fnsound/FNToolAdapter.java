package com.lanvelor.fnsdk.tool.fnsound;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.tool.fnsound.impl.AudioFileMgr;
import com.lanvelor.fnsdk.tool.fnsound.impl.SoundMgr;

/**
 * The sound tool: records, plays, measures and transcribes voice through SoundMgr, and keeps the
 * voice files through AudioFileMgr.
 */
public class FNToolAdapter extends SsjjFNAdapter {
    private Activity mActivity;
    private SoundMgr mSoundMgr;

    private static String FUNC_setCallbackRecordVoice = "setCallbackRecordVoice";
    private static String FUNC_startRecordVoice = "startRecordVoice";
    private static String FUNC_stopRecordVoice = "stopRecordVoice";
    private static String FUNC_finishRecordVoice = "finishRecordVoice";
    private static String FUNC_cancelRecordVoice = "cancelRecordVoice";
    private static String FUNC_isRecordingVoice = "isRecordingVoice";
    private static String FUNC_getRecordVoiceAmplitude = "getRecordVoiceAmplitude";
    private static String FUNC_getRecordingSavePath = "getRecordingSavePath";
    private static String FUNC_getVoiceFilesDir = "getVoiceFilesDir";
    private static String FUNC_createRandomVoicePath = "createRandomVoicePath";
    private static String FUNC_cleanVoiceFiles = "cleanVoiceFiles";
    private static String FUNC_setCallbackPlayVoice = "setCallbackPlayVoice";
    private static String FUNC_startPlayVoice = "startPlayVoice";
    private static String FUNC_stopPlayVoice = "stopPlayVoice";
    private static String FUNC_isPlayingVoice = "isPlayingVoice";
    private static String FUNC_getPlayingVoicePath = "getPlayingVoicePath";
    private static String FUNC_speechToText = "speechToText";

    @Override
    public boolean isSurportFunc(String funcName) {
        return isIn(funcName, FUNC_setCallbackRecordVoice, FUNC_startRecordVoice, FUNC_stopRecordVoice,
                FUNC_finishRecordVoice, FUNC_cancelRecordVoice, FUNC_isRecordingVoice, FUNC_getRecordVoiceAmplitude,
                FUNC_getRecordingSavePath, FUNC_getVoiceFilesDir, FUNC_createRandomVoicePath, FUNC_cleanVoiceFiles,
                FUNC_setCallbackPlayVoice, FUNC_startPlayVoice, FUNC_stopPlayVoice, FUNC_isPlayingVoice,
                FUNC_getPlayingVoicePath, FUNC_speechToText);
    }

    @Override
    public void init(final Activity activity, SsjjFNInitListener initListener) {
        LogUtil.i("tool: init -> " + FNToolConfig.fn_pluginTag);
        mActivity = activity;
        initPlugin(activity);
    }

    private void initPlugin(Activity activity) {
        AudioFileMgr.getInstance().init(activity);
        if (mSoundMgr == null) {
            mSoundMgr = new SoundMgr(FNToolConfig.apiKey, FNToolConfig.secretKey);
        }
    }

    @Override
    public boolean invoke(final Activity activity, final String funcName, SsjjFNParams params, final SsjjFNListener listener) {
        LogUtil.i("" + params);
        if (mSoundMgr == null) {
            initPlugin(activity);
        }
        final SsjjFNParams param = params != null ? params : new SsjjFNParams();

        boolean func = true;
        if (FUNC_setCallbackRecordVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.setRecordVoiceListener(param, listener);

        } else if (FUNC_startRecordVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.startRecordVoice(activity, param, listener);

        } else if (FUNC_stopRecordVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.stopRecordVoice(param, listener);

        } else if (FUNC_finishRecordVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.finishRecordVoice(param, listener);

        } else if (FUNC_cancelRecordVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.cancelRecordVoice(param, listener);

        } else if (FUNC_isRecordingVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.isRecordingVoice(param, listener);

        } else if (FUNC_getRecordVoiceAmplitude.equalsIgnoreCase(funcName)) {
            mSoundMgr.getRecordVoiceAmplitude(param, listener);

        } else if (FUNC_getRecordingSavePath.equalsIgnoreCase(funcName)) {
            mSoundMgr.getRecordingSavePath(param, listener);

        } else if (FUNC_getVoiceFilesDir.equalsIgnoreCase(funcName)) {
            SsjjFNParams ret = new SsjjFNParams();
            ret.put("voiceDir", AudioFileMgr.getDir(AudioFileMgr.PATH_VOICE).getAbsolutePath());
            if (listener != null) {
                listener.onCallback(0, "succ", ret);
            }

        } else if (FUNC_createRandomVoicePath.equalsIgnoreCase(funcName)) {
            SsjjFNParams ret = new SsjjFNParams();
            ret.put("voicePath", AudioFileMgr.getInstance().genAudioFilePath());
            if (listener != null) {
                listener.onCallback(0, "succ", ret);
            }

        } else if (FUNC_cleanVoiceFiles.equalsIgnoreCase(funcName)) {
            // 参数不是数字时该项不清理
            int day = param.get("day", -1);
            long maxSize = param.get("maxSize", -1);
            AudioFileMgr.getInstance().clean(day, maxSize, listener);

        } else if (FUNC_setCallbackPlayVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.setPlayVoiceListener(param, listener);

        } else if (FUNC_startPlayVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.startPlayVoice(activity, param, listener);

        } else if (FUNC_stopPlayVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.stopPlayVoice(param, listener);

        } else if (FUNC_isPlayingVoice.equalsIgnoreCase(funcName)) {
            mSoundMgr.isPlayingVoice(param, listener);

        } else if (FUNC_getPlayingVoicePath.equalsIgnoreCase(funcName)) {
            mSoundMgr.getPlayingVoicePath(param, listener);

        } else if (FUNC_speechToText.equalsIgnoreCase(funcName)) {
            mSoundMgr.baiduSpeechToText(activity, param, listener);

        } else {
            func = false;
        }
        return func;
    }

    @Override
    public void login(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onDestroy() {
        if (mSoundMgr != null) {
            mSoundMgr.stopPlayVoice(new SsjjFNParams(), null);
            mSoundMgr.cancelRecordVoice(new SsjjFNParams(), null);
        }
    }
}
