/*
 * Builds and drives the floating assistant button: show loads the sprite images once, wraps a
 * background-only Button in a FrameLayout that passes intercepted touches to the manager's touch
 * handler, and puts the sprite in the middle position. setPosType swaps the background and width
 * between the narrow edge tabs and the full middle sprite, and stores the position in the button's
 * tag, which updateBackground later reads back. fadeTo dims or restores the button and its badge
 * with alpha animations, but skips them while the manager reports an animation. show must run
 * before the other methods, because they act on the button and badge it creates. setPosType,
 * fadeTo, setBirthday and updateBackground swallow any Throwable, so their failures are silent.
 */
package com.welvaren.plugin.assistant.sdk.assistant.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.common.ImageUtil;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.StringUtil2;
import com.welvaren.utils.Ut;

/**
 * Hold drawable data of floating sprite.
 */
public class FloatingSprite {
    private static final String TAG = FloatingSprite.class.getSimpleName();

    /**
     * Receives each touch the container intercepts while touchEnabled is true; it is set through
     * setListener and may stay null.
     */
    protected FloatMenuManager.FloatTouchHandler listener;

    private Button button = null;
    /**
     * Selector used as the middle-position background; show loads the images only while this is
     * null, so they normally load once per instance.
     */
    private Drawable pressedDrawable = null;
    /**
     * Plain middle image, the second layer of the dimming cross-fade in fadeTo.
     */
    private Drawable midDrawable = null;
    private Drawable leftDrawable = null;
    private Drawable leftBirthdayDrawable = null;
    /**
     * Right-edge tab image; leftDrawable is not loaded but derived from this bitmap through
     * ImageUtil.transform.
     */
    private Drawable rightDrawable = null;
    private Drawable rightBirthdayDrawable = null;
    private Drawable fadeDrawable = null;

    private FrameLayout container = null;

    private BadgeView badge = null;

    private boolean visible = true;
    /**
     * 0 is the left edge, 1 the right edge and 2 the middle; -1 means no position yet, so the next
     * setPosType call applies whatever value it gets.
     */
    private int posType = -1;
    /**
     * Last target passed to fadeTo, used to ignore repeated requests for the same alpha; starts
     * fully opaque.
     */
    private float alpha = 1f;

    private final int hideDelay = 3000;

    private static int timeout = 70;

    private boolean touchEnabled;

    public void show(Context context, AppConfig appConfig) {
        UiHelper.init(context);

        // Later calls reuse the loaded images but still build a new button, container and badge.
        if (pressedDrawable == null) {
            if (appConfig != null) {
                // Birthday images are chosen when birthdayGift is 1 or the manager reports unread
                // customer-service messages; with a null config the middle drawables stay null, so
                // the next show tries to load them again.
                if (1 != appConfig.birthdayGift && !FloatMenuManager.getInstance().hasUnreadCustomerService(context)) {
                    fadeDrawable = DrawableLoader.getDrawable("assi_sprite_mid_fade.png");
                    midDrawable = DrawableLoader.getDrawable("assi_sprite_mid.png");
                    pressedDrawable = UiHelper.createPressedSelector(
                            DrawableLoader.getDrawable("assi_sprite_mid_pressed.png"),
                            DrawableLoader.getDrawable("assi_sprite_mid_pressed.png")
                    );
                } else {
                    fadeDrawable = DrawableLoader.getDrawable("assi_sprite_mid_fade_birthday.png");
                    midDrawable = DrawableLoader.getDrawable("assi_sprite_mid_birthday.png");
                    pressedDrawable = UiHelper.createPressedSelector(
                            DrawableLoader.getDrawable("assi_sprite_mid_pressed_birthday.png"),
                            DrawableLoader.getDrawable("assi_sprite_mid_pressed_birthday.png")
                    );
                }
            }
            rightDrawable = DrawableLoader.getDrawable("assi_sprite_right.png");
            if (rightDrawable != null) {
                // The cast expects the loader to return a BitmapDrawable; if the right image fails
                // to load, leftDrawable stays null.
                leftDrawable = new BitmapDrawable(ImageUtil.transform(((BitmapDrawable) rightDrawable).getBitmap()));
            }
        }

        // Touch forwarding is turned back on by every show, even after setTouchEnabled(false).
        touchEnabled = true;

        button = new Button(context);
        button.setText("");
        button.setPadding(0, 0, 0, 0);

        container = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                // The handler only observes the event; the return value is left to FrameLayout's
                // default, so the button still gets its normal touches.
                if (listener != null && touchEnabled) {
                    listener.onTouch(event, this);
                }

                return super.onInterceptTouchEvent(event);
            }

            @Override
            protected void onAttachedToWindow() {
                // Casts the context to Activity, so show needs an Activity context; a zero width
                // or height is ignored so the manager keeps its earlier screen size.
                int w = ((Activity)getContext()).getWindow().getDecorView().getWidth();
                int h = ((Activity)getContext()).getWindow().getDecorView().getHeight();
                if (w > 0) {
                    FloatMenuManager.getInstance().screenWidth = w;
                }
                if (h > 0) {
                    FloatMenuManager.getInstance().screenHeight = h;
                }

                Logger.log(TAG, "onAttachedToWindow, w = " + w + ", h = " + h);
            }

            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
            }
        };

        container.addView(button);

        badge = MenuView.createBadge(button, null);

        // Applies the 56dp middle look only if posType differs from 2; after an earlier show, call
        // reset first or the new button keeps no background.
        setPosType(2);
    }

    protected void setVisible(boolean visibility) {
        visible = visibility;
    }

    protected void reset() {
        // The next setPosType call then reapplies background and size even for the same value.
        posType = -1;
    }

    public void setTouchEnabled(boolean value) {
        touchEnabled = value;
    }

    /**
     * 0 = left edge, 1 = right edge, 2 = middle.
     */
    protected void setPosType(int npt) {
        try {
            // A repeated call with the current position does nothing, leaving the existing
            // background and layout params.
            if (posType == npt) {
                return;
            } else {
                posType = npt;
            }

            Ut.logAssistantI("setSpritePosType, " + npt);

            // An unknown position keeps these defaults: npt 5 gives the pressed selector at 56x56
            // dp but still stores 5 in posType and the tag.
            Drawable d = pressedDrawable;

            int w = UiHelper.dpToPx(56);
            int h = UiHelper.dpToPx(56);

            switch (npt) {
                case 0:
                    d = leftDrawable;
                    // Edge tabs keep the 56dp height but narrow to 24dp.
                    w = UiHelper.dpToPx(24);
                    break;
                case 1:
                    d  = rightDrawable;
                    w = UiHelper.dpToPx(24);
                    break;
                case 2:
                    d = pressedDrawable;
                    w = UiHelper.dpToPx(56);
                    break;
                default:
                    break;
            }

            Ut.logAssistantI("setSpritePosType start " + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
            if (button != null) {
                button.setBackgroundDrawable(d);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        w, h
                );
                button.setLayoutParams(lp);
                // updateBackground reads this tag, autoboxed to an Integer, to pick the matching
                // image.
                button.setTag(npt);
            }
            if (badge != null) {
                badge.refresh();
            }
        } catch (Throwable igonre) {

        }
        // Runs after a normal pass or a swallowed error, but not after the early return for an
        // unchanged position.
        Ut.logAssistantI("setSpritePosType end " + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
    }

    public View getContainer() {
        return container;
    }

    protected Button getButton() {
        return button;
    }

    protected BadgeView getBadge() {
        return badge;
    }

    protected void fadeTo(float toAlpha) {
        try {
            // The target is recorded before the animation check, so a fade skipped during a
            // manager animation is not retried by asking again for the same value.
            if (alpha == toAlpha) {
                return;
            } else {
                alpha = toAlpha;
            }

            if (FloatMenuManager.getInstance().isAnimating()) {
                return;
            }

            final long duration = 1000;
            final float fromAlpha;
            // Restoring to 1 puts the pressed selector back in the middle and animates 1 to 1, so
            // nothing visibly fades; fadeTo(0.5) in the middle instead cross-fades pressed to mid
            // over 1000 ms while alpha goes from 0.9 to 0.5, and at an edge from 1 to 0.5.
            if (alpha == 1f) {
                if (posType == 2) {
                    button.setBackgroundDrawable(pressedDrawable);
                }
                fromAlpha = 1f;
            } else {
                if (posType == 2) {
                    Drawable[] layers = new Drawable[2];
                    layers[0] = pressedDrawable;
                    layers[1] = midDrawable;
                    TransitionDrawable transition = new TransitionDrawable(layers);
                    button.setBackgroundDrawable(transition);
                    transition.setCrossFadeEnabled(true);
                    transition.startTransition((int) duration);

                    fromAlpha = 0.9f;
                } else {
                    fromAlpha = 1f;
                }
            }

            AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
            // AlphaAnimation does not change the view's own alpha, so fill-after is what keeps the
            // dimmed look once the animation ends.
            animation.setFillAfter(true);
            animation.setDuration(duration);
            animation.setStartOffset(0);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());

            // Drops any running fade so the new one starts cleanly from its own fromAlpha.
            button.clearAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            button.startAnimation(animation);

            if (badge != null) {
                // The badge always starts from fully opaque, even when the button starts its fade
                // at 0.9.
                AlphaAnimation am = new AlphaAnimation(1, toAlpha);
                am.setFillAfter(true);
                am.setDuration(duration);

                badge.clearAnimation();
                badge.startAnimation(am);
            }
        } catch (Throwable ignore) {

        }
    }

    public void setBirthday(boolean isBirthday) {
        try {
            // Before show creates the button this does nothing, and the next show keeps the images
            // from its own config check.
            if (button != null) {
                if (isBirthday) {
                    fadeDrawable = DrawableLoader.getDrawable("assi_sprite_mid_fade_birthday.png");
                    midDrawable = DrawableLoader.getDrawable("assi_sprite_mid_birthday.png");
                    pressedDrawable = UiHelper.createPressedSelector(
                            DrawableLoader.getDrawable("assi_sprite_mid_pressed_birthday.png"),
                            DrawableLoader.getDrawable("assi_sprite_mid_pressed_birthday.png")
                    );
                } else {
                    fadeDrawable = DrawableLoader.getDrawable("assi_sprite_mid_fade.png");
                    midDrawable = DrawableLoader.getDrawable("assi_sprite_mid.png");
                    pressedDrawable = UiHelper.createPressedSelector(
                            DrawableLoader.getDrawable("assi_sprite_mid_pressed.png"),
                            DrawableLoader.getDrawable("assi_sprite_mid_pressed.png")
                    );
                }

                // With false, the middle position gets the newly loaded pressed selector and the
                // edges their normal tabs.
                updateBackground(false);
            }
        } catch (Throwable ignore) {

        }
    }

    protected void setBadgeText(String text) {
        // A badge is created only when there is text and none exists; empty text is still passed
        // on, with a badge that may be null.
        if (StringUtil2.isNotEmpty(text) && badge == null) {
            badge = MenuView.createBadge(button, null);
        }
        MenuView.setBadgeText(badge, text);
    }

    protected void setListener(FloatMenuManager.FloatTouchHandler listener) {
        this.listener = listener;
    }

    protected void updateBackground(boolean isBirthday) {
        try {
            // With no tag yet, unboxing throws and is swallowed, leaving the background unchanged.
            int spritePosType = (Integer) button.getTag();

            Drawable d = pressedDrawable;
            switch (spritePosType) {
                case 0:
                    d = isBirthday ? leftBirthdayDrawable : leftDrawable;
                    break;
                case 1:
                    d  = isBirthday ? rightBirthdayDrawable : rightDrawable;
                    break;
                case 2:
                    // With isBirthday true the middle shows the plain mid image instead of the
                    // selector, and the edges use the birthday tab fields.
                    d = isBirthday ? midDrawable : pressedDrawable;
                    break;
                default:
                    break;
            }

            button.setBackground(d);
        } catch (Throwable ignore) {

        }
    }
}
