/*
 * Builds a "welcome back" login panel entirely in code, then rearranges one set of views into
 * three layouts: a normal one with a large centred avatar, and two compact ones with a header row,
 * a list of account-binding rows and a hint. initView creates every child once but attaches only
 * the outer container to parentLayout, so it must run before any show...Real method; each of those
 * clears the layouts and re-adds the views it needs. Taps on list rows and on the switch, continue
 * and close controls become mViewListener.onClick calls tagged with ViewEnum constants, and
 * nothing happens while no listener is set. The list adapter rebuilds three static, index-aligned
 * name lists on every getView call, and getCount reuses them for its size.
 */
package com.welvaren.plugin.base.login.welback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.view.welback.ui.BaseViewWelBack;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.style.LoginSkin;
import com.welvaren.plugin.base.login.style.LoginColors;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

public class WelBackLoginView extends BaseViewWelBack {
	
	/**
	 * 最外层容器 LinearLayout
	 */
	protected LinearLayout container ;
	/**
	 * 第一行左边为用户头像，中间为欢迎语和用户名，右边为切换
	 * 点击切换跳转切换账号
	 * */
	
	protected ImageView avatarView;//用户默认头像
	protected TextView userNameView;//用户名 label
	protected TextView switchAccountText;//切换账号 label
	protected Button continueButton;//继续游戏的按钮
	protected ImageView closeButton ;//关闭按钮
	protected LinearLayout headerLayout ;//头像、用户名以及切换 的容器
	//切换区域使用LinearLayout包裹的文字+箭头
	public LinearLayout switchLayout ;
	protected TextView switchLabel ;//切换文字
	protected ImageView switchIcon;//切换箭头
	//list 以及绑定提示
	protected TextView bindHintText;
	protected ListView accountList ;
	protected RelativeLayout accountRowLayout; 
	protected View topDivider ;
	protected View bottomDivider ;
	
	protected boolean landscape = false ;
	
	/** 邮箱登录平台标识  **/
	private String channel4399 = "4399" ;
	/**
	 * These lowercase fragments are matched with contains() against the image file name that
	 * getView stores as the row icon's tag, for example "btn_login_wattgames.png" contains
	 * "wattgames", so they must stay in step with the file names added in getView.
	 */
	private String channelWattGames = "wattgames";
	private String channelSpark = "spark";
	/**
	 * Compared with equals() rather than contains(), so it matches only a tag that is exactly this
	 * text.
	 */
	private String linkAccountText = "Liên kết tài khoản";
	
	private String channelFacebook = "facebook";
	private String channelGoogle = "google";
    private String channelApple = "apple";
    private String channelHuawei = "huawei";
	
	public WelBackLoginView( Context context){
		super(context);
	}
	
	/**
	 * 列表项容器实体
	 */
	protected class AccountRowHolder{
		TextView nameText ;
		ImageView iconView ;
		ImageButton actionButton ;
		RelativeLayout rowLayout ;
		RelativeLayout.LayoutParams layoutParams ;
		
		/**
		 * Builds one 40dp list row: an 80dp-wide label at the left, a 160dp image to its right and
		 * a 45x40dp image button at the right edge. The row and the button share rowClickListener,
		 * and the button carries this holder as its tag so the listener can reach the icon's tag.
		 */
		AccountRowHolder(Context context){
			rowLayout = new RelativeLayout(context);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(context, 40));
			rowLayout.setLayoutParams(lp);
			rowLayout.setBackgroundDrawable(BaseResourceUtils.getDrawable(new ColorDrawable(Color.TRANSPARENT),new ColorDrawable(0xffeeeeee)));
			rowLayout.setOnClickListener(rowClickListener);
			// Overwrites the outer field each time a row is built, so it refers to the most
			// recently created row, not to a particular one.
			accountRowLayout = rowLayout ;
			
			nameText = new TextView(context);
			// The fixed id lets the icon's RIGHT_OF rule refer to this label; every row reuses the
			// same id, which works because each rule resolves only within its own RelativeLayout.
			nameText.setId(111111);
			layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 80),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL) ;
			layoutParams.leftMargin = DensityUtil.dp2px(context, 25);
			nameText.setLayoutParams(layoutParams);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
			nameText.setTextColor(0xff1f1f1f);
			nameText.setGravity(Gravity.CENTER_VERTICAL);
			nameText.setText("UserName");
			accountRowLayout.addView(nameText,layoutParams);
			
			iconView = new ImageView(context);
			layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 160),
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = DensityUtil.dp2px(context, 8);
			layoutParams.addRule(RelativeLayout.RIGHT_OF , nameText.getId() ) ;
			iconView.setLayoutParams(layoutParams);
			// Temporary tag: getView replaces it with the button image name, which is what
			// rowClickListener reads.
			iconView.setTag(this);
			accountRowLayout.addView(iconView,layoutParams);
			
			actionButton = new ImageButton(context);
			layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 45),
					DensityUtil.dp2px(context, 40));
			layoutParams.rightMargin = DensityUtil.dp2px(context, 10);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			actionButton.setLayoutParams(layoutParams);
			// Removing the default button background leaves only the scaled image visible.
			actionButton.setBackgroundDrawable(null);
			actionButton.setScaleType(ImageView.ScaleType.FIT_XY);
			actionButton.setOnClickListener(rowClickListener);
			actionButton.setTag(this);
			accountRowLayout.addView(actionButton);
		}
	}

	
	/**
	 * listview 行点击事件
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			// Works for both the row and its action button, because getView stores the holder as
			// the row's tag and the constructor stores it on the button. Branches are tested in
			// order and the first match wins; for example, the tag "btn_login_google.png" fails
			// the email and facebook checks and reaches the google branch.
			AccountRowHolder holder = (AccountRowHolder) paramView.getTag(); 
            if ( null != holder ) {
            	String tag = holder.iconView.getTag().toString();
            	if ( tag.contains(channel4399) || tag.equals(linkAccountText) 
            			|| tag.contains(channelWattGames) || tag.contains(channelSpark) ) {
            		if(mViewListener!=null){
            			// Only the email route sends a params object, and it is a new empty one;
            			// the other routes pass null.
            			SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                		mViewListener.onClick(
                				ViewEnum.getViewWelBack(),
                				ViewEnum.getComponentBtnEmail(),
                				false,
                				params);
                	}	
            	} else if (tag.contains(channelFacebook)){
            		if(mViewListener!=null){
                		mViewListener.onClick(
                				ViewEnum.getViewWelBack(),
                				ViewEnum.getComponentBtnFacebook(),
                				false,
                				null);
                	}	
            	} else if (tag.contains(channelGoogle)){
            		if(mViewListener!=null){
                		mViewListener.onClick(
                				ViewEnum.getViewWelBack(),
                				ViewEnum.getComponentBtnGoogle(),
                				false,
                				null);
                	}	
            	} else if (tag.contains(channelApple)){
                    if(mViewListener!=null){
                        mViewListener.onClick(
                                ViewEnum.getViewWelBack(),
                                ViewEnum.getComponentBtnApple(),
                                false,
                                null);
                    }
                } else if (tag.contains(channelHuawei)){
                    if(mViewListener!=null){
                        mViewListener.onClick(
                                ViewEnum.getViewWelBack(),
                                ViewEnum.getComponentBtnHuawei(),
                                false,
                                null);
                    }
                }
            }
		}
	};
	
	/**
	 * listview 适配器
	 */
	protected class AccountListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Before the first getView call buttonImages is still null, so the size comes from the
			// same switches getView checks; for example, facebook and google enabled with no
			// special platform gives 2. After getView has run, the size of the static list built
			// there is returned instead.
			int count = 0 ;
			if(LoginSkin.getInstance().isSpecialPlatform())
				count++;
			if (ThirdUIController.getInstance().getLoginBtnShow("google")) {
				count++;
			}
			if (ThirdUIController.getInstance().getLoginBtnShow("facebook")) {
				count++;
			}
			if (ThirdUIController.getInstance().getLoginBtnShow("apple")) {
                count++;
            }
			if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
                count++;
            }
			return null != buttonImages ? buttonImages.size(): count;
		}

		@Override
		public Object getItem(int paramInt) {
			// Items are identified only by position; the row data lives in the static lists.
			return paramInt;
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
            AccountRowHolder holder;
            
            // A recycled row comes back with its holder as its tag, set below; rowClickListener
            // relies on that same tag.
            if ( null == paramView ) {
            	holder = new AccountRowHolder(accountList.getContext());
            	paramView = holder.rowLayout;
            	paramView.setTag(holder);
            } else {
            	holder = (AccountRowHolder) paramView.getTag() ;
            }
            // All three lists are rebuilt from scratch on every call, once per displayed row, so
            // they follow the current skin and button settings. They stay index-aligned: the
            // platform row first, then facebook, google, apple and huawei.
            buttonImages = new ArrayList<String>() ;
            iconImages = new ArrayList<String>();
            buttonLabels = new ArrayList<String>();

            // At most one platform row is added. "4399" is matched case-sensitively, while
            // WattGames and Spark ignore case. The image names are all lowercase, which the
            // lowercase channel fragments rely on.
            if ( "4399".equals(LoginSkin.getInstance().getPlatformType()) ) {
            	buttonImages.add("btn_login_4399.png");
            	buttonLabels.add("綁定 4399");
            	iconImages.add("icon_go_bing.png");
            }else if ("WattGames".equalsIgnoreCase(LoginSkin.getInstance().getPlatformType())) {
            	buttonImages.add("btn_login_wattgames.png");
            	buttonLabels.add("綁定 Email");
            	iconImages.add("icon_go_bing.png");
            }else if ("Spark".equalsIgnoreCase(LoginSkin.getInstance().getPlatformType())) {
            	buttonImages.add("btn_login_spark.png");
            	buttonLabels.add("綁定 Email");
            	iconImages.add("icon_go_bing.png");
            }
            // For example, platform Spark with only google enabled gives index 0 =
            // btn_login_spark.png and index 1 = btn_login_google.png.
            if (ThirdUIController.getInstance().getLoginBtnShow("facebook")) {
            	buttonImages.add("btn_login_facebook.png");
            	buttonLabels.add("綁定 FB");
            	iconImages.add("icon_go_web_bind.png");
            }
            if (ThirdUIController.getInstance().getLoginBtnShow("google")) {
            	buttonImages.add("btn_login_google.png");
            	buttonLabels.add("綁定 Google");
            	iconImages.add("icon_go_web_bind.png");
            }
            if (ThirdUIController.getInstance().getLoginBtnShow("apple")) {
                buttonImages.add("btn_login_apple.png");
                buttonLabels.add("綁定 Apple");
                iconImages.add("icon_go_web_bind.png");
            }
            if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
                buttonImages.add("btn_login_huawei.png");
                buttonLabels.add("綁定 HW");
                iconImages.add("icon_go_web_bind.png");
            }
            // Guards against a position beyond the rebuilt lists, for example when settings change
            // after the ListView took its count; such a row keeps whatever it showed before.
            if (null != buttonImages && paramInt < buttonImages.size()){
            	String button = buttonImages.get(paramInt);
            	String icon = iconImages.get(paramInt);
            	String buttonLabel = buttonLabels.get(paramInt);
            	// Labels pass through BaseLanguageUtils.getValue, so the stored strings act as
            	// lookup keys for the displayed text.
            	holder.nameText.setText(BaseLanguageUtils.getValue(buttonLabel));
                // This tag is what rowClickListener inspects to choose a route.
                holder.iconView.setTag(button);
                holder.iconView.setImageDrawable(BaseResourceUtils.getDrawable(button));
                holder.actionButton.setImageDrawable(BaseResourceUtils.getDrawable(icon));
            }
            return paramView;
		}
		
	}

	/**
	 * 按钮响应事件分发
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View paramView) {
			// Compares by identity with the view fields created in initView. The continue and
			// close controls raise the same confirm event.
			if (paramView == switchAccountText || paramView == switchIcon) {
				if(mViewListener!=null)
            		mViewListener.onClick(
            				ViewEnum.getViewWelBack(), 
            				ViewEnum.getComponentBtnSwitch(),
            				false,
            				null);
			}else if (  paramView == continueButton  || paramView==closeButton ){
				if(mViewListener!=null)
            		mViewListener.onClick(
            				ViewEnum.getViewWelBack(), 
            				ViewEnum.getComponentBtnConfirm(),
            				false,
            				null);
			}
		}
	} ;
	/**
	 * Static, so shared by every instance of this view and kept between builds; written only in
	 * getView and read by getCount.
	 */
	private static ArrayList<String> buttonImages ;
	private static ArrayList<String> iconImages;
	private static ArrayList<String> buttonLabels;

	@Override
	public void initView(Context context) {
		landscape = Ut.isScreenLandscape(context);
		//外层添加
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		// The outer panel is fixed at 350x300dp; its children are sized in dp below and resized
		// again by the show...Real methods.
		UiUtils.setViewSize(container, dpToPx(350), dpToPx(300));
		parentLayout.addView(container);
		
		// Two equal white stops give a solid white fill with 2dp corners.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff,0xffffffff });  
		gd.setCornerRadius(DensityUtil.dp2px(context, 2));  
		container.setBackground(gd);
		
        //大图片
        avatarView = new ImageView(context) ;
        UiUtils.setViewSizeWithGravity(avatarView, DensityUtil.dp2px(context, 80), DensityUtil.dp2px(context, 80)
        		,Gravity.CENTER_HORIZONTAL,0,DensityUtil.dp2px(context, 15),0,0);
        //大用户名字
        userNameView = new TextView(context);
        // Forces left-to-right so a username keeps its character order even under a right-to-left
        // locale.
        userNameView.setTextDirection(View.TEXT_DIRECTION_LTR);
        UiUtils.setViewSizeWithGravity(userNameView,  LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT,
        		Gravity.CENTER_HORIZONTAL,0, DensityUtil.dp2px(context, 15),0,0);
        userNameView.setText("UserName");
        userNameView.setTextColor(0xff747474);
        userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        // Long names are cut with an ellipsis after two lines and kept to about 10 ems wide.
        userNameView.setEllipsize(TextUtils.TruncateAt.END);
        userNameView.setMaxLines(2);
        userNameView.setMaxEms(10);

        //切换按钮
        switchAccountText = new TextView(context);
    	UiUtils.setViewSizeWithGravity(
    			switchAccountText,
    			DensityUtil.dp2px(context, 160),
    			DensityUtil.dp2px(context, 40),
    			Gravity.CENTER_HORIZONTAL,0,DensityUtil.dp2px(context, 15),0,0);
    	switchAccountText.setBackgroundDrawable(BaseResourceUtils.getDrawable( "base_login_switch_account.png", "base_login_switch_account_pressed.png"));
    	switchAccountText.setOnClickListener(buttonClickListener);
    	switchAccountText.setGravity(Gravity.CENTER);
    	switchAccountText.setTextColor(0xFFFFFFFF);
    	switchAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
    	switchAccountText.setText(BaseLanguageUtils.getValue("切換"));
    	//分割线
    	topDivider = new View(context);
    	// 25dp top margin suits the normal layout; the compact layouts reset it to 15dp.
    	UiUtils.setViewSize(topDivider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1), 0, DensityUtil.dp2px(context, 25), 0,0);
    	topDivider.setBackgroundColor(InputBar.COLOR_LINE);
		
		//切换+用户图片+用户名
    	headerLayout = new LinearLayout(context);
    	headerLayout.setOrientation(LinearLayout.HORIZONTAL);
    	UiUtils.setViewSize(headerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
		//切换
    	switchLayout = new LinearLayout(context);
    	UiUtils.setViewSizeWithGravity(switchLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    	switchLayout.setOrientation(LinearLayout.VERTICAL);
    	// The 10dp right padding keeps the label and arrow off the right edge of the header row.
    	switchLayout.setPadding(0, 0, DensityUtil.dp2px(context, 10), 0);
    	switchLabel = new TextView(context);
    	UiUtils.setViewSizeWithGravity(switchLabel,
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			Gravity.CENTER);
    	switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
    	switchLabel.setText(BaseLanguageUtils.getValue("切換"));
    	switchLabel.setTextColor(0xff747474);
    	switchLabel.setOnClickListener(buttonClickListener);
    	switchIcon = new ImageView(context);
    	UiUtils.setViewSizeWithGravity(switchIcon,
    			DensityUtil.dp2px(context, 15),
    			DensityUtil.dp2px(context, 15),
    			Gravity.CENTER);
    	
    	switchIcon.setImageDrawable(BaseResourceUtils.getDrawable("icon_switch.png"));
    	switchIcon.setOnClickListener(buttonClickListener);
    	switchLayout.addView(switchLabel);
    	switchLayout.addView(switchIcon);
    	//关闭
    	closeButton = new ImageView(context);
    	UiUtils.setViewSize(closeButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	closeButton.setImageDrawable(BaseResourceUtils.getDrawable("btn_welback_close.png"));
    	closeButton.setOnClickListener(buttonClickListener);
    	
    	//列表部分
		accountList = new ListView(context);
		// 120dp fits exactly three 40dp rows, which is why the scroll bar below is enabled only
		// for more than three items.
		UiUtils.setViewSize(accountList, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 120));
		AccountListAdapter accountListAdapter = new AccountListAdapter() ;
		accountList.setAdapter(accountListAdapter);
		accountList.setDivider(new ColorDrawable(0xffdadada));
		accountList.setDividerHeight(DensityUtil.dp2px(context, 1));
		// A zero cache colour hint stops the list from drawing a solid colour behind rows while
		// scrolling over the white panel.
		accountList.setCacheColorHint(0);
		accountList.setFadingEdgeLength(0);
		// No getView has run yet, so this uses the computed count; for example, four enabled
		// providers give 4 > 3, and with fading switched off the scroll bar stays visible.
		if (accountListAdapter.getCount() > 3 ) {
			accountList.setVerticalScrollBarEnabled(true);
			accountList.setScrollbarFadingEnabled(false);
		} else {
			accountList.setVerticalScrollBarEnabled(false);
		}
		
		//分割线
		bottomDivider = new View(context);
    	UiUtils.setViewSize(bottomDivider, ViewGroup.LayoutParams.MATCH_PARENT,
    			DensityUtil.dp2px(context, 1));
    	bottomDivider.setBackgroundColor(InputBar.COLOR_LINE);
    	
    	//绑定提示
    	bindHintText = new TextView(context);
    	UiUtils.setViewSizeWithGravity(bindHintText,
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			Gravity.CENTER_HORIZONTAL
    			,DensityUtil.dp2px(context, 4),
    			DensityUtil.dp2px(context, 10),
    			DensityUtil.dp2px(context, 4),
    			0);
    	bindHintText.setText(BaseLanguageUtils.getValue("綁定帳號可以保護您的遊戲數據不會丟失"));
    	bindHintText.setTextColor(0xff747474);
    	bindHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 15));
    	
    	//继续按钮
    	continueButton = new Button(context);
    	UiUtils.setViewSizeWithGravity(continueButton,
    			ViewGroup.LayoutParams.MATCH_PARENT,
    			DensityUtil.dp2px(context, 40),
    			Gravity.CENTER_HORIZONTAL,
    			DensityUtil.dp2px(context, 20),
    			DensityUtil.dp2px(context, 15),
    			DensityUtil.dp2px(context, 20),
    			0);
    	
    	continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
    	continueButton.setTextColor(0xFFFFFFFF);
    	continueButton.setText(BaseLanguageUtils.getValue("繼續遊戲"));
    	continueButton.setPadding(0, 0, 0, 0);
    	// x and y are solid rounded fills in the primary and secondary login colours, passed as a
    	// pair to BaseResourceUtils.getDrawable in the same two-drawable form used for the row
    	// background.
    	GradientDrawable x = new GradientDrawable(  
            	GradientDrawable.Orientation.TOP_BOTTOM, new int[] { LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor() });
    	GradientDrawable y = new GradientDrawable(  
            	GradientDrawable.Orientation.TOP_BOTTOM, new int[] { LoginColors.getSecondaryColor(), LoginColors.getSecondaryColor() });
    	
    	x.setCornerRadius(DensityUtil.dp2px(context, 3));  
    	y.setCornerRadius(DensityUtil.dp2px(context, 3)); 
    	
    	continueButton.setBackgroundDrawable(BaseResourceUtils.getDrawable(x,y));
    	continueButton.setOnClickListener(buttonClickListener);
		
    	PressUtil.setPressChange(context, true, continueButton,switchIcon,switchAccountText);
    	
    	avatarView.setImageDrawable(BaseResourceUtils.getDrawable("base_login_user.png"));
	}
	
	@Override
	protected void showTempWelBackViewReal() {
		if(headerLayout!=null){
			headerLayout.removeAllViews();
			if(container!=null){
				container.removeAllViews();
			}
			
			UiUtils.setViewSize(avatarView,
					DensityUtil.dp2px(mContext, 40),
					DensityUtil.dp2px(mContext, 40),
					DensityUtil.dp2px(mContext, 20),
					DensityUtil.dp2px(mContext, 20),
					0,
					0);
			headerLayout.addView(avatarView);
			

			UiUtils.setViewSize(userNameView,  
					DensityUtil.dp2px(mContext, 190),
					DensityUtil.dp2px(mContext, 40),
					DensityUtil.dp2px(mContext, 10),
					DensityUtil.dp2px(mContext, 20),
					0,
					0);
			userNameView.setGravity(Gravity.LEFT);
			// Two lines: the localized greeting, then the username from the current user info.
			userNameView.setText(
					BaseLanguageUtils.getValue("歡迎回來")
					+"\n"
					+BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			headerLayout.addView(userNameView);

			UiUtils.setViewSize(switchLayout, DensityUtil.dp2px(mContext, 90), DensityUtil.dp2px(mContext, 40),
						0,DensityUtil.dp2px(mContext, 20),0,0);
			headerLayout.addView(switchLayout);
			
			UiUtils.setViewSize(closeButton, DensityUtil.dp2px(mContext, 16),
					DensityUtil.dp2px(mContext, 16),
					DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 8), 0, 0);
		}
		
		// Runs even without a header; clearing container again here covers the case where
		// headerLayout is null and the block above did not. The add order sets the top-to-bottom
		// placement: header, divider, list, divider, hint, continue button.
		if (container != null) { 
			
			UiUtils.setViewSize(topDivider, ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dp2px(mContext, 1), 0, DensityUtil.dp2px(mContext, 15), 0,0);
			container.removeAllViews();
			container.addView(headerLayout);
			container.addView(topDivider);
			container.addView(accountList);
			container.addView(bottomDivider);
			container.addView(bindHintText);
			container.addView(continueButton);
		}
	}

	@Override
	protected void showTempBindWelBackViewReal() {
		if(headerLayout!=null){
			headerLayout.removeAllViews();
			if(container!=null){
				container.removeAllViews();
			}
			
			
			UiUtils.setViewSize(avatarView,
					DensityUtil.dp2px(mContext, 40),
					DensityUtil.dp2px(mContext, 40),
					DensityUtil.dp2px(mContext, 20),
					DensityUtil.dp2px(mContext, 20),
					0,
					0);
			headerLayout.addView(avatarView);
			

			UiUtils.setViewSize(userNameView,  
					DensityUtil.dp2px(mContext, 190),
					DensityUtil.dp2px(mContext, 40),
					DensityUtil.dp2px(mContext, 10),
					DensityUtil.dp2px(mContext, 20),
					0,
					0);
			userNameView.setGravity(Gravity.LEFT);
			userNameView.setText(
					BaseLanguageUtils.getValue("歡迎回來")
					+"\n"
					+BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			headerLayout.addView(userNameView);
			
			UiUtils.setViewSize(closeButton, DensityUtil.dp2px(mContext, 16),
					DensityUtil.dp2px(mContext, 16),
					DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 8), 0, 0);
		}
		
		if (container != null) { 
			
			UiUtils.setViewSize(topDivider, ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dp2px(mContext, 1), 0, DensityUtil.dp2px(mContext, 15), 0,0);
			container.removeAllViews();
			container.addView(headerLayout);
			container.addView(topDivider);
			container.addView(accountList);
			container.addView(bottomDivider);
			container.addView(bindHintText);
			container.addView(continueButton);
		}
	}

	@Override
	protected void showNormalWelBackViewReal() {
		if(headerLayout!=null){
			headerLayout.removeAllViews();
		}
		if (container != null) { 
			UiUtils.setViewSize(topDivider, ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dp2px(mContext, 1), 0, DensityUtil.dp2px(mContext, 25), 0,0);
			
			
			UiUtils.setViewSizeWithGravity(avatarView,
					DensityUtil.dp2px(mContext, 80),
					DensityUtil.dp2px(mContext, 80)	,
					Gravity.CENTER_HORIZONTAL,0, DensityUtil.dp2px(mContext, 15),0,0);
			UiUtils.setViewSizeWithGravity(userNameView, 
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL ,0,  DensityUtil.dp2px(mContext, 15),0,0);
			// Centred here, unlike the left alignment used in the compact header.
			userNameView.setGravity(Gravity.CENTER);
			userNameView.setText(BaseLanguageUtils.getValue("歡迎回來")+"\n"+BaseLoginAdapterImpl.getInstance().getUserInfo().username);
			container.removeAllViews();
			container.addView(avatarView);
			container.addView(userNameView);
			container.addView(switchAccountText);
			container.addView(topDivider);
			container.addView(continueButton);
		}
	}
	

}
