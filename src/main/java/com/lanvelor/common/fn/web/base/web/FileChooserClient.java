/*
 * Serves the WebView's file-upload requests with a picker activity. onShowFileChooser stores the
 * page's callback in a static field, turns the accepted types into a bitmask, and opens an image
 * picker, a video picker or a generic chooser, pinned to the brand's gallery app when one is
 * mapped and can handle it. The hosting Activity must forward onActivityResult here so request
 * 4097 can answer and clear the callback. Full-screen custom views are dismissed as soon as they
 * are shown.
 */
package com.lanvelor.common.fn.web.base.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.utils.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileChooserClient extends WebChromeClient {
    /**
     * Static, so a pending callback is shared by all instances. It stays until a result or a
     * failed launch clears it.
     */
    public static ValueCallback<Uri> uriCallback;
    public static ValueCallback<Uri[]> uriArrayCallback;
    private Context context;
    /**
     * Keys are lowercase brand names matched against Build.BRAND; brands not listed use normal
     * intent resolution.
     */
    private final static Map<String, String> galleryPackages = new HashMap<>();

    static {

        galleryPackages.put("xiaomi","com.miui.gallery");
        galleryPackages.put("poco","com.miui.gallery");
        galleryPackages.put("redmi","com.miui.gallery");

        galleryPackages.put("samsung","com.sec.android.gallery3d");

        galleryPackages.put("huawei","com.huawei.photos");
        galleryPackages.put("honor","com.huawei.photos");

        galleryPackages.put("oppo","com.coloros.gallery3d");
        galleryPackages.put("realme","com.coloros.gallery3d");

        galleryPackages.put("vivo","com.vivo.gallery");

        galleryPackages.put("tecno","com.transsion.gallery");


    }

    public FileChooserClient(Context context) {
        this.context = context;
    }


    private int getAcceptTypeMask(FileChooserParams params) {
        try {
            if (params != null) {
                String[] types = params.getAcceptTypes();
                if (types == null || types.length <= 0) {
                    return 0;
                }
                int mask = 0;
                for (String type : types) {
                    mask |= getTypeMask(type);
                }
                return mask;
            }
            return 0;
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

    /**
     * Checks substrings in order: image or jpg gives 1, video or mp4 gives 2, the listed document
     * and archive extensions give 4, and anything else gives 0. So image/mp4 hits the first test
     * and returns 1.
     */
    private int getTypeMask(String type) {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        if (type.contains("image") || type.contains("jpg") || type.contains("JPG")) {
            return 1;
        }
        if (type.contains("video") || type.contains("MP4") || type.contains("mp4")) {
            return 2;
        }
        if (type.contains("txt") || type.contains("pdf") || type.contains("docx") || type.contains("xlx") ||
                type.contains("xlsx") || type.contains("ppt") || type.contains("pptx") || type.contains("rar")) {
            return 4;
        }
        return 0;
    }

    /**
     * The context must be an Activity, since the launch casts it. A failed cast or an intent with
     * no handler lands in the catch, which answers both pending callbacks with null and clears
     * them.
     */
    private void openFileChooser(int typeMask) {
        DebugLog.log("openFileChooseProcess file type:" + typeMask);
        try {
            Intent intent;
            // Only an exact mask of 1 or 2 picks a media picker. 0, 4 and mixed masks such as 3
            // use GET_CONTENT with any MIME type.
            if (typeMask == 1) {
                intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            } else if (typeMask == 2) {
                intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            } else {
                intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
            }

            String brand = Build.BRAND.toLowerCase();
            String galleryPackage = galleryPackages.get(brand);

            // prefer the brand's own gallery app when it can handle the intent
            if (galleryPackage != null && !TextUtils.isEmpty(galleryPackage)) {
                try {
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String pkgName = resolveInfo.activityInfo.packageName;
                        // Pins the first resolved activity whose package name contains the gallery
                        // package. With no match the intent stays unpinned, and a query failure is
                        // printed and ignored.
                        if(pkgName.contains(galleryPackage)){
                            String activityName = resolveInfo.activityInfo.name;
                            intent.setComponent(new ComponentName(pkgName,activityName));
                            break;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            ((Activity) context).startActivityForResult(intent, 4097);
        } catch (Throwable e) {
            e.printStackTrace();
            if (uriCallback != null) {
                uriCallback.onReceiveValue(null);
                uriCallback = null;
            }
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(null);
                uriArrayCallback = null;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; any other result code leaves the
        // callbacks pending.
        switch(resultCode) {
            case -1:
                // A success for another request code is ignored, yet a cancellation clears the
                // callbacks whatever the request code.
                if (requestCode != 4097) {
                    return;
                }

                if (uriCallback != null) {
                    Uri resultUri = data == null ? null : data.getData();
                    uriCallback.onReceiveValue(resultUri);
                    uriCallback = null;
                }

                if (uriArrayCallback == null) {
                    return;
                }

                Uri resultUri = data == null ? null : data.getData();
                // Sends a one-element array even when data is null, so the page receives an array
                // holding null. Only one picked item is read.
                uriArrayCallback.onReceiveValue(new Uri[]{resultUri});
                break;
            case 0:
                if (uriCallback != null) {
                    uriCallback.onReceiveValue(null);
                    uriCallback = null;
                }

                if (uriArrayCallback == null) {
                    return;
                }

                uriArrayCallback.onReceiveValue(null);
                break;
            default:
                return;
        }

        // Both delivering branches end here, so a second result cannot call uriArrayCallback
        // again.
        uriArrayCallback = null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        DebugLog.log("===getVideoLoadingProgressView===");
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onHideCustomView() {
        DebugLog.log("===onHideCustomView===");
        super.onHideCustomView();
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
        // Reporting the view hidden right after showing it makes WebView leave full-screen at
        // once.
        callback.onCustomViewHidden();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        DebugLog.log("===onShowCustomView===");
        super.onShowCustomView(view, callback);
        callback.onCustomViewHidden();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView this client will answer filePathCallback. A newer request
        // replaces any callback still pending.
        uriArrayCallback = filePathCallback;
        int acceptType = this.getAcceptTypeMask(fileChooserParams);
        this.openFileChooser(acceptType);
        return true;
    }
}
