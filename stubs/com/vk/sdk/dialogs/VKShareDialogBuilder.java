// Stand-in for the VK SDK's VKShareDialogBuilder (outside SDK, not served): gathers the post and shows VKShareDialog.
package com.vk.sdk.dialogs;

import android.app.FragmentManager;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialogBuilder {
    private CharSequence text;
    private String linkUrl;
    private String linkTitle;
    private VKUploadImage[] images;
    private VKShareDialog.VKShareDialogListener listener;

    public VKShareDialogBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialogBuilder setAttachmentLink(String url, String title) {
        this.linkUrl = url;
        this.linkTitle = title;
        return this;
    }

    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        StringBuilder what = new StringBuilder();
        if (text != null) what.append(text);
        if (linkUrl != null) what.append("\n").append(linkTitle).append(": ").append(linkUrl);
        if (images != null) what.append("\nImages: ").append(images.length);
        VKShareDialog dialog = new VKShareDialog();
        dialog.what = what.toString();
        dialog.listener = listener;
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}
