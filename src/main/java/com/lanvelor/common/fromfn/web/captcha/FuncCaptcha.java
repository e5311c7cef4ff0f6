/*
 * Receives captcha events from the page's JavaScript through the FNJSLib bridge and passes them to
 * one FuncCaptchaListener. Each innerCaptchaOn method logs its raw parameter string and calls the
 * listener if one is set. It then answers the script through funcBack with 1 and "succ", or with
 * -1 and the exception text when anything throws. The open and close handlers answer only on
 * failure. CaptchaState names the stages CaptchaManagerImpl moves through, and FuncCaptchaListener
 * is the interface it implements to receive these events.
 */
package com.lanvelor.common.fromfn.web.captcha;

import com.lanvelor.common.fromfn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fromfn.web.base.weblog.WebLogManager;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

import org.json.JSONObject;

/**
 * js中调用java，存在captcha的监听
 */
public class FuncCaptcha extends FNJSLib.CustomFuncWrapper {
	/**
	 * Null until setFuncCaptchaListener is called; events before that are only logged, though
	 * ready, verify and error still answer the script with success.
	 */
	private FuncCaptchaListener mFuncCaptchaListener;
	
	/**
	 * js中 融合验证码服务成功之后，回调onready 此方法
	 * @param paramStr
	 * @param funcBack
	 */
	public void innerCaptchaOnReady(String paramStr, FNJSLib.FuncBack funcBack) {
		try {
			LogUtil.i("OnReady paramJson: " + paramStr);
			if (mFuncCaptchaListener != null) {
				mFuncCaptchaListener.onReady();
			}
			if (funcBack != null) {
				funcBack.onBack(1, "succ", "");
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
			if (funcBack != null) {
				funcBack.onBack(-1, tr.toString(), "");
			}
		}
	}

	/**
	 * js里面的 点击后，回调此方法 onVerify 返回验证的数据
	 * @param paramStr
	 * @param funcBack
	 */
	public void innerCaptchaOnVerify(String paramStr, FNJSLib.FuncBack funcBack) {
		try {
			LogUtil.i("OnVerify paramJson: " + paramStr);
			if (mFuncCaptchaListener != null) {
				// Called before the entry is parsed, so with autoClose the delayed close is
				// scheduled whatever the result, even if parsing throws.
				mFuncCaptchaListener.onDialogClose();//点击后关闭dialog
			}
			CaptchaVerifyEntry entry = new CaptchaVerifyEntry();
			entry.parseVerify(paramStr);
			LogUtil.i("OnVerify verify: " + entry.verify);
			if (entry.verify) {
				// A verified result with a nonzero code is still reported as success and only
				// logged as a server breakdown.
				if (entry.code != 0) {
				//服务器返回结果code != 0
					WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.SER_BREAKDOWN , paramStr);
				}
				if (mFuncCaptchaListener != null) {
					mFuncCaptchaListener.onVerifySucc(entry.code,entry,paramStr);//对与验证码程序来说，完成回调
				}
			} else {
				WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.VERIFY_ERR , paramStr);
				//验证失败
				if (mFuncCaptchaListener != null) {
					// The failure path passes the entry's code and the raw string on unchanged.
					mFuncCaptchaListener.onVerifyFail(entry.code, entry, paramStr);//对与验证码程序来说，完成回调
				}
			}
			if (funcBack != null) {
				funcBack.onBack(1, "succ", "");
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
			if (funcBack != null) {
				funcBack.onBack(-1, tr.toString(), "");
			}
		}
	}
	
	/**
	 * 错误处理
	 * @param paramStr
	 * @param funcBack
	 */
	public void innerCaptchaOnError(String paramStr, FNJSLib.FuncBack funcBack) {
		try {
			LogUtil.i("OnError paramJson: " + paramStr);
			WebLogManager.getInstance().logCustomEvent(WebLogManager.Event.FN_WEB, WebLogManager.EventName.ON_ERR , paramStr);
			// Needs an int "code" and a string "msg"; if paramStr is not JSON or either key is
			// missing, the listener is not called and the script gets -1.
			JSONObject paramJson = new JSONObject(paramStr);
			int errCode = paramJson.getInt("code");
			String msg = paramJson.getString("msg");

			if (mFuncCaptchaListener != null) {
				mFuncCaptchaListener.onError(errCode, msg);
			}
			if (funcBack != null) {
				funcBack.onBack(1, "succ", "");
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
			if (funcBack != null) {
				funcBack.onBack(-1, tr.toString(), "");
			}
		}
	}

	/**
	 * 点击加载js打开 验证码验证的图片界面
	 * @param paramStr
	 * @param funcBack
	 */
	public void innerCaptchaOnOpen(String paramStr, FNJSLib.FuncBack funcBack) {
		try {
			LogUtil.i("OnOpen paramJson: " + paramStr);
			if (mFuncCaptchaListener != null) {
				// Unlike the ready, verify and error handlers, no success reply is sent to the
				// script.
				mFuncCaptchaListener.onCaptchaOpen();
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
			if (funcBack != null) {
				funcBack.onBack(-1, tr.toString(), "");
			}
		}
	}

	/**
	 * 验证码界面关闭
	 * @param paramStr
	 * @param funcBack
	 */
	public void innerCaptchaOnClose(String paramStr, FNJSLib.FuncBack funcBack) {
		try {
			LogUtil.i("OnClose paramJson: " + paramStr);
			if (mFuncCaptchaListener != null) {
				mFuncCaptchaListener.onCaptchaClose();
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
			if (funcBack != null) {
				funcBack.onBack(-1, tr.toString(), "");
			}
		}
	}
	
	
	//CaptchaManagerImpl中实现监听
	public void setFuncCaptchaListener(FuncCaptchaListener listener) {
		// Replaces any earlier listener; passing null stops forwarding.
		mFuncCaptchaListener = listener;
	}
	
	/**
	 * Where a captcha stands: shown and loading, ready, verified, refused, failed to load, closed.
	 */
	public enum CaptchaState {
		/**
		 * IDLE is only the starting value, and CLOSED is set only when a LOADING or READY captcha
		 * is closed.
		 */
		IDLE, LOADING, READY, VERIFY_SUCC, VERIFY_FAIL, LOAD_ERR, CLOSED
	}

	/**
	 * Implemented by CaptchaManagerImpl.getJSFuncCaptchaListener; onDialogClose fires on every
	 * verify callback, before onVerifySucc or onVerifyFail.
	 */
	public interface FuncCaptchaListener {
		/**
		 * 成功加载回调，隐藏loading
		 */
		void onReady();
		
		void onVerifySucc(int code, CaptchaVerifyEntry entity, String paramStr);
		void onVerifyFail(int errCode, CaptchaVerifyEntry entry, String paramStr);
		void onError(int code, String message);
		void onDialogClose();
		void onCaptchaOpen();//验证码界面打开
		void onCaptchaClose();//验证码界面关闭
	}
}
