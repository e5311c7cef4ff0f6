/*
 * Gates Logcat output and debug toasts behind static flags set from marker files on external
 * storage. initFromDebugFiles must run first; until then every flag is false and every log method
 * stays silent. The master flag switches on the assistant, base and common categories and verbose
 * output together. Each category method logs under its own fixed tag only when both the master
 * flag and its category flag are true. If a marker file exists in the Pictures directory, it is
 * also parsed into a key-value map that getConfigValue serves.
 */
package com.welvaren.utils.common.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.file.FileUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DebugLogger {
	//-------------------------------------------------
	/** 是否启用调试模式 */
	private static boolean debugEnabled = false;
	/** 是否启用附加调试模式 */
	private static boolean extraDebugEnabled = false;
	/** 是否存在配置文件 */
	private static boolean configFileEnabled = false;
	/** 是否启用控制台调试模式 */
	private static boolean consoleDebugEnabled = false;
	/** 是否启用verbose调试模式 */
	private static boolean verboseEnabled = false;
	//-------------------------------------------------
	/** 是否启用助手的日志 */
	private static boolean assistantEnabled = false;
	/** 是否启用基础模块的日志 */
	private static boolean baseEnabled = false;
	/** 是否启用公共基础配置的日志 */
	private static boolean commonEnabled = false;

	/** 配置map */
	private static Map<String,String> configMap;

	/** 判断调试文件，决定是否启用调试信息 */
	public static boolean initFromDebugFiles(Context context){
		// A null context leaves every flag as it was. The method returns true in every case, so
		// the result does not signal success.
		if(context!=null){
			extraDebugEnabled = FileUtils2.isFileExists(Ut.getExStorageRootPath(context)+File.separator+Ut.decodeBase64ToString("Zm5zZGtfbmV0LmRlYnVn"));
			debugEnabled = FileUtils2.isFileExists(Ut.getExStorageRootPath(context)+File.separator+Ut.decodeBase64ToString("c3Nqal9kZWJ1Zy5qcGc="));

			configFileEnabled = FileUtils2.isFileExists(Ut.getExStorageRootPath(context)+File.separator+ Environment.DIRECTORY_PICTURES+File.separator+Ut.decodeBase64ToString("c3Nqal9kYXRhX3Rlc3QuanBn"));
			consoleDebugEnabled = FileUtils2.isFileExists(Ut.getExStorageRootPath(context)+File.separator+Ut.decodeBase64ToString("dGhpcmRfZXZlbnRfc2RrLmRlYnVn"));
			// 总开关开启后，启用全部的调试内容
			if(debugEnabled){
				assistantEnabled = true;
				baseEnabled = true;
				commonEnabled = true;
				verboseEnabled = true;
			}
			if(configFileEnabled){
				//解析配置
				configMap = new HashMap<>();
				// The same path used for the existence check is read as UTF-8.
				parseConfig(FileUtils2.readFile(context,Ut.getExStorageRootPath(context)+File.separator+ Environment.DIRECTORY_PICTURES+File.separator+Ut.decodeBase64ToString("c3Nqal9kYXRhX3Rlc3QuanBn"),"utf-8"));
			}
		}
		return true;
	}

	/**	判断是否启用调试模式（总开关，Debug日志的开启控制由各个子模块的开启控制）	*/
	public static boolean isDebugEnabled(){ return debugEnabled; }
	/**	判断是否启用附加调试模式	*/
	public static boolean isExtraDebugEnabled(){
		return extraDebugEnabled;
	}
	/**	判断是否启用控制台调试模式	*/
	public static boolean isConsoleDebugEnabled(){
		return consoleDebugEnabled;
	}
	/** 使用调用方传入的 tag 输出日志，受 verbose 开关控制 */
	public static void logVerboseTagged(String tag,String message){
		// An empty tag is dropped silently. Verbose output goes out at info level.
		if(StringUtils2.isEmpty(tag)) return;
		if(debugEnabled&&verboseEnabled){
			Log.i(tag,message);
		}
	}

    public static void logAssistantInfo(String message){
		if(debugEnabled&&assistantEnabled){
			Log.i("43_ASSISTANT",message);
		}
	}
	public static void logAssistantInfoPair(String keys,String value){
	    // The pair variants build the "keys -> value" text only after the flag check, so disabled
	    // logging does no concatenation.
	    if(!debugEnabled||!assistantEnabled) return;
	    Log.i("43_ASSISTANT",keys+" -> "+value);
    }
	public static void logAssistantError(String message){
		if(debugEnabled&&assistantEnabled){
			Log.e("43_ASSISTANT",message);
		}
	}
	public static void logAssistantErrorPair(String keys,String value){
        if(!debugEnabled||!assistantEnabled) return;
        Log.e("43_ASSISTANT",keys+" -> "+value);
    }
	public static void logAssistantThrowable(Throwable throwable){
		if(debugEnabled&&assistantEnabled){
			// The throwable-only variants pass an empty message, so Logcat shows just the stack
			// trace.
			Log.e("43_ASSISTANT","",throwable);
		}
	}
	public static void logAssistantErrorWithThrowable(String message,Throwable throwable){
		if(debugEnabled&&assistantEnabled){
			Log.e("43_ASSISTANT",message,throwable);
		}
	}

    public static void logBaseInfo(String message){
        if(debugEnabled&&baseEnabled){
            Log.i("43_BASE",message);
        }
    }
    public static void logBaseInfoPair(String keys,String value){
	    if(!debugEnabled||!baseEnabled) return;
        Log.i("43_BASE",keys+" -> "+value);
    }
    public static void logBaseError(String message){
        if(debugEnabled&&baseEnabled){
            Log.e("43_BASE",message);
        }
    }
    public static void logBaseErrorPair(String keys,String value){
        if(!debugEnabled||!baseEnabled) return;
        Log.e("43_BASE",keys+" -> "+value);
    }
	public static void logBaseWarn(String message){
		if(debugEnabled&&baseEnabled){
			Log.w("43_BASE",message);
		}
	}
	public static void logBaseWarnPair(String keys,String value){
        if(!debugEnabled||!baseEnabled) return;
        Log.w("43_BASE",keys+" -> "+value);
    }
	public static void logBaseThrowable(Throwable throwable){
		if(debugEnabled&&baseEnabled){
			// The base category logs its throwable-only variant at warn level; the assistant and
			// common categories use error.
			Log.w("43_BASE","",throwable);
		}
	}
	public static void logBaseWarnWithThrowable(String message,Throwable throwable){
		if(debugEnabled&&baseEnabled){
			Log.w("43_BASE",message,throwable);
		}
	}

    public static void logCommonInfo(String message){
		if(debugEnabled&&commonEnabled){
			Log.i("43_COMMON",message);
		}
	}
	public static void logCommonInfoPair(String keys,String value){
        if(!debugEnabled||!commonEnabled) return;
        Log.i("43_COMMON",keys+" -> "+value);
    }
	public static void logCommonError(String message){
		if(debugEnabled&&commonEnabled){
			Log.e("43_COMMON",message);
		}
	}
	public static void logCommonErrorPair(String keys,String value){
        if(!debugEnabled||!commonEnabled) return;
        Log.e("43_COMMON",keys+" -> "+value);
    }
	public static void logCommonThrowable(Throwable throwable){
		if(debugEnabled&&commonEnabled){
			Log.e("43_COMMON","",throwable);
		}
	}
	public static void logCommonErrorWithThrowable(String message,Throwable throwable){
		if(debugEnabled&&commonEnabled){
			Log.e("43_COMMON",message,throwable);
		}
	}

	public static void showToast(Context context,String text){
		// Toasts depend only on the master flag, not on any category flag.
		if(debugEnabled){
			Ut.toastMsg(context,text);
		}
	}

	public static String getConfigValue(String key,String defValue){
		// defValue is returned when the key is empty or no config map holds entries.
		if(StringUtils2.isEmpty(key)||configMap==null||configMap.isEmpty()) return defValue;
		String ret= null;
		try{
			ret = configMap.get(key);
		}catch (Exception e){
			return defValue;
		}
		return ret;
	}

	private static void parseConfig(String configContent){
		if(StringUtils2.isEmpty(configContent)) return;
		try{
			// Each line is split on colons and read as alternating keys and values. Example:
			// "a:1:b:2" stores a as 1 and b as 2. Any exception ends parsing and keeps the entries
			// stored so far.
			String[] lines = configContent.split("\n");
			for(String line:lines){
				String[] config = line.split(":");
				if(config.length>0){
					for(int i=0;i<config.length;i+=2){
						configMap.put(config[i], config[i + 1]);
					}
				}
			}
		}catch (Exception ignored){}
	}
}
