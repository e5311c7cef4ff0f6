/*
 * Resizes PolicyDialog2's content layout on global layout passes, using the dialog's
 * previousHeight as shared state so work happens only when the visible height changes. It edits
 * the same FrameLayout.LayoutParams object the content layout already holds, then requests a new
 * layout.
 */
package com.lanvelor.common.fn.web.policy.dialog;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lanvelor.common.fromfn.web.base.ui.Config;
import com.lanvelor.common.fn.web.utils.DebugLog;

/**
 * Shrinks the dialog content while the soft keyboard covers more than a quarter of the screen.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final PolicyDialog2 dialog;
    final FrameLayout.LayoutParams layoutParams;
    
    KeyboardLayoutListener(PolicyDialog2 dialog, FrameLayout.LayoutParams paramLayoutParams)
    {
        this.dialog = dialog;
        this.layoutParams = paramLayoutParams;
    }
    
    public void onGlobalLayout()
    {
        int usableHeightNow = dialog.getUsableHeight();
        DebugLog.log("==usableHeightNow==" + usableHeightNow + " ==usableHeightPrevious==" + dialog.previousHeight);
        if (usableHeightNow != dialog.previousHeight)
        {
            int usableHeightSansKeyboard = dialog.contentLayout.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            DebugLog.log("==usableHeightSansKeyboard==" + usableHeightSansKeyboard + " ==heightDifference==" + heightDifference);
            // Example: with a 2000 px root view and 1200 px visible, the difference of 800 exceeds
            // 500, so the height becomes 1200. At 1900 visible, the 100 px difference restores the
            // normal size.
            if (heightDifference > usableHeightSansKeyboard / 4)
            {
        		layoutParams.height = usableHeightSansKeyboard - heightDifference;
            	DebugLog.log("==layoutParams.height0:==" + layoutParams.height);
            }
            else {
        		// FILL_PARENT comes back only for full-screen dialogs, the one case where
        		// setupContent stored it. Other dialogs return to 80% of Config.screenHeight.
        		layoutParams.height = dialog.dialogHeight == FrameLayout.LayoutParams.FILL_PARENT ? 
        				FrameLayout.LayoutParams.FILL_PARENT : (int)(Config.screenHeight * 0.8);
            	DebugLog.log("==layoutParams.height1:==" + layoutParams.height);
            }
            
            dialog.contentLayout.requestLayout();
            dialog.previousHeight = usableHeightNow;
        }
    }
}
