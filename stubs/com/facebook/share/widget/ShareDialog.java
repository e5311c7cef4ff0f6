// Stand-in for the Facebook SDK's ShareDialog (outside SDK, not served): its own dialog shows what is shared; Post or Cancel decides the result, handed to the activity as the SDK's share screen does.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import standin.ui.StandInPrompt;

public class ShareDialog {
    /** The SDK's share request code (0xface + 1). */
    private static final int REQUEST_CODE = 64207;
    private static int posts;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        CallbackManager.Impl impl = CallbackManager.Impl.of(callbackManager);
        impl.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException(data == null ? "share failed" : data.getStringExtra("error")));
            }
            return true;
        });
    }

    public void show(ShareLinkContent content) {
        prompt("Link: " + content.getContentUrl());
    }

    public void show(SharePhotoContent content) {
        prompt("Photos: " + content.getPhotos().size());
    }

    private void prompt(String what) {
        StandInPrompt.show(activity, "Share on Facebook", what, null, "Post", answer -> {
            if (answer == null) {
                StandInPrompt.deliverResult(activity, REQUEST_CODE, Activity.RESULT_CANCELED, null);
            } else {
                StandInPrompt.deliverResult(activity, REQUEST_CODE, Activity.RESULT_OK,
                        new Intent().putExtra("post_id", "post-" + (++posts)));
            }
        });
    }
}
