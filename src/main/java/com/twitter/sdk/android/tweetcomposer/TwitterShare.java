/*
 * Shares to Twitter in two ways. doTwitterShare makes sure a session exists, running the login
 * button flow first when none is active, then opens the composer activity for a result;
 * uploadTweet posts through the API client instead, uploading an image first when given one and
 * then sending a JSON status update. The two static fields carry state between calls: the login
 * button and the latest share callback both wait for results that the host activity must forward
 * through onActivityResult. A new doTwitterShare therefore replaces the listener of any pending
 * one, and a failed composer result with message 401 clears the session.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1. 分享Twitter时会检查是否登录过，登录过则直接尝试分享，否则会打开登录页让用户登录
 * 2. 分享返回401时，会清除当前session，下次分享需要重新登录
 */
public class TwitterShare {
    /**
     * Kept while its context is the activity passed to doTwitterShare; every forwarded
     * onActivityResult goes to it so a pending login can complete.
     */
    private static TwitterLoginButton mTwButton;
    /**
     * Holds the callback of the most recent doTwitterShare call, because the composer result
     * arrives later through onActivityResult; it is only ever reassigned, never cleared.
     */
    private static IShareCallback shareCallback;

    /**
     * 进行Twitter分享。没有登录时会先进行登录，登录成功后再打开分享界面
     *
     * @param activity  用于打开登录和分享界面
     * @param text  分享的文字
     * @param path  分享的图片地址
     *
     */
    public static void doTwitterShare(final Activity activity, final String text, final String path, IShareCallback callback) {
        // A null activity or an uninitialised SDK fails at once through the callback, if any,
        // before the stored callback is replaced, so an earlier pending share keeps its listener.
        if (activity == null) {
            if (callback != null) {
                callback.onFailed("input param is illegal");
            }
            return;
        }

        if(!Twitter.isInit()){
            if (callback != null) {
                callback.onFailed("twitter sdk is not init");
            }
            return;
        }

        shareCallback = callback;

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // The login listener passes the original arguments and callback on, so after a successful
        // login the share resumes as if a session had already existed.
        if (session == null) {
            // 没有登录，首先进行登录
            if (mTwButton == null || mTwButton.getContext() != activity) {
                // The button is created for the current activity and reused while that activity is used.
                mTwButton = new TwitterLoginButton(activity);
            }
            mTwButton.authorize(new TwitterLoginButton.ILoginListener() {
                @Override
                public void onSuccess(String msg) {
                    doTwitterShareEntry(activity, text, path, callback);
                }

                @Override
                public void onFailed(String msg) {
                    // 登录失败后，手动清除session
                    if (callback != null) {
                        callback.onFailed("login twitter failed, please try again");
                    }
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }
            });
        } else {
            // 登录过，直接跳转到分享界面
            doTwitterShareEntry(activity,text,path,callback);
        }
    }

    /**
     * Reads the active session again, since after login it is the one just created, builds the
     * composer intent with the text (null becomes an empty string) and starts it with
     * SHARE_REQUEST_CODE so doShareOnActivityResult can recognise the result.
     */
    private static void doTwitterShareEntry(final Activity activity, final String text, final String path, IShareCallback callback) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        if (session == null && callback != null) {
            callback.onFailed("please login before share");
            return;
        }

        String showText = text == null ? "" : text;
        ComposerActivity.Builder builder = new ComposerActivity.Builder(activity)
                .session(session)
                .text(showText);

        // A null or empty path, or one whose file does not exist, opens the composer with text
        // only instead of failing.
        if (path != null && !TextUtils.isEmpty(path) && new File(path).exists()) {
            builder.image(Uri.fromFile(new File(path)));
        }
        Intent intent = builder.createIntent();
        activity.startActivityForResult(intent, ComposerConfig.SHARE_REQUEST_CODE);
    }

    /**
     * Must be called from the host activity's onActivityResult: the login button sees every result
     * first, then composer results are picked out by request code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTwButton != null) {
            mTwButton.onActivityResult(requestCode, resultCode, data);
        }
        doShareOnActivityResult(requestCode,resultCode,data);
    }

    private static void doShareOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying both SHARE_REQUEST_CODE and SHARE_RESULT_CODE are handled; any
        // other result code reports nothing to the callback.
        if (requestCode == ComposerConfig.SHARE_REQUEST_CODE) {
            if (resultCode == ComposerConfig.SHARE_RESULT_CODE) {

                // A missing result extra defaults to -1 and falls into the failure branch; 501
                // (SHARE_RESULT_SUC) is positive and counts as success.
                int shareResult = data.getIntExtra(ComposerConfig.SHARE_EXTRA_RESULT, -1);
                String result_msg = data.getStringExtra(ComposerConfig.SHARE_EXTRA_RESULT_MSG);
                if (shareResult > 0) {
                    //Send twitter is suc
                    if (shareCallback != null) {
                        shareCallback.onSuccess(ComposerConfig.SHARE_SUC_TIP);
                    }

                } else {
                    // -502 is SHARE_RESULT_CLOSE and is reported as a cancel; every other
                    // non-positive value, such as -501 or the -1 default, is a failure.
                    if (-502 == shareResult) {
                        if (shareCallback != null) {
                            shareCallback.onFailed(ComposerConfig.SHARE_CANCEL_TIP);
                        }
                    } else {
                        if (shareCallback != null) {
                            shareCallback.onFailed(ComposerConfig.SHARE_FAILED_TIP);
                        }

                        if (result_msg.equals("401")) {
                            Twitter.getLogger().e(ComposerConfig.TAG, "token invalid");
                            // token失效，清除session，下次分享时重新登录
                            TwitterCore.getInstance().getSessionManager().clearActiveSession();
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送Tweet，有图片时先上传图片(upload/media)，再更新(statuses/update)
     */
    public static void uploadTweet(Context context, TwitterSession session, final String text, Uri imageUri, final IShareCallback callback) {
        if (imageUri != null) {
            // 有图片，先上传图片，再更新
            uploadMedia(context, session, imageUri, new Callback<Media>() {
                @Override
                public void success(Result<Media> result) {
                    uploadTweetWithMedia(session, text, result.data.mediaIdString, callback);
                }

                @Override
                public void failure(TwitterException exception) {
                    fail(callback, exception);
                }
            });
        } else {
            // Without an image the status update is sent with no media block.
            uploadTweetWithMedia(session, text, null, callback);
        }
    }

    /**
     * Builds the JSON body and enqueues the status update; success, API failure and any exception
     * while building or enqueuing all report to the same callback.
     */
    private static void uploadTweetWithMedia(TwitterSession session, final String text, final String mediaId, final IShareCallback callback) {
        TwitterApiClient apiClient = TwitterCore.getInstance().getApiClient(session);
        try {
            // {"text":"...", "media":{"media_ids":["..."]}}
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("text", text);

            // TextUtils.isEmpty treats null and "" alike, so the text-only path from uploadTweet
            // leaves out the media key.
            if (!TextUtils.isEmpty(mediaId)) {
                JSONObject media = new JSONObject();
                JSONArray ids = new JSONArray();
                ids.put(mediaId);
                media.put("media_ids",ids);
                paramsObj.put("media",media);
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), paramsObj.toString());

            apiClient.getStatusesService().update(body).enqueue(new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    Twitter.getLogger().e(ComposerConfig.TAG, "Post Tweet suc");
                    if (callback != null) {
                        callback.onSuccess("Post Tweet suc");
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    fail(callback, exception);
                }
            });
        } catch (Exception e) {
            fail(callback, e);
        }

    }

    /**
     * 上传Media
     */
    private static void uploadMedia(final Context context, TwitterSession session, final Uri imageUri, final Callback<Media> callback) {
        // Resolves the Uri to a file path, uploads that file with its detected MIME type as the
        // request body, and passes the caller's callback straight to enqueue so uploadTweet's
        // handler gets the media id.
        TwitterApiClient apiClient = TwitterCore.getInstance().getApiClient(session);

        final String path = FileUtils.getPath(context, imageUri);
        // A Uri that does not resolve to a path fails before any request, with a TwitterException
        // that the caller's failure handler turns into a message.
        if (path == null) {
            if (callback != null) {
                callback.failure(new TwitterException("Uri file path resolved to null"));
            }
            return;
        }

        final File file = new File(path);
        final String mimeType = FileUtils.getMimeType(file);
        RequestBody mediaBody = RequestBody.create(MediaType.parse(mimeType), file);

        // null：media_data
        // null：additional_owners
        apiClient.getMediaService().upload(mediaBody, null, null).enqueue(callback);
    }

    /**
     * Logs the error, then reports to the callback: a TwitterApiException becomes its error code
     * as text (code 5 becomes "5"), any other exception becomes "Post Tweet failed:" plus its
     * message, and a null exception gives a plain failure text.
     */
    private static void fail(IShareCallback callback, Exception e) {
        Twitter.getLogger().e(ComposerConfig.TAG, "Post Tweet failed", e);
        if (callback != null) {
            if (e != null) {
                Class cls = e.getClass();
                // The class is matched by exact name, so subclasses of TwitterApiException take
                // the generic message branch.
                if (cls.getName().equals("com.twitter.sdk.android.core.TwitterApiException")) {
                    TwitterApiException temp = (TwitterApiException) e;
                    int ErrorCode = temp.getErrorCode();
                    callback.onFailed("" + ErrorCode);
                } else {
                    callback.onFailed("Post Tweet failed:" + e.getMessage());
                }
            } else {
                callback.onFailed("Post Tweet failed");
            }
        }
    }
}
