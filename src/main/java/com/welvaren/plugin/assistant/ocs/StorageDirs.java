/*
 * Works out two storage directories, bin and image, under a hidden per-package folder and creates
 * them. It uses external storage when that is mounted and the app's data path otherwise. init does
 * this work once per process. Before init runs, the getters return fixed defaults under external
 * storage that leave out the package name.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirs {
	
	private static boolean initialized = false;
	
	private static String binDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvaren/ocs/bin/";
	private static String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvaren/ocs/image/";
	
	public static void init(Context context) {
		if (initialized) return;
		
		String pkgName = "" + context.getPackageName();
		String binDirName = "/.welvaren/" + pkgName + "/ocs/bin/";
		String imageDirName = "/.welvaren/" + pkgName + "/ocs/image/";
		
		String root;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			root = "/data/data/" + context.getPackageName() + "/";
		}
		
		binDir = root + binDirName;
		imageDir = root + imageDirName;
		
		// Missing directories are created together with their parents, and an existing path is
		// left as it is.
		File binDirFile = new File(binDir);
		if(!binDirFile.exists()) {
			binDirFile.mkdirs();
		}
		
		File imageDirFile = new File(imageDir);
		if(!imageDirFile.exists()) {
			imageDirFile.mkdirs();
		}
		
		initialized = true;
	}
	
	public static String getBinDir() {
		return binDir;
	}
	
	public static String getImageDir() {
		return imageDir;
	}
	
	
}
