/*
 * Resolves a drawable by file name for the current plugin and language, searching four resource
 * folders under the app's private files directory and falling back to a drawable packaged with the
 * app. The public getters all route into loadDrawable. It builds one key per folder and checks
 * four in-memory caches, then decodes from disk through loadFromDisk and decodeDrawable and stores
 * the result in that folder's cache. The caches are static insertion-ordered maps shared by every
 * caller, and each is trimmed from its oldest end once it reaches its size limit.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.LanguageConfig;
import com.welvaren.plugin.assistant.AssistantSdk;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DrawableLoader {
    /**
     * Each of the four caches maps a key of the form rootDir/folder/name to the drawable decoded
     * from that folder. LinkedHashMap keeps insertion order, so the put methods evict the oldest
     * entries first.
     */
    private static final Map<String, Drawable> commonCache = new LinkedHashMap<String, Drawable>();

    /**
     * Taken once from Plugin.appContext when the class is first loaded; every path and resource
     * lookup below goes through it.
     */
    private static Context context;
    private static final Map<String, Drawable> customCommonCache = new LinkedHashMap<String, Drawable>();
    private static final Map<String, Drawable> customDiffCache = new LinkedHashMap<String, Drawable>();
    private static final String fileSeparator = File.separator;

    private static final Map<String, Drawable> diffCache = new LinkedHashMap<String, Drawable>();

    static {
        context = Plugin.appContext;
    }

    public static Drawable getDrawable(String name) {
        // With both densities at -1, loadFromDisk passes no options, so the file decodes at its
        // own density.
        return loadDrawable(name, -1, -1, true);
    }

    public static Drawable getDrawableForDensity(String name, int inDensity) {
        // Decodes as if the file were made for inDensity and scales it to the screen's density;
        // for example, inDensity 160 on a 320 dpi screen doubles the bitmap's size.
        return loadDrawable(name, inDensity, context.getResources().getDisplayMetrics().densityDpi, true);
    }

    public static Drawable getDrawableUncached(String name) {
        // Skips only the cache lookups; a drawable found on disk is still stored in its folder's
        // cache.
        return loadDrawable(name, -1, -1, false);
    }

    /**
     * Looks the drawable up in the caches first (custom diff, custom common, common, diff),
     * then on disk (custom diff, custom common, diff, common).
     */
    public static Drawable loadDrawable(String name, int inDensity, int inTargetDensity, boolean useCache) {
        String rootDir = AssistantSdk.getInstance().pluginName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = inDensity;
        options.inTargetDensity = inTargetDensity;
        // The lowercased language goes into the two per-language folder names, so a change of
        // language yields different keys and paths rather than old cache entries.
        String language = LanguageConfig.getCurrentLanguage().toLowerCase();
        // The key is relative to the files directory and the path prepends that directory; for
        // example, plugin root p, language en and name a.png give key p/res_custom_ui_en/a.png.
        String customDiffKey = new StringBuilder().append(rootDir).append(fileSeparator).append("res_custom_ui_").append(language).append(fileSeparator).append(name).toString();
        String customDiffPath = new StringBuilder().append(context.getFilesDir()).append(fileSeparator).append(customDiffKey).toString();
        Drawable cachedCustomDiff = null;
        if (useCache) cachedCustomDiff = getCustomDiffCached(customDiffKey);
        if (cachedCustomDiff != null) return cachedCustomDiff;
        String customCommonKey = new StringBuilder().append(rootDir).append(fileSeparator).append("res_common_custom_ui").append(fileSeparator).append(name).toString();
        String customCommonPath = new StringBuilder().append(context.getFilesDir()).append(fileSeparator).append(customCommonKey).toString();
        Drawable cachedCustomCommon = null;
        if (useCache) cachedCustomCommon = getCustomCommonCached(customCommonKey);
        if (cachedCustomCommon != null) return cachedCustomCommon;
        String commonKey = new StringBuilder().append(rootDir).append(fileSeparator).append("res_common").append(fileSeparator).append(name).toString();
        String commonPath = new StringBuilder().append(context.getFilesDir()).append(fileSeparator).append(commonKey).toString();
        Drawable cachedCommon = null;
        if (useCache) cachedCommon = getCommonCached(commonKey);
        if (cachedCommon != null) return cachedCommon;
        String diffKey = new StringBuilder().append(rootDir).append(fileSeparator).append("res_diff_").append(language).append(fileSeparator).append(name).toString();
        String diffPath = new StringBuilder().append(context.getFilesDir()).append(fileSeparator).append(diffKey).toString();
        Drawable cachedDiff = null;
        if (useCache) cachedDiff = getDiffCached(diffKey);
        if (cachedDiff != null) return cachedDiff;
        // Disk lookup starts only after every enabled cache misses. A file that is missing or
        // fails to decode yields null and falls through to the next folder.
        Drawable customDiffDrawable = loadFromDisk(customDiffPath, options);
        if (customDiffDrawable != null) {
            putCustomDiffCached(customDiffKey, customDiffDrawable);
            return customDiffDrawable;
        }

        Drawable customCommonDrawable = loadFromDisk(customCommonPath, options);
        if (customCommonDrawable != null) {
            putCustomCommonCached(customCommonKey, customCommonDrawable);
            return customCommonDrawable;
        }

        Drawable diffDrawable = loadFromDisk(diffPath, options);
        if (diffDrawable != null) {
            putDiffCached(diffKey, diffDrawable);
            return diffDrawable;

        }
        Drawable commonDrawable = loadFromDisk(commonPath, options);
        if (commonDrawable != null) {
            putCommonCached(commonKey, commonDrawable);
            return commonDrawable;

        }
        // When no folder holds a decodable file, the placeholder packaged with the app under the
        // same name; null when there is none.
        return loadPackaged(name);
    }

    private static Drawable loadPackaged(String name) {
        // Lowercases the name and strips the image extensions so it fits a resource name;
        // Btn_Close.9.png becomes the resource assistant_btn_close.
        String base = name.toLowerCase().replace(".9.png", "").replace(".png", "");
        int id = context.getResources().getIdentifier("assistant_" + base, "drawable", context.getPackageName());
        // getIdentifier returns 0 when the app's package has no drawable of that name.
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    private static Drawable loadFromDisk(String path, BitmapFactory.Options options) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            trace("Get Drawable from disk");
            // Density scaling only applies when both densities are given
            BitmapFactory.Options decodeOptions = null;
            // Options reach the decoder only when both densities are set; with either left at -1
            // the file decodes with defaults.
            if (options.inDensity != -1) {
                decodeOptions = null;
                if (options.inTargetDensity != -1) decodeOptions = options;
            }
            Drawable drawable = decodeDrawable(stream, decodeOptions);
            return drawable;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(stream);
        }
    }

    private static Drawable decodeDrawable(InputStream stream, BitmapFactory.Options options) {
        // decodeStream fills this with the padding of a nine-patch image, which NinePatchDrawable
        // uses for content insets.
        Rect padding = new Rect();
        Bitmap bitmap = BitmapFactory.decodeStream(stream, padding, options);
        if (bitmap == null) return null;
        // A non-null chunk marks a compiled nine-patch; plain images become a BitmapDrawable.
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        if (ninePatchChunk == null)
            return new BitmapDrawable(bitmap);
        return new NinePatchDrawable(context.getResources(), bitmap, ninePatchChunk, padding, null);

    }

    private static void closeQuietly(Closeable closeable) {
        // Accepts null because the stream stays null when opening the file fails; errors on close
        // are ignored.
        if (closeable != null) try {
            closeable.close();
        } catch (IOException e) {
        }

    }

    public static Drawable getCustomCommonCached(String key) {
        Drawable drawable = customCommonCache.get(key);
        if (drawable != null) trace(new StringBuilder().append("Get drawable ").append(key).append(" from custom common cache").toString());
        return drawable;
    }

    public static Drawable getCommonCached(String key) {
        Drawable drawable = commonCache.get(key);
        if (drawable != null) trace("Get drawable from common cache");
        return drawable;
    }

    private static void putCustomCommonCached(String key, Drawable drawable) {
        // An existing key keeps its first drawable, and the new one is dropped.
        if (customCommonCache.containsKey(key)) return;
        // Once 40 entries are held, the oldest are removed. The break comes after the eleventh
        // removal, so 40 entries drop to 29 and the put makes 30.
        if (customCommonCache.size() >= 40) {
            int removed = 0;
            Iterator<String> iterator = customCommonCache.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                removed++;
                if (removed > 10) break;
            }
        }
        customCommonCache.put(key, drawable);
    }

    private static void putCommonCached(String key, Drawable drawable) {
        if (commonCache.containsKey(key)) return;
        // Same scheme with a smaller batch: the loop stops after 9 removals, so 40 becomes 31,
        // then 32 after the put.
        if (commonCache.size() >= 40) {
            int removed = 0;
            Iterator<String> iterator = commonCache.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                removed++;
                if (removed > 8) break;
            }
        }
        commonCache.put(key, drawable);
    }

    public static Drawable getCustomDiffCached(String key) {
        Drawable drawable = customDiffCache.get(key);
        if (drawable != null) trace("Get drawable from custom diff cache");
        return drawable;
    }

    public static Drawable getDiffCached(String key) {
        Drawable drawable = diffCache.get(key);
        if (drawable != null) trace("Get drawable from diff cache");
        return drawable;
    }

    private static void putCustomDiffCached(String key, Drawable drawable) {
        if (customDiffCache.containsKey(key)) return;
        // The per-language caches hold at most 10 entries. Here the loop removes the 4 oldest,
        // leaving 6, then 7 after the put.
        if (customDiffCache.size() >= 10) {
            int removed = 0;
            Iterator<String> iterator = customDiffCache.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                removed++;
                if (removed > 3) break;
            }
        }
        customDiffCache.put(key, drawable);
    }

    private static void putDiffCached(String key, Drawable drawable) {
        if (diffCache.containsKey(key)) return;
        // Same limit and batch as the custom diff cache: 10 entries drop to 6 before the new one
        // is added.
        if (diffCache.size() >= 10) {
            int removed = 0;
            Iterator<String> iterator = diffCache.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                removed++;
                if (removed > 3) break;
            }
        }
        diffCache.put(key, drawable);
    }

    /**
     * Empties only the diff cache; the other three caches keep their entries.
     */
    public static void clearDiffCached() {
        diffCache.clear();
    }

    private static void trace(String message) {
    }
}
