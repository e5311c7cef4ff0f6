/*
 * Runs one resumable HTTP download into the app's external files directory and reports progress,
 * pauses, completion, failures and cancellation to a list of listeners and, optionally, to system
 * notifications. startDownload loads settings from SsjjFNParams through applyParams, checks
 * storage, then runs a DownloadTask on a shared pool. The task's background loop probes the length
 * with a HEAD request, continues from the existing file length with a Range request, and retries
 * failed passes. Bytes flow from doInBackground through publishProgress and onProgressUpdate into
 * DownloadCallback, which updates currentSize, recomputes the percentage and notifies. The outer
 * fields (totalSize, currentSize, downloadState, filePath) are shared by the worker thread and the
 * callbacks, and the task's cancelled flag is how pause, clear and cancel stop the worker.
 */
package com.lanvelor.fnsdk.core.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvelor.common.notification.CommonNetwork;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.UpdateUtil;
import com.lanvelor.fnsdk.core.commonNotification.FNNotification;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FNDownload {
	/**
	 * The pool is static, so all FNDownload instances share at most three running tasks; further
	 * tasks wait in its queue.
	 */
	private static final Executor threadPool = Executors.newFixedThreadPool(3);
	private Context context;
	private DownloadTask task;
	SsjjFNParams params;
	/**
	 * -1 marks an unknown length; both HEAD probes turn a reported 0 into -1, and
	 * getRemainingBytes probes only while the value is -1.
	 */
	private long totalSize = -1;
	private long currentSize;
	private int progress;
	private String filePath;
	/**
	 * cancelDownload also reports state 4 to listeners without storing it here.
	 */
	int downloadState = 0; //0 未开始, 1 下载中, 2 暂停, 3 完成
	private List<SsjjFNListener> listeners;
	private int id;	
	
	/**
	 * 0 disables throttling; a positive value is in KB per second and is compared against the
	 * bytes read in the current one-second window.
	 */
	private int bandWidthLimit = 0;
		
	private String url = "";
	private String saveName = "";
	private String saveDir = "";
	private boolean isNeedNotification = true;
	private boolean isAutoPauseIfNotWifi = true;
	
	private String downloadingTitle;
	
	private boolean isNeedFinishNoti = true;
	private String finishTitle;
	private String finishDesc;
	private boolean isNeedFailNoti = true;
	private String failTitle;
	private String failDesc;
	
	private String pauseTitle;
	private String pauseNormalDesc;
	private String pauseNoWifiDesc;
	private String pauseNoNetworkDesc;
	
	private String speedUnit;
	private String sizeUnit;
	private String largeIcon;
	
	private boolean isNeedNotiWhenForeground = false;
	/**
	 * Only setInBackground changes this, and only while foreground notifications are off; together
	 * with isNeedNotiWhenForeground it gates every notification.
	 */
	private boolean inBackground = false;
	/**
	 * True after noWifiPause or noNetworkPause, false after a manual normalPause;
	 * resumeIfWifiAvailable resumes only when it is true.
	 */
	boolean normalPauseFlag = false;//是否为非手动暂停
	private String clickEventType = "";

	/**
	 * An id that does not parse as an integer leaves id at 0, which then appears in every report
	 * and notification.
	 */
	public FNDownload(String id, Context context, List<SsjjFNListener> listeners) {
		try {
			this.id = Integer.parseInt(id);
		} catch (Throwable e) {			
		}
		this.context = context;
		this.listeners = listeners;
	}
	
	private String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setRequestProperty("Connection", "close");
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			String fileName = null;
			String path = conn.getURL().getFile();
			fileName = path.substring(path.lastIndexOf("/") + 1);
			conn.disconnect();
			return fileName;
		} catch (Throwable e) {
		}		
		// Reached only when building or opening the connection throws; the value md5Encryption
		// returns for the url then serves as the file name.
		return FNDownloadUtils.md5Encryption(url);
	}
	
	/**
	 * Listeners run on the calling thread, which is the worker thread for pauses raised inside
	 * doInBackground and the main thread for DownloadCallback reports. Type 0 reports a state
	 * change, type 1 an error.
	 */
	private void notifyListeners(int type, String msg, SsjjFNParams info) {
		if (listeners != null && !listeners.isEmpty()) {
			for (SsjjFNListener listener : listeners) {
				if (listener != null) {
					listener.onCallback(type, msg, info);
				}
			}
		}
	}
	
	/**
	 * Overwrites every setting from params, falling back to the defaults shown; resolving saveName
	 * may open a connection on the thread that called startDownload.
	 */
	private void applyParams(SsjjFNParams params) {
		if (params == null) {
			return;
		}
		this.params = params;
		
		// With no saveSubDir the directory is <external files dir>/download.
		saveDir = context.getExternalFilesDir(null) + File.separator + params.get("saveSubDir", "download");//下载存放目录
		url = params.get("downloadUrl");
		saveName = params.get("saveName");//下载完成后存放的名字
		if(TextUtils.isEmpty(saveName)) {
			saveName = getFileNameFromUrl(url);
		}
		isNeedNotification = params.get("isNeedNotification", true);//是否需要创建通知
		isAutoPauseIfNotWifi = params.get("isAutoPauseIfNotWifi", true);//是否在下载过程中切换到非wifi下自动暂停
		
		downloadingTitle = params.get("notiDownloadingTitle", "下载资源中");
		
		isNeedFinishNoti = params.get("isNeedFinishNoti", true);//是否需要下载完成的通知
		finishTitle = params.get("notiFinishTitle", "下载完成");
		finishDesc = params.get("notiFinishDesc", "");
		
		isNeedFailNoti = params.get("isNeedFailNoti", true);//是否需要下载失败的通知
		failTitle = params.get("notiFailTitle", "下载资源失败");
		failDesc = params.get("notiFailDesc", "");
		
		pauseTitle = params.get("notiPauseTitle", "下载资源中");
		pauseNormalDesc = params.get("notiPauseNormalDesc", "已暂停");
		pauseNoWifiDesc = params.get("notiPauseNoWifiDesc", "已暂停");
		pauseNoNetworkDesc = params.get("notiPauseNoNetworkDesc", "已暂停");
		
		speedUnit = params.get("notiSpeedUnit");
		sizeUnit = params.get("notiSizeUnit");
		largeIcon = params.get("notiLargeIcon");
		
		isNeedNotiWhenForeground = params.get("isNeedNotiWhenFrontground", false);//是否需要在前台时显示通知
		clickEventType = params.get("clickNotiEventType", "");
	}
	
	private void pauseDownload(String pauseType,String desc){
		// Any pause type other than normalPause, compared case-insensitively, counts as an
		// automatic pause.
		normalPauseFlag = !pauseType.equalsIgnoreCase("normalPause");
		if (task != null) {
			// Writes the current flag back into params so the restart through startDownload and
			// applyParams keeps a value changed by toggleDownload or resumeIfWifiAvailable.
			params.put("isAutoPauseIfNotWifi", isAutoPauseIfNotWifi + "");
			// A task already marked cancelled is not paused again, so repeated pause calls from
			// the worker loop report only once.
			if (!task.cancelled) {
				downloadState = 2;
				task.cancelled = true;

				SsjjFNParams info = new SsjjFNParams();
				info.put("id", id + "");
				// e.g. currentSize 512000 of totalSize 2048000 gives 25; an unknown total of -1
				// makes the value negative.
				info.put("progress", "" + (int)(currentSize / (float)totalSize * 100));
				info.put("curSize", currentSize + "");
				info.put("totalSize", totalSize + "");
				info.put("filePath", filePath);
				info.put("downloadState", "2");
				info.put("networkState", getNetworkType() + "");
				notifyListeners(0, "下载已暂停", info);

				if (isNeedNotification && (isNeedNotiWhenForeground || inBackground)) {
					// Automatic pauses remove the existing notification before showing the paused
					// one.
					if (!pauseType.equalsIgnoreCase("normalPause"))
						FNDownloadNotificationUtils.cancelNotification2(id);
					// Only a no-wifi pause with clickEventType continueDownloadIfNotWifi gets the
					// notification variant with an action.
					if (pauseType.equalsIgnoreCase("noWifiPause") && clickEventType.equalsIgnoreCase("continueDownloadIfNotWifi"))
						FNDownloadNotificationUtils.showDownloadNotificationWithAction(id, pauseTitle, desc, progress,largeIcon, "doNothing", false);
					else
						FNDownloadNotificationUtils.showDownloadNotification(id, pauseTitle, desc, progress,largeIcon);
					
				}
			}
		} else {
			notifyListeners(1, "任务未开始", new SsjjFNParams());
		}
	}
	
	/**
	 * Resumes by calling startDownload again, which discards the old task and continues from the
	 * file's current length; states other than 2 are ignored.
	 */
	private void resumeDownload() {
		if (task != null) {
			params.put("isAutoPauseIfNotWifi", isAutoPauseIfNotWifi + "");
			if (downloadState == 2) {
				downloadState = 1;
				startDownload(params);
			}
		} else {
			notifyListeners(1, "任务未开始", new SsjjFNParams());
		}
	}
	
	private int getNetworkType(){
		if(context == null)
			return 3;
		return CommonNetwork.getConnectionType(context);
	}
	
	/**
	 * 获取剩余的需要下载的字节数
	 */
	private long getRemainingBytes(){
		// Probes only while the length is unknown, so later calls reuse the cached sizes. Example:
		// a 10 MB total with a 4 MB partial file gives 6 MB remaining.
		if(totalSize == -1) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("HEAD");
				conn.setRequestProperty("Connection", "close");
				conn.setReadTimeout(5000);
				conn.setConnectTimeout(5000);
				totalSize = conn.getContentLength();
				if(totalSize == 0){
					totalSize = -1;
				}	
				conn.disconnect();
				
				File savePath = new File(saveDir);
				// If the save directory does not exist, currentSize keeps its previous value.
				if(savePath.exists()){
					File file = new File(saveDir + File.separator + saveName);
					if(file.exists()){
						currentSize = file.length();
					} else {
						currentSize = 0;
					}
				}
			} catch (Throwable e) {
			}
		}
		return totalSize - currentSize;
	}
	
	/**
	 * Does nothing when foreground notifications are enabled or no params were ever applied;
	 * otherwise it also resets inBackground.
	 */
	void cancelNotification() {
		if(params == null|| isNeedNotiWhenForeground) {
			return;
		}
		FNDownloadNotificationUtils.cancelNotification2(id);
		inBackground = false;
	}
	
	void setInBackground(boolean inBackground) {
		if(!isNeedNotiWhenForeground) {
			this.inBackground = inBackground;
		}
	}
	
	/**
	 * Resumes only an automatically paused download whose click event is continueDownloadIfNotWifi
	 * while a network (type other than -1) is present; turning off wifi auto-pause keeps the
	 * resumed task from pausing again on the same connection.
	 */
	void resumeIfWifiAvailable() {
		if ( downloadState == 2 && 
		     clickEventType.equalsIgnoreCase("continueDownloadIfNotWifi") && normalPauseFlag && getNetworkType() != -1) {
			isAutoPauseIfNotWifi = false;
			resumeDownload();
		}

	}

	/**
	 * 取消下载
	 */
	public void cancelDownload(boolean autoDestroy) {
		// The worker is stopped before the file is deleted so it cannot keep writing to it.
		try {
			//取消下载,同时取消 任务和通知
			clearDownload();
			FNDownloadNotificationUtils.cancelNotification2(id);
			
			//删除文件
			boolean isDataClean = false;
			if(autoDestroy) {
				File file = new File(filePath);
				// If no task ever set filePath, new File throws and the catch below reports a type
				// 1 failure; a failed delete leaves isDataClean false and the last known sizes are
				// reported.
				isDataClean = file.delete();
			}
			
			//通知
			SsjjFNParams info = new SsjjFNParams();
			info.put("id", id + "");
			if(isDataClean) {
				info.put("progress", "0");
				info.put("curSize", "0");
				info.put("totalSize", totalSize + "");
			} else {
				info.put("progress", "" + (int)(currentSize / (float)totalSize * 100));
				info.put("curSize", currentSize + "");
				info.put("totalSize", totalSize + "");
			}
			info.put("filePath", filePath);
			info.put("downloadState", "4");
			info.put("networkState", getNetworkType() + "");
			info.put("isDataClean", isDataClean + "");
			notifyListeners(0, "下载已取消", info);
		} catch (Throwable e) {
			e.printStackTrace();
			
			SsjjFNParams info = new SsjjFNParams();
			info.put("id", id + "");
			notifyListeners(1, "下载取消失败 msg: " + e.getMessage(), info);
		}
	}

	/**
	 * 销毁下载,不销毁通知
	 */
	public void clearDownload() {
		// Sets the flag the worker loop checks, and cancel(true) also interrupts the thread;
		// dropping the reference makes later pause and resume calls report that no task has
		// started.
		if (task != null) {
			task.cancelled = true;
			if(!task.isCancelled()) {
				task.cancel(true);
			}			
			task = null;
		}
	}

	public void setBandWidthLimit(int kbPerSecond) {
		bandWidthLimit = kbPerSecond;
	}

	/**
	 * Each call replaces any running task; every error path ends in one type 1 report, while a
	 * successful start returns before it.
	 */
	public void startDownload(SsjjFNParams params) {
		String errMsg = "";
		SsjjFNParams info = null;
		if (context == null) {
			errMsg = "初始化失败";
			info = new SsjjFNParams();
		} else if (params == null) {
			info = new SsjjFNParams();
			info.put("id", id + "");
			errMsg = "params为空";
		} else {
			clearDownload();
			applyParams(params);
			
			// Only URLs beginning with "http" pass, which includes https.
			if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
				info = new SsjjFNParams();
				info.put("id", id + "");
				errMsg = "url不合法";
			} else {
				if (FNDownloadUtils.checkSD(context)) {
					// When the length is still unknown this runs a HEAD request on the calling
					// thread before checking free space.
					if (UpdateUtil.isSDStorageEnough(getRemainingBytes())) {
						downloadState = 1;
						task = new DownloadTask(new DownloadCallback());
						try {
							// If submitting to the pool throws, the same task is run with
							// execute() on AsyncTask's serial executor.
							task.executeOnExecutor(threadPool);//线程池并发执行
						} catch (Exception e) {
							task.execute();//如果上面不可用则用串行（任务队列）
							e.printStackTrace();
						}						
						return;
					} else {
						info = new SsjjFNParams();
						info.put("id", id + "");
						errMsg = "磁盘空间不足，请清理后重试";
					}
				} else {
					info = new SsjjFNParams();
					info.put("id", id + "");
					errMsg = "没有sd卡，无法下载";
				}
			}
		}
		
		notifyListeners(1, errMsg, info);
	}

	public void toggleDownload(SsjjFNParams params) {
		if (params != null) {
			String value = params.get("isAutoPauseIfNotWifi");
			try {
				if ("true".equalsIgnoreCase(value)) {
					isAutoPauseIfNotWifi = true;
				} else if ("false".equalsIgnoreCase(value)) {
					isAutoPauseIfNotWifi = false;
				}
			} catch (Throwable e) {
			}			
			// A missing downloadState defaults to 1; only 2 pauses, and every other value resumes.
			int state = params.get("downloadState", 1);
			if (state != 2 || state == 1) {
				resumeDownload();
			} else {
				pauseDownload("normalPause",pauseNormalDesc);
			}
		}
	}

	/**
	 * Its methods are called from onProgressUpdate and onPostExecute on the main thread;
	 * synchronized serializes them only against each other.
	 */
	private class DownloadCallback { //在updateProgress里，更改progress
		synchronized void onComplete() {
			downloadState = 3;
			// Setting currentSize to the total makes updateProgress compute 100, which swaps the
			// downloading notification for the finish one.
			currentSize = totalSize;
			updateProgress(0);

			SsjjFNParams info = new SsjjFNParams();
			info.put("id", id + "");
			info.put("progress", "100");
			info.put("curSize", currentSize + "");
			info.put("totalSize", totalSize + "");
			info.put("downloadState", "3");
			info.put("filePath", filePath);
			info.put("networkState", getNetworkType() + "");
			notifyListeners(0, "下载完成", info);
		}

		synchronized void addProgress(long dlen) {
			currentSize += dlen;
			updateProgress(dlen);
		}

		private void updateProgress(long dlen) {
			// e.g. 3 MB of 4 MB gives 75; with an unknown total of -1 the result is negative and
			// never reaches 100.
			progress = (int)(currentSize / (float)totalSize * 100);

			if (isNeedNotification && (isNeedNotiWhenForeground || inBackground)) {

				if(progress < 100) {
					NumberFormat nf = NumberFormat.getNumberInstance();
				    nf.setMaximumFractionDigits(2); 
				    String speed ;
				    String speedUnitTemp = "MB";
				    // dlen is the byte count since the last report, roughly one second of
				    // transfer, so it is shown as a per-second speed.
				    if("mb".equalsIgnoreCase(speedUnit)){
				    	speed = nf.format(((dlen / 1024f / 1024)));
				    	speedUnitTemp = "MB";
				    }else if("kb".equalsIgnoreCase(speedUnit)){
				    	speed = ((dlen / 1024) + "");
				    	speedUnitTemp = "KB";
				    } else if("b".equalsIgnoreCase(speedUnit)){
				    	speed = dlen + "";
				    	speedUnitTemp = "B";
				    }else {
				    	speed = nf.format(((dlen / 1024f / 1024)));
				    	speedUnitTemp = "MB";
				    	// Auto mode steps down units while the figure starts with 0: dlen 300000
				    	// gives 0.29 MB, so 292 KB is shown; dlen 500 gives 0 MB and 0 KB, so 500
				    	// B is shown.
				    	if(speed.startsWith("0")){
				    		speed = ((dlen / 1024) + "");
				    		speedUnitTemp = "KB";
				    		if(speed.startsWith("0")){
				    			speed = dlen + "";
				    			speedUnitTemp = "B";
				    		}
				    	}
				    }
				    
				    // These locals shadow the totalSize field, which is why the field is read
				    // through FNDownload.this.
				    String curSize, totalSize;
				    String curSizeUnit = "MB";
				    if("kb".equalsIgnoreCase(sizeUnit)) {
				    	curSize = ((currentSize / 1024) + "");
					    totalSize = ((FNDownload.this.totalSize / 1024) + "");
					    curSizeUnit = "KB";
				    }else if("b".equalsIgnoreCase(sizeUnit)) {
				    	curSize = (currentSize + "");
					    totalSize = (FNDownload.this.totalSize + "");
					    curSizeUnit = "B";
				    }else{
				    	curSize = nf.format(currentSize / 1024f / 1024);
				    	// Without a size unit both sizes are shown in MB with at most two
				    	// decimals.
				    	totalSize = nf.format(FNDownload.this.totalSize / 1024f / 1024);
				    }
				    
					// The text reads like "1.5MB/S 3.2MB/10MB".
					FNDownloadNotificationUtils.showDownloadNotificationWithAction(id, downloadingTitle,
							speed+speedUnitTemp+"/S " + curSize + curSizeUnit + "/" + totalSize + curSizeUnit,
							progress, largeIcon,"openApp",false);
				}else if (progress == 100){
					FNDownloadNotificationUtils.cancelNotification2(id);
					if(isNeedFinishNoti){
						FNDownloadNotificationUtils.showDownloadNotification(id, finishTitle, finishDesc, -1,largeIcon);
					}
				}
			}

			// Listeners get a state 1 report on every update, including the one inside onComplete
			// just before its state 3 report.
			SsjjFNParams info = new SsjjFNParams();
			info.put("id", id + "");
			info.put("progress", "" + progress);
			info.put("curSize", currentSize + "");
			info.put("totalSize", totalSize + "");
			info.put("downloadState", "1");
			info.put("filePath", filePath);
			info.put("networkState", "" + getNetworkType());
			notifyListeners(0, "下载资源中", info);
		}

		synchronized void onError(String msg) {
			SsjjFNParams info = new SsjjFNParams();
			info.put("id", id + "");
			notifyListeners(1, msg + "", info);
						
			if(isNeedNotification && (isNeedNotiWhenForeground || inBackground)){
				// An "auto" title or description is replaced by the first error message and, since
				// the field is overwritten, later failures show that same text.
				if("auto".equalsIgnoreCase(failDesc)) {
					failDesc = msg;
				}
				if("auto".equalsIgnoreCase(failTitle)) {
					failTitle = msg;
				}
				
				FNDownloadNotificationUtils.cancelNotification2(id);
				if(isNeedFailNoti) {
					FNDownloadNotificationUtils.showDownloadNotification(id, failTitle, failDesc, -1,largeIcon);
				}		
			}
		}

		synchronized void onCancel() {

		}
	}

	class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		boolean cancelled = false;
		DownloadCallback callback;
		String errorMessage = "";

		public DownloadTask(DownloadCallback callback) {
			this.callback = callback;
			// Each new task registers its own NetworkRetryListener with FNNotification, tied to
			// this task and this download.
			FNNotification.getInstance().setCallbackNetworkState(null, new NetworkRetryListener(this, FNDownload.this));
		}
		
		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean fetchSuccess = false;
			int retryTime = 0;
			// Each pass re-probes the length, prepares the file and streams data; a completed or
			// cancelled pass leaves through return or break, while exceptions fall through to the
			// retry counting below.
			do {
				try {
					URL targetUrl = new URL(url);

					HttpURLConnection nurl = (HttpURLConnection)targetUrl.openConnection();
					nurl.setRequestMethod("HEAD");
					nurl.setRequestProperty("Connection", "close");
					nurl.setReadTimeout(5000);
					nurl.setConnectTimeout(5000);
					int totalLength = nurl.getContentLength();
					totalSize = totalLength;

					if(totalSize == 0){
						totalSize = -1;
					}

					nurl.disconnect();//关闭连接

					File savepath = new File(saveDir);
					if (!savepath.exists()) {
						savepath.mkdirs();
					}
					
					File target = new File(saveDir + File.separator + saveName);
					//如果文件已经存在， 则判断urlmd5是否一致，一致则放行文件续传，不一致则删除文件名，重新下载
					if(target.exists()) {
						// The record maps the MD5 of the file's path to the MD5 of its URL; an
						// existing file whose record names a different URL is recreated empty, and
						// a file with no record is kept for resuming.
						SharedPreferences sp = context.getSharedPreferences("fnDownloadSavePath", Context.MODE_PRIVATE);
						String savedMd5 = sp.getString(FNDownloadUtils.md5Encryption(target.getAbsolutePath()),"");
						if (!TextUtils.isEmpty(savedMd5) && !savedMd5.equalsIgnoreCase(FNDownloadUtils.md5Encryption(url))) {
							LogUtil.i("下载文件名相同，下载url不同，删除原先存在的文件");
							target.delete();
							target.createNewFile();
						}
					} else {
						target.createNewFile();
					}
					
					//存储 切片下载文件位置与 下载文件地址的MD5验证码
					SharedPreferences.Editor editor = context.getSharedPreferences("fnDownloadSavePath", Context.MODE_PRIVATE).edit();
					editor.putString(FNDownloadUtils.md5Encryption(target.getAbsolutePath()) , FNDownloadUtils.md5Encryption(url));
					editor.apply();
					filePath = target.getAbsolutePath();
					if (cancelled) {
						break;
					}
					
					//正常续传文件
					URL finalTargetUrl = targetUrl;
					HttpURLConnection conn;
					long start = 0;
					// The resume point is the length already on disk.
					start = target.length();
					currentSize = start;
					if (isNeedNotification){
						if (isNeedNotiWhenForeground || inBackground) {
							int progress = (int) ((float) start / totalLength * 100);
							FNDownloadNotificationUtils.showDownloadNotification(id, downloadingTitle, "", progress,largeIcon);
						}
					}
					
					LogUtil.i("exist len: " + start);
					LogUtil.i("total len: " +totalLength);
					// e.g. a 2048000-byte file against a 2048000-byte total publishes a final 0
					// and returns true without requesting data.
					if (totalLength > 0 && start == totalSize) {
						//已下载完成
						publishProgress(0);
						return true;
					}
					if (cancelled) {
						break;
					}
					// A local file longer than the total is discarded and the download restarts
					// from 0.
					if (totalLength > 0 && start > totalSize) {
						LogUtil.i("len err, start > total");
						target = new File(target.toString());
						target.delete();
						target.createNewFile();
						currentSize = 0;
						start = 0;
					}
					// An unknown length (-1) while a network is present skips this round and counts
					// it as a retry. With no network it falls through and tries the
					// ranged request anyway.
					if (totalLength == -1) {
						if (getNetworkType() != -1) {
							retryTime++;
							continue;
						}
					}
					
					conn = (HttpURLConnection) finalTargetUrl.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("Referer", finalTargetUrl.toString());// 设置请求头
					String requestRange;
					// e.g. start 1000 and total 5000 send "bytes=1000-5000"; with length -1 and no
					// network no Range header is sent.
					if (totalLength > 0 && start <= totalSize) {//已经下载过分块文件
						requestRange = "bytes=" + start + "-" + totalLength;
						conn.setRequestProperty("RANGE", requestRange);
					} else if (totalLength == 0) {//无法获取文件大小
						requestRange = "bytes=" + start + "-";
						conn.setRequestProperty("RANGE", requestRange);
					}
					
					InputStream is = conn.getInputStream();
					byte[] buffer = new byte[4096];
					int len = 0;
					int limitLen = 0;
					long lastTimestamp = System.currentTimeMillis();

					if (cancelled)
						break;
					
					RandomAccessFile accessFile = new RandomAccessFile(target, "rw");
					// Writes begin where the existing data ends.
					accessFile.seek(start);

					while (true) {
						len = is.read(buffer);
						limitLen += len;
						if (cancelled) {
							break;
						}
						if (len <= 0) {
							publishProgress(0);
							break;
						}
						
						// Pausing sets cancelled, so the current buffer is still written and the
						// loop ends at the check after the write.
						if (getNetworkType() == 2 && isAutoPauseIfNotWifi && downloadState == 1) {
							pauseDownload("noWifiPause",pauseNoWifiDesc);
						} else if (getNetworkType() == -1) {
							//网络断开暂停下载
							pauseDownload("noNetworkPause",pauseNoNetworkDesc);
						} else if (System.currentTimeMillis() - lastTimestamp >= 1000) {
							//每秒上报一次进度
							lastTimestamp = System.currentTimeMillis();
							publishProgress(limitLen);
							// limitLen restarts after each report; with bandWidthLimit 200 the
							// throttle triggers once 204800 bytes are read within the window.
							limitLen = 0;
						} else if (bandWidthLimit > 0 && limitLen >= bandWidthLimit * 1024L) {
							//达到限速则等到本秒结束
							long ts = System.currentTimeMillis() - lastTimestamp;
							if (ts < 1000) {
								try {
									// e.g. reaching the limit 300 ms into the window sleeps 700
									// ms; the next iteration then finds the second elapsed and
									// reports.
									long waitTime = 1000 - (ts <= 0 ? 0 : ts);
									Thread.sleep(waitTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						accessFile.write(buffer, 0, len);
						if (cancelled) {
							break;
						}
					}
					// 下载完毕后以本地文件长度与总长度比对(总长度为0时以是否读到流末尾为准)
					boolean isDownloadCompleted = totalLength == 0 ? len <= 0 : accessFile.length() == totalLength;
					if (isDownloadCompleted) {
						fetchSuccess = true;
					} else {
						errorMessage = "下载校验大小失败";
					}
					accessFile.close();
					is.close();
					// One streaming pass ends the loop whether or not the size check passed; only
					// exceptions lead to another pass.
					break;
				} catch (MalformedURLException e) {
					String msg = e.getMessage();
					errorMessage = "下载失败(3001)，下载链接请求异常";
					if (!TextUtils.isEmpty(msg)) {
						errorMessage = errorMessage + "， " + msg;
					}
				} catch (IOException e) {
					String msg = e.getMessage();
					errorMessage = "下载失败(3002)，文件读写异常或网络异常";
					if (!TextUtils.isEmpty(msg)) {
						msg = msg.toLowerCase();

						if (msg.contains("permission") && msg.contains("denied")) {
							errorMessage = "下载失败，没有开启{存储}权限。权限设置路径：设置->应用->权限->存储";
						} else {
							errorMessage = errorMessage + "， " + msg;
						}
					}
				} catch (Exception e) {
					String msg = e.getMessage();
					errorMessage = "下载失败(3003)";
					if (!TextUtils.isEmpty(msg)) {
						errorMessage = errorMessage + "， " + msg;
					}
				}
				LogUtil.i("errMsg" + errorMessage);
				// Each failed pass waits 2.5 s while fewer than six have occurred; from the fourth
				// on, an absent network pauses the download, which sets cancelled and ends the
				// loop.
				retryTime++;
				if(retryTime < 6) {
					try {
						Thread.sleep(2500);
					}catch (InterruptedException e) {
					
					}
				}
				if(retryTime > 3) {
					if(getNetworkType() == -1) {
						pauseDownload("noNetworkPause", pauseNoNetworkDesc);
					}
				}
			} while (retryTime < 6 && !cancelled);
			return fetchSuccess;
		}

			@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress queued before a pause is dropped so the paused report is not overwritten by
			// a downloading one.
			if (cancelled)
				return;
			int len = values[0];
			callback.addProgress(len);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			callback.onCancel();
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (callback == null) {
				return;
			}
			// A paused or cleared task ends without a report; resuming runs a new task.
			if (cancelled) {
				callback.onCancel();
				return;
			}
				File localPkg = new File(saveDir + File.separator + saveName);
				LogUtil.i(localPkg.length()+"");
				LogUtil.i(totalSize +"");
				// Completion is judged again by comparing the file length with totalSize. For a
				// file of unknown size (-1), the result of the background work decides instead.
				if(totalSize == -1 ? Boolean.TRUE.equals(success) : localPkg.length() == totalSize){
					callback.onComplete();
				} else {
					callback.onError(errorMessage);
				}		
		}
	}
}
