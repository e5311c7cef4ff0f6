package com.lanvelor.fnsdk.core.share;

public class FNShareFactory {
    public static FNShareItem createImage(String imagePath) {
        FNShareItem item = new FNShareItem();
        item.shareType = "image";
        item.imagePath = imagePath;
        return item;
    }
}
