/*
 * Decodes an image from the app's assets folder into a Bitmap. It returns null when the asset
 * cannot be opened or when BitmapFactory cannot decode the stream.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetsLoader
{
    public static Bitmap loadBitmap(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(filename);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException ex) {
            // A missing asset is only logged at info level, and the method still returns null.
            LogUtil.i("can not found the file " + filename);
        }
        return bitmap;
    }
}
