/*
 * Parses the floating button's default position and look from JSON and, as a side effect,
 * overwrites shared sizes in UiSizes. A value may carry a "px" suffix, a "dp" suffix converted by
 * UiHelper.dpToPx, or no suffix: then it counts as pixels above 1 and as a fraction of the screen
 * at 1 or below. UiHelper's screen dimensions must be set before parsing. Optional keys keep their
 * defaults, and a failure on a required key logs and returns the object filled so far.
 */
package com.welvaren.plugin.assistant.sdk.assistant.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.UiSizes;
import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;

public class FloatProperty {
    public int defaultX = 100; // 默认位置
    public int defaultY = 200; // 默认位置
    public int defaultIsShowMenu = 0; // 默认是否显示菜单
    public int hidenType =  1;
    public String hidenAlpha = "0";
    public String welcomeStyle = "0";

    /**
     * Examples: "48px" gives 48, "24dp" gives dpToPx(24) and "60" gives 60. "0.05" on a
     * 1920-pixel-high screen gives 96, and "1" gives the full height. The unitless case always
     * scales by screen height. The suffix test is case-sensitive and callers pass the raw JSON
     * text, so "48PX" or "1.5dp" fails to parse and yields 0.
     */
    private static int parsePixels(String value) {
        int ret = 0;
        try {

            if (value.endsWith("px")) {
                ret = Integer.valueOf(value.substring(0, value.length() - 2));
            } else if (value.endsWith("dp")) {
                ret = UiHelper.dpToPx(Integer.valueOf(value.substring(0, value.length() - 2)));
            } else {

                float f = Float.valueOf(value);
                if (f > 1) {
                    ret = (int) f;
                } else {
                    ret = (int) (f * UiHelper.screenHeight);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }

    public static FloatProperty parse(JSONObject jsonOb) {
        FloatProperty ret = null;
        try {
            ret = new FloatProperty();
            // Both keys are required and are lower-cased, so "100PX" matches the px branch.
            String temp1 = jsonOb.getString("defaultX").toLowerCase();
            String temp2 = jsonOb.getString("defaultY").toLowerCase();
            // The suffix of defaultX decides the unit; defaultY is read from temp2 in every
            // branch.
            if (temp1.endsWith("px")) {
                // Because only defaultX chooses the branch, X "100px" with Y "200" strips Y to "2"
                // and sets defaultY to 2.
                ret.defaultX = Integer.valueOf(temp1.substring(0, temp1.length() - 2));
                ret.defaultY = Integer.valueOf(temp2.substring(0, temp2.length() - 2));
            } else if (temp1.endsWith("dp")) {
                ret.defaultX = Integer.valueOf(temp1.substring(0, temp1.length() - 2));
                ret.defaultY = Integer.valueOf(temp2.substring(0, temp2.length() - 2));
                ret.defaultX = UiHelper.dpToPx(ret.defaultX);
                ret.defaultY = UiHelper.dpToPx(ret.defaultY);
            } else {
                // For example, X "0.5" on a 1080-wide screen gives 540, while "300" stays 300
                // pixels. Y scales by screen height instead.
                float defaultXPercent = Float.valueOf(temp1);
                float defaultYPercent = Float.valueOf(temp2);
                if (defaultXPercent > 1) {
                    ret.defaultX = (int) defaultXPercent;
                } else {
                    ret.defaultX = (int) (defaultXPercent * UiHelper.screenWidth);
                }
                if (defaultYPercent > 1) {
                    ret.defaultY = (int) defaultYPercent;
                } else {
                    ret.defaultY = (int) (defaultYPercent * UiHelper.screenHeight);
                }
            }

            if (jsonOb.has("defaultIsShowMenu")) {
                ret.defaultIsShowMenu = jsonOb.getInt("defaultIsShowMenu");
            }
            if (jsonOb.has("hidenAlpha")) {
                ret.hidenAlpha = jsonOb.getString("hidenAlpha");
            }
            if (jsonOb.has("floatIconHeight")) {
                // Each override applies only above 10 pixels, so a failed parse (0) or a tiny
                // value keeps the current UiSizes value.
                int size = parsePixels(jsonOb.getString("floatIconHeight"));
                if (size > 10) {
                    UiSizes.buttonHeightLarge = size;
                }
            }
            if (jsonOb.has("btnMenuHeight")) {
                int size = parsePixels(jsonOb.getString("btnMenuHeight"));
                if (size > 10) {
                    UiSizes.buttonHeightSmall = size;
                }
            }
            if (jsonOb.has("bthShareHeight")) {
                int size = parsePixels(jsonOb.getString("bthShareHeight"));
                if (size > 10) {
                    UiSizes.tabBarHeight = size;
                }
                // toolbarHeight copies tabBarHeight whenever the key exists, even if the new size
                // was rejected, in which case it copies the previous tabBarHeight.
                UiSizes.toolbarHeight = UiSizes.tabBarHeight;
            }
            if (jsonOb.has("btnCloseHeight")) {
                int size = parsePixels(jsonOb.getString("btnCloseHeight"));
                if (size > 10) {
                    UiSizes.iconSizeSmall = size;
                }
                // Like toolbarHeight above, iconSize follows iconSizeSmall whenever the key is
                // present, accepted or not.
                UiSizes.iconSize = UiSizes.iconSizeSmall;
            }

            if (jsonOb.has("hidenType")) {
                ret.hidenType = jsonOb.getInt("hidenType");
            }
            if (jsonOb.has("welcomeStyle")) {
                ret.welcomeStyle = jsonOb.getString("welcomeStyle");
            }
        } catch (JSONException e) {
            // Parsing stops at the failing key. Fields and UiSizes values set before it stay
            // changed, and the partly filled object is returned.
            e.printStackTrace();
            ErrorLogger.logError(e);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ErrorLogger.logError(e);
        }
        return ret;
    }

    @Override
    public String toString() {
        // Covers the six instance fields only; UiSizes values changed by parse are not shown.
        return "DataProperty{"
                +
                "defaultX=" + defaultX
                +
                ", defaultY=" + defaultY
                +
                ", defaultIsShowMenu=" + defaultIsShowMenu
                +
                ", hidenType=" + hidenType
                +
                ", hidenAlpha='" + hidenAlpha + '\''
                +
                ", welcomeStyle='" + welcomeStyle + '\''
                +
                '}';
    }
}
