package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * The tweet composer screen: shows the text and image that TwitterShare passes, posts them with
 * the signed-in session, and answers with SHARE_RESULT_CODE and the result extras that
 * TwitterShare.onActivityResult reads.
 */
public class ComposerActivity extends Activity {

    private TwitterSession session;
    private Uri imageUri;
    private EditText textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        long userId = intent.getLongExtra(ComposerConfig.SHARE_EXTRA_USER_TOKEN, -1);
        if (session == null || session.getUserId() != userId) {
            finishWith(ComposerConfig.SHARE_RESULT_FAILED, "401");
            return;
        }
        imageUri = intent.getParcelableExtra(ComposerConfig.SHARE_EXTRA_IMAGE_URI);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(32, 32, 32, 32);
        TextView user = new TextView(this);
        user.setTextColor(Color.DKGRAY);
        user.setText("@" + session.getUserName());
        root.addView(user);
        textView = new EditText(this);
        textView.setTextColor(Color.BLACK);
        textView.setText(intent.getStringExtra(ComposerConfig.SHARE_EXTRA_TWEET_TEXT));
        root.addView(textView);
        if (imageUri != null) {
            TextView image = new TextView(this);
            image.setTextColor(Color.DKGRAY);
            image.setText(imageUri.getLastPathSegment());
            root.addView(image);
        }
        LinearLayout row = new LinearLayout(this);
        Button tweet = new Button(this);
        tweet.setText("Tweet");
        tweet.setTextColor(Color.WHITE);
        tweet.setBackgroundColor(Color.rgb(29, 161, 242));
        tweet.setOnClickListener(v -> post());
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finishWith(ComposerConfig.SHARE_RESULT_CLOSE, null));
        row.addView(tweet);
        row.addView(close);
        root.addView(row);
        setContentView(root);
    }

    private void post() {
        TwitterShare.uploadTweet(this, session, textView.getText().toString(), imageUri, new IShareCallback() {
            @Override
            public void onSuccess(String msg) {
                finishWith(ComposerConfig.SHARE_RESULT_SUC, msg);
            }

            @Override
            public void onFailed(String errMsg) {
                finishWith(ComposerConfig.SHARE_RESULT_FAILED, errMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWith(ComposerConfig.SHARE_RESULT_CLOSE, null);
    }

    private void finishWith(int result, String msg) {
        Intent data = new Intent();
        data.putExtra(ComposerConfig.SHARE_EXTRA_RESULT, result);
        data.putExtra(ComposerConfig.SHARE_EXTRA_RESULT_MSG, msg == null ? "" : msg);
        setResult(ComposerConfig.SHARE_RESULT_CODE, data);
        finish();
    }

    /**
     * Builds the intent that opens the composer for a session, with its text and optional image.
     */
    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(context, ComposerActivity.class);
            intent.putExtra(ComposerConfig.SHARE_EXTRA_USER_TOKEN, session == null ? -1L : session.getUserId());
            intent.putExtra(ComposerConfig.SHARE_EXTRA_TWEET_TEXT, text);
            intent.putExtra(ComposerConfig.SHARE_EXTRA_IMAGE_URI, image);
            return intent;
        }
    }
}
