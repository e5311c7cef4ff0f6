/*
 * Chooses a recorder implementation by format type and forwards every recording call to it,
 * returning null, false or 0 while none has been created. The listener is also kept here, so it is
 * handed to whichever implementation createAudioImpl makes later. getAmplitudeParams turns the
 * current amplitude into a level on the caller's scale.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

public class AudioRecordMgr implements AudioRecordInterface {

    private static AudioRecordMgr mInstance = new AudioRecordMgr();
    private AudioRecordInterface audioRecordImpl = null;
    private AudioRecorderListener mAudioRecorderListener = null;

    public static AudioRecordMgr getInstance() {
        return mInstance;
    }

    public void createAudioImpl(String recordFormatType) {
        // "2" and "3" select the WAV recorder; anything else, null included, selects the AMR one.
        // An existing recorder of the same class is kept, so switching between "2" and "3" keeps
        // the one built with the earlier type.
        if ("2".equals(recordFormatType)
                || "3".equals(recordFormatType)) {
            LogUtil.i("wav 格式录制");
            if (audioRecordImpl != null
                    && audioRecordImpl instanceof AudioRecordWav) {
                return;
            }
            audioRecordImpl = new AudioRecordWav(recordFormatType);
        } else {
            LogUtil.i("arm 格式录制");
            if (audioRecordImpl != null
                    && audioRecordImpl instanceof AudioRecordAmr) {
                return;
            }
            audioRecordImpl = new AudioRecordAmr();

        }
        audioRecordImpl.setListener(mAudioRecorderListener);
    }

    @Override
    public String getSavePath() {
        if (audioRecordImpl != null) {
            return audioRecordImpl.getSavePath();
        }
        return null;
    }

    @Override
    public void record(String savePath) {
        if (audioRecordImpl != null) {
            audioRecordImpl.record(savePath);
        }

    }

    @Override
    public void record(String savePath, int timeOutMs, int sampleRate, int brate, int channel) {
        if (audioRecordImpl != null) {
            audioRecordImpl.record(savePath, timeOutMs, sampleRate, brate, channel);
        }
    }

    @Override
    public void stop() {
        if (audioRecordImpl != null) {
            audioRecordImpl.stop();
        }
    }

    @Override
    public void cancel() {
        if (audioRecordImpl != null) {
            audioRecordImpl.cancel();
        }
    }

    @Override
    public void finish() {
        if (audioRecordImpl != null) {
            audioRecordImpl.finish();
        }
    }

    @Override
    public boolean isRecording() {
        if (audioRecordImpl != null) {
            return audioRecordImpl.isRecording();
        }
        return false;
    }

    @Override
    public int getAmplitude() {
        if (audioRecordImpl != null) {
            return audioRecordImpl.getAmplitude();
        }
        return 0;
    }

    private SsjjFNParams amplitudeParams;
    /**
     * The same params object is returned and refilled on every call. amplitudeLevel is written
     * only when the maximum is non-negative.
     */
    public SsjjFNParams getAmplitudeParams(int amplitudeLevelMax) {
        int amplitude = getAmplitude();

        if (amplitudeParams == null) {
            amplitudeParams = new SsjjFNParams();
        }

        amplitudeParams.putObj("amplitude", amplitude);

        if (audioRecordImpl instanceof AudioRecordAmr) {
            if (amplitudeLevelMax != -1 && amplitudeLevelMax >= 0) {
                // AMR peaks range from 0 to 32767 and are scaled with integer division: an
                // amplitude of 16384 with a maximum of 10 gives 5.
                int level = amplitude * amplitudeLevelMax / 32767;
                amplitudeParams.putObj("amplitudeLevel", level);
            }

            LogUtil.i("AudioRecordAmr amplitude:" + amplitude
                    + "   " + (amplitude * amplitudeLevelMax / 32767));
        } else {
            if (amplitudeLevelMax != -1 && amplitudeLevelMax >= 0) {
                // 振幅按0-90换算成等级，减去1后限制在0到最大等级之间
                int level = amplitude * amplitudeLevelMax / 90;
                level = level - 1;
                if (level > amplitudeLevelMax) {
                    level = amplitudeLevelMax;
                } else if (level < 0) {
                    level = 0;
                }
                amplitudeParams.putObj("amplitudeLevel", level);

                LogUtil.i("AudioRecordWav amplitude:" + amplitude
                        + "   " + level);
            }
        }


        return amplitudeParams;
    }

    /**
     * 设置录音回调监听
     */
    @Override
    public void setListener(AudioRecorderListener l) {
        // Kept so that an implementation created afterwards receives it.
        this.mAudioRecorderListener = l;
        if (audioRecordImpl != null) {
            audioRecordImpl.setListener(l);
        }
    }
}
