/*
 * Downloads images by URL into an app-private file cache, checks that each download really is an
 * image, and delivers the result to ImageViews or to Callback2 listeners, putting decoded bitmaps
 * into the shared MemoryCache. The file name is the MD5 of the URL, so displayImage,
 * getCachedBitmap and loadBitmap all find the same file. loadBitmap and loadIntoView first try the
 * file on disk. They then group concurrent requests for one URL in callbacksByUrl or viewsByUrl,
 * so only the first caller starts a download. When the HttpCallback fires, checkDownloadResult
 * checks the status and the file header, deletes a rejected file, and then every waiting listener
 * or view is told the outcome.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.ThreadUtils;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片缓存
 */
class ImageCache {

    /**
     * Shared in-memory LRU store; in this class it is only written to, with each decoded bitmap
     * keyed by its URL.
     */
    private final MemoryCache memoryCache;
    /**
     * 当前正在加载View的列表
     */
    private HashMap<String, List<ImageView>> viewsByUrl = new HashMap<>();
    /**
     * 用于Bitmap加载的回调列表
     */
    private HashMap<String, List<Callback2>> callbacksByUrl = new HashMap<>();

    /**
     * The cache comes from the caller, so several ImageCache instances can share one MemoryCache.
     */
    public ImageCache(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    /**
     * 根据HTTP状态码返回对应的错误信息
     *
     * @param statusCode HTTP状态码
     * @return 错误信息
     */
    private String getStatusMessage(int statusCode) {
        // Checks run in order: 403 and 404 get their own text, and any code from 500 up gets the
        // server-error text, e.g. 503 gives "Download failed: 503 Server Error". Everything else,
        // such as 401, falls through to the generic message with the code appended.
        if (statusCode == 403) {
            return "Download failed: 403 Forbidden (may be hotlink protection)";
        }
        if (statusCode == 404) {
            return "Download failed: 404 Not Found";
        }
        if (statusCode >= 500) {
            return "Download failed: " + statusCode + " Server Error";
        }
        return "Download failed, HTTP status code: " + statusCode;
    }

    /**
     * 删除无效的文件
     *
     * @param filePath 文件路径
     */
    private void deleteInvalidFile(String filePath) {
        // Removing a rejected download matters because loadBitmap and loadIntoView treat an
        // existing file at this path as already cached; the delete result is only logged, not
        // acted on.
        File file = new File(filePath);
        if (file.exists()) {
            boolean deleted = file.delete();
            Ut.logBaseI("LocalCacheUtil", "【文件清理】删除无效文件：" + deleted);
        }
    }

    /**
     * 检查下载结果的状态码和文件格式
     *
     * @param response HTTP响应对象
     * @param filePath 文件路径
     * @return 如果有错误返回错误信息，否则返回null
     */
    private String checkDownloadResult(HttpResponse2 response, String filePath) {
        // 检查 HTTP 状态码（如果有响应对象）
        if (response != null) {
            // A null response skips the status check entirely, so the header check alone decides
            // the outcome.
            int statusCode = response.getCode();
            Ut.logBaseI("LocalCacheUtil", "【状态码检查】HTTP 状态码：" + statusCode);

            // A failed status returns here, before the format check, so the caller gets the
            // HTTP-based message rather than the format message.
            if (!response.isSuccessful()) {
                Ut.logBaseE("LocalCacheUtil", "【状态码检查】下载失败，HTTP 状态码：" + statusCode);
                // 删除可能错误的文件
                deleteInvalidFile(filePath);
                return getStatusMessage(statusCode);
            } else {
                Ut.logBaseI("LocalCacheUtil", "【状态码检查】状态码正常");
            }
        }

        // 验证下载的文件是否为有效的图片格式
        if (!isValidImageFile(filePath)) {
            Ut.logBaseE("LocalCacheUtil", "【格式校验】文件不是有效的图片格式");
            deleteInvalidFile(filePath);
            return "Downloaded file is not a valid image format";
        } else {
            Ut.logBaseI("LocalCacheUtil", "【格式校验】文件格式验证通过");
        }
        // Null is the success signal; both onSuccess handlers treat any non-null string as a
        // failure and pass it on unchanged as the error text.
        return null;
    }

    /**
     * 验证文件是否为有效的图片格式
     *
     * @param filePath 文件路径
     * @return 如果是有效的图片格式返回true，否则返回false
     */
    private boolean isValidImageFile(String filePath) {
        File file = new File(filePath);
        // Anything under 100 bytes is rejected before the file is opened, so a tiny error body
        // never reaches the header checks.
        if (!file.exists() || file.length() < 100) {
            // 文件不存在或太小，不是有效的图片
            return false;
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            // Up to 12 bytes are read, enough for the longest signature tested here (the WEBP
            // check needs all 12); a single read may return fewer, which is why bytesRead is
            // checked before later bytes are trusted.
            byte[] header = new byte[12];
            int bytesRead = fis.read(header);
            fis.close();

            // With fewer than 4 bytes read, the four-byte signature checks below cannot be relied
            // on, so the file is rejected.
            if (bytesRead < 4) {
                return false;
            }

            // 检查常见图片格式的文件头（魔数）
            // JPEG: FF D8 FF
            if (header[0] == (byte) 0xFF && header[1] == (byte) 0xD8 && header[2] == (byte) 0xFF) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 JPEG 格式");
                return true;
            }
            // PNG: 89 50 4E 47
            if (header[0] == (byte) 0x89 && header[1] == 0x50 && header[2] == 0x4E && header[3] == 0x47) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 PNG 格式");
                return true;
            }
            // GIF: 47 49 46 38 (GIF87a 或 GIF89a)
            if (header[0] == 0x47 && header[1] == 0x49 && header[2] == 0x46 && header[3] == 0x38) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 GIF 格式");
                return true;
            }
            // WEBP: 前 4 字节为 RIFF (52 49 46 46)，第 9-12 字节为 WEBP (57 45 42 50)
            if (bytesRead >= 12
                    && header[0] == 0x52 && header[1] == 0x49 && header[2] == 0x46 && header[3] == 0x46
                    && header[8] == 0x57 && header[9] == 0x45 && header[10] == 0x42 && header[11] == 0x50) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 WEBP 格式");
                return true;
            }
            // BMP: 42 4D
            if (header[0] == 0x42 && header[1] == 0x4D) {
                Ut.logBaseI("LocalCacheUtil", "【格式校验】检测到 BMP 格式");
                return true;
            }

            // 检查是否是文本格式（可能是错误页面或JSON）
            if (header[0] == 0x3C || header[0] == 0x7B || header[0] == 0x5B) {
                // Text-looking headers are only logged in hex for diagnosis; the method still
                // returns false below like any other unrecognised header.
                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < Math.min(bytesRead, 12); i++) {
                    hexString.append(String.format("%02X ", header[i]));
                }
                Ut.logBaseE("LocalCacheUtil", "【格式校验】检测到文本格式（HTML/JSON），文件头：" + hexString.toString());
            }

            // Any header not matched above, text or otherwise, counts as not an image.
            return false;
        } catch (Exception e) {
            // An I/O error while opening or reading also counts as invalid, so checkDownloadResult
            // deletes the file and reports the format failure.
            Ut.logBaseException("LocalCacheUtil", e);
            return false;
        }
    }

    /**
     * 显示图片到 ImageView
     *
     * @param context     上下文
     * @param imageView   目标 ImageView
     * @param url         图片URL
     * @param placeholder 占位图
     */
    public void displayImage(Context context, ImageView imageView, String url, Drawable placeholder) {
        // Same directory and MD5-of-URL file name as getCachedBitmap and loadBitmap, so a file
        // downloaded through one path is found by the others.
        String savePath = context.getFilesDir() + "/welvaren/cache/haiwai/";
        String fileName = Ut.md5(url);
        // The placeholder is not shown up front; loadIntoView applies it only when the downloaded
        // file fails the status or format check, or cannot be decoded.
        loadIntoView(context, imageView, url, savePath, fileName, placeholder);
    }

    /**
     * 从本地文件缓存同步读取图片
     *
     * @param context 上下文
     * @param url     图片URL
     * @return 图片 Bitmap，如果不存在则返回 null
     */
    public Bitmap getCachedBitmap(Context context, String url) {
        // Reads only the disk file: it neither consults nor fills the memory cache and never
        // starts a download.
        String savePath = context.getFilesDir() + "/welvaren/cache/haiwai/";
        String fileName = Ut.md5(url);
        String filePath = savePath + fileName;

        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            // An existing file that cannot be decoded still yields null here, since decodeFile
            // returns null for data it cannot decode.
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }

    /**
     * 加载图片并通过回调返回 Bitmap（异步）
     * 支持多个请求任务，通过回调分发给各自的调用方
     *
     * @param context  上下文
     * @param url      图片URL
     * @param callback 加载完成回调
     */
    public void loadBitmap(Context context, String url, Callback2 callback) {
        // With a null callback nobody can be told, so the call just returns; otherwise the
        // callback learns of the bad arguments synchronously.
        if (context == null || Ut.isStringEmpty(url) || callback == null) {
            if (callback != null) {
                callback.onLoadFailed("Parameters cannot be empty");
            }
            return;
        }

        String savePath = context.getFilesDir() + "/welvaren/cache/haiwai/";
        String fileName = Ut.md5(url);
        String filePath = savePath + fileName;

        // 如果文件已存在且能解码，直接返回
        if (Ut.isFileExist(filePath)) {
            // A file that exists but does not decode falls through and is downloaded again to the
            // same path. On a hit the callback runs on the calling thread before this method
            // returns.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                memoryCache.putBitmap(url, bitmap);
                callback.onBitmapLoaded(bitmap);
                return;
            }
        }

        // 如果正在下载，加入回调列表
        if (callbacksByUrl.containsKey(url)) {
            // While a download for this URL is pending, later callers are appended instead of
            // starting another request; a callback already in the list, judged by equals, is not
            // added twice.
            Ut.logBaseI("LocalCacheUtil", "存在重复url，加入回调列表");
            List<Callback2> callbacks = callbacksByUrl.get(url);
            if (callbacks != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            return;
        }

        // 开始下载
        List<Callback2> callbacks = new ArrayList<>();
        callbacks.add(callback);
        // The list is registered before the request starts, so calls made during the download join
        // it; every outcome below removes the entry so that a later call can retry.
        callbacksByUrl.put(url, callbacks);

        Ut.logBaseI("LocalCacheUtil", "图片保存路径：" + filePath);

        // The request passes the URL plus target directory and file name through addFile and runs
        // via startDownloads; its HttpCallback receives either a response or an
        // HttpErrorException.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setCacheable(false)
                .addFile(url, savePath, fileName, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse2 response) {
                        Ut.logBaseI("LocalCacheUtil", "图片下载回调 - 路径：" + filePath);

                        // 检查下载结果
                        String errorMsg = checkDownloadResult(response, filePath);
                        // A failed status or bad header has already deleted the file, so each
                        // waiting callback gets the message and the pending entry is cleared.
                        if (errorMsg != null) {
                            // 下载失败，通知所有回调
                            List<Callback2> callbackList = callbacksByUrl.get(url);
                            if (callbackList != null && !callbackList.isEmpty()) {
                                for (Callback2 cb : callbackList) {
                                    if (cb != null) {
                                        cb.onLoadFailed(errorMsg);
                                    }
                                }
                            }
                            callbacksByUrl.remove(url);
                            return;
                        }

                        List<Callback2> callbackList = callbacksByUrl.get(url);
                        if (callbackList != null && !callbackList.isEmpty()) {
                            // The file is decoded once and the same bitmap is handed to every
                            // waiting callback. Callbacks here run on whichever thread invokes
                            // onSuccess, with no posting to the UI thread.
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            if (bitmap != null) {
                                memoryCache.putBitmap(url, bitmap);
                                // 通知所有回调
                                for (Callback2 cb : callbackList) {
                                    if (cb != null) {
                                        cb.onBitmapLoaded(bitmap);
                                    }
                                }
                            } else {
                                for (Callback2 cb : callbackList) {
                                    if (cb != null) {
                                        cb.onLoadFailed("Image decode failed");
                                    }
                                }
                            }
                        }
                        // Removed after notification on both the decoded and the undecodable
                        // paths.
                        callbacksByUrl.remove(url);
                    }

                    @Override
                    public void onFailure(HttpErrorException e) {
                        Ut.logBaseE("LocalCacheUtil", "图片下载失败：" + e.getMessage());
                        // 下载失败，通知所有等待的回调
                        List<Callback2> callbackList = callbacksByUrl.get(url);
                        if (callbackList != null && !callbackList.isEmpty()) {
                            // Falls back to a fixed text when the exception carries no message.
                            String errorMsg = e.getMessage() != null ? e.getMessage() : "Download failed";
                            for (Callback2 cb : callbackList) {
                                if (cb != null) {
                                    cb.onLoadFailed(errorMsg);
                                }
                            }
                        }
                        callbacksByUrl.remove(url);
                    }
                })
                .build();

        HttpHelper.createDefault().startDownloads(request);
    }

    /**
     * 加载图片到 View（内部方法）
     */
    private void loadIntoView(final Context context, final ImageView imageView, final String url, final String savePath, final String fileName, final Drawable placeholder) {
        final String filePath = savePath + fileName;
        // The views map also marks that this URL was requested before. When the file is already
        // present, it is decoded and set on the calling thread; otherwise the view waits for the
        // pending download. When the URL is not in the map, a download starts even if the file
        // already exists.
        if (viewsByUrl.containsKey(url)) {
            if (Ut.isFileExist(filePath)) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
            } else {
                Ut.logBaseI("LocalCacheUtil", "存在重复url，加入列表");
                List<ImageView> views = viewsByUrl.get(url);
                // A view already in the waiting list is not added twice.
                if (views != null && !views.contains(imageView)) {
                    views.add(imageView);
                }
            }
            return;
        } else {
            List<ImageView> views = new ArrayList<>();
            views.add(imageView);
            // The first view registers the URL before the request is sent, so views arriving
            // during the download join this list.
            viewsByUrl.put(url, views);
        }

        Ut.logBaseI("LocalCacheUtil", "图片保存路径：" + filePath);

        // Built the same way as in loadBitmap; only the handling of the result differs.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setCacheable(false)
                .addFile(url, savePath, fileName, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse2 response) {
                        Ut.logBaseI("LocalCacheUtil", "图片下载回调 - 路径：" + filePath);

                        // 检查下载结果
                        String errorMsg = checkDownloadResult(response, filePath);
                        // On a rejected download every waiting view gets the caller's placeholder,
                        // each set through runOnUiThread, and the URL entry is dropped so a later
                        // call retries.
                        if (errorMsg != null) {
                            // 下载失败，显示占位图
                            List<ImageView> views = viewsByUrl.get(url);
                            if (views != null && !views.isEmpty()) {
                                for (ImageView iv : views) {
                                    if (iv != null) {
                                        ThreadUtils.runOnUiThread(context, new Runnable() {
                                            @Override
                                            public void run() {
                                                iv.setImageDrawable(placeholder);
                                            }
                                        });
                                    }
                                }
                            }
                            viewsByUrl.remove(url);
                            return;
                        }

                        List<ImageView> views = viewsByUrl.get(url);
                        if (views != null && !views.isEmpty()) {
                            // Decoded once on the callback's thread and shared by all waiting
                            // views; a null result is handled per view inside the posted Runnable.
                            final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            for (ImageView iv : views) {
                                // Only views whose tag still equals this URL are updated, so a
                                // view re-tagged for another URL while waiting is left alone; a
                                // view with no tag set never receives the image.
                                String tag = (String) iv.getTag();
                                if (url.equals(tag)) {
                                    if (iv != null) {
                                        ThreadUtils.runOnUiThread(context, new Runnable() {
                                            @Override
                                            public void run() {
                                                if (bitmap != null) {
                                                    iv.setImageBitmap(bitmap);
                                                } else {
                                                    iv.setImageDrawable(placeholder);
                                                    // The entry is removed only when decoding fails;
                                                    // after a successful decode the URL stays in
                                                    // viewsByUrl, so later calls for it take the first
                                                    // branch of loadIntoView and read the file directly.
                                                    viewsByUrl.remove(url);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            // 缓存到内存
                            memoryCache.putBitmap(url, bitmap);
                        }
                    }

                    @Override
                    public void onFailure(HttpErrorException e) {
                        Ut.logBaseE("LocalCacheUtil", "图片下载失败：" + e.getMessage());
                        // 下载失败，显示默认图片
                        List<ImageView> views = viewsByUrl.get(url);
                        // Unlike the rejected-download path, a transport failure ignores the
                        // caller's placeholder.
                        if (views != null) {
                            // Every view waiting on this URL gets the default channel logo, set
                            // through runOnUiThread.
                            for (ImageView iv : views) {
                                if (iv != null) {
                                    ThreadUtils.runOnUiThread(context, new Runnable() {
                                        @Override
                                        public void run() {
                                            iv.setImageDrawable(BaseResourceUtils.getDrawable("pay_logo_default_channel.png"));
                                        }
                                    });
                                }
                            }
                        }
                        // Cleared after the view updates are scheduled, so the next request for
                        // this URL downloads again.
                        viewsByUrl.remove(url);
                    }
                })
                .build();

        HttpHelper.createDefault().startDownloads(request);
    }

    /**
     * Bitmap 加载回调接口
     */
    interface Callback2 {
        /**
         * 图片加载成功
         *
         * @param bitmap 加载的 Bitmap
         */
        void onBitmapLoaded(Bitmap bitmap);

        /**
         * 图片加载失败
         *
         * @param errorMsg 错误信息
         */
        void onLoadFailed(String errorMsg);
    }
}
