package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.net.Uri;

import com.welvaren.utils.common.file.FileUtils2;

import java.io.File;

/** Content uris for the app's private image files, so other apps may read them. */
public class FNImagePicker {
    private static final FNImagePicker sInstance = new FNImagePicker();

    public static FNImagePicker getInstance() {
        return sInstance;
    }

    public Uri getFileUri(Context context, String path) {
        return FileUtils2.getUriForFile(context, new File(path));
    }
}
