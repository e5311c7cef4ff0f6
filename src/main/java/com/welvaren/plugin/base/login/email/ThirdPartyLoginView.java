/*
 * Builds a fixed-size third-party login panel with image buttons for Google, Facebook, Apple,
 * Huawei and guest sign-in, a close icon, and an agreement checkbox next to a service-terms link.
 * initView lays the widgets out inside the inherited parentLayout, shows provider buttons
 * according to ThirdUIController, and then shrinks the panel height when few buttons are visible.
 * One shared click listener routes every tap. The close icon, checkbox and terms link always act,
 * while every login button first requires the agreement flag. That flag is read from UiStateHolder
 * in the constructor and afterwards is toggled only inside this view.
 */
package com.welvaren.plugin.base.login.email;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.UiStateHolder;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.ui.ViewFrame;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.PressUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;

public final class ThirdPartyLoginView extends BaseViewLogin {
	protected Button submitButton;
	protected ImageView facebookButton,googleButton,guestButton,appleButton,huaweiButton;
	protected TextView termsTextView, privacyTextView;
	protected TextView serviceTermsText;				//服务章程，文字button
	protected ImageView agreeCheckBox;				//同意协议的勾选控按钮
	protected TextView agreeTextView;
  private ImageView closeButton; // 关闭按钮
  private LinearLayout titleLayout; // 标题布局
  private LinearLayout contentLayout; // 主要布局
  /**
   * Gate for every login button; it is set from UiStateHolder in the constructor, flipped by
   * setAgreementChecked, and never written back to UiStateHolder here.
   */
  private boolean agreed = true; // 是否同意账号相关协议

	private String maskText = "*****************";
	protected Drawable checkedDrawable = null;
	protected Drawable uncheckedDrawable = null;

	public ThirdPartyLoginView(Context context) {
		super(context);
		// Replaces the field default with the stored protocol-checked state; initView reads this
		// value to pick the first checkbox icon.
		agreed = UiStateHolder.getInstance().isProtocolChecked();
	}

	@Override
	public void initView(Context context) {
    // Starts the panel at 274 x 286 dp; the end of this method may lower the height once the
    // number of visible login buttons is known.
    ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
    layoutParams.width = DensityUtil.dp2px(context, 274);
    layoutParams.height = DensityUtil.dp2px(context, 286);
    parentLayout.setLayoutParams(layoutParams);

    titleLayout = new LinearLayout(context);
    titleLayout.setOrientation(LinearLayout.HORIZONTAL);
    RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    titleLayout.setLayoutParams(titleLayoutParams);
    titleLayout.setId(ViewFrame.ID_BASE_TITLE);
    // 父布局添加第一个title
    parentLayout.addView(titleLayout);

    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    RelativeLayout.LayoutParams contentlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    contentlayoutParams.topMargin = DensityUtil.dp2px(context, 50);
    contentLayout.setLayoutParams(contentlayoutParams);
    contentLayout.setId(ViewFrame.ID_BASE_CONTENT);
    contentLayout.setPadding(DensityUtil.dp2px(context, 16), 0, DensityUtil.dp2px(context, 16), 0);
    parentLayout.addView(contentLayout);

    // 内容区域的白色圆角背景
    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffffffff, 0xffffffff});
    drawable.setCornerRadius(DensityUtil.dp2px(context, 2));
    contentLayout.setBackground(drawable);

    context.getSharedPreferences("language", 0).getString("language", "");

    // 内容部分里面的控件
    //  图片view样式,按钮监听
    final LinearLayout closeLayout = new LinearLayout(context);
    UiUtils.setViewSize(closeLayout, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 20), 0, DensityUtil.dp2px(context, 8), 0, 0);
    ImageView close = new ImageView(context);
    // The 226dp value equals 274 minus the two 16dp side paddings of contentLayout minus the 16dp
    // icon width.
    UiUtils.setViewSize(close, DensityUtil.dp2px(context, 16),DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 226), 0, 0, 0);
    close.setImageDrawable(BaseResourceUtils.getDrawable("btn_welback_close.png"));
    closeButton = close;
    close.setOnClickListener(clickListener);
    closeLayout.addView(closeButton);
    contentLayout.addView(closeLayout);

    final LinearLayout btnLayout = new LinearLayout(context);
    btnLayout.setOrientation(LinearLayout.VERTICAL);
    UiUtils.setViewSizeWithGravity(btnLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    contentLayout.addView(btnLayout);

		//  图片view ，google
		ImageView google = new ImageView(context);
		UiUtils.setViewSize(google, DensityUtil.dp2px(context, 200),DensityUtil.dp2px(context, 40), 0, DensityUtil.dp2px(context, 4), 0, 0);
		google.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_google2.png"));
		googleButton = google;
		// Google, Facebook and Apple start hidden and are revealed near the end of initView only
		// if ThirdUIController enables them; Huawei and guest get no hidden default.
		google.setVisibility(View.GONE);
		google.setOnClickListener(clickListener);

		//  图片view ，facebook
		final ImageView facebook = new ImageView(context);
		UiUtils.setViewSize(facebook, DensityUtil.dp2px(context, 200), DensityUtil.dp2px(context, 40), 0, DensityUtil.dp2px(context, 4), 0, 0);
		facebook.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_facebook2.png"));
		facebookButton = facebook;
		facebook.setVisibility(View.GONE);
		facebook.setOnClickListener(clickListener);

		//  图片view ，apple
		ImageView apple = new ImageView(context);
		UiUtils.setViewSize(apple, DensityUtil.dp2px(context, 200), DensityUtil.dp2px(context, 40), 0, DensityUtil.dp2px(context, 4), 0, 0);
		apple.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_apple2.png"));
		appleButton = apple;
		apple.setVisibility(View.GONE);
		apple.setOnClickListener(clickListener);

		//  图片view ，huawei
		ImageView huaweiImageView = new ImageView(context);
		UiUtils.setViewSize(huaweiImageView, DensityUtil.dp2px(context, 200), DensityUtil.dp2px(context, 40), 0, DensityUtil.dp2px(context, 4), 0, 0);
		huaweiImageView.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_huawei.png"));
		huaweiButton = huaweiImageView;
		// Huawei is left visible because it is attached to the layout only when ThirdUIController
		// enables it.
		huaweiImageView.setOnClickListener(clickListener);


		//  图片view ，游客
		ImageView guest = new ImageView(context);
		UiUtils.setViewSize(guest, DensityUtil.dp2px(context, 200), DensityUtil.dp2px(context, 40), 0, DensityUtil.dp2px(context, 4), 0, 0);
		guest.setBackgroundDrawable(BaseResourceUtils.getDrawable("btn_login_guest2.png"));
		guestButton = guest;
		guest.setOnClickListener(clickListener);
		// 添加到布局中
		btnLayout.addView(googleButton);
		btnLayout.addView(facebookButton);
		btnLayout.addView(appleButton);
		btnLayout.addView(guestButton);
		if (ThirdUIController.getInstance().getLoginBtnShow("huawei")) {
			btnLayout.addView(huaweiButton);
		}

    LinearLayout httpLayout = new LinearLayout(context);
    UiUtils.setViewSizeWithGravity(httpLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
    httpLayout.setOrientation(LinearLayout.HORIZONTAL);


    ImageView btnAgreement = new ImageView(context);

    LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 12));
    btnParams.topMargin = DensityUtil.dp2px(context, 9);
    btnParams.rightMargin = DensityUtil.dp2px(context, 5);
    btnAgreement.setLayoutParams(btnParams);
    // The checkbox icon mirrors the agreed flag; setAgreementChecked swaps the same two drawables
    // after each tap.
    if (agreed) {
      btnAgreement.setBackground(BaseResourceUtils.getDrawable("point.png"));
    } else {
      btnAgreement.setBackground(BaseResourceUtils.getDrawable("off.png"));
    }
    btnAgreement.setOnClickListener(clickListener);
    agreeCheckBox = btnAgreement;
    httpLayout.addView(btnAgreement);

    // 记录已阅读并接受文本
    TextView agreeText = new TextView(context);
    LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 25));
    txtParams.topMargin = DensityUtil.dp2px(context, 7);
    agreeText.setLayoutParams(txtParams);
    agreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
      agreeText.setTextColor(0xFFA5A5A5);
      agreeText.setText(BaseLanguageUtils.getValue("我已阅读并接受"));

    agreeTextView = agreeText;

      TextView agreement = new TextView(context); //用户账号相关协议按钮
      LinearLayout.LayoutParams agreementTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 25));
      agreementTextParams.topMargin = DensityUtil.dp2px(context, 7);
    agreement.setLayoutParams(agreementTextParams);
    agreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
      agreement.setTextColor(0xFF3497F4);
      agreement.setText(BaseLanguageUtils.getValue("服務規章"));
    agreement.setOnClickListener(clickListener);
    serviceTermsText = agreement;

    // 需要添加按钮变灰效果
    PressUtil.setPressChange(context, true, submitButton, appleButton, guestButton, submitButton, facebookButton, googleButton, huaweiButton, termsTextView, privacyTextView, serviceTermsText);

    // For Arabic the link is added before the prompt, reversing the order used for every other
    // language.
    if ("ar".equals(Language.getCurrentLanguage())) {
      httpLayout.addView(agreement);
      httpLayout.addView(agreeText);
    } else {
      httpLayout.addView(agreeText);
      httpLayout.addView(agreement);
    }
    contentLayout.addView(httpLayout);

    // 根据配置显示按钮以及调整界面
    int viewleght = 1;// 登录按钮个数
		if(ThirdUIController.getInstance().getLoginBtnShow("facebook")){
			facebookButton.setVisibility(View.VISIBLE);
			viewleght ++;
		}
		if(ThirdUIController.getInstance().getLoginBtnShow("google")){
			googleButton.setVisibility(View.VISIBLE);
			viewleght ++;
		}
		if(ThirdUIController.getInstance().getLoginBtnShow("huawei")){
			huaweiButton.setVisibility(View.VISIBLE);
			viewleght ++;
		}
		if(ThirdUIController.getInstance().getLoginBtnShow("apple")){
			appleButton.setVisibility(View.VISIBLE);
			viewleght ++;
		}
		// With four or more buttons the 286dp height set at the top stays. Otherwise the height is
		// 250 - (3 - count) * 40 dp. Guest alone gives count 1, offset 2 and 170dp. Guest plus
		// Google and Facebook gives count 3, offset 0 and 250dp.
		if (viewleght < 4) {
			ViewGroup.LayoutParams layoutParam = parentLayout.getLayoutParams();
			int offset = 3 - viewleght;
			int height = 250 - offset * 40;
			layoutParam.height = DensityUtil.dp2px(context, height);
			parentLayout.setLayoutParams(layoutParam);
		}
  }
  
  /**
   * The page-switch hooks from BaseViewLogin do nothing in this view.
   */
  @Override
  protected void showMainLoginViewReal() {
	  return;
  }
  
  @Override
  protected void showEmailLoginViewReal() {
	  return;
  }
  
  @Override
  protected void showRegisterViewReal() {
	  return;
  }
  
  @Override
  protected void showBindRegViewReal() {
	  return;
  }

	/**
	 * There is nothing to clear, because this panel builds no password field.
	 */
	@Override
	public void clearPassword() {

	}

  /**
   * Changes only this view's flag and checkbox icon; the state stored in UiStateHolder is left
   * untouched.
   */
  private void setAgreementChecked(boolean checked) {
    agreed = checked;
    if (checked) {
      agreeCheckBox.setBackground(BaseResourceUtils.getDrawable("point.png"));
    } else {
      agreeCheckBox.setBackground(BaseResourceUtils.getDrawable("off.png"));
    }
  }

  /**
   * One listener serves every clickable widget, matching the tapped view by identity against the
   * stored fields.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // With no listener from the base class every tap is ignored, including the checkbox toggle.
      if (mViewListener == null) {
        return;
      }

      if (view == closeButton) {
        mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentIvClose(), false, null);
      } else if (view == agreeCheckBox) {
        setAgreementChecked(!agreed);
      } else if (view == serviceTermsText) {
        mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvUserArgeement(), false, null);
      } else {
        // Any other view is a login button; until the agreement is checked it is blocked with a
        // centered toast and no login starts.
        if (!agreed) {
          Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
          return;
        }
        if (view == facebookButton) {
          doFBSubmit();
        } else if (view == googleButton) {
          doGSubmit();
        } else if (view == guestButton) {
          mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTemp(), false, null);
        } else if (view == appleButton) {
          doAppleSubmit();
        } else if(view == huaweiButton){
					doHuaWeiSubmit();
				}
      }
    }
  };

	/**
	 * setType has no effect on this view.
	 */
	@Override
	public void setType(int type) {

	}
}
