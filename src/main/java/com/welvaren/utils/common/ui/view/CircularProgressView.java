/*
 * Draws a ring of short radial strokes whose opacity sweeps around the circle over time, forming a
 * spinning loading indicator. start() sets running and records startTime. onDraw then turns
 * elapsed time into a 0–1 phase, asks sharpAlpha or smoothAlpha for each stroke's opacity and
 * resolveColor for its color, and reposts itself every 16 ms while running. Color setters switch
 * colorMode and repaint, while size values are dp that onMeasure and onDraw scale by display
 * density; detaching from the window calls stop().
 */
package com.welvaren.utils.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形加载进度指示器控件
 * <p>
 * 一个支持动画效果和自定义样式的圆形加载指示器，适用于Android
 * 提供多种颜色模式与尺寸配置
 */
public class CircularProgressView extends View {
    /**
     * 颜色模式枚举
     */
    public enum ColorMode {
        SINGLE,      // 单色模式
        GRADIENT,    // 双色渐变模式
        RAINBOW,     // 彩虹模式
        CUSTOM       // 自定义模式
    }

    // 基础属性
    private int lineCount = 12;             // 线条数量
    private float progress = 0;             // 当前进度（0-1）
    private int strokeWidth = 3;            // 线条宽度
    private int tickLength = 12;            // 线条长度
    private int radius = 20;                // 半径
    private Paint paint;                    // 画笔
    private int singleColor = 0xFFFFFFFF;   // 单色模式颜色
    private boolean running = false;        // 动画状态
    private long startTime;                 // 动画开始时间
    private long animationDuration = 1000;  // 动画周期

    // 配置选项
    private boolean useSharpGradient = true; // 是否使用锐利渐变（false时使用平滑渐变）
    private ColorMode colorMode = ColorMode.SINGLE; // 颜色模式
    private int gradientStart = 0xFFFFFFFF; // 渐变起始色（GRADIENT模式使用）
    private int gradientEnd = 0xFFFFFFFF;   // 渐变结束色（GRADIENT模式使用）
    private int[] customColors = null;      // 自定义颜色数组（CUSTOM模式使用）

    public CircularProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 初始化画笔
     **/
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square side is the outer tick diameter plus a stroke width on each side, converted from
        // dp to px; the measure specs are ignored. With defaults, (20 + 12) * 2 + 3 * 2 = 70 dp,
        // which is 140 px at density 2.
        int size = (int) (((radius + tickLength) * 2 + strokeWidth * 2) * getContext().getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When stopped, nothing is drawn and no next frame is posted, so stop() both blanks the
        // view and ends the redraw loop.
        if (!running) return;

        // 获取显示密度
        final float density = getContext().getResources().getDisplayMetrics().density;
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final float r = radius * density;
        final float l = tickLength * density;
        final float sw = strokeWidth * density;

        // 设置画笔基础属性
        paint.setStrokeWidth(sw);

        // 计算动画进度
        progress = (System.currentTimeMillis() - startTime) % animationDuration / (float) animationDuration;

        // 绘制所有条纹
        for (int i = 0; i < lineCount; i++) {
            // Strokes are evenly spaced from angle 0 at the right; since canvas y grows downward,
            // rising angles go clockwise. With 12 lines each step is 30°.
            float progressAngle = (float) (i * 360.0 / lineCount);
            final double angle = (float) Math.toRadians(progressAngle);

            // 计算条纹坐标
            final float startX = cx + (float) Math.cos(angle) * r;
            final float startY = cy + (float) Math.sin(angle) * r;
            final float endX = cx + (float) Math.cos(angle) * (r + l);
            final float endY = cy + (float) Math.sin(angle) * (r + l);

            // 计算动画效果
            int alpha = useSharpGradient ? sharpAlpha(i, progress) : smoothAlpha(i, progress);
            // 获取当前条纹颜色
            int color = resolveColor(i, alpha);

            // 设置条纹颜色
            paint.setColor(color);

            // 绘制线条
            canvas.drawLine(startX, startY, endX, endY, paint);
        }

        // 自动触发下一帧绘制
        if (running) {
            // Each frame schedules the next one, which keeps the animation going without a
            // separate animator.
            postInvalidateDelayed(16); // ~60fps
        }
    }

    // ================= 公共API方法 =================

    /**
     * 启动动画
     */
    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        // Resetting startTime restarts the phase at stroke 0 on every start().
        invalidate();
    }

    /**
     * 停止动画
     */
    public void stop() {
        running = false;
        invalidate();
    }

    /**
     * 设置单色模式颜色
     *
     * @param color 新颜色（ARGB格式）
     */
    public void setColor(int color) {
        singleColor = color;
        colorMode = ColorMode.SINGLE;
        invalidate();
    }

    /**
     * 设置渐变色模式
     *
     * @param start 起始颜色
     * @param end   结束颜色
     */
    public void setGradientColors(int start, int end) {
        gradientStart = start;
        gradientEnd = end;
        colorMode = ColorMode.GRADIENT;
        invalidate();
    }

    /**
     * 设置彩虹色模式
     */
    public void setRainbowMode() {
        colorMode = ColorMode.RAINBOW;
        invalidate();
    }

    /**
     * 设置自定义颜色数组
     *
     * @param colors 颜色数组
     */
    public void setCustomColors(int[] colors) {
        customColors = colors;
        colorMode = ColorMode.CUSTOM;
        invalidate();
    }

    /**
     * 设置颜色模式
     *
     * @param mode 颜色模式
     */
    public void setColorMode(ColorMode mode) {
        colorMode = mode;
        invalidate();
    }

    /**
     * 设置线条数量
     *
     * @param count 线条数量
     */
    public void setLineCount(int count) {
        lineCount = count;
        invalidate();
    }

    /**
     * 设置尺寸参数
     *
     * @param radius 半径（dp）
     * @param length 线条长度（dp）
     * @param width  线条宽度（dp）
     */
    public void setSizeParams(int radius, int length, int width) {
        this.radius = radius;
        this.tickLength = length;
        this.strokeWidth = width;
        // Layout is requested because onMeasure derives the view size from these three values.
        requestLayout(); // 重新测量尺寸
    }

    /**
     * 设置动画周期
     *
     * @param duration 动画周期（毫秒）
     */
    public void setAnimationDuration(long duration) {
        // No repaint is triggered; the next frame uses the new period, and the phase jumps because
        // it is still measured from startTime.
        animationDuration = duration;
    }

    /**
     * 设置是否使用锐利渐变
     *
     * @param sharp true-锐利渐变，false-平滑渐变
     */
    public void setUseSharpGradient(boolean sharp) {
        useSharpGradient = sharp;
    }

    // ================= 内部绘制逻辑 =================

    /**
     * 计算锐利渐变效果
     *
     * @param index    条纹索引
     * @param progress 进度
     * @return 透明度
     */
    private int sharpAlpha(int index, float progress) {
        // Phase is the stroke's position minus the head position, wrapped into [0, 1). Small
        // values are the head and the strokes just clockwise of it.
        float angle = (float) index / lineCount;
        final float phase = (angle - progress);
        final float normalized = phase < 0 ? phase + 1f : phase;

        // Bands join continuously: 255 down to 0.5·255 by 0.25, then down to 51 (0.2·255) by 0.5.
        // With 12 lines and progress 0.25, stroke 3 gives 255, stroke 5 (phase 0.167) about 190,
        // and stroke 2 (phase 0.917) 51.
        if (normalized < 0.08f) {
            // 头部：完全不透明
            return 255;
        } else if (normalized < 0.25f) {
            // 从1.0线性衰减到0.5
            return (int) ((1f - (normalized - 0.08f) / 0.17f * 0.5f) * 255);
        } else if (normalized < 0.5f) {
            // 从0.5线性衰减到0.2
            return (int) ((0.5f - (normalized - 0.25f) / 0.25f * 0.3f) * 255);
        }
        // 其余保持最低亮度
        return 51;
    }

    /**
     * 计算平滑渐变效果
     *
     * @param index    条纹索引
     * @param progress 进度
     * @return 透明度
     */
    private int smoothAlpha(int index, float progress) {
        // Circular distance between stroke and head is folded to at most 0.5, so the glow is
        // symmetric on both sides, unlike sharpAlpha.
        float distance = Math.abs((float) index / lineCount - progress);
        distance = distance > 0.5f ? 1 - distance : distance;
        // Cosine maps distance 0 to 1 and 0.5 to 0, and alpha then spans 51–255. For example,
        // distance 0.25 gives value 0.854 and alpha 225.
        float value = (float) Math.cos(distance * Math.PI) * 0.5f + 0.5f;
        return (int) ((0.2f + value * 0.8f) * 255);
    }

    /**
     * 根据配置确定最终颜色
     *
     * @param index 条纹索引
     * @param alpha 透明度
     * @return 带透明度的颜色值
     */
    private int resolveColor(int index, int alpha) {
        // Only the RGB of baseColor is kept; its own alpha, including any alpha from blendColor,
        // is replaced by the animation alpha passed in.
        int baseColor;

        switch (colorMode) {
            case SINGLE:
                baseColor = singleColor;
                break;

            case GRADIENT:
                // The first stroke gets gradientStart and the last gets gradientEnd. With
                // lineCount 1 this is 0/0 = NaN, and the int casts in blendColor turn every
                // channel to 0.
                float ratio = (float) index / (lineCount - 1);
                baseColor = blendColor(gradientStart, gradientEnd, ratio);
                break;

            case RAINBOW:
                // Hues step evenly below 360, so red appears only at stroke 0; 12 lines give 30°
                // steps.
                float hue = (float) index / lineCount * 360f;
                float[] hsv = {hue, 1f, 1f};
                baseColor = Color.HSVToColor(hsv);
                break;

            case CUSTOM:
                if (customColors != null && customColors.length > 0) {
                    // Colors repeat cyclically: 5 colors over 12 lines give stroke 7 color index
                    // 2.
                    int colorIndex = index % customColors.length;
                    baseColor = customColors[colorIndex];
                } else {
                    baseColor = singleColor;
                }
                break;

            default:
                baseColor = singleColor;
                break;
        }

        // 应用透明度
        return Color.argb(
                alpha,
                Color.red(baseColor),
                Color.green(baseColor),
                Color.blue(baseColor)
        );
    }

    /**
     * 颜色线性插值
     *
     * @param c1     颜色1
     * @param c2     颜色2
     * @param ratio  插值比例（0-1）
     * @return 混合后的颜色
     */
    private int blendColor(int c1, int c2, float ratio) {
        int a1 = Color.alpha(c1);
        int r1 = Color.red(c1);
        int g1 = Color.green(c1);
        int b1 = Color.blue(c1);

        int a2 = Color.alpha(c2);
        int r2 = Color.red(c2);
        int g2 = Color.green(c2);
        int b2 = Color.blue(c2);

        // Each channel is interpolated linearly and truncated; red going from 0 to 255 at ratio
        // 0.5 gives 127.
        int a = (int) (a1 + (a2 - a1) * ratio);
        int r = (int) (r1 + (r2 - r1) * ratio);
        int g = (int) (g1 + (g2 - g1) * ratio);
        int b = (int) (b1 + (b2 - b1) * ratio);

        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This restarts only while running is still true, for example after start() was called
        // before the first attach. A detach clears running through stop(), so after a reattach
        // start() must be called again.
        if (running) start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here ends the self-posting redraw loop once the view leaves the window.
        stop();
    }
}
