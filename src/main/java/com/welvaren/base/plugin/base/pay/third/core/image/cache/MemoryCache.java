package com.welvaren.base.plugin.base.pay.third.core.image.cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * 内存缓存
 */
class MemoryCache {

    private final LruCache<String, Bitmap> cache;

    /**
     * 创建内存缓存，容量按字节计数
     */
    public MemoryCache() {
        // The limit is one eighth of the heap in bytes. sizeOf returns each bitmap's byte count,
        // so a 256 MB heap allows about 32 MB of bitmaps.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;

        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * 放入缓存
     *
     * @param key    键
     * @param bitmap 图片
     */
    public void putBitmap(String key, Bitmap bitmap) {
        // A null bitmap is dropped here, so callers can pass a decode result without checking it
        // first.
        if (bitmap == null) {
            return;
        }
        cache.put(key, bitmap);
    }

    /**
     * 从缓存获取图片
     *
     * @param key 键
     * @return 图片
     */
    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }
}
