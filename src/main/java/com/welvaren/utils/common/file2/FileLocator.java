/*
 * Static entry points that return a FileBuilder for a path, with or without the third argument.
 */
package com.welvaren.utils.common.file2;

import android.content.Context;

public class FileLocator {
    public static FileBuilder builder(Context context, String path) {
        return new FileBuilder(context, path);
    }

    public static FileBuilder builder(Context context, String path, String fileName) {
        return new FileBuilder(context, path, fileName);
    }
}
