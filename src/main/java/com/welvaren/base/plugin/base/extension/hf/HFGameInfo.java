/*
 * Holds one HF game entry parsed from the server list. It builds the game's launch URL by
 * appending chapter, mode and the current SDK language, in international form, to the stored link.
 */
package com.welvaren.base.plugin.base.extension.hf;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

public class HFGameInfo {

    // 游戏 id
    private String id;
    // 游戏名称
    private String name;
    // 游戏地址
    private String link;
    // 等级范围
    private String levelRange;
    // 是否开服
    private String isOpen;
    // 游戏模式
    private String mode;
    // 指定语言
    private String specLang;
    // 强制横竖屏 1-横屏 2-竖屏 3-不限制
    private String horizontal;

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getHorizontal() {
        return horizontal;
    }

    /**
     * Adds ? when the link has no query, and & when it has one that does not already end in ? or
     * &. For example, link a/g?x=1 gives a/g?x=1&chapter=2&mode=m&spec_lang=…, while an empty link
     * gives an empty result, which startGame treats as an unknown game.
     */
    public String buildUrl(String chapter, String mode) {
        if (Ut.isStringEmpty(link)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(link);
        if (link.contains("?")) {
            if (!link.endsWith("&") && !link.endsWith("?")) {
                sb.append("&");
            }
        } else {
            sb.append("?");
        }
        sb.append("chapter=").append(chapter)
                .append("&mode=").append(mode)
                .append("&spec_lang=").append(Language.transSdkLanguageToInternational(Language.getCurrentLanguage()));

        return sb.toString();
    }

    public HFGameInfo(String id, String name, String link, String levelRange, String isOpen, String mode, String specLang, String horizontal) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.levelRange = levelRange;
        this.isOpen = isOpen;
        this.mode = mode;
        this.specLang = specLang;
        this.horizontal = horizontal;
    }

    public static HFGameInfo parse(JSONObject json) {
        String id = Ut.getJsonString(json, "hg_id", "");
        String name = Ut.getJsonString(json, "hg_name", "");
        String link = Ut.getJsonString(json, "hg_link", "");
        String levelRange = Ut.getJsonString(json, "level_range", "");
        String isOpen = Ut.getJsonString(json, "is_open", "");
        String mode = Ut.getJsonString(json, "mode", "");
        String specLang = Ut.getJsonString(json, "spec_lang", "");
        // Missing keys fall back to empty strings, except is_horizontal, which defaults to 3 so
        // the web activity follows the sensor orientation.
        String horizontal = Ut.getJsonString(json, "is_horizontal", "3");
        return new HFGameInfo(id, name, link, levelRange, isOpen, mode, specLang, horizontal);
    }
}
