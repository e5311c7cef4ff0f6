/*
 * Builds and drives the forgot-password panel in code. initView creates a 340 dp card centred in
 * parentLayout that holds a title row with a back button and the platform logo, a read-only
 * user-name row, a hidden tip line, a send button and a hidden resend button. It keeps the
 * interactive pieces in fields. The two overridden show methods switch the panel between states:
 * they relabel the send button, show the tip, and toggle which of the user-name row and the resend
 * button is visible. Every button click goes to one listener, which reports to mViewListener with
 * a ViewEnum component id.
 */
package com.welvaren.plugin.base.login.forgetpwd;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.ViewFrame;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarUser;
import com.welvaren.base.plugin.base.login.view.forgetpwd.ui.BaseViewForgetPwd;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.plugin.base.login.style.LoginColors;
import com.welvaren.plugin.base.login.style.LoginSkin;

/**
 * 忘记密码
 */
public class ForgetPwdView extends BaseViewForgetPwd {
    /**
     * These are set in initView, and the show methods and the click listener dereference them, so
     * initView must run before either.
     */
    private LinearLayout rootLayout;
    private ImageView logoView;
    private ImageButton backButton;
    private InputBarUser inputUser;
    private TextView tipText;
    private Button sendButton;
    private Button resendButton;

	public ForgetPwdView(Context context) {
		super(context);
	}

    //界面初始化
    @Override
    public void initView(Context context) {

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        rootParams.topMargin = DensityUtil.dp2px(context, ViewFrame.TITLE_TOP + ViewFrame.TITLE_HEIGTH + ViewFrame.TITLE_BOTTOM);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setPadding(
                DensityUtil.dp2px(context, ViewFrame.FRAME_PADDING_LEFT),
                0,
                DensityUtil.dp2px(context, ViewFrame.FRAME_PADDING_RIGHT),
                0);

        // The card is a fixed 340 dp wide on any screen, wraps its content in height and is
        // centred in parentLayout.
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 340f), WRAP_CONTENT);
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentLayout.addView(rootLayout, frameParams);

        //添加背景
        UiUtils.setRadiusRectangle(parentLayout, "#FFFFFFFF", DensityUtil.dp2px(context, 4f));

        RelativeLayout titleLayout = new RelativeLayout(mContext);
        // The title row is a fixed 50 dp tall, and the back button and logo are placed inside it.
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, DensityUtil.dp2px(context, 50f)));
        rootLayout.addView(titleLayout);

        backButton = new ImageButton(context);
        //返回
        Drawable btnBackDrawable = BaseResourceUtils.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        backButton.setImageDrawable(btnBackDrawable);
        // The 24 dp of total padding is added to the button size below, so the touch area grows
        // while FIT_XY still draws the icon at BTN_BACK_SIZE.
        int padding = DensityUtil.dp2px(context, 12);
        backButton.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        backParams.width = DensityUtil.dp2px(context, ViewFrame.BTN_BACK_SIZE + 24);
        backParams.height = DensityUtil.dp2px(context, ViewFrame.BTN_BACK_SIZE + 24);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Example: with TITLE_TOP 20, TITLE_HEIGTH 40 and BTN_BACK_SIZE 24, the margin is 20 - 12
        // + 8 = 16 dp. The 12 dp padding then puts the icon at 28 dp, centred in the title band
        // from 20 to 60 dp.
        backParams.topMargin = DensityUtil.dp2px(context, ViewFrame.TITLE_TOP - 12 + (ViewFrame.TITLE_HEIGTH - ViewFrame.BTN_BACK_SIZE) / 2);
        backButton.setLayoutParams(backParams);
        backButton.setBackground(null);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setOnClickListener(clickListener);
        titleLayout.addView(backButton);

        //logo
        logoView = new ImageView(context);
        // The logo is 140 dp by the title height, centred and stretched. Its image comes from
        // LoginSkin.getCustomDrawable, so the file name it loads depends on the platform type.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 140f), DensityUtil.dp2px(context, ViewFrame.TITLE_HEIGTH));
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoView.setLayoutParams(logoParams);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable logoDrawable = LoginSkin.getCustomDrawable("base_login_title_forgotpwd");
        logoView.setImageDrawable(logoDrawable);
        titleLayout.addView(logoView);

        //
        //输入用户名
        //
        LinearLayout userLayout = new LinearLayout(context);
        LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        userParams.topMargin = DensityUtil.dp2px(context, 1f);
        userLayout.setLayoutParams(userParams);
        userLayout.setOrientation(LinearLayout.VERTICAL);
        userLayout.setGravity(Gravity.CENTER);
        // Both gradient colors are fully transparent, so the 1 dp COLOR_LINE stroke with 3 dp
        // corners draws only an outline around the user-name row.
        GradientDrawable gdUser = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x00000000});
        gdUser.setCornerRadius(DensityUtil.dp2px(context, 3f));
        gdUser.setStroke(DensityUtil.dp2px(context, 1f), InputBar.COLOR_LINE);
        userLayout.setBackgroundDrawable(gdUser);
        rootLayout.addView(userLayout);

        //添加用户名
        inputUser = new InputBarUser(context);
        inputUser.edtInput.setHint(BaseLanguageUtils.getValue("請輸入手遊會員帳號"));
        // The field is not focusable, so the user cannot type here. showForgetPwdView fills the
        // text from the current user name instead.
        inputUser.edtInput.setFocusable(false);
        // Only inputUser.layoutTop joins the layout, and the show methods toggle its visibility to
        // show or hide the user name.
        userLayout.addView(inputUser.layoutTop);

        //添加服务协议txt
        LinearLayout protocolLayout = new LinearLayout(context);
        protocolLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        protocolLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView tip = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 10f);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 25f);
        tip.setLayoutParams(layoutParams);
        tip.setPadding(0, 0, 0, 0);
        // This size and the later ones are given in pixels converted from dp, so they scale with
        // screen density but not with the system font-size setting.
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12f));
        tip.setTextColor(0xFFFFA5A5);
        tip.setText(BaseLanguageUtils.getValue("服務規章"));
        // The tip stays hidden until a show method gives it its own text and size.
        tip.setVisibility(View.GONE);
        tipText = tip;
        protocolLayout.addView(tip);

        rootLayout.addView(protocolLayout);

        // The send button sits in its own vertical container, while the resend button is added
        // straight to rootLayout below it.
        LinearLayout sendLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layoutParams1.topMargin = 0;
        sendLayout.setLayoutParams(layoutParams1);
        sendLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(sendLayout);

        //添加寄出申请
        Button btnApply = new Button(context);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(MATCH_PARENT, DensityUtil.dp2px(context, 40f));
        btnParams.topMargin = DensityUtil.dp2px(context, 10f);
        btnApply.setLayoutParams(btnParams);
        btnApply.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20f));
        btnApply.setTextColor(0xFFFFFFFF);
        // This is only the initial label; both show methods replace it.
        btnApply.setText(BaseLanguageUtils.getValue("登錄"));
        btnApply.setPadding(0, 0, 0, 0);

        // Both gradients use the primary color and 3 dp corners, so the two drawables handed to
        // getDrawable look the same.
        GradientDrawable gdApply = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        GradientDrawable gdApplyDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        gdApply.setCornerRadius(DensityUtil.dp2px(context, 3f));
        gdApplyDown.setCornerRadius(DensityUtil.dp2px(context, 3f));
        btnApply.setBackgroundDrawable(BaseResourceUtils.getDrawable(gdApply, gdApplyDown));

        sendButton = btnApply;
        sendButton.setOnClickListener(clickListener);


        sendLayout.addView(sendButton);

        //重新发信
        Button btnReApply = new Button(context);
        LinearLayout.LayoutParams rebtnParams = new LinearLayout.LayoutParams(MATCH_PARENT, DensityUtil.dp2px(context, 40f));
        rebtnParams.topMargin = DensityUtil.dp2px(context, 10f);
        rebtnParams.bottomMargin = DensityUtil.dp2px(context, 10f);
        btnReApply.setLayoutParams(rebtnParams);
        btnReApply.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20f));
        btnReApply.setTextColor(0xFFFFFFFF);
        btnReApply.setText(BaseLanguageUtils.getValue("重發信件"));
        btnReApply.setPadding(0, 0, 0, 0);
        btnReApply.setVisibility(View.GONE);

        GradientDrawable gdReApply = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        GradientDrawable gdReApplyDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        gdReApply.setCornerRadius(DensityUtil.dp2px(context, 3f));
        // Unlike the send button's drawables, the resend drawables add a 0.5 dp grey stroke.
        gdReApply.setStroke(DensityUtil.dp2px(context, 0.5f), 0xFF8D8D8D);
        gdReApplyDown.setCornerRadius(DensityUtil.dp2px(context, 3f));
        gdReApplyDown.setStroke(DensityUtil.dp2px(context, 0.5f), 0xFF8D8D8D);
        btnReApply.setBackgroundDrawable(BaseResourceUtils.getDrawable(gdReApply, gdReApplyDown));

        resendButton = btnReApply;
        resendButton.setOnClickListener(clickListener);

        rootLayout.addView(resendButton);
    }

    /**
     * One instance serves all three buttons and tells them apart by reference against the fields
     * set in initView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, every click is ignored.
            if(mViewListener == null){
                return;
            }
            if (v == backButton) {
                // With type 7, the back press is reported as the back-icon click of the
                // forgot-password view. With any other type, it only sets the type to 7 and
                // reports nothing.
                if (getType() == 7) {
                    mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentIvBack(), false, null);
                } else {
                    setType(7);
                }
            } else if (v == sendButton) {
                // The user name is trimmed, so surrounding spaces never reach the listener, and
                // loginType carries mType unchanged.
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("userName", inputUser.edtInput.getText().toString().trim());
                params.addObj("loginType", mType);

                mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentBtnSend(), false, params);
            } else if (v == resendButton) {
                // The parameters are the same as for send; only the ViewEnum component differs. In
                // the repeat state the user-name row is hidden, but its edit text keeps the name
                // set earlier, so that name is sent.
                SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                params.add("userName", inputUser.edtInput.getText().toString().trim());
                params.addObj("loginType", mType);

                mViewListener.onClick(ViewEnum.getViewForgetPwd(), ViewEnum.getComponentBtnSendRepeat(), false, params);
            }
        }
    };

    @Override
    protected void showForgetPwdView() {
        // Fresh LayoutParams start with zero margins, so each state sets only the margins it
        // wants. Here that is 15 dp above and below, while the repeat state leaves the bottom
        // margin at 0.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(MATCH_PARENT, DensityUtil.dp2px(mContext, 40f));
        btnParams.topMargin = DensityUtil.dp2px(mContext, 15f);
        btnParams.bottomMargin = DensityUtil.dp2px(mContext, 15f);
        sendButton.setLayoutParams(btnParams);

        // The background is rebuilt on each call from the current primary color, which follows the
        // static platform type at that moment.
        GradientDrawable gdApply = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        GradientDrawable gdApplyDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        gdApply.setCornerRadius(DensityUtil.dp2px(mContext, 3f));
        gdApplyDown.setCornerRadius(DensityUtil.dp2px(mContext, 3f));
        sendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable(gdApply, gdApplyDown));
        sendButton.setText(BaseLanguageUtils.getValue("送信"));

        // The tip becomes visible at 18 dp, up from the 12 dp set in initView.
        tipText.setVisibility(View.VISIBLE);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 18f));
        tipText.setText(BaseLanguageUtils.getValue("將會向您註冊填寫的email信箱中發送信件"));
        tipText.setFocusable(false);

        //显示用户名界面，邮箱不允许修改
        inputUser.btnDrop.setVisibility(View.GONE);
        inputUser.edtInput.setHint(BaseLanguageUtils.getValue("請輸入手遊會員帳號"));
        // The read-only field is filled from the base adapter's static current user name, and the
        // send click reads this text back.
        inputUser.edtInput.setText(BaseLoginAdapterImpl.sCurrentUserName);
        inputUser.enableClearBtn(false);

        inputUser.layoutTop.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.GONE);
    }

    @Override
    protected void showForgetPwdRepeatView() {
        // The top margin rises to 25 dp and no bottom margin is set, so only the resend button's
        // own 10 dp margin separates the two buttons.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(MATCH_PARENT, DensityUtil.dp2px(mContext, 40f));
        btnParams.topMargin = DensityUtil.dp2px(mContext, 25f);
        sendButton.setLayoutParams(btnParams);

        //保持风格
        GradientDrawable gdApply = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        GradientDrawable gdApplyDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginColors.getPrimaryColor(), LoginColors.getPrimaryColor()});
        gdApply.setCornerRadius(DensityUtil.dp2px(mContext, 3f));
        gdApplyDown.setCornerRadius(DensityUtil.dp2px(mContext, 3f));
        sendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable(gdApply, gdApplyDown));

        // The label changes, but a click still reports the send component id, as in the first
        // state.
        sendButton.setText(BaseLanguageUtils.getValue("登錄信箱"));

        tipText.setVisibility(View.VISIBLE);
        tipText.setText(BaseLanguageUtils.getValue("請登錄email信箱，按照信件內的提示重置您的密碼。"));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(mContext, 18f));
        tipText.setFocusable(false);

        // Hides the user-name row and shows the resend button, the reverse of showForgetPwdView.
        inputUser.layoutTop.setVisibility(View.GONE);
        resendButton.setVisibility(View.VISIBLE);
    }
}
