/*
 * Lets a host activity take a photo, pick an image from the gallery, crop an image through the
 * system crop action, upload a local image, or fetch a bitmap from a URL, reporting every outcome
 * to a listener as status 0 (success), 1 (failure) or 2 (user cancel). The picking, capture and
 * crop methods save the activity, listener and output paths in fields and then start another
 * activity with a request code. The host must forward its onActivityResult to
 * handleActivityResult, which reads those same fields to build the reply. Each public call
 * replaces the stored listener, so only the most recent caller hears about a pending result. Below
 * API 33 on either the device or the target SDK, image-permission requests come before picking,
 * cropping and uploading.
 */
package com.welvaren.base.plugin.base.extension.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.permission.PermissionHelper;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.TaskExecutor;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.common.errorcode.ErrorCodeException;
import com.welvaren.utils.common.file.FileUtils2;
import com.welvaren.utils.common.file2.FileLocator;
import com.welvaren.utils.common.file2.MediaStoreHelper;
import com.welvaren.utils.common.file2.FileEntity;
import com.welvaren.utils.common.storage.dirs.StorageDirNames;
import com.welvaren.utils.common.permission.MediaPermission;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpRequest.HttpMethod;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拍照、相册选图、裁剪及上传图片
 */
public class ImagePicker {

    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static ImagePicker instance = null;

    /**
     * Activity used to start intents, grant URI access and run uploads; uploadImage and
     * uploadImageWithSize fail with "Activity is null" until setActivity or one of the picking,
     * capture or crop methods has stored it.
     */
    private Activity activity = null;
    /**
     * Single callback shared by every flow; each public entry point overwrites it, and
     * handleActivityResult and the upload callbacks read it later.
     */
    private SsjjHaiWaiListener listener;
    /**
     * Content URI the camera writes into, passed as EXTRA_OUTPUT, then used for the media-scan
     * broadcast on success or for deletion on cancel.
     */
    private Uri cameraUri;

    // 裁剪前原始图片的Uri
    private Uri sourceUri;

    /**
     * File URI of the crop output; it is scanned on success and deleted on cancel.
     */
    private Uri cropUri;
    /**
     * Path requested by the caller, replaced by the resolved absolute path once FileLocator builds
     * the file; handleActivityResult returns it.
     */
    private String cameraOutputPath = "";
    /**
     * Crop destination, possibly moved to the public pictures directory by cropImage and then
     * replaced by the located absolute path in startCrop.
     */
    private String cropPath = "";

    // 从相册选择的图片Uri
    private Uri pickedUri;
    /**
     * When set, a successful crop result is uploaded instead of being returned as a path;
     * getInstance clears it on every call.
     */
    private static boolean cropRetry = false;

    /**
     * Maps a lowercase device brand to the package of that brand's own gallery, so startCrop can
     * send the crop intent straight to that app.
     */
    private static final Map<String, String> galleryPackages = new HashMap<>();

    static {
        // Keys must be lowercase because startCrop looks them up with Build.BRAND.toLowerCase().
        galleryPackages.put("xiaomi", "com.miui.gallery");
        galleryPackages.put("poco", "com.miui.gallery");
        galleryPackages.put("redmi", "com.miui.gallery");
        galleryPackages.put("samsung", "com.sec.android.gallery3d");
        galleryPackages.put("huawei", "com.huawei.photos");
        galleryPackages.put("honor", "com.huawei.photos");
        galleryPackages.put("oppo", "com.coloros.gallery3d");
        galleryPackages.put("realme", "com.coloros.gallery3d");
        galleryPackages.put("vivo", "com.vivo.gallery");
        galleryPackages.put("tecno", "com.transsion.gallery");
    }

    /**
     * Returns the shared instance, creating it on first use, and resets cropRetry to false each
     * time it is called.
     */
    public static ImagePicker getInstance() {
        cropRetry = false;
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    // ========== Public API ==========

    public void setActivity(Activity activity) {
        // Stores the activity that the upload methods need; the picking, capture and crop methods
        // store it on their own.
        this.activity = activity;
    }

    /**
     * Starts a gallery pick whose result arrives in handleActivityResult under request code
     * 439910001; a null activity is reported at once as status 1.
     */
    public void pickLocalImage(Activity act, SsjjHaiWaiListener l) {
        if (act == null) {
            if (l != null) {
                l.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }
        this.activity = act;
        this.listener = l;

        // Needs both the target SDK and the OS at 33 or higher to skip the permission request and
        // open SelMIMEActivity; in every other case the image permission is requested and
        // ACTION_PICK is used.
        if (Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33) {
            this.launchMimePicker(activity);
        } else {
            PermissionHelper.requestPermissionTypes(this.activity, BaseLanguageUtils.getValue("打開相冊功能需要授予SD卡讀寫許可權"), new MediaPermission[]{MediaPermission.IMAGE}, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int status, String msg, SsjjHaiWaiParams result) {
                    if (status == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // This request code must match the local-pick case in
                        // handleActivityResult. If permission is denied, the listener gets a
                        // failure.
                        activity.startActivityForResult(intent, 439910001);
                    } else if (listener != null) {
                        listener.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                    }
                }
            });
        }
    }

    /**
     * Launches the camera to write a full-size photo into a file located from path and the
     * fileType param. The result arrives in handleActivityResult under request code 439910000. A
     * null activity, a blank path or unmounted external storage fails at once with status 1.
     */
    public void captureImage(Activity act, final String path, final SsjjHaiWaiParams params, SsjjHaiWaiListener l) {
        if (act == null || !checkOutputPath(path)) {
            if (l != null) {
                l.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }
        this.activity = act;
        this.listener = l;
        this.cameraOutputPath = path;

        final SsjjHaiWaiListener callback = l;
        PermissionHelper.requestCameraPermission(activity, new SsjjHaiWaiListener() {
            public void onCallback(int status, String msg, SsjjHaiWaiParams result) {
                if (status == 0) {
                    // 相机权限申请成功
                    String fileType;
                    // The file type falls back to the pictures directory when there are no params,
                    // or when MediaStoreHelper.getTypeByDirName gives an empty value for the requested type.
                    if (params == null) {
                        fileType = StorageDirNames.getPicturesDirName();
                    } else {
                        String incomingFileType = params.get("hw_param_camera_fileType");
                        if (Ut.isStringEmpty(MediaStoreHelper.getTypeByDirName(incomingFileType))) {
                            fileType = StorageDirNames.getPicturesDirName();
                        } else {
                            fileType = MediaStoreHelper.getTypeByDirName(incomingFileType);
                        }
                    }
                    // Cleared first so that a failed FileLocator build leads to the "Uri is NULL"
                    // reply instead of reusing the URI from an earlier capture.
                    cameraUri = null;
                    try {
                        FileEntity located = FileLocator.builder(activity, cameraOutputPath, fileType).build();
                        cameraUri = located.getUri();
                        // The resolved absolute path replaces the caller's path, and
                        // handleActivityResult returns the resolved one.
                        cameraOutputPath = located.getAbsolutePath();
                    } catch (ErrorCodeException e) {
                        Ut.logBaseException("ssjjImg", e);
                    }

                    if (cameraUri != null) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app must be able to write to cameraUri, so both read and
                        // write grants are attached.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        try {
                            activity.startActivityForResult(intent, 439910000);
                        } catch (Throwable t) {
                            Ut.logBaseException(t);
                            if (callback != null) {
                                callback.onCallback(1, "internal error", new SsjjHaiWaiParams());
                            }
                        }
                    } else {
                        Ut.logBaseE("获得Uri为空");
                        if (callback != null) {
                            callback.onCallback(1, "Uri is NULL", new SsjjHaiWaiParams());
                        }
                    }
                } else {
                    // 相机权限申请失败
                    if (callback != null) {
                        callback.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                    }
                }
            }
        });
    }

    /**
     * Validates both paths, chooses the crop destination, then calls startCrop either directly
     * (API 33 and higher) or after the image permission is granted. The cropped result arrives in
     * handleActivityResult under request code 439910002.
     */
    public void cropImage(Activity act, String inputPath, String outputPath, final SsjjHaiWaiParams params, final SsjjHaiWaiListener l) {
        if (act == null || !checkInputAndOutputPaths(inputPath, outputPath)) {
            if (l != null) {
                l.onCallback(1, BaseLanguageUtils.getValue("參數錯誤"), new SsjjHaiWaiParams());
            }
            return;
        }
        this.listener = l;
        this.activity = act;
        this.cropPath = outputPath;
        //公共目录：兼容自己传进来的私有目录


        if (Ut.isOpenScopeStorage(activity) && Ut.isPrivatePath(activity, Ut.convertUnifiedRootPath(activity, outputPath))) {
            // Under scoped storage, an output path inside the app's private storage is moved to
            // the external root's Pictures folder, keeping only the file name; for example
            // ".../files/out.jpg" becomes "<external root>/Pictures/out.jpg".
            this.cropPath = Ut.getExStorageRootPath(act)
                    + File.separator + Environment.DIRECTORY_PICTURES
                    + File.separator + Ut.getFileName(cropPath);
        }

        final String image = inputPath;
        final SsjjHaiWaiListener callback = l;
        // The same API 33 gate as pickLocalImage; below it, a denied permission answers the caller
        // with "permission deny" and no crop starts.
        if (Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33) {
            startCrop(inputPath, params, l);
        } else {
            PermissionHelper.requestPermissionTypes(this.activity, BaseLanguageUtils.getValue("打開相冊功能需要授予SD卡讀寫許可權"), new MediaPermission[]{MediaPermission.IMAGE}, new SsjjHaiWaiListener() {
                public void onCallback(int status, String msg, SsjjHaiWaiParams result) {
                    if (status == 0) {
                        startCrop(image, params, callback);
                    } else if (callback != null) {
                        callback.onCallback(1, "permission deny", new SsjjHaiWaiParams());
                    }
                }
            });
        }
    }

    /**
     * Reads compression and size options from params, then hands off to doUpload. params is
     * dereferenced without a null check, so callers must pass one. With compression on, the image
     * is scaled to exactly the chosen width by height.
     */
    public void uploadImage(String path, SsjjHaiWaiParams params, SsjjHaiWaiListener l) {
        this.listener = l;
        if (activity == null) {
            if (listener != null) {
                listener.onCallback(1, "Activity is null", new SsjjHaiWaiParams());
            }
            return;
        }
        // Ut.parseBoolean is given true as its fallback, so compression is the default.
        boolean isCompress = Ut.parseBoolean(params.get("hw_param_imageIsCompress"), true);
        String imageType = params.get("hw_param_imageType");
        String areaId = params.get("hw_param_areaId");
        // 200 is used for both sides whenever no size is given, the size string is malformed, or a
        // side is below 10.
        int defaultSize = 200;
        int customWidth = defaultSize;
        int customHeight = defaultSize;
        if (isCompress) {
            String customSize = params.get("hw_param_imageCustomSize");
            if (!Ut.isStringEmpty(customSize)) {
                if (customSize.contains("*")) {
                    try {
                        // "640*480" splits into ["640","480"], giving 640x480; "5*300" gives
                        // 200x300 because 5 is below 10; "1*2*3" has three parts, so the size
                        // falls back to 200x200.
                        String[] split = customSize.split("\\*");
                        if (split.length == 2) {
                            customWidth = ((Integer.parseInt(split[0]) < 10) ? defaultSize : Integer.parseInt(split[0]));
                            customHeight = ((Integer.parseInt(split[1]) < 10) ? defaultSize : Integer.parseInt(split[1]));
                        } else {
                            customWidth = defaultSize;
                            customHeight = defaultSize;
                        }
                    } catch (Exception e) {
                        // Width is assigned before height is parsed, so "640*abc" keeps width 640
                        // while height stays 200.
                        Ut.logBaseException("ssjjImg", e);
                        Ut.toastMsg(activity, "customSize format is error");
                    }
                } else {
                    // A value without '*' such as "640x480" shows a toast and falls back to
                    // 200x200.
                    Ut.toastMsg(activity, "customSize format is error");
                    customWidth = defaultSize;
                    customHeight = defaultSize;
                }
            }
        }

        doUpload(path, imageType, areaId, customWidth, customHeight, isCompress);
    }

    /**
     * Same upload as uploadImage, but the size comes from the imgWidth and imgHeight params. Both
     * must be present, and either one below 10 becomes 200. A number parse failure leaves the
     * defaults in place for the failing side and any later one.
     */
    public void uploadImageWithSize(String path, String typeId, SsjjHaiWaiParams params, boolean compress, SsjjHaiWaiListener l) {
        this.listener = l;
        if (activity == null) {
            if (listener != null) {
                listener.onCallback(1, "Activity is null", new SsjjHaiWaiParams());
            }
            return;
        }
        int defaultSize = 200;
        int customWidth = defaultSize;
        int customHeight = defaultSize;
        if (compress && params != null) {
            try {
                if (params.get("imgWidth") != null && params.get("imgHeight") != null) {
                    customWidth = ((Integer.parseInt(params.get("imgWidth")) < 10) ? defaultSize : Integer.parseInt(params.get("imgWidth")));
                    customHeight = ((Integer.parseInt(params.get("imgHeight")) < 10) ? defaultSize : Integer.parseInt(params.get("imgHeight")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty area id means no area_id parameter is added to the request.
        doUpload(path, typeId, "", customWidth, customHeight, compress);
    }

    /**
     * 异步获取网络图片bitmap
     */
    public void fetchImageFromUrl(Activity act, final String url, final SsjjHaiWaiListener l) {
        // 获取图片需要连接网络，在子线程中进行
        Runnable runnable = new Runnable() {
            // Downloads and decodes the image off the caller's thread; the listener is called from
            // inside this runnable, so it runs on whichever thread TaskExecutor provides.
            public void run() {
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                try {
                    URL nurl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) nurl.openConnection();
                    // Connect timeout of 6 * 1000 = 6000 ms.
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // bitmap数据
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // The decoded Bitmap goes under the "imageData" object key with status 0; any
                    // exception on the way reports status 1 with the same, still empty, params.
                    params.addObj("imageData", bitmap);
                    if (l != null)
                        l.onCallback(0, "successful", params);
                } catch (Exception e) {
                    if (l != null)
                        l.onCallback(1, BaseLanguageUtils.getValue("失败"), params);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    // ========== onActivityResult 处理 ==========

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes a result by its request code: 439910000 is the camera, 439910001 is a local pick
        // and 439910002 is a crop. RESULT_OK builds success params, RESULT_CANCELED sends status 2
        // and deletes files created ahead of time, and any other result code sends status 1 with
        // null params. It depends on the activity, listener, paths and URIs saved by the call that
        // started the request.
        if (resultCode == Activity.RESULT_OK) {
            SsjjHaiWaiParams result = new SsjjHaiWaiParams();

            switch (requestCode) {
                // Returns the resolved camera path, then broadcasts a media-scanner request for
                // cameraUri so the new photo appears in the gallery.
                case 439910000:
                    result.clear();
                    result.add("hw_param_camera_outputPath", cameraOutputPath);
                    if (listener != null) {
                        listener.onCallback(0, "拍照成功", result);
                    }
                    activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", cameraUri));
                    break;

                case 439910002:
                    // With cropRetry set, the cropped file is uploaded with compression at the
                    // default 200x200 size, and the upload callback answers the listener instead
                    // of a path reply.
                    if (cropRetry) {
                        // 上传裁剪后的图片
                        uploadImageWithSize(cropPath, null, null, true, listener);
                    } else {
                        result.clear();
                        result.add("hw_param_crop_outputPath", cropPath);
                        if (listener != null) {
                            listener.onCallback(0, "裁剪成功", result);
                        }
                        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", cropUri));
                    }
                    break;

                case 439910001:
                    // Stays empty when the picker returns no data or no URI, and the listener then
                    // gets status 0 with an empty path.
                    String outputPath = "";
                    if (data != null) {
                        Uri selectImg = data.getData();
                        pickedUri = selectImg;
                        if (pickedUri != null) {
                            // Turns the content URI into a file path through the _data column, or
                            // falls back to the URI's own path.
                            outputPath = resolveFilePath(activity, selectImg);
                        }
                    }
                    if (Ut.getTargetVersion(activity) >= 33 && Ut.getOsVersion() >= 33) {
                        try {
                            // Copies the pick into filesDir/pick under a time-stamped name; for
                            // example "/sdcard/DCIM/IMG_1.jpg" becomes "IMG_1" +
                            // Ut.getCurrentTime() + ".jpg".
                            String fileName = FileUtils2.getFileBaseName(outputPath) + Ut.getCurrentTime() + "." + FileUtils2.getFileExtension(outputPath);
                            File cacheDir = new File(activity.getFilesDir(), "pick");
                            if (!cacheDir.exists()) {
                                cacheDir.mkdirs();
                            }
                            File outputFile = new File(cacheDir, fileName);
                            // 复制文件
                            FileUtils2.copyFile(outputPath, outputFile.getPath());
                            Ut.logBaseI("cloneFile:" + outputFile.getAbsolutePath());
                            // The private copy's path is returned; if copying throws, the
                            // exception is logged and the resolved path is returned instead.
                            outputPath = outputFile.getPath();
                        } catch (Exception e) {
                            Ut.logBaseException(e);
                        }
                    }

                    result.clear();
                    result.add("hw_param_local_outputPath", outputPath);
                    if (listener != null) {
                        listener.onCallback(0, "选择图片成功", result);
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancel reports status 2; for the camera and crop flows the output file made before
            // launch is deleted as well.
            switch (requestCode) {
                case 439910000:
                    notifyCancelled();
                    FileUtils2.deleteUriFile(activity, cameraUri);
                    break;
                case 439910002:
                    notifyCancelled();
                    // The crop output file is created before cropping, so it is removed; the
                    // caller's source image stays.
                    FileUtils2.deleteUriFile(activity, cropUri);
                    break;
                case 439910001:
                    notifyCancelled();
                    break;
            }
        } else {
            // Any result code other than OK or CANCELED is a failure, reported with status 1, a
            // per-flow message and null params.
            switch (requestCode) {
                case 439910000:
                    if (listener != null) {
                        listener.onCallback(1, "pickImageFromCamera failed", null);
                    }
                    break;
                case 439910002:
                    if (listener != null) {
                        listener.onCallback(1, "pickImageFromCrop failed", null);
                    }
                    break;
                case 439910001:
                    if (listener != null) {
                        listener.onCallback(1, "pickImageFromLocal failed", null);
                    }
                    break;
            }
        }
    }

    // ========== Private helpers ==========

    private void doUpload(final String path, final String imageType, final String areaId, final int width, final int height, final boolean compress) {
        // Decodes and uploads at once on API 33 and higher; otherwise it asks for the image
        // permission first and reports a denial as status 1 with null params.
        if (Ut.getOsVersion() >= 33 && Ut.getTargetVersion(activity) >= 33) {
            loadAndUpload(path, imageType, areaId, width, height, compress);
        } else {
            PermissionHelper.requestPermissionTypes(activity, BaseLanguageUtils.getValue("上傳圖片功能需要授予SD卡讀寫許可權"), new MediaPermission[]{MediaPermission.IMAGE}, new SsjjHaiWaiListener() {
                public void onCallback(int status, String msg, SsjjHaiWaiParams result) {
                    if (status == 0) {
                        loadAndUpload(path, imageType, areaId, width, height, compress);
                    } else if (listener != null) {
                        // Only this branch passes null instead of an empty SsjjHaiWaiParams to the
                        // listener.
                        listener.onCallback(1, "permission deny", null);
                    }
                }
            });
        }
    }

    /**
     * Decodes the file, scaled or not, then passes the bitmap to uploadBitmap even when it is
     * null.
     */
    private void loadAndUpload(String path, String imageType, String areaId, int width, int height, boolean isCompress) {
        Bitmap bitmap;
        if (isCompress) {
            // createScaledBitmap stretches to the exact size without keeping aspect ratio; a
            // 1000x500 photo with default settings becomes 200x200.
            bitmap = this.decodeScaledBitmap(path, width, height);
        } else {
            bitmap = this.decodeBitmap(path);
        }
        // 解码失败时由 uploadBitmap 回调错误
        if (bitmap != null) {
            Ut.logBaseI("ssjjImg", "width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
        }
        this.uploadBitmap(bitmap, imageType, areaId);
    }

    /**
     * Builds and launches the system crop intent for inputPath, writing to a file located from
     * cropPath. If the destination cannot be located and no earlier crop set cropUri, the listener
     * gets "the picture path is error".
     */
    private void startCrop(String inputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener l) {
        // sourceUri is kept so that the grants below can name it.
        sourceUri = Ut.getFileUri(activity, new File(inputPath));

        Intent intent = new Intent();
        // The crop action is a string, not an SDK constant, so whether any app handles it depends
        // on the device.
        intent.setAction("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(sourceUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        applyCropParams(intent, params);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        // 尝试使用系统裁剪应用
        String obtainedProgramName = android.os.Build.BRAND.toLowerCase();
        // The lowercase Build.BRAND chooses a preferred gallery package; brands not in the map
        // leave the intent without a component, for the system to resolve.
        String matchedPackageNames = galleryPackages.get(obtainedProgramName);
        if (!Ut.isStringEmpty(matchedPackageNames)) {
            try {
                List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // Matching is by substring, and the first resolved activity that matches is
                    // pinned as the component and granted access to sourceUri.
                    if (packageName.contains(matchedPackageNames)) {
                        String className = resolveInfo.activityInfo.name;
                        activity.grantUriPermission(packageName, sourceUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.setComponent(new ComponentName(packageName, className));
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // 获取裁剪输出文件
        String fileType;
        // The same fileType selection as captureImage, but read from hw_param_crop_fileType.
        if (params == null) {
            fileType = StorageDirNames.getPicturesDirName();
        } else {
            String incomingFileType = params.get("hw_param_crop_fileType");
            if (Ut.isStringEmpty(MediaStoreHelper.getTypeByDirName(incomingFileType))) {
                fileType = StorageDirNames.getPicturesDirName();
            } else {
                fileType = MediaStoreHelper.getTypeByDirName(incomingFileType);
            }
        }
        try {
            FileEntity result = FileLocator.builder(activity, cropPath, fileType).build();
            cropPath = result.getAbsolutePath();
            cropUri = Uri.fromFile(new File(cropPath));
            Ut.logBaseI("ssjjImg", "Crop Uri：" + cropUri);
        } catch (ErrorCodeException e) {
            Ut.logBaseException("ssjjImg", e);
        }

        if (cropUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // Grants read/write on the source image to every activity that can resolve the intent,
            // covering the case where no brand component was pinned.
            grantIntentUriPermission(intent, sourceUri);
            if (activity != null) {
                try {
                    activity.startActivityForResult(intent, 439910002);
                } catch (Throwable t) {
                    com.welvaren.utils.common.log.DebugLogger.logBaseInfo("当前uid：" + android.os.Process.myUid());
                    Ut.logBaseException(t);
                    if (l != null) {
                        l.onCallback(1, "internal error", new SsjjHaiWaiParams());
                    }
                }
            } else if (l != null) {
                l.onCallback(1, "internal error", new SsjjHaiWaiParams());
            }
        } else if (l != null) {
            l.onCallback(1, "the picture path is error", new SsjjHaiWaiParams());
        }
    }

    /**
     * Queries the activities that match the intent as it stands, so any component set earlier
     * narrows the list of packages given the grant.
     */
    private void grantIntentUriPermission(Intent intent, Uri uri) {
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Opens the in-app SelMIMEActivity for images using the same request code as the ACTION_PICK
     * path, so both pickers arrive in the local-pick case.
     */
    private void launchMimePicker(Activity activity) {
        Intent intent = new Intent(activity, SelMIMEActivity.class);
        intent.putExtra("type", "image");
        activity.startActivityForResult(intent, 439910001);
    }

    /**
     * Encodes the bitmap as PNG and posts it as the multipart field input_upload_file, along with
     * common request info, server and role ids and use_type. The listener gets status 0 with the
     * image id and URL, or status 1 with the error message.
     */
    private void uploadBitmap(Bitmap bitmap, String tmpImageType, String areaId) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imgData = baos.toByteArray();
            String imageType = tmpImageType;
            // An empty image type is sent as use_type "1".
            if (Ut.isStringEmpty(tmpImageType)) {
                imageType = "1";
            }

            // Shared request fields come from AppInfo and are merged in first; the parameters
            // added after them follow.
            RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("", false, true);
            HttpRequest request = (new HttpRequest.RequestBuilder())
                    .setUrl(ApiEndpoints.sUploadImgUrl)
                    .setMethod(HttpMethod.POST)
                    .setCacheable(false)
                    .addParams(params.getParams())
                    .addParam("use_type", imageType)
                    .addParam("file_key", "input_upload_file")
                    .addParam("name", "1")
                    .addParam("public", "yes")
                    .addParam("server_id", AppInfo.getInstance().getServerId())
                    .addParam("role_id", AppInfo.getInstance().getRoleId())
                    .addFormField("input_upload_file", ApiEndpoints.sUploadImgUrl, imgData, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse2 httpResponse) {
                            final String response = httpResponse.getMessage();
                            ResultParser.parseJsonObjectResult(response, new ResultParser.ResultCallback<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject data) {
                                    SsjjHaiWaiParams getParams = new SsjjHaiWaiParams();
                                    String imageId = Ut.getJsonString(data, "user_img_id", "");
                                    String imageUrl = Ut.getJsonString(data, "url", "");
                                    getParams.add("hw_param_imageId", imageId);
                                    getParams.add("hw_param_imageUrl", imageUrl);
                                    // The same id and URL are returned under both the hw_param_
                                    // keys and the plain keys, and the message is the raw response
                                    // body.
                                    getParams.add("imageId", imageId);
                                    getParams.add("url", imageUrl);
                                    Ut.logBaseI("ssjjImg", "url = " + imageUrl);
                                    if (listener != null) {
                                        listener.onCallback(0, response, getParams);
                                    }
                                }

                                @Override
                                public void onFailed(String msg, JSONObject data) {
                                    if (listener != null) {
                                        listener.onCallback(1, msg, new SsjjHaiWaiParams());
                                    }
                                    // A parse-level failure or exception is reported with code
                                    // 106005, while a transport failure below uses 206006.
                                    ReportManager.getInstance().reportError(106005, msg);
                                }

                                @Override
                                public void onException(Exception e) {
                                    if (listener != null) {
                                        listener.onCallback(1, e.getMessage(), new SsjjHaiWaiParams());
                                    }
                                    ReportManager.getInstance().reportError(106005, e.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onFailure(HttpErrorException e) {
                            if (listener != null) {
                                listener.onCallback(1, e.getMessage(), new SsjjHaiWaiParams());
                            }
                            ReportManager.getInstance().reportError(206006, e.getMessage());
                        }
                    }).build();

            // area_id is sent only when it is not empty.
            if (!Ut.isStringEmpty(areaId)) {
                request.getParams().put("area_id", areaId);
            }
            HttpHelper.createDefault().startUploads(request);
        } catch (Exception e) {
            if (listener != null) {
                // A null bitmap from a failed decode makes compress throw, which lands here, so an
                // unreadable file is reported as status 1 with this message.
                listener.onCallback(1, "无法找到图片", new SsjjHaiWaiParams());
            }
        }
    }

    /**
     * Decodes the file at full size; any exception is printed and null is returned.
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;

        try {
            FileInputStream is = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes at full size and then rescales to exactly customWidth by customHeight; a missing
     * file or undecodable data ends in the catch, and null is returned.
     */
    private Bitmap decodeScaledBitmap(String path, int customWidth, int customHeight) {
        Bitmap bitmap = null;

        try {
            FileInputStream is = new FileInputStream(path);
            Bitmap tmpBitmap = BitmapFactory.decodeStream(is);
            bitmap = Bitmap.createScaledBitmap(tmpBitmap, customWidth, customHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private String resolveFilePath(Activity activity, Uri uri) {
        String[] proj = new String[]{"_data"};
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        String path = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(proj[0]));
            }
            cursor.close();
        }
        return path != null && new File(path).exists()?path:uri.getPath();
    }

    /**
     * Status 2 with empty params is the cancel signal for all three request codes.
     */
    private void notifyCancelled() {
        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
        if (listener != null) {
            listener.onCallback(2, "user cancel", result);
        }
    }

    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED.
     */
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Rejects a null or all-whitespace path, then requires mounted external storage.
     */
    private boolean checkOutputPath(String path) {
        if (path != null && path.trim().length() != 0) {
            if (!this.isSdCardMounted()) {
                Ut.logBaseE("ssjjImg", "沒有SD卡");
                return false;
            } else {
                return true;
            }
        } else {
            Ut.logBaseE("ssjjImg", "输出路径不可为空");
            return false;
        }
    }

    /**
     * Checks the input path, then the output path, then storage state, and logs the first check
     * that fails.
     */
    private boolean checkInputAndOutputPaths(String inputPath, String outputPath) {
        if (inputPath != null && inputPath.trim().length() != 0) {
            if (outputPath != null && outputPath.trim().length() != 0) {
                if (!this.isSdCardMounted()) {
                    Ut.logBaseE("ssjjImg", "沒有SD卡");
                    return false;
                } else {
                    return true;
                }
            } else {
                Ut.logBaseE("ssjjImg", "输出路径不可为空");
                return false;
            }
        } else {
            Ut.logBaseE("ssjjImg", "输入路径不可为空");
            return false;
        }
    }

    /**
     * Adds aspectX/aspectY and outputX/outputY extras only when both values of a pair are present
     * and positive; a bad pair shows a toast and is left out, and the crop still starts.
     */
    private void applyCropParams(Intent intent, SsjjHaiWaiParams params) {
        if (params != null) {
            if (params.get("hw_param_crop_aspectW") != null && params.get("hw_param_crop_aspectH") != null) {
                try {
                    // Values are parsed as doubles and truncated, so "16.9" becomes 16, and "0.5"
                    // becomes 0 and is rejected by the check below.
                    int aspectI = Double.valueOf(params.get("hw_param_crop_aspectW")).intValue();
                    int aspectII = Double.valueOf(params.get("hw_param_crop_aspectH")).intValue();
                    if (aspectI > 0 && aspectII > 0) {
                        intent.putExtra("aspectX", aspectI);
                        intent.putExtra("aspectY", aspectII);
                        Ut.logBaseI("ssjjImg", "aspectX = " + aspectI);
                        Ut.logBaseI("ssjjImg", "aspectY = " + aspectII);
                    } else {
                        Ut.showLogToast(activity, "裁剪比例参数需大于0");
                    }
                } catch (Exception e) {
                    Ut.showLogToast(activity, "裁剪比例参数解析错误，请检查是否参数符合要求");
                }
            }

            // Output size follows the same rules: both values are required and each must be above
            // 0 after truncation.
            if (params.get("hw_param_crop_outputW") != null && params.get("hw_param_crop_outputH") != null) {
                try {
                    int outputX = Double.valueOf(params.get("hw_param_crop_outputW")).intValue();
                    int outputY = Double.valueOf(params.get("hw_param_crop_outputH")).intValue();
                    if (outputX > 0 && outputY > 0) {
                        intent.putExtra("outputX", outputX);
                        intent.putExtra("outputY", outputY);
                        Ut.logBaseI("ssjjImg", "outputX = " + outputX);
                        Ut.logBaseI("ssjjImg", "outputY = " + outputY);
                    } else {
                        Ut.showLogToast(activity, "图片尺寸参数需大于0");
                    }
                } catch (Exception e) {
                    Ut.showLogToast(activity, "图片尺寸参数解析错误，请检查是否参数符合要求");
                }
            }
        }
    }
}
