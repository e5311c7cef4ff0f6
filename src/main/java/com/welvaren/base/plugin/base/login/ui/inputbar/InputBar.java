/*
 * Builds one horizontal form row: a title label, a single-line text field that takes the spare
 * width, and a clear button that stays hidden until the field has text. Callers add layoutTop to
 * their own layout and use the public views directly. Every edit first goes to an optional
 * OnTextChangeListener, which can consume it. If it does not, the row sets hasChangeText, updates
 * the clear button and runs onFliterInput, the hook subclasses override to rewrite the text. The
 * constructor is protected, so rows are made through subclasses or from this package.
 */
package com.welvaren.base.plugin.base.login.ui.inputbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.ui.component.GraphicTextView;
import com.welvaren.utils.Ut;

public class InputBar {
	public static int BAR_HEIGHT = 50;

	/**
	 * Read only when a row is built, as the field height in dp, so a new value affects only rows
	 * created afterwards.
	 */
	public static int ICON_HEIGHT = 30;
	public static int ICON_WIDTH = 70;

	public static int LINE_WIDTH = 1;
	public static int COLOR_LINE = 0xffd1d1d1;

	public final LinearLayout layoutTop;
	public final EditText edtInput;
	public final TextView tvTitle;

	public final ImageButton btnClear;

	/**
	 * When false, onTextChanged leaves the clear button alone; enableClearBtn is the only shown
	 * way to change it.
	 */
	private boolean clearEnabled = true;

	/**
	 * Set to true on every edit the listener does not consume; it also starts true before any
	 * edit.
	 */
	public boolean hasChangeText = true;

	/**
	 * 输入框文本改变监听器接口。用于过滤输入框的值
	 *
	 */
	public interface OnTextChangeListener {
		/**
		 * 若返回true表示处理完毕。否则继续默认的值改变处理
		 */
		public boolean onTextChange(InputBar view, CharSequence cs);
	}

	/**
	 * Null means no listener, so every edit goes straight to the default handling.
	 */
	private OnTextChangeListener textChangeListener = null;

	protected InputBar(Context context) {
		layoutTop = new LinearLayout(context);
		// -1 is MATCH_PARENT, so the row spans its parent and is 40dp tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				DensityUtil.dp2px(context, 40.0F));
		layoutTop.setLayoutParams(params);
		layoutTop.setOrientation(LinearLayout.HORIZONTAL);
		layoutTop.setGravity(Gravity.CENTER);
		layoutTop.setPadding(DensityUtil.dp2px(context, 10.0F), 0,
				DensityUtil.dp2px(context, 10.0F), 0);

		// The field is typed as TextView, so the GraphicTextView-only setters below need casts.
		this.tvTitle = new GraphicTextView(context);
		((GraphicTextView) this.tvTitle).setDrawSideLine(false);
		((GraphicTextView) this.tvTitle).setOutSideUserColor(0xff3d1300);
		((GraphicTextView) this.tvTitle).setInSideUserColor(0xffffffff);
		if (Ut.isScreenLandscape(context))
			this.tvTitle.setTextColor(Color.parseColor("#FF393838"));
		else
			this.tvTitle.setTextColor(Color.BLACK);
		this.tvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		this.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dp2px(context, 18.0F));
		this.tvTitle.setTextColor(Color.BLACK);
		layoutTop.addView(this.tvTitle);

		this.edtInput = new EditText(context);
		LinearLayout.LayoutParams edtInputParams = new LinearLayout.LayoutParams(-1,
				-2);
		// Weight 1 lets the field take the width that the title and buttons leave over.
		edtInputParams.weight = 1.0F;
		// The height follows ICON_HEIGHT (30dp unless changed) instead of the -2 passed above.
		edtInputParams.height = DensityUtil.dp2px(context, ICON_HEIGHT);
		this.edtInput.setLayoutParams(edtInputParams);
		this.edtInput.setPadding(DensityUtil.dp2px(context, 10.0F), 0,
				DensityUtil.dp2px(context, 10.0F), 0);
		this.edtInput.setBackgroundDrawable(null);
		this.edtInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		this.edtInput.setTextColor(Color.BLACK);
		this.edtInput.setHintTextColor(0xffa9a9a9);
		this.edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				DensityUtil.dp2px(context, 16.0F));
		this.edtInput.setSingleLine(true);
		// Keeps the keyboard from opening a full-screen edit view in landscape.
		this.edtInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		layoutTop.addView(this.edtInput);

		btnClear = new ImageButton(context);
		// 10dp padding on each side of a 35dp square leaves 15dp for the clear icon.
		int padding = DensityUtil.dp2px(context, 10);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
		params1.width = DensityUtil.dp2px(context, 35.0F);
		params1.height = DensityUtil.dp2px(context, 35.0F);
		btnClear.setLayoutParams(params1);
		btnClear.setPadding(padding, padding, padding, padding);
		btnClear.setImageDrawable(BaseResourceUtils
				.getDrawable("base_login_btn_clear.png",
						"base_login_btn_clear_pressed.png"));
		btnClear.setBackgroundDrawable(null);
		btnClear.setScaleType(ImageButton.ScaleType.FIT_XY);
		layoutTop.addView(btnClear);
		// Starts hidden because the field starts empty; onTextChanged shows it once text appears.
		btnClear.setVisibility(View.GONE);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged again, which hides this button while
				// clearEnabled is true.
				edtInput.setText("");
			}
		});

		class InputBarTextWatcher implements TextWatcher {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * Runs on every change, including changes made by the setText below and by the clear
			 * button.
			 */
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (null != InputBar.this.textChangeListener) {
					// A true result ends handling here, so the clear button, hasChangeText and
					// onFliterInput are left untouched for that edit.
					if (InputBar.this.textChangeListener.onTextChange(InputBar.this, s))
						return;
				}
				InputBar.this.hasChangeText = true;
				if (InputBar.this.clearEnabled) {
					if ((s == null) || (s.length() == 0)) {
						InputBar.this.btnClear.setVisibility(View.GONE);
					} else {
						InputBar.this.btnClear.setVisibility(View.VISIBLE);
					}
				}
				String input = InputBar.this.edtInput.getText().toString();
				String change = InputBar.this.onFliterInput(input);
				// setText re-enters this method with the filtered text, and the cycle ends only
				// when onFliterInput returns its input unchanged. An override must therefore
				// settle: one that drops spaces turns "a b" into "ab" and then leaves "ab" as is.
				if (!input.equals(change))
					InputBar.this.edtInput.setText(change);
			}
		}
		edtInput.addTextChangedListener(new InputBarTextWatcher());
	}

	/**
	 * Disabling hides the button at once; enabling does not show it until the next text change.
	 */
	public void enableClearBtn(boolean enabled) {
		clearEnabled = enabled;
		if (!enabled)
			btnClear.setVisibility(View.GONE);
	}

	/**
	 * The default keeps the text as is. An override returns a rewritten string, which replaces the
	 * field's content.
	 */
	protected String onFliterInput(String input) {
		return input;
	}

	public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
		this.textChangeListener = textChangeListener;
	}

}
