/*
 * Shows a single-line label at a fixed width and, when its text contains spaces, spreads the
 * space-separated words across that width instead of drawing them with normal spacing. setText
 * keeps the original string in a field and hands the base TextView an empty string whenever
 * justification will apply, so only onDraw's own path paints the words. setFixedWidth turns the
 * mode on and setAutoSpaceSpacing toggles justification; both change the flags that setText and
 * onDraw check.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;

/**
 * 非多行对齐 - 实现固定宽度 + 空格左右对齐
 * */
public class FixedWidthLabelTextView extends TextView {

    /**
     * Width in pixels, converted from dp in setFixedWidth; 0 until that call.
     */
    private int fixedWidth = 0; // 固定宽度
    private boolean autoSpace = true; // 是否自动空格
    private boolean fixedWidthEnabled = false;
    /**
     * Unmodified text last given to setText, with null stored as empty; onDraw splits this rather
     * than the base class text, which may be blank.
     */
    private String text; // 原始文本

    public FixedWidthLabelTextView(Context context) {
        super(context);
        applyFixedLayout(context, null);
    }

    public FixedWidthLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFixedLayout(context, attrs);
    }

    public FixedWidthLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFixedLayout(context, attrs);
    }

    private void applyFixedLayout(Context context, AttributeSet attrs) {
        // Runs only from the constructors, and applies the single-line fixed-width settings only
        // if the mode flag is already true at that point.
        if (fixedWidthEnabled) {

            // 设置固定宽度
            setWidth(fixedWidth);

            // 垂直居中
            setGravity(Gravity.CENTER_VERTICAL);

            // 设置单行显示
            setSingleLine(true);
            setMaxLines(1);
            setLines(1);

            // 禁用省略号
            setEllipsize(null);

        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text != null ? text.toString() : "";

        // 如果启用了自动空格，需要特殊处理文本显示
        if (fixedWidthEnabled && autoSpace && this.text.contains(" ")) {
            super.setText("", type);
        } else {
            super.setText(text, type);
        }

        invalidate();
    }

    /**
     * 设置固定宽度（dp）
     */
    public void setFixedWidth(int widthDp) {
        this.fixedWidth = DensityUtil.dp2px(getContext(), widthDp);
        this.fixedWidthEnabled = true;

        setWidth(this.fixedWidth);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setMaxLines(1);
        setLines(1);
        setEllipsize(null);
        setHorizontallyScrolling(false);

        invalidate();
    }

    /**
     * 设置是否按空格左右对齐
     */
    public void setAutoSpaceSpacing(boolean enabled) {
        this.autoSpace = enabled;

        // 重新设置文本以应用或取消对齐
        if (!enabled) {
            // Disabling calls the base setter directly, so the stored text becomes visible again
            // without passing through the blanking check.
            super.setText(this.text, BufferType.NORMAL);
        } else {
            // The one-argument setText routes to the overridden two-argument setText, which blanks
            // the base text again if justification now applies.
            setText(this.text); // 重新设置以应用对齐
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!fixedWidthEnabled || !autoSpace || text.isEmpty() || !text.contains(" ")) {
            super.onDraw(canvas);
            return;
        }

        // 自定义绘制以实现左右对齐空格
        drawJustifiedText(canvas);
    }

    private void drawJustifiedText(Canvas canvas) {
        // 获取文本绘制相关属性
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        // 获取文本内容
        String textToDraw = this.text;

        // 计算文本绘制位置
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft();
        float y = getBaseline();

        // 分割文本以便于均匀分布空格
        String[] words = textToDraw.split(" ");

        // Text that yields at most one word after the split is drawn as is from the stored text.
        if (words.length <= 1) {
            // 如果只有一个或没有单词，直接绘制
            canvas.drawText(textToDraw, x, y, paint);
            return;
        }

        // 计算剩余空间
        float totalTextWidth = 0;
        for (String word : words) {
            totalTextWidth += paint.measureText(word);
        }

        float remainingSpace = availableWidth - totalTextWidth;
        // Space left after all word widths is shared evenly by the gaps: with 200 px available and
        // words of 20 and 30 px, remainingSpace is 150, so the one gap is 150 and the second word
        // ends at the right padding.
        float spaceBetweenWords = remainingSpace / (words.length - 1);

        // 绘制每个单词，计算位置
        float currentX = x;
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            canvas.drawText(word, currentX, y, paint);
            currentX += paint.measureText(word);
            if (i < words.length - 1) {
                currentX += spaceBetweenWords;
            }
        }
    }
}
