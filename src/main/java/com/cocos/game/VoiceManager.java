/*
 * Bridges game script calls to a voice SDK for recording, uploading, downloading and playing voice
 * clips, and reports results back to the script. A single JSON command enters through
 * callFunByName and is routed to one method, and each method invokes a named SDK function. SDK
 * callbacks that matter to the game go through fnServerReturn, which sends an array string to
 * SdkManager under the event OnFNServerReturnEvent. start must run first, because every SDK call
 * passes the stored activity and the recording paths are rebuilt from its cache directory. The
 * role and server ids saved by startRecordVoice are read later by uploadMP3 when a recording
 * finishes.
 */
package com.cocos.game;

import android.os.Environment;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

import org.json.JSONObject;

/**
 * 语音类静态管理器
 */
public class VoiceManager {
    /**
     * Eagerly created shared instance; callers reach every method through it, so the fields below
     * act as process-wide state.
     */
    public static VoiceManager instance = new VoiceManager();
    private AppActivity _app;

    private String mRoleId = "";
    private String mServerId = "";

    public String GetVoicePath() {
        return voicePath;
    }

    /**
     * Field initializers run in the order they are written, so amrUrl below is built from this
     * default path; start later replaces both.
     */
    private String voicePath = Environment.getExternalStorageDirectory() + "/CocosVoice/";
    private String amrUrl = voicePath + "amrFile.wav";


    /**
     * Keeps the activity for SDK invocations and moves the voice folder under the app's external
     * cache directory. amrUrl is recomputed here, so the recording and upload file becomes, for
     * example, "<cacheDir>/CocosVoice/amrFile.wav".
     */
    public void start(AppActivity app) {
        _app = app;
        voicePath = _app.getExternalCacheDir() + "/CocosVoice/";
        amrUrl = voicePath + "amrFile.wav";
    }

    /**
     * Expects input such as {"funcName":"startPlayVoice","arg":"{...}"}, where arg is itself a
     * JSON string handed on to the target method. Both keys are required: getString throws when
     * either is absent, and a null or blank input becomes an empty object that fails the same way.
     * Any exception is caught and dropped, so a bad command does nothing and reports nothing. An
     * unmatched funcName is also ignored.
     */
    public void callFunByName(String objDes) {
        try {
            JSONObject json;
            if (objDes == null || objDes.trim().compareTo("") == 0) {
                json = new JSONObject();
            } else {
                json = new JSONObject(objDes);
            }

            String functionName = json.getString("funcName");
            String arg = json.getString("arg");
            if (functionName.equals("setOauthData")) {
                setOauthData(arg);
            } else if (functionName.equals("SetLinstenCallBack")) {
                SetLinstenCallBack();
            } else if (functionName.equals("downloadMP3")) {
                this.downloadMP3(arg);
            } else if (functionName.equals("uploadMP3")) {
                this.uploadMP3();
            } else if (functionName.equals("startRecordVoice")) {
                this.startRecordVoice(arg);
            } else if (functionName.equals("finishRecordVoice")) {
                this.finishRecordVoice();
            } else if (functionName.equals("cancelRecordVoice")) {
                this.cancelRecordVoice();
            } else if (functionName.equals("isRecordingVoice")) {
                this.isRecordingVoice();
            } else if (functionName.equals("getRecordVoiceAmplitude")) {
                this.getRecordVoiceAmplitude();
            } else if (functionName.equals("getVoiceFilesDir")) {
                this.getVoiceFilesDir();
            } else if (functionName.equals("createRandomVoicePath")) {
                this.createRandomVoicePath();
            } else if (functionName.equals("cleanVoiceFiles")) {
                this.cleanVoiceFiles();
            } else if (functionName.equals("setCallbackPlayVoice")) {
                this.setCallbackPlayVoice();
            } else if (functionName.equals("startPlayVoice")) {
                this.startPlayVoice(arg);
            } else if (functionName.equals("stopPlayVoice")) {
                this.stopPlayVoice();
            } else if (functionName.equals("isPlayingVoice")) {
                this.isPlayingVoice();
            } else if (functionName.equals("getPlayingVoicePath")) {
                this.getPlayingVoicePath();
            }
        } catch (Exception e) {
        }

    }

    private String resultsText = "";

    public String getResultsText() {
        return resultsText;
    }


    /**
     * 设置验证接口
     */

    public void setOauthData(String jsonObj) {
        Log.i("fytest", "验证接口：" + jsonObj);
        // The JSON string goes to the SDK unchanged; nothing here parses or checks it.
        SsjjFNSDK.getInstance().setOauthData(_app, jsonObj);
    }

    /**
     * Registers the listener that receives every recording state change, so it should be set
     * before recording starts. Codes 12 (finished) and 15 (auto-finished on timeout) start an
     * upload and report type 2 to the game, with state 0 or 3 and the duration and save path. Code
     * 11 comes at each amplitude period and returns early, so those frequent updates are neither
     * reported nor logged. Codes 10, 13 and 14 are only logged, and any other code is ignored.
     */
    public void SetLinstenCallBack() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "setCallbackRecordVoice", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script,
                                   com.lanvelor.fnsdk.core.SsjjFNParams params) {
                String msgReturn = "";
                if (arg0 == 10) {
                    msgReturn = "setCallbackRecordVoice开始录音";

                } else if (arg0 == 11) {
                    Log.i("fytest", "setCallbackRecordVoice正在录音，可以获取音频振幅");
                    int amplitude = params.get("amplitude", 0);
                    int amplitudeLevel = params.get("amplitudeLevel", 0);

                    return;
                } else if (arg0 == 12) {
                    String voicePath = params.get("savePath");
                    int duration = params.get("duration", 0);

                    // The upload is started before the recording result is reported, so the game
                    // may get the type 2 event and later a type 0 upload event carrying the vcode.
                    uploadMP3();
                    fnServerReturn(2, 0, duration + "", voicePath);
                    msgReturn = "录音完成 时长{0} 路径{1}" + duration + ",savepath=" + voicePath;

                } else if (arg0 == 13) {
                    msgReturn = "setCallbackRecordVoice录音失败";
                } else if (arg0 == 14) {
                    msgReturn = "setCallbackRecordVoice录音取消";
                } else if (arg0 == 15) {

                    String voicePath = params.get("savePath");
                    int duration = params.get("duration", 0);
                    int maxTime = params.get("maxTime", 0);

                    uploadMP3();
                    fnServerReturn(2, 3, duration + "", voicePath);
                    msgReturn = "录音超时，自动完成录音 时长{0} 超时{1} 路径{2}" + duration + "   " + maxTime + "   " + voicePath;
                } else {
                    return;
                }

                Log.i("fytest", msgReturn);
            }
        });
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getServerId() {
        return mServerId;
    }

    //上传音频
    public void uploadMP3() {
        String roleId = getRoleId();
        String serverId = getServerId();
        boolean support = SsjjFNSDK.getInstance().isSurportFunc("uploadVoice");

        Log.i("fytest", "是否支持上传录音:" + support);


        if (support) {
            SsjjFNParams params = new SsjjFNParams();
            params.add("roleId", roleId);
            params.add("serverId", serverId);
            params.add("voicePath", amrUrl);
            SsjjFNSDK.getInstance().invoke(_app, "uploadVoice", params, new SsjjFNListener() {
                public void onCallback(int arg0, String msg, com.lanvelor.fnsdk.core.SsjjFNParams params2) {
                    if (arg0 == 0) {
                        String vcode = params2.get("vcode");
                        fnServerReturn(0, 0, vcode, "success");
                        Log.i("fytest", "上传录音成功！");
                    } else {
                        fnServerReturn(0, 1, msg, "error");
                        Log.i("fytest", "上传录音失败！");
                    }
                }
            });

        }
    }


    //JSON字符串{　key1:值1,key2:值2,}
    //下载音频
    public String downloadMP3(String objDes) {


        try {
            JSONObject json;
            if (objDes == null || objDes.trim().compareTo("") == 0) {
                json = new JSONObject();
            } else {
                json = new JSONObject(objDes);
            }
            //把传过来的json字符串转为json对象
            String serviceId = json.getString("serverId");
            String vcode = json.getString("vcode");
            String path = json.getString("savePath");

            path = GetVoicePath() + path;
            if (SsjjFNSDK.getInstance().isSurportFunc("downloadVoice")) {
                SsjjFNParams params = new SsjjFNParams();
                params.add("serverId", serviceId);
                params.add("vcode", vcode);
                params.add("savePath", path);
                SsjjFNSDK.getInstance().invoke(_app, "downloadVoice", params, new SsjjFNListener() {

                    public void onCallback(int arg0, String msg, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                        if (arg0 == 0) {
                            String path = params.get("savePath");
                            Log.i("fytest", "下载成功成功！");
                            // The path reported is the one the SDK returns; the vcode from the
                            // request goes along so the game can match the reply to its download.
                            fnServerReturn(1, 0, path, vcode);
                        } else {
                            fnServerReturn(1, 1, msg, vcode);
                            Log.i("fytest", "下载成功失败！" + msg);
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
        return "true";
    }

    //服务器返回音频
    public void fnServerReturn(int type, int state, String i, String u) {
        Log.i("fytest", "打印===[" + type + "," + state + ",\"" + i + "\",\"" + u + "\"]");
        SdkManager.instance.MsgEventBack("OnFNServerReturnEvent", "[" + type + "," + state + ",\"" + i + "\",\"" + u + "\"]");
    }

    //开始录音
    public void startRecordVoice(String objDes) {
        try {
            JSONObject json;
            if (objDes == null || objDes.trim().compareTo("") == 0) {
                json = new JSONObject();
            } else {
                json = new JSONObject(objDes);
            }


            mRoleId = json.getString("roleId");
            mServerId = json.getString("serverId");


            Log.i("fytest", "startRecordVoice开始录音");

            /**
             //savePath  录音的保存路径
             //timeOutMs  录音超时时间
             //formatType  导出的录音文件格式（amr or mp3）
             //getAmplitudePeriod  录音过程里面回调振幅大小的频率
             //amplitudeMaxLevel  录音过程里面回调振幅大小等级（按照按位区间最大把肉耳朵所听到的振幅分成对应的等级）
             */
            SsjjFNParams params = new SsjjFNParams();
            params.put("savePath", amrUrl);
            // Timeout is 30000 ms, so a recording ends by itself after 30 seconds and arrives as
            // code 15 in the listener set by SetLinstenCallBack.
            params.put("timeOutMs", "30000");
            params.put("formatType", "2");
            // Amplitude is reported every 100 (timing unit set by the SDK) and is graded into at
            // most 10 levels.
            params.put("getAmplitudePeriod", "100");
            params.put("amplitudeMaxLevel", "10");

            //调用开始录音接口
            SsjjFNSDK.getInstance().invoke(_app, "startRecordVoice", params, new SsjjFNListener() {

                public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                    if (arg0 == 0) {
                        Log.i("fytest", "startRecordVoice开始录音成功！！！！！！！");
                    } else {
                        Log.i("fytest", "startRecordVoice开始录音失败！！！！！！！");
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    //完成录音
    public void finishRecordVoice() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "finishRecordVoice", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0) {
                    Log.i("fytest", "finishRecordVoice完成录音成功！！！！！！！");
                } else {
                    Log.i("fytest", "finishRecordVoice完成录音失败！！！！！！！");
                }
            }
        });

    }

    //取消录音
    public void cancelRecordVoice() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "cancelRecordVoice", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0) {
                    Log.i("fytest", "cancelRecordVoice取消录音成功！！！！！！！");
                } else {
                    Log.i("fytest", "cancelRecordVoice取消录音失败！！！！！！！");
                }
            }
        });

    }

    //判断是否正在录音
    public void isRecordingVoice() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "isRecordingVoice", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0) {

                    Log.i("fytest", "isRecordingVoice判断是否正在录音成功！！！！！！！");
                } else {
                    Log.i("fytest", "isRecordingVoice判断是否正在录音失败！！！！！！！");
                }
            }
        });

    }

    //获取录音过程中音频振幅大小
    public void getRecordVoiceAmplitude() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "getRecordVoiceAmplitude", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0) {
                    int amplitude = (Integer) params.getObj("amplitude");
                    // Scales a 16-bit amplitude to a 0..10 bar count by integer division: 16384
                    // gives 163840 / 32767 = 5, and 32767 gives 10.
                    int oneLength = amplitude * 10 / (32767);
                }
            }
        });
    }

    //获取录音目录
    public void getVoiceFilesDir() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "getVoiceFilesDir", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0 && params != null) {
                    String result = params.get("voiceDir");
                }
            }
        });
    }

    //生成随机录音路径
    public void createRandomVoicePath() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "createRandomVoicePath", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0 && params != null) {
                    voicePath = params.get("voicePath");
                    Log.i("fytest", "createRandomVoicePath生成音频保存路径！！！！！！！");
                    Log.i("fytest", voicePath);
                } else {
                    Log.i("fytest", "createRandomVoicePath生成音频保存路径失败！！！！！！！");
                }
            }
        });

    }

    //清理录音目录下的录音文件
    public void cleanVoiceFiles() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("day", "数字X");
        params.put("maxSize", "数字Y");
        SsjjFNSDK.getInstance().invoke(_app, "cleanVoiceFiles", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
            }
        });

    }

    //设置播放音频回调
    public void setCallbackPlayVoice() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "setCallbackPlayVoice", params, new SsjjFNListener() {

            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                String msg = "";
                if (arg0 == 10) {
                    fnServerReturn(3, 2, "", "");
                    msg = "开始播放";

                } else if (arg0 == 12) {
                    fnServerReturn(3, 0, "", "");
                    msg = "播放完成";

                } else if (arg0 == 13) {
                    fnServerReturn(3, 1, "", "");
                    msg = "播放失败";

                } else if (arg0 == 16) {
                    fnServerReturn(3, 3, "", "");
                    msg = "停止播放";
                } else {
                    return;
                }

                Log.i("fytest", msg);
            }
        });
    }

    //开始播放音频
    public void startPlayVoice(String objDes) {
        try {
            JSONObject json;
            if (objDes == null || objDes.trim().compareTo("") == 0) {
                json = new JSONObject();
            } else {
                json = new JSONObject(objDes);
            }

            String path = json.getString("voicePath");
            SsjjFNParams params = new SsjjFNParams();
            params.put("voicePath", path);
            params.put("lang", "zh_tw");
            SsjjFNSDK.getInstance().invoke(_app, "startPlayVoice", params, new SsjjFNListener() {
                public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                    if (arg0 == 0) {
                        Log.i("fytest", "startPlayVoice开始播放成功");
                    } else {
                        Log.i("fytest", "startPlayVoice开始播放失败");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    //停止播放音频
    public void stopPlayVoice() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "stopPlayVoice", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0) {
                    Log.i("fytest", "stopPlayVoice停止播放成功");
                } else {
                    Log.i("fytest", "stopPlayVoice停止播放失败");
                }
            }
        });

    }

    //判断是否正在播放音频
    public void isPlayingVoice() {
        SsjjFNParams params = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(_app, "isPlayingVoice", params, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0) {
                    Log.i("fytest", "isPlayingVoice判断是否正在播放成功");
                } else {
                    Log.i("fytest", "isPlayingVoice判断是否正在播放失败");
                }
            }
        });

    }

    //获取正在播放的音频路径
    public void getPlayingVoicePath() {
        SsjjFNSDK.getInstance().invoke(_app, "getPlayingVoicePath", null, new SsjjFNListener() {
            public void onCallback(int arg0, String script, com.lanvelor.fnsdk.core.SsjjFNParams params) {
                if (arg0 == 0 && params != null) {
                    String result = params.get("playingVoicePath");
                    Log.i("fytest", "获取正在播放的音频路径");
                }
            }
        });


    }

}
