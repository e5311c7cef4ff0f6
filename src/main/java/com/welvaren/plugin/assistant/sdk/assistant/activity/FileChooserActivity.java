/*
 * Serves a web page's file input by picking an image. launch() stores the WebView callback in a
 * static field and starts the host screen with the openFileChooser action. This wrapper's onCreate
 * then opens the system image picker, and onActivityResult passes the picked Uri, or null, to the
 * callback and finishes the host. Because the static field is the only link between the launching
 * code and the wrapper instance, only one request is pending at a time.
 */
package com.welvaren.plugin.assistant.sdk.assistant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

/**
 * web通过 <input type="file" 触发的文件选择
 *
 */
public class FileChooserActivity extends BaseActivity {
    /**
     * A second launch before the first result overwrites this, and the earlier callback is never
     * answered.
     */
    private static ValueCallback<Uri> pendingCallback = null;

    public FileChooserActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Request code 0 is not checked later, so any result that reaches this wrapper completes
        // the pending callback.
        getActivity().startActivityForResult(Intent.createChooser(intent, "Select Image"), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (pendingCallback != null) {
            // A cancelled pick or a result without data passes null to the callback.
            Uri uri = (data == null ? null : data.getData());
            pendingCallback.onReceiveValue(uri);
            // Cleared after use so the callback is answered at most once.
            pendingCallback = null;
        }

        // The host is finished whether or not a callback was pending.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void launch(Context context, ValueCallback<Uri> callback) {
        pendingCallback = callback;

        Intent intent = new Intent();
        openSdkActivity(context, intent, "openFileChooser");
    }

    /**
     * Answers a pending callback with null, as a cancelled pick would, before dropping it.
     */
    public static void clearCallback() {
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
        }

        pendingCallback = null;
    }
}
