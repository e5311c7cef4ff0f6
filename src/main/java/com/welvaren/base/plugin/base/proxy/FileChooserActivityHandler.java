/*
 * Lets a caller pick an image from the gallery and get back its Uri through a callback. launch
 * stores the callback in a static field and opens the host activity with action "openFileChooser".
 * The host builds this handler, and its onCreate starts a chooser. onActivityResult hands the
 * chosen Uri to the stored callback, clears it and finishes the host.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

public class FileChooserActivityHandler extends ActivityHandler
{
    /**
     * Static because launch runs before this handler exists. A second launch before a result
     * replaces the earlier callback, and that callback then never receives a value.
     */
    private static ValueCallback<Uri> filePathCallback = null;

    public FileChooserActivityHandler(final Activity activity)
    {
        super(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Uses request code 0; onActivityResult does not check the code.
        getActivity().startActivityForResult(Intent.createChooser(contentSelectionIntent, "Select Image"), 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (filePathCallback != null)
        {
            // resultCode is not checked, and a missing result intent passes null to the callback.
            Uri uri = (data == null) ? null : data.getData();
            filePathCallback.onReceiveValue(uri);
            // Cleared so each stored callback receives at most one value.
            filePathCallback = null;
        }
        // The host finishes after every result, even when no callback is stored.
        getActivity().finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public static void launch(final Context context, final ValueCallback<Uri> callback)
    {
        filePathCallback = callback;
        openSdkActivity(context, new Intent(), "openFileChooser");
    }

}
