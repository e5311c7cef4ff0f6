/*
 * Provides a "system_share" channel that sends text, links, images and videos through Android's
 * share chooser. share() looks at the item: when an image or video path is a remote URL,
 * downloadThenShare caches the file under the app's files directory and hands control to a
 * ShareDownloadListener that holds this instance. Otherwise launchSystemChooser builds an
 * ACTION_SEND intent and turns local media paths into content URIs through the image picker or
 * MediaStore. init must run before sharing, because the chooser is started from the Activity saved
 * there. On Xiaomi devices, a landscape screen is switched to portrait first, and
 * onActivityResult, which the host must forward, switches it back.
 */
package com.lanvelor.fnsdk.core.share.sysShare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.FNImagePicker;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FNSysShareImpl implements FNShareApi {
    public static final String SYSTEM_SHARE = "system_share";
    /**
     * Filled by init and emptied by release; getSurportList hands out this same live list.
     */
    private List<String> supportedTypes = new ArrayList<>();
    private Context appContext;
    /**
     * Passed to startActivityForResult, and matched in onActivityResult to know when the chooser
     * has returned.
     */
    private final int requestCode = 2310;
    /**
     * The Activity given to init. It, not the activityContext passed to share, starts the chooser
     * and gets its orientation changed.
     */
    private Activity activity;
    /**
     * True only from forcing portrait until the next result carrying requestCode.
     */
    private boolean orientationForced = false;

    /**
     * Each call appends SYSTEM_SHARE again, so repeated init leaves duplicates; isSurport is
     * unaffected.
     */
    @Override
    public void init(Activity application) {
        supportedTypes.add(SYSTEM_SHARE);
        appContext = application;
        activity=application;
    }

    @Override
    public boolean isSurport(String shareChannel) {
        return supportedTypes.contains(shareChannel);
    }

    @Override
    public List<String> getSurportList() {
        return supportedTypes;
    }

    @Override
    public void share(Activity activityContext, String shareChannel, FNShareItem shareItem, FNShareListener listener) {
        String url2BeDownload = "";
        if ("image".equalsIgnoreCase(shareItem.shareType) || "imageWithText".equalsIgnoreCase(shareItem.shareType)) {
            if (DownUtil.isUrl(shareItem.imagePath)) {
                url2BeDownload = shareItem.imagePath;
            }
        } else if ("video".equalsIgnoreCase(shareItem.shareType)) {
            if (DownUtil.isUrl(shareItem.videoPath)) {
                url2BeDownload = shareItem.videoPath;
            }
        }

        if (!TextUtils.isEmpty(url2BeDownload)) {
            downloadThenShare(activityContext, url2BeDownload, shareChannel, shareItem, listener);
        } else {
            launchSystemChooser(activityContext, shareChannel, shareItem, listener);
        }
    }

    @Override
    public String getName(String shareChannel) {
        return "其他分享";
    }

    @Override
    public Bitmap getIcon(String shareChannel) {
        return ShareUtil.getShareIcon(appContext, shareChannel);
    }

    /**
     * Accepts every share type.
     */
    @Override
    public boolean checkShare(String shareType) {
        return true;
    }

    @Override
    public void release(Activity context) {
        supportedTypes.clear();
    }

    /**
     * Sets the MIME type and the text for each share type. Media types also attach EXTRA_STREAM,
     * and a URI that cannot be resolved ends with onFail before any chooser opens.
     */
    final void launchSystemChooser(Activity activityContext, String shareChannel, FNShareItem shareItem, FNShareListener listener) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String content = shareItem.desc;
            Uri shareUri = null;
            if ("text".equalsIgnoreCase(shareItem.shareType)) {
                shareIntent.setType("text/plain");
                content = shareItem.desc;
            } else if ("link".equalsIgnoreCase(shareItem.shareType)) {
                // With an empty desc and link "L", the text becomes "分享链接", then a newline, then
                // "请复制链接在浏览器打开：L".
                content = TextUtils.isEmpty(shareItem.desc) ? "分享链接" : shareItem.desc;
                content += "\n请复制链接在浏览器打开：" + shareItem.link;
                shareIntent.setType("text/plain");
            } else if ("image".equalsIgnoreCase(shareItem.shareType)) {
                content = TextUtils.isEmpty(shareItem.desc) ? "分享图片" : shareItem.desc;
                shareIntent.setType("image/*");
                shareUri = resolveShareUri(activityContext, shareItem, shareItem.imagePath);
                if (shareUri == null) {
                    if (listener != null) {
                        listener.onFail(shareItem, "分享失败，构建uri错误");
                    }
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            } else if ("imageWithText".equalsIgnoreCase(shareItem.shareType)) {
                content = TextUtils.isEmpty(shareItem.desc) ? "分享图片" : shareItem.desc;
                shareIntent.setType("image/*");
                shareUri = resolveShareUri(activityContext, shareItem, shareItem.imagePath);
                if (shareUri == null) {
                    if (listener != null) {
                        listener.onFail(shareItem, "分享失败，构建uri错误");
                    }
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            } else if ("video".equalsIgnoreCase(shareItem.shareType)) {
                content = TextUtils.isEmpty(shareItem.desc) ? "分享视频" : shareItem.desc;
                shareIntent.setType("video/*");
                shareUri = resolveShareUri(activityContext, shareItem, shareItem.videoPath);
                if (shareUri == null) {
                    if (listener != null) {
                        listener.onFail(shareItem, "分享失败，构建uri错误");
                    }
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            } else {
                shareIntent.setType("text/plain");
            }

            String title = TextUtils.isEmpty(shareItem.title) ? "分享" : shareItem.title;
            // EXTRA_TEXT is set for every type, so media shares also carry the text.
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 小米设备横屏时先切为竖屏，分享返回后再恢复
            if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER) && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !EnvConfigRes.noFitXiaomiShare) {
                WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int rotation = display.getRotation();
                // Rotation values 1 and 3 are Surface.ROTATION_90 and ROTATION_270, that is, the
                // display is landscape.
                if (rotation == 1 || rotation == 3) {
                    activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientationForced = true;
                }
            }
            // Success is reported as soon as the chooser starts, not after the user picks a
            // target.
            activity.startActivityForResult(Intent.createChooser(shareIntent, title), requestCode);
            listener.onSucceed(shareItem);
        } catch (Throwable e) {
            listener.onFail(shareItem, "调用系统分享错误：" + e.getMessage());
        }
    }

    /**
     * An empty path gives null. A path inside the app's private storage becomes a file URI from
     * FNImagePicker, and any other path is looked up in MediaStore.
     */
    private Uri resolveShareUri(Activity context, FNShareItem shareItem, String path) {
        Uri imageUri = null;
        if (!TextUtils.isEmpty(path)) {
            if (FNFilePathUtils.isPrivatePath(context, path)) {
                imageUri = FNImagePicker.getInstance().getFileUri(context, path);
            } else {
                imageUri = queryMediaUri(context, shareItem, path);
            }
        }
        return imageUri;
    }

    /**
     * The table is picked by share type. The selection uses the shared _data column, which also
     * exists in the video table, so the same query works for both tables.
     */
    private Uri queryMediaUri(Context context, FNShareItem shareItem, String path) {
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String queryUri = "";
        if ("image".equalsIgnoreCase(shareItem.shareType) || "imageWithText".equalsIgnoreCase(shareItem.shareType)) {
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            queryUri = "content://media/external/images/media";
        } else if ("video".equalsIgnoreCase(shareItem.shareType)) {
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            queryUri = "content://media/external/video/media";
        }
        Cursor cursor = context.getContentResolver().query(mediaUri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            @SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse(queryUri);
            Uri shareFileUri = Uri.withAppendedPath(baseUri, "" + id);
            return shareFileUri;
        } else {
            // A file that exists but is not indexed is inserted with its path. The new row's URI
            // is returned, or null if the insert gives none.
            if (new File(path).exists() && new File(path).isFile()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                Uri imageUri = context.getContentResolver().insert(mediaUri, values);
                return imageUri;
            } else {
                return null;
            }
        }
    }

    /**
     * Shows a progress dialog, works out a cache file name, removes old cache entries, then starts
     * the download. The listener receives everything needed to continue the share.
     */
    private void downloadThenShare(final Activity context, final String url, final String shareChannel, final FNShareItem shareItem, final FNShareListener listener) {
        try {
            DownUtil.showProgress(context, "准备分享...");

            String downLoadPath = context.getFilesDir().getAbsolutePath() + File.separator + "fn_share_down_cache";
            File downFile = new File(downLoadPath);
            if (!downFile.exists()) {
                downFile.mkdirs();
            }
            // The extension from the share type is the default; a usable extension taken from the
            // URL replaces it.
            String extension = "";
            if (shareItem.shareType.equalsIgnoreCase("image") || shareItem.shareType.equalsIgnoreCase("imageWithText")) {
                extension = ".jpg";
            } else if (shareItem.shareType.equalsIgnoreCase("video")) {
                extension = ".mp4";
            }

            String crypUrl = url;
            if (crypUrl.contains("?")) {
                crypUrl = crypUrl.substring(0, crypUrl.indexOf("?"));
            }
            if (crypUrl.contains(".")) {
                // The extension is taken from crypUrl, and a dot before the last slash is not
                // used.
                String tempExt = crypUrl.substring(crypUrl.lastIndexOf("."));
                if (!TextUtils.isEmpty(tempExt) && !tempExt.contains("/")) {
                    extension = tempExt;
                }
            }

            // The name is the MD5 of the full URL, query included, so the same URL always maps to
            // the same cache file.
            downLoadPath += File.separator + DownUtil.md5(url) + extension;

            // 清除2天前缓存
            File[] files = downFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    LogUtil.i((System.currentTimeMillis() - file.lastModified()) + ("del fn_share_down_cache: " + file));
                    if (Math.abs(System.currentTimeMillis() - file.lastModified()) > 1000L * 60 * 60 * 24 * 2) {
                        if (!file.getAbsolutePath().equals(downLoadPath)) {
                            LogUtil.i("del fn_share_down_cache: " + file);
                            file.delete();
                        }
                    }
                }
            }

            DownUtil.download(url, downLoadPath, new ShareDownloadListener(this, shareItem, context, shareChannel, listener, url));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            listener.onFail(shareItem, "downLoadPath err：" + throwable.getMessage());
        }
    }

    /**
     * The host Activity must forward its results here. A result with this requestCode clears the
     * forced state and sets fixed landscape, whichever landscape rotation was active before.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (orientationForced) {
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                orientationForced = false;
            }
        }
    }
}
