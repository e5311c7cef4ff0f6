package com.welvaren.utils.common.image;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Random;

/** Saving and shrinking the pictures that a page uploads. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void aPictureIsSavedOnADeviceWhoseLocaleWritesADecimalComma() {
        Locale.setDefault(Locale.GERMANY);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        assertNotNull(ImageUtils.saveBitmapAsUri(RuntimeEnvironment.getApplication(), picture));
    }

    @Test
    public void aPictureThatStaysTooLargeAtTheLowestQualityIsStillShrunk() {
        int[] noise = new int[1200 * 1200];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xff000000 | random.nextInt();
        }
        Bitmap picture = Bitmap.createBitmap(noise, 1200, 1200, Bitmap.Config.ARGB_8888);
        assertNotNull(ImageUtils.compressBitmap(picture, 1));
    }
}
