// Stand-in for the Twitter Kit's Tweet model (outside SDK, not served).
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final String idStr;
    public final String text;

    public Tweet(String idStr, String text) {
        this.idStr = idStr;
        this.text = text;
    }
}
