/*
 * Holds fixed dialog dimensions in dp and the active color and text-size theme. Widgets copy the
 * public static color and size fields while they are built, so setThemeId must run before a dialog
 * is created to change its look; views already built keep their colors. The Theme enum lists the
 * available palettes, each tagged with an id that setThemeId matches.
 */
package com.lanvelor.fnsdk.core.util.component;

/**
 * 弹窗样式
 *
 */
public class ViewTheme {

    /**
     * The widths fit the tip padding. In portrait, 340dp minus 2×16dp padding leaves 308dp for two
     * 150dp buttons, an 8dp gap. In landscape, 380 − 32 = 348dp for two 168dp buttons, a 12dp gap.
     */
    public static final int width_portrait = 340;//竖屏宽度
    public static final int height_portrait = 274;//竖屏高度
    public static final int width_landscape = 380;//横屏宽度
    public static final int height_landscape = 274;//横屏高度
    public static final int width_button_portrait = 150;//竖屏按钮宽度
    public static final int width_button_landscape = 168;//横屏按钮宽度
    /**
     * Declared before the fields below because static initializers run in text order; those fields
     * copy theme_orange's values when the class loads.
     */
    private static Theme currentTheme = Theme.theme_orange;
    /**
     * Records the last requested id, even when no theme matches it.
     */
    private static int themeId;
    public static int colorBackground = currentTheme.colorBackground;
    public static int colorPrimary = currentTheme.colorPrimary;
    public static int colorPrimaryShallow = currentTheme.colorPrimaryShallow;
    public static int colorPrimaryDark = currentTheme.colorPrimaryDark;
    public static int colorTextMain = currentTheme.colorTextMain;
    public static int colorTextSpecial = currentTheme.colorTextSpecial;
    public static int colorTextHint = currentTheme.colorTextHint;
    public static int colorTextOther = currentTheme.colorTextOther;
    public static int colorTextOtherPress = currentTheme.colorTextOtherPress;
    public static int sizeTextTitle = currentTheme.sizeTextTitle;
    public static int sizeTextMain = currentTheme.sizeTextMain;
    public static int sizeTextBigButton = currentTheme.sizeTextBigButton;

    public static Theme getTheme() {
        return currentTheme;
    }

    /**
     * Scans every theme and copies the matching one's values into the static fields. An id with no
     * match leaves the current theme and fields unchanged, so with only theme_orange defined any
     * id other than 0 keeps the present colors.
     */
    public static void setThemeId(int themeId) {
        ViewTheme.themeId = themeId;
        for (Theme t : Theme.values()) {
            if (t.themeId == themeId) {
                currentTheme = t;
                ViewTheme.colorBackground = t.colorBackground;
                ViewTheme.colorPrimary = t.colorPrimary;
                ViewTheme.colorPrimaryShallow = t.colorPrimaryShallow;
                ViewTheme.colorPrimaryDark = t.colorPrimaryDark;
                ViewTheme.colorTextMain = t.colorTextMain;
                ViewTheme.colorTextSpecial = t.colorTextSpecial;
                ViewTheme.colorTextHint = t.colorTextHint;
                ViewTheme.sizeTextTitle = t.sizeTextTitle;
                ViewTheme.sizeTextMain = t.sizeTextMain;
                ViewTheme.sizeTextBigButton = t.sizeTextBigButton;
            }
        }
    }

    public enum Theme {
        /**
         * Arguments follow the constructor order: the id, then colors as ARGB ints, then the
         * title, main and button text sizes in dp.
         */
        theme_orange(0, 0xFFffffff, 0xFFeb6100, 0xFFf28329, 0xFFc25000, 0xFF000000, 0xFFec6f00, 0xFFb2b2b2, 0xFF3598f4,
                0xFF2884da, 20, 19, 23),;

        public final int themeId;
        public final int colorBackground;
        public final int colorPrimary;
        public final int colorPrimaryShallow;
        public final int colorPrimaryDark;
        public final int colorTextMain;
        public final int colorTextSpecial;
        public final int colorTextHint;
        public final int colorTextOther;
        public final int colorTextOtherPress;
        public final int sizeTextTitle;        // in dp
        public final int sizeTextMain;        // in dp
        public final int sizeTextBigButton;    // in dp

        Theme(int themeId, int colorBackground, int colorPrimary, int colorPrimaryShallow, int colorPrimaryDark,
                int colorTextMain, int colorTextSpecial, int colorTextHint, int colorTextOther,
                int colorTextOtherPress, int sizeTextTitle, int sizeTextMain, int sizeTextBigButton) {
            this.themeId = themeId;
            this.colorBackground = colorBackground;
            this.colorPrimary = colorPrimary;
            this.colorPrimaryShallow = colorPrimaryShallow;
            this.colorPrimaryDark = colorPrimaryDark;
            this.colorTextMain = colorTextMain;
            this.colorTextSpecial = colorTextSpecial;
            this.colorTextHint = colorTextHint;
            this.colorTextOther = colorTextOther;
            this.colorTextOtherPress = colorTextOtherPress;
            this.sizeTextTitle = sizeTextTitle;
            this.sizeTextMain = sizeTextMain;
            this.sizeTextBigButton = sizeTextBigButton;
        }
    }

}
