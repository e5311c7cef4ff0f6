/*
 * Draws outlined text by rendering it twice in onDraw: first as a stroke in strokeColor at
 * strokeWidth, then filled in the view's own colors on top. The constructors set the outline width
 * and color, and the boolean one leaves both at zero unless its flag is true.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;

public class StrokeTextView extends TextView {
	
	private float strokeWidth;		//描边宽度px
	private int strokeColor;		//描边颜色
    private TextPaint textPaint;

    public StrokeTextView(Context context) {
        super(context);
        strokeWidth = DensityUtil.dp2px(context, 2);
        strokeColor = Color.BLACK;
    }
    
    /**
     * @param flag	用于生成默认描边
     */
    public StrokeTextView(Context context, boolean flag) {
        super(context);
        // With false, the color stays 0, which is transparent, so the stroke pass draws nothing
        // visible.
        if (flag) {
        	strokeWidth = DensityUtil.dp2px(context, 2);
            strokeColor = Color.BLACK;
        }
    }
    
    /**
     * @param context 上下文
     * @param strokeWidth 描边宽度px
     */
    public StrokeTextView(Context context, float strokeWidth){
    	super(context);
    	this.strokeWidth = strokeWidth;
    	this.strokeColor = Color.BLACK;
    }
    
    /**
     * @param strokeWidth 描边宽度px
     * @param strokeColor 描边颜色
     */
    public StrokeTextView(Context context, float strokeWidth, int strokeColor){
    	super(context);
    	this.strokeWidth = strokeWidth;
    	this.strokeColor = strokeColor;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        
        // Saves the color list first, because the stroke pass replaces the text color through
        // setTextColor.
        ColorStateList states = getTextColors();
        textPaint = this.getPaint();   
        textPaint.setStyle(Paint.Style.STROKE);// 描边种类  
        textPaint.setStrokeJoin(Paint.Join.ROUND);// 描边拐角样式  
        textPaint.setStrokeMiter(10);// 描边斜接限制  
        setTextColor(strokeColor);  // 描边颜色  
        textPaint.setStrokeWidth(strokeWidth); // 描边宽度  
        // Stroke pass. The fill drawn next covers the inner half of the outline, so about half of
        // strokeWidth shows outside the glyphs.
        super.onDraw(canvas);  
        
        textPaint.setStyle(Paint.Style.FILL);   
        // Restores the saved list, so the fill uses the normal, pressed or disabled color as
        // before.
        setTextColor(states);  
          
        super.onDraw(canvas);  
    }  
    
}
