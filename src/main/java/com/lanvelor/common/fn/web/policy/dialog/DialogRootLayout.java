/*
 * Centred container that PolicyDialog2 keeps as contentLayout and resizes for the keyboard; touch
 * events go unchanged to RelativeLayout.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class DialogRootLayout extends RelativeLayout
{
    DialogRootLayout(PolicyDialog2 dialog, Context context)
    {
        super(context);
        this.dialog = dialog;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }
    
    final PolicyDialog2 dialog;
}
