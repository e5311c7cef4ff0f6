/*
 * Shows a modal loading indicator: a rounded translucent dark box holding a CircularProgressView
 * and an optional message of up to two lines, centered over a dimmed window. The layout is built
 * in code in onCreate, which runs on first show. Style calls made before that are kept in fields
 * and applied by applyProgressStyle, and calls made afterwards go straight to the view. The color
 * setters exclude each other: each clears the other modes. The nested Builder collects settings
 * and replays them through the dialog's with methods after constructing it, and dismiss stops the
 * animation first.
 */
package com.welvaren.utils.common.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.ui.view.CircularProgressView;

/**
 * 自定义 Loading 对话框
 */
public class LoadingDialog extends Dialog {
    
    private TextView messageView;
    private String message;
    private CircularProgressView progressView;
    /**
     * Pushed to Dialog in initDialog; withCancelable and withCanceledOnTouchOutside update both
     * the field and the Dialog.
     */
    private boolean cancelable = false;
    private boolean canceledOnTouchOutside = false;
    private boolean showMessage = true;
    
    // 颜色和样式配置
    private Integer color = null;
    /**
     * Style choices waiting for the progress view; null or false means unset, and
     * applyProgressStyle ranks them rainbow, custom colors, gradient, then single color.
     */
    private Integer gradientStart = null;
    private Integer gradientEnd = null;
    private int[] customColors = null;
    private boolean rainbowMode = false;
    private Long animationDuration = null;
    private Boolean sharpGradient = null;
    
    public LoadingDialog(Context context, String message, boolean showMessage) {
        super(context);
        this.message = message;
        this.showMessage = showMessage;
        initDialog();
    }
    
    private void initDialog() {
        // requestWindowFeature has to come before the content view is set, which happens later in
        // onCreate, so it runs from the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Order matters: buildLayout creates progressView, the window is sized after the content
        // is set, and the stored style is applied before the animation starts.
        LinearLayout mainLayout = buildLayout();
        setContentView(mainLayout);
        
        configureWindow();
        applyProgressStyle();

        if(progressView != null){
            progressView.start();
        }
    }
    
    /**
     * 构建对话框布局
     */
    private LinearLayout buildLayout() {
        Context context = getContext();
        
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        
        // 圆角半透明背景
        GradientDrawable background = createBackground("#E6000000", dpToPx(context, 12));
        // createBackground returns null if the color string fails to parse, which leaves the
        // layout with no background.
        mainLayout.setBackground(background);
        
        // 根据是否显示文字设置内边距
        boolean hasMessage = showMessage && !Ut.isStringEmpty(message);
        
        // The message shows only when showMessage is true and the text is non-empty; with a
        // message the box gets 20dp on the sides and top and 16dp at the bottom, without one an
        // even 24dp.
        if (hasMessage) {
            mainLayout.setPadding(
                dpToPx(context, 20),
                dpToPx(context, 20),
                dpToPx(context, 20),
                dpToPx(context, 16)
            );
        } else {
            mainLayout.setPadding(
                dpToPx(context, 24),
                dpToPx(context, 24),
                dpToPx(context, 24),
                dpToPx(context, 24)
            );
        }
        
        // 进度视图 - 自定义环形渐变进度条
        progressView = new CircularProgressView(context);
        // White is the default; applyProgressStyle may replace it right after the layout is built.
        progressView.setColor(Color.WHITE);
        
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        mainLayout.addView(progressView, progressParams);
        
        // 消息文本（可选）
        if (hasMessage) {
            messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            messageView.setTextSize(13);
            messageView.setGravity(Gravity.CENTER);
            // Text wraps at 200dp width and stops at two lines.
            messageView.setMaxWidth(dpToPx(context, 200));
            messageView.setSingleLine(false);
            messageView.setMaxLines(2);
            
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textParams.topMargin = dpToPx(context, 12);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            mainLayout.addView(messageView, textParams);
        }
        
        return mainLayout;
    }
    
    /**
     * 配置窗口属性
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded box show.
            window.setBackgroundDrawable(new ColorDrawable(0));
            
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // Dim amount 0.3 on the 0 to 1 scale; it takes effect only with FLAG_DIM_BEHIND, added
            // below.
            params.dimAmount = 0.3f;
            
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
    
    @Override
    public void dismiss() {
        // Stops the animation before the window goes away; progressView is null if the dialog was
        // never shown.
        if (progressView != null) {
            progressView.stop();
        }
        super.dismiss();
    }
    
    /**
     * 链式 API：设置可取消
     */
    public LoadingDialog withCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Both the field and the Dialog are updated, so the call works before or after show.
        setCancelable(cancelable);
        return this;
    }
    
    /**
     * 链式 API：设置点击外部可取消
     */
    public LoadingDialog withCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }
    
    /**
     * 应用进度条样式
     */
    private void applyProgressStyle() {
        if (progressView == null) return;
        
        // Only one color mode applies, in this order of priority; if none is set, the white from
        // buildLayout stays.
        if (rainbowMode) {
            progressView.setRainbowMode();
        } else if (customColors != null) {
            progressView.setCustomColors(customColors);
        } else if (gradientStart != null && gradientEnd != null) {
            progressView.setGradientColors(gradientStart, gradientEnd);
        } else if (color != null) {
            progressView.setColor(color);
        }
        
        if (animationDuration != null) {
            progressView.setAnimationDuration(animationDuration);
        }
        
        if (sharpGradient != null) {
            progressView.setUseSharpGradient(sharpGradient);
        }
    }
    
    /**
     * 链式 API：设置动画颜色
     */
    public LoadingDialog withColor(int color) {
        // Clearing the other color fields keeps the mode chosen last in force when onCreate
        // applies the stored style; if the view exists the color applies at once.
        this.color = color;
        this.gradientStart = null;
        this.gradientEnd = null;
        this.customColors = null;
        this.rainbowMode = false;
        
        if (progressView != null) {
            progressView.setColor(color);
        }
        return this;
    }
    
    /**
     * 链式 API：设置渐变色
     */
    public LoadingDialog withGradientColors(int startColor, int endColor) {
        this.gradientStart = startColor;
        this.gradientEnd = endColor;
        this.color = null;
        this.customColors = null;
        this.rainbowMode = false;
        
        if (progressView != null) {
            progressView.setGradientColors(startColor, endColor);
        }
        return this;
    }
    
    /**
     * 链式 API：设置彩虹模式
     */
    public LoadingDialog withRainbowMode() {
        // Same pattern as withColor: every other mode is cleared and the view is updated right
        // away when it exists.
        this.rainbowMode = true;
        this.color = null;
        this.gradientStart = null;
        this.gradientEnd = null;
        this.customColors = null;
        
        if (progressView != null) {
            progressView.setRainbowMode();
        }
        return this;
    }
    
    /**
     * 链式 API：设置自定义颜色数组
     */
    public LoadingDialog withCustomColors(int[] colors) {
        this.customColors = colors;
        this.color = null;
        this.gradientStart = null;
        this.gradientEnd = null;
        this.rainbowMode = false;
        
        if (progressView != null) {
            progressView.setCustomColors(colors);
        }
        return this;
    }
    
    /**
     * 链式 API：设置动画时长
     */
    public LoadingDialog withAnimationDuration(long duration) {
        // Duration and sharp gradient are separate from the color mode, and the color setters
        // never clear them.
        this.animationDuration = duration;
        
        if (progressView != null) {
            progressView.setAnimationDuration(duration);
        }
        return this;
    }
    
    /**
     * 链式 API：设置锐利渐变效果
     */
    public LoadingDialog withSharpGradient(boolean useSharpGradient) {
        this.sharpGradient = useSharpGradient;
        
        if (progressView != null) {
            progressView.setUseSharpGradient(useSharpGradient);
        }
        return this;
    }
    
    /**
     * Rounds to the nearest pixel: at density 2.75, 12dp gives 12 × 2.75 + 0.5 = 33.5, cast down
     * to 33.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    
    /**
     * 创建圆角背景
     */
    private GradientDrawable createBackground(String colorStr, int cornerRadius) {
        // Any exception, such as a bad color string, yields null instead of being thrown.
        try {
            GradientDrawable gradient = new GradientDrawable();
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setCornerRadius(cornerRadius);
            gradient.setColor(Color.parseColor(colorStr));
            return gradient;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Builder 类 - 提供链式 API 构建 Dialog
     */
    public static class Builder {
        private Context context;
        private String message;
        /**
         * Stays false unless withMessage gets non-empty text or withShowMessage sets it.
         */
        private boolean showMessage = false;
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;
        
        // 颜色和样式配置
        private Integer color = null;
        private Integer gradientStart = null;
        private Integer gradientEnd = null;
        private int[] customColors = null;
        private boolean rainbowMode = false;
        private Long animationDuration = null;
        private Boolean sharpGradient = null;
        
        public Builder(Context context) {
            this.context = context;
        }
        
        /**
         * 设置加载消息
         */
        public Builder withMessage(String message) {
            this.message = message;
            // A later withShowMessage call overrides this, but the dialog still hides the message
            // when the text is empty.
            this.showMessage = !Ut.isStringEmpty(message);
            return this;
        }
        
        /**
         * 设置是否显示消息
         */
        public Builder withShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }
        
        /**
         * 创建并构建 Dialog
         */
        public LoadingDialog create() {
            // Settings are replayed through the dialog's own with methods, so the same color
            // priority and clearing apply; nothing reaches the progress view until the dialog is
            // shown.
            LoadingDialog dialog = new LoadingDialog(context, message, showMessage);
            dialog.withCancelable(cancelable);
            dialog.withCanceledOnTouchOutside(canceledOnTouchOutside);
            
            // 应用颜色和样式配置
            if (rainbowMode) {
                dialog.withRainbowMode();
            } else if (customColors != null) {
                dialog.withCustomColors(customColors);
            } else if (gradientStart != null && gradientEnd != null) {
                dialog.withGradientColors(gradientStart, gradientEnd);
            } else if (color != null) {
                dialog.withColor(color);
            }
            
            if (animationDuration != null) {
                dialog.withAnimationDuration(animationDuration);
            }
            
            if (sharpGradient != null) {
                dialog.withSharpGradient(sharpGradient);
            }
            
            return dialog;
        }
        
        /**
         * 创建并显示 Dialog
         */
        public LoadingDialog show() {
            LoadingDialog dialog = create();
            // show triggers onCreate, which builds the layout and starts the animation.
            dialog.show();
            return dialog;
        }
    }
}
