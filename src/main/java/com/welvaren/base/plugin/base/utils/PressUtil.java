/*
 * Gives views press feedback with a touch listener that dims a view to 40% opacity on touch down
 * and restores full opacity on up, cancel or outside. Passing false for isOpen clears the view's
 * touch listener instead.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class PressUtil {
    /**
     * 设置监听
     *
     * @param activity activity
     * @param isOpen   是否开启点击按压监听
     * @param views    views
     */
    public static void setPressChange(final Context activity, boolean isOpen, final View... views) {
        if (activity == null || views == null) {
            return;
        }
        for (final View view : views) {
            if (view == null) {
                continue;
            }
            if (isOpen) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setAlpha(0.4f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                                v.setAlpha(1.0f);
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the view's own click and
                        // long-press handling still runs.
                        return false;
                    }
                });
            } else {
                // This clears any touch listener on the view, including one set elsewhere, not
                // only the one added here.
                view.setOnTouchListener(null);
            }
        }
    }
}
