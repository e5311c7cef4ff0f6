/*
 * Reads a file from the app's assets as raw bytes or as UTF-8 text, with readAssetText built on
 * readAssetBytes. Both return null for a null context or an empty path, and readAssetBytes
 * swallows exceptions after printing them.
 */
package com.welvaren.net.common.asset;

import android.content.Context;

import com.welvaren.net.common.StringUtil2;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AssetUtil {

    /**
     * 读取 Assets数据
     *
     * @param context   上下文
     * @param assetPath 文件路径
     * @return 文件内容, assets不存在或发生异常时返回 null
     */
    public static byte[] readAssetBytes(Context context, String assetPath) {
        byte[] bytes = null;
        InputStream inputStream = null;
        if (context != null && !StringUtil2.isEmpty(assetPath)) {
            try {
                inputStream = context.getAssets().open(assetPath);
                bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after both success and failure, so the stream is closed whether or not
                // opening or reading threw.
                IoUtil.close(inputStream);
            }
        }
        return bytes;
    }

    /**
     * 读取 Assets数据, UTF-8解码
     *
     * @return 文件内容, assets不存在或发生异常时返回 null
     */
    public static String readAssetText(Context context, String assetPath) {
        String text = null;
        // Repeats the guards of readAssetBytes, so no read is attempted for a null context or an
        // empty path.
        if (context != null && !StringUtil2.isEmpty(assetPath)) {
            byte[] bytes = readAssetBytes(context, assetPath);
            if (bytes != null) {
                // EncodingUtils comes from the Apache HTTP library, not the JDK.
                text = EncodingUtils.getString(bytes, "utf-8");
            }
        }
        return text;
    }
}
