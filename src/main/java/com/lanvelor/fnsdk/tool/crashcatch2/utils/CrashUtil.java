package com.lanvelor.fnsdk.tool.crashcatch2.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.tool.crashcatch2.CrashActivity;
import com.lanvelor.fnsdk.tool.crashcatch2.FNToolConfig;
import com.lanvelor.fnsdk.tool.crashcatch2.core.FNCrashListener;
import com.lanvelor.fnsdk.tool.crashcatch2.third.CrashCatch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * Static helpers for the crash tool: device and app details, files, shared preferences, reflective
 * calls into the core SDK, and test crashes. Nearly every method catches Throwable and returns an
 * empty or zero value instead of throwing.
 */
public class CrashUtil {

	/**
	 * Filled on the first call to getCpuCoreNum or getCpuName and reused after that, so the
	 * command runs only once per process unless this is cleared.
	 */
	public static String[] cpuLines;

	/**
	 * Set by initFilePath; stays empty until then.
	 */
	public static String filePath = "";

	public static JSONObject curBaseInfo;

	/**
	 * 执行解码后的命令并返回其输出
	 * 
	 * @param mContext
	 * @return
	 */
	public static String readCpuInfo(Context mContext) {
		// Returned unchanged when the command cannot start or its output cannot be read.
		String _cpuInfo = "";
		try {
			// The command and its argument are kept encoded and decoded just before the process is
			// built.
			String[] cmd = {
					StringUtils.dd("L3N5c3RlbS9iaW4vY2F0"),
					StringUtils.dd("L3Byb2MvY3B1aW5mbw==") };
			Process process = new ProcessBuilder(cmd).start();
			StringBuffer sb = new StringBuffer();
			String str;
			// Every output line is kept and each is closed with "\n", so getCpuCoreNum and
			// getCpuName can split the result back into lines.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream(), "utf-8"));
			while ((str = reader.readLine()) != null) {
				sb.append(str).append("\n");
			}
			reader.close();
			return sb.toString();
		} catch (Throwable e) {
		}
		return _cpuInfo;
	}

	/***
	 * 获取packageinfo
	 * 
	 * @param ctx
	 * @return 失败时返回null
	 */
	public static PackageInfo getPackageInfo2(Context ctx) {
		// Returns null rather than throwing, so callers such as getInstallTime must check the
		// result.
		PackageManager pm = ctx.getPackageManager();
		try {
			return pm.getPackageInfo(ctx.getPackageName(), 0);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 获取sd卡路径
	 * 
	 * @param removable
	 * @return
	 */
	public static String getStoragePath(Context mContext, boolean removable) {
		// 使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
		StorageManager storageManager = (StorageManager) mContext
				.getSystemService(Context.STORAGE_SERVICE);
		// StorageManager.getVolumeList and the StorageVolume methods are looked up by reflection.
		// Any lookup or call failure ends in the catch, and the method returns null.
		try {
			Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Method getPath = storageVolumeClazz.getMethod("getPath");
			Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
			Object result = getVolumeList.invoke(storageManager);
			final int length = Array.getLength(result);
			for (int i = 0; i < length; i++) {
				Object storageVolumeElement = Array.get(result, i);
				String path = (String) getPath.invoke(storageVolumeElement);
				boolean isRemovableResult = (Boolean) isRemovable.invoke(storageVolumeElement);
				// The first volume whose removable flag equals the request wins; later matches are
				// ignored.
				if (removable == isRemovableResult) {
					return path;
				}
			}
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Returns true if a port bound to the wildcard local address also appears
	 * in an entry with a specific local address.
	 * 
	 * @return
	 */
	public static boolean hasListeningTcpPort() {
		boolean hasListeningTcpPort = false;
		BufferedReader br = null;
		// Read with a 1000-character buffer; the first line is a header and is skipped before the
		// loop.
		try {
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(StringUtils.dd("L3Byb2MvbmV0L3RjcA=="))),
					1000);
			String line;
			br.readLine(); // skip title
			ArrayList<tcp> connect = new ArrayList<tcp>();
			while ((line = br.readLine()) != null) {
				// Splitting on runs of non-word characters also splits on ':' and on the leading
				// spaces. So a row such as "  0: 0100007F:1F90 00000000:0000 0A ..." gives an
				// empty token at index 0, then the slot number, then the local address and port as
				// separate tokens. parse starts at index 1 for this reason.
				tcp element = tcp.parse(line.split("\\W+"));
				// A row with fewer than 15 tokens, or hex that will not parse, throws here. The
				// catch then returns false for the whole table, not just that row.
				connect.add(element);
			}
			br.close();
			// Only the first row bound to local address 0 is used. Ports in any later such rows
			// are never compared.
			int listenPort = -1;
			for (tcp element : connect) {
				if (element.localIp == 0) {
					listenPort = element.localPort;
					break;
				}
			}
			if (listenPort != -1) {
				for (tcp lst : connect) {
					// True when that port also appears on a row with a non-zero local address.
					if (lst.localIp != 0 && lst.localPort == listenPort) {
						hasListeningTcpPort = true;
					}
				}
			}
		} catch (Throwable e) {
		} finally {
			try {
				if (null != br) {
					br.close();
				}
			} catch (Throwable e) {
			}
		}
		return hasListeningTcpPort;
	}

	/**
	 * Check if ADB debugging is enabled
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isAdbEnabled(Context mContext) {
		boolean isAdbEnabled = false;
		try {
			// ADB_ENABLED is read through Settings.Secure with a default of 0. Any positive value
			// counts as enabled, and a lookup failure counts as disabled.
			isAdbEnabled = Settings.Secure.getInt(mContext.getContentResolver(),
					Settings.Global.ADB_ENABLED, 0) > 0;
		} catch (Throwable ignored) {
		}
		return isAdbEnabled;
	}

	/**
	 * Runs the decoded command on the given path and checks the fourth
	 * character of the first output line for 's' or 'x'.
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isExecutable(String filePath) {
		Process process = null;
		try {
			// The decoded command and the path are joined into one string. Runtime.exec splits
			// that string on whitespace, so a path containing spaces becomes several arguments.
			process = Runtime.getRuntime().exec(
					StringUtils.dd("bHMgLWwg") + filePath);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String str = in.readLine();
			// Only the first output line is checked. Index 3 is the fourth character of the mode
			// string; a shorter or missing line gives false.
			if (str != null && str.length() >= 4) {
				char flag = str.charAt(3);
				if (flag == 's' || flag == 'x') {
					return true;
				}
			}
		} catch (Throwable e) {
		} finally {
			if (null != process) {
				// The process is destroyed on every path, including the early return true.
				process.destroy();
			}
		}
		return false;
	}

	/**
	 * Checks whether the decoded secure setting is set to "1"
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isSecureSettingEnabled(Context mContext) {
		// Comparing with the literal first keeps a null setting from throwing; null counts as
		// disabled.
		if ("1".equalsIgnoreCase(Settings.Secure.getString(mContext.getContentResolver(),
				StringUtils.dd("ZGV2ZWxvcG1lbnRfc2V0dGluZ3NfZW5hYmxlZA==")))) {
			return true;
		}
		return false;
	}

	public static String getContentFromFile(String filePath) {
		return getContentFromFile(filePath, 0);
	}

	/**
	 * 获取文件内容,限制了文件大小的话,文件过大,会获取最后面的一部分
	 * 
	 * @param filePath
	 * @param maxFileLen 0 无限
	 * @return
	 */
	public static String getContentFromFile(String filePath, long maxFileLen) {
		// Null or empty paths, missing files and any read error all yield "".
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				return "";
			}
			FileReader fr = new FileReader(file);
			StringBuilder sb = new StringBuilder();

			// When the file is over the limit, the start is skipped and a notice is put first.
			// skip counts characters, not bytes. Example: 5000 bytes with limit 1000 skips 4000
			// and keeps the tail.
			if (maxFileLen > 0 && file.length() > maxFileLen) {
				fr.skip(file.length() - maxFileLen);
				sb.append("...文件过大(共 " + file.length() + "字节)，已截断前面 "
						+ (file.length() - maxFileLen) + "字节...\n");
			}

			BufferedReader br = new BufferedReader(fr);
			String line = br.readLine();
			// Lines are joined with "\n" and no newline is added after the last one. Original line
			// endings are not kept.
			while (line != null) {
				sb.append(line);
				line = br.readLine();
				if (line != null) {
					sb.append("\n");
				}
			}
			br.close();
			return sb.toString();
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * 添加GLSurfaceView,用于获取gl渲染器信息
	 * 
	 * @param act
	 */
	public static void addSurfaceView(final Activity act) {
		try {
			// A renderer is already known, so no probe view is added.
			String gpu = getGPURenderer(act);
			if (!TextUtils.isEmpty(gpu)) {
				return;
			}

			final RendererUtil renderer = new RendererUtil();
			final GLSurfaceView view = new GLSurfaceView(act);
			// A 1x1 transparent view is attached only so a GL context is created and the renderer
			// can record GL strings. It is removed again when the renderer calls back.
			view.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
			view.setEGLContextClientVersion(1);
			view.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
			view.setAlpha(0);
			view.setRenderer(renderer);
			view.post(new Runnable() {
				@Override
				public void run() {
				}
			});
			// Assumes the content root is a FrameLayout. Any other type throws, and the catch
			// drops the probe silently.
			final FrameLayout layout = (FrameLayout) act.getWindow().getDecorView()
					.findViewById(android.R.id.content);
			layout.addView(view);
			renderer.addListener(new FNCrashListener() {
				@Override
				public void onCallback(final int code, String msg) {
					// The callback may arrive on the GL thread, and views can only be removed on
					// the UI thread.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								CrashLog.i("remove SurFaceView");
								layout.removeView(view);
							} catch (Throwable e) {
							}
						}
					});
				}
			});
		} catch (Throwable e) {
		}
	}

	/**
	 * baseInfo转换map
	 * 
	 * @param baseInfoJson
	 * @return
	 */
	public static LinkedHashMap<String, String> baseInfoJsonToMap(String baseInfoJson) {
		// A null argument throws here, before the try. An empty string throws inside the try, and
		// the method then returns null.
		String baseInfoString = baseInfoJson.trim();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		JSONObject json;
		try {
			// Input not starting with '{' returns an empty map, not null. Null is returned only
			// when parsing throws.
			if (baseInfoString.charAt(0) == '{') {
				json = new JSONObject(baseInfoString);
				Iterator<String> it = json.keys();
				String key;
				while (it.hasNext()) {
					key = it.next();
					// Every value is stored as its trimmed toString, so nested objects and arrays
					// become JSON text.
					map.put(key, json.get(key).toString().trim());
				}
			} else {
				CrashLog.i("json2Map: 字符串格式错误");
			}
		} catch (Throwable e) {
			map = null;
			CrashLog.i("异常json2Map:" + e.getMessage());
		}
		return map;
	}

	/**
	 * 游戏关闭
	 * 
	 * @param dialog
	 * @param pid 远程进程id, -1,表示没有远程进程
	 */
	public static void closeGame(Dialog dialog, int pid) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The current process is killed first. In the usual case the lines after it do not
			// run, so the remote pid is not killed.
			android.os.Process.killProcess(android.os.Process.myPid());
			if (pid != -1) {
				android.os.Process.killProcess(pid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新开启游戏
	 * 
	 * @param act
	 * @param dialog
	 */
	public static void restartGame(Activity act, Dialog dialog) {
		try {
			// getLaunchIntentForPackage may return null. addFlags then throws, and the catch
			// leaves the game running with the dialog still open.
			Intent intent = act.getPackageManager().getLaunchIntentForPackage(
					act.getApplication().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (dialog != null) {
				dialog.dismiss();
			}
			act.startActivity(intent);
			act.finish();
		} catch (Exception e) {
		}
	}

	/**
	 * 保存内容到文件
	 * 
	 * @param dir
	 * @param fileName
	 * @param fileData
	 * @param append
	 */
	public static void saveContentToFile(String dir, String fileName, String fileData,
			boolean append) {
		try {
			if (TextUtils.isEmpty(dir)) {
				return;
			}
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The directory is created first if missing. A failed mkdirs shows up as an exception
			// when the writer opens, and that exception is only printed.
			File saveFile = new File(file.getAbsolutePath() + File.separator + fileName);

			// 创建文件写入流,保存日志文件
			BufferedWriter errorWriter = new BufferedWriter(new FileWriter(saveFile, append));
			errorWriter.write(fileData);
			// No newline is added after empty data, so an empty append leaves the file unchanged.
			if (!TextUtils.isEmpty(fileData)) {
				errorWriter.newLine();
			}
			errorWriter.flush();
			errorWriter.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Throwable t) {
		}
	}

	public static void fileSortByTime(List<File> files) {
		try {
			// Oldest first. The comparator never returns 0, so files with equal times are always
			// ordered as "greater". Errors thrown during the sort are swallowed and leave the list
			// as it is.
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File oF, File nF) {
					if (oF.lastModified() < nF.lastModified()) {
						return -1;
					} else {
						return 1;
					}
				}
			});
		} catch (Throwable t) {
		}
	}

	/**
	 * 获取app名字
	 *
	 * @return
	 */
	public static String getAppName(Context mContext) {
		String appName = null;
		try {
			PackageManager packageManager = mContext.getPackageManager();
			// The launcher activity label is tried first. If it is missing or empty, the
			// application label is used; "" if both fail.
			Intent appIntent = new Intent(Intent.ACTION_MAIN);
			appIntent.setPackage(mContext.getPackageName());
			appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ResolveInfo reInfo = mContext.getPackageManager().resolveActivity(appIntent, 0);
			appName = reInfo.activityInfo.loadLabel(packageManager).toString();
			if (!TextUtils.isEmpty(appName)) {
				return appName;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			appName = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).applicationInfo
					.loadLabel(mContext.getPackageManager()).toString();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (appName == null) {
			appName = "";
		}
		return appName;
	}

	/**
	 * 可用硬盘外部存储空间
	 *
	 * @return
	 */
	public static long getAvailableExternalSizeBytes(Context mContext) {
		long available = getSDCardStorage(mContext, true, false);
		// A missing volume or an error already gives 0, and this clamp also turns any negative
		// value into 0.
		return available < 0 ? 0 : available;
	}

	/**
	 * 可用内部存储空间 单位b
	 *
	 * @return
	 */
	public static long getAvailableInternalSizeBytes() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// The int-returning StatFs getters are used here. Their product is computed as long
		// because both operands are long.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 返回电池的电量
	 *
	 * @param context
	 * @return
	 */
	public static int getBatteryLevel(Context context) {
		try {
			Intent batteryInfoIntent = context
					.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// A null sticky intent or any error returns 0, which reads the same as an empty
			// battery. The level is raw EXTRA_LEVEL and is not scaled by EXTRA_SCALE.
			if (batteryInfoIntent == null) {
				return 0;
			}

			return batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * 获取手机当前充电状态
	 */
	public static int getBatteryStatus(Context context) {
		try {
			Intent batteryInfoIntent = context
					.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (batteryInfoIntent == null) {
				return -1;
			}
			int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			// BatteryManager statuses are remapped: FULL (5) becomes 3, DISCHARGING (3) and
			// NOT_CHARGING (4) become 1, and CHARGING (2) is left as 2. Other values pass through
			// unchanged, and -1 means no data or an error.
			if (status == 5) {
				status = 3;
			} else if (status == 3 || status == 4) {
				status = 1;
			}
			return status; // 3充电满，1未充电
		} catch (Throwable e) {
			return -1;
		}
	}

	/**
	 * 获取电池温度
	 *
	 * @return
	 */
	public static String getBatteryTemperature(Context context) {
		try {
			Intent batteryInfoIntent = context
					.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (batteryInfoIntent == null) {
				return "0";
			}

			// EXTRA_TEMPERATURE is given in tenths of a degree Celsius. Keeping the first two
			// digits gives whole degrees for three-digit readings: 315 becomes "31". Values of two
			// digits or fewer are returned as they are.
			int temperature = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			String temperatureStr = temperature + "";
			if (temperatureStr.length() > 2) {
				temperatureStr = temperatureStr.substring(0, 2);
			}
			return temperatureStr;
		} catch (Throwable e) {
			return "0";
		}
	}

	/**
	 * 获取渠道channel
	 *
	 * @param key
	 * @return
	 */
	public static String getChannelEnvField(String key) {
		return getField("com.lanvelor.fnsdk.core.log2.ChannelEnv", key, null);
	}

	/**
	 * 判断是否有网: 是否连接到有效网络
	 *
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Only an active network that reports itself available counts. A null context or
				// service failure gives false.
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					return mNetworkInfo.isAvailable();
				}
			} catch (Throwable e) {
			}
		}
		return false;
	}

	/**
	 * 获取网络连接类型 1 wifi 2 移动网络 3 其他 -1 无网络
	 *
	 * @return
	 */
	public static int getConnectionType(Context context) {
		// Returns -1 with no network, 1 for Wi-Fi, 2 for cellular, and 3 for any other transport,
		// missing capabilities, or an error.
		boolean network = isNetworkConnected(context);
		if (network) {
			int type = 3;
			try {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null) {
					// getActiveNetwork needs API 23. On older devices it throws, and the catch
					// falls through to 3.
					Network aNetwork = cm.getActiveNetwork();
					NetworkCapabilities caps = cm.getNetworkCapabilities(aNetwork);
					if (caps != null) {
						if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
							type = 1;
						} else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
							type = 2;
						}
					}
				}
				return type;
			} catch (Throwable e) {
			}
		} else {
			return -1;
		}
		return 3;
	}

	/**
	 * 获取国家邮编
	 *
	 * @return
	 */
	public static String getCountryZipCode(Context mContext) {
		return mContext.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * 获取cpu核数
	 *
	 * @return
	 */
	public static String getCpuCoreNum(Context mContext) {
		try {
			// The parsed lines are shared with getCpuName. Failed output is cached as a single
			// empty line, and the command is not retried.
			if (cpuLines == null) {
				String cpuInfo = readCpuInfo(mContext);
				cpuLines = cpuInfo.split("\n");
			}
			int coreNum = 0;
			for (String line : cpuLines) {
				line = line.trim();
				// Each line starting with the decoded key followed by either a tab or a space
				// before ':' counts as one core.
				if (line.startsWith(StringUtils.dd("cHJvY2Vzc29y") + "\t:")
						|| line.startsWith(StringUtils.dd("cHJvY2Vzc29y") + " :")) {
					coreNum++;
				}
			}
			return "" + (coreNum < 0 ? 0 : coreNum);
		} catch (Throwable e) {
			return "0";
		}
	}

	/**
	 * 获取cpu名字
	 *
	 * @return
	 */
	public static String getCpuName(Context mContext) {
		String cpuName = "";
		try {
			String fallbackLine = "";
			String longestLine = "";

			if (cpuLines == null) {
				String cpuInfo = readCpuInfo(mContext);
				cpuLines = cpuInfo.split("\n");
			}
			for (String line : cpuLines) {
				line = line.trim();
				// The first matching line sets the name: the text after ':' when the line splits
				// into exactly two parts, otherwise the whole line.
				if (TextUtils.isEmpty(cpuName)
						&& (line.startsWith(StringUtils.dd("UHJvY2Vzc29y"))
								|| line.startsWith(StringUtils.dd("bW9kZWwgbmFtZQ==")))) {
					cpuName = line.trim();
					String[] cpuInfoArr = cpuName.split(":");
					if (cpuInfoArr.length == 2 && !TextUtils.isEmpty(cpuInfoArr[1])) {
						cpuName = cpuInfoArr[1].trim();
					}
				}
				String lowerLine = line.toLowerCase();
				// Lines with these three prefixes are excluded. Among the rest, the longest line
				// over 5 characters is kept as the first fallback.
				if (!lowerLine.startsWith(StringUtils.dd("ZmxhZ3M="))
						&& !lowerLine.startsWith(StringUtils.dd("ZmVhdHVyZXM="))
						&& !lowerLine.startsWith(StringUtils.dd("Q1BVIGltcGxlbWVudGVy")
								.toLowerCase())) {
					if (lowerLine.length() > 5) {
						if (longestLine.length() < lowerLine.length()) {
							longestLine = line;
						}
					}
				}
				// The last line with this prefix is the second fallback, used only when no longest
				// line was found.
				if (lowerLine.startsWith(StringUtils.dd("aGFyZHdhcmU="))) {
					fallbackLine = line;
				}
			}
			if (TextUtils.isEmpty(cpuName)) {
				cpuName = !TextUtils.isEmpty(longestLine) ? longestLine : fallbackLine;
			}
		} catch (Throwable e) {
		}
		return cpuName;
	}

	/**
	 * 获取当前json基础信息
	 *
	 * @return
	 */
	public static JSONObject getCurBaseInfo() {
		return curBaseInfo;
	}

	/**
	 * 获取当前进程名称
	 *
	 * @return
	 */
	public static String getCurrentProcessName() {
		FileInputStream in = null;
		try {
			in = new FileInputStream("/proc/self/cmdline");
			int c = 0;
			byte[] buffer = new byte[256];
			int position = 0;
			// The command line is NUL-separated. Reading stops at the first NUL or end of stream
			// (read returns 0 or -1), so only the process name is kept, capped at 256 bytes.
			while ((c = in.read()) > 0 && position < buffer.length) {
				buffer[position] = (byte) c;
				position++;
			}
			if (position > 0) {
				return new String(buffer, 0, position, "UTF-8");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 获取FNInfo
	 *
	 * @param key
	 * @param mContext
	 * @return
	 */
	public static String getFNInforField(String key, Context mContext) {
		// Calls a static method on the class, named by key, with the context as its only argument.
		// A missing method or a null result gives "".
		Object result = invokeMethod("com.lanvelor.fnsdk.core.FNInfo", key, null,
				new Class[] { Context.class }, new Object[] { mContext });
		if (result == null) {
			return "";
		}
		return String.valueOf(result);
	}

	/**
	 * 获取类中字段
	 *
	 * @param className
	 * @param fieldName
	 * @param object
	 * @return
	 */
	public static String getField(String className, String fieldName, Object object) {
		try {
			Class cls = Class.forName(className);
			Field field = cls.getDeclaredField(fieldName);
			// A null object works only for static fields. A null field value throws, and that
			// gives "".
			return field.get(object).toString();
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getFilePath() {
		return filePath;
	}

	/**
	 * 获取GPU扩展
	 *
	 * @return
	 */
	public static String getGPUExtensions(Context mContext) {
		return RendererUtil.getExtensions(mContext);
	}

	/**
	 * 获取游戏GPU型号
	 *
	 * @return
	 */
	public static String getGPURenderer(Context mContext) {
		return RendererUtil.getRenderer(mContext);
	}

	/**
	 * 获取游戏GPU制造商
	 *
	 * @return
	 */
	public static String getGPUVender(Context mContext) {
		return RendererUtil.getVendor(mContext);
	}

	/**
	 * GPU版本
	 *
	 * @return
	 */
	public static String getGPUVersion(Context mContext) {
		try {
			ActivityManager am = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			return info.getGlEsVersion();
		} catch (Throwable e) {
		}
		return "";
	}

	/**
	 * 获取安装时间
	 *
	 * @return
	 */
	public static String getInstallTime(Context mContext) {
		PackageInfo info = getPackageInfo2(mContext);
		if (info != null) {
			return "" + info.lastUpdateTime;
		}
		return "";
	}

	/**
	 * 获取首次安装时间
	 *
	 * @return
	 */
	public static String getInstallTimeFirst(Context mContext) {
		PackageInfo info = getPackageInfo2(mContext);
		if (info != null) {
			return "" + info.firstInstallTime;
		}
		return "";
	}

	/**
	 * 读取文件并且转为json字符串
	 *
	 * @param filePath
	 * @return
	 */
	public static String getJsonStringFromPath(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		StringBuilder json = new StringBuilder();
		// Only existing regular files ending in ".bin" or ".errorLog" are read; anything else
		// gives null. Lines are joined with no separator.
		if (file.exists() && !file.isDirectory() && (file.getName().endsWith(".bin") || file
				.getName().endsWith(".errorLog"))) {
			String tempData, errorMsg = "The File doesn't not exist.";
			try {
				InputStream is = new FileInputStream(file);
				InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(inputStreamReader);
				while ((tempData = br.readLine()) != null) {
					json.append(tempData);
				}
				is.close();
			} catch (FileNotFoundException e) {
				CrashLog.i("TestFile", errorMsg);
			} catch (Throwable e) {
				CrashLog.i("TestFile", e.getMessage());
			}
			return json.toString();
		}
		return null;
	}

	/***
	 * 获取对应metaData
	 * 
	 * @param ctx
	 * @param key
	 * @return
	 */
	public static String getMetaData(Context ctx, String key) {
		String metaData = "";
		try {
			// A missing key, or missing metadata, becomes "null" through String.valueOf or ""
			// through the catch, depending on where it fails.
			metaData = String.valueOf(ctx.getPackageManager()
					.getApplicationInfo(getPackageName(ctx), PackageManager.GET_META_DATA).metaData
					.get(key));
		} catch (Throwable t) {
		}
		return metaData;
	}

	/**
	 * 获取手机包名
	 *
	 * @return
	 */
	public static String getPackageName(Context mContext) {
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			// 得到包名
			String packageName = packageInfo.packageName;
			if (packageName != null) {
				return packageName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取sd卡信息
	 *
	 * @param removable 是否为移动sd卡,true 移动sd卡
	 * @param total true 为总内存大小
	 * @return
	 */
	public static long getSDCardStorage(Context context, boolean removable, boolean total) {
		try {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			// The path lookup runs twice, once to test it and once to use it.
			if (getStoragePath(context, removable) != null) {
				StatFs statFs = new StatFs(getStoragePath(context, removable));
				long blockSize = statFs.getBlockSizeLong();
				long blockCount = statFs.getBlockCountLong();
				long availCount = statFs.getAvailableBlocksLong();
				if (total) {
					return blockCount * blockSize;
				} else {
					return availCount * blockSize;
				}
			}
		} catch (Throwable t) {
		}
		return 0;
	}

	/**
	 * SP获取数据
	 * 
	 * @param sPName
	 * @param key
	 * @return
	 */
	public static String getSPData(Context mContext, String sPName, String key) {
		if (mContext != null) {
			try {
				return mContext.getSharedPreferences(sPName, Context.MODE_PRIVATE)
						.getString(key, "");
			} catch (Throwable t) {
			}
		}
		return "";
	}

	/**
	 * 获取SharedPreferences int 数值
	 *
	 * @param mContext
	 * @param sPName
	 * @param key
	 * @return
	 */
	public static int getSPDataInt(Context mContext, String sPName, String key) {
		if (mContext != null) {
			try {
				return mContext.getSharedPreferences(sPName, Context.MODE_PRIVATE).getInt(key, 0);
			} catch (Throwable t) {
			}
		}
		return 0;
	}

	/**
	 * 获取SharedPreferences Set数值
	 *
	 * @param mContext
	 * @param sPName
	 * @param key
	 * @return
	 */
	public static Set<String> getSPDataSet(Context mContext, String sPName, String key) {
		Set<String> sets = new HashSet<String>();
		if (mContext != null) {
			try {
				// The returned set comes from SharedPreferences and must not be modified by
				// callers.
				return mContext.getSharedPreferences(sPName, Context.MODE_PRIVATE)
						.getStringSet(key, sets);
			} catch (Throwable t) {
			}
		}
		return sets;
	}

	/**
	 * 获取屏幕尺寸
	 *
	 * @param mContext
	 * @return
	 */
	public static String getScreenRealMetrics(Context mContext) {
		if (mContext == null) {
			return "0*0";
		}
		DisplayMetrics dMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		if (mWindowManager == null || mWindowManager.getDefaultDisplay() == null) {
			return "0*0";
		}

		// getMetrics excludes system decorations, so this may be smaller than the physical screen.
		mWindowManager.getDefaultDisplay().getMetrics(dMetrics);
		return dMetrics.widthPixels + "*" + dMetrics.heightPixels;
	}

	/**
	 * 获取cg字段
	 *
	 * @param key
	 * @param mContext
	 * @return
	 */
	public static String getSsjjCGManagerField(String key, Context mContext) {
		// The singleton is fetched first, and key names an instance method that takes a Context.
		Object cgManager = invokeMethod("com.lanvelor.fnsdk.core.cg.CGManager", "getInstance", null,
				null, null);
		Object result = invokeMethod("com.lanvelor.fnsdk.core.cg.CGManager", key, cgManager,
				new Class[] { Context.class }, new Object[] { mContext });
		if (result == null) {
			return "";
		}
		return String.valueOf(result);
	}

	/**
	 * 获取日志字段
	 *
	 * @param key
	 * @return
	 */
	public static String getSsjjFNLogManagerField(String key) {
		// key names an instance method with no parameters on the singleton; null parameter types
		// select that method.
		Object logManager = invokeMethod("com.lanvelor.fnsdk.core.SsjjFNLogManager", "getInstance",
				null, null, null);
		Object result = invokeMethod("com.lanvelor.fnsdk.core.SsjjFNLogManager", key, logManager, null,
				null);
		if (result == null) {
			return "";
		}
		return String.valueOf(result);
	}

	/**
	 * 总的外部空间
	 *
	 * @return
	 */
	public static long getTotalExternalSizeBytes(Context mContext) {
		long total = getSDCardStorage(mContext, true, true);
		return total < 0 ? 0 : total;
	}

	/**
	 * 总的内部空间 单位b
	 *
	 * @return
	 */
	public static long getTotalInternalSizeBytes() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public static <T> T getValue(Context mContext, String key, T defaultValue) {
		try {
			// The value is read from a string resource named key and converted to the type of
			// defaultValue. A missing resource or a parse failure returns defaultValue.
			int id = DensityUtil.getId(mContext, key, "string");
			String result = mContext.getString(id);
			if (result != null) {
				if (defaultValue instanceof Integer) {
					return (T) Integer.valueOf(result);
				} else if (defaultValue instanceof Boolean) {
					// Only "true" or "1" (any case) give true; every other string gives false.
					return (T) (Boolean) ("true".equalsIgnoreCase(result)
							|| "1".equalsIgnoreCase(result));
				} else if (defaultValue instanceof Long) {
					return (T) Long.valueOf(result);
				} else if (defaultValue instanceof Float) {
					return (T) Float.valueOf(result);
				} else if (defaultValue instanceof Double) {
					return (T) Double.valueOf(result);
				} else if (defaultValue instanceof Short) {
					return (T) Short.valueOf(result);
				} else if (defaultValue instanceof Byte) {
					return (T) Byte.valueOf(result);
				} else {
					return (T) result;
				}
			}
		} catch (Throwable t) {
		}
		return defaultValue;
	}

	public static boolean hasKefu() {
		boolean hasKefu = false;
		try {
			String url = FNToolConfig.kefuUrl;
			// A null kefuUrl makes the matcher throw, and the catch returns false. A matching URL
			// is never empty, so the final check always passes for it.
			Pattern pattern = Pattern
					.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
			Matcher matcher = pattern.matcher(url);
			if (!matcher.matches()) {
				CrashLog.i("客服链接为空或不合法");
				return false;
			} else {
				return !TextUtils.isEmpty(FNToolConfig.kefuUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasKefu;
	}

	/**
	 * 初始化文件路径
	 *
	 * @param context
	 * @return
	 */
	public static void initFilePath(Context context) {
		// Test mode writes to app-specific external storage. getExternalFilesDir may return null,
		// and then this throws.
		File file = FNToolConfig.isTest ? context.getExternalFilesDir(null)
				: context.getFilesDir();
		filePath = file.getAbsolutePath();
	}

	/**
	 * 反射调用方法
	 *
	 * @param classPath 类路径
	 * @param methodName 方法名字
	 * @param instance 实例
	 * @param paramTypes 参数类型
	 * @param args 输入内容
	 * @return
	 */
	public static Object invokeMethod(String classPath, String methodName, Object instance,
			Class[] paramTypes, Object[] args) {
		try {
			Class cls = Class.forName(classPath);
			// getDeclaredMethod sees only methods declared on that class, not inherited ones. Null
			// parameter types select a method with no parameters.
			Method method = cls.getDeclaredMethod(methodName, paramTypes);
			method.setAccessible(true);
			return method.invoke(instance, args);
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * 是否开发者模式
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isDeveloper(Context mContext) {
		// Short-circuits in this order, so the cheaper checks after isRoot run only when it is
		// false.
		return isRoot() || isAdbEnabled(mContext) || hasListeningTcpPort()
				|| isSecureSettingEnabled(mContext);
	}

	/**
	 * 检测手机是否rooted
	 *
	 * @return
	 */
	public static boolean isRoot() {
		try {
			String firstPath = StringUtils.dd("L3N5c3RlbS9iaW4vc3U=");
			String secondPath = StringUtils.dd("L3N5c3RlbS94YmluL3N1");
			// A path counts only if it both exists and passes isExecutable.
			if (new File(firstPath).exists()) {
				if (isExecutable(firstPath)) {
					return true;
				}
			}
			if (new File(secondPath).exists()) {
				if (isExecutable(secondPath)) {
					return true;
				}
			}
			return false;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 一键复制
	 *
	 * @param act
	 * @param errorMsg
	 */
	public static void oneKeyCopy(Activity act, String errorMsg) {
		try {
			// 获取剪贴板管理器：
			ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
			// 创建普通字符型ClipData
			ClipData mClipData = ClipData.newPlainText("崩溃信息", errorMsg);
			// 将ClipData内容放到系统剪贴板里。
			if (cm != null) {
				cm.setPrimaryClip(mClipData);
				Toast.makeText(act, "信息已复制", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Runs on any exception, so it needs a UI-capable context.
			Toast.makeText(act, "信息复制失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * release log
	 *
	 */
	public static void release() {
		try {
			Class<?> className = Class.forName("com.lanvelor.fnsdk.core.FNLogInfoForCrashManager");
			Method method = className.getDeclaredMethod("release");
			method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void requestKefu(Activity act) {
		try {
			Class<?> webClass = Class.forName("com.lanvelor.fnsdk.core.util.webview.FNWebView");// 反射检测是否有FNWebView
			Constructor<?> constructor = webClass.getConstructor(new Class[] { Context.class,
					String.class });
			Object object = constructor.newInstance(act, FNToolConfig.kefuUrl);
			webClass.getMethod("showWebView").invoke(object);
		} catch (Throwable t) {
		}
	}

	/**
	 * 保存SP数据
	 *
	 * @param mContext
	 * @param sPName
	 * @param key
	 * @param value
	 */
	public static void saveSPData(Context mContext, String sPName, String key, Object value) {
		if (mContext == null) {
			return;
		}
		try {
			SharedPreferences sp = mContext.getSharedPreferences(sPName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof String) {
				editor.putString(key, String.valueOf(value));
			} else if (value instanceof HashSet) {
				editor.putStringSet(key, (HashSet) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else {
				return;
			}
			// Unsupported value types return before apply, so nothing is written. apply writes
			// asynchronously.
			editor.apply();
		} catch (Throwable t) {
		}
	}

	/***
	 * 设置当前json基础信息
	 * 
	 * @param map
	 */
	public static void setCurBaseInfo(Map map) {
		try {
			curBaseInfo = new JSONObject(map);
		} catch (Throwable t) {
		}
	}

	/**
	 * 设置handler
	 *
	 * @param handler
	 */
	public static void setFNHttpHandler(Handler handler) {
		try {
			Class<?> cls = Class.forName("com.lanvelor.fnsdk.core.http.FNHttp");
			Field[] fields = cls.getDeclaredFields();
			for (Field field : fields) {
				String type = field.getType().getName();
				// Every static Handler field on the class gets the same handler. set receives the
				// Class object, but for static fields that argument is ignored.
				if ("android.os.Handler".equalsIgnoreCase(type)) {
					field.setAccessible(true);
					field.set(cls, handler);
					field.setAccessible(false);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 测试crash
	 *
	 * @param type
	 * @param act
	 */
	public static void testCrash(String type, final Activity act) {
		// Does nothing unless test mode is on and an activity is given. Unknown types are ignored.
		if (!FNToolConfig.isTest || act == null) {
			return;
		}
		if ("nc".equalsIgnoreCase(type)) {
			CrashCatch.testNativeCrash(false);
		} else if ("jc".equalsIgnoreCase(type)) {
			Intent intent = new Intent(act, CrashActivity.class);
			act.startActivity(intent);
		} else if ("ncnew".equalsIgnoreCase(type)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CrashCatch.testNativeCrash(false);
				}
			}).start();
		} else if ("ncc".equalsIgnoreCase(type)) {
			try {
				Class<?> clazz = Class.forName("dalvik.system.VMDebug");
				Method method = clazz.getMethod("crash");
				method.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("anr".equalsIgnoreCase(type)) {
			// Blocks the UI thread forever to trigger an ANR.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(1000 * 100);
						} catch (Exception e) {

						}
					}
				}
			});
		} else if ("oom".equalsIgnoreCase(type)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CrashCatch.testNativeOom();
				}
			}).start();
		} else if ("stackCorruption".equalsIgnoreCase(type)) {
			CrashCatch.testStackCorruption();
		} else if ("invalidJump".equalsIgnoreCase(type)) {
			CrashCatch.testInvalidJump();
		} else if ("stackOverFlow".equalsIgnoreCase(type)) {
			CrashCatch.testStackOverflow();
		} else if ("returnAddr".equalsIgnoreCase(type)) {
			CrashCatch.testReturnAddr();
		} else if ("threadCrash".equalsIgnoreCase(type)) {
			CrashCatch.testThreadCrash();
		}
	}

	/**
	 * 检测是否有测试文件
	 *
	 * @param type
	 * @param act
	 */
	public static void testCrashWithTestFile(String type, final Activity act) {
		boolean hasCrashCatchTestFile = false;
		String testCrashType = "";
		try {
			File file = new File(act.getExternalFilesDir(null) + File.separator
					+ "fnCrashCatchTest.txt");
			// The file switches test mode on for the rest of the process, and its content replaces
			// the given type.
			if (file.exists()) {
				hasCrashCatchTestFile = true;
				FNToolConfig.isTest = true;
				testCrashType = getContentFromFile(file.getAbsolutePath());
				CrashLog.i("has crashcatch test file, content: " + testCrashType);
			}
		} catch (Throwable t) {
		}
		if (hasCrashCatchTestFile) {
			testCrash(testCrashType, act);
		} else {
			testCrash(type, act);
		}
	}

	/**
	 * debug 信任证书
	 */
	public static void trustCers() {
		try {
			// Runs only when the decoded marker file exists under external storage.
			String trustPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator
					+ StringUtils.dd("Zm5jcmFzaGNhdGNoLmRlYnVn");
			File file = new File(trustPath);
			if (!file.exists()) {
				return;
			}

			final X509TrustManager defaultTrustManager = getDefaultTrustManager();
			final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection
					.getDefaultHostnameVerifier();

			// Every check is delegated to the platform default trust manager. The installed
			// factory therefore accepts the same certificates as the default.
			TrustManager[] trustManagers = { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
						throws CertificateException {
					defaultTrustManager.checkClientTrusted(x509Certificates, s);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
						throws CertificateException {
					defaultTrustManager.checkServerTrusted(x509Certificates, s);
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return defaultTrustManager.getAcceptedIssuers();
				}
			} };

			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			// Verification is delegated to the previous default verifier; if there was none, every
			// host is rejected.
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String s, SSLSession sslSession) {
					return defaultHostnameVerifier != null
							&& defaultHostnameVerifier.verify(s, sslSession);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static X509TrustManager getDefaultTrustManager() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system trust store.
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	/**
	 * data写入写入流
	 *
	 * @param dos
	 * @param filePath
	 */
	public static void writeDs(DataOutputStream dos, String filePath) {
		// Closes dos after copying, so the caller cannot write to it afterward. On an error,
		// neither stream is closed.
		try {
			FileInputStream fis = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			dos.flush();
			fis.close();
			dos.close();
		} catch (Throwable e) {

		}
	}

	/**
	 * json写入文件
	 *
	 * @param json
	 * @param path
	 */
	public static void writeJsonToPath(JSONObject json, String path) {
		if (json == null || TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		// Deleted first because "rws" overwrites from the start without truncating, which would
		// leave old trailing bytes. getBytes uses the platform default charset.
		if (file.exists()) {
			file.delete();
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rws");
			raf.write(json.toString().getBytes());
		} catch (Throwable y) {
		} finally {
			try {
				if (null != raf)
					raf.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * One row of the TCP table. Only the slot, local address and local port are parsed; the other
	 * fields keep -1.
	 */
	public static class tcp {

		/**
		 * IP的十六进制
		 */
		public long localIp = -1;

		/**
		 * 端口的十六进制
		 */
		public int localPort = -1;

		public int remoteIp = -1;

		public int remotePort = -1;

		public int id = -1;

		public static tcp parse(String[] text) {
			// Tokens start at index 1 because a leading-space split puts an empty token at 0.
			// Needs at least 15 tokens, or it throws ArrayIndexOutOfBoundsException.
			return new tcp(text[1], text[2], text[3], text[4], text[5], text[6], text[7], text[8],
					text[9], text[10], text[11], text[12], text[13], text[14]);
		}

		public tcp(String sl, String localIP, String localPort, String remoteIP, String remotePort,
				String status, String txQueue, String rxQueue, String tr, String tmWhen,
				String retransmit, String uid, String timeout, String inode) {
			this.id = Integer.parseInt(sl, 16);
			// Parsed as long because an 8-digit hex address can exceed the int range.
			this.localIp = Long.parseLong(localIP, 16);
			this.localPort = Integer.parseInt(localPort, 16);
		}
	}
}
