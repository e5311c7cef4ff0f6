/*
 * Builds a fixed-width verification card entirely in code. The card holds a title, a close icon,
 * the current username, a password field and a confirm button. Each is placed by RelativeLayout
 * rules that point at numeric ids set on earlier children. The close icon calls mListener.onClose.
 * The confirm button checks that the trimmed password is non-empty: if it is empty it toasts a
 * prompt, otherwise it passes the password to mListener.onCancelUser. Both buttons do nothing when
 * no listener is set.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

public class DefaultCancelUserVerifyView extends BaseCancelUserVerifyView {

    /**
     * Scratch field: each child gets a new LayoutParams assigned here before addView, so a params
     * object is never changed after its child is added.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private MultiEditText passwordInput;
    private TextView accountText;

    public DefaultCancelUserVerifyView(Context context) {
        super(context);
        // Width is 260 dp converted to pixels and height wraps the content. The background is a
        // rounded rectangle with a 10 dp radius.
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 260),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        UiUtils.setRadiusRectangle(this, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10));

        // 身份验证
        TextView titleText = new TextView(context);
        // Ids are set by hand because later siblings place themselves with BELOW and ALIGN rules
        // that refer to them. Id 10001 anchors the close icon and the account line.
        titleText.setId(10001);
        titleText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        // Sizes are set in pixels after dp conversion, so the text follows screen density and
        // ignores the user's font scale.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        titleText.setText(BaseLanguageUtils.getValue("身份驗證"));
        UiUtils.setTextBold(titleText);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 22);
        addView(titleText, layoutParams);

        // 关闭
        ImageView closeBtn = new ImageView(context);
        closeBtn.setImageDrawable(BaseResourceUtils.getDrawable("icon_close.png"));
        layoutParams = new LayoutParams(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 12));
        // The 12 dp icon is tied to the title's top and bottom edges and to the card's right edge,
        // 12 dp in.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        addView(closeBtn, layoutParams);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        // 账户
        accountText = new TextView(context);
        accountText.setId(10002);
        accountText.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 11));
        // The username is read from the login adapter once, at construction, and fills the %s of
        // the localized format. A later change of user does not update this instance.
        accountText.setText(String.format(BaseLanguageUtils.getValue("帳號：%s"),
                BaseLoginAdapterImpl.getInstance().getUserInfo().username));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 14);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 22);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 22);
        addView(accountText, layoutParams);

        // 密码
        passwordInput = new MultiEditText(context);
        // Id 10004 is the anchor that the confirm button lines up under.
        passwordInput.setId(10004);
        passwordInput.setType(MultiEditText.EditTextType.TYPE_NORMAL);
        passwordInput.setHint(BaseLanguageUtils.getValue("密碼"));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        layoutParams.addRule(RelativeLayout.BELOW, 10002);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        layoutParams.topMargin = DensityUtil.dp2px(context, 8);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 22);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 22);
        addView(passwordInput, layoutParams);

        // 确认
        IconTextButton confirmBtn = new IconTextButton(context);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        confirmBtn.setIconLeftMargin(0);
        confirmBtn.setTextLeftMargin(0);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextBold();
        confirmBtn.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        confirmBtn.setBackgroundColorWithRadius(
                ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor,
                DensityUtil.dp2px(context, 16));
        confirmBtn.setText(BaseLanguageUtils.getValue("確認"));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is both checked and sent. Input of only spaces counts as empty,
                // and surrounding whitespace never reaches the listener.
                if (Ut.isStringEmpty(passwordInput.getText().trim())) {
                    Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("請輸入密碼"));
                } else {
                    // The params carry only the key "password".
                    if (mListener != null) {
                        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
                        params.add("password", passwordInput.getText().trim());
                        mListener.onCancelUser(params);
                    }
                }
            }
        });
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        // The button sits 12 dp below the password field and copies its horizontal edges. Its 16
        // dp bottom margin sets the card's bottom padding, because the card's height wraps its
        // content.
        layoutParams.addRule(RelativeLayout.BELOW, 10004);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10004);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10004);
        layoutParams.topMargin = DensityUtil.dp2px(context, 12);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 16);
        addView(confirmBtn, layoutParams);

    }
}
