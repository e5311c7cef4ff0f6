/*
 * Resolves an image path or URL to a bitmap by trying an in-memory cache, then a disk cache, then
 * a network fetch, and stops at the first hit. The two caches are linked: the disk cache is built
 * around the same MemoryCache instance, and disk hits are copied into memory so the next lookup
 * for that key stops at the first step. load writes the result straight into an ImageView, while
 * loadDrawable hands a Drawable to a callback.
 */
package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvaren.utils.Ut;

public class ImageLoader {
    private final MemoryCache memoryCache = new MemoryCache();
    private final ImageCache diskCache = new ImageCache(memoryCache);

    public void load(Context context, ImageView imageView, String absolutePath, Drawable defaultDrawable) {
        // The tag is set before any lookup, so the view carries the requested path even when a
        // cache hit returns early.
        imageView.setTag(absolutePath);

        // 先从内存缓存中获取
        Bitmap bitmap = memoryCache.getBitmap(absolutePath);
        if (bitmap != null) {
            Ut.logBaseI("BitmapUtil", "获取内存缓存成功：" + absolutePath);
            imageView.setImageBitmap(bitmap);
            return;
        }

        // 再从本地缓存中获取
        Bitmap cacheBitmap = diskCache.getCachedBitmap(context, absolutePath);
        if (cacheBitmap != null) {
            Ut.logBaseI("BitmapUtil", "获取本地缓存成功：" + absolutePath);
            imageView.setImageBitmap(cacheBitmap);
            memoryCache.putBitmap(absolutePath, cacheBitmap);
            return;
        }

        // 最后加载网络图片
        Ut.logBaseI("BitmapUtil", "没有缓存，开始下载图片：" + absolutePath);
        // On a miss in both caches, the view and the default drawable are handed over and showing
        // the image is left to ImageCache.
        diskCache.displayImage(context, imageView, absolutePath, defaultDrawable);
    }


    public void loadDrawable(final Context context, String imgUrl, final DrawableCallback callback) {
        // A null callback makes the call return with nothing reported; a null context or an empty
        // URL is reported through onFailed.
        if (context == null || Ut.isStringEmpty(imgUrl) || callback == null) {
            if (callback != null) {
                callback.onFailed("参数不能为空");
            }
            return;
        }
        // 判断内存缓存 / 本地缓存
        Bitmap cacheBitmap = memoryCache.getBitmap(imgUrl);
        if (cacheBitmap != null) {
            Ut.logBaseI("BitmapUtil", "获取内存缓存成功：" + imgUrl);
            callback.onLoaded(new BitmapDrawable(context.getResources(), cacheBitmap));
            return;
        }
        // 再从本地缓存中获取
        Bitmap diskBitmap = diskCache.getCachedBitmap(context, imgUrl);
        if (diskBitmap != null) {
            Ut.logBaseI("BitmapUtil", "获取本地缓存成功：" + imgUrl);
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), diskBitmap);
            memoryCache.putBitmap(imgUrl, diskBitmap);
            callback.onLoaded(bd);
            return;
        }
        // 最后加载网络图片
        Ut.logBaseI("BitmapUtil", "没有缓存，开始下载图片：" + imgUrl);
        // The downloaded bitmap is wrapped for the callback, but unlike the disk branch this
        // method does not put it into memoryCache; a null bitmap is reported as a decode failure.
        diskCache.loadBitmap(context, imgUrl, new ImageCache.Callback2() {

            @Override
            public void onLoadFailed(String reason) {
                callback.onFailed(reason);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
                    callback.onLoaded(bd);
                } else {
                    callback.onFailed("图片解码失败");
                }
            }
        });
    }

    public interface DrawableCallback {
        void onLoaded(Drawable d);
        void onFailed(String reason);
    }
}
