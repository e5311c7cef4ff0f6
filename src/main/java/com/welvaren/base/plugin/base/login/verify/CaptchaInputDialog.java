/*
 * Shows a small image-captcha dialog. The constructor builds the view tree and a dialog that
 * closes on back but not on outside taps. loadCaptchaImage fetches a base64 image over HTTP and
 * shows the dialog only once that image decodes. One shared click listener handles close, verify
 * and tap-to-refresh. A random token made for each request is kept as captchaId once its image
 * arrives, and is handed back with the typed text through CaptchaInputCallback.onVerify. Load
 * failures go to onRefresh with the refresh flag. With a null context nothing is built, and
 * loading, showing and dismissing do nothing.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocos.game.R;
import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.MultiEditText;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONObject;

/**
 * Usual order is: construct with a context, call setListener, then call loadCaptchaImage(false).
 * The dialog stays hidden until that first image decodes, so there is no separate show call.
 */
class CaptchaInputDialog {

    private Dialog dialog;
    private Context context;
    /**
     * Holds the t token of the last request whose image decoded, and stays null until then. It is
     * passed to onVerify as the challenge, so it always belongs to the image currently on screen.
     */
    private String captchaId;// 验证码的id
    private Button verifyButton;

    /**
     * References kept from createView; clickListener tells clicks apart by comparing the clicked
     * view against these fields by identity.
     */
    private TextView loadingText;
    private ImageView captchaImage;
    private MultiEditText inputText;
    private ImageButton closeButton;

    /**
     * Optional. Every callback site checks it for null, and tapping the image does not refresh
     * while it is unset.
     */
    private CaptchaInputCallback listener;

    /**
     * The view is built before the dialog so the window can be sized from the root view's layout
     * params. A null context leaves the dialog and every view null.
     */
    CaptchaInputDialog(Context context) {
        if (context != null) {
            this.context = context;
            View view = createView(this.context);
            dialog = DialogUtils.createDialog(this.context);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
            // Passing 0 turns off window animations, so the dialog appears and disappears at once.
            dialog.getWindow().setWindowAnimations(0);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Copies the 270 x 140 dp card size onto the window, so the window matches the card
            // rather than the default dialog size.
            params.width = view.getLayoutParams().width;
            params.height = view.getLayoutParams().height;
            dialog.getWindow().setAttributes(params);
            dialog.setContentView(view);
        }
    }

    /**
     * Builds a white rounded card of 270 x 140 dp laid out top to bottom: a title bar with a close
     * button, a row with the captcha image and the text input, then the full-width verify button.
     * It also stores each view that the click listener checks, so it must run before any click can
     * arrive.
     */
    private View createView(Context context) {
        final LinearLayout layoutContent = new LinearLayout(context);
        final LinearLayout.LayoutParams layoutContentParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 270.0F),
                DensityUtil.dp2px(context, 140.0F));
        layoutContentParams.width = DensityUtil.dp2px(context, 270.0F);
        layoutContentParams.height = DensityUtil.dp2px(context, 140.0F);
        layoutContent.setLayoutParams(layoutContentParams);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        // ui - 设置圆角矩形背景
        UiUtils.setRadiusRectangle(layoutContent,"#FFFFFFFF", DensityUtil.dp2px(context, 10.0F));

        // 构造bar视图，关闭按钮，左侧标题
        final RelativeLayout barLayoutTemp = new RelativeLayout(context);
        RelativeLayout.LayoutParams tempLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        barLayoutTemp.setLayoutParams(tempLayoutParams);

        final ImageButton btnClose = new ImageButton(context);
        Drawable iconClose = BaseResourceUtils.getDrawable("icon_close.png");
        btnClose.setImageDrawable(iconClose);
        // A 39 dp button with 12 dp padding leaves a 15 dp icon. With the 7 dp margin, the icon's
        // right edge sits 7 + 12 = 19 dp from the card edge, matching the title's 19 dp left
        // margin.
        final int padding = DensityUtil.dp2px(context,12);// 设置下padding
        btnClose.setPadding(padding,padding,padding,padding);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParams.width = DensityUtil.dp2px(context,39.0F);
        rParams.height = DensityUtil.dp2px(context,39.0F);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams.topMargin = DensityUtil.dp2px(context,7.0F);
        rParams.rightMargin = DensityUtil.dp2px(context,7.0F);
        btnClose.setLayoutParams(rParams);
        btnClose.setBackgroundDrawable(null);
        btnClose.setScaleType(ImageView.ScaleType.FIT_XY);
        btnClose.setOnClickListener(clickListener);
        btnClose.setId(R.id.ssjjPublicDialogCloseBtn2);
        closeButton = btnClose;
        barLayoutTemp.addView(closeButton);

        final TextView tvCaptchaTitleTemp = new TextView(context);
        RelativeLayout.LayoutParams tvTitleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tvTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvTitleLayoutParams.topMargin = DensityUtil.dp2px(context, 16.0F);
        tvTitleLayoutParams.leftMargin = DensityUtil.dp2px(context,19.0F);
        tvCaptchaTitleTemp.setLayoutParams(tvTitleLayoutParams);
        tvCaptchaTitleTemp.getPaint().setFakeBoldText(false);
        // The size is converted to pixels and set with COMPLEX_UNIT_PX, so the text is not scaled
        // by density a second time.
        tvCaptchaTitleTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context,15.0F));
        tvCaptchaTitleTemp.setTextColor(0xff333333);
        tvCaptchaTitleTemp.setText(BaseLanguageUtils.getValue("安全驗證"));
        tvCaptchaTitleTemp.setId(R.id.ssjjPublicDialogTitleTV2);
        barLayoutTemp.addView(tvCaptchaTitleTemp);

        layoutContent.addView(barLayoutTemp);

        // middle holder
        LinearLayout containLayout = new LinearLayout(context);
        LinearLayout.LayoutParams containLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        containLayout.setOrientation(LinearLayout.HORIZONTAL);
        containLayout.setGravity(Gravity.CENTER);
        containLayout.setLayoutParams(containLayoutParams);

        // Widths in the row add up to 120 + 5 + 125 = 250 dp, which fits inside the 270 dp card.
        FrameLayout captchaHolderLayout = new FrameLayout(context);
        LinearLayout.LayoutParams captchaLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,120.0F), DensityUtil.dp2px(context,35.0F));
        captchaHolderLayout.setLayoutParams(captchaLayoutParams);
        captchaHolderLayout.setBackgroundColor(Color.LTGRAY);// 验证码图片都load不出的时候的背景颜色

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(captchaLayoutParams);
        lParams.gravity = Gravity.CENTER;
        // The loading label is created hidden and sits under the image in the same frame, with the
        // same 120 x 35 dp size.
        TextView loadingV = createStyledTextView(12,0xffffffff,0xffeeeeee);
        loadingV.setText(BaseLanguageUtils.getValue("驗證碼加載中..."));
        loadingV.setGravity(Gravity.CENTER);
        loadingV.setLayoutParams(lParams);
        loadingV.setClickable(true);
        loadingText = loadingV;
        loadingText.setVisibility(View.GONE);
        captchaHolderLayout.addView(loadingV);

        // Added after the label, so the image draws on top of it. A tap on it sends a refresh
        // through clickListener.
        final ImageView captchaV = new ImageView(context);
        captchaV.setLayoutParams(captchaLayoutParams);
        captchaV.setScaleType(ImageView.ScaleType.FIT_XY);// 设置验证码图片自适应样式
        captchaImage = captchaV;
        captchaImage.setOnClickListener(clickListener);
        captchaHolderLayout.addView(captchaV);

        containLayout.addView(captchaHolderLayout);

        MultiEditText inputV = new MultiEditText(context);
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,125.0F),
                DensityUtil.dp2px(context,35.0F));

        inputLayoutParams.leftMargin = DensityUtil.dp2px(context,5.0F);

        inputV.setType(MultiEditText.EditTextType.TYPE_NORMAL);// of course not pwd
        inputV.setHint(BaseLanguageUtils.getValue("請輸入"));
        inputV.setGravity(Gravity.CENTER);
        inputV.setLayoutParams(inputLayoutParams);

        inputText = inputV;
        containLayout.addView(inputV);

        layoutContent.addView(containLayout);

        Button verifyBtn = new Button(context);
        LinearLayout.LayoutParams verifyLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context,33.0F));
        verifyLayoutParams.topMargin = DensityUtil.dp2px(context,13.0F);
        verifyLayoutParams.leftMargin = DensityUtil.dp2px(context,15.0F);
        verifyLayoutParams.rightMargin = DensityUtil.dp2px(context,15.0F);
        verifyLayoutParams.gravity = Gravity.CENTER;
        verifyBtn.setLayoutParams(verifyLayoutParams);
        verifyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context,15.0F));
        verifyBtn.getPaint().setFakeBoldText(true);
        verifyBtn.setTextColor(0xffffffff);
        verifyBtn.setText(BaseLanguageUtils.getValue("驗證"));
        verifyBtn.setGravity(Gravity.CENTER);
        verifyBtn.setPadding(DensityUtil.dp2px(context,10.0F),0,DensityUtil.dp2px(context,10.0F),0);
        // 渐变色+圆角矩形
        GradientDrawable verifyBackground = UiUtils.getGradientRadiusDrawable("#FFDCA973", "#FFE6CB96",
                DensityUtil.dp2px(context,16.0F));
        verifyBtn.setBackground(verifyBackground);
        verifyBtn.setOnClickListener(clickListener);
        verifyButton = verifyBtn;

        layoutContent.addView(verifyBtn);

        return layoutContent;
    }

    /**
     * isRefresh is false for the first load and true when the image is tapped. It decides whether
     * a failure dismisses the dialog, and it is passed on to onRefresh. The request carries the
     * common headers and params, the image size in pixels and a fresh random token t.
     */
    public void loadCaptchaImage(final boolean isRefresh) {
        if (context != null) {
            Ut.logBaseI("开始下载验证码图片");
            // A new token is made on every call. It becomes captchaId only if this request's image
            // decodes, so a failed refresh keeps the previous id.
            final String immediateId = "" + Ut.getRandomCharAndNum(10);
            RequestParams2 params = AppInfo.getInstance().getCommonHttpRequestInfo("");
            HttpRequest request = new HttpRequest.RequestBuilder()
                    .setMethod(HttpRequest.HttpMethod.POST)
                    .setUrl(ApiEndpoints.sGetImageGraphicUrl)
                    .addHeaders(params.getHeaders())
                    .addParams(params.getParams())
                    .addParam("width", "" + DensityUtil.dp2px(context, 120.0F))
                    .addParam("height", "" + DensityUtil.dp2px(context, 35.0F))
                    .addParam("t",immediateId)
                    .build();

            HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse2 response) {
                    // A null response or message stops here, with no callback and no change to the
                    // dialog.
                    if (response != null && response.getMessage() != null) {

                        ResultParser.parseStringResult(response.getMessage(), new ResultParser.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The parsed payload is cast to String. It is expected to be
                                // base64 image text, possibly with a data-URI prefix.
                                final String imageStr = (String) o;
                                Ut.logBaseI("获取图片成功：" + imageStr);

                                if (!Ut.isStringEmpty(imageStr)) {
                                    // Drops everything up to the first comma, so
                                    // data:image/png;base64,XYZ yields XYZ. With no comma, indexOf
                                    // gives -1 and the whole string is decoded.
                                    Bitmap imageBitmap = Ut.ImageB64StrToBitmap(imageStr.substring(imageStr.indexOf(",") + 1));
                                    if (imageBitmap != null) {
                                        // The dialog shows only after a successful decode, so a
                                        // failed first load never appears on screen.
                                        showDialog();
                                        captchaId = immediateId;
                                        captchaImage.setBackground(new BitmapDrawable(context.getResources(),imageBitmap));
                                    } else {
                                        Ut.logBaseI("加载图片失败");
                                        // Only a first load closes the dialog; a failed refresh
                                        // keeps the current image and the open dialog.
                                        if (!isRefresh) {
                                            dismissDialog();
                                        }
                                        if (listener != null) {
                                            listener.onRefresh(isRefresh);// 通知外界图片加载异常/失败操作不合法
                                        }
                                    }
                                } else {
                                    // An empty payload notifies the listener but leaves the dialog
                                    // as it is, for either flag.
                                    if (listener != null) {
                                        listener.onRefresh(isRefresh);// 通知外界图片加载异常/失败操作不合法
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String error, JSONObject jsonObject) {
                                // A failure reported by the parser also leaves the dialog
                                // untouched and only notifies the listener.
                                Ut.logBaseE("获取图片失败:"+error);
                                if (listener != null) {
                                    listener.onRefresh(isRefresh);// 通知外界图片加载异常/失败操作不合法
                                }
                            }

                            @Override
                            public void onException(Exception e) {
                                Ut.logBaseException(e);
                                Ut.logBaseE("加载图片异常");
                                if (!isRefresh) {
                                    dismissDialog();
                                }
                                if (listener != null) {
                                    listener.onRefresh(isRefresh);// 通知外界图片加载异常/失败操作不合法
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(HttpErrorException e) {
                    Ut.logBaseI("请求图片异常");
                    if (!isRefresh) {
                        dismissDialog();
                    }
                    if (listener != null) {
                        listener.onRefresh(isRefresh);// 通知外界图片加载异常/失败操作不合法
                    }
                }
            });

        }
    }

    /**
     * One listener serves the close button, the verify button and the captcha image, and tells
     * them apart by reference.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 关闭按钮
            if (v == closeButton) {
                // Dismisses before calling onClose, so the callback sees the dialog already
                // closed.
                dismissDialog();
                if (listener != null) {
                    listener.onClose();
                }
            } else if (v == verifyButton) {
                // 验证操作
                if (inputText != null) {
                    // Empty input shows a toast and keeps the dialog open; nothing reaches the
                    // listener.
                    if (inputText.getText() == null
                            || inputText.getText().length() == 0) {
                        Ut.toastMsg(context,BaseLanguageUtils.getValue("請輸入驗證碼"));
                    } else {
                        if (listener != null) {
                            // onVerify gets the typed text and the token of the shown image. The
                            // dialog then closes whether or not a listener is set.
                            listener.onVerify(inputText.getText(),captchaId);
                        }
                        dismissDialog();// 点击验证后dismiss
                    }
                }
            } else if (v == captchaImage) {
                // 点击刷新验证码
                if (listener != null) {
                    // Reloads with isRefresh true, so a failure here keeps the dialog open.
                    loadCaptchaImage(true);
                }
            }
        }
    };

    /**
     * ui - 封装构造TextView
     *
     * @param textSize dp
     * @param textColor normal color
     * @param pressedColor pressed color
     * @return TextView
     */
    private TextView createStyledTextView(int textSize, int textColor, int pressedColor) {
        // Uses the context field, so it only works after the constructor has stored that field.
        final TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context,textSize));
        textView.setTextColor(Config.getColorStateList(textColor, pressedColor));
        return textView;
    }

    /**
     * Checks for a null dialog and for visibility, so calling it early or twice does nothing.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showDialog() {
        // The visibility check keeps a refresh that succeeds on an open dialog from calling show
        // again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setListener(CaptchaInputCallback listener) {
        this.listener = listener;
    }

    /**
     * onClose follows the close button. onVerify follows a verify tap with non-empty input.
     * onRefresh reports any failed image load with the flag given to loadCaptchaImage.
     */
    public interface CaptchaInputCallback {
        void onClose();

        void onVerify(String val, String challenge);

        void onRefresh(boolean isRefreshCommand);
    }
}
