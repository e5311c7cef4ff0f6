/*
 * Builds a full-screen customer-service chat frame entirely in code. A root FrameLayout holds a
 * vertical column: a title bar, then a body area with an input bar beneath it, with a dim,
 * touch-swallowing mask layered over body and input bar. A full-screen overlay (PopAllLayout) is
 * stacked on top of that column. Orientation is decided once in the constructor from UiHelper's
 * screen size, and TitleLayout and FootLayout read it while building, so they are only created
 * after it is set. Clicks on root, title and body hide the soft keyboard, and the overlay fades in
 * caller content with its own title bar, then fades out, empties itself and calls back a listener.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;

/**
 * Not itself a View: callers attach rootLayout to a window, and a subclass can override
 * onDialogFocusChanged to react to focus changes.
 */
public class SdkDialogOcsFrame {
	private Context context = null;
	
	/**
	 * True when the screen is wider than tall at construction; a square screen counts as portrait.
	 * TitleLayout uses it to pick 43 or 55 dp height and 28 or 30 for its buttons.
	 */
	private boolean landscape = false;
	
	/**
	 * Static, so the close images are loaded once by the first title button built and then reused
	 * by every TitleLayout of every frame in the process.
	 */
	private static Drawable closeDrawable = null;
	private static Drawable closePressedDrawable = null;
	
	/** 最外层层：标题、内容 */
	public FrameLayout rootLayout;
	public LinearLayout contentLayout;
	public TitleLayout titleLayout;
	public LinearLayout bodyLayout;
	public FootLayout footLayout;
	public FrameLayout maskLayout;
	
	/** 所有功能界面 */
	public PopAllLayout popAllLayout;
	
	public SdkDialogOcsFrame(Context context) {
		this.context = context;
		
		// Must run first, since screenWidth, screenHeight and dpToPx are read below and by the
		// inner layouts.
		UiHelper.init(context);
		
		// Forwards the window's focus changes to the overridable hook after the normal FrameLayout
		// handling.
		rootLayout = new FrameLayout(context){
			@Override
			public void onWindowFocusChanged(boolean b) {
				super.onWindowFocusChanged(b);
				onDialogFocusChanged(b);
			}
		};
		rootLayout.setBackgroundColor(0xFFDADADA);
		
		// 初始化标题和内容
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 撑满全屏
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The fixed pixel size replaces the MATCH_PARENT values just given; multiplying by 1
		// leaves the value unchanged.
		lp.width = UiHelper.screenWidth * 1;
		lp.height = UiHelper.screenHeight * 1;
		// For example, 1920 by 1080 gives landscape true, while 1080 by 1080 gives false.
		if(UiHelper.screenWidth > UiHelper.screenHeight){
			landscape = true;
		}else{
			landscape = false;
		}
		lp.gravity = Gravity.CENTER;
		
		contentLayout.setLayoutParams(lp);
		rootLayout.addView(contentLayout);
		
		titleLayout = new TitleLayout(context);
		contentLayout.addView(titleLayout);
		
		// Weight 1 makes this wrapper fill the height under the title bar; being a FrameLayout
		// lets the mask overlap the body and input bar.
		FrameLayout contentLayoutWrapper = new FrameLayout(context);
		LinearLayout.LayoutParams contentFrameLp  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentFrameLp.weight = 1;
		contentLayoutWrapper.setLayoutParams(contentFrameLp);
		contentLayout.addView(contentLayoutWrapper);
		
		// weight设置为1，能保证不压到标题栏（不考虑遮挡状态栏的情况）
		LinearLayout wrapper = new LinearLayout(context);
		LinearLayout.LayoutParams lpw  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lpw.weight = 1;
		wrapper.setLayoutParams(lpw);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		contentLayoutWrapper.addView(wrapper);
		
		
		// Added after the wrapper, so it lies above body and input bar but not the title bar.
		// Returning true keeps touches from reaching the views under it. It starts GONE and
		// callers show it.
		maskLayout = new FrameLayout(context){
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// 消费所有触摸
				return true;
			}
		};
		FrameLayout.LayoutParams flp  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		maskLayout.setLayoutParams(flp);
		// Alpha 0xAF is 175 of 255, so about 69 percent black.
		maskLayout.setBackgroundColor(0xAF000000);
		maskLayout.setVisibility(View.GONE);
		
		contentLayoutWrapper.addView(maskLayout);
		
		// 内容面板占满剩余空间
		bodyLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLp.weight = 1;
		bodyLayout.setLayoutParams(contentLp);
		bodyLayout.setBackgroundColor(0xFFDADADA);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		wrapper.addView(bodyLayout);
		
		footLayout = new FootLayout(context);
		wrapper.addView(footLayout);
		
		/** 所有功能界面 */
		popAllLayout = new PopAllLayout(context);
		rootLayout.addView(popAllLayout);
		
		// Setting a click listener also makes these views clickable, so taps on empty areas are
		// consumed here. The input bar and overlay are not wired.
		rootLayout.setOnClickListener(hideKeyboardClickListener);
		titleLayout.setOnClickListener(hideKeyboardClickListener);
		bodyLayout.setOnClickListener(hideKeyboardClickListener);
	}
	
	/**
	 * 子类重写该方法，处理窗口变化情况下的一些布局操作
	 * @param b
	 */
	public void onDialogFocusChanged(boolean b){
		
	}
	
	/**
	 * 隐藏键盘的点击事件
	 */
	private View.OnClickListener hideKeyboardClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(footLayout != null && footLayout.inputField != null){
				updateSoftInput(context, footLayout.inputField, false);
				footLayout.inputField.clearFocus();
			}
		}
	};
	
	/**
	 * 显示或隐藏虚拟键盘
	 * @param visible
	 */
	public void setKeyboardVisible(boolean visible){
		if(footLayout != null){
			updateSoftInput(context, footLayout.inputField, visible);
		}
	}
	
	private void updateSoftInput(Context ctx, EditText editText, boolean visible){
		if(editText == null){
			return;
		}
		applySoftInput(ctx, editText, visible);
	}
	
	/**
	 * SHOW_IMPLICIT and HIDE_NOT_ALWAYS are the soft requests: the keyboard is not hidden this way
	 * if it was opened with SHOW_FORCED.
	 */
	private void applySoftInput(Context ctx, EditText editText, boolean visible){
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(visible){
			// Showing takes the field itself, which must have focus; hiding takes its window token.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}else{
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/** 所有功能界面 */
	public class PopAllLayout extends FrameLayout{
		/** 关闭时的回调 */
		private PopAllDismissListener dismissListener = null;
		
		public TitleLayout titleLayout;
		/**
		 * Set while toggleWithFade runs an animation, so repeat toggles are ignored until it ends.
		 * hideAfterDelay and dismiss neither check nor set it.
		 */
		private boolean animating = false;
		
		public PopAllLayout(Context context) {
			super(context);
			initView(context);
		}
		
		/**
		 * This title bar is separate from the frame's. It is not added here; showContent adds it
		 * after each content view so it draws above it. Back is shown and dismisses the overlay;
		 * the return-to-game button is hidden.
		 */
		void initView(Context context){
			LayoutParams allLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			allLp.width = UiHelper.screenWidth * 1;
			allLp.height = UiHelper.screenHeight * 1;
			setLayoutParams(allLp);
			setVisibility(View.GONE);
			setBackgroundColor(0xFF1A1A1A);
			
			// 初始化标题栏
			titleLayout = new TitleLayout(context);
			titleLayout.gameReturnButton.setVisibility(View.GONE);
			titleLayout.backButton.setVisibility(View.VISIBLE);
			titleLayout.backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
		/**
		 * 设置回调
		 * @param listener
		 */
		public void setOnPopAllDismissListener(PopAllDismissListener listener) {
			this.dismissListener = listener;
		}

		/**
		 * 切换标题的显隐
		 */
		public void toggleWithFade(){
			if(animating){
				return;
			}
			if(titleLayout.getVisibility() == View.VISIBLE){
				AlphaAnimation fade = new AlphaAnimation(1, 0);
				fade.setDuration(300);
				fade.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						titleLayout.setVisibility(View.GONE);
						animating = false;
					}
				});
				fade.setFillAfter(true);
				animating = true;
				titleLayout.clearAnimation();
				titleLayout.startAnimation(fade);
			}else{
				AlphaAnimation fade = new AlphaAnimation(0, 1);
				fade.setDuration(300);
				fade.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						animating = false;
					}
				});
				animating = true;
				fade.setFillAfter(true);
				titleLayout.clearAnimation();
				titleLayout.startAnimation(fade);
				titleLayout.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * 自动隐藏标题栏
		 * @param ms
		 */
		public void hideAfterDelay(int ms){
			if(titleLayout.getVisibility() == View.VISIBLE){
				titleLayout.postDelayed(new Thread(){
					public void run() {
						AlphaAnimation animation = new AlphaAnimation(1, 0);
						animation.setDuration(500);
						animation.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								titleLayout.setVisibility(View.GONE);
							}
						});
						animation.setFillAfter(true);
						titleLayout.clearAnimation();
						titleLayout.startAnimation(animation);
					};
				}, ms);
			}
		}
		
		/**
		 * Replaces the dismiss listener (null clears it) and any previous children. The content
		 * goes first so the title lies above it. clearAnimation drops a filled alpha 0 from an
		 * earlier fade, which would otherwise leave the title invisible.
		 */
		public void showContent(View contentView, PopAllDismissListener listener){
			setOnPopAllDismissListener(listener);
			
			removeAllViews();
			if(contentView != null){
				addView(contentView);
			}
			addView(titleLayout);
			titleLayout.clearAnimation();
			titleLayout.setVisibility(View.VISIBLE);
			
			
			final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(300);
			startAnimation(fadeIn);
			
			setVisibility(View.VISIBLE);
		}
		
		/**
		 * After the 300 ms fade it goes GONE and removes all children, including its title bar,
		 * which showContent adds again. The listener then fires and stays set for later dismissals
		 * until replaced.
		 */
		public void dismiss(){
			final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(300);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
					removeAllViews();
					if(dismissListener != null){
						dismissListener.onDismiss();
					}
				}
			});
			startAnimation(fadeOut);
		}
		
		/**
		 * Still true during the dismiss fade, since GONE is set only when it ends.
		 */
		public boolean isVisibleNow(){
			return getVisibility() == View.VISIBLE;
		}
	}
	
	/**
	 * 界面回调：功能界面关闭后的回调
	 */
	public interface PopAllDismissListener {
		/** 界面关闭后的回调 */
		public void onDismiss();
	}

	/**
	 * Horizontal bar, 60 dp high: picture button, text field, send button. The send button is
	 * enabled only while the field holds non-blank text.
	 */
	public class FootLayout extends LinearLayout{
		public Button pictureButton = null;// 对话框底部的图库键
		public Button sendButton = null;// 对话框底部的发送键
		public EditText inputField = null;// 输入框
		
		
		public FootLayout(Context context) {
			super(context);
			initView(context);
		}

		void initView(Context context){
			// 底部背景
			setOrientation(LinearLayout.HORIZONTAL);// 设置LinearLayout的方向为横向
			Drawable footDrawable = DrawableLoader.getDrawable("ocs_bg_foot.png");
			
			// 初始化底部按钮
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.width = UiHelper.screenWidth;
			lp.height = UiHelper.dpToPx(60);
			setLayoutParams(lp);
			setBackgroundDrawable(footDrawable);
			setGravity(Gravity.CENTER);
			setPadding(UiHelper.dpToPx(8), 0, UiHelper.dpToPx(8), 0);
			removeAllViews();
			
			final boolean isLandscape = landscape;// 是否为横屏
			
			// 图库按钮
			pictureButton = new Button(SdkDialogOcsFrame.this.context);
			Drawable pictureDrawable = UiHelper.createPathSelector("ocs_btn_pic.png", "ocs_btn_pic_pressed.png");
			float buttonHeight = 42;
			FrameLayout.LayoutParams pictureLP = UiHelper.frameParamsByHeight(pictureDrawable, buttonHeight);
			pictureButton.setLayoutParams(pictureLP);
			pictureButton.setBackgroundDrawable(pictureDrawable);
			
			setFocusable(true);
			setFocusableInTouchMode(true);
			addView(pictureButton);
			
			// 输入框
			inputField = new EditText(SdkDialogOcsFrame.this.context);// 文本输入框
			LinearLayout.LayoutParams inputLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			float inputHeight = buttonHeight;
			// Weight 1 lets the field take the width left after both buttons and its two 8 dp
			// margins.
			inputLP.weight = 1;
			inputLP.height = UiHelper.dpToPx(inputHeight);
			inputLP.leftMargin = UiHelper.dpToPx(8);
			inputLP.rightMargin = UiHelper.dpToPx(8);
			inputField.setLayoutParams(inputLP);
			inputField.setBackgroundDrawable(UiHelper.createPathStateSelector("ocs_border_input.9.png", "ocs_border_input_focued.9.png", android.R.attr.state_focused));
			inputField.setHintTextColor(Color.LTGRAY);
			inputField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			inputField.setPadding(UiHelper.dpToPx(8), 0, UiHelper.dpToPx(8), 0);
			
			addView(inputField);
			
			// 发送按钮
			sendButton = new Button(SdkDialogOcsFrame.this.context);
			Drawable sendDrawable = UiHelper.createThreeStateSelector("ocs_btn_send.png", "ocs_btn_send_pressed.png", "ocs_btn_send_disabled.png");
			FrameLayout.LayoutParams sendLP = UiHelper.frameParamsByHeight(sendDrawable, buttonHeight);
			sendButton.setLayoutParams(sendLP);
			sendButton.setBackgroundDrawable(sendDrawable);
			sendButton.setGravity(Gravity.CENTER);
			sendButton.setPadding(0, 0, 0, 0);
			sendButton.setText("发送");
			sendButton.setTextColor(0xFFEFF6FE);
			sendButton.setTextColor(UiHelper.createTextColorStates(0xFFEFF6FE, 0xFFDDDDDD));
			sendButton.getPaint().setFakeBoldText(true);
			// A pixel size from dpToPx, so the user's font scale setting does not enlarge the
			// label.
			sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(16));
			// Starts disabled because the field starts empty; the watcher below enables it.
			sendButton.setEnabled(false);
			
			addView(sendButton);
			
			// 只有在内容不为空时，才能点击发送
			inputField.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// Text is trimmed, so "  " disables and "a " enables; the state is only set
					// when it actually changes.
					if(s == null || ("" + s).trim().length() <= 0){
						if(sendButton.isEnabled()){
							sendButton.setEnabled(false);
						}
					}else{
						if(!sendButton.isEnabled()){
							sendButton.setEnabled(true);
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}
	}
	/**
	 * 标题栏
	 */
	public class TitleLayout extends FrameLayout {
		public TextView titleText;// 标题
		public Button gameReturnButton = null;// 返回游戏键
		public Button backButton = null;// 返回键
		public TitleLayout(Context context) {
			super(context);
			initView(context);
		}

		void initView(Context context){
			final boolean isLandscape = landscape;
			Drawable titleDrawable = DrawableLoader.getDrawable("ocs_bg_top.png");

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.width = UiHelper.screenWidth;
			if(landscape){
				lp.height = UiHelper.dpToPx(43);
			}else{
				lp.height = UiHelper.dpToPx(55);
			}
			setLayoutParams(lp);
			setPadding(0, 0, 0, 0);
			setBackgroundDrawable(titleDrawable);
			
			titleText = new TextView(context);
			FrameLayout.LayoutParams titleLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleLP.gravity = Gravity.CENTER;
			titleText.setLayoutParams(titleLP);
			titleText.setGravity(Gravity.CENTER);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,UiHelper.dpToPx(20));
			titleText.setTextColor(0xFFEFEFF1);
			titleText.setText("示例手游客服");
			titleText.getPaint().setFakeBoldText(true);
			addView(titleText);
			
			// Both buttons are added after the title text, so they draw above it where they
			// overlap.
			gameReturnButton = createGameReturnButton(this);
			backButton = createBackButton(this);
		}
		
		/**
		 * 创建游戏返回按钮
		 */
		private Button createGameReturnButton(ViewGroup view) {
			Button button = new Button(SdkDialogOcsFrame.this.context);
			// Only closeDrawable is checked, since both images are always loaded together.
			if(closeDrawable == null){
				closeDrawable = DrawableLoader.getDrawable("ocs_btn_close.png");
				closePressedDrawable = DrawableLoader.getDrawable("ocs_btn_close_pressed.png");
			}
			Drawable drawable = UiHelper.createPressedSelector(closeDrawable, closePressedDrawable);
			final float buttuonWidth = landscape?28:30;
			FrameLayout.LayoutParams lp = UiHelper.frameParamsByHeight(drawable, buttuonWidth);
			lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			lp.rightMargin = UiHelper.dpToPx(13);
			button.setLayoutParams(lp);
			button.setBackgroundDrawable(drawable);
			button.setText("回游戏");
			button.setTextColor(0xFFF3F3F3);
			button.setVisibility(View.VISIBLE);
			button.setPadding(0, 0, 0, 0);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(13));
			view.addView(button);
			return button;
		}
		
		/**
		 * 创建返回按钮（默认隐藏）
		 */
		private Button createBackButton(ViewGroup view) {
			Button button = new Button(SdkDialogOcsFrame.this.context);
			if(closeDrawable == null){
				closeDrawable = DrawableLoader.getDrawable("ocs_btn_close.png");
				closePressedDrawable = DrawableLoader.getDrawable("ocs_btn_close_pressed.png");
			}
			Drawable drawable = UiHelper.createPressedSelector(closeDrawable, closePressedDrawable);
			final float buttuonWidth = landscape?28:30;
			FrameLayout.LayoutParams lp = UiHelper.frameParamsByHeight(drawable, buttuonWidth);
			lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			lp.leftMargin = UiHelper.dpToPx(13);
			button.setLayoutParams(lp);
			button.setBackgroundDrawable(drawable);
			button.setText("返回");
			button.setTextColor(0xFFF3F3F3);
			button.setVisibility(View.VISIBLE);
			button.setPadding(0, 0, 0, 0);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(13));
			button.setVisibility(View.GONE);
			view.addView(button);
			return button;
		}
		
	}
	
}
