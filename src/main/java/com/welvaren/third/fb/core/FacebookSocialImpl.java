/*
 * Shares a link or a local photo to Facebook through ShareDialog, logging the user in first when
 * there is no access token. share() either goes straight to showShareDialog or registers a login
 * handler on FacebookEntry's CallbackManager that calls it after a successful login.
 * showShareDialog builds the content from the StringQuad (fourth for a link, third for a photo
 * file path), registers a share handler on the same CallbackManager and shows the dialog. Results
 * use code 0 for success, 1 for error and 2 for cancel.
 */
package com.welvaren.third.fb.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.params.Params;
import com.welvaren.third.params.StringQuad;
import com.welvaren.utils.Ut;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FacebookSocialImpl implements ThirdInitializer {

    @Override
    public boolean init(Context context, Params params, ThirdCallback callback) {
        return false;
    }

    public void share(final Activity activity, final StringQuad quad, final ThirdCallback callback) {
        // Without a token, sharing waits on the login flow; a login cancel or error ends the share
        // with code 2 or 1, and the dialog is never opened.
        if (AccessToken.getCurrentAccessToken() == null) {

            LoginManager.getInstance().registerCallback(FacebookEntry.getInstance().getCallbackManager(),
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult result) {
                            showShareDialog(activity, quad, callback);

                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCallback(2, "cancel", null);
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (callback != null) {
                                callback.onCallback(1, error.getMessage(), null);
                            }
                        }
                    });
            LoginManager.getInstance().logInWithReadPermissions(activity, null);
        } else {
            showShareDialog(activity, quad, callback);
        }
    }

    private void showShareDialog(final Activity activity, final StringQuad quad, final ThirdCallback callback) {
        // When there is no token or the dialog cannot show link content, nothing happens and the
        // callback is never called.
        if (AccessToken.getCurrentAccessToken() != null && ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = null;
            if (quad.fourth != null) {
                linkContent = buildLinkContent(activity, quad);
            }

            SharePhotoContent photoContent = null;
            try {
                if (Ut.isStringEmpty(quad.third) == false && quad.third.contains("http") == false) {
                    photoContent = buildPhotoContent(activity, quad);
                }
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            }

            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(FacebookEntry.getInstance().getCallbackManager(),
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            if (callback != null) {
                                callback.onCallback(0, "success", null);
                            }

                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (callback != null) {
                                callback.onCallback(1, error.getMessage(), null);
                            }

                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCallback(2, "cancel", null);
                            }

                        }
                    });

            // A photo takes priority over a link when both were built. Before showing it, the
            // installed "com.facebook.katana" package is looked up, and if it is missing a toast
            // is shown instead of the dialog. If neither content was built, nothing is shown and
            // the callback is never called.
            if (photoContent != null) {
                try {
                    activity.getPackageManager()
                            .getApplicationInfo("com.facebook.katana", 8192);
                    shareDialog.show(photoContent);
                } catch (PackageManager.NameNotFoundException e) {
                    Ut.toastMsg(activity, "you need install facebook client!");
                }
            } else if (linkContent != null) {
                shareDialog.show(linkContent);
            }

        }
    }

    /**
     * Reads the file at quad.third into a Bitmap and wraps it as a single SharePhoto; a missing or
     * unreadable file throws, shows a toast and returns null, which lets the caller fall back to
     * the link.
     */
    private SharePhotoContent buildPhotoContent(Activity activity, StringQuad quad) {
        SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
        if (quad.third != null) {
            try {
                InputStream inputStream = new FileInputStream(quad.third);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                List<SharePhoto> images = new ArrayList<SharePhoto>();
                images.add(photo);

                contentBuilder.setPhotos(images);
            } catch (Exception e) {
                Ut.toastMsg(activity, "invalid imageUrl!");
                return null;
            }

            return contentBuilder.build();
        }
        return null;
    }

    /**
     * Builds link content whose content URL is quad.fourth parsed as a Uri.
     */
    private ShareLinkContent buildLinkContent(Activity activity, StringQuad quad) {
        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();

        if (quad.fourth == null) {
            Ut.toastMsg(activity, "link couldn't be null!");
            return null;
        }

        if (quad.fourth != null) {
            contentBuilder.setContentUrl(Uri.parse(quad.fourth));
        }

        return contentBuilder.build();
    }

    public boolean invoke(String actionType, Params params, ThirdCallback callback) {
        return false;
    }
}
