/*
 * Builds a rounded, single-line text input from a RelativeLayout. It has an EditText on the left
 * and, placed right to left from a zero-width spacer, a drop-down arrow, a password visibility
 * toggle, a clear button and a text label. setType chooses which of these show and sets the
 * cleanable and dropEnabled flags. The text watcher, the popup's dismiss handler and the update
 * methods all read those flags. The arrow opens a PopupWindow holding a ListView fed by a
 * MultiAdapter, which notifyDataSetChanged sizes to at most dropMaxItems rows. Both toggles are
 * MultiStateImageViews, whose click calls one of two listeners and then flips the image.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

import java.util.List;

/**
 * @Description : 可以设置EditText类型、是否有清楚按钮、下拉按钮。
 */
public class MultiEditText extends RelativeLayout {

	private EditText editText;
	/**
	 * Two-state buttons: the drop button's normal state shows the down image and opens the popup,
	 * and the toggle's normal state shows the hide image and reveals the password when clicked.
	 */
	private MultiStateImageView passwordToggle;
	private MultiStateImageView dropButton;
	private ImageView cleanButton;
	private TextView expandText;
	
	//是否显示清理按钮
	private boolean cleanable = false;
	//是否启用下拉菜单
	private boolean dropEnabled = false;
	//下拉弹窗
	private PopupWindow dropPopup;
	/**
	 * dropAdapter stays null until a setDropDownBoxListAdapter call succeeds, and every drop
	 * method treats null as having no data.
	 */
	private ListView dropListView;
	private MultiAdapter dropAdapter;
	//下拉弹窗能显示的最大行数
	private int dropMaxItems = 3;

	/**
	 * Scratch params reassigned before each addView, because once a view is added these params
	 * belong to it; addLeftExpandView is the one place that edits params already in use.
	 */
	private LayoutParams layoutParams;
	private OnDropClickListener dropClickListener;
	private OnPasswordVisibilityChangeListener passwordVisibilityListener;
	
	
	/** 下拉事件 */
	public interface OnDropClickListener {
		/**
		 * onDropDown fires just before the popup opens and onDropUp just before the arrow closes
		 * it; a dismissal by an outside touch or by an emptied list calls neither.
		 */
		void onDropDown();
		void onDropUp();
	}
	/** 密码可见性改变事件 */
	public interface OnPasswordVisibilityChangeListener {
		void onPasswordVisible();
		void onPasswordHidden();
	}

	public void setOnDropClickListener(OnDropClickListener listener) {
		dropClickListener = listener;
	}

	public void setOnPasswordVisibilityChangeListener(OnPasswordVisibilityChangeListener listener) {
		passwordVisibilityListener = listener;
	}

	/**
	 * Dismissing runs the popup's dismiss listener, which resets the arrow image and may show the
	 * clear button again.
	 */
	public void hidePopup() {
		if (dropPopup != null) {
			if (dropPopup.isShowing()) {
				dropPopup.dismiss();
			}
		}
	}


	/**
	 * Field initializers, textWatcher among them, run before this body, so the watcher exists when
	 * initEditTextLayout attaches it. setType has to come last because it uses the EditText, the
	 * toggle and the label built by the init methods. Starting as TYPE_NORMAL leaves every
	 * accessory hidden.
	 */
	public MultiEditText(Context context) {
		super(context);

		this.setBackground(UiUtils.getRadiusDrawableWithStroke(
				"#FFFFFFFF",
				"#FFE9E9E9",
				DensityUtil.dp2px(context, 1),
				DensityUtil.dp2px(context, 8)
		));

		initExpandLayout(context);
		initEditTextLayout(context);
		initPopup(context);

		setType(EditTextType.TYPE_NORMAL);
	}

	/**
	 * 初始化扩展按钮
	 */
	private void initExpandLayout(Context context) {

		//辅助控件，用来占位，按右边排列
		View view = new View(context);
		// Zero-width spacer pinned to the right edge. The drop button anchors LEFT_OF this id, and
		// each later widget anchors on the id added before it, so the row of buttons builds from
		// right to left.
		view.setId(10000);
		layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		addView(view, layoutParams);

		//下拉按钮
		dropButton = new MultiStateImageView(context);
		dropButton.setId(10001);
		// Normal-state click: notify, open the popup, and hide the clear button while the list is
		// open; MultiStateImageView then switches the arrow to the up image.
		dropButton.setNormalDrawable(BaseResourceUtils.getDrawable("btn_down.png"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dropClickListener != null) {
					dropClickListener.onDropDown();
				}
				showPopup();
				if (cleanable) {
					cleanButton.setVisibility(View.GONE);
				}
			}
		});
		// Changed-state click closes the popup. The dismiss listener calls
		// changeState(STATE_NORMAL), and the click handler's own flip also returns the button to
		// normal.
		dropButton.setChangedDrawable(BaseResourceUtils.getDrawable("btn_up.png"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dropClickListener != null) {
					dropClickListener.onDropUp();
				}
				hidePopup();
			}
		});
		layoutParams = new LayoutParams(
				DensityUtil.dp2px(context, 16),
				DensityUtil.dp2px(context, 16)
		);
		layoutParams.addRule(LEFT_OF, 10000);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
		addView(dropButton, layoutParams);
		// Stays hidden until updateDropIconVisibility or notifyDataSetChanged finds items.
		dropButton.setVisibility(GONE);

		//密码可见按钮
		passwordToggle = new MultiStateImageView(context);
		passwordToggle.setId(10002);
		// The normal (hide image) click reveals the text, and the changed-state click masks it
		// again. The toggle tracks its own state apart from the EditText's transformation.
		passwordToggle.setNormalDrawable(BaseResourceUtils.getDrawable("btn_hide.png"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText != null) {
					editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				if (passwordVisibilityListener != null) {
					passwordVisibilityListener.onPasswordVisible();
				}
			}
		});
		passwordToggle.setChangedDrawable(BaseResourceUtils.getDrawable("btn_show.png"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText != null) {
					editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				if (passwordVisibilityListener != null) {
					passwordVisibilityListener.onPasswordHidden();
				}
			}
		});
		layoutParams = new LayoutParams(
				DensityUtil.dp2px(context, 16),
				DensityUtil.dp2px(context, 16)
		);
		layoutParams.addRule(LEFT_OF, 10001);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
		addView(passwordToggle, layoutParams);


		//清除按钮
		cleanButton = new MultiStateImageView(context);
		cleanButton.setId(10003);
		cleanButton.setImageDrawable(BaseResourceUtils.getDrawable("btn_clean.png"));
		cleanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		layoutParams = new LayoutParams(
				DensityUtil.dp2px(context, 16),
				DensityUtil.dp2px(context, 16)
		);
		layoutParams.addRule(LEFT_OF, 10002);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
		addView(cleanButton, layoutParams);
		// Shown only by updateCleanIconVisibility or the popup's dismiss handler, and only while
		// cleanable is set and the text is not empty.
		cleanButton.setVisibility(GONE);

		//扩展按钮
		expandText = new TextView(context);
		expandText.setId(10004);
		// Pixel size taken from 12dp, so the system font scale does not change it; this matches
		// the EditText below.
		expandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
		layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		layoutParams.addRule(LEFT_OF, 10003);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
		addView(expandText, layoutParams);
	}

	/**
	 * 初始化EditText布局
	 * @param context 上下文
	 */
	private void initEditTextLayout(Context context) {

		//EditText
		editText = new EditText(context);
		// With no background of its own, the container's rounded stroke is the field's only frame.
		editText.setBackground(null);
		editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		editText.setPadding(0, 0, 0, 0);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
		editText.setTextColor(Color.parseColor("#FF333333"));
		editText.setHintTextColor(Color.parseColor("#FF888888"));
		editText.setSingleLine();
		// Every text change reruns updateCleanIconVisibility, so the clear button follows whether
		// the text is empty.
		editText.addTextChangedListener(textWatcher);
		// Stops the keyboard from opening its full-screen extract editor, for example in
		// landscape.
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		// Spans from the left edge to the label, so the typed text stops before the buttons.
		layoutParams.addRule(LEFT_OF, 10004);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.leftMargin = DensityUtil.dp2px(context, 12);
		layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
		addView(editText, layoutParams);
	}

	/**
	 * 初始化下拉窗口
	 * @param context 上下文
	 */
	private void initPopup(Context context) {
		//下拉框
		dropListView = new ListView(context);
		// The list fills the popup; the height set on the popup decides how many rows are visible.
		dropListView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		//弹窗
		dropPopup = new PopupWindow(dropListView);
		dropPopup.setBackgroundDrawable(UiUtils.getRadiusDrawableWithStroke(
				"#FFFFFFFF",
				"#FFE9E9E9",
				DensityUtil.dp2px(context, 1),
				DensityUtil.dp2px(context, 8)
		));
		// Focusable together with outside-touchable means a touch outside closes the popup,
		// through the same dismiss listener.
		dropPopup.setFocusable(true);
		dropPopup.setOutsideTouchable(true);
		// Runs on every dismissal: from the arrow, hidePopup, an emptied list or an outside touch.
		// It resets the arrow without firing the arrow's listeners, and it brings back the clear
		// button hidden on open when there is text.
		dropPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dropButton != null) {
					dropButton.changeState(MultiStateImageView.State.STATE_NORMAL);
				}
				if (cleanable) {
					if (!Ut.isStringEmpty(editText.getText().toString())) {
						cleanButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * 显示下拉窗口
	 */
	private void showPopup() {
		if (dropPopup != null) {
			// Width is re-read on each open so the list matches the field's current width; the
			// height comes from notifyDataSetChanged, and the popup opens 2dp below the field.
			dropPopup.setWidth(getWidth());
			notifyDataSetChanged();
			dropPopup.showAsDropDown(MultiEditText.this, 0, DensityUtil.dp2px(getContext(), 2));
		}
	}


	/**************************************************************
	 *          					设置控件
	 ***************************************************************/

	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Also runs for setText calls, the clear button's empty setText included.
			updateCleanIconVisibility();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 设置输入框样式
	 * @param type 样式类型
	 */
	public void setType(EditTextType type) {
		// Every branch sets the transformation, the toggle and label visibility, and both flags.
		// For example, TYPE_PASSWORD_CLEAN_CHANGEABLE masks the text, shows the toggle and turns
		// on cleanable. A null type or one matching no branch keeps the earlier settings and only
		// refreshes the icons.
		if (type == EditTextType.TYPE_NORMAL) {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordToggle.setVisibility(GONE);
			expandText.setVisibility(GONE);
			cleanable = false;
			dropEnabled = false;
		} else if (type == EditTextType.TYPE_NORMAL_CLEANABLE) {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordToggle.setVisibility(GONE);
			expandText.setVisibility(GONE);
			cleanable = true;
			dropEnabled = false;
		} else if (type == EditTextType.TYPE_NORMAL_DROP) {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordToggle.setVisibility(GONE);
			expandText.setVisibility(GONE);
			cleanable = false;
			dropEnabled = true;
		} else if (type == EditTextType.TYPE_NORMAL_DROP_CLEANABLE) {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordToggle.setVisibility(GONE);
			expandText.setVisibility(GONE);
			cleanable = true;
			dropEnabled = true;
		} else if (type == EditTextType.TYPE_NORMAL_TEXT) {
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordToggle.setVisibility(GONE);
			expandText.setVisibility(VISIBLE);
			cleanable = false;
			dropEnabled = false;
		} else if (type == EditTextType.TYPE_PASSWORD) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordToggle.setVisibility(GONE);
			expandText.setVisibility(GONE);
			cleanable = false;
			dropEnabled = false;
		} else if (type == EditTextType.TYPE_PASSWORD_CHANGEABLE) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordToggle.setVisibility(VISIBLE);
			expandText.setVisibility(GONE);
			cleanable = false;
			dropEnabled = false;
		} else if (type == EditTextType.TYPE_PASSWORD_CLEAN_CHANGEABLE) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordToggle.setVisibility(VISIBLE);
			expandText.setVisibility(GONE);
			cleanable = true;
			dropEnabled = false;
		}
		// The clear button changes here only for a cleanable type; the arrow shows only when drop
		// is enabled and an adapter with items is set.
		updateCleanIconVisibility();
		updateDropIconVisibility();
	}

	/** 设置输入框中的文本 */
	public void setText(String text) {
		if (editText != null) {
			editText.setText(text);
		}
	}

	/** 获取输入框中的文本 */
	public String getText() {
		// Returns an empty string rather than null when there is no EditText.
		if (editText != null) {
			return editText.getText().toString();
		} else {
			return "";
		}
	}

	/** 设置输入框中的文本颜色 */
	public void setTextColor(int color) {
		if (editText != null) {
			editText.setTextColor(color);
		}
	}

	/** 设置hint颜色 */
	public void setHintTextColor(int color) {
		if (editText != null) {
			editText.setHintTextColor(color);
		}
	}

	/** 设置 hint 文字 */
	public void setHint(String hint) {
		if (editText != null) {
			editText.setHint(hint);
		}
	}

	/** 设置扩展按钮文本 */
	public void setExpandText(String text) {
		if (expandText != null) {
			expandText.setText(text);
		}
	}

	/** 设置回车事件 */
	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		if (editText != null) {
			editText.setOnEditorActionListener(listener);
		}
	}

	/** 设置扩展按钮文本与点击事件 */
	public void setExpandText(String text, OnClickListener listener) {
		// The listener goes on the label itself, and setType shows the label only for
		// TYPE_NORMAL_TEXT.
		if (expandText != null) {
			expandText.setText(text);
			expandText.setOnClickListener(listener);
		}
	}

	/** 设置扩展按钮字体颜色 */
	public void setExpandTextColor(int color) {
		if (expandText != null) {
			expandText.setTextColor(color);
		}
	}

	/** 是否允许用户编辑 */
	public void setEditable(boolean isEnabled) {
		if (editText != null) {
			// Turns off the EditText alone; the clear, drop and toggle buttons are separate views
			// and stay clickable.
			editText.setEnabled(isEnabled);
		}
	}

	/**
	 * 在输入框左侧添加扩展布局
	 *
	 * @param leftExpandView	扩展View
	 * @param width	宽px
	 * @param height 高px
	 */
	public void addLeftExpandView(View leftExpandView, int width, int height) {
		if (leftExpandView != null) {

			// Fixed id so the EditText can anchor RIGHT_OF this view. Width and height are raw
			// pixels, and the view is pinned to the left, top and bottom edges with a 12dp left
			// margin.
			leftExpandView.setId(10005);
			//左侧扩展Layout
			layoutParams = new LayoutParams(
					width,
					height
			);
			layoutParams.addRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(ALIGN_PARENT_TOP);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 12);
			addView(leftExpandView, layoutParams);

			//调整输入框
			layoutParams = (LayoutParams) editText.getLayoutParams();
			layoutParams.removeRule(ALIGN_PARENT_LEFT);
			layoutParams.addRule(RIGHT_OF, 10005);
		}
	}

	/** 设置清空按钮图片 */
	public void setClearBtnDrawable(Drawable drawable) {
		if (cleanButton != null) {
			cleanButton.setImageDrawable(drawable);
		}
	}

	/** 设置清空按钮点击事件 */
	public void setCleanBtnClickListener(OnClickListener onClickListener) {
		if (cleanButton != null) {
			cleanButton.setOnClickListener(onClickListener);
		}
	}

	/** 设置输入内容改变事件 */
	public void addTextChangedListener(TextWatcher watcher) {
		if (editText != null) {
			editText.addTextChangedListener(watcher);
		}
	}

	/** 设置密码可见性按钮图片 */
	public void setShowAndHidePasswordBtnDrawable(Drawable hideDrawable, Drawable showDrawable) {
		if (passwordToggle != null) {
			// Only the images change; the listeners bound in initExpandLayout are kept.
			passwordToggle.setNormalDrawable(hideDrawable);
			passwordToggle.setChangedDrawable(showDrawable);
		}
	}

	/** 设置上下按钮图标 */
	public void setUpAndDownBtnDrawable(Drawable upDrawable, Drawable downDrawable) {
		if (dropButton != null) {
			// The normal state is the down arrow and the changed state is the up arrow.
			dropButton.setNormalDrawable(downDrawable);
			dropButton.setChangedDrawable(upDrawable);
		}
	}


	/** 设置下拉框Adapter */
	public <T> void setDropDownBoxListAdapter(MultiAdapter<T> adapter) {
		// Unlike the two-argument overload, this sets the adapter even when drop is disabled;
		// updateDropIconVisibility then keeps the arrow hidden.
		if (dropListView != null && adapter != null) {
			dropAdapter = adapter;
			dropListView.setAdapter(dropAdapter);
			updateDropIconVisibility();
		}
	}

	/**
	 * 清除按钮的显示隐藏
	 */
	public void updateCleanIconVisibility() {
		// When not cleanable, the button's visibility is left as it is.
		if (cleanable) {
			if (!Ut.isStringEmpty(editText.getText().toString())) {
				cleanButton.setVisibility(View.VISIBLE);
			} else {
				cleanButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 *下拉按钮的显示隐藏
	 */
	public void updateDropIconVisibility() {
		// Example: TYPE_NORMAL_DROP with a 0-item adapter hides the arrow and with 2 items shows
		// it, while TYPE_NORMAL with 2 items hides it.
		if (dropAdapter == null || !dropEnabled) {
			dropButton.setVisibility(GONE);
		} else {
			if (dropAdapter != null && dropAdapter.mList != null && !dropAdapter.mList.isEmpty()) {
				dropButton.setVisibility(VISIBLE);
			} else {
				dropButton.setVisibility(GONE);
			}
		}
	}


	/**
	 *  下拉框更换Adapter
	 * @param adapter 传入数据
	 * @param maxItems 下拉框最多显示的行数
	 */
	public <T> void setDropDownBoxListAdapter(MultiAdapter<T> adapter, int maxItems) {
		//最大长度
		dropMaxItems = maxItems;
		//如果不允许下拉
		if (!dropEnabled) {
			// dropMaxItems is stored before this check, so it still applies later; with drop
			// disabled, the new adapter is ignored and the earlier one stays.
			return;
		}

		//通知adapter改变
		if (dropListView != null && adapter != null) {
			dropAdapter = adapter;
			dropListView.setAdapter(dropAdapter);
			if (dropAdapter != null) {
				// A null or empty list hides the drop button.
				if (dropAdapter.mList == null || dropAdapter.mList.isEmpty()) {
					dropButton.setVisibility(View.GONE);
				} else {
					dropButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 刷新下拉数据并调整弹窗高度
	 */
	public void notifyDataSetChanged() {
		if (dropAdapter != null) {
			dropAdapter.notifyDataSetChanged();
			// Caps the popup at dropMaxItems rows. For example, a cap of 3 with 5 items gives the
			// height of the first 3 rows plus 4 dividers, and the rest scroll.
			if (dropAdapter.getCount() >= dropMaxItems) {
				dropButton.setVisibility(View.VISIBLE);
				dropPopup.setHeight(getListViewHeight(dropMaxItems));
			} else {
				if (dropAdapter.getCount() == 0) {
					dropButton.setVisibility(View.GONE);
					// An empty list hides the arrow and closes the popup, which runs the dismiss
					// listener.
					dropPopup.dismiss();
				} else {
					dropButton.setVisibility(View.VISIBLE);
					// popWindow显示中，数量5个，删除，数量4个，popWindow要调整size
					if (dropPopup.isShowing()) {
						dropPopup.update(getWidth(), getListViewHeight(dropAdapter.getCount()));
					} else {
						// While closed, WRAP_CONTENT lets the popup fit its fewer-than-cap rows
						// the next time it opens.
						dropPopup.setHeight(LayoutParams.WRAP_CONTENT);
					}
				}
			}
		}
	}

	/**
	 * 动态调节listView的高度（不滚动）
	 *
	 * @param listViewItemCount ListView的item数量
	 * @return 动态调节后的listView的高度
	 */
	private int getListViewHeight(int listViewItemCount) {
		// Builds each row through the adapter's getView with no recycled view and measures it with
		// no constraint (measure(0, 0) is UNSPECIFIED in both directions). Outside an Activity
		// context it returns WRAP_CONTENT instead.
		if (dropListView != null && dropAdapter != null && getContext() instanceof Activity) {
			int height = 0;
			// The callers pass a count no larger than the adapter's item count, so each position
			// exists.
			for (int i = 0, size = listViewItemCount; i < size; i++) {
				View listItem = dropAdapter.getView(i, null, dropListView);
				listItem.measure(0, 0);
				height += listItem.getMeasuredHeight();
			}
			//总高度加上分隔符的高度
			height += dropListView.getDividerHeight() * (listViewItemCount + 1);
			// Example: 3 rows of 40px with 1px dividers give 120 + 1 * 4 = 124px.
			return height;
		} else {
			return LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * 输入框类型
	 */
	public enum EditTextType {
		TYPE_NORMAL,		//纯文本输入框
		TYPE_NORMAL_CLEANABLE,	//文本输入框带删除按钮
		TYPE_NORMAL_DROP,	//带下拉功能的文本输入框
		TYPE_NORMAL_DROP_CLEANABLE,	//带下拉和删除功能的文本输入框
		TYPE_NORMAL_TEXT,	//带扩展文字的文本输入框
		TYPE_PASSWORD,	//只显示密码，没有眼睛
		TYPE_PASSWORD_CHANGEABLE,	//显示小眼睛
		TYPE_PASSWORD_CLEAN_CHANGEABLE,	//显示小眼睛+删除键
	}

	/**
	 * Base for drop-list adapters. Subclasses supply getView, and the drop-button checks read
	 * mList directly, so a null list counts as empty and getCount reports 0.
	 */
	public static abstract class MultiAdapter<T> extends BaseAdapter {
		protected List<T> mList;

		public MultiAdapter(List<T> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
