// Stand-in for the Twitter Kit's TwitterApiClient (outside SDK, not served): media and status calls answered from what they are sent, for the signed-in session.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.RequestBody;
import okio.Buffer;

public class TwitterApiClient {
    private static final AtomicLong ids = new AtomicLong(1000);
    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public interface Call<T> {
        void enqueue(Callback<T> callback);
    }

    private abstract class Answer<T> implements Call<T> {
        abstract T answer() throws Exception;

        @Override
        public void enqueue(final Callback<T> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (session == null) {
                    callback.failure(new TwitterApiException(401, "Could not authenticate you."));
                    return;
                }
                try {
                    callback.success(new Result<>(answer()));
                } catch (Exception e) {
                    callback.failure(new TwitterApiException(400, e.getMessage()));
                }
            });
        }
    }

    public StatusesService getStatusesService() {
        return new StatusesService();
    }

    public MediaService getMediaService() {
        return new MediaService();
    }

    public class StatusesService {
        public Call<Tweet> update(final RequestBody body) {
            return new Answer<Tweet>() {
                @Override
                Tweet answer() throws Exception {
                    Buffer b = new Buffer();
                    body.writeTo(b);
                    String json = b.readUtf8();
                    String text = new org.json.JSONObject(json).optString("text", "");
                    return new Tweet(Long.toString(ids.incrementAndGet()), text);
                }
            };
        }
    }

    public class MediaService {
        public Call<Media> upload(final RequestBody media, RequestBody mediaData, RequestBody additionalOwners) {
            return new Answer<Media>() {
                @Override
                Media answer() throws Exception {
                    if (media == null || media.contentLength() <= 0) {
                        throw new IllegalArgumentException("media is empty");
                    }
                    return new Media(Long.toString(ids.incrementAndGet()));
                }
            };
        }
    }
}
