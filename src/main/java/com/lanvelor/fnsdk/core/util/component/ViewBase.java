/*
 * Base for widgets built in code: each subclass exposes its root view through getView and keeps
 * its context until release. newConfirmButton builds the rounded, theme-colored button used in the
 * tip dialog, taking its text size in dp and converting it to pixels.
 */
package com.lanvelor.fnsdk.core.util.component;

import static com.lanvelor.fnsdk.core.util.ScreenUtil.dpiToPx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

public abstract class ViewBase {
    protected Context context;

    public ViewBase(Context context) {
        this.context = context;
    }

    public abstract View getView();

    /**
     * Only this reference is dropped; views already built keep their own context.
     */
    public void release() {
        context = null;
    }

    public void setId(int id) {
        // Both helpers ignore the call while the subclass has no root view.
        if (getView() != null) {
            getView().setId(id);
        }
    }

    public void setVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    public static Button newConfirmButton(Context context, String text, int textSize) {
        Button btn = new Button(context);
        btn.setText(text);
        btn.setTextColor(Color.WHITE);

        btn.setGravity(Gravity.CENTER);
        // The size arrives in dp and is set in pixels after dpiToPx, so the pixel unit must stay
        // paired with that conversion.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpiToPx(textSize));

        btn.setPadding(0, 0, 0, 0);

        // Both gradient stops share one color, giving a flat fill with 6dp corners; the colors are
        // read from ViewTheme at call time.
        GradientDrawable shallowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ViewTheme.colorPrimaryShallow, ViewTheme.colorPrimaryShallow});
        shallowDrawable.setCornerRadius(dpiToPx(6));

        GradientDrawable primaryDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ViewTheme.colorPrimary, ViewTheme.colorPrimary});
        primaryDrawable.setCornerRadius(dpiToPx(6));

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed shows the stronger primary color, disabled shows the shallow color; the normal
        // state falls back to the shallow color.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, primaryDrawable);
        // A state list uses the first entry that matches, so the empty catch-all set must stay
        // last or it would mask the pressed entry.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, shallowDrawable);
        stateListDrawable.addState(new int[]{}, shallowDrawable);

        btn.setBackgroundDrawable(stateListDrawable);
        return btn;
    }
}
