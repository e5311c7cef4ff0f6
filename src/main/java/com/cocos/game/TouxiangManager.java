package com.cocos.game;

import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.platform.FNPlatInternalMgr;

import org.json.JSONObject;

import java.io.File;

/**
 * The avatar: a photo from the camera or an image from the device, cropped, then uploaded through
 * the platform; the uploaded image's url goes back to the script by SdkManager.UploadImgBack (an
 * empty url when a step failed or was cancelled).
 */
public class TouxiangManager {
    public static TouxiangManager instance = new TouxiangManager();

    /** The special APIs answer success as 1, or as 0 where the platform transforms result codes. */
    private static boolean ok(int code) {
        return code == (FNPlatInternalMgr.getBooleanFnConfig("isTransformSpecialApiResultCode", false) ? 0 : 1);
    }

    private static String imageType(String arg) {
        if (arg == null) {
            return "";
        }
        String a = arg.trim();
        if (a.startsWith("{")) {
            try {
                return new JSONObject(a).optString("imageType", "");
            } catch (Exception e) {
                return "";
            }
        }
        return a;
    }

    private File dir() {
        File d = new File(AppActivity.instance.getCacheDir(), "touxiang");
        d.mkdirs();
        return d;
    }

    public void takePhoto(String arg) {
        final String type = imageType(arg);
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_camera_outputPath", new File(dir(), "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
        SsjjFNSpecial.getInstance().invoke(AppActivity.instance, "hw_api_pickImageFromCamera", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams result) {
                if (ok(code) && result != null) {
                    crop(result.get("hw_param_camera_outputPath"), type);
                } else {
                    fail("takePhoto", msg, type);
                }
            }
        });
    }

    public void selectSystemImg(String arg) {
        final String type = imageType(arg);
        SsjjFNSpecial.getInstance().invoke(AppActivity.instance, "hw_api_pickImageFromLocal", new SsjjFNParams(), new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams result) {
                if (ok(code) && result != null) {
                    crop(result.get("hw_param_local_outputPath"), type);
                } else {
                    fail("selectSystemImg", msg, type);
                }
            }
        });
    }

    private void crop(String imagePath, final String type) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_imagePath", imagePath);
        params.put("hw_param_crop_outputPath", new File(dir(), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
        SsjjFNSpecial.getInstance().invoke(AppActivity.instance, "hw_api_pickImageFromCrop", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams result) {
                if (ok(code) && result != null) {
                    upload(result.get("hw_param_crop_outputPath"), type);
                } else {
                    fail("crop", msg, type);
                }
            }
        });
    }

    private void upload(String imagePath, final String type) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_imagePath", imagePath);
        params.put("hw_param_imageType", type);
        SsjjFNSpecial.getInstance().invoke(AppActivity.instance, "hw_api_uploadHeadImage", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams result) {
                if (ok(code) && result != null) {
                    String url = result.get("hw_param_imageUrl", result.get("url", ""));
                    SdkManager.instance.UploadImgBack(url, type);
                } else {
                    fail("upload", msg, type);
                }
            }
        });
    }

    private void fail(String step, String msg, String type) {
        Log.i("fytest", "touxiang " + step + " failed: " + msg);
        SdkManager.instance.UploadImgBack("", type);
    }
}
