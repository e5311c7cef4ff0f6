/*
 * Builds the logout dialog as a transparent full-screen frame that holds a centered white rounded
 * panel. createView stacks a close button, an image frame and a full-width logout button from top
 * to bottom, with a colored strip along the panel top. The image frame shows a supplied background
 * picture or a skin default. Panel and content sizes depend on whether the screen is landscape.
 * The close button, image frame and logout button are stored in the inherited btnClose, btnFrame
 * and btnLogout fields, and both buttons get pressed-state feedback before the outer frame is
 * returned.
 */
package com.welvaren.plugin.base.login.logout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.ui.TopLineView;
import com.welvaren.base.plugin.base.login.ui.ViewFrame;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.plugin.base.login.style.LoginColors;
import com.welvaren.plugin.base.login.style.LoginSkin;
import com.welvaren.utils.Ut;

/**
 * 登出界面
 */
public class LogoutView extends BaseViewLogout{

	public LogoutView(Context context){
		super(context);
	}

	/**
	 * These are static, so every LogoutView shares them; each createView call rebuilds both, and
	 * the logout button receives the last pair through BaseResourceUtils.getDrawable.
	 */
	private static GradientDrawable normalDrawable = null;
	private static GradientDrawable grayDrawable = null;
	@Override
	@SuppressWarnings("deprecation")
	public ViewGroup createView(Context context, String bkgImagePath){
		// 外部容器
		FrameLayout parent = new FrameLayout(context);
		FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		parent.setBackgroundColor(Color.TRANSPARENT);
		parent.setLayoutParams(parentParams);

		// 窗体容器
		FrameLayout rootLayout = new FrameLayout(context);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		rootParams.gravity = Gravity.CENTER;
		// Landscape takes the panel size from ViewFrame constants; portrait uses a fixed 320dp
		// width with ViewFrame's portrait height.
		if(Ut.isScreenLandscape(context)){
			rootParams.width = DensityUtil.dp2px(context, ViewFrame.FRAME_WIDTH_LANDSCAPE);
			rootParams.height = DensityUtil.dp2px(context, ViewFrame.FRAME_HEIGHT_LANDSCAPE);
		}else{
			rootParams.width = DensityUtil.dp2px(context, 320);
			rootParams.height = DensityUtil.dp2px(context, ViewFrame.FRAME_HEIGHT_PORTRAIL);
		}
		rootLayout.setLayoutParams(rootParams);
		int cornerDp = DensityUtil.dp2px(context, 5);
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        gd.setCornerRadius(cornerDp);
        
        //TopLineView
        TopLineView topLineView = new TopLineView(context);
        topLineView.setConner(cornerDp);
        topLineView.setColor(LoginColors.getPrimaryColor());
        FrameLayout.LayoutParams topLineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        topLineParams.height = DensityUtil.dp2px(context, cornerDp)/3;
        topLineParams.gravity=Gravity.TOP|Gravity.CENTER;
        topLineView.setLayoutParams(topLineParams);
		
		rootLayout.setBackgroundDrawable(gd);
		rootLayout.addView(topLineView);
		
		// 关闭按钮
		Button close = new Button(context);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				DensityUtil.dp2px(context, 40),
				DensityUtil.dp2px(context, 40));
		// Gravity RIGHT takes effect because the button is added to the vertical LinearLayout
		// 'all' further down.
		closeParams.gravity = Gravity.RIGHT;
		closeParams.topMargin = DensityUtil.dp2px(context, 2);
		close.setLayoutParams(closeParams);
		close.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
	    close.setTextColor(0xFF8D8D8D);
	    close.setPadding(0, 0, 0, 0);
	    normalDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
	    grayDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFE7E7E7, 0xFFE7E7E7});
		normalDrawable.setCornerRadius(DensityUtil.dp2px(context, 3));
		normalDrawable.setStroke(DensityUtil.dp2px(context, 0.5f), 0xFF8D8D8D);
		grayDrawable.setCornerRadius(DensityUtil.dp2px(context, 3));
		grayDrawable.setStroke(DensityUtil.dp2px(context, 0.5f), 0xFF8D8D8D);
		// The close button's background is a skin image chosen by LoginSkin between the two names.
		close.setBackgroundDrawable(LoginSkin.pickDrawable("logout.png", "logout_blue.png"));
		btnClose = close;

	    // 背景图片容器
	    LinearLayout layout = null;
		FrameLayout imgFrame = new FrameLayout(context);
		layout = new LinearLayout(context);
		LinearLayout.LayoutParams imgFrameParams;
		// The image frame is 360x180dp in landscape and 300x180dp in portrait, the same widths the
		// logout button uses later.
		if(Ut.isScreenLandscape(context)){
			imgFrameParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 360),
					DensityUtil.dp2px(context, 180));
			imgFrameParams.topMargin = DensityUtil.dp2px(context, 4);
		}else{
			imgFrameParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 300),
					DensityUtil.dp2px(context, 180));
			imgFrameParams.topMargin = DensityUtil.dp2px(context, 15);
		}
	    imgFrameParams.gravity=Gravity.CENTER_HORIZONTAL;
	    imgFrame.setLayoutParams(imgFrameParams);
	    btnFrame = imgFrame;
	    
		// 图片容器内的布局
	    layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	    // The large top padding pushes the progress image into the lower part of the 180dp frame:
	    // 120dp plus a 40dp image in landscape ends at 160dp, and 80dp plus a 30dp image in
	    // portrait ends at 110dp.
	    if(Ut.isScreenLandscape(context)){
	    	layout.setPadding(DensityUtil.dp2px(context,120), DensityUtil.dp2px(context,120), DensityUtil.dp2px(context,120), 0);
	    }else{
	    	layout.setPadding(DensityUtil.dp2px(context,80), DensityUtil.dp2px(context,80), DensityUtil.dp2px(context,80), 0);
	    }
		
		ImageView progress = new ImageView(context);
		LinearLayout.LayoutParams progressParams;
		if(Ut.isScreenLandscape(context)){
			progressParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 100),
					DensityUtil.dp2px(context, 40));
		}else{
			progressParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 60),
					DensityUtil.dp2px(context, 30));
		}
		progressParams.gravity = Gravity.CENTER_HORIZONTAL;
		progress.setScaleType(ScaleType.FIT_XY);
		progress.setLayoutParams(progressParams);
		// The progress image starts hidden, and nothing in this method shows it.
		progress.setVisibility(View.GONE);
		
		Drawable drawable = null;
		// An empty path skips the file lookup. If no drawable results, the skin default is used,
		// and if that is also null the frame gets no background.
		if(!"".equals(bkgImagePath)){
			// 设置背景图
			drawable = BaseResourceUtils.getDrawableFromFile(context, 
												 	 bkgImagePath);
		}
		if(drawable == null){
			drawable = LoginSkin.getCustomDrawable("base_authlogout_img_default");
		}
		if(drawable != null){
			imgFrame.setBackgroundDrawable(drawable);
		}
		layout.addView(progress);
		imgFrame.addView(layout);
		
		// 退出按钮
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
	    LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
	    							LinearLayout.LayoutParams.MATCH_PARENT,
	    							LinearLayout.LayoutParams.WRAP_CONTENT);
	    btnLayoutParams.topMargin = DensityUtil.dp2px(context, 20);
	    btnLayout.setLayoutParams(btnLayoutParams);
	    
	    Button logout = new Button(context);
	    LinearLayout.LayoutParams logoutParams;
	    if(Ut.isScreenLandscape(context)){
	    	logoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 360),
					DensityUtil.dp2px(context, 40));
	    }else{
	    	logoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dp2px(context, 300),
					DensityUtil.dp2px(context, 40));
	    }
	    logout.setLayoutParams(logoutParams);
	    logout.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
	    logout.setTextColor(0xFF8D8D8D);
	    logout.setText(BaseLanguageUtils.getValue("確認登出"));
	    logout.setPadding(0, 0, 0, 0);
	    normalDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
	    grayDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFE7E7E7, 0xFFE7E7E7});
	    normalDrawable.setCornerRadius(DensityUtil.dp2px(context, 3));
	    normalDrawable.setStroke(DensityUtil.dp2px(context, 0.5f), 0xFF8D8D8D);
	    grayDrawable.setCornerRadius(DensityUtil.dp2px(context, 3));
	    grayDrawable.setStroke(DensityUtil.dp2px(context, 0.5f),0xFF8D8D8D);
	    logout.setBackgroundDrawable(BaseResourceUtils.getDrawable(normalDrawable, grayDrawable));
	    btnLogout = logout;
	    btnLayout.addView(logout);
		
		// 创建组合的LinearLayout
		LinearLayout all = new LinearLayout(context);
		all.setOrientation(LinearLayout.VERTICAL);
		all.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		all.setPadding(0, 0, 0, 0);

		// Add order sets the vertical stack: close button, image frame, then the logout row.
		all.addView(close);
		all.addView(imgFrame);
		all.addView(btnLayout);
		
		rootLayout.addView(all);
		parent.addView(rootLayout);
		
		// 按钮按下变灰
		PressUtil.setPressChange(context, true, btnLogout,btnClose);
		return parent;
	}
}
