/*
 * Shows a web page in a dialog with a title bar holding back, forward, refresh and close buttons.
 * init must run before show: it reads the screen size from Config, creates the dialog, builds the
 * view tree (which starts loading the URL), and then attaches a layout listener that shrinks the
 * content when the window's height drops, as when a soft keyboard opens. Dismissing the dialog
 * releases the web view, removes that listener and clears webView and rootLayout. All four buttons
 * share one click listener that tells them apart by comparing against the button fields.
 */
package com.lanvelor.common.fromfn.web.policy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fromfn.web.base.ui.FNDialog;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.utils.LogUtil;

public class PolicyDialog {

	 /**
	  * Created in createDialog; null until init runs, which show checks for.
	  */
	 private Dialog dialog;
	 /**
	  * Set in buildContent and cleared on dismiss, so every click branch checks it for null.
	  */
	 private FNWebView webView;
	 /**
	  * The sized content box inside the dialog; watchKeyboard resizes it and the dismiss listener
	  * detaches the observer from it.
	  */
	 private RelativeLayout rootLayout;

	 private boolean landscape; //屏幕横竖屏
	 /**
	  * Height chosen in buildContent, either the full or 80% of the screen height; the layout
	  * listener returns to it when the window grows back.
	  */
	 private int maxHeight;	// 最大高度
	 /**
	  * Root view height seen at the previous layout pass; 0 before the first pass, which makes
	  * that pass use maxHeight.
	  */
	 private int lastHeight;	// 上次高度 
	 private boolean fullscreen; // 无缝
	 
	 /**
	  * Given to the title bar so that the web container can be placed BELOW it; it must not clash
	  * with other ids in this layout.
	  */
	 public final static int ID_VIEW_TOP = 83914753;
	 
	 /**
	  * Padding in dp applied to the left, right and bottom of the web container; 0 gives none.
	  */
	 public int FRAME_PADDING_LEFT = 0;

	 /**
	  * Icon size in dp; buildContent resets it to 15 and adds 16 dp for padding, giving 31 dp
	  * square buttons.
	  */
	 public int BTN_SIZE = 15;
	 private  ImageButton refreshButton;
	 private  ImageButton backButton;
	 private  ImageButton forwardButton;
	 private  ImageButton closeButton;
    private View.OnClickListener clickListener = new View.OnClickListener() {

       public void onClick( View v ) {
      	 
    	   if(v == closeButton){
			 if(dialog != null){
				 dialog.dismiss();
			 }
    	   }else if(v == refreshButton){
      		 // Spins the refresh icon one full turn about its centre in 500 ms as visible
      		 // feedback; the default repeat count of zero means it plays only once.
      		 RotateAnimation ra = new RotateAnimation(0f,360f,  
      				 Animation.RELATIVE_TO_SELF, 0.5f,  
      				 Animation.RELATIVE_TO_SELF, 0.5f);  
      		            
      		 ra.setDuration(500);  
      		 ra.setRepeatMode(Animation.RESTART);  
      		 
      		 LinearInterpolator li = new LinearInterpolator();  
      		    ra.setInterpolator(li);  
      		 refreshButton.startAnimation(ra); 
    		   if(webView != null){
    			   webView.reload( );  
    		   }
    		
		   }else if(v == backButton){
			   // Going back or forward happens only when the history allows it, so extra taps do
			   // nothing.
			   if(webView != null&&(webView.canGoBack( ))){
				   webView.goBack();
			   }
		   }else if(v == forwardButton){
			   if(webView != null&&(webView.canGoForward( ))){
				   webView.goForward();
			   }
		   }
       }};

      
	/**
	 * createDialog must come before buildContent, which calls dialog.setContentView, and
	 * watchKeyboard must come last because it reads rootLayout, which buildContent sets.
	 */
	public void init(Context context, String url, boolean isFullscreen) {
		Config.init(context);
		landscape = Config.screenWidth > Config.screenHeight;
		this.fullscreen = isFullscreen;

		createDialog(context);
		buildContent(context, url);

		watchKeyboard();
	}


	 // 检测输入法状态；
	 private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	 /**
	  * The cast holds because buildContent gives rootLayout FrameLayout.LayoutParams and adds it
	  * to a FrameLayout; the listener edits that same params object in place.
	  */
	 private void watchKeyboard() {
		 final  FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();

		 layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			 @Override
			 public void onGlobalLayout() {

				 int currentHeight = rootLayout.getRootView().getHeight();

				 // 如果当前高度<之前最大高度，说明被键盘占用了。
				 LogUtil.i(maxHeight+"==usableHeightSansKeyboard=="+currentHeight);

				 // Example with maxHeight 1536: the first pass (lastHeight 0) sets 1536; a
				 // keyboard shrinking the root to 1000 sets 1000; closing it back to 1920 fails
				 // maxHeight > currentHeight and restores 1536.
				 if(currentHeight != lastHeight ) {
					 //lastHeight == 0的话属于第一次进来
					 if(lastHeight > 0&& maxHeight> currentHeight){
						 // 当前高度小于最大高度。刷新获取当前高度
						 p.height = currentHeight;
					 }else{
						 // 否则最大化。（第一次初始也会走这里）
						 p.height =maxHeight;
					 }

					 // Changing the params object in place does not by itself trigger a new
					 // layout.
					 rootLayout.requestLayout();
					 // Recording the height means later passes at the same height skip the resize,
					 // so the layout this requests doesn't keep resizing again.
					 lastHeight = currentHeight;
				 }
			 }
		 };

		 rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

	 }


	private void buildContent(Context context, String url) {
		Config.init(context);

		// 撑满全屏
		FrameLayout fl = new FrameLayout(context){
			 // In fullscreen mode, each time the window gains focus, the dialog window is reset to
			 // fill the screen both ways and dims what lies behind it by 0.7.
			 @Override
			 public void onWindowFocusChanged(boolean hasFocus) {
				 super.onWindowFocusChanged(hasFocus);
				 if(fullscreen){
					 if(hasFocus){
						 // 刷新框宽高
						 if(dialog != null) {
							 WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
							 params.width = WindowManager.LayoutParams.MATCH_PARENT;
							 params.height = WindowManager.LayoutParams.MATCH_PARENT;
							 params.dimAmount = 0.7f;
							 dialog.getWindow().setAttributes(params);
						 }
					 }
				 }
			 }
		 };
		// Needs dialog to be non-null, which is why createDialog runs first.
		dialog.setContentView(fl);

		// 拉升、缩放父元素到全屏

		/**
		 * 调整大小的UIView
		 */
		RelativeLayout rl = new RelativeLayout(context){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return  super.onTouchEvent(event);
            }
        };
		// MATCH_PARENT here is replaced below by fixed pixel sizes; only the centring gravity
		// remains.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		lp.gravity = Gravity.CENTER;

		int w,h;
		if(this.fullscreen){
			w = Config.screenWidth;
			h = Config.screenHeight;
		}else{
			// For example, a 1080×1920 screen gives w = 864 and h = 1536, with the cast truncating
			// any fraction.
			w = (int)(Config.screenWidth * 0.8) ;
			h = (int)(Config.screenHeight * 0.8) ;
		}

		lp.width= w;
		lp.height = h;
		maxHeight = h;
		rl.setLayoutParams(lp);
		rl.setGravity(Gravity.CENTER_HORIZONTAL);
		fl.addView(rl);
		rootLayout = rl;

		//标题栏
		// 背板颜色
		
		float titleHeight = 35;
		RelativeLayout r2 = new RelativeLayout(context);
		
		// The title bar is a fixed 35 dp tall; -2 (WRAP_CONTENT) is overridden by the height set
		// next.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -2);
		lp1.height = Config.dpiToPx(titleHeight);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		int cornerRadius = Config.dpiToPx(5f);
		// Left-to-right two-colour gradient, rounded only at the top corners so that the bar sits
		// flush against the page area below it.
		GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { -2050428, -70496 });		
		// 顺序左上角，右上角，右下角，左下角
		bg.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 });
		
		// The id must be set before the BELOW rule on the web container can refer to it.
		r2.setId(ID_VIEW_TOP);
		r2.setBackgroundDrawable(bg);
		rl.addView(r2, lp1);
		
		// 退出按钮Button
		BTN_SIZE = 15;

		ImageButton close = new ImageButton(context);
		Drawable d1 = Config.getDrawable("fn_policy_dlg_btn_close.png");
		close.setImageDrawable(d1);
		
		// 8 dp padding on every side of each button's icon.
		int abc = Config.dpiToPx(8);
		close.setPadding(abc, abc, abc, abc);
		int w1 = BTN_SIZE + 16;
		int h1 = BTN_SIZE + 16;

		// dpiToPx(31) minus 2 × dpiToPx(8) leaves about dpiToPx(15), so the icon area matches
		// BTN_SIZE.
		int w2 = Config.dpiToPx(w1);
		int h2 = Config.dpiToPx(h1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-1, -2);
		lp2.width = w2;
		lp2.height = h2;
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		
		
		lp2.rightMargin = Config.dpiToPx(12f);
		
		close.setLayoutParams(lp2);
		close.setBackgroundDrawable(null);
		close.setScaleType(ImageView.ScaleType.FIT_CENTER);

		close.setOnClickListener(clickListener);
		closeButton = close;
		r2.addView(closeButton);
		
		// 三个前进后退刷新按钮
		ImageButton btn1 = new ImageButton(context);
		Drawable d2 = Config.getDrawable("fn_policy_dlg_btn_back.png");
		btn1.setImageDrawable(d2);
		btn1.setPadding(abc, abc, abc, abc);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(-1, -2);
		lp3.width = w2;
		lp3.height = h2;
		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		
		lp3.leftMargin = Config.dpiToPx(12f);
		btn1.setLayoutParams(lp3);
		btn1.setBackgroundDrawable(null);
		btn1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		btn1.setOnClickListener(clickListener);
		
		backButton = btn1;
		r2.addView(backButton);
		// 两边外的padding
		int padding1 = Config.dpiToPx(20f);
		// 俩距离
		int padding2 = (w - Config.dpiToPx(BTN_SIZE) * 4 - Config.dpiToPx(titleHeight) * 2) / 3;
		
		ImageButton btn2 = new ImageButton(context);
		Drawable d3 = Config.getDrawable("fn_policy_dlg_btn_forward.png");
		btn2.setImageDrawable(d3);
		btn2.setPadding(abc, abc, abc, abc);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(-1, -2);
		lp4.width = w2;
		lp4.height = h2;
		lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp4.addRule(RelativeLayout.CENTER_VERTICAL);
		
		// Places forward past the outer padding, one icon and one gap, then subtracts the 8 dp
		// padding so that the icon itself, not its padded box, lands at that spot; refresh mirrors
		// this from the right edge.
		lp4.leftMargin = padding1 + Config.dpiToPx(BTN_SIZE) + padding2 - abc;
		btn2.setLayoutParams(lp4);
		btn2.setBackgroundDrawable(null);
		btn2.setScaleType(ImageView.ScaleType.FIT_CENTER);

		btn2.setOnClickListener(clickListener);
		forwardButton = btn2;
		
		r2.addView(forwardButton);

		ImageButton btn3 = new ImageButton(context);
		Drawable d4 = Config.getDrawable("fn_policy_dlg_btn_refresh.png");
		btn3.setImageDrawable(d4);
		btn3.setPadding(abc, abc, abc, abc);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(-1, -2);
		lp5.width = w2;
		lp5.height = h2;
		lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp5.addRule(RelativeLayout.CENTER_VERTICAL);
		lp5.rightMargin =  padding1 + Config.dpiToPx(BTN_SIZE) + padding2 - abc;
		btn3.setLayoutParams(lp5);
		btn3.setBackgroundDrawable(null);
		btn3.setScaleType(ImageView.ScaleType.FIT_CENTER);

		btn3.setOnClickListener(clickListener);
		refreshButton = btn3;
		
		r2.addView(refreshButton);
		
		// 下部网页
		RelativeLayout relayBelow = new RelativeLayout(context);
		RelativeLayout.LayoutParams las = new RelativeLayout.LayoutParams(-1, -1);
		// Fills the rest of the content box under the title bar.
		las.addRule(RelativeLayout.BELOW, ID_VIEW_TOP);
		las.addRule(RelativeLayout.CENTER_HORIZONTAL);
		GradientDrawable bg1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
		
		relayBelow.setBackgroundDrawable(bg1);
		
		// 这里可能会涉及到上下左右padding值
		relayBelow.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0, Config.dpiToPx(FRAME_PADDING_LEFT), Config.dpiToPx(FRAME_PADDING_LEFT));
		relayBelow.setLayoutParams(las);
		rl.addView(relayBelow);
		
		final FNWebView web = new FNWebView(context);
		
		relayBelow.addView(web, new RelativeLayout.LayoutParams(-1, -1));
			
 
		webView = web;

		// Loading starts during init, before the dialog is shown.
		web.loadUrl( url );
	}

	private void createDialog(Context context) {
		dialog = FNDialog.getDialog(context);   

		// The null check on webView makes cleanup run only once, so a repeat dismissal does
		// nothing. Removing the layout listener stops resize callbacks after the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

				LogUtil.i("弹窗关闭了");
				if(webView!=null){

					if(webView!=null){
						webView.release();
						webView = null;
					}

					if(rootLayout != null){
						rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
						rootLayout = null;
					}
				}
			}
		});
	}

	/**
	 * Does nothing if init has not created the dialog.
	 */
	public void show() {
		if(dialog != null)
		dialog.show();
	}
}
