/*
 * An ImageView that, after the normal measure pass, shrinks one measured side so that the view's
 * shape matches its bitmap's aspect ratio.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitImageView extends ImageView {

    public FitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageView(Context context) {
        super(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() == null)
            return; // nothing to do
        
        // The drawable must be a BitmapDrawable, because the ratio is read from its bitmap's pixel
        // size.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();

        int width  = getMeasuredWidth();
        int height = getMeasuredHeight();
        
        // keep the bitmap's aspect ratio so that picture is not distorted
        int newWidth  = width;
        int newHeight = height;
        
        float widthF  = drawable.getBitmap().getWidth();
        float heightF = drawable.getBitmap().getHeight();
        
        // A landscape or square bitmap keeps the measured width and scales the height. For
        // example, a 400x200 bitmap in a view 300 wide gives a height of 200/400*300 = 150. A
        // portrait bitmap keeps the height instead, so 200x400 in a view 300 tall gives a width of
        // 150.
        if (widthF >= heightF) {
            newHeight = (int) (heightF / widthF * newWidth);
        } else {
            newWidth = (int) (widthF / heightF * newHeight);
        }
        
        setMeasuredDimension(newWidth, newHeight);        
    }
}
