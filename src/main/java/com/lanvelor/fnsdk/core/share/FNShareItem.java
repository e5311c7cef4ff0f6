package com.lanvelor.fnsdk.core.share;

/** What to share: its type ("image", "link", "text", "imageWithText", "video") and content. */
public class FNShareItem {
    public String shareTo = "";
    public String shareType = "";
    public String title = "";
    public String desc = "";
    public String link = "";
    public String imagePath = "";
    public String imageUrl = "";
    public String thumbPath = "";
    public String videoPath = "";
}
