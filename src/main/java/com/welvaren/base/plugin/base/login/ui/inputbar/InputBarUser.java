/*
 * Turns the base row into an account field with a localized title and input capped at 50
 * characters. A drop button is added after the clear button and starts with the down arrow. Both
 * arrow images are loaded up front and kept in public fields so callers can swap them on the
 * button.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.utils.Ut;

public class InputBarUser extends InputBar {

	public final ImageButton btnDrop;
	public final Drawable drawableUp;
	public final Drawable drawableDown;
	/**
	 * The constructor replaces this with the real orientation; the true default holds only while
	 * the base constructor runs.
	 */
	public boolean mIsLandscape = true;

	public InputBarUser(Context context) {
		super(context);
		mIsLandscape = Ut.isScreenLandscape(context);
		tvTitle.setText(BaseLanguageUtils
				.getValue("帳    號"));
		btnDrop = new ImageButton(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				-2);
		int paddingLr = DensityUtil.dp2px(context, 10.0F);
		int paddingTb = DensityUtil.dp2px(context, 10.0F);
		// Landscape uses a 40dp button and portrait a 35dp one; with 10dp padding on each side,
		// the arrow gets 20dp or 15dp.
		if (mIsLandscape) {
			params.width = DensityUtil.dp2px(context, 40.0F);
			params.height = DensityUtil.dp2px(context, 40.0F);
		} else {
			params.width = DensityUtil.dp2px(context, 35.0F);
			params.height = DensityUtil.dp2px(context, 35.0F);
		}
		btnDrop.setLayoutParams(params);
		btnDrop.setPadding(paddingLr, paddingTb, paddingLr, paddingTb);
		drawableUp = BaseResourceUtils
				.getDrawableWithNoCache("base_login_arrow_up_gray.png");
		drawableDown = BaseResourceUtils
				.getDrawableWithNoCache("base_login_arrow_down_gray.png");
		btnDrop.setImageDrawable(drawableDown);

		btnDrop.setBackgroundDrawable(null);
		btnDrop.setScaleType(ImageButton.ScaleType.FIT_XY);
		layoutTop.addView(btnDrop);
		// Replaces any earlier filters with a single 50-character cap.
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
	}
}
