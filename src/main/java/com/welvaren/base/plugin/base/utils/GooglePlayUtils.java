package com.welvaren.base.plugin.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.utils.Ut;

/**
 * Opens pages outside the game: a web page in the browser, or a store page in Google Play.
 */
public class GooglePlayUtils {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * Opens url in the browser (any app that shows it).
     */
    public static void openUrl(Context context, String url) {
        if (context == null || Ut.isStringEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Ut.logBaseE("GooglePlayUtils", "no app opens " + url);
        }
    }

    /**
     * Opens url in Google Play; in the browser when Play isn't there.
     */
    public static void openGooglePlay(Context context, String url) {
        if (context == null || Ut.isStringEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(PLAY_STORE_PACKAGE);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(context, url);
        }
    }
}
