/*
 * Loads the translation table for the current language and serves lookups from it. init takes the
 * application context from Plugin and restores the language through LanguageConfig. It then reads
 * language.txt from the folder named after that language, first from the app files directory and
 * otherwise from assets, and parses its JSON into a text-to-text map. loadTranslations replaces
 * the whole map at once, and translate falls back to the input text for any missing entry.
 */
package com.welvaren.plugin.assistant;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.Ut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageManager {
    /** 翻译文件 */
    public static Map<String, String> translations = new HashMap<String, String>();
    /** 翻译文件备份 */
    public static Map<String, String> backupTranslations;
    /** app context */
    private static Context appContext;

    /**
     * Plugin.appContext must be set first, which Plugin.init does; without it the file is looked
     * up under external storage and the asset fallback returns "".
     */
    public static void init()
    {
        appContext = Plugin.appContext;
        LanguageConfig.init(appContext);

        // 加载翻译文件
        loadTranslations();
    }

    public static boolean loadTranslations() {
        // 读取语言文件
        String jsonData = readLanguageFile("language.txt");
        if ("".equals(jsonData) || jsonData == null) {
            Ut.logAssistantI("language", "Load language fail! cancel switch language.");
            return false;
        }

        // 解析json数据
        try {
            Map<String, String> map = new HashMap<String, String>();
            JSONObject json = new JSONObject(jsonData);
            // Expected shape is {"translation":[{"cn":source,"fr":target},...]}; a later duplicate
            // "cn" value overwrites an earlier one.
            JSONArray jsonArray = json.getJSONArray("translation");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.getJSONObject(i);
                map.put(j.getString("cn"), j.getString("fr"));
            }

            // 更新翻译文件
            translations = map;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean selectLanguage(String langName) {
        // The language is changed before loading because readLanguageFile builds its path from it;
        // if loading then fails, the new language stays set while the old translations remain.
        if (!LanguageConfig.setLanguage(appContext, langName))
            return false;
        if (!loadTranslations())
            return false;

        return true;
    }
    
    public static void restoreTranslations() {
        if (backupTranslations != null) {
            translations = backupTranslations;
            backupTranslations = null;
        }
    }

    /**
     * 执行翻译动作
     *
     * @param text 字符文字
     * @return
     */
    public static String translate(String text) {
        // A missing or empty entry is logged and the original text is returned unchanged.
        String s = translations.get(text);
        if ("".equals(s) || s == null) {
            Log.d("BaseLanguageUtils", "\"" + text + "\"");
        }

        s = "".equals(s) || s == null ? text : s;

        return s;
    }

    /**
     * 读取翻译文件
     *
     * @param filename 文件名
     * @return
     */
    private static String readLanguageFile(String filename) {
        String path = "";

        // 获取语言名称 => 拼接得到文件路径 => 优先读取脱离目录 => 获取不到再读取assets
        String langCode = LanguageConfig.getCurrentLanguage();
        String langName = LanguageConfig.getLanguageName(langCode);
        // Example: current key "zh_cn" maps to "china", giving assistant/files/china/language.txt
        // below the files directory.
        path = "assistant" + File.separator + "files" + File.separator + langName + File.separator + filename;
        if ( appContext != null )
            path = appContext.getFilesDir() + File.separator + path;
        else
            path = Ut.getExternalStorageDirectory( ) + File.separator + path;
        Ut.logAssistantI("language", "path: " + path);
        Ut.logAssistantI("language", "assets: " + ("assistant" + File.separator + "files" + File.separator + langName + File.separator + filename));
        String jsonData = readFileFromPath(path);
        // Only a null result falls back to assets; an empty local file returns "" and the caller
        // treats that as a failed load.
        if (jsonData == null) {
            path = "assistant" + File.separator + "files" + File.separator + langName + File.separator + filename;
            jsonData = readFileFromAssets(appContext, path);
        }

        return jsonData;
    }

    /**
     * 读取文件内容
     *
     * @param filepath 文件路径
     * @return
     */
    private static String readFileFromPath(String filepath) {
        InputStream in;
        try {
            in = new FileInputStream(filepath);
            // The buffer is sized from available() and filled by a single read call.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);

            String jsonData = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
            return jsonData;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Ut.logAssistantI("language", "getFileContextFromPath fail");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取文件内容
     *
     * @param fileName
     * @return
     */
    private static String readFileFromAssets(Context context, String fileName) {
        // Returning "" here makes loadTranslations report failure just as a null would.
        if (context == null)
            return "";

        String jsonString = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);

            jsonString = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            Ut.logAssistantI("language", "getFileContextFromAssets fail");
            return null;
        }
        return jsonString;
    }
}
