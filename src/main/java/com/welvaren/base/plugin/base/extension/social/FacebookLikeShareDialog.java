/*
 * Builds a two-tab dialog entirely in code: a "Like" tab and a "Share" tab, each a preview image
 * above a bottom bar of buttons, with a round close button laid over the top right corner. All
 * sizes come from the dp constants, chosen by orientation and converted to pixels in buildLayout,
 * which onCreate runs once. The VK buttons are shown only when ThirdUIController reports the "vk"
 * login button as shown, and that flag is read once in the constructor. The share buttons start
 * the share through ShareAndLike with the stored config and callback, then close the dialog. The
 * Like and VK Join buttons just run whatever listeners were set through the setters.
 */
package com.welvaren.base.plugin.base.extension.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.welvaren.base.plugin.base.extension.share.ShareConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.utils.Ut;

public class FacebookLikeShareDialog extends Dialog {

	private ShareConfig shareConfig;
	
	private Activity activity;
	
	/**
	 * Taken once in the constructor, so later changes in ThirdUIController do not reach an already
	 * built dialog; false hides both VK buttons and centres the remaining button.
	 */
	private boolean vkLoginShown;
	
	/**
	 * Index passed to TabHost.setCurrentTab: 0 is the Like tab and 1 the Share tab, following the
	 * order of addTab.
	 */
	private int currentTab = 0;
	
	/**
	 * Both share callbacks are read when a share button is clicked, not when the layout is built,
	 * so setting them late still takes effect.
	 */
	private ThirdCallback fbShareCallback;
	
	private ThirdCallback vkShareCallback;
	
	/**
	 * Both listeners are read when a tab's content is created, so they must be set before the
	 * dialog is shown; a null field leaves that button with no click action.
	 */
	private View.OnClickListener likeClickListener;
	
	private View.OnClickListener vkJoinClickListener;
	
	/**
	 * the max width of the whole window container
	 */
	final int MAX_WIDTH_LANDSCAPE = 490;		//in landscape
	final int MAX_WIDTH_PORTRAIT = 350;			//in portrait
	
	/**
	 * the height of the tab host body
	 */
	final int MAX_HEIGHT_LANDSCAPE = 300;		//in landscape
	final int MAX_HEIGHT_PORTRAIT = 260;		//in portrait
	
	/**
	 * the height of the button layout
	 */
	final int BUTTON_LAYOUT_HEIGHT_LANDSCAPE = 50;	//in landscape
	final int BUTTON_LAYOUT_HEIGHT_PORTRAIT = 50;	//in portrait
	
	/**
	 * the width of the button
	 */
	final int BUTTON_WIDTH_LANDSCAPE = 170;
	
	/**
	 * the height of the button
	 */
	final int BUTTON_HEIGHT_LANDSCAPE = 40;
	
	/**
	 * the height of the tab indicator
	 */
	final int TAB_HEIGHT_LANDSCAPE = 50;		//in landscape
	final int TAB_HEIGHT_PORTRAIT = 50;		//in portrait
	
	/**
	 * the padding of the tab host
	 */
	final int SPACE_LEFT_LANDSCAPE = 9;
	final int SPACE_RIGHT_LANDSCAPE = 9;
	final int SPACE_TOP_LANDSCAPE = 10;
	
	/**
	 * the width of the tab body
	 */
	final int TAB_WIDTH_LANDSCAPE = 490;		//in landscape
	/**
	 * Each tab width equals the window width for its orientation (490 or 350), so the tab host
	 * spans the whole window with the side paddings inside it.
	 */
	final int TAB_WIDTH_PORTRAIT = 350;		//in portrait
	
	/**
	 * the height of the whole window
	 */
	final int TAB_HEIGHT_BODY_LANDSCAPE = 309;		//in landscape
	final int TAB_HEIGHT_BODY_PORTRAIT = 260;		//in portrait
	
	/**
	 * Package-private, so only code in this package can build the dialog; tabIndex picks the tab
	 * shown first.
	 */
	FacebookLikeShareDialog(Activity activity, ShareConfig shareConfig, int tabIndex) {
		super(activity);
		this.activity = activity;
		this.shareConfig = shareConfig;
		this.currentTab = tabIndex;
		this.vkLoginShown = isVkLoginShown();
	}
	
	public void setFbShareCallback(ThirdCallback callback){
		this.fbShareCallback = callback;
	}
	
	public void setVkShareCallback(ThirdCallback callback){
		this.vkShareCallback = callback;
	}
	
	public void setLikeClickListener(View.OnClickListener listener){
		this.likeClickListener = listener;
	}
	
	public void setVkJoinClickListener(View.OnClickListener listener){
		this.vkJoinClickListener = listener;
	}
	
	/**
	 * Asks the shared ThirdUIController for the visibility of the login button under the key "vk".
	 */
	private boolean isVkLoginShown(){
		return ThirdUIController.getInstance().getLoginBtnShow("vk");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A touch outside does not close the dialog; only the close button, back, or either share
		// button does.
		this.setCanceledOnTouchOutside(false);
		buildLayout(activity);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed cancels only a cancelable dialog, so the extra dismiss makes back
		// close it in every case.
		super.onBackPressed();
		this.dismiss();
	}

	/**
	 * Each size is a dp constant converted with the display density and truncated to int; for
	 * example 490 dp at density 2.0 gives 980 px and at 1.5 gives 735 px.
	 */
	void buildLayout(Activity activity){
		int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_HEIGHT_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int buttonLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_LAYOUT_HEIGHT_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_HEIGHT_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_HEIGHT_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int spaceLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACE_LEFT_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int spaceRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACE_RIGHT_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int spaceTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SPACE_TOP_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int tabWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_WIDTH_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		int windowHeightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_HEIGHT_BODY_LANDSCAPE, this.activity.getResources().getDisplayMetrics());
		
		// Portrait swaps in the narrower and shorter values (350 dp wide, 260 dp high); the button
		// size and side and top paddings have no portrait constants, so they keep the landscape
		// values.
		if(!Ut.isScreenLandscape(activity)){
			maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_WIDTH_PORTRAIT, this.activity.getResources().getDisplayMetrics());
			maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_HEIGHT_PORTRAIT, this.activity.getResources().getDisplayMetrics());
			buttonLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_LAYOUT_HEIGHT_PORTRAIT, this.activity.getResources().getDisplayMetrics());
			tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_HEIGHT_PORTRAIT, this.activity.getResources().getDisplayMetrics());
			tabWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_WIDTH_PORTRAIT, this.activity.getResources().getDisplayMetrics());
			windowHeightSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_HEIGHT_BODY_PORTRAIT, this.activity.getResources().getDisplayMetrics());
		}
		
		Window window = getWindow();	
		// The title feature is requested before setContentView at the end of this method;
		// requesting it after content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getContext().setTheme(1);
		
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		
		// A transparent window background leaves only the views below visible, with no default
		// dialog frame around them.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		// The window is sized to the whole layout, e.g. 490 by 309 dp in landscape and 350 by 260
		// dp in portrait.
		layoutParams.width = maxWidth;
		layoutParams.height = windowHeightSize;
		
		
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		layoutParams.gravity = Gravity.CENTER;
			
		window.setAttributes(layoutParams);

		// The frame stacks the tab column and the close button; the button is added later, so it
		// draws on top of the tabs.
		FrameLayout main = new FrameLayout(this.activity);
		
		float tabTextSize = 14.0F;
		
		LinearLayout linearLayout = new LinearLayout(this.activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		main.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		// TabHost.setup finds its strip and content through the ids android.R.id.tabs and
		// android.R.id.tabcontent, so these children must carry those ids and be added before
		// setup runs, or setup throws.
		TabHost tabHost = new TabHost(this.activity, null);
		
		tabHost.setId(android.R.id.tabhost);
		
		tabHost.setPadding(spaceLeft, spaceTop, spaceRight, 0);
		linearLayout.addView(tabHost, new LinearLayout.LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT));
		
		LinearLayout linearview = new LinearLayout(this.activity);
		linearview.setOrientation(LinearLayout.VERTICAL);
		// The column inside the tab host has a fixed height of maxHeight and holds the tab strip
		// above the tab content.
		tabHost.addView(linearview, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight));
		
		LinearLayout.LayoutParams fp0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		TabWidget tabwidget = new TabWidget(this.activity);
		tabwidget.setId(android.R.id.tabs);
		linearview.addView(tabwidget, fp0);
		
		FrameLayout frameLayout = new FrameLayout(this.activity);
		frameLayout.setId(android.R.id.tabcontent);
		
		LinearLayout.LayoutParams fp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		linearview.addView(frameLayout, fp1);
		
		// Local values captured by the tab content factories below; they are never reassigned,
		// which the anonymous classes require.
		int tabBodyColor = Color.parseColor("#3B5998");
		final String lightBlueStr = "#7c8fc8";
		
		// The like and share bars each get their own params object: full tab width,
		// buttonLayoutHeight tall, pinned to the bottom of the tab content.
		RelativeLayout.LayoutParams likeBarParams = new RelativeLayout.LayoutParams(  
	            android.view.ViewGroup.LayoutParams.FILL_PARENT,
	            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		likeBarParams.width = tabWidth;
		likeBarParams.height = buttonLayoutHeight;
		likeBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		RelativeLayout.LayoutParams shareBarParams = new RelativeLayout.LayoutParams(  
	            android.view.ViewGroup.LayoutParams.FILL_PARENT,
	            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		shareBarParams.width = tabWidth;
		shareBarParams.height = buttonLayoutHeight;
		shareBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		RelativeLayout.LayoutParams layoutStatic = new RelativeLayout.LayoutParams(  
	            android.view.ViewGroup.LayoutParams.FILL_PARENT,
	            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutStatic.width = tabWidth;
		layoutStatic.height = buttonLayoutHeight;
		layoutStatic.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// The close button is a 30 dp square; with Gravity.RIGHT in a FrameLayout it sits at the
		// top right corner.
		ImageButton close = new ImageButton(this.activity);
		
		Drawable closeDrawable = BaseResourceUtils.getDrawable("facebook_close.png");
		close.setBackgroundDrawable(closeDrawable);
		
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FacebookLikeShareDialog.this.dismiss();
			}
		});
		
		int closeBtnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources().getDisplayMetrics());
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(closeBtnWidth, closeBtnWidth);;
		params.gravity = Gravity.RIGHT;
		main.addView(close, params);
		
		// setup must run before any TabSpec is added, since addTab needs the strip and content
		// views that setup looks up.
		tabHost.setup();

		TabSpec facebook_like = tabHost.newTabSpec("fb_like"); //$NON-NLS-1$
		// Built lazily by TabHost when the Like tab first needs its content; it returns a relative
		// layout holding the button bar at the bottom and the preview image filling the space
		// above it.
		facebook_like.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				
				RelativeLayout replativeLayout = new RelativeLayout(FacebookLikeShareDialog.this.activity);
				replativeLayout.setId(8000);
				
				LinearLayout linear = new LinearLayout(FacebookLikeShareDialog.this.activity);
				linear.setId(7000);
				linear.setOrientation(LinearLayout.HORIZONTAL);
				linear.setBackgroundColor(tabBodyColor);
				
				
				RelativeLayout relativeLayout = new RelativeLayout(FacebookLikeShareDialog.this.activity);
				relativeLayout.setId(7000);
				relativeLayout.setBackgroundColor(tabBodyColor);
				
				RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
				// ABOVE refers to id 7000, the button bar, so the image ends where the bar begins.
				layoutParams5.addRule(RelativeLayout.ABOVE, linear.getId());
				ImageView previewView = new ImageView(FacebookLikeShareDialog.this.activity);
				
				Drawable previewDrawable = BaseResourceUtils.getDrawableFromAssets(FacebookLikeShareDialog.this.activity, "like_fc.jpg");
				previewView.setImageDrawable(previewDrawable);
				previewView.setScaleType(ScaleType.FIT_XY);
				previewView.setLayoutParams(layoutParams5);
				
				LinearLayout.LayoutParams layoutParams = 
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
				// With weight 1 on both buttons the bar is split evenly between them while both
				// are visible.
				layoutParams.weight = (float) 1.0;
				
				//create facebook like
				Button facebook_like = FacebookLikeShareDialog.this.createButton(BaseLanguageUtils.getValue("FB Like"), tabTextSize, Color.parseColor("#fffffe"));
				facebook_like.setText(BaseLanguageUtils.getValue("FB Like"));
				facebook_like.setEnabled(true);
				facebook_like.setBackgroundDrawable(createPressedDrawable("#0084ff", "#006fff"));
				facebook_like.setGravity(Gravity.CENTER);
				
				facebook_like.setOnClickListener(FacebookLikeShareDialog.this.likeClickListener);
				
				LinearLayout.LayoutParams layoutParams2 = 
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
				layoutParams2.weight = (float) 1.0;
				
				//create vk join
				Button vk_join  = FacebookLikeShareDialog.this.createButton(BaseLanguageUtils.getValue("Vk Join"), tabTextSize, Color.parseColor("#fffffe"));
				vk_join.setEnabled(true);
				vk_join.setBackgroundDrawable(createPressedDrawable("#4169E1", "#006fff"));
				vk_join.setGravity(Gravity.CENTER);
				
				vk_join.setOnClickListener(FacebookLikeShareDialog.this.vkJoinClickListener);
				
				// With VK hidden, the Like button gets a fixed 170 by 40 dp size in a centred bar,
				// and the GONE VK button takes no space.
				if(!FacebookLikeShareDialog.this.vkLoginShown){
					layoutParams = 
							new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
					
					linear.setGravity(Gravity.CENTER);
					
					vk_join.setVisibility(View.GONE);
				}
				
				// The VK button is added first, so it sits on the left and the Facebook button on
				// the right.
				linear.addView(vk_join, layoutParams2);
				linear.addView(facebook_like, layoutParams);
				replativeLayout.addView(linear, likeBarParams);
				// addView without params uses the params already set on the image at creation, so
				// the ABOVE rule still applies.
				replativeLayout.addView(previewView);
				
				return replativeLayout;
			}
		});
		facebook_like.setIndicator(BaseLanguageUtils.getValue("Like"));
		tabHost.addTab(facebook_like);
		
		TabSpec facebook_share = tabHost.newTabSpec("fb_share"); //$NON-NLS-1$
		// Builds the Share tab the same way as the Like tab, with a share_fc.jpg preview and share
		// buttons that act directly.
		facebook_share.setContent(new TabHost.TabContentFactory() {
			
		  @Override
		  public View createTabContent(String tag) {
			
				RelativeLayout replativeLayout = new RelativeLayout(FacebookLikeShareDialog.this.activity);
				replativeLayout.setId(8001);
				
				LinearLayout linear = new LinearLayout(FacebookLikeShareDialog.this.activity);
				linear.setId(7000);
				linear.setOrientation(LinearLayout.HORIZONTAL);
				linear.setBackgroundColor(tabBodyColor);
				
				LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
			            android.view.ViewGroup.LayoutParams.FILL_PARENT);  
				layoutParams0.weight = (float) 1.0;
				
				Button facebook_share = FacebookLikeShareDialog.this.createButton(BaseLanguageUtils.getValue("FB Share"), tabTextSize, Color.parseColor("#fffffe"));
				facebook_share.setId(9001);
				facebook_share.setEnabled(true);
				facebook_share.setBackgroundDrawable(createPressedDrawable("#0084ff", "#006fff"));
				facebook_share.setGravity(Gravity.CENTER);
				facebook_share.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						// Sends the Facebook share with the current config and callback, then
						// closes the dialog.
						ShareAndLike.sendFacebookShare(FacebookLikeShareDialog.this.activity, 
								FacebookLikeShareDialog.this.shareConfig, FacebookLikeShareDialog.this.fbShareCallback);
						FacebookLikeShareDialog.this.dismiss();
					}
					
				});
				
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
			            android.view.ViewGroup.LayoutParams.FILL_PARENT);  
				layoutParams1.weight = (float) 1.0;
				
				Button vk_share  = FacebookLikeShareDialog.this.createButton(BaseLanguageUtils.getValue("Vk Share"), tabTextSize, Color.parseColor("#fffffe"));
				vk_share.setId(9002);
				vk_share.setEnabled(true);
				
				vk_share.setBackgroundDrawable(createPressedDrawable("#4169E1", "#006fff"));
				vk_share.setGravity(Gravity.CENTER);
				
				vk_share.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// With no share config the VK share is skipped, but the dialog still
						// closes.
						if(FacebookLikeShareDialog.this.shareConfig!=null)
						{
							ShareAndLike.sendVkShare(FacebookLikeShareDialog.this.activity,
									FacebookLikeShareDialog.this.shareConfig,FacebookLikeShareDialog.this.vkShareCallback);
						}
						FacebookLikeShareDialog.this.dismiss();
					}
				});
				
				// As in the Like tab, hiding VK gives the Facebook share button a fixed size in a
				// centred bar.
				if(!FacebookLikeShareDialog.this.vkLoginShown){
					layoutParams1 = 
							new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
					
					vk_share.setVisibility(View.GONE);
					
					linear.setGravity(Gravity.CENTER);
				}
				
				ImageView previewView = new ImageView(FacebookLikeShareDialog.this.activity);
				
				Drawable previewDrawable = BaseResourceUtils.getDrawableFromAssets(FacebookLikeShareDialog.this.activity, "share_fc.jpg");
				previewView.setImageDrawable(previewDrawable);
				previewView.setScaleType(ScaleType.FIT_XY);
				
				RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
				layoutParams4.addRule(RelativeLayout.ABOVE, linear.getId());
				
				linear.addView(vk_share, layoutParams0);
				linear.addView(facebook_share, layoutParams1);
				replativeLayout.addView(linear, shareBarParams);
				replativeLayout.addView(previewView, layoutParams4);
				
				return replativeLayout;
		  }
		});
		facebook_share.setIndicator(BaseLanguageUtils.getValue("Share"));
		tabHost.addTab(facebook_share);
		
		// Children 0 and 1 of the tab strip are the Like and Share indicators, in the order they
		// were added.
		TabWidget widget=tabHost.getTabWidget();	    
		
		StateListDrawable stateListDrawable1 = createSelectedDrawable("#3B5998", lightBlueStr);
		
		widget.getChildAt(0).setBackgroundDrawable(stateListDrawable1);
		
		// Each tab gets its own drawable instance, since a Drawable tracks the state of one view
		// at a time.
		StateListDrawable stateListDrawable2 = createSelectedDrawable("#3B5998", lightBlueStr);
		
		widget.getChildAt(1).setBackgroundDrawable(stateListDrawable2);
		
		// The heights are written straight into the indicators' existing params; this works
		// because nothing has been laid out yet.
		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = tabHeight;	
		tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = tabHeight;
		
		// TabHost ignores an index outside 0..1, so a bad tabIndex leaves the Like tab, which the
		// first addTab selected.
		tabHost.setCurrentTab(currentTab);
		setContentView(main);
	}
	
	
	/**
	 * Used for all four buttons: a Button with the given text, white-ish text colour and text size
	 * in the default sp unit.
	 */
	private Button createButton(String text, float tabTextSize, int fontColor) {
		Button button = new Button(this.activity);
		button.setText(text);
		button.setEnabled(true);
		button.setTextSize(tabTextSize);
		button.setTextColor(fontColor);
		return button;
	}
	
	/**
	 * StateListDrawable uses the first state set that matches, so a pressed view gets r_color and
	 * any other view gets p_color; e.g. the FB buttons show #0084ff at rest and #006fff while
	 * pressed. Color.parseColor throws on a malformed colour string.
	 */
	public StateListDrawable createPressedDrawable(String p_color, String r_color){
		ColorDrawable color_normal = new ColorDrawable(Color.parseColor(p_color));    
		ColorDrawable color_p = new ColorDrawable(Color.parseColor(r_color));   
		
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, color_p);
		stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, color_normal);
		
		return stateListDrawable;
	}

	/**
	 * Same pattern keyed on the selected state: the tab indicators show #7c8fc8 when selected and
	 * #3B5998 otherwise.
	 */
	public StateListDrawable createSelectedDrawable(String p_color, String select_color){
		ColorDrawable color_normal = new ColorDrawable(Color.parseColor(p_color));    
		ColorDrawable color_s = new ColorDrawable(Color.parseColor(select_color));   
		
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		stateListDrawable.addState(new int[]{android.R.attr.state_selected}, color_s);
		stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, color_normal);
		
		return stateListDrawable;
	}

}
