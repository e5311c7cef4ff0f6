/*
 * Rejects missing arguments by throwing ErrorCodeException with a numeric code and a message.
 * Callers run a check before using a context, file path, file type or file name, then read the
 * code from the caught exception.
 */
package com.welvaren.utils.common.check;

import android.content.Context;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.errorcode.ErrorCodeException;

public class ParamChecker {

	/**
	 * The context uses code 10000, and the file checks use 20000 through 20002, one code per
	 * check.
	 */
	public static void checkContext(Context context) throws ErrorCodeException{
		if(context==null){
			throw new ErrorCodeException(10000, "Context is null!");
		}
	}
	public static void checkFilePath(String filePath) throws ErrorCodeException{
		if(Ut.isStringEmpty(filePath)){
			throw new ErrorCodeException(20000, "File path is empty!");
		}
	}
	/** 检查文件类型 */
	public static void checkFileType(String fileType) throws ErrorCodeException{
		// Only null is rejected here; an empty type passes, unlike the path and name checks.
		if(fileType==null){
			throw new ErrorCodeException(20001, "File type is null!");
		}
	}

	/**检查文件名称*/
	public static void checkFileName(String fileName) throws ErrorCodeException{
		if(Ut.isStringEmpty(fileName)){
			throw new ErrorCodeException(20002, "File name is empty!");
		}
	}

}
