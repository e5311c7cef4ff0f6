package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtil;

/**
 * A check box drawn with the SDK's own images: an image for checked, one for unchecked, and a
 * label beside it. A click toggles it.
 */
public class CustomCheckBox extends LinearLayout {

    public enum ImagePosition {
        LEFT,
        RIGHT
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked);
    }

    private final ImageView mImage;
    private final TextView mText;
    private Drawable mChecked;
    private Drawable mUnchecked;
    private boolean mIsChecked = false;
    private OnCheckedChangeListener mListener;

    public CustomCheckBox(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mImage = new ImageView(context);
        mText = new TextView(context);
        int size = DensityUtil.dp2px(context, 16);
        addView(mImage, new LayoutParams(size, size));
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DensityUtil.dp2px(context, 4);
        addView(mText, textLp);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mIsChecked);
            }
        });
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * Puts the image on the left or the right of the label.
     */
    public void setImagePosition(ImagePosition position) {
        removeAllViews();
        LayoutParams imageLp = (LayoutParams) mImage.getLayoutParams();
        LayoutParams textLp = (LayoutParams) mText.getLayoutParams();
        int gap = DensityUtil.dp2px(getContext(), 4);
        if (position == ImagePosition.RIGHT) {
            textLp.leftMargin = 0;
            imageLp.leftMargin = gap;
            addView(mText, textLp);
            addView(mImage, imageLp);
        } else {
            imageLp.leftMargin = 0;
            textLp.leftMargin = gap;
            addView(mImage, imageLp);
            addView(mText, textLp);
        }
    }

    public void setButtonDrawable(Drawable checked, Drawable unchecked) {
        mChecked = checked;
        mUnchecked = unchecked;
        mImage.setImageDrawable(mIsChecked ? mChecked : mUnchecked);
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * A change tells the listener; setting the same state again does not.
     */
    public void setChecked(boolean checked) {
        if (mIsChecked == checked) {
            return;
        }
        mIsChecked = checked;
        mImage.setImageDrawable(checked ? mChecked : mUnchecked);
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }
}
