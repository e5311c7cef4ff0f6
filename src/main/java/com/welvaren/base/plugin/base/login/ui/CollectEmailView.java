/*
 * Builds a rounded card for binding an email address, with a title, a close icon, an email field,
 * a code field and a confirm button. Tapping the code field's "get" text runs a captcha check
 * first. A passed or skipped check then asks the login adapter to email a code. A sent code starts
 * a 60-second countdown shown in that same text. canSendCode, the countdown and the two
 * label-state helpers all share that text. Close and confirm do nothing here beyond passing the
 * event, with the trimmed field values, to the registered listener.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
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
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.utils.Ut;

public class CollectEmailView extends RelativeLayout {

    /**
     * One field reused by every child in the constructor. Each child gets a fresh instance before
     * addView, so earlier children keep their own rules.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private MultiEditText emailInput;
    private MultiEditText captchaInput;
    /**
     * False from a successful send request until the countdown ends or the request fails. While
     * false, taps on the "get" text are ignored. Captcha errors, failures and cancels leave it
     * true.
     */
    private boolean canSendCode = true;

    public interface CollectEmailListener {
        void onClose();

        void onCollect(String bindEmail, String code);
    }

    private CollectEmailListener collectListener;

    public void setOnCollectEmailListener(CollectEmailListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * Runs 60300 ms with a tick each second. The first tick sees just under 60300 ms, and the int
     * division turns that into "60s". A later tick at 59300 ms shows "59s".
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60300, 1000) {

        public void onTick(long millisUntilFinished) {
            captchaInput.setExpandText(((int) millisUntilFinished / 1000) + "s");
        }

        // Ending the countdown puts back the "get" label and allows a new request.
        public void onFinish() {
            showGetCodeState();
            canSendCode = true;
        }
    };

    public CollectEmailView(Context context) {
        super(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 260), ViewGroup.LayoutParams.WRAP_CONTENT));

        UiUtils.setRadiusRectangle(this, ColorConfig.sRegularBgColor, DensityUtil.dp2px(context, 10));

        TextView tvTitle = new TextView(context);
        // The ids 10001 to 10003 are what the RelativeLayout rules below refer to. Changing one
        // means changing every rule that names it.
        tvTitle.setId(10001);
        tvTitle.setTextColor(Color.parseColor(ColorConfig.sPrimaryTextColor));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        tvTitle.setText(BaseLanguageUtils.getValue("綁定電子郵件"));
        UiUtils.setTextBold(tvTitle);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        this.addView(tvTitle, layoutParams);

        ImageView ivClose = new ImageView(context);
        ivClose.setImageDrawable(BaseResourceUtils.getDrawable("icon_close.png"));
        layoutParams = new LayoutParams(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 12));
        // Aligning top and bottom to the title centres the 12 dp icon vertically on the title row.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 12);
        this.addView(ivClose, layoutParams);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collectListener != null) {
                    collectListener.onClose();
                }
            }
        });

        emailInput = new MultiEditText(context);
        emailInput.setId(10002);
        emailInput.setCleanBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                emailInput.setText("");
            }
        });
        emailInput.setType(MultiEditText.EditTextType.TYPE_NORMAL_CLEANABLE);
        emailInput.setHint(BaseLanguageUtils.getValue("電子郵件"));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        layoutParams.addRule(RelativeLayout.BELOW, 10001);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtil.dp2px(context, 16);
        layoutParams.leftMargin = DensityUtil.dp2px(context, 22);
        layoutParams.rightMargin = DensityUtil.dp2px(context, 22);
        this.addView(emailInput, layoutParams);


        captchaInput = new MultiEditText(context);
        captchaInput.setId(10003);
        captchaInput.setType(MultiEditText.EditTextType.TYPE_NORMAL_TEXT);
        captchaInput.setHint(BaseLanguageUtils.getValue("驗證碼"));
        captchaInput.setExpandTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
        // The code is fetched only on demand from this expand text. The email is read from the
        // field at each step, so edits made during the captcha are used for the send.
        captchaInput.setExpandText(BaseLanguageUtils.getValue("取得"), new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSendCode) {
                    showSendingState();
                    // show the captcha before the verification code is sent
                    CaptchaCenter.getInstance().showHWCaptcha(context, emailInput.getText().trim(), "", new CaptchaCenter.IHWCaptchaResultListener() {
                        @Override
                        public void onLoadErr(String err) {
                            Ut.logBaseI("onLoadErr:" + err);
                            showGetCodeState();
                        }

                        @Override
                        public void onVerifySuc(String tag, String sceneId, String sessionId, String deviceId, String sig, String token) {
                            Ut.logBaseI("onVerifySuc:" + tag);
                            sendVerifyCode(context, sessionId, deviceId, sceneId, tag);
                        }

                        @Override
                        public void onVerifyFail(String tag, String sig, String errorJson) {
                            Ut.logBaseI("onVerifyFail:" + tag + ",json:" + errorJson);
                            showGetCodeState();
                        }

                        @Override
                        public void onVerifyCancel(String tag) {
                            Ut.logBaseI("onVerifyCancel:" + tag);
                            showGetCodeState();
                        }

                        @Override
                        public void onNoVerify(String tag) {
                            Ut.logBaseI("onNoVerify:" + tag);
                            sendVerifyCode(context, "", "", "", tag);
                        }
                    });
                }
            }
        });
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        layoutParams.addRule(RelativeLayout.BELOW, 10002);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10002);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10002);
        layoutParams.topMargin = DensityUtil.dp2px(context, 8);
        this.addView(captchaInput, layoutParams);

        IconTextButton button = new IconTextButton(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        button.setIconLeftMargin(0);
        button.setTextLeftMargin(0);
        button.setGravity(Gravity.CENTER);
        button.setTextBold();
        button.setTextColor(Color.parseColor(ColorConfig.sPrimaryBtnTextColor));
        button.setBackgroundColorWithRadius(ColorConfig.sPrimaryBtnMainBgColor, ColorConfig.sPrimaryBtnSubBgColor, DensityUtil.dp2px(context, 16));
        button.setText(BaseLanguageUtils.getValue("確認"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collectListener != null) {
                    // Values are trimmed but not checked here; empty strings reach the listener as
                    // they are.
                    collectListener.onCollect(emailInput.getText().trim(), captchaInput.getText().trim());
                }
            }
        });
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 36));
        layoutParams.addRule(RelativeLayout.BELOW, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 10003);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 10003);
        layoutParams.topMargin = DensityUtil.dp2px(context, 12);
        layoutParams.bottomMargin = DensityUtil.dp2px(context, 16);
        this.addView(button, layoutParams);
    }

    /**
     * The adapter's return value says whether a request was started. True blocks further taps
     * until a callback or the countdown releases them. False restores the "get" label at once, and
     * canSendCode stays as it was.
     */
    public void sendVerifyCode(final Context context, String sessionId, String deviceId, String sceneId, String captcha) {
        boolean sending = BaseLoginAdapterImpl.getInstance().sendEmailVerify(context, emailInput.getText().trim(), sessionId, deviceId, sceneId, captcha, EMailVerify.EmailSendType.BIND_EMAIL, new EMailVerify.ISendEmailCallback() {
            @Override
            public void onSuccess(String msg) {
                // The countdown starts only after the adapter reports success.
                Ut.toastCenterRoundRectMsg(context, BaseLanguageUtils.getValue("驗證碼已發送"));
                countDownTimer.start();
            }

            @Override
            public void onFailed(String error) {
                Ut.toastCenterRoundRectMsg(context, error);
                showGetCodeState();
                canSendCode = true; // 接口调用失败，也要恢复为可发送状态，让用户可以再次进行发送操作
            }
        });
        if (sending) {
            canSendCode = false;
        } else {
            showGetCodeState();
        }
    }

    /**
     * Grey "sending" text shown while the captcha or send is in progress.
     */
    private void showSendingState() {
        captchaInput.setExpandText(BaseLanguageUtils.getValue("發送中..."));
        captchaInput.setExpandTextColor(Color.parseColor(ColorConfig.sSecondaryTextColor));
    }

    /**
     * Restores the clickable "get" label and its colour. Callers set canSendCode themselves where
     * needed.
     */
    private void showGetCodeState() {
        captchaInput.setExpandText(BaseLanguageUtils.getValue("取得"));
        captchaInput.setExpandTextColor(Color.parseColor(ColorConfig.sSpecialTextColor));
    }
}
