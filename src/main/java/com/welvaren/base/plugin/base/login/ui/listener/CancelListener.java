/*
 * Callback interface whose one method, onCancel, reports a cancel.
 */
package com.welvaren.base.plugin.base.login.ui.listener;

public interface CancelListener {
	/**
	 * 取消
	 */
	public void onCancel();
}
