/*
 * Turns the base row into a password field with a localized title and masked text capped at 32
 * characters. A ToggleButton is added after the clear button and switches the text between masked
 * and plain.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ViewStyleUtils;

public class InputBarPsw extends InputBar {

	public InputBarPsw(Context context) {
		super(context);

		this.tvTitle.setText(BaseLanguageUtils
				.getValue("密    碼"));
		ToggleButton tgbTemp = new ToggleButton(context);
		Drawable drawable = BaseResourceUtils.getDrawable(
				"base_login_btn_psw_hide.png",
				"base_login_btn_psw_show.png",
				android.R.attr.state_checked);
		LinearLayout.LayoutParams params = ViewStyleUtils
				.createDrawableLayoutParams(context, drawable, 36.0F);
		params.leftMargin = DensityUtil.dp2px(context, 2.0F);
		params.rightMargin = DensityUtil.dp2px(context, 1.0F);
		tgbTemp.setLayoutParams(params);
		tgbTemp.setBackgroundDrawable(drawable);
		// Empty on and off labels leave only the background image visible.
		tgbTemp.setTextOn("");
		tgbTemp.setTextOff("");
		tgbPsw = tgbTemp;
		layoutTop.addView(tgbPsw);
		// The button is unchecked before its listener is attached, so no callback fires here, and
		// the masked type is set directly below.
		tgbPsw.setChecked(false);
		// The text is masked.
		edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Android switches password input types to a monospace font, so the typeface is reset
		// after each setInputType to keep both modes looking the same.
		edtInput.setTypeface(Typeface.DEFAULT);

		tgbPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// The text is shown in plain form.
					edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					edtInput.setTypeface(Typeface.DEFAULT);
					// Puts the cursor after the last character, e.g. at 6 for a six-character
					// password.
					edtInput.setSelection(edtInput.getText().toString()
							.length());
				} else {
					edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edtInput.setTypeface(Typeface.DEFAULT);
					edtInput.setSelection(edtInput.getText().toString()
							.length());
				}
			}
		});
		// Replaces any earlier filters with one 32-character cap; longer input is cut at that
		// length.
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
	}

	/**
	 * Assigned once in the constructor and public so callers can read or set the checked state.
	 */
	public ToggleButton tgbPsw;
}
