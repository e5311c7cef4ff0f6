/*
 * Records microphone audio to an AMR-NB file with MediaRecorder. record cancels any earlier
 * recording, stops playback, creates the target file, then configures and starts the recorder. A
 * recording ends in one of three ways: finish keeps the file and reports onSucc, cancel deletes it
 * and reports onCancel, and reaching the maximum duration keeps it and reports onTimeOut. All
 * three call stop, which only halts the recorder and measures the duration.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.media.MediaRecorder;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;

public class AudioRecordAmr implements AudioRecordInterface {
    private String mSavePath = null;

    /**
     * MediaRecorder reports reaching the limit set with setMaxDuration through this callback;
     * other info codes are ignored.
     */
    private MediaRecorder.OnInfoListener mInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                onTimeOut();
            }
        }
    };

    private AudioRecorderListener mRecorderListener = null; // 监听器
    private int mTimeOutMs = -1; // 自动停止的时间，单位ms 。 -1 表示不自动停止

    public AudioRecordAmr() {

    }

    /**
     * 当前返回的路径是最终路径
     */
    @Override
    public String getSavePath() {
        return mSavePath;
    }


    @Override
    public void record(String savePath) {
        // 恢复成默认
        record(savePath, -1, 8000, 64, 1);
    }

    @Override
    public void record(String savePath, int timeOutMs, int sampleRate, int brate, int channel) {
        // Cancelling first deletes the file of an unfinished earlier recording and fires its
        // onCancel. Playback is ended before the microphone is opened.
        cancel();
        AudioPlayer.getInstance().stop();

        mTimeOutMs = timeOutMs;
        mSavePath = savePath;
        mSaveFile = new File(mSavePath);
        mSampleRate = sampleRate;
        mBrate = brate;

        if (!mSaveFile.exists()) {
            if (mSaveFile.getParentFile() != null && !mSaveFile.getParentFile().exists()) {
                mSaveFile.getParentFile().mkdirs();
            }
            try {
                mSaveFile.createNewFile();
                LogUtil.i("****save path:" + mSaveFile.getAbsolutePath());
            } catch (Exception e) {
                LogUtil.e("****create file error");
                e.printStackTrace();
            }
        }

        // Values below 8000 Hz, or a bit rate below 1, are raised to these floors; larger values
        // pass through unchanged.
        if (mSampleRate < 8000) {
            mSampleRate = 8000;
        }

        if (mBrate < 1) {
            mBrate = 1;
        }

        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioChannels(channel);
            mRecorder.setAudioSamplingRate(mSampleRate);
            mRecorder.setAudioEncodingBitRate(mBrate);

            mRecorder.setOutputFile(mSaveFile.getAbsolutePath());

            // A limit applies only above 100 ms; values such as -1, 0 or 100 mean recording runs
            // until stopped.
            if (mTimeOutMs > 100) {
                mRecorder.setMaxDuration(mTimeOutMs);
                mRecorder.setOnInfoListener(mInfoListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = System.currentTimeMillis();
            mIsRecording = true;
            if (mRecorderListener != null) {
                mRecorderListener.onStart(savePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsRecording = false;
            if (mRecorderListener != null) {
                mRecorderListener.onFail(savePath);
            }
        }

    }

    /**
     * Does not notify the listener or touch the file. Duration is in whole seconds, truncated:
     * 2999 ms gives 2.
     */
    @Override
    public void stop() {
        mIsRecording = false;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mDuration = (int) ((System.currentTimeMillis() - mStartTime)
                    / 1000);
        } else {
            mDuration = 0;
        }
        mRecorder = null;
    }

    @Override
    public void cancel() {
        // onCancel fires only if a recording was running. A cancel while idle still deletes a
        // stopped but unfinished file, and stays silent.
        boolean isTrigger = mIsRecording;
        stop();
        if (mSaveFile != null && mSaveFile.exists() && !mSaveFile.isDirectory()) {
            LogUtil.i("****delete path:" + mSaveFile.getAbsolutePath());
            mSaveFile.delete();
        }
        mSaveFile = null;
        mDuration = 0;

        if (isTrigger) {
            if (mRecorderListener != null) {
                mRecorderListener.onCancel(mSavePath);
            }
        }
    }

    @Override
    public void finish() {
        // 处理结束，然后返回录制成功
        boolean isTrigger = mIsRecording;
        stop();
        String path = "";
        int duration = 0;
        // When the file is missing, onSucc gets an empty path and a duration of 0. Clearing
        // mSaveFile keeps a later cancel from deleting the kept recording.
        if (mSaveFile != null && mSaveFile.exists()) {
            path = mSaveFile.getAbsolutePath();
            duration = (int) mDuration;
            mSaveFile = null;
        }
        if (isTrigger) {
            if (mRecorderListener != null) {
                mRecorderListener.onSucc(path, duration);
            }
        }
    }

    /**
     * Called from the recorder's info callback. The file is kept and mSaveFile is cleared, so
     * a following cancel() leaves it in place.
     */
    private void onTimeOut() {
        stop();
        String path = "";
        int duration = 0;
        if (mSaveFile != null && mSaveFile.exists()) {
            path = mSaveFile.getAbsolutePath();
            duration = (int) mDuration;
            mSaveFile = null;
        }
        // Unlike finish, onTimeOut is sent without checking whether recording was running.
        if (mRecorderListener != null) {
            mRecorderListener.onTimeOut(path, duration, mTimeOutMs);
        }
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }


    private volatile boolean mIsRecording = false;

    private MediaRecorder mRecorder = null;
    private File mSaveFile = null;
    private long mStartTime = 0; // 开始录制时间
    private long mDuration = 0; // 录制时长，单位秒

    private int mSampleRate = 8000;
    private int mBrate = 64;

    /**
     * MediaRecorder returns the peak since the previous call, in the range 0 to 32767; this method
     * returns 0 when not recording.
     */
    @Override
    public int getAmplitude() {
        if (!mIsRecording || mRecorder == null) {
            return 0;
        }

        try {
            return mRecorder.getMaxAmplitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setListener(AudioRecorderListener l) {
        mRecorderListener = l;
    }

    public AudioRecorderListener getListener() {
        return mRecorderListener;
    }

}
