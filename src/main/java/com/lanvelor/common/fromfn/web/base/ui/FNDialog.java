package com.lanvelor.common.fromfn.web.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Borderless, title-less dialog that the web dialogs fill with their own layout.
 */
public class FNDialog extends Dialog {

	public interface BackListener {
		void onBack();
	}

	private BackListener backListener;

	public FNDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public static Dialog getDialog(Context context) {
		return getDialog(context, null);
	}

	/**
	 * With a back listener, the back key goes to it instead of closing the dialog.
	 */
	public static Dialog getDialog(Context context, BackListener listener) {
		FNDialog dialog = new FNDialog(context);
		dialog.backListener = listener;
		return dialog;
	}

	@Override
	public void onBackPressed() {
		if (backListener != null) {
			backListener.onBack();
		} else {
			super.onBackPressed();
		}
	}
}
