/*
 * Shared constants for the tweet composer: build identifiers, the codes used to exchange results
 * with the composer activity, the Intent extra keys for the share result, message, image URI, text
 * and token, and the tip strings passed to share callbacks.
 */
package com.twitter.sdk.android.tweetcomposer;

public class ComposerConfig {
    public static final String VERSION_NAME = "3.3.0-SNAPSHOT";
    public static final String ARTIFACT_ID = "tweet-composer";
    public static final String BUILD_NUMBER = "dev";
    public static final String GROUP = "com.twitter.sdk.android";
    public static final String TAG = "43_twitter";

    /**
     * TwitterShare starts the composer with SHARE_REQUEST_CODE and handles only results whose
     * result code is SHARE_RESULT_CODE; the SHARE_RESULT_* values travel in the SHARE_EXTRA_RESULT
     * extra, where any positive value counts as success.
     */
    public static final int SHARE_REQUEST_CODE = 5000;
    public static final int SHARE_RESULT_CODE = 5001;
    public static final int SHARE_RESULT_SUC = 501;
    public static final int SHARE_RESULT_FAILED = -501;
    public static final int SHARE_RESULT_CLOSE = -502;

    public static final String SHARE_EXTRA_RESULT = "EXTRA_IMAGE_RESULT";
    public static final String SHARE_EXTRA_RESULT_MSG = "EXTRA_IMAGE_RESULT_MSG";
    public static final String SHARE_EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    public static final String SHARE_EXTRA_TWEET_TEXT = "EXTRA_TWEET_TEXT";
    public static final String SHARE_EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";

    /**
     * 分享提示
     */
    public static final String SHARE_SUC_TIP = "share suc";
    public static final String SHARE_FAILED_TIP = "share failed";
    public static final String SHARE_CANCEL_TIP = "share cancel";

}
