package com.welvaren.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.WindowManager;

/**
 * Screen and bitmap helpers: cutout mode, orientation, watermarking, scaling and drawable
 * conversion.
 */
public class ImageUtils {

    // lets the window draw into the display cutout on Android P and later
    public static void adaptCutout(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    public static boolean isScreenLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // draws watermark, scaled to w x h, onto a copy of src at the given padding
    public static Bitmap createWaterMarkBitmap(Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop, int w, int h) {
        if (src == null) {
            return null;
        }
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            Bitmap mark = (w > 0 && h > 0) ? Bitmap.createScaledBitmap(watermark, w, h, true) : watermark;
            new Canvas(out).drawBitmap(mark, paddingLeft, paddingTop, null);
        }
        return out;
    }

    // scales image down, keeping its aspect ratio, to fit maxWidth x maxHeight
    public static Bitmap compressImage(Bitmap image, double maxWidth, double maxHeight) {
        if (image == null || maxWidth <= 0 || maxHeight <= 0) {
            return image;
        }
        double scale = Math.min(maxWidth / image.getWidth(), maxHeight / image.getHeight());
        if (scale >= 1) {
            return image;
        }
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context == null ? null : context.getResources(), bitmap);
    }
}
