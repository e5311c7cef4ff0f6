package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit PCM through AudioRecord on its own thread and saves it as a WAV file; the
 * amplitude is the last block's peak in decibels (0 to about 90).
 */
public class AudioRecordWav implements AudioRecordInterface {
    private static final int WAV_HEADER_SIZE = 44;

    private final String mFormatType;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AudioRecorderListener mRecorderListener = null;
    private volatile boolean mIsRecording = false;
    private AudioRecord mRecord = null;
    private Thread mThread = null;
    private String mSavePath = null;
    private File mSaveFile = null;
    private int mSampleRate = 8000;
    private int mChannels = 1;
    private int mTimeOutMs = -1;
    private long mStartTime = 0;
    private long mDuration = 0;
    private volatile int mAmplitude = 0;

    public AudioRecordWav(String formatType) {
        mFormatType = formatType;
    }

    @Override
    public String getSavePath() {
        return mSavePath;
    }

    @Override
    public void record(String savePath) {
        record(savePath, -1, 8000, 64, 1);
    }

    @Override
    public void record(String savePath, int timeOutMs, int sampleRate, int brate, int channel) {
        cancel();
        AudioPlayer.getInstance().stop();

        mSavePath = savePath;
        mSaveFile = new File(savePath);
        mTimeOutMs = timeOutMs;
        mSampleRate = sampleRate < 8000 ? 8000 : sampleRate;
        mChannels = channel == 2 ? 2 : 1;
        LogUtil.i("wav record(" + mFormatType + "): " + savePath);

        final RandomAccessFile out;
        try {
            File dir = mSaveFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new RandomAccessFile(mSaveFile, "rw");
            out.setLength(0);
            out.write(new byte[WAV_HEADER_SIZE]);

            int channelConfig = mChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int minSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            int bufferSize = Math.max(minSize, mSampleRate * mChannels * 2 / 10);
            mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            mRecord.startRecording();
        } catch (Throwable e) {
            e.printStackTrace();
            releaseRecord();
            mIsRecording = false;
            if (mRecorderListener != null) {
                mRecorderListener.onFail(savePath);
            }
            return;
        }

        mStartTime = System.currentTimeMillis();
        mIsRecording = true;
        final AudioRecord record = mRecord;
        final int blockSamples = mSampleRate * mChannels / 10;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeLoop(record, out, blockSamples);
            }
        }, "fnsound-wav");
        mThread.start();
        if (mRecorderListener != null) {
            mRecorderListener.onStart(savePath);
        }
    }

    private void writeLoop(AudioRecord record, RandomAccessFile out, int blockSamples) {
        short[] block = new short[blockSamples];
        byte[] bytes = new byte[blockSamples * 2];
        try {
            while (mIsRecording) {
                int read = record.read(block, 0, block.length);
                if (read <= 0) {
                    continue;
                }
                int peak = 0;
                for (int i = 0; i < read; i++) {
                    int v = Math.abs(block[i]);
                    if (v > peak) {
                        peak = v;
                    }
                    bytes[i * 2] = (byte) (block[i] & 0xff);
                    bytes[i * 2 + 1] = (byte) ((block[i] >> 8) & 0xff);
                }
                mAmplitude = peak > 0 ? (int) (20 * Math.log10(peak)) : 0;
                out.write(bytes, 0, read * 2);
                if (mTimeOutMs > 100 && System.currentTimeMillis() - mStartTime >= mTimeOutMs) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTimeOut();
                        }
                    });
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writeHeader(out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void writeHeader(RandomAccessFile out) throws IOException {
        long dataLen = out.length() - WAV_HEADER_SIZE;
        int byteRate = mSampleRate * mChannels * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        writeIntLE(out, (int) (dataLen + 36));
        out.writeBytes("WAVEfmt ");
        writeIntLE(out, 16);
        writeShortLE(out, 1);
        writeShortLE(out, mChannels);
        writeIntLE(out, mSampleRate);
        writeIntLE(out, byteRate);
        writeShortLE(out, mChannels * 2);
        writeShortLE(out, 16);
        out.writeBytes("data");
        writeIntLE(out, (int) dataLen);
    }

    private static void writeIntLE(RandomAccessFile out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private static void writeShortLE(RandomAccessFile out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8)});
    }

    private void releaseRecord() {
        if (mRecord != null) {
            try {
                mRecord.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mRecord.release();
            mRecord = null;
        }
    }

    @Override
    public void stop() {
        mIsRecording = false;
        if (mThread != null) {
            try {
                mThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mThread = null;
        }
        releaseRecord();
        mDuration = mStartTime > 0 ? (System.currentTimeMillis() - mStartTime) / 1000 : 0;
        mAmplitude = 0;
    }

    @Override
    public void cancel() {
        boolean isTrigger = mIsRecording;
        stop();
        if (mSaveFile != null && mSaveFile.exists() && !mSaveFile.isDirectory()) {
            mSaveFile.delete();
        }
        mSaveFile = null;
        mDuration = 0;
        if (isTrigger && mRecorderListener != null) {
            mRecorderListener.onCancel(mSavePath);
        }
    }

    @Override
    public void finish() {
        boolean isTrigger = mIsRecording;
        stop();
        String path = "";
        long duration = 0;
        if (mSaveFile != null && mSaveFile.exists()) {
            path = mSaveFile.getAbsolutePath();
            duration = mDuration;
            mSaveFile = null;
        }
        if (isTrigger && mRecorderListener != null) {
            mRecorderListener.onSucc(path, duration);
        }
    }

    /**
     * Runs on the main thread once the loop has passed the time limit; the file is kept.
     */
    private void onTimeOut() {
        if (mThread == null) {
            return;
        }
        stop();
        String path = "";
        long duration = 0;
        if (mSaveFile != null && mSaveFile.exists()) {
            path = mSaveFile.getAbsolutePath();
            duration = mDuration;
            mSaveFile = null;
        }
        if (mRecorderListener != null) {
            mRecorderListener.onTimeOut(path, duration, mTimeOutMs);
        }
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public int getAmplitude() {
        return mIsRecording ? mAmplitude : 0;
    }

    @Override
    public void setListener(AudioRecorderListener l) {
        mRecorderListener = l;
    }
}
