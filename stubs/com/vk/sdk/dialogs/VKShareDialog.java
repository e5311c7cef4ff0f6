// Stand-in for the VK SDK's VKShareDialog (outside SDK, not served): a fragment that shows the post in the stand-in dialog; Post or Cancel decides the result.
package com.vk.sdk.dialogs;

import android.app.Fragment;
import android.os.Bundle;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;

import standin.ui.StandInPrompt;

public class VKShareDialog extends Fragment {
    private static int posts;
    String what = "";
    VKShareDialogListener listener;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VKShareDialogListener l = listener;
        StandInPrompt.show(getActivity(), "Share on VK", what, null, "Post", answer -> {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (l == null) return;
            if (answer == null) {
                l.onVkShareCancel();
            } else if (VKAccessToken.currentToken() == null) {
                l.onVkShareError(new VKError(VKError.VK_API_ERROR, "User authorization failed"));
            } else {
                l.onVkShareComplete(++posts);
            }
        });
    }
}
