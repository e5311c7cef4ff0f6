package com.lanvelor.common.bgp2.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import bgp.cache.LruDiskCache;

/**
 * The bgp flow's local store: text values by key (the cached line of each main host), kept in a
 * disk cache under the app's cache directory. Before init, or if the disk fails, reads give "" and
 * writes are dropped.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();
    private LruDiskCache cache;

    public static CacheManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (cache != null || context == null) {
            return;
        }
        try {
            cache = LruDiskCache.open(new File(context.getCacheDir(), "fn_bgp2_cache"), 1, 1, 1024 * 1024L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized String get(String key) {
        if (cache == null || key == null) {
            return "";
        }
        try {
            LruDiskCache.Snapshot snapshot = cache.get(key);
            String value = snapshot == null ? null : snapshot.getString(0);
            return value == null ? "" : value;
        } catch (IOException e) {
            return "";
        }
    }

    public synchronized void update(String key, String data) {
        if (cache == null || key == null) {
            return;
        }
        try {
            LruDiskCache.Editor editor = cache.edit(key);
            if (editor != null) {
                editor.set(0, data);
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteCacheHost(String key) {
        if (cache == null || key == null) {
            return;
        }
        try {
            cache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void flush() {
        if (cache == null) {
            return;
        }
        try {
            cache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void close() {
        if (cache == null) {
            return;
        }
        try {
            cache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cache = null;
    }
}
