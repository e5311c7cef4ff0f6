/*
 * Shows a captcha dialog over a web page and runs its load, retry and close cycle from JavaScript
 * callbacks. showCaptcha dismisses any earlier dialog, opens a new one and starts a reload timer.
 * The listener from getJSFuncCaptchaListener cancels that timer on ready, reschedules it on error,
 * and reports results to the CaptchaResultListener. Timer tasks run on their own threads and post
 * their work to the main looper, while state, loadCount and the timers are shared between those
 * threads and the callbacks. Touch data, dialog size and the outcome of each session go to
 * CaptchaActionDataHelper.
 */
package com.lanvelor.common.fromfn.web.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.captcha.ui.CaptchaDialog;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptchaManagerImpl {

	//当前load加载的次数
	AtomicInteger loadCount;//原子类 有同步功能
	
	//timer用来管理加载的超时处理
	Timer reloadTimer;
	
	//dialog延迟关闭任务
	Timer closeTimer;
	
	//加载标志
	private boolean loadFailed = false;
	
	/**
	 * Replaced by each showCaptcha and may be null; every call on it is guarded.
	 */
	private CaptchaResultListener resultListener;
	
	private Context context;
	/**
	 * Null while no captcha is shown, because closeCaptcha clears it after dismissing.
	 */
	private CaptchaDialog dialog;//验证码dialog
	/**
	 * Once set, this same instance is reused by every later showCaptcha; setCustomerDialog ignores
	 * null, so it cannot be cleared that way.
	 */
	private CaptchaDialog customerDialog;//可以在外面传入自定义的dialog（调用setCustomerDialog方法）来覆盖SDK默认的dialog
	
	/**
	 * When true, a verify callback closes the dialog 500 ms later, and running out of retries
	 * closes it at once.
	 */
	private boolean autoClose;
	
	//验证码总加载次数与重新加载间隔(毫秒)
	public int allLoadCount = 3;
	/**
	 * Both values are overwritten from CaptchaParam by each showCaptcha; with these defaults a
	 * session makes at most 3 loads, 3000 ms apart.
	 */
	public int reLoadTime = 3000;
	
	/**
	 * Start of the current load attempt; onError subtracts it so a retry waits only the rest of
	 * reLoadTime.
	 */
	private long loadStartTime;

	/**
	 * volatile so that a read through getState on any thread sees the last write from the
	 * callbacks or the main-thread tasks.
	 */
	private volatile FuncCaptcha.CaptchaState state = FuncCaptcha.CaptchaState.IDLE;

	public FuncCaptcha.CaptchaState getState() {
		return state;
	}
	
	/**
	 * Returns silently when param or context is null, leaving any earlier dialog, timers and state
	 * untouched.
	 */
	public void showCaptcha(Context context, CaptchaParam param, CaptchaResultListener listener) {
		if (param == null || context == null) 
		{
			LogUtil.i("showCaptcha err, param or content is null");
			return;
		}
		this.context = context;
		resultListener = listener;
		
		String url = param.url;
		autoClose = param.autoClose;
		this.allLoadCount = param.allLoadCount;
		this.reLoadTime = param.reLoadTime;
		
		// Attempt 1 is the load the dialog starts below; a fresh counter per call means an earlier
		// session's count does not carry over.
		loadCount =  new AtomicInteger(1);
		
		// Dismisses a dialog left from an earlier call and cancels its timers before the field is
		// replaced, so an old reload timer cannot refresh the new dialog.
		closeCaptcha();
		
		
		if(customerDialog != null) {
			dialog = customerDialog;
		}else {
			dialog = new CaptchaDialog();
		}
		dialog.setCaptchaDialogListener(dialogListener);
		state = FuncCaptcha.CaptchaState.LOADING;
		loadStartTime = System.currentTimeMillis();
		
		LogUtil.i("请求的url:" + url);
		// The last argument is the whole retry budget, allLoadCount * reLoadTime, which is 9000 ms
		// with the defaults.
		dialog.init(context, url, allLoadCount * reLoadTime);
		dialog.setCloseBtnVisibility(param.showCloseBtn);
		dialog.showCaptcha();
		
		// If neither onReady nor onError arrives within reLoadTime, this timer leads to retryLoad.
		scheduleReload(reLoadTime);
		CaptchaActionDataHelper.getInstance().init(param.captchaId);
	}

	/**
	 * 定时调用 
	 * @param delay
	 */
	private void scheduleReload(long delay) {
		// A cancelled Timer cannot schedule again, so the old one is dropped and a fresh one made;
		// at most one reload task is ever pending.
		cancelReloadTimer();
		if (reloadTimer == null) {
			reloadTimer = new Timer();
		}
		reloadTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A timeout is logged only when no onError has set loadFailed; either way the
				// retry below is posted.
				if (!loadFailed) {//没有收到错误回调，按加载超时处理
					WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.TIME_OUT , "加载超时,加载次数："+ loadCount );
					loadFailed = false;
				}
				//从子线程发消息给主线程执行
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Posted to the main looper, so retryLoad and the dialog refresh run there
						// rather than on the Timer thread.
						retryLoad();
					}
				});
				
			}
		}, delay);
	}
	
	private void cancelReloadTimer() {
		if (reloadTimer != null) {
			reloadTimer.cancel();
			reloadTimer = null;
		}
	}
	
	private void retryLoad() {
		LogUtil.i("重新加载验证码" + loadCount.get() );
		// The count is compared before it is increased: with allLoadCount 3 the first two triggers
		// see 1 and 2 and reload, the third sees 3 and ends the session, giving three loads in
		// all.
		if (loadCount.getAndIncrement() < allLoadCount) {
			loadStartTime = System.currentTimeMillis();
			refreshCaptcha();//重新加载js一遍
			scheduleReload(reLoadTime);
		} else {
			WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.LOAD_ERR , "验证码已重试3次，加载失败");
			if (autoClose) 
			{
				closeCaptcha();
			}
			// -1 marks a load failure; the verify callbacks report 1 for success and 0 for
			// failure.
			CaptchaActionDataHelper.getInstance().captchaEnd(-1, "");
			// Ends as LOAD_ERR whether or not autoClose closed the dialog first.
			state = FuncCaptcha.CaptchaState.LOAD_ERR;
			
			if (resultListener != null) 
			{
				//从子线程发消息给主线程执行
				new Handler(Looper.getMainLooper()).post(new Runnable() 
				{
					@Override
					public void run() 
					{
						resultListener.onLoadErr(); 
					}
				});
			}
		}
	}
	
	private void refreshCaptcha() {
		// No-op when no dialog is open.
		if(dialog != null) dialog.refreshCaptcha();//重新加载js
	}
	
	private void scheduleCloseDialog(long delay) {
		LogUtil.i("延迟关闭dialog弹窗");
		cancelCloseTimer();
		// A new request replaces any pending delayed close, so only one is ever queued.
		closeTimer = new Timer();
		closeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				//从子线程发消息给主线程
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						closeCaptcha();
					}
				});
			}
		}, delay);
	}
	
	private void cancelCloseTimer() {
		LogUtil.i("清空dialog延迟关闭任务");
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
	}
	
	/**
	 * 关闭验证码浮层
	 */
	public void closeCaptcha() {
		// With no dialog open, only the timers are cancelled and the state is left as it is.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			// VERIFY_SUCC, VERIFY_FAIL and LOAD_ERR are kept, so getState still shows how the
			// session ended.
			if (state == FuncCaptcha.CaptchaState.LOADING || state == FuncCaptcha.CaptchaState.READY) {
				state = FuncCaptcha.CaptchaState.CLOSED;
			}
		}
		cancelReloadTimer();
		cancelCloseTimer();
	}
	
	public void setCustomerDialog(CaptchaDialog customerDialog) {
		if(customerDialog != null) {
			this.customerDialog = customerDialog;
		}
	}
	
	/**
	 * 验证码dialog的监听器
	 */
	private CaptchaDialog.CaptchaDialogListener dialogListener = new CaptchaDialog.CaptchaDialogListener(){
		@Override
		public void onClickClose() {
			// Only forwards the cancel to the result listener.
			if (resultListener != null) {
				resultListener.onVerifyCancel();
			}
		}
		
		@Override
		public void onDialogDismiss() {
			// Stops pending reload and close tasks, so none of them fires after the dialog is
			// gone.
			cancelReloadTimer();
			cancelCloseTimer();
			LogUtil.i("== dialog close ==");
		}

		@Override
		public void onTouchAction(long showTime, int clickTimes, int clickType, boolean isOut, long pointX, long pointY) {
			LogUtil.i("showTime:"+showTime+" clickTimes:"+clickTimes+" clickType："+clickType+" isOut:"+isOut+" pointX:"+pointX+" pointY:"+pointY);
			// Touch points and dialog geometry are collected by CaptchaActionDataHelper, which
			// showCaptcha initialised with the captcha id.
			CaptchaActionDataHelper.getInstance().addPoint(showTime, clickTimes, clickType, isOut, pointX, pointY);
		}

		@Override
		public void onCaptchaDialogSizeData(int w, int h, long dialogPointX, long dialogPointY) {
			LogUtil.i("w:"+w+" h:"+h+" dialogPointX："+dialogPointX+" dialogPointY:"+dialogPointY);
			CaptchaActionDataHelper.getInstance().setCaptchaDialogSize(w, h, dialogPointX, dialogPointY);
		}
	};
	
	/**
	 * JS中的监听器
	 */
	public FuncCaptcha.FuncCaptchaListener getJSFuncCaptchaListener() {
		// Returns a new listener on each call; all of them share this manager's dialog, timers and
		// state.
		return new FuncCaptcha.FuncCaptchaListener() 
		{
			
			@Override
			public void onVerifySucc(int code, final CaptchaVerifyEntry entry, String paramStr) {
				state = FuncCaptcha.CaptchaState.VERIFY_SUCC;
				if (resultListener != null) {
					resultListener.onVerifySucc(code,entry.token, entry.validate, entry.verifyTimes, paramStr);
				}
				CaptchaActionDataHelper.getInstance().captchaEnd(1, entry.token);
			}
			
			@Override
			public void onVerifyFail(int code, CaptchaVerifyEntry entry, String paramStr) {
				state = FuncCaptcha.CaptchaState.VERIFY_FAIL;
				if (resultListener != null) {
					resultListener.onVerifyFail(code,entry.verifyTimes, paramStr);
				}
				CaptchaActionDataHelper.getInstance().captchaEnd(0, entry.token);
			}
			
			@Override
			public void onReady() {
				cancelReloadTimer();//loadtimer是用来监听加载超时的，如果加载成功了取消timer
				// Resetting to 1 gives a later error the full number of retries again.
				loadCount.set(1);//加载成功后重置为1
				state = FuncCaptcha.CaptchaState.READY;
				if (dialog != null) {
					dialog.hideLoadingView();
				}
				CaptchaActionDataHelper.getInstance().setLoadResult(true);//加载成功
			}
			
			@Override
			public void onError(int code, String paramStr) {
				WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ON_ERR ,"加载失败,code:"+code+" errMsg:"+paramStr);
				
				cancelReloadTimer();
				loadFailed = true;
				
				long currentTime = System.currentTimeMillis();
				long elapsed = currentTime - loadStartTime;
				// With reLoadTime 3000, an error 1200 ms after the load started waits 1800 ms; one
				// at 3500 ms gives -500, so the full 3000 ms is waited instead.
				long delay = reLoadTime - elapsed;
				if (delay <= 0) 
				{
					delay = reLoadTime;
					
				}
				//加载3次后不再等待，立即进入重试判断
				if(loadCount.get() >= 3) delay = 0;
				
				LogUtil.i(hashCode() + "下次错误请求的间隔时间" + (reLoadTime - elapsed));
				scheduleReload(delay);
				
				CaptchaActionDataHelper.getInstance().setLoadResult(false);//加载失败
			}
			
			@Override
			public void onCaptchaOpen() {
				if (dialog != null) {
					// Hides the loading view here too, as onReady does.
					dialog.hideLoadingView();
					dialog.captchaOpen();
				}
			}
			
			@Override
			public void onCaptchaClose() {
				// Closes at once, unlike onDialogClose, and reports a cancel even if a verify
				// result was delivered earlier.
				closeCaptcha();
				if (resultListener != null) {
					resultListener.onVerifyCancel();//dialog被关闭或取消
				}
			}
			
			@Override
			public void onDialogClose() 
			{
				if (autoClose) {
					// closeCaptcha runs on the main thread 500 ms later, and only when autoClose
					// is set.
					scheduleCloseDialog(500);
				}
			}
		};
	}
}
