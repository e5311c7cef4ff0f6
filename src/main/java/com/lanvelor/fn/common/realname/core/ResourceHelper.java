package com.lanvelor.fn.common.realname.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.lanvelor.fnsdk.platform.FNApplication;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Colours, sizes and pictures of the real-name views: pictures from the assets folder
 * fnres/realnameui/, values from this table.
 */
public class ResourceHelper {
    private static final ResourceHelper instance = new ResourceHelper();
    private static final String ASSET_DIR = "fnres/realnameui/";

    private final Map<String, Integer> values = new HashMap<>();

    private ResourceHelper() {
        values.put("rn_title_text_color", 0xFF333333);
        values.put("rn_switch_account_text_color", 0xFF2F80ED);
        values.put("rn_tips_content_text_color", 0xFF666666);
        values.put("rn_dialog_kefu_tips_text_color", 0xFF999999);
        values.put("rn_demo_real_name_number_text_color", 0xFF999999);
        values.put("rn_input_bar_text_color", 0xFF333333);
        values.put("rn_input_bar_hint_text_color", 0xFFAAAAAA);
        values.put("rn_input_bar_focused_bg", 0xFFFFFFFF);
        values.put("rn_input_bar_unfocused_bg", 0xFFF5F5F5);
        values.put("rn_input_bar_focused_stroke_bg", 0xFF2F80ED);
        values.put("rn_input_bar_un_focused_stroke_bg", 0xFFDDDDDD);
        values.put("rn_input_bar_corner_radius", 8);
        values.put("rn_submit_btn_text_color", 0xFFFFFFFF);
    }

    public static ResourceHelper getInstance() {
        return instance;
    }

    /**
     * 0 for a name the table lacks.
     */
    public int getInt(String name) {
        Integer v = values.get(name);
        return v == null ? 0 : v;
    }

    public Drawable getDrawable(String name) {
        Context context = FNApplication.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(ASSET_DIR + name);
            try {
                return Drawable.createFromStream(in, name);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public Drawable getDrawableWithDefault(String name, Drawable def) {
        Drawable d = getDrawable(name);
        return d != null ? d : def;
    }

    /**
     * The normal and pressed pictures as one selector; without the normal one, def.
     */
    public Drawable getPressedDrawable(String normal, String pressed, Drawable def) {
        Drawable n = getDrawable(normal);
        if (n == null) {
            return def;
        }
        Drawable p = getDrawable(pressed);
        StateListDrawable s = new StateListDrawable();
        if (p != null) {
            s.addState(new int[]{android.R.attr.state_pressed}, p);
        }
        s.addState(new int[]{}, n);
        return s;
    }
}
