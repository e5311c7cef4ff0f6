/*
 * Caches translation results per app id, target language and source text in two tiers: an
 * in-memory LruCache and a private SharedPreferences file holding each entry as JSON under an MD5
 * key. A JSON array stored under "cache_keys" records persisted keys in order of last write, and
 * trimOldEntries uses it to drop the oldest 60 once it holds 300. init must supply a context
 * first; until then lookups return null or an empty batch and saves do nothing. batchGet and
 * batchPut take JSON arrays of objects with a "text" field and route each item through get and
 * put.
 */
package com.welvaren.base.plugin.base.extension.translate;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LruCache;

import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 翻译缓存管理器
 * 使用内存缓存 + SharedPreferences 持久化缓存
 */
public class TranslateCache {

    private static final String TAG = "TranslateCache";
    private static final String PREF_NAME = "translate_cache_prefs";
    private static final int MEMORY_CACHE_SIZE = 100;  // 内存缓存大小
    private static final int MAX_ENTRIES = 300;  // 最大持久化条数
    private static final int CLEANUP_COUNT = 60;  // 每次清理条数
    /**
     * Computed in int arithmetic: 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which stays below the
     * int limit before widening to long.
     */
    private static final long CACHE_EXPIRE_TIME = 5 * 24 * 60 * 60 * 1000; // 5天过期

    private Context context;
    private SharedPreferences prefs;
    /**
     * With max size 100 and LruCache's default entry size of 1, this holds at most 100 entries and
     * evicts the least recently used beyond that.
     */
    private LruCache<String, CacheEntry> memoryCache;

    private TranslateCache() {
        memoryCache = new LruCache<>(MEMORY_CACHE_SIZE);
    }

    /**
     * The JVM creates the enum constant once, on first use of Holder, which gives one lazily built
     * TranslateCache without explicit locking.
     */
    private enum Holder {
        INSTANCE;
        private TranslateCache cache;

        Holder() {
            cache = new TranslateCache();
        }

        public TranslateCache getCache() {
            return cache;
        }
    }

    public static TranslateCache getInstance() {
        return Holder.INSTANCE.getCache();
    }

    public void init(Context context) {
        // Only the first non-null context is taken and later calls are ignored; the application
        // context is stored rather than the one passed in.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
            this.prefs = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 获取缓存的翻译结果
     */
    public CacheEntry get(String appId, String targetLang, String text) {
        if (context == null) {
            return null;
        }

        String key = buildKey(appId, targetLang, text);

        // 先查内存缓存
        CacheEntry entry = memoryCache.get(key);
        // An expired memory entry is not removed here; the lookup falls through to disk, which
        // deletes the stored copy if it is also expired.
        if (entry != null && !entry.isExpired()) {
            Ut.logBaseI(TAG, "命中内存缓存: " + key);
            return entry;
        }

        // 查持久化缓存
        String jsonStr = prefs.getString(key, null);
        if (jsonStr != null) {
            try {
                // fromJson returns null instead of throwing on bad JSON, so unparseable data takes
                // the else branch and is removed like an expired entry. A disk hit is copied back
                // into memory.
                entry = CacheEntry.fromJson(jsonStr);
                if (entry != null && !entry.isExpired()) {
                    Ut.logBaseI(TAG, "命中磁盘缓存: " + key);
                    memoryCache.put(key, entry);  // 写入内存缓存
                    return entry;
                } else {
                    removeEntry(key);  // 过期则删除
                }
            } catch (Exception e) {
                Ut.logBaseE(TAG, "解析缓存失败: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * 保存翻译结果到缓存
     */
    public void put(String appId, String targetLang, String text, String result, String ext) {
        if (context == null) {
            return;
        }

        String key = buildKey(appId, targetLang, text);
        // The timestamp is the write time, so each put restarts the five-day expiry for that key.
        CacheEntry entry = new CacheEntry(result, ext, System.currentTimeMillis());

        // 写入内存缓存
        memoryCache.put(key, entry);

        // 写入持久化缓存
        try {
            // 检查并清理旧缓存
            trimOldEntries();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, entry.toJson());

            // 更新缓存索引
            addCacheKey(key);

            editor.apply();
            Ut.logBaseI(TAG, "保存缓存: " + key);
        } catch (Exception e) {
            Ut.logBaseE(TAG, "保存缓存失败: " + e.getMessage());
        }
    }

    /**
     * 批量查询缓存
     */
    public BatchResult batchGet(String appId, String targetLang, String texts) {
        BatchResult result = new BatchResult();

        if (context == null) {
            return result;
        }

        try {
            JSONArray textArray = new JSONArray(texts);
            JSONArray hits = result.hits;
            JSONArray misses = result.misses;

            for (int i = 0; i < textArray.length(); i++) {
                JSONObject item = textArray.getJSONObject(i);
                String text = item.optString("text", "");
                // Items with empty or missing text count as neither hit nor miss.
                if (Ut.isStringEmpty(text)) {
                    continue;
                }

                CacheEntry entry = get(appId, targetLang, text);
                if (entry != null) {
                    // 命中缓存
                    try {
                        // batchPut stores each whole result object as JSON text, so a hit normally
                        // parses back to that object; a plain string is wrapped as {"text":
                        // result}. Hits are appended in input order without their index.
                        JSONObject hit = new JSONObject(entry.result);
                        hits.put(hit);
                    } catch (Exception e) {
                        // 解析失败，按纯文本包装
                        JSONObject simpleHit = new JSONObject();
                        simpleHit.put("text", entry.result);
                        hits.put(simpleHit);
                    }
                } else {
                    // 未命中缓存
                    misses.put(item);
                }
            }

            // An empty input array gives allHit false and hasMisses false. If every item had empty
            // text, misses is empty, so allHit is true with no hits.
            result.allHit = (misses.length() == 0 && textArray.length() > 0);
            result.hasMisses = (misses.length() > 0);

            Ut.logBaseI(TAG, "批量缓存查询: 总数=" + textArray.length() +
                    ", 命中=" + hits.length() + ", 未命中=" + misses.length());

        } catch (Exception e) {
            // On malformed input, hits and misses keep what was collected before the failure, and
            // both flags stay false.
            Ut.logBaseE(TAG, "批量获取缓存失败: " + e.getMessage());
        }

        return result;
    }

    /**
     * 批量保存翻译结果到缓存
     */
    public void batchPut(String appId, String targetLang, String texts, String results, String ext) {
        if (context == null) {
            return;
        }

        try {
            JSONArray textArray = new JSONArray(texts);
            JSONArray resultArray = new JSONArray(results);

            // Originals and results pair by position, so a length mismatch saves nothing at all.
            if (textArray.length() != resultArray.length()) {
                Ut.logBaseE(TAG, "批量保存缓存失败: 原文和译文数量不匹配");
                return;
            }

            for (int i = 0; i < textArray.length(); i++) {
                JSONObject originItem = textArray.getJSONObject(i);
                JSONObject resultItem = resultArray.getJSONObject(i);

                String originText = originItem.optString("text", "");
                String resultText = resultItem.optString("text", "");

                // Pairs with an empty source or result text are skipped; each saved pair goes
                // through put, which trims and rewrites the key index once per item.
                if (!Ut.isStringEmpty(originText) && !Ut.isStringEmpty(resultText)) {
                    put(appId, targetLang, originText, resultItem.toString(), ext);
                }
            }

        } catch (Exception e) {
            Ut.logBaseE(TAG, "批量保存缓存失败: " + e.getMessage());
        }
    }

    /**
     * 删除缓存
     */
    private void removeEntry(String key) {
        memoryCache.remove(key);
        if (prefs != null) {
            prefs.edit().remove(key).apply();
            removeCacheKey(key);
        }
    }

    /**
     * 构建缓存key
     */
    private String buildKey(String appId, String targetLang, String text) {
        // A null or empty appId becomes "", while a null targetLang or text is concatenated as
        // "null"; for example appId null, "en", "hi" gives "|en|hi" before hashing.
        String source = (Ut.isStringEmpty(appId) ? "" : appId) + "|" + targetLang + "|" + text;
        return Ut.md5(source);
    }

    /**
     * 清理旧缓存
     */
    private void trimOldEntries() {
        try {
            String keysJson = prefs.getString("cache_keys", "[]");
            JSONArray keysArray = new JSONArray(keysJson);

            if (keysArray.length() >= MAX_ENTRIES) {
                // 删除最旧的60条
                SharedPreferences.Editor editor = prefs.edit();
                // Because addCacheKey moves a rewritten key to the end, the first 60 positions are
                // the least recently saved entries.
                for (int i = 0; i < CLEANUP_COUNT && i < keysArray.length(); i++) {
                    String oldKey = keysArray.getString(i);
                    editor.remove(oldKey);
                    Ut.logBaseI(TAG, "清理旧缓存: " + oldKey);
                }

                // 更新keys数组
                JSONArray newKeysArray = new JSONArray();
                // Starts at CLEANUP_COUNT to keep every key after the removed ones.
                for (int i = CLEANUP_COUNT; i < keysArray.length(); i++) {
                    newKeysArray.put(keysArray.getString(i));
                }
                editor.putString("cache_keys", newKeysArray.toString());
                editor.apply();
            }
        } catch (Exception e) {
            Ut.logBaseE(TAG, "清理缓存失败: " + e.getMessage());
        }
    }

    /**
     * 添加缓存key到索引
     */
    private void addCacheKey(String key) {
        try {
            String keysJson = prefs.getString("cache_keys", "[]");
            JSONArray keysArray = new JSONArray(keysJson);
            // 已存在则先移除
            for (int i = 0; i < keysArray.length(); i++) {
                if (key.equals(keysArray.getString(i))) {
                    keysArray.remove(i);
                    break;
                }
            }
            // 添加到末尾
            keysArray.put(key);
            prefs.edit().putString("cache_keys", keysArray.toString()).apply();
        } catch (Exception e) {
            Ut.logBaseE(TAG, "添加缓存key失败: " + e.getMessage());
        }
    }

    /**
     * 从索引中移除key
     */
    private void removeCacheKey(String key) {
        try {
            String keysJson = prefs.getString("cache_keys", "[]");
            JSONArray keysArray = new JSONArray(keysJson);
            JSONArray newKeysArray = new JSONArray();
            // Rebuilds the array without any occurrence of key, rather than removing a single
            // position.
            for (int i = 0; i < keysArray.length(); i++) {
                String k = keysArray.getString(i);
                if (!key.equals(k)) {
                    newKeysArray.put(k);
                }
            }
            prefs.edit().putString("cache_keys", newKeysArray.toString()).apply();
        } catch (Exception e) {
            Ut.logBaseE(TAG, "移除缓存key失败: " + e.getMessage());
        }
    }

    /**
     * 缓存条目
     */
    public static class CacheEntry {
        public String result;
        public String ext;
        public long timestamp;

        public CacheEntry(String result, String ext, long timestamp) {
            this.result = result;
            this.ext = ext;
            this.timestamp = timestamp;
        }

        /**
         * fromJson reads a missing timestamp as 0, so such an entry counts as expired.
         */
        public boolean isExpired() {
            return (System.currentTimeMillis() - timestamp) > CACHE_EXPIRE_TIME;
        }

        /**
         * Returns null instead of throwing if building the JSON fails.
         */
        public String toJson() {
            try {
                JSONObject json = new JSONObject();
                json.put("result", result);
                json.put("ext", ext);
                json.put("timestamp", timestamp);
                return json.toString();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Missing result or ext fields become empty strings; only text that does not parse as a
         * JSON object yields null.
         */
        public static CacheEntry fromJson(String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                return new CacheEntry(
                        json.optString("result", ""),
                        json.optString("ext", ""),
                        json.optLong("timestamp", 0)
                );
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 批量查询结果
     */
    public static class BatchResult {
        public JSONArray hits;        // 命中的缓存
        public JSONArray misses;      // 未命中的缓存
        public boolean allHit = false;       // 是否全命中
        public boolean hasMisses = false;

        /**
         * Both arrays start empty, so callers get empty arrays rather than null when the context
         * is unset or parsing fails.
         */
        public BatchResult() {
            hits = new JSONArray();
            misses = new JSONArray();
        }
    }
}
