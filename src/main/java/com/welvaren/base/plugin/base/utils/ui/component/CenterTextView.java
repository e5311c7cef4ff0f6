package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text view whose text stands centred, on one or more lines.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
