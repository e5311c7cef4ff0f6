/*
 * Relays a file chooser's result back to the static callbacks held by FileChooserClient. onCreate
 * launches the intent passed in the "fileChooseIntent" extra, and onActivityResult hands the
 * picked URI, or null on cancel, to whichever callbacks are set, clears them and finishes.
 */
package com.lanvelor.common.fn.web.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanvelor.common.fn.web.base.web.FileChooserClient;

@Deprecated
public class FileChooseActivity extends Activity {


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; 0x1001 must match the request code used in onCreate.
        if (resultCode == -1) {
            if (requestCode == 0x1001) {
                if (FileChooserClient.uriCallback != null) {
                    Uri result = intent == null ? null : intent.getData();
                    FileChooserClient.uriCallback.onReceiveValue(result);
                    // Each callback is cleared after one delivery, so the next chooser session
                    // starts with no leftover receiver.
                    FileChooserClient.uriCallback = null;
                }
                if (FileChooserClient.uriArrayCallback != null) {
                    Uri result = intent == null ? null : intent.getData();
                    // With no returned intent, the array callback gets a one-element array holding
                    // null, not null itself.
                    FileChooserClient.uriArrayCallback.onReceiveValue(new Uri[]{result});
                    FileChooserClient.uriArrayCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (FileChooserClient.uriCallback != null) {
                FileChooserClient.uriCallback.onReceiveValue(null);
                FileChooserClient.uriCallback = null;
            }
            if (FileChooserClient.uriArrayCallback != null) {
                FileChooserClient.uriArrayCallback.onReceiveValue(null);
                FileChooserClient.uriArrayCallback = null;
            }
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent chooseIntent = getIntent().getParcelableExtra("fileChooseIntent");
        startActivityForResult(chooseIntent, 0x1001);
    }

}
