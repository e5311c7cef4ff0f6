/*
 * Picks a writable directory path for the app. getStoragePath uses the app-specific external files
 * folder when scoped storage is on or write permission is missing, and the external storage root
 * otherwise. getExternalFilesPath resolves that app-specific folder.
 */
package com.welvaren.base.plugin.base.utils;

import android.Manifest;
import android.content.Context;

import com.welvaren.utils.Ut;

import java.io.File;

public class StoragePathUtils {

    private static String sEmptyValue = "";

    /**
     * 获取存储路径
     * 如果开启了分区存储或者 没有写外部存储权限就用 应用的external目录
     * 否则 用外部存储 的总目录
     */
    public static String getStoragePath(Context ctx,String childDir) {
        if (ctx != null) {
            // childDir only affects the app-specific branch; the root path is returned without it.
            if(Ut.isOpenScopeStorage(ctx) || !Ut.hasPermissions(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                return getExternalFilesPath(ctx, childDir);
            }else{
                return Ut.getExStorageRootPath(ctx);
            }
        }

        return sEmptyValue;
    }
    /**
     * 应用 external files 下的存储目录
     */
    public static String getExternalFilesPath(Context context,String dirType){
        if (context == null || dirType == null)
            return sEmptyValue;

        File file = context.getExternalFilesDir(dirType);
        if (file != null)
            return file.getAbsolutePath();

        return null;
    }
}
