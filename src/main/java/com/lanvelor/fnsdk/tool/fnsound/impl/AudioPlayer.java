/*
 * Plays one audio file at a time through a single app-wide MediaPlayer. play stops any current
 * playback, prepares the new file synchronously and starts it. Natural completion releases the
 * player and fires onCompletion, while stop and a change of listener fire onStop. Player, file and
 * playing flag are static, so every caller shares one playback state.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.media.MediaPlayer;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.File;

public class AudioPlayer {

    /**
     * Path of the file now playing, or null when idle; isSameAudioFile compares against it.
     */
    private static String mAudioFile = null;
    private static AudioPlayer mAudioPlayer = new AudioPlayer();
    private static volatile boolean mIsPlaying = false;

    private AudioPlayerListener mPlayerListener = null;
    private static MediaPlayer mPlayer = null;

    private AudioPlayer() {
        mPlayer = null;
        mAudioFile = null;
    }

    public static AudioPlayer getInstance() {
        return mAudioPlayer;
    }

    public void play(String audioFileStr) {
        // A blank path fails before stop is called, so whatever is already playing continues.
        if (audioFileStr == null || audioFileStr.trim().length() == 0) {
            LogUtil.i("play cancel: file is empty");
            if (mPlayerListener != null) {
                mPlayerListener.onFail();
            }
            return;
        }

        // With drive set to true, the old listener hears onStop only if something was actually
        // playing.
        stop(true);

        try {
            mIsPlaying = true;
            LogUtil.i("file is exists: " + new File(audioFileStr).exists());

            mAudioFile = audioFileStr;

            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(audioFileStr);
            // prepare blocks until the file is ready. A missing or unreadable file throws into the
            // catch below, which reports onFail.
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放自然结束
                    mIsPlaying = false;

                    if (mPlayer != null) {
                        try {
                            mPlayer.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mPlayer = null;
                    mAudioFile = null;

                    if (mPlayerListener != null) {
                        try {
                            mPlayerListener.onCompletion();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            mPlayer.start();

            if (mPlayerListener != null) {
                mPlayerListener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsPlaying = false;
            mAudioFile = null;

            if (mPlayerListener != null) {
                mPlayerListener.onFail();
            }
        }
    }

    public void stop() {
        stop(false);
    }

    /**
     * drive marks an internal stop made before a new play. A public stop always sends onStop, even
     * when idle, and the player is released only if it is still playing.
     */
    private void stop(boolean drive) {
        boolean playing = mIsPlaying;
        mIsPlaying = false;

        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPlayerListener != null) {
            if (!drive) {
                mPlayerListener.onStop();
            } else if (playing) {
                mPlayerListener.onStop();
            }
        }
        mAudioFile = null;
    }

    public boolean isSameAudioFile(String audioFileStr) {
        return mAudioFile != null && mAudioFile.equals(audioFileStr);
    }

    public String getAudioFile() {
        return mAudioFile;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * A different listener replacing the current one gets onStop first, whether or not anything is
     * playing. Setting the same listener again sends nothing.
     */
    public void setListener(AudioPlayerListener l) {
        if (mPlayerListener != null && mPlayerListener != l) {
            try {
                mPlayerListener.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPlayerListener = l;
    }

    public interface AudioPlayerListener {
        /**
         * 播放完成
         */
        void onCompletion();

        /**
         * 中途停止
         */
        void onStop();

        /**
         * 播放开始
         */
        void onStart();

        /**
         * 播放错误
         */
        void onFail();
    }

}
