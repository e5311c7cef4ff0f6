/*
 * Receives the outcome of a share or tweet post as a message string.
 */
package com.twitter.sdk.android.tweetcomposer;

public interface IShareCallback {

    void onSuccess(String msg);

    void onFailed(String errMsg);

}
