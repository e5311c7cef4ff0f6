/*
 * Supplies one color theme for payment screens by overwriting PayUiConfig's color fields in the
 * constructor with ARGB hex strings.
 */
package com.welvaren.customui.universal;

import com.welvaren.base.plugin.base.pay.third.PayUiConfig;

/**
 * 文件说明：设置支付界面的配色数据
 */
public class UniversalPayUiConfig extends PayUiConfig{

    public UniversalPayUiConfig(){
        COLOR_THEME = "#FFDCA973";
        COLOR_THEME2 = "#FFE6CB96";
        COLOR_BTN_UNABLE = "#4DDCA973";
        COLOR_ORANGE = "#FFD19C61";
        COLOR_LESS_ORANGE = "#FFDDAB74";
    }



}
