/*
 * A floating frame that shows message-count badges. setOcsMsgNum formats the count, writes it into
 * the badge at ocsIndex and fades that badge in or out. While the container is hidden, it also
 * puts the count on a badge attached to toggleButton so the number stays in view. Badge
 * backgrounds are static drawables shared by every instance, loaded on first badge creation and
 * chosen by text length. setOcsMsgNum relies on badges, container and toggleButton already being
 * set up.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;

public class FloatView extends FrameLayout {

    private static final String TAG = FloatView.class.getSimpleName();

    private static int MAX_BADGE_VALUE = 25;

    /**
     * Slot 0 of badges holds the badge drawn on toggleButton. The value 1 is used only as the view
     * tag of newly created badges.
     */
    private static int BADGE_TAG_NONE = 0;
    private static int BADGE_TAG_SMALL = 1;

    private LinearLayout container;
    private BadgeView[] badges;

    public ToggleButton toggleButton;
    
    /**
     * Index in badges of the message-count badge. A negative value makes setOcsMsgNum do nothing.
     */
    private int ocsIndex;

    private int ocsMsgNum;

    private Context context;

    /**
     * Backgrounds for one-, two- and three-or-more-character badge text. They are static, so all
     * FloatView instances share them.
     */
    private static Drawable badgeBgEmpty = null;
    private static Drawable badgeBg1 = null;
    private static Drawable badgeBg2 = null;
    private static Drawable badgeBg3 = null;

    /**
     * Missing arrays, out-of-range indexes and empty slots are ignored. The fade runs only when
     * visibility actually changes, so repeated calls with the same flag do not restart it. Each
     * fade takes 200 ms between alpha 0.1 and 1.0.
     */
    private void animateBadge(int idx, boolean show) {
        if (badges==null)
            return;
        
        if (idx<0 || idx>=badges.length)
            return;
        
        BadgeView badge = badges[idx];
        
        if (badge==null)
            return;
        
        if (show) {
            if (!badge.isShown()) {
                
                AlphaAnimation a = new AlphaAnimation(0.1f, 1.0f);
                a.setDuration(200);
                badge.show(a);
            }
        } else {
            if (badge.isShown()) {
                
                AlphaAnimation a = new AlphaAnimation(1.0f, 0.1f);
                a.setDuration(200);
                badge.hide(a);
            }
        }
    }

    private BadgeView createBadge(View parent) {
        // badgeBg1 serves as the loaded flag, so all three files are read on the first call only.
        if (badgeBg1 == null) {
            badgeBg1 = DrawableLoader.getDrawable("badge_circle1.png");
            badgeBg2 = DrawableLoader.getDrawable("badge_circle2.png");
            badgeBg3 = DrawableLoader.getDrawable("badge_circle3.png");
        }

        // default is a small badge
        return createBadgeView(parent, BADGE_TAG_SMALL, badgeBg1);
    }

    /**
     * Non-positive counts give "0", 1 to 98 give their digits, and 99 or more give "99+". For
     * example, 5 gives "5" and 99 gives "99+".
     */
    private String formatBadgeText(int num) {
        String ret = "0";

        if (num <= 0) {
            ret = "0";
        } else if (num < 99) {
            ret = "" + num;
        } else {
            ret = "99+";
        }

        return ret;
    }
    
    public void setOcsMsgNum(int num) {
        if (ocsIndex < 0) {
            return;
        }

        // The count is stored even when it is zero or negative.
        ocsMsgNum = num;

        String numStr = formatBadgeText(ocsMsgNum);

        // Only a positive count shows badges. Zero or less hides the badge at ocsIndex but leaves
        // the toggle-button badge as it was.
        if (ocsMsgNum > 0) {
            // Show ocs number badge
            updateBadge(badges[ocsIndex], numStr);
            animateBadge(ocsIndex, true);

            // The toggle-button badge is created lazily on first need and then reused from slot 0.
            if (!isContainerVisible()) {
                // Show it on the float button for notifying user
                if (badges[BADGE_TAG_NONE] == null) {
                    badges[BADGE_TAG_NONE] = createBadge(toggleButton);
                }
                updateBadge(badges[BADGE_TAG_NONE], numStr);
                animateBadge(BADGE_TAG_NONE, true);
            }
        } else {
            animateBadge(ocsIndex, false);
        }
    }

    /**
     * The text is trimmed, then the background is picked by its length, and the badge is resized
     * from that drawable at an 18-unit height. For example, "99+" has length 3 and gets badgeBg3,
     * while "7" gets badgeBg1.
     */
    private void updateBadge(BadgeView badge, String text) {
        if (badge == null || text == null) {
            return;
        }
        
        text = text.trim();
        Drawable bg = badgeBg1;

        if (text.length() == 0) {
            bg = badgeBgEmpty;
        } else if (text.length() == 1) {
            bg = badgeBg1;
        } else if (text.length() == 2) {
            bg = badgeBg2;
        } else {
            bg = badgeBg3;
        }

        LayoutParams params = UiHelper.frameParamsByHeight(bg, 18.0F);
        badge.setBackgroundDrawable(bg);
        badge.setBadgeSize(params.width, params.height);
        badge.setText(text);
    }

    /**
     * New badges sit at position 2 with 12 dp light text centred. Padding and margin are zero so
     * the text fits the circle background.
     */
    private BadgeView createBadgeView(View parent, int tag, Drawable bg) {
        BadgeView badge = new BadgeView(context, parent);

        badge.setTag(tag);
        badge.setBadgePosition(2);

        LayoutParams params = UiHelper.frameParamsByHeight(bg, 18.0F);
        badge.setBadgeSize(params.width, params.height);

        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(12.0F));

        badge.setPadding(0, 0, 0, 0);
        badge.setBadgeMargin(0);
        badge.setBackgroundDrawable(bg);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(0xFFF0F0F0);
        return badge;
    }

    private boolean isContainerVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both count as hidden, which triggers the
        // toggle-button badge.
        return container.getVisibility() == View.VISIBLE;
    }

    protected FloatView() {
        super(null);
    }
}
