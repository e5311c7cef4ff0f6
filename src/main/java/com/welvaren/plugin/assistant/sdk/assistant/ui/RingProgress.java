/*
 * Draws a circular progress indicator made of a full rim ring, a bar arc over it, a filled inner
 * circle and centered multi-line text. Geometry and paints are computed on attach from the view's
 * own padding fields and its exact layout-param size. Because of that, the size, width, color and
 * text-size setters take effect at the next attach. A background HandlerThread owns a Handler
 * whose messages trigger redraws. While spinning is true, each message advances progress and
 * schedules the next, which forms an animation loop that ends on detach when the looper quits.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class RingProgress extends View {
        private int barLength = 60;
        private int barWidth = 20;
        private int circleColor = 0;
        private int circleRadius = 80;
        private Paint circlePaint = new Paint();
        private int delayMillis = 0;
        /**
         * Created by init on attach and set to null on detach; its looper belongs to a
         * HandlerThread that runs only while the view is attached.
         */
        private Handler handler;
        private Paint rimPaint = new Paint();
        private int rimWidth = 20;
        private Paint barPaint = new Paint();
        private RectF arcBounds = new RectF();
        private int barColor = -1442840576;
        private RectF bounds = new RectF();
        private int paddingTop = 5;
        private int paddingBottom = 5;
        private int paddingLeft = 5;
        private int paddingRight = 5;
        private int textColor = -16777216;
        private Paint textPaint = new Paint();
        private String text = "";
        private String[] lines = new String[0];
        private int textSize = 20;
        private int rimColor = -1428300323;
        private int radius = 100;
        /**
         * Degrees of arc: the swept angle when not spinning, and the start offset of the
         * fixed-length bar while spinning.
         */
        int progress = 0;
        boolean spinning = false;
        private int spinSpeed = 2;

    public RingProgress(Context context) {
        super(context);
    }

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init(Context context) {
        HandlerThread thread = new HandlerThread("RingProgress");
        thread.start();
        if (this.handler == null) {
            // Runs on the background thread, which is why it calls postInvalidate; invalidate may
            // only be called from the UI thread.
            this.handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    postInvalidate();
                    if (spinning) {
                        progress += spinSpeed;
                        // Wraps only once past 360: from 360, a step of 2 gives 362, which resets
                        // to 0.
                        if (progress > 360) {
                            progress = 0;
                        }
                        // Re-arms itself only while spinning; delayMillis sets the frame interval
                        // and is 0 by default.
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
            };
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The redraw thread lives while the view is attached; a view attached again gets a new one.
        if (this.handler == null) {
            init(getContext());
        }
        // Bounds come before paints and both before invalidate, so the first draw uses the current
        // geometry and colors.
        setupBounds();
        setupPaints();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely lets messages already due run and then ends the thread. Clearing handler
        // makes setProgress skip posting and lets the next attach create a new thread.
        this.handler.getLooper().quitSafely();
        this.handler = null;
    }

    private void setupPaints() {
        this.barPaint.setColor(this.barColor);
        this.barPaint.setAntiAlias(true);
        this.barPaint.setStyle(Paint.Style.STROKE);
        this.barPaint.setStrokeWidth(this.barWidth);
        this.rimPaint.setColor(this.rimColor);
        this.rimPaint.setAntiAlias(true);
        this.rimPaint.setStyle(Paint.Style.STROKE);
        this.rimPaint.setStrokeWidth(this.rimWidth);
        this.circlePaint.setColor(this.circleColor);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
    }

    private void setupBounds() {
        // The getPadding methods are overridden to return these fields, so these lines keep the
        // values set through the padding setters (5 each by default) rather than the View's own
        // padding.
        this.paddingTop = getPaddingTop();
        this.paddingBottom = getPaddingBottom();
        this.paddingLeft = getPaddingLeft();
        this.paddingRight = getPaddingRight();
        // Layout-param width and height are used as pixel sizes, so the view needs an exact size
        // in its layout params.
        this.bounds = new RectF(this.paddingLeft, this.paddingTop, getLayoutParams().width - this.paddingRight, getLayoutParams().height - this.paddingBottom);
        this.arcBounds = new RectF(this.paddingLeft + this.barWidth, this.paddingTop + this.barWidth, getLayoutParams().width - this.paddingRight - this.barWidth, getLayoutParams().height - this.paddingBottom - this.barWidth);
        // For example, width 200, paddingRight 5 and barWidth 20 give radius 175/2 = 87 and
        // circleRadius 87 - 20 + 1 = 68, which replaces any setCircleRadius value.
        this.radius = ((getLayoutParams().width - this.paddingRight - this.barWidth) / 2);
        this.circleRadius = (this.radius - this.barWidth + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full 360-degree rim is drawn first so the bar paints over it.
        canvas.drawArc(this.arcBounds, 360.0F, 360.0F, false, this.rimPaint);
        // Android measures angles clockwise from 3 o'clock, so the -90 offset starts the bar at 12
        // o'clock. While spinning, an arc of barLength degrees moves; otherwise the arc grows to
        // progress degrees.
        if (this.spinning)
            canvas.drawArc(this.arcBounds, this.progress - 90, this.barLength, false, this.barPaint);
        else
            canvas.drawArc(this.arcBounds, -90.0F, this.progress, false, this.barPaint);
        // This center matches the arc's center only while rimWidth equals barWidth, since
        // arcBounds is inset by barWidth.
        canvas.drawCircle(this.arcBounds.width() / 2.0F + this.rimWidth + this.paddingLeft, this.arcBounds.height() / 2.0F + this.rimWidth + this.paddingTop, this.circleRadius, this.circlePaint);
        String[] currentLines = this.lines;
        int lineIndex = 0;
        // Draw each line centered horizontally, the block centered vertically
        for (String line : currentLines) {
            // The baseline of line i is height/2 + textSize*i - ((n-1)*(textSize/2) - textSize/3)
            // in integer math. For textSize 20, two lines and height 200, the offset is 4 and the
            // baselines are 96 and 116.
            canvas.drawText(line, getWidth() / 2 - this.textPaint.measureText(line) / 2.0F, getHeight() / 2 + this.textSize * lineIndex - ((-1 + this.lines.length) * (this.textSize / 2) - this.textSize / 3), this.textPaint);
            lineIndex++;
        }
    }

    public void setProgress100(int percent) {
        // Maps 0 to 100 percent onto degrees with truncation: 50 gives 180 and 100 gives 360.
        setProgress((int)(percent * 3.6D));
    }

    /**
     * Stops spinning and, while attached, posts one redraw; with spinning false the handler does
     * not post again. A detached view draws the progress when it is attached.
     */
    public void setProgress(int progress) {
        this.spinning = false;
        this.progress = progress;
        if (this.handler != null) {
            this.handler.sendEmptyMessage(0);
        }
    }

    public void setText(String text) {
        this.text = text;
        // The lines appear at the next redraw; setText does not request one itself.
        this.lines = this.text.split("\n");
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public void setBarWidth(int barWidth) {
        // barWidth insets arcBounds and sets the stroke width, both applied at the next attach.
        this.barWidth = barWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getPaddingTop() {
        return this.paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return this.paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    public void setRimShader(Shader shader) {
        // Applied to rimPaint at once, unlike the color and width setters, which wait for
        // setupPaints.
        this.rimPaint.setShader(shader);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }
}
