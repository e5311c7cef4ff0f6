/*
 * Wraps BDSpeechRecognition as a singleton and turns its outcome into SsjjFNListener calls: code 0
 * with the text under "result", or code 1 with the error message and empty params. init, which the
 * SoundMgr constructor calls, passes the API keys on to the recognizer.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * 基于百度语音识别服务的语音转文字实现
 */
public class SpeechToText {
    private static SpeechToText instance = new SpeechToText();

    public static SpeechToText getInstance() {
        return instance;
    }

    private SpeechToText() {
    }

    public void init(String apiKey, String secretKey) {
        BDSpeechRecognition.getInstance().init(apiKey, secretKey);
    }

    /**
     * 语音转换文字
     */
    public void speechToText(String path, final SsjjFNListener listener) {
        // Uses the same defaults as SoundMgr.baiduSpeechToText: "amr" format at rate 8000.
        speechToText(path, "amr", 8000, listener);
    }

    public void speechToText(String path, String format, int rate, final SsjjFNListener listener) {
        BDSpeechRecognition.getInstance().recognize(path, format, rate, new BDSpeechRecognition.BDSpeechRecognitionListener() {
            @Override
            public void onSuccess(String text) {
                if (listener != null) {
                    SsjjFNParams param = new SsjjFNParams();
                    param.put("result", text);
                    listener.onCallback(0, "转换成功", param);
                }
            }

            @Override
            public void onFail(String err) {
                if (listener != null) {
                    // The params are empty, so callers find no "result" key.
                    listener.onCallback(1, err, new SsjjFNParams());
                }
            }
        });
    }
}
