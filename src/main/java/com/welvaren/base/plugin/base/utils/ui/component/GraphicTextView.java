/*
 * Draws outlined text by running the base TextView drawing twice in one onDraw: first with the
 * outline color, stroke width and a shadow, then with the fill color and fill stroke width on top.
 * applyTextColor puts each color into TextView's current-color field as well as the paint, because
 * the base drawing reads that field. The setters only store values and do not invalidate, so
 * changes show on the next draw.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import java.lang.reflect.Field;

public class GraphicTextView extends TextView {

    /**
     * 是否绘制描边
     */
    private boolean drawSideLine = true;
    /**
     * 描边画笔颜色
     */
    private int outSideUserColor = 0xFF2C0A03;
    /**
     * 描边画笔宽度
     */
    private int outSideStrokeWidth = 5;
    /**
     * 画笔风格
     */
    private Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;
    /**
     * 描边阴影颜色
     */
    private int outSideShadowColor = 0xB52C0A03;
    /**
     * 填充画笔颜色
     */
    private int inSideUserColor = 0xFFF2B36E;
    /**
     * 填充画笔宽度
     */
    private int inSideStrokeWidth = 0;
    /**
     * 填充色阴影
     */
    private int inSideShadowColor = 0;

    /**
     * Only the Context constructor exists, so the view is built in code rather than inflated from
     * XML.
     */
    public GraphicTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With drawSideLine false only the final draw runs, using whatever paint settings an
        // earlier frame left on the shared paint.
        if (drawSideLine) {
            applyTextColor(outSideUserColor);
            getPaint().setStrokeWidth(outSideStrokeWidth);
            getPaint().setStyle(paintStyle);
            getPaint().setFakeBoldText(false);
            // Blur radius 2, offset 1 px right and down, so only the outline pass casts a shadow.
            getPaint().setShadowLayer(2, 1, 1, outSideShadowColor);
            super.onDraw(canvas);

            applyTextColor(inSideUserColor);
            getPaint().setStrokeWidth(inSideStrokeWidth);
            getPaint().setStyle(paintStyle);
            getPaint().setFakeBoldText(false);
            // A radius of 0 clears the shadow layer, so the fill pass drawn by the final
            // super.onDraw lies over the outline without a second shadow.
            getPaint().setShadowLayer(0, 0, 0, inSideShadowColor);
        }
        super.onDraw(canvas);
    }

    private void applyTextColor(int color) {
        try {
            // Writes the private current-color field by reflection because the base onDraw sets
            // the paint color from it and would undo a paint-only change; if the lookup or write
            // throws, setTextColor is used instead.
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (Exception e) {
            setTextColor(color);
        }
        getPaint().setColor(color);
    }

    public boolean isDrawSideLine() {
        return drawSideLine;
    }

    public void setDrawSideLine(boolean drawSideLine) {
        this.drawSideLine = drawSideLine;
    }

    public int getOutSideUserColor() {
        return outSideUserColor;
    }

    public void setOutSideUserColor(int outSideUserColor) {
        this.outSideUserColor = outSideUserColor;
    }

    public int getOutSideStrokeWidth() {
        return outSideStrokeWidth;
    }

    public void setOutSideStrokeWidth(int outSideStrokeWidth) {
        this.outSideStrokeWidth = outSideStrokeWidth;
    }

    public Paint.Style getPaintStyle() {
        return paintStyle;
    }

    public void setPaintStyle(Paint.Style paintStyle) {
        this.paintStyle = paintStyle;
    }

    public int getOutSideShadowColor() {
        return outSideShadowColor;
    }

    public void setOutSideShadowColor(int outSideShadowColor) {
        this.outSideShadowColor = outSideShadowColor;
    }

    public int getInSideUserColor() {
        return inSideUserColor;
    }

    public void setInSideUserColor(int inSideUserColor) {
        this.inSideUserColor = inSideUserColor;
    }

    public int getInSideStrokeWidth() {
        return inSideStrokeWidth;
    }

    public void setInSideStrokeWidth(int inSideStrokeWidth) {
        this.inSideStrokeWidth = inSideStrokeWidth;
    }

    public int getInSideShadowColor() {
        return inSideShadowColor;
    }

    public void setInSideShadowColor(int inSideShadowColor) {
        this.inSideShadowColor = inSideShadowColor;
    }
}
