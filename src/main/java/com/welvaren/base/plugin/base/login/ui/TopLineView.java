/*
 * Draws a coloured strip across the top of the view: a half disc at each upper corner joined by a
 * filled bar. Sizes are raw pixels; cornerRadius is the diameter of each corner disc.
 */
package com.welvaren.base.plugin.base.login.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TopLineView extends View {
    private int cornerRadius = 10;

    private int color= Color.RED;
    private RectF rect;
    private Paint paint;
    public TopLineView(Context context) {
        super(context);
        rect = new RectF();
        paint = new Paint();
    }

    public TopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rect = new RectF();
        paint = new Paint();
    }

    /**
     * Stores twice the given radius as the diameter. setConner(5) gives 10 px corner discs.
     */
    public void setConner(int radius){
        cornerRadius=radius*2;
    }

    public void setColor(int color){
        this.color=color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(color);
        int with = getWidth();
        rect.left = 0f;
        rect.top = 0f;
        rect.right = cornerRadius;
        rect.bottom = cornerRadius;
        // With a fill paint and no centre, the 180° arc from 180° fills the upper half of the
        // disc.
        canvas.drawArc(rect, 180f, 180f, false, paint);
        rect.left = with-cornerRadius;
        rect.top = 0f;
        rect.right = with;
        rect.bottom = cornerRadius;
        canvas.drawArc(rect, 180f, 180f, false, paint);
        // The bar spans from half a diameter plus one pixel on each side. With a diameter of 10
        // and width 200 it covers x 6 to 194, y 0 to 10.
        canvas.drawRect(cornerRadius/2+1,0f,with-cornerRadius/2-1,cornerRadius,paint);
    }
}
