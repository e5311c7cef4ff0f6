/*
 * Returns fixed names of the standard shared-storage media folders as literal strings, without
 * looking up the device's actual directories.
 */
package com.welvaren.utils.common.storage.dirs;

public class StorageDirNames {

	/** 相机和其他数码设备相关的内容目录名称 */
	public static String getDcimDirName(){
		return "DCIM";
	}
	/**  图片目录名称*/
	public static String getPicturesDirName(){
		return "Pictures";
	}
	/**  音乐目录名称  */
	public static String getMusicDirName(){
		return "Music";
	}
	/**  视频目录名称  */
	public static String getMoviesDirName(){
		return "Movies";
	}
	/**  下载目录名称  */
	public static String getDownloadDirName(){
		return "Download";
	}
}
