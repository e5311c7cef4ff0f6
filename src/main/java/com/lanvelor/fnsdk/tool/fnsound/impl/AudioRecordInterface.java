/*
 * Recording operations shared by the AMR and WAV recorders and by the manager that delegates to
 * one of them.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

public interface AudioRecordInterface
{
	String getSavePath();

	/**
	 * @param savePath 存放文件路径
	 */
	void record(String savePath);

	void record(String savePath, int releaseDelay, int sampleRate, int brate, int channels);

	void stop();

	void cancel();

	void finish();

	boolean isRecording();

	int getAmplitude();

	void setListener(AudioRecorderListener l);
}
