package com.welvaren.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.net.common.SdkLog;
import com.welvaren.net.common.codec.Base642;
import com.welvaren.net.common.ToastUtil;

/**
 * 提供网络相关的静态方法。
 */
public class Helper {
	
	/**
	 * 检测网络状态是否连上.
	 * 
	 * @param context
	 *            Context
	 * @return 网络是否可用
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		if (activeInfo != null) {
			return activeInfo.isAvailable();
		}
		return false;
	}
	
	public static ArrayList<DatEntry> parseWebJSONS(Context context, String result) {
		ArrayList<DatEntry> entries = new ArrayList<DatEntry>();
		SdkLog.logInfo("parseWebJSONS json" + result);

		try {
			if (result != null && result.length() != 0) {
				JSONArray array = new JSONArray(result);
				SdkLog.logInfo("插件下行："+ array.toString());

				for (int j = 0; j < array.length(); j++) {

					JSONObject item = array.getJSONObject(j);

					if (!("".equals(item.getString("file"))
							|| "".equals(item.getString("sign"))
							|| "".equals(item.getString("url")) || "0"
								.equals(item.getString("enable")))) {

						String pluginName = item.getString("file");

						DatEntry e = new DatEntry();

						e.setDatZipFileName(pluginName + ".zip");

						e.setDatDLoaderFile(Helper.getDexFilePath(context,
								pluginName));
						e.setDatDLoaderPath(Helper.getJarFilePath(context,
								pluginName));

						String url = item.getString("url");

						e.setDatDownLoadUrl(url);
						e.setDatSign(item.getString("sign"));

						e.setEnable(item.getString("enable"));

						e.setName(pluginName);

						if (item.has("log"))
							e.setOpenLog("1".equalsIgnoreCase(item
									.getString("log")) ? true : false);

						// 设置signature
						if (item.has("signature"))
							e.setSignature(item.getString("signature"));

						if (item.has("effectImmediately")) {
							e.setUpdateRightNow(item
									.getBoolean("effectImmediately"));

						}

						entries.add(e);

					}
				}

				SdkLog.logInfo("插件更新集合大小：" + entries.size());
			} else {
				TaggedLog.logTagged(Welvaren.TAG, "get list empty");
				Log.i("sdk",
						"本游戏在此sdk版本未完成参数配置，请联系sdk相关人员");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entries;
	}

	public static String post(Context context, String url, Bundle params) {

		boolean isConn = checkConnection(context);

		if (!isConn) {
			return "0";
		}

		List<BasicNameValuePair> postbody = new ArrayList<BasicNameValuePair>();

		Set<String> keys = params.keySet();
		for (String key : keys) {
			String value = params.getString(key);
			postbody.add(new BasicNameValuePair("" + key, "" + value));
		}

		HttpPost httpPost = new HttpPost(url);

		String response = "0";
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(postbody, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				response = EntityUtils.toString(httpEntity);
			}

		} catch (Exception e) {
		}

		return response;
	}
	
	public static String md5(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < messageDigest.length; i++) {
				int temp = messageDigest[i];
				if (temp < 0)
					temp += 256;
				if (temp < 16)
					hexString.append("0");
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			CrashReporter.report(e);
		}
		return null;
	}

	public static String getAssetsMd5(Context context, String assetFilePath) {

		String md5value = "";
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream stream = am.open(assetFilePath);
			byte[] buffer = new byte[8192];
			int read;

			MessageDigest digest = MessageDigest.getInstance("MD5");
			while ((read = stream.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			stream.close();
			md5value = toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5value;
	}
	
	public static String md5sum(String path) {

		InputStream fis;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		try {
			fis = new FileInputStream(path);
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			return toHex(md5.digest());
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	protected static String toHex(byte[] data) {
		final StringBuilder r = new StringBuilder(data.length * 2);
		for (byte b : data) {
			r.append(HEX_DIGITS[(b >> 4) & 0xF]);
			r.append(HEX_DIGITS[(b & 0xF)]);
		}
		return r.toString().toLowerCase();
	}

	protected static boolean unzipFile(File file, String toFile) {
		    try
		      {

		        ZipInputStream localZipInputStream = new ZipInputStream(new FileInputStream(file));
		        String str = toFile + "/";
		        byte[] arrayOfByte = new byte[4096];
		        while (true)
		        {
		          ZipEntry localZipEntry = localZipInputStream.getNextEntry();
		          if (localZipEntry == null)
		                break;
		            if (localZipEntry.isDirectory()) {
		              try {
		                  File by = new File(str, localZipEntry.getName());
		                  String canonicalPath = by.getCanonicalPath();
		                  final File intendedDir = new File(str);

		                  if (!(canonicalPath + File.separator).startsWith(intendedDir.getCanonicalPath() + File.separator)) {
		                      throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
		                  }
		              } catch (Exception ex) {
		                  SdkLog.logInfo(ex.getLocalizedMessage());
		                  // entries outside the target directory are skipped
		                  continue;
		              }
		                if (!str.contains("../"))
		                {
		                    File localFile3 = new File(str, localZipEntry.getName());
		                    if (localFile3.exists())
		                        continue;
		                    localFile3.mkdir();
		                    continue;
		                }
		                continue;
		            }

		            try {
		                File by = new File(str, localZipEntry.getName());
		                String canonicalPath = by.getCanonicalPath();
		                final File intendedDir = new File(str);

		                if (!(canonicalPath + File.separator).startsWith(intendedDir.getCanonicalPath() + File.separator)) {
		                    throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalPath));
		                }
		            } catch (Exception ex) {
		                SdkLog.logInfo(ex.getLocalizedMessage());
		                // entries outside the target directory are skipped
		                continue;
		            }

		            FileOutputStream localFileOutputStream = new FileOutputStream(str + localZipEntry.getName());

		            while (true)
		            {
		                int i = localZipInputStream.read(arrayOfByte);
		                if (i == -1)
		                    break;
		                localFileOutputStream.write(arrayOfByte, 0, i);
		            }
		            localFileOutputStream.close();
		        }
		        localZipInputStream.close();
		      return true;
		    }
		    catch (ZipException localZipException)
		    {
		      return false;
		    }
		    catch (IOException localIOException)
		    {
		      return false;
		    }
		    catch (Exception localException)
		    {
		      return false;
		    }
	}

	protected static boolean copyAssetToFile(Context context,
			String assetPath, String fileDir) {

		InputStream is = null;
		OutputStream os = null;
		try {

			is = context.getResources().getAssets().open(assetPath);
			if (is == null)
				return false;
			os = new BufferedOutputStream(new FileOutputStream(fileDir));
			byte[] buffer = new byte[8192];
			int numRead;
			while ((numRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, numRead);
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return true;
	}

	protected static String getDexFilePath(Context context, String intetalName) {
		String path = context.getFilesDir() + "/" + intetalName + "/"
				+ intetalName
				+ new String(Base642.decode(""));
		return path;
	}

	public static String getJarFilePath(Context context, String intetalName) {
		String path = context.getFilesDir() + "/" + intetalName;
		return path;
	}

	public static String getDirFilePath(Context context, String intetalName) {
		String path = context.getFilesDir() + "/" + intetalName;
		return path;
	}

	public static File getFile(Context context, String subFileName) {

		File mWorkingPath = new File(context.getFilesDir(), "");
		// if this directory does not exsit, make one.
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}
		// Get the full path.
		File file = new File(context.getFilesDir(), subFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static File getNewFilePath(Context context, String intetalName) {

		File file = new File(context.getFilesDir(), intetalName);

		if (file.exists()) {
			file.delete();
		}

		return file;
	}

	/**
	 * 删除文件/文件夹
	 * 
	 * @param file
	 *            要删除的文件或文件夹
	 */
	public static void deleteFolder(File file) {

		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (File childFile : childFiles) {
				deleteFolder(childFile);
			}
			file.delete();
		}
	}

	protected static boolean hasNetworkConnection(Context paramContext) {
		try {
			NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext
					.getSystemService("connectivity")).getActiveNetworkInfo();
			if (localNetworkInfo != null
					&& localNetworkInfo.isConnectedOrConnecting()) {
				String str = localNetworkInfo.getExtraInfo();
				if ((str != null) && (str.toLowerCase().contains("wap")))
					;
				return true;
			}
			ToastUtil.showToast(paramContext,
					LocalizedStrings.get("您的網絡連接已中斷"));
			return false;
		} catch (Exception localException) {
		}
		return false;
	}

	public static boolean unzipPlugin(Context context, DatEntry entry) {
		File zip = Helper.getFile(context, entry.getDatZipFileName());
		boolean unzipSuccess = Helper.unzipFile(zip, context.getFilesDir().getAbsolutePath());
		if (unzipSuccess) {
			SdkLog.logInfo("unzip " + entry.getName() + " successful");
			String pluginMd5sum = Helper.md5sum(Helper.getDirFilePath(context, entry.getDatZipFileName()));
			Welvaren.getInstance().setPluginMd5Sp(context, entry.getName(), pluginMd5sum);
			Helper.deleteFolder(new File(Helper.getDirFilePath(context, entry.getDatZipFileName())));
			return true;
		} else {
			SdkLog.logInfo("unzip " + entry.getName() + " unsuccessful");
			Helper.deleteFolder(new File(Helper.getDirFilePath(context, entry.getDatZipFileName())));
			Helper.deleteFolder(new File(Helper.getDirFilePath(context, entry.getName())));
			return false;
		}
	}
	
	public static Object loadProviderCls(Context context, DatEntry entry) {
		Object dexLoader = null;
		File zipFile = new File(Helper.getDirFilePath(context, entry.getDatZipFileName()));
		File pluginFile = new File(Helper.getDirFilePath(context, entry.getName()));

		if (!zipFile.exists() && !pluginFile.exists()) { // 基地未下载
			if (!extractPlugin(context, entry)) {
				return null;
			}
		} else if (zipFile.exists()) { // 需要解压
			if (!unzipPlugin(context, entry)) {
				if (!extractPlugin(context, entry)) {
					return null;
				}
			}
		}
		dexLoader = createDexLoader(context, entry.getDatDexLoaderPath(), entry.getDatDexLoaderFile());
		return dexLoader;
	}

	public static Class<?> loadClsByLoader(Object dexLoader, String clsPathName) {
		Class<?> cls = null;
		if (dexLoader == null || clsPathName == null) {
			return null;
		}
		try {
			Class<?> dexClsLoaders = Class.forName(new String(Base642.decode("")));
			Method dexClsLoaderLoadClass = dexClsLoaders.getMethod(new String(Base642.decode("")), String.class);
			Object o = dexClsLoaderLoadClass.invoke(dexLoader, clsPathName);
			if (o != null) {
				cls = (Class<?>) o;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cls;
	}

	// 创建dexclsloader
	static Object createDexLoader(Context context, String pluginPath, String pluginFilePath) {
		Object dexClsLoader = null;
		try {
			Class<?> cls = Class.forName("android.content.Context");
			Object parent = cls.getMethod(new String(Base642.decode(""))).invoke(context.getApplicationContext());
			dexClsLoader = newDexClassLoader(context, pluginPath, pluginFilePath, parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dexClsLoader;
	}

	static Object newDexClassLoader(Context context, String pluginPath, String pluginFilePath, Object parent) {
		Object dexClsLoader = null;
		try {
			Class<?> dexClsLoaders = Class.forName(new String(Base642.decode("ZGFsdmlrLnN5c3RlbS5EZXhDbGFzc0xvYWRlcg==")));
			Class<?> classloader = Class.forName(new String(Base642.decode("")));
			Constructor<?> constructor = dexClsLoaders.getConstructor(String.class, String.class, String.class, classloader);

			dexClsLoader = constructor.newInstance(pluginFilePath, pluginPath, pluginPath, parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dexClsLoader;
	}

	public static String getChannelId(Context context) {

		String channelId = "channel_113";
		try {

			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			channelId = appInfo.metaData
					.getString("com.welvaren.channelId");
		} catch (Exception e) {

			e.printStackTrace();
			CrashReporter.report(e);
		}

		return channelId;
	}

	protected static String readMacAddress(Context context) {

		String mac = "";
		WifiManager localWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();

		mac = localWifiInfo.getMacAddress();
		if (mac == null || mac.length() == 0) {

			try {

				Process pp = Runtime.getRuntime().exec(
						"cat /sys/class/net/wlan0/address ");
				InputStreamReader ir = new InputStreamReader(
						pp.getInputStream());

				LineNumberReader input = new LineNumberReader(ir);
				String line = "";
				while (true) {

					if (line != null) {

						line = input.readLine();
						if (line != null) {

							mac = line.trim();
							break;
						}
					} else {

						break;
					}
				}
			} catch (IOException ex) {

				ex.printStackTrace();
			}
		}

		return (mac != null && mac.length() != 0) ? mac : "";
	}
	
	private static boolean extractPlugin(Context context, DatEntry entry) {

		if (!Helper.copyAssetToFile(context, entry.getDatZipFileName(), Helper.getDirFilePath(context, entry.getDatZipFileName()))) {
			TaggedLog.logTagged(Welvaren.TAG, "cpy failed");
			Log.i("sdk", entry.getDatZipFileName() + " is not in assets");
			return false;
		} else {
			TaggedLog.logTagged(Welvaren.TAG, "cpy");
		}
		if (!Helper.unzipPlugin(context, entry)) {
			return false;
		}
		return true;
	}

	/**
	 * 将customui.zip解压到对应目录
	 * 
	 * @param context
	 *            上下文
	 * @param assetManager
	 *            Asset管理器
	 * @param zipFileName
	 *            zip包的名字
	 */
	public static void releaseCustomUiFromZip(Context context, AssetManager assetManager, String zipFileName) {
	    InputStream inputStream = null;
	    ZipInputStream zipInputStream = null;
	    
	    try {
	        inputStream = assetManager.open(zipFileName);
	        zipInputStream = new ZipInputStream(inputStream);
	        ZipEntry entry;
	        byte[] buffer = new byte[8192];
	        int read;
	        
	        while ((entry = zipInputStream.getNextEntry()) != null) {
	            if (!entry.isDirectory()) {
	                // 根据zip包中的路径结构重新映射到实际的文件夹结构
	                String entryName = entry.getName();
	                String fullPath = resolveCustomUiPath(context, entryName);
	                
	                File outputFile = new File(fullPath);
	                
	                // 创建所有父目录
	                File parentDir = outputFile.getParentFile();
	                if (parentDir != null) {
	                    if (!parentDir.exists()) {
	                        parentDir.mkdirs();
	                    }
	                }
	                
	                // 如果文件已存在，先删除
	                if (outputFile.exists()) {
	                    outputFile.delete();
	                }
	                
	                BufferedOutputStream outputStream = null;
	                try {
	                    outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
	                    
	                    while ((read = zipInputStream.read(buffer)) != -1) {
	                        outputStream.write(buffer, 0, read);
	                    }
	                } finally {
	                    closeQueitly(outputStream);
	                }
	            } else {
	                // 处理目录，创建目录结构
	                String entryName = entry.getName();
	                String fullPath = resolveCustomUiPath(context, entryName);
	                File dir = new File(fullPath);
	                if (!dir.exists()) {
	                    dir.mkdirs();
	                }
	            }
	            
	            zipInputStream.closeEntry();
	        }
	        
	        SdkLog.logInfo("Successfully released all files from customui.zip");
	    } catch (Exception e) {
	        e.printStackTrace();
	        SdkLog.logError("Failed to release customui from zip: " + e.getMessage());
	    } finally {
	        closeQueitly(zipInputStream);
	        closeQueitly(inputStream);
	    }
	}
	
	/**
	 * 将zip包内的相对路径映射到实际的文件夹结构
	 * translate/xxx -> ${filesDir}/base/custom_translate/xxx
	 * ui/xxx -> ${filesDir}/base/xxx
	 * ui/assi_res/xxx -> ${filesDir}/assistant/xxx
	 */
	private static String resolveCustomUiPath(Context context, String entryName) {
	    // 统一斜杠格式
	    String normalizedName = entryName.replace('\\', '/');
	    
	    String basePath = context.getFilesDir() + File.separator + "base";
	    String assistantPath = context.getFilesDir() + File.separator + "assistant";
	    
	    // translate -> base/custom_translate
	    if (normalizedName.startsWith("translate/")) {
	        String relativePath = normalizedName.substring("translate/".length());
	        return basePath + File.separator + "custom_translate" + File.separator + relativePath;
	    }
	    
	    // ui/assi_res -> assistant
	    if (normalizedName.startsWith("ui/")) {
	        if (normalizedName.startsWith("ui/assi_res/")) {
	            String relativePath = normalizedName.substring("ui/assi_res/".length());
	            return assistantPath + File.separator + relativePath;
	        } else {
	            String relativePath = normalizedName.substring("ui/".length());
	            return basePath + File.separator + relativePath;
	        }
	    }
	    
	    // 其他文件默认放到base目录
	    return basePath + File.separator + normalizedName;
	}
	
	public static void closeQueitly(Closeable is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {}
        }
    }

    /**
     * 检查自定义UI zip文件是否存在
     * @param context 上下文
     * @return 文件是否存在
     */
    public static boolean isCustomUiZipExists(Context context) {
        InputStream is = null;
        AssetManager am = context.getAssets();
        try {
            is = am.open("customui.zip");
            return true;
        } catch (Exception e) {
            SdkLog.logInfo("CustomUI zip file not found: customui.zip");
            return false;
        } finally {
            closeQueitly(is);
        }
    }

    /**
     * 获取自定义UI zip文件的最后修改时间
     * @param context 上下文
     * @return 最后修改时间戳，出错时返回当前时间
     */
    public static long getAssetZipModified(Context context) {
        try {
            // 获取assets文件夹的最后修改时间
            // 使用APK的最后修改时间作为参考
            String sourceDir = context.getPackageCodePath();
            File apkFile = new File(sourceDir);
            return apkFile.lastModified();
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError("Failed to get asset zip modified time: " + e.getMessage());
            return System.currentTimeMillis();
        }
    }

    /**
     * 释放自定义UI资源
     * @param context 上下文
     * @return 是否释放成功
     */
    public static boolean releaseCustomUiAssets(Context context) {
        AssetManager am = context.getAssets();
        try {
            // 直接调用zip解压方法
            releaseCustomUiFromZip(context, am, "customui.zip");
            
            SdkLog.logInfo("CustomUI assets released successfully from zip");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError("Failed to release customui assets: " + e.getMessage());
            return false;
        }
    }
}
