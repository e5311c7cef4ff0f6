/*
 * Outermost view set as the dialog's content; it keeps the dialog reference and passes focus
 * changes straight to FrameLayout.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.content.Context;
import android.widget.FrameLayout;

class DialogFrameLayout extends FrameLayout
{
    DialogFrameLayout(PolicyDialog2 dialog, Context context)
    {
        super(context);
        this.dialog = dialog;
    }
    
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }
    
    final PolicyDialog2 dialog;
}
