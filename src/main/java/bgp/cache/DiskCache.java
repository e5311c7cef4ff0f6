/*
 * Keeps one static disk cache shared by all callers, with string values stored under string keys
 * at index 0 of each entry. open must run first: until it succeeds, readEntry and writeEntry
 * return null and do nothing. The cache directory is chosen once and saved in SharedPreferences,
 * and the app's version code is passed when opening. I/O errors are printed and swallowed rather
 * than thrown.
 */
package bgp.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public abstract class DiskCache
{
    private static LruDiskCache cache;

    public static void close()
    {
        if (cache != null)
            try
            {
                cache.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
    }

    public static void flush()
    {
        if (cache != null)
            try
            {
                cache.flush();
            }
            catch (Exception e)
            {
            }
    }

    /**
     * If LruDiskCache.open throws, the cache field keeps its previous value, which is null on the
     * first call.
     */
    public static void open(Context context)
    {
        try
        {
            cache = LruDiskCache.open(resolveCacheDir(context), getAppVersion(context), 1, 10485760L);
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // The chosen directory is remembered in preferences so later runs reuse it
    private static File resolveCacheDir(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("ssjj_bgp_disk_lru_cache", 0);
        // Once a path is saved, it wins even if the storage state later changes, so the directory
        // does not move between runs.
        String cachedPath = preferences.getString("ssjj_bgp_cache_path", null);
        if (cachedPath != null)
            return new File(cachedPath);
        File externalDir = null;
        // The external cache dir is tried only when storage reports "mounted". getExternalCacheDir
        // can still return null, so the internal cache dir is the fallback in both cases.
        if (Environment.getExternalStorageState().equals("mounted"))
            externalDir = context.getExternalCacheDir();
        File baseDir = externalDir;
        if (externalDir == null)
            baseDir = context.getCacheDir();
        File cacheDir = new File(baseDir, "ssjj_disk_cache");
        // apply() saves asynchronously. The returned directory is used right away either way.
        preferences.edit().putString("ssjj_bgp_cache_path", cacheDir.getAbsolutePath()).apply();
        return cacheDir;
    }

    public static String readEntry(String key)
    {
        if (cache == null)
            return null;
        try
        {
            LruDiskCache.Snapshot snapshot = cache.get(key);
            // A null snapshot means the key has no entry, so this is reported the same way as a
            // closed cache.
            if (snapshot == null)
                return null;
            return snapshot.getString(0);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always returns null, whether the write succeeds, is skipped or fails.
     */
    public static String writeEntry(String key, String value)
    {
        if (cache == null)
            return null;
        LruDiskCache.Editor editor = null;
        try
        {
            editor = cache.edit(key);
            // With no editor, nothing is written and no abort is needed.
            if (editor == null)
                return null;
            editor.set(0, value);
            editor.commit();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Abort runs only when an editor was obtained, which discards the partial write.
            if (editor != null)
                try
                {
                    editor.abort();
                }
                catch (IOException abortError)
                {
                    abortError.printStackTrace();
                }
        }
        return null;
    }

    private static int getAppVersion(Context context)
    {
        try
        {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Used only when the package lookup fails, so the cache still opens with version 1.
        return 1;
    }
}
