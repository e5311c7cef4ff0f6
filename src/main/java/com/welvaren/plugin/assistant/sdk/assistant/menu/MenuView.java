/*
 * Builds the floating assistant menu panel, in which each menu event from the bound AppConfig
 * becomes a row with an icon, a title, an optional arrow and an optional badge, and the rows are
 * stacked vertically inside a FrameLayout root. bind must run first. It builds two independent
 * button lists from the same config, one for the left-docked panel and one for the right, so that
 * each side owns its own views. When the inherited state changes, onStateChanged builds that
 * side's column the first time it is needed, sizes each row, slices a pressed-state bitmap across
 * the rows and puts the column into the root. Badges are stored per button and read back through
 * getBadgesById and getBadgeText.
 */
package com.welvaren.plugin.assistant.sdk.assistant.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.ListenerFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WarnCountStore;
import com.welvaren.plugin.assistant.sdk.assistant.ctrl.WebCtrl;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.data.AssistantMenu;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.common.ImageUtil;
import com.welvaren.plugin.assistant.sdk.common.StringUtil2;
import com.welvaren.utils.Ut;

import java.util.ArrayList;

/**
 * Relies on the inherited state and context fields. A state of 0 means the panel is docked left,
 * and every other value is treated as the right side, including the -1 that bind sets.
 */
public class MenuView extends FloatWindow
{
    /**
     * Holds one list per side. Both are built from the same config, but each call to buildButtons
     * creates fresh views, because a view can have only one parent.
     */
    private class ButtonLists
    {
        private ArrayList<MenuButton> leftButtons = null;
        private ArrayList<MenuButton> rightButtons = null;
    }

    /**
     * Pairs a menu event with the views built for it. width and height are copied from the
     * container's layout params when the button is created.
     */
    private class MenuButton
    {
        Event item;
        BadgeView badge;

        ImageButton icon;
        LinearLayout container;

        int width = 0;
        int height = 0;
    }

    /**
     * Guard consulted on every menu tap.
     */
    public interface OnMenuClickListener
    {
        /**
         * A true result makes the tap handler return without collapsing the menu or running the
         * item's action.
         */
        boolean canClick();

    }

    /**
     * Caches the built column for each side. A null entry means that side has not been shown yet.
     */
    private class RowContainers
    {
        protected LinearLayout leftRow = null;
        protected LinearLayout rightRow = null;
    }

    private static final String TAG = MenuView.class.getSimpleName();
    private AppConfig menuData = null;
    private OnMenuClickListener clickGuard = null;

    /**
     * All three sizes are in dp and pass through UiHelper.dpToPx before use. The divider width
     * also feeds the pressed-bitmap offsets in applyRowBackgrounds.
     */
    private float dividerWidth = 1.0f;
    private float rowPadding = 7.0f;
    private float buttonHeight = 47.0f;

    /**
     * Nine-patch panel backgrounds, loaded lazily by loadBackgrounds. The pressed variants are
     * drawn into one bitmap and sliced per row.
     */
    private Drawable leftBoxDrawable = null;
    private Drawable leftBoxPressedDrawable = null;
    private Drawable rightBoxDrawable = null;
    private Drawable rightBoxPressedDrawable = null;

    private FrameLayout rootLayout;

    private RowContainers rowContainers;

    private ButtonLists buttonLists;

    public MenuView(Context ct, WindowViewManager m)
    {
        super(ct, m);
    }

    /**
     * bind and getCurrentButtons dereference buttonLists without a null check, so these holders
     * must exist before either is used.
     */
    @Override
    protected void init()
    {
        super.init();
        rowContainers = new RowContainers();
        buttonLists = new ButtonLists();
    }

    /**
     * Sets state to -1, so until a real state change arrives the right-side list is the current
     * one. Both lists are rebuilt on every call, which replaces the earlier MenuButton objects and
     * their badges.
     */
    public void bind(AppConfig data, OnMenuClickListener cg)
    {
        menuData = data;
        clickGuard = cg;
        state = -1;

        buttonLists.leftButtons = buildButtons(menuData);
        buttonLists.rightButtons = buildButtons(menuData);
    }

    /**
     * Swaps the icon of every button whose event iconId matches, on both sides, so the two panels
     * stay in sync. Only the left pass writes a log line.
     */
    public void updateIcon(int id, String path)
    {

        // An empty path returns at once and skips the relayout below.
        if (Ut.isStringEmpty(path))
            return;

        if (buttonLists != null)
        {
            if (buttonLists.leftButtons != null && !buttonLists.leftButtons.isEmpty())
            {
                for (MenuButton mb : buttonLists.leftButtons)
                {
                    if (mb == null)
                        continue;

                    // Buttons whose icon failed to load have a null icon and are passed over here.
                    if (mb.item.iconId == id && mb.icon != null)
                    {
                        Ut.logAssistantI("更换icon图标：" + id + "," + path);
                        mb.icon.setImageDrawable(DrawableLoader.getDrawable(path));
                        mb.icon.invalidate();
                    }
                }
            }

            if (buttonLists.rightButtons != null && !buttonLists.rightButtons.isEmpty())
            {
                for (MenuButton mb : buttonLists.rightButtons)
                {
                    if (mb == null)
                        continue;

                    if (mb.item.iconId == id && mb.icon != null)
                    {
                        mb.icon.setImageDrawable(DrawableLoader.getDrawable(path));
                        mb.icon.invalidate();
                    }
                }
            }

        }

        // 更新布局
        updateLayout();
    }

    /**
     * Turns each config event into a MenuButton, keeping the config's order. A null config yields
     * an empty list, so a later state change has nothing to lay out.
     */
    private ArrayList<MenuButton> buildButtons(AppConfig config)
    {
        ArrayList<MenuButton> buttons = new ArrayList<MenuView.MenuButton>();

        if (config == null)
            return buttons;

        ArrayList<Event> items = config.configs;

        int size = items.size();
        for (int i = 0; i < size; i++)
        {
            Event item = items.get(i);

            // Ad entries never get a button, and SHOW_REC entries get one only while
            // Plugin.showFBLive is true.
            if ("SHOW_ADS".equalsIgnoreCase(item.eventType))
            {
                continue;
            }
            else if ("SHOW_REC".equalsIgnoreCase(item.eventType))
			{
				if (!Plugin.showFBLive){
					continue;
				}
							
			}

            // The button is added even if createButton could not load its icon, in which case its
            // container stays null and buildRow skips it.
            MenuButton mb = new MenuButton();
            mb.item = item;

            Ut.logAssistantI(TAG, "create button");
            createButton(mb);
            buttons.add(mb);

        }

        return buttons;
    }

    /**
     * Picks the cached column for the current side, where state 0 is left and anything else is
     * right, and clears its padding. If that column is not built yet, a new empty LinearLayout is
     * returned instead of null. It is not stored, so later calls get a different instance.
     */
    private LinearLayout currentContainer()
    {
        LinearLayout container = null;

        if (rowContainers != null)
        {
            if (state == 0)
            {
                container = rowContainers.leftRow;
                
                if (rowContainers.leftRow != null) 
                	rowContainers.leftRow.setPadding(0, 0, 0, 0);
            }
            else if (state == 1)
            {
                container = rowContainers.rightRow;
                
                if (rowContainers.rightRow != null) 
                	rowContainers.rightRow.setPadding(0, 0, 0, 0);
            }
            else
            {
                container = rowContainers.rightRow;
                
                if (rowContainers.rightRow != null) 
                	rowContainers.rightRow.setPadding(0, 0, 0, 0);
            }
        }

        if (container == null && context != null)
        {
            container = new LinearLayout(context);
        }

        return container;
    }

    public int getButtonCount()
    {
        ArrayList<MenuButton> items = getCurrentButtons();

        return items == null ? 0 : items.size();
    }

    /**
     * Never returns null. A missing list becomes a new empty list, so callers can call size()
     * directly.
     */
    private ArrayList<MenuButton> getCurrentButtons()
    {
        ArrayList<MenuButton> items = null;

        if (state == 0)
        {
            items = buttonLists.leftButtons;
        }
        else if (state == 1)
        {
            items = buttonLists.rightButtons;
        }
        else
        {
            items = buttonLists.rightButtons;
        }

        if (items == null)
            return new ArrayList<MenuButton>();
        return items;
    }

    /**
     * Builds the vertical column for the side that getCurrentButtons selects at call time, so
     * state must already name the intended side. Each button goes into its own horizontal row, and
     * attachBadge runs as each button is placed. Any exception stops the loop, and the partly
     * filled column is returned.
     */
    private LinearLayout buildRow()
    {
        loadBackgrounds();

        LinearLayout group = new LinearLayout(context);
        group.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // swallow clicks on the panel background
            }
        });
        // Making the column clickable, together with the empty listener, keeps taps on gaps
        // between rows from reaching views underneath the floating window.
        group.setClickable(true);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This is a placeholder background. layoutRowWidths later sets the side-specific box on
        // the cached column.
        group.setBackgroundDrawable(rightBoxDrawable);
        group.setPadding(0, 0, 0, 0);

        try
        {
            final int count = getCurrentButtons().size();
            if (count <= 0)
                return group;

            for (int i = 0, len = count; i < len; i++)
            {
                if (i >= 1)
                {
                    View line = new View(context);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lineParams.height = UiHelper.dpToPx(dividerWidth);
                    line.setLayoutParams(lineParams);
                    line.setBackgroundDrawable(DrawableLoader
                            .getDrawable("assi_bg_line.png"));
                }

                final LinearLayout linear = createRowLayout();

                group.addView(linear);

                // The inner loop runs exactly once, so pos always equals i and each row holds
                // exactly one button.
                for (int j = 0, jLen = 1; j < jLen; j++)
                {
                    int pos = j + 1 * i;

                    if (j >= 1)
                    {
                        View line = new View(context);
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        lineParams.width = UiHelper.dpToPx(dividerWidth);
                        lineParams.height = getCurrentButtons()
                                .get(0).container.getLayoutParams().height;
                        line.setLayoutParams(lineParams);
                        line.setBackgroundDrawable(DrawableLoader
                                .getDrawable("assi_bg_line.png"));
                    }

                    if (pos >= count)
                    {
                        break;
                    }

                    // A button whose icon was missing has no container and is left out of the
                    // column, but it still counts toward count.
                    LinearLayout cell = getCurrentButtons().get(pos).container;
                    if (cell != null)
                    {
                        linear.addView(cell);

                        attachBadge(getCurrentButtons().get(pos));
                    }
                }

            }
        }
        catch (Throwable e)
        {
        }

        return group;
    }

    /**
     * Each pair is loaded once and then kept for later calls, with densities taken from the xhdpi
     * value so the nine-patches scale consistently.
     */
    private void loadBackgrounds()
    {
        if (leftBoxDrawable == null)
        {
            leftBoxDrawable = DrawableLoader.getDrawableForDensity("assi_box_left.9.png",
                    UiHelper.xhdpiValue);
            leftBoxPressedDrawable = DrawableLoader.getDrawableForDensity(
                    "assi_box_left_pressed.9.png", UiHelper.xhdpiValue);
        }

        if (rightBoxDrawable == null)
        {
            rightBoxDrawable = DrawableLoader.getDrawableForDensity("assi_box_right.9.png",
                    UiHelper.xhdpiValue);
            rightBoxPressedDrawable = DrawableLoader.getDrawableForDensity(
                    "assi_box_right_pressed.9.png", UiHelper.xhdpiValue);
        }
    }

    /**
     * Applies the side-specific width and padding to each button container, then sets the matching
     * box background on the current column. The sd argument chooses the left or right styling,
     * while the buttons and the container still come from state.
     */
    private void layoutRowWidths(int sd)
    {

        final int count = getCurrentButtons().size();
        final boolean isLeftSide = (sd == 0);
        final int margin = UiHelper.dpToPx(rowPadding);

        for (int i = 0, len = count; i < len; i++)
        {
            boolean isLastLine = false;
            // Both indices reduce to i. For i = 2, i0 = 2 and i1 = 1 + 2 - 1 = 2. So row1 and row2
            // are the same container, and the i1 == count test cannot hold inside the loop.
            int i0 = 0 + i * 1;
            int i1 = 1 + i * 1 - 1;

            if (i == count - 1 && i1 == count)
            {
                i1 = count - 1;
                isLastLine = true;
            }

            if (i0 >= count || i1 >= count)
                break;

            LinearLayout row1 = getCurrentButtons().get(i0).container;
            if (row1 == null)
                continue;
            LinearLayout row2 = (i1 < count) ? getCurrentButtons().get(i1).container
                    : null;

            // Because row2 is row1, the second assignment wins. On the left, a width W becomes W +
            // margin with right padding equal to margin. On the right, W + margin is then
            // overwritten back to W with zero padding.
            if (isLeftSide)
            {
                // set width
                row1.getLayoutParams().width = getCurrentButtons().get(i0).width;
                row1.setPadding(0, 0, 0, 0);

                if (row2 != null)
                {
                    int m2 = isLastLine ? 0 : margin;
                    row2.getLayoutParams().width = getCurrentButtons().get(i1).width
                            + m2;
                    row2.setPadding(0, 0, m2, 0);
                }
            }
            else
            {
                // set width
                row1.getLayoutParams().width = getCurrentButtons().get(i0).width
                        + margin;
                row1.setPadding(margin, 0, 0, 0);

                if (row2 != null)
                {
                    row2.getLayoutParams().width = getCurrentButtons().get(i1).width;
                    row2.setPadding(0, 0, 0, 0);
                }
            }

            if (getCurrentButtons().get(i0).badge != null)
                getCurrentButtons().get(i0).badge.b();

            if (getCurrentButtons().get(i1).badge != null)
                getCurrentButtons().get(i1).badge.b();
        }

        LinearLayout container = currentContainer();
        Drawable drawable = isLeftSide ? leftBoxDrawable : rightBoxDrawable;
        container.setBackgroundDrawable(drawable);

    }

    /**
     * Draws the side's pressed box drawable into one bitmap sized for the whole column, then cuts
     * one slice per row. Each container gets a selector that is transparent normally and shows its
     * slice when pressed, so the pressed look continues across rows. It returns early when there
     * are no buttons, when the first button has no container, or when the bitmap cannot be made.
     */
    private void applyRowBackgrounds(int sd)
    {
        final int count = getCurrentButtons().size();

        if (count <= 0 || getCurrentButtons().get(0).container == null)
            return;

        final boolean isLeftSide = (sd == 0);

        final int dividerWidth = UiHelper.dpToPx(this.dividerWidth); // 线宽
        final int margin = UiHelper.dpToPx(rowPadding);

        int width = getCurrentButtons().get(0).container.getLayoutParams().width;
        // The width is the first button's layout width plus the row margin. For example, with a
        // 400 px container and a 14 px margin, the bitmap is 414 px wide.
        width = 1 * width + dividerWidth * 0 + margin;

        int height = getCurrentButtons().get(0).container.getLayoutParams().height;
        // The height multiplies the first button's layout height by the row count and adds one
        // divider per gap between rows.
        height = count * height + (count - 1) * dividerWidth;

        int _width = isLeftSide ? width : width - margin * 0;
        Bitmap bmp = ImageUtil.drawableToBitmap(isLeftSide ? leftBoxPressedDrawable
                : rightBoxPressedDrawable, _width, height);

        if (bmp == null)
            return;

        int offsetX = 0;
        int offsetY = 0;

        int partW = 0;
        int partH = 0;

        // offsetX restarts at each row and offsetY advances by the row height plus one divider,
        // which matches where each row sits in the column.
        for (int r = 0, rlen = count; r < rlen; r++)
        {
            offsetX = 0;
            for (int c = 0, clen = 1; c < clen; c++)
            {
                int pos = r * 1 + c;

                if (pos >= count)
                    break;

                View btn = getCurrentButtons().get(pos).container;
                if (btn != null)
                {
                    partW = btn.getLayoutParams().width;
                    partH = btn.getLayoutParams().height;

                    // A container with no positive width is skipped without advancing the offsets.
                    if (partW <= 0)
                        continue;
                }

                try
                {
                    // A slice that runs past the bitmap's bounds makes createBitmap throw. The
                    // exception is printed and that button keeps its previous background.
                    Bitmap _bmp = Bitmap.createBitmap(bmp, offsetX, offsetY,
                            partW, partH);

                    // set backgrounds
                    Drawable selector = UiHelper.createPressedSelector(
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(_bmp));
                    btn.setBackgroundDrawable(selector);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // On the right side, the first column's slice step includes the margin, mirroring
                // the extra left padding that side was laid out with.
                if (!isLeftSide && c == 0)
                    partW += margin;
                offsetX += (partW + dividerWidth);
            }

            offsetY += (partH + dividerWidth);
        }
    }

    /**
     * Wrapper row for one button. It wraps its content, so the column width follows the widest
     * button.
     */
    private LinearLayout createRowLayout()
    {
        LinearLayout linear = new LinearLayout(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linear.setLayoutParams(linearParams);
        linear.setOrientation(LinearLayout.HORIZONTAL);

        return linear;
    }

    /**
     * Builds the row view for one event, made of an icon, a relative area with an arrow on the
     * right and the title to its left, and a shared click handler. If the icon image named after
     * the menu key cannot be loaded, nothing is built and the button's icon and container stay
     * null.
     */
    private void createButton(MenuButton mButton)
    {
        Context ctx = context;

        LinearLayout linear = new LinearLayout(ctx);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout relative = new RelativeLayout(ctx);

        // This second setLayoutParams replaces the one above, so the container is declared 200 dp
        // wide with wrap-content height, and those values are what width and height record below.
        linear.setLayoutParams(new RelativeLayout.LayoutParams(UiHelper.dpToPx(200),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageButton icon = new ImageButton(ctx);
        icon.setBackgroundColor(Color.TRANSPARENT);
        int marginTop = UiHelper.dpToPx(5);
        icon.setPadding(0, marginTop, 0, 0);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 添加图标
        final String iconName = AssistantMenu.getMenuKey(mButton.item) + ".png";
        Ut.logAssistantI(TAG, "menu button name = " + iconName);
        Drawable img = DrawableLoader.getDrawable(iconName);
        if (img != null)
        {
            Ut.logAssistantI(TAG, "menu button is not empty");
            icon.setImageDrawable(img);
            LinearLayout.LayoutParams iconParams = UiHelper
                    .linearParamsWidthFirst(img, buttonHeight);

            iconParams.leftMargin = UiHelper.dpToPx(10);
            icon.setLayoutParams(iconParams);

            // The action comes from ListenerFactory. A null result is handled at tap time with a
            // toast, not here.
            final OnClickListener listener = ListenerFactory.create(ctx,
                    mButton.item);
            OnClickListener l = new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // The guard's true answer blocks the tap completely, so the menu stays open.
                    if (clickGuard != null && clickGuard.canClick())
                        return;

                    if (listener != null)
                    {
                        // The menu is collapsed before the action runs, so any window the action
                        // opens does not appear under the expanded panel.
                        FloatMenuManager.getInstance().setMenuExpanded(false);
                        listener.onClick(v);
                    }
                    else
                    {
                        Toast.makeText(v.getContext(), "暂无数据",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The same handler goes on both the container and the ImageButton, because the button
            // consumes its own taps and would otherwise leave icon taps without an action.
            linear.setOnClickListener(l);
            icon.setOnClickListener(l);

            linear.addView(icon);

            // Id 1 lets the title's LEFT_OF rule anchor to the arrow image.
            int id = 1;
            ImageView back = new ImageView(ctx);
            back.setId(id);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                    UiHelper.dpToPx(25), UiHelper.dpToPx(25));
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlParams.addRule(RelativeLayout.CENTER_VERTICAL);

            final String backPrefix = "assis_btn_enter";
            String suffix = "png";
            String backName = backPrefix + "." + suffix;
            Drawable backDrawable = DrawableLoader.getDrawable(backName);
            if (backDrawable != null)
            {
                back.setLayoutParams(rlParams);

                back.setPadding(0, marginTop, 0, 0);
                back.setBackground(DrawableLoader.getDrawable(backName));

                // For event 4001, the arrow is made INVISIBLE rather than GONE, so it still takes
                // space and the title width is the same as on other rows.
                if (mButton.item.iconId == 4001)
                {
                    back.setVisibility(View.INVISIBLE);
                }

                relative.addView(back, rlParams);
            }

            TextView label = new TextView(ctx);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    UiHelper.dpToPx(buttonHeight));

            String text = AssistantMenu.getMenuTitle(mButton.item);
            if (text != null)
            {
                label.setText(text);

                int lt = marginTop;

                label.setPadding(0, lt, 0, 0);
                label.setGravity(Gravity.CENTER_VERTICAL);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                textParams.addRule(RelativeLayout.LEFT_OF, 1);
                // Size 15 is in sp, the TextView default unit.
                label.setTextSize(15);
                label.setTextColor(Color.BLACK);
                textParams.leftMargin = UiHelper.dpToPx(5);
                label.setLayoutParams(textParams);

                relative.addView(label, textParams);
            }

            linear.addView(relative);
            // Records 200 dp in pixels and the wrap-content constant, taken from the params set
            // above. layoutRowWidths and applyRowBackgrounds later read these values.
            mButton.width = linear.getLayoutParams().width;
            mButton.height = linear.getLayoutParams().height;

            mButton.icon = icon;
            mButton.container = linear;
        }
        else
        {
            Ut.logAssistantE(TAG, "menu button is empty");
        }
    }

    /**
     * Creates a badge attached to the target view at position 2 with 12 dp text in light grey.
     * With a background, the badge size comes from that drawable scaled to a height of 30. Without
     * one, the size is left as it is.
     */
    protected static BadgeView createBadge(View target, Drawable backgrounds)
    {
        BadgeView badge = new BadgeView(target.getContext(), target);
        badge.setBadgePosition(2);
        badge.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                UiHelper.dpToPx(12));
        badge.setPadding(0, 0, 0, 0);
        badge.setBadgeMargin(0);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(0xfff0f0f0);

        if (backgrounds != null)
        {
            badge.setBackgroundDrawable(backgrounds);
            FrameLayout.LayoutParams params = UiHelper.frameParamsByHeight(backgrounds,
                    30);
            badge.setBadgeSize(params.width, params.height);
        }

        return badge;
    }

    /**
     * Runs a 200 ms alpha animation, 0.1 to 1.0 through a(...) when showing and 1.0 to 0.1 through
     * b(...) when hiding. It does so only when the badge is not already VISIBLE or GONE, which
     * avoids restarting the animation. A null badge is ignored.
     */
    private static void setBadgeVisible(BadgeView badge, boolean isShow)
    {
        if (isShow)
        {
            if (badge != null && badge.getVisibility() != View.VISIBLE)
            {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                alphaAnimation.setDuration(200);
                badge.a(alphaAnimation);
            }
        }
        else
        {
            if (badge != null && badge.getVisibility() != View.GONE)
            {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
                alphaAnimation.setDuration(200);
                badge.b(alphaAnimation);
            }
        }
    }

    /**
     * Shared by all instances and loaded on the first applyBadgeStyle call.
     */
    private static Drawable circleIcon1 = null;
    private static Drawable circleIcon2 = null;
    private static Drawable circleIcon3 = null;

    /**
     * Marker text. When a badge is given exactly this text, ignoring case, it shows the warning
     * image instead of a count circle.
     */
    public static String placeholderText = "\n\t\n       temp";

    public static String emptyText = "";

    /**
     * Styles the badge for the text, then shows it for non-empty text and hides it for empty text.
     */
    protected static void setBadgeText(BadgeView badge, String text)
    {
        applyBadgeStyle(badge, text);
        setBadgeVisible(badge, StringUtil2.isNotEmpty(text));
    }

    /**
     * Chooses the badge background from the text. Empty text clears the background and text
     * without resizing. The placeholder text gets the warning image, and its text is kept
     * untrimmed. Any other text is trimmed and chosen by length.
     */
    private static void applyBadgeStyle(BadgeView badge, String text)
    {
        if (badge == null)
            return;
        // Only circleIcon1 is checked, so all four images, including warningIcon, are reloaded
        // together whenever it is still null.
        if (circleIcon1 == null)
        {
            warningIcon = DrawableLoader.getDrawable("badge_warning.png");
            circleIcon1 = DrawableLoader.getDrawable("badge_circle1.png");
            circleIcon2 = DrawableLoader.getDrawable("badge_circle2.png");
            circleIcon3 = DrawableLoader.getDrawable("badge_circle3.png");
        }

        Drawable drawable = null;
        String t;
        if (StringUtil2.isEmpty(text))
        {
            t = "";
        }
        else
        {
            if (text.equalsIgnoreCase(placeholderText))
            {
                drawable = warningIcon;
                t = text;
            }
            else
            {
                // For example, " 7 " trims to "7" and uses circle1, "12" uses circle2, and "99+"
                // uses circle3. Text made only of spaces trims to length 0 and also falls to
                // circle3.
                t = text.trim();
                if (t.length() == 1)
                {
                    drawable = circleIcon1;
                }
                else if (t.length() == 2)
                {
                    drawable = circleIcon2;
                }
                else
                {
                    drawable = circleIcon3;
                }
            }

            // The badge is resized to the chosen drawable's size scaled to a height of 18, which
            // is smaller than the 30 that createBadge uses.
            FrameLayout.LayoutParams params = UiHelper.frameParamsByHeight(drawable, 18);
            badge.setBadgeSize(params.width, params.height);
        }

        badge.setBackgroundDrawable(drawable);
        badge.setText(t);
    }

    private static Drawable warningIcon = null;
    /**
     * Limits the forced account hint below to one per MenuView instance, even though attachBadge
     * runs again for the second side.
     */
    private boolean hintShown = false;

    /**
     * Decides which buttons carry a badge. Event 3001 gets a warning badge only for a temporary
     * account without a bound phone. Event 2008 gets an empty, unstyled badge. Every other button
     * has its badge reset to null.
     */
    private void attachBadge(MenuButton mb)
    {
        BadgeView badge = null;
        int id = mb.item.iconId;
        if (id == 3001)
        {
            boolean isCheckined = AssistantSdk.getInstance().getLoginInfo()
                    .isBindPhone();
            boolean isUserLogined = !AssistantSdk.getInstance().getLoginInfo()
                    .isTempAccount();
            int checkinTips = WarnCountStore.getStrongWarnCount(context);
            if (isUserLogined)
            {
            }
            else if (isCheckined)
            {
            }
            else
            // 提示
            {
                badge = createBadge(mb.container, null);
                // This works through the stored counter. At a count of 0 it only stores 1. At a
                // count of 1 it opens the item's web page and stores 2. From 2 on, nothing further
                // happens, although the warning badge is still shown.
                if (!hintShown && checkinTips < 2)
                {
                    if (checkinTips > 0)
                    {
                        WebCtrl.openWebItem(context, mb.item);
                    }

                    WarnCountStore
                            .setStrongWarnCount(context, checkinTips + 1);
                    hintShown = true;
                }

                applyBadgeStyle(badge, placeholderText);
                setBadgeVisible(badge, true);
            }
        }
        else if (mb.item.iconId == 2008)
        {
            badge = createBadge(mb.container, null);
        }

        mb.badge = badge;
    }

    /**
     * Returns the badge of the first button with this iconId from each side. The array length
     * counts the sides that matched, but only non-null badges are stored, packed to the front.
     */
    protected BadgeView[] getBadgesById(int id)
    {
        if (buttonLists == null)
            return new BadgeView[0];

        BadgeView left = null;
        int cnt = 0;
        if (buttonLists.leftButtons != null)
        {
            for (MenuButton menuBtn : buttonLists.leftButtons)
            {
                if (menuBtn.item.iconId == id)
                {
                    left = menuBtn.badge;
                    cnt = 1;
                    break;
                }
            }
        }

        BadgeView right = null;
        if (buttonLists.rightButtons != null)
        {
            for (MenuButton menuBtn : buttonLists.rightButtons)
            {
                if (menuBtn.item.iconId == id)
                {
                    right = menuBtn.badge;
                    cnt++;
                    break;
                }
            }
        }

        // For example, if both sides match but the left badge is null, cnt is 2 and the result is
        // the right badge followed by null.
        BadgeView[] result = new BadgeView[cnt];
        int i = 0;

        if (left != null)
        {
            result[i] = left;
            i++;
        }

        if (right != null)
        {
            result[i] = right;
            i++;
        }

        return result;
    }

    /**
     * Collects the text to summarise the current side's badges. Badges that are not VISIBLE
     * contribute null.
     */
    protected String getBadgeText()
    {
        ArrayList<MenuButton> startList = getCurrentButtons();

        if (startList == null)
            return null;

        String ret = "";
        for (MenuButton menuBtn : startList)
        {
            if (menuBtn == null)
                continue;

            BadgeView current = menuBtn.badge;

            if (current == null)
                continue;

            String curText = null;

            if (current.getVisibility() == View.VISIBLE)
            {
                curText = current.getText().toString();
            }

            // While ret is empty, each badge's text replaces it, including null. Once ret holds
            // the placeholder, a later non-empty text replaces it. So for the texts placeholder
            // then "3", the result is "3".
            if (Ut.isStringEmpty(ret)
                    || (StringUtil2.isNotEmpty(curText) && ret
                            .equalsIgnoreCase(placeholderText)))
            {
                ret = curText;
            }
        }

        return ret;
    }

    /**
     * The root stays empty until onStateChanged adds a column. It is also returned as the content
     * view.
     */
    @Override
    protected View createView()
    {
        rootLayout = new FrameLayout(context);
        System.out.println();
        return rootLayout;
    }

    @Override
    protected View getContentView()
    {
        return rootLayout;
    }

    /**
     * Builds and sizes the new side's column only when it has no cached one, then swaps it into
     * the root. Every step reads state, not newState, through getCurrentButtons and
     * currentContainer.
     */
    @Override
    protected void onStateChanged(int oldState, int newState)
    {

        loadBackgrounds();

        boolean isLeftSide = (newState == 0);
        if (isLeftSide)
        {
            if (rowContainers.leftRow == null)
            {
                rowContainers.leftRow = buildRow();
                layoutRowWidths(state);
                applyRowBackgrounds(state);
            }
        }
        else
        {
            if (rowContainers.rightRow == null)
            {
                rowContainers.rightRow = buildRow();

                layoutRowWidths(state);
                applyRowBackgrounds(state);
            }
        }

        // With no buttons, the root keeps whatever it showed before.
        if (getCurrentButtons().size() == 0)
        {
            return;
        }

        // Clearing the root first also detaches the column it held, so that column can be added
        // again later without an already-has-a-parent error. Any failure here is swallowed and
        // leaves the root empty.
        rootLayout.removeAllViews();
        try
        {
            rootLayout.addView(currentContainer());
        }
        catch (Throwable e)
        {

        }
    }

}
