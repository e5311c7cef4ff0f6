/*
 * Builds and runs an email-account login and register dialog, all in code inside parentLayout. Its
 * parts are a two-tab header, username and password bars, a submit button, an agreement row, a row
 * of third-party and trial icons, and an overlaid dropdown of saved accounts. initView creates
 * every view once and then calls showMainLoginView; after that the show...Real methods only change
 * text, hints, backgrounds and visibility on those same views. Clicks from nearly every control go
 * through clickListener. It checks the open dropdown and the agreement flag, then either validates
 * input for doEmailLogin/doEmailRegister or passes an event to mViewListener. The saved-account
 * list mEmailUserList is refreshed by loadEmailUserList and shared by the adapter, the dropdown
 * arrow's visibility and the delete flow.
 */
package com.welvaren.plugin.base.login.email;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.ViewFrame;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar.OnTextChangeListener;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarPsw;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarUser;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.style.LoginColors;
import com.welvaren.utils.Ut;

/** 登录/注册界面(邮箱登录方式,带下拉) */
public class EmailLoginView extends BaseViewLogin {
	/** 上方的LinearLayout, 以及其中的Label */
	private LinearLayout tabLayout;
	/**
	 * clickListener compares the clicked view against these two references to switch between the
	 * login and register layouts.
	 */
	protected TextView loginTab;
	protected TextView registerTab;
	/** 切换界面时, 被显示/隐藏的内容 */
	private LinearLayout contentLayout;

	/** 用户名,密码输入bar */
	public InputBarUser userInput;
	/**
	 * applyUserInfo may fill this bar with maskedPassword instead of a real password when the
	 * chosen account has a saved token.
	 */
	public InputBarPsw passwordInput;
	protected View dividerView;

	/**
	 * Full-size overlay holding the saved-account list. Its visibility alone decides
	 * isUserListShown, and a tap on its empty area closes it.
	 */
	protected RelativeLayout dropdownLayout;
	protected ListView userListView;
	/**
	 * Reads mEmailUserList directly, so it must be notified after that list is reloaded for the
	 * rows to match.
	 */
	protected UserListAdapter userListAdapter;

	/**
	 * Assigned from a local in initView. Its caption changes per mode, and its click is the only
	 * path that validates the typed credentials.
	 */
	protected Button loginButton;// 登录注册按钮
	protected ImageView facebookButton;
	protected ImageView googleButton;
	protected ImageView tryButton;
	protected ImageView appleButton;
	protected ImageView huaweiButton;
	/**
	 * Tapping it flips agreed through setAgreed, which keeps the icon in step with the flag.
	 */
	protected ImageView agreementCheck;
	protected TextView agreedLabel;
	protected TextView tempLabel;
	protected TextView userAgreementLink;
	/**
	 * Gates the submit, third-party and trial actions. The constructor replaces this default from
	 * UiStateHolder before initView reads it to choose the first icon.
	 */
	private boolean agreed = true;

	/**
	 * Loaded once in initView while still null, then shared by every row's delete button.
	 */
	protected Drawable deleteDrawable = null;
	protected Drawable deleteDrawablePressed = null;

	// 伪密码
	private String maskedPassword = "*****************";

	public EmailLoginView(Context context) {
		super(context);
		// Restores the agreement state kept by UiStateHolder, so a recreated view starts with the
		// checkbox the way the user left it.
		agreed = UiStateHolder.getInstance().isProtocolChecked();
	}

	@Override
	public void initView(Context c) {
		UiUtils.setRadiusRectangle(parentLayout, "#FFFFFFFF", DensityUtil.dp2px(c, 4.0f));

		// 设置登录界面的宽高
		ViewGroup.LayoutParams lp = parentLayout.getLayoutParams();
		// Fixed 340 by 300 dp dialog. The 45 dp tabs and contentLayout's 50 dp top margin leave a
		// 5 dp gap between header and body.
		lp.width = DensityUtil.dp2px(mContext, 340.0f);
		lp.height = DensityUtil.dp2px(mContext, 300.0f);
		parentLayout.setLayoutParams(lp);

		/**
		 * 登录界面的上方的导航栏（登录和注册）
		 */
		tabLayout = new LinearLayout(c);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The tab row spans the whole parent, but its children are only 45 dp tall. contentLayout,
		// added later, sits over the rest through its top margin.
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabLayout.setLayoutParams(lps);
		tabLayout.setId(ViewFrame.ID_BASE_TITLE);
		parentLayout.addView(tabLayout);

		/**
		 * 登录界面中部分（包含输入框、登录、三方登录按钮等）
		 */
		contentLayout = new LinearLayout(c);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llpp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The same margin is added into the dropdown's top offset below, so changing it moves the
		// input area and the saved list together.
		llpp.topMargin = DensityUtil.dp2px(c, 50);
		contentLayout.setLayoutParams(llpp);
		contentLayout.setId(ViewFrame.ID_BASE_CONTENT);
		int padding = DensityUtil.dp2px(c, 16);
		int top = 0;
		int right = DensityUtil.dp2px(c, 16);
		int bottom = 0;
		contentLayout.setPadding(padding, top, right, bottom);
		parentLayout.addView(contentLayout);

		// 设置内容区域能够圆角
		int[] colors = new int[] { Color.WHITE, Color.WHITE };
		GradientDrawable contentDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
		contentDrawable.setCornerRadius(DensityUtil.dp2px(c, 2));
		contentLayout.setBackground(contentDrawable);

		/** 上方的Label */
		TextView tvTitle = new TextView(c);// 会员登录
		tvTitle.setText(BaseLanguageUtils.getValue("會員登入"));
		tvTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams hgt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(c, 45));
		// Both tabs use weight 1 in a horizontal row, so they split the width evenly.
		hgt.weight = 1;
		tvTitle.setLayoutParams(hgt);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c, 18));
		tvTitle.setTextColor(0xFFFF6C00);
		tvTitle.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_title_check.png"));
		tvTitle.setOnClickListener(clickListener);
		tvTitle.setOnLongClickListener(longClickListener);
		loginTab = tvTitle;
		tabLayout.addView(loginTab);

		tvTitle = new TextView(c);// 会员注册
		tvTitle.setText(BaseLanguageUtils.getValue("會員註冊"));
		tvTitle.setGravity(Gravity.CENTER);
		hgt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(c, 45));
		hgt.weight = 1;
		tvTitle.setLayoutParams(hgt);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c, 18));
		tvTitle.setTextColor(0xFFB4B4B4);
		tvTitle.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_login_title_uncheck.png"));
		tvTitle.setOnClickListener(clickListener);
		registerTab = tvTitle;
		tabLayout.addView(registerTab);

		
		/**
		 * 创建一个纵向的LinearLayout，包含用户名，密码输入区域
		 */
		LinearLayout inputLayout = new LinearLayout(c);
		inputLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setGravity(Gravity.CENTER);
		int[] bottomColors = new int[] { Color.TRANSPARENT, Color.TRANSPARENT };
		GradientDrawable inputBorder = new GradientDrawable(Orientation.TOP_BOTTOM, bottomColors);
		inputBorder.setCornerRadius(DensityUtil.dp2px(c, 3));
		inputBorder.setStroke(DensityUtil.dp2px(c, 1), InputBar.COLOR_LINE);
		contentLayout.addView(inputLayout);

		/** 用户名的输入部分 */
		userInput = new InputBarUser(c);
		userInput.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c, 16));
		userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入手遊會員帳號"));
		userInput.btnDrop.setOnClickListener(dropdownClickListener);
		userInput.setOnTextChangeListener(textChangeListener);
		inputLayout.addView(userInput.layoutTop);

		/** 分隔线 */
		View divider = new View(c);
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(c, 1));
		divider.setLayoutParams(lpp);
		divider.setBackgroundColor(InputBar.COLOR_LINE);
		dividerView = divider;

		ImageView dis = new ImageView(c);
		lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(c, 6));
		dis.setLayoutParams(lpp);
		// A 6 dp image strip under each input bar serves as its underline; the same strip follows
		// the password bar.
		dis.setBackgroundDrawable(BaseResourceUtils.getDrawable("bottom.png"));
		inputLayout.addView(dis);
		
		/** 密码输入区域 */
		passwordInput = new InputBarPsw(c);
		passwordInput.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c, 16));
		passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
		// Only the password field submits from the keyboard, through editorActionListener.
		passwordInput.edtInput.setOnEditorActionListener(editorActionListener);
		passwordInput.setOnTextChangeListener(textChangeListener);
		inputLayout.addView(passwordInput.layoutTop);

		
		ImageView dis2 = new ImageView(c);
		lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(c, 6));
		dis2.setLayoutParams(lpp);
		dis2.setBackgroundDrawable(BaseResourceUtils.getDrawable("bottom.png"));
		inputLayout.addView(dis2);
		
		/**
		 * 登录按钮所在的layout
		 */
		LinearLayout loginLayout = new LinearLayout(c);
		ViewGroup.LayoutParams p = contentLayout.getLayoutParams();
		// contentLayout's width is MATCH_PARENT, so this row and the button inside it fill the
		// content area within its 16 dp side padding.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(p.width, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 0;
		loginLayout.setLayoutParams(layoutParams);
		loginLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(loginLayout);

		Button loginButton = new Button(c);
		p = contentLayout.getLayoutParams();
		lpp = new LinearLayout.LayoutParams(p.width, DensityUtil.dp2px(c, 40));
		lpp.topMargin = DensityUtil.dp2px(c, 10);
		loginButton.setLayoutParams(lpp);
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c, 20));
		loginButton.setTextColor(Color.WHITE);
		loginButton.setText(BaseLanguageUtils.getValue("登录"));
		loginButton.setPadding(0, 0, 0, 0);
		int[] colorses = new int[] { LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor() };
		GradientDrawable drawable = new GradientDrawable(Orientation.TOP_BOTTOM, colorses);
		
		int[] colorsesp = new int[] {	LoginColors.getSecondaryColor(), LoginColors.getSecondaryColor() };
		GradientDrawable drawablep = new GradientDrawable(Orientation.TOP_BOTTOM, colorsesp);
		drawable.setCornerRadius(DensityUtil.dp2px(c, 3));
		drawablep.setCornerRadius(DensityUtil.dp2px(c, 3));
		// Combines the primary-colour and secondary-colour rounded backgrounds through the
		// two-drawable form of BaseResourceUtils.getDrawable, the same form used for list rows and
		// the delete icon.
		loginButton.setBackgroundDrawable(BaseResourceUtils.getDrawable(drawable, drawablep));
		this.loginButton = loginButton;
		this.loginButton.setOnClickListener(clickListener);
		loginLayout.addView(this.loginButton);

		/**
		 * 同意用户协议的一行
		 */
		LinearLayout rowLayout = new LinearLayout(c);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = DensityUtil.dp2px(c, 0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		rowLayout.setLayoutParams(layoutParams);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(rowLayout);

		ImageView imgLayout = new ImageView(c);
		lpp = new LinearLayout.LayoutParams(DensityUtil.dp2px(c, 25), DensityUtil.dp2px(c, 25));
		lpp.topMargin = DensityUtil.dp2px(c, 5);
		imgLayout.setLayoutParams(lpp);

		// Icon chosen from the restored agreed flag; setAgreed switches between the same two
		// images afterwards.
		if (agreed){
			imgLayout.setBackground(BaseResourceUtils.getDrawable("point.png"));
		} else {
			imgLayout.setBackground(BaseResourceUtils.getDrawable("off.png"));
		}
		imgLayout.setOnClickListener(clickListener);
		agreementCheck = imgLayout;
		rowLayout.addView(agreementCheck);

		TextView agreedtv = new TextView(c);
		lpp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(c, 25));
		lpp.topMargin = DensityUtil.dp2px(c, 7);
		lpp.leftMargin = DensityUtil.dp2px(c, 5);
		agreedtv.setLayoutParams(lpp);
		agreedtv.setPadding(0, 0, 0, 0);
		agreedtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c, 12));
		agreedtv.setTextColor(0xffa5a5a5);
		agreedtv.setText(BaseLanguageUtils.getValue("我已阅读并接受"));
		// The label and the link start hidden; each show...Real method makes them visible.
		agreedtv.setVisibility(View.GONE);
		agreedLabel = agreedtv;
		
		TextView userSer = new TextView(c);
		lpp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(c, 25));
		lpp.topMargin = DensityUtil.dp2px(c, 7);
		userSer.setLayoutParams(lpp);
		userSer.setPadding(0, 0, 0, 0);
		userSer.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c, 12));
		userSer.setTextColor(0xFF3497F4);
		userSer.setText(BaseLanguageUtils.getValue("服務規章"));
		userSer.setVisibility(View.GONE);
		userSer.setOnClickListener(clickListener);
		userAgreementLink = userSer;
		// For Arabic the link is added before the label, reversing their order in the row.
		if ("ar".equals(Language.getCurrentLanguage())) {
			rowLayout.addView(userAgreementLink);
			rowLayout.addView(agreedtv);
		} else {
			rowLayout.addView(agreedtv);
			rowLayout.addView(userAgreementLink);
		}

		/**
		 * 创建一个新的LinearLayout，里面放入三方登录按钮和试玩按钮
		 */
		LinearLayout thirdLayout = new LinearLayout(c);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		thirdLayout.setLayoutParams(layoutParams);
		contentLayout.addView(thirdLayout);
		
		ImageView facebookButton = new ImageView(c);
		lpp = new LinearLayout.LayoutParams(DensityUtil.dp2px(c, 40), DensityUtil.dp2px(c, 40));
		lpp.topMargin = DensityUtil.dp2px(c, 10);
		lpp.leftMargin = DensityUtil.dp2px(c, 10);
		facebookButton.setLayoutParams(lpp);
		facebookButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("facebook.png"));
		this.facebookButton = facebookButton;
		this.facebookButton.setVisibility(View.GONE);
		this.facebookButton.setOnClickListener(clickListener);
		
		ImageView googleButton = new ImageView(c);
		// By default this is a 160 by 40 dp wide image. With the "huawei" flag on, it is replaced
		// by a 40 by 40 round image matching the other icons.
		lpp = new LinearLayout.LayoutParams(DensityUtil.dp2px(c, 160), DensityUtil.dp2px(c, 40));
		
		lpp.leftMargin = DensityUtil.dp2px(c, 10);
		lpp.topMargin = DensityUtil.dp2px(c, 10);

		// 显示华为登录时使用圆形的Google按钮样式
		if (ThirdUIController.getInstance().getLoginBtnShow("huawei")){
			lpp = new LinearLayout.LayoutParams(DensityUtil.dp2px(c, 40), DensityUtil.dp2px(c, 40));
			lpp.leftMargin = DensityUtil.dp2px(c, 10);
			lpp.topMargin = DensityUtil.dp2px(c, 10);
			googleButton.setBackground(BaseResourceUtils.getDrawable("google_circle.png"));
		} else {
			googleButton.setBackground(BaseResourceUtils.getDrawable("google.png"));
		}
		googleButton.setLayoutParams(lpp);


		this.googleButton = googleButton;
		this.googleButton.setVisibility(View.GONE);
		this.googleButton.setOnClickListener(clickListener);


		ImageView tryButton = new ImageView(c);
		lpp = new LinearLayout.LayoutParams(DensityUtil.dp2px(c, 40), DensityUtil.dp2px(c, 40));
		lpp.topMargin = DensityUtil.dp2px(c, 10);
		lpp.leftMargin = DensityUtil.dp2px(c, 10);
		tryButton.setLayoutParams(lpp);
		String currentLanguage = Language.getCurrentLanguage();
		// Picks a per-language trial image. Any code not listed falls back to try_btn.png, and
		// "id" maps to the try_btn_in image.
		switch (currentLanguage){
			case "th" :
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_th.png"));
				break;
			case "zh_cn" :
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_cn.png"));
				break;
			case "vn" :
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_vn.png"));
				break;
			case "pt":
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_pt.png"));
				break;
			case "ar":
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_ar.png"));
				break;
			case "tr" :
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_tr.png"));
				break;
			case "id" :
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_in.png"));
				break;
			case "fr" :
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_fr.png"));
				break;
			case "de" :
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_de.png"));
				break;
			case "es" :
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn_es.png"));
				break;
			default:
				tryButton.setBackground(BaseResourceUtils.getDrawable("try_btn.png"));
				break;
		}
		// Unlike the other icons it is not hidden here; showMainLoginViewReal decides whether it
		// is shown.
		this.tryButton = tryButton;

		this.tryButton.setOnClickListener(clickListener);

		ImageView wfButton = new ImageView(c);
		lpp = new LinearLayout.LayoutParams(DensityUtil.dp2px(c, 40), DensityUtil.dp2px(c, 40));
		lpp.topMargin = DensityUtil.dp2px(c, 10);
		wfButton.setLayoutParams(lpp);
		wfButton.setBackgroundDrawable(BaseResourceUtils.getDrawable("apple_logo.png"));
		this.appleButton = wfButton;
		this.appleButton.setVisibility(android.view.View.GONE);
		this.appleButton.setOnClickListener(clickListener);

		ImageView huaWeiButton = new ImageView(c);
		lpp = new LinearLayout.LayoutParams(DensityUtil.dp2px(c, 40), DensityUtil.dp2px(c, 40));
		lpp.topMargin = DensityUtil.dp2px(c, 10);
		lpp.leftMargin = DensityUtil.dp2px(c, 10);
		huaWeiButton.setLayoutParams(lpp);
		huaWeiButton.setBackground(BaseResourceUtils.getDrawable("huawei_logo.png"));
		this.huaweiButton = huaWeiButton;
		this.huaweiButton.setVisibility(View.GONE);
		this.huaweiButton.setOnClickListener(clickListener);

		// Each icon is added once and stays hidden until showMainLoginViewReal reveals it per
		// flag. With the "huawei" flag on, the trial icon moves to the end of the row.
		if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
			thirdLayout.addView(appleButton);
			thirdLayout.addView(facebookButton);
			thirdLayout.addView(googleButton);
			thirdLayout.addView(huaweiButton);
			thirdLayout.addView(tryButton);
		} else {
			thirdLayout.addView(appleButton);
			thirdLayout.addView(facebookButton);
			thirdLayout.addView(tryButton);
			thirdLayout.addView(googleButton);
		}

		// 下拉框
		RelativeLayout fullRelative = new RelativeLayout(c);
		fullRelative.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A tap anywhere on the overlay outside the list closes it.
		fullRelative.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideUserList();
			}
		});
		
		
		RelativeLayout dropDown = new RelativeLayout(c);
		RelativeLayout.LayoutParams dropLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Places the list just below the username bar: bar height minus 5 dp, plus contentLayout's
		// top margin. With the 50 dp margin, the list top is dp(BAR_HEIGHT - 5) + dp(50) pixels
		// from the parent's top.
		int topMargin = DensityUtil.dp2px(c, InputBar.BAR_HEIGHT-5) + ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin;
		dropLp.topMargin = topMargin;
		// Fixed 138 dp height; accounts beyond that scroll inside the list.
		dropLp.height = dpToPx(138);
		dropLp.leftMargin = DensityUtil.dp2px(c, ViewFrame.FRAME_PADDING_LEFT);
		dropLp.rightMargin = DensityUtil.dp2px(c, ViewFrame.FRAME_PADDING_RIGHT);
		dropDown.setLayoutParams(dropLp);

		
		int[] dropColorses = new int[] { Color.WHITE, Color.WHITE };
		GradientDrawable dropDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, dropColorses);
		dropDrawable.setStroke(DensityUtil.dp2px(c, 1), InputBar.COLOR_LINE);
		dropDown.setBackgroundDrawable(dropDrawable);
		int pw = dpToPx(1);
		// 1 dp padding keeps the list inside the 1 dp stroke drawn by dropDrawable.
		dropDown.setPadding(pw, pw, pw, pw);
		fullRelative.addView(dropDown);
		
		dropdownLayout = fullRelative;
		parentLayout.addView(fullRelative);
		// Starts hidden; showUserList2 and hideUserList only flip this overlay's visibility.
		dropdownLayout.setVisibility(View.GONE);

		if (deleteDrawable == null) {
			deleteDrawable = BaseResourceUtils.getDrawable("base_login_btn_del.png");
			deleteDrawablePressed = BaseResourceUtils.getDrawable("base_login_btn_del_pressed.png");
		}

		ListView userList = new ListView(c);
		userList.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		userListAdapter = new UserListAdapter();
		userList.setAdapter(userListAdapter);
		userList.setDivider(new ColorDrawable(0xFFDADADA));
		userList.setDividerHeight(DensityUtil.dp2px(c, 1));
		userList.setCacheColorHint(0);
		userList.setFadingEdgeLength(0);
		userList.setScrollingCacheEnabled(false);
		userList.setFooterDividersEnabled(false);
		dropDown.addView(userList);
		this.userListView = userList;

		// 配置完成后显示登录界面
		this.showMainLoginView();
		// 给按钮设置点击态
		PressUtil.setPressChange(c,true,loginButton,appleButton,tryButton,loginButton,facebookButton,googleButton,huaweiButton,loginTab,registerTab,userAgreementLink);
	}

	
	@Override
	protected void showMainLoginViewReal() {
		// Restores login mode with unflipped tab images, the primary colour on the login tab and
		// cleared fields. Third-party icons are only ever made visible here, so an icon hidden by
		// a register view stays hidden when its flag is off.
		loginTab.setBackground(BaseResourceUtils.getDrawable("base_login_title_check.png"));
		registerTab.setBackground(BaseResourceUtils.getDrawable("base_login_title_uncheck.png"));
		loginTab.setTextColor(LoginColors.getPrimaryColor());
		registerTab.setTextColor(ViewFrame.COLOR_UNCHECK);
		loginButton.setText(BaseLanguageUtils.getValue("登錄"));
		loginButton.setVisibility(View.VISIBLE);

		if (ThirdUIController.getInstance().getLoginBtnShow("facebook")) {
			facebookButton.setVisibility(View.VISIBLE);
		}
		if (ThirdUIController.getInstance().getLoginBtnShow("google")) {
			googleButton.setVisibility(View.VISIBLE);
		}
		// In examine mode the trial icon stays hidden even in login mode.
		if (WelvarenLocalConfig.sIsOpenExamineMode) {
			tryButton.setVisibility(View.GONE);
		} else {
			tryButton.setVisibility(View.VISIBLE);
		}

		if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
			huaweiButton.setVisibility(View.VISIBLE);
		}
		loginTab.setVisibility(View.VISIBLE);
		registerTab.setVisibility(View.VISIBLE);
		if (ThirdUIController.getInstance().getLoginBtnShow("apple")) {
			appleButton.setVisibility(View.VISIBLE);
		}

		userInput.edtInput.setText("");
		passwordInput.edtInput.setText("");
		passwordInput.tgbPsw.setChecked(false);
		agreementCheck.setVisibility(View.VISIBLE);
		agreedLabel.setVisibility(View.VISIBLE);
		userAgreementLink.setVisibility(View.VISIBLE);
		userInput.btnDrop.setVisibility(View.VISIBLE);
		userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入手遊會員帳號"));
		passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
		
		// The arrow was just made visible unconditionally; this call rechecks the saved list and
		// hides it again when there are no accounts.
		this.updateDropdownVisibility();
	}
	@Override
	protected void showEmailLoginViewReal() {
		
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void showRegisterViewReal() {
		// Register modes mirror the check and uncheck images horizontally, since the selected tab
		// is now on the right; login mode uses them unflipped.
		loginTab.setBackgroundDrawable(
				new BitmapDrawable(UiUtils.reversalBitmapHoriontal(BaseResourceUtils.getDrawable("base_login_title_uncheck.png"))));
		registerTab.setBackgroundDrawable(
				new BitmapDrawable(UiUtils.reversalBitmapHoriontal(BaseResourceUtils.getDrawable("base_login_title_check.png"))));
		loginTab.setTextColor(ViewFrame.COLOR_UNCHECK);
		registerTab.setTextColor(LoginColors.getPrimaryColor());
		loginButton.setText(BaseLanguageUtils.getValue("確認註冊"));
		loginButton.setVisibility(View.VISIBLE);

		// Register mode hides every third-party and trial icon; showMainLoginViewReal brings back
		// those whose flags are on.
		googleButton.setVisibility(View.GONE);
		facebookButton.setVisibility(View.GONE);
		appleButton.setVisibility(View.GONE);
		huaweiButton.setVisibility(View.GONE);

		loginTab.setVisibility(View.VISIBLE);
		registerTab.setVisibility(View.VISIBLE);
		tryButton.setVisibility(View.GONE);
		agreementCheck.setVisibility(View.VISIBLE);
		agreedLabel.setVisibility(View.VISIBLE);
		userAgreementLink.setVisibility(View.VISIBLE);
		// 返回到注册界面的时候需要将之前的内容清除掉
		userInput.btnDrop.setVisibility(View.GONE);
		userInput.edtInput.setText("");
		passwordInput.edtInput.setText("");
		userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入您常用的email信箱"));
		passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
		// The opposite of login mode, which leaves tgbPsw unchecked.
		passwordInput.tgbPsw.setChecked(true);
	}
	/** 显示绑定和注册了三方的注册界面 */
	@Override
	protected void showBindRegViewReal(){
		// Same tab styling and field reset as showRegisterViewReal, with the bind caption. Unlike
		// it, this leaves the tabs' and the button's visibility as they already were.
		loginTab.setBackgroundDrawable(
				new BitmapDrawable(UiUtils.reversalBitmapHoriontal(BaseResourceUtils.getDrawable("base_login_title_uncheck.png"))));
		registerTab.setBackgroundDrawable(
				new BitmapDrawable(UiUtils.reversalBitmapHoriontal(BaseResourceUtils.getDrawable("base_login_title_check.png"))));
		loginTab.setTextColor(ViewFrame.COLOR_UNCHECK);
		registerTab.setTextColor(LoginColors.getPrimaryColor());
		loginButton.setText(BaseLanguageUtils.getValue("註冊並綁定"));

		facebookButton.setVisibility(android.view.View.GONE);
		googleButton.setVisibility(android.view.View.GONE);
		tryButton.setVisibility(android.view.View.GONE);
		appleButton.setVisibility(android.view.View.GONE);
		huaweiButton.setVisibility(android.view.View.GONE);

		agreementCheck.setVisibility(View.VISIBLE);
		agreedLabel.setVisibility(View.VISIBLE);
		userAgreementLink.setVisibility(View.VISIBLE);
		userInput.btnDrop.setVisibility(View.GONE);
		userInput.edtInput.setText("");
		passwordInput.edtInput.setText("");
		userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入您常用的email信箱"));
		passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
		passwordInput.tgbPsw.setChecked(true);
	}
	@Override
	public void clearPassword() {
		
		
	}

	/** 更新下拉按钮的显示,有用户信息则显示,无则隐藏 */
	public void updateDropdownVisibility() {
		// Reloads before the userInput check, so the list is refreshed even when the views do not
		// exist yet.
		loadEmailUserList();

		if (userInput == null) {
			return;
		}
		// For a null or empty list the arrow is hidden and an open dropdown is closed, so no empty
		// overlay stays on screen.
		if (mEmailUserList == null || mEmailUserList.size() == 0) {
			userInput.btnDrop.setVisibility(View.GONE);
			if (this.isUserListShown()) {
				this.hideUserList();
			}
		} else {
			userInput.btnDrop.setVisibility(View.VISIBLE);
		}
	}
	private OnClickListener dropdownClickListener = new OnClickListener() {// 点击下拉按钮后，显示或隐藏已经登录的用户列表
		public void onClick(View v) {
			if (isUserListShown()) {
				hideUserList();
			} else {
				showUserList2();
			}
		}
	};

	private OnTextChangeListener textChangeListener = new OnTextChangeListener() {
		public boolean onTextChange(InputBar bar, CharSequence s) {
			// Acts only while an auto-filled account is shown, that is, while at least one
			// hasChangeText flag is false.
			if (!userInput.hasChangeText || !passwordInput.hasChangeText) {
				if (bar == passwordInput) {
					// Lets through the mask that applyUserInfo writes itself, so filling it does
					// not cancel the auto-login it belongs to.
					if (maskedPassword.equals(s.toString())) {
						return true;
					}
				}
				// Any other edit drops auto-login, because the mask is not a real password. Both
				// flags are set before the password is cleared, so if that setText calls back
				// here, the nested call skips this branch and returns false.
				mIsAutoLogin = false;
				userInput.hasChangeText = true;
				passwordInput.hasChangeText = true;
				passwordInput.edtInput.setText("");// 改变用户名或密码后，密码重置
				// 隐藏密码后的 [清除] 按钮
				passwordInput.btnClear.setVisibility(View.GONE);
				// Returns true only for the password bar in this branch; username edits, and every
				// edit once both flags are set, return false to InputBar.
				if (bar == passwordInput) {
					return true;
				}
			}
			return false;
		}
	};

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			// Without a listener, every click is ignored, including the agreement toggle and tab
			// switches.
			if (mViewListener == null) {
				return;
			}
			// 勾选用户协议
			if (v == agreementCheck) {
				// The agreement toggle and link are handled before the dropdown check, so they
				// still work while the saved list is open.
				setAgreed(!agreed);
				return;
			}
			if (v == userAgreementLink) {
				mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvUserArgeement(), false, null);
				return;
			}
			// While the saved list is open, any other click only closes it and is otherwise not
			// acted on.
			if (v != dropdownClickListener && dropdownLayout != null && dropdownLayout.getVisibility() == View.VISIBLE) {
				hideUserList();
				return;
			}

			if (v == loginTab) {// 切换到登录界面
				showMainLoginView();
				updateDropdownVisibility();
				mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvTitleLogin(), false, null);
				return;
			} else if (v == registerTab) {// 切换到注册界面
				showRegisterView();
				mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvTitleReg(), false, null);
				return;
			}
			// Everything below stops here with a toast while agreed is false: submit, third-party
			// and trial buttons alike.
			if (!agreed) {
				Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
				return;
			}

			if (v == loginButton) {// 点击登录/注册，先验证输入的密码，然后登录或注册
				// 密码为空,提醒输入
				if (passwordInput != null && Ut.isStringEmpty(passwordInput.edtInput.getText().toString())) {
					Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入密碼"));
					passwordInput.edtInput.requestFocus();
					return;
				}

				// 密码验证
				if (passwordInput != null && !isValidPassword(passwordInput.edtInput.getText().toString())) {
					Ut.toastCenterRoundRectMsg(mContext, BaseLanguageUtils.getValue("請輸入6-32位密碼"));
					passwordInput.edtInput.requestFocus();
					return;
				}
				// The username is stored untrimmed, while the values handed to login or register
				// are trimmed.
				BaseLoginAdapterImpl.sCurrentUserName = userInput.edtInput.getText().toString();
				// A getType() of 1 sends a login; any other value sends a registration with two
				// empty trailing arguments.
				if (getType() == 1) {
					doEmailLogin(userInput.edtInput.getText().toString().trim(),
							passwordInput.edtInput.getText().toString().trim());
				} else {
					doEmailRegister(userInput.edtInput.getText().toString().trim(),
							passwordInput.edtInput.getText().toString().trim(), "", "");
				}
			} else if (v == facebookButton) {// 点击facebook按钮 请求facebook登录
				doFBSubmit();
			} else if (v == googleButton) {// 点击google按钮
				doGSubmit();
			} else if (v == appleButton) {// 点击apple按钮
				doAppleSubmit();
			} else if (v == huaweiButton) {//华为
				doHuaWeiSubmit();
			} else if (v == tryButton || v == tempLabel) { // 试玩登录
				mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTemp(), false, null);
			}
		}
	};

	/** 长按下拉按钮时, 显示已登录用户列表 */
	private OnLongClickListener longClickListener = new OnLongClickListener() {
		public boolean onLongClick(View v) {
			// Only a long press whose view is the username bar's drop arrow opens the list; true
			// is returned in every case.
			if (v == userInput.btnDrop) {
				showUserList();
			}
			return true;
		}
	};

	/** 软键盘的回车按钮 */
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard Done action submits, and it goes through the same agreement and
			// password checks that the login button applies.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				clickListener.onClick(loginButton);
				return true;
			}
			return false;
		}
	};

	/**
	 * Inclusive length range: 5 characters fail, 6 and 32 pass, 33 fails.
	 */
	private boolean isValidPassword(String psw) {
		boolean pswLenght = false;
		if (psw.length() >= 6 && psw.length() <= 32) {
			pswLenght = true;
		}
		return pswLenght;
	}

	/** 点击删除按钮，弹出确认删除提示框，然后进行删除操作 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {// 点击列表中的相应的项，弹出确认框，是否删除
		public void onClick(View v) {
			// The tag is the row's UserItemHolder, set on the delete button in the holder's
			// constructor, so the dialog names that row's account.
			final UserItemHolder holder = (UserItemHolder) v.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(BaseLanguageUtils.getValue("確定刪除用戶") + holder.user.username + "?");
			builder.setPositiveButton(BaseLanguageUtils.getValue("確定"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (mViewListener != null) {
						// 点击某个用户后的'删除'按钮时触发，参数为SsjjHaiWaiParams
						SsjjHaiWaiParams options = new SsjjHaiWaiParams();
						// The account is passed under the "deleteUser" key, and the listener
						// receives it with the delete-icon component id.
						options.addObj("deleteUser", holder.user);
						mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentIvDelete(), false, options);

						// Clears the username field when it still shows the deleted account's
						// name, so it is not left ready to submit.
						if (("" + userInput.edtInput.getText().toString()).equals(holder.user.username)) {
							userInput.edtInput.setText("");
						}
					}
					// Runs after the dialog closes, even with no listener. It reloads the list,
					// rechecks the arrow (closing the overlay if the last account went) and
					// refreshes the adapter so the rows match.
					loadEmailUserList();
					updateDropdownVisibility();
					((BaseAdapter) userListView.getAdapter()).notifyDataSetChanged();

				}
			});
			builder.setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	};

	/** 设置是否已同意协议 */
	public void setAgreed(boolean agreed) {
		// Changes only the field and the icon; UiStateHolder is not written here.
		this.agreed = agreed;
		if (agreed)
			agreementCheck.setBackground(BaseResourceUtils.getDrawable("point.png"));
		else
			agreementCheck.setBackground(BaseResourceUtils.getDrawable("off.png"));

	}

	private void showUserList2() {
		// Reloads before showing, so the rows reflect accounts changed since the last open. It
		// then swaps the arrow to drawableUp and calls hideImm on the username field.
		loadEmailUserList();// 重新加载用户列表
		if (dropdownLayout == null || userInput == null) {
			return;
		}
		dropdownLayout.setVisibility(View.VISIBLE);
		userInput.btnDrop.setImageDrawable(userInput.drawableUp);
		hideImm(userInput.edtInput);
	}

	protected boolean isUserListShown() {
		// Reads dropdownLayout without a null check, so it can only be called after initView.
		return dropdownLayout.getVisibility() == View.VISIBLE;
	}

	/** 隐藏已登录用户列表 */
	public void hideUserList() {
		// Returns quietly before initView has built the overlay or the input bar.
		if (dropdownLayout == null || userInput == null) {
			return;
		}
		dropdownLayout.setVisibility(View.GONE);
		userInput.btnDrop.setImageDrawable(userInput.drawableDown);
	}

	protected void applyUserInfo(UserInfo user) {
		if (passwordInput == null) {
			return;
		}
		// A null user, such as a row without an account, only clears the password and leaves the
		// username as it was.
		if (user == null) {
			passwordInput.edtInput.setText("");
		} else {
			// Setting the username may fire textChangeListener. If an earlier account was
			// auto-filled, that edit clears the password and sets both flags, and the lines below
			// then refill the mask and clear the flags again.
			userInput.edtInput.setText(user.username);
			if (Ut.isStringValue(user.access_token)) {
				mIsAutoLogin = true;
				// The mask is written before the flags are cleared, so textChangeListener either
				// sees both flags set and ignores it, or recognises the mask text; either way the
				// mask stays.
				passwordInput.edtInput.setText(maskedPassword);
				userInput.hasChangeText = false;
				passwordInput.hasChangeText = false;
			} else {
				mIsAutoLogin = false;
				passwordInput.edtInput.setText("");
			}
		}
	}

	/** 下拉框中已登录用户列表的Adapter */
	private class UserListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mEmailUserList == null ? 8 : mEmailUserList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the account; rows reach their account through the
			// holder instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserItemHolder holder;
			View view;
			// Recycled rows reuse the holder stored as the view's tag, so each row's views are
			// built only once.
			if (convertView == null) {
				holder = new UserItemHolder(userListView.getContext());
				view = holder.itemRoot;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (UserItemHolder) view.getTag();
			}
			// Cleared before filling, so a recycled row never carries the previous row's account
			// into a click or delete.
			holder.user = null;
			if (mEmailUserList != null && position < mEmailUserList.size()) {
				UserInfo user = mEmailUserList.get(position);
				holder.nameView.setText(user.username);
				holder.user = user;
			}
			return view;
		}

	}

	private class UserItemHolder {
		/**
		 * Builds one row: a BAR_HEIGHT-tall frame with the name on the left and a delete button on
		 * the right. The holder is the tag of both the frame and the button, so either listener
		 * can recover it.
		 */
		UserItemHolder(Context c) {
			itemRoot = new FrameLayout(c);
			itemRoot.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					DensityUtil.dp2px(c, InputBar.BAR_HEIGHT)));
			itemRoot.setBackgroundDrawable(BaseResourceUtils.getDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xffeeeeee)));
			TextView tvUserName = new TextView(c);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			params.leftMargin = DensityUtil.dp2px(c,15);
			tvUserName.setLayoutParams(params);
			tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(c,16));
			tvUserName.setTextColor(0xFF1F1F1F);
			tvUserName.setText("UserName");
			this.nameView = tvUserName;
			itemRoot.addView(nameView);
			itemRoot.setOnClickListener(itemClickListener);
			itemRoot.setTag(this);
			
			int padding = DensityUtil.dp2px(c, 15);
			ImageButton deleteButton = new ImageButton(c);
			// With 15 dp padding, the button is 15*2 + 10 = 40 dp square and leaves a 10 dp icon.
			// A right margin of 23 - 15 = 8 dp puts the icon's right edge 23 dp from the row edge.
			params = new FrameLayout.LayoutParams(
					padding*2 + DensityUtil.dp2px(c,10), 
					padding*2 + DensityUtil.dp2px(c,10)
					);
			params.rightMargin = DensityUtil.dp2px(c,23) - padding;
			params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			deleteButton.setLayoutParams(params);
			deleteButton.setBackgroundDrawable(null);
			deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
			deleteButton.setImageDrawable(BaseResourceUtils.getDrawable(deleteDrawable, deleteDrawablePressed));
			deleteButton.setPadding(padding, padding, padding, padding);
			this.deleteButton = deleteButton;
			this.deleteButton.setTag(this);
			itemRoot.addView(deleteButton);
			deleteButton.setOnClickListener(deleteClickListener);
		}

		final TextView nameView;
		final ImageButton deleteButton;
		final FrameLayout itemRoot;

		/**
		 * Stays null for rows without an account; itemClickListener then passes null to
		 * applyUserInfo.
		 */
		UserInfo user = null;
	}

	/** 用户列表中的某一项被点击后触发, 进行用户名密码的赋值操作 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UserItemHolder holder = (UserItemHolder) v.getTag();
			// The list is closed before the account is applied, so the fields are filled with the
			// overlay already gone.
			hideUserList();
			if (holder != null) {
				applyUserInfo(holder.user);
			}
		}
	};

}
