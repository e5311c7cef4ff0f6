/*
 * Serves images for Html.fromHtml inside a chat bubble from a local file cache. A file already on
 * disk is decoded and scaled by screen density. A missing file starts a background
 * ImageDownloadTask and returns a shared placeholder face in the meantime. When the task finishes
 * it re-renders the bubble's stored content, so this getter is asked again and now finds the file.
 */
package com.welvaren.plugin.assistant.ocs;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.utils.Ut;

import java.io.File;

class CachedImageGetter implements Html.ImageGetter {

	final ServiceChatBubbleView view;
	/**
	 * Set while a download is in flight, so each getter (one per bubble) runs at most one
	 * ImageDownloadTask at a time; any other missing image in the same content waits for the
	 * re-render that follows that download.
	 */
	boolean downloading = false;

	CachedImageGetter(ServiceChatBubbleView view) {
		this.view = view;
	}

	@Override
	public Drawable getDrawable(String url) {
		final String fileName = ChatWindow.fileName(url);
		final String imagePath = StorageDirs.getImageDir() + fileName;
		Drawable d = null;
		if (!new File(imagePath).exists()) {
			if (!this.downloading) {
				Ut.logAssistantI("sdk", "img " + url);
				this.downloading = true;
				// 异步获取图片
				ImageDownloadTask task = new ImageDownloadTask(this, url, imagePath);
				task.execute();
			}
			// The placeholder is loaded once and kept in a static field of ServiceChatBubbleView,
			// so every bubble shares one instance.
			if (ServiceChatBubbleView.faceDrawable == null) {
				ServiceChatBubbleView.faceDrawable = DrawableLoader
						.getDrawable("ocs_ic_face_tmp.png");
			}
			d = ServiceChatBubbleView.faceDrawable;
		} else {
			d = Drawable.createFromPath(imagePath);
			Ut.logAssistantI("sdk", "load " + imagePath);
			// A file that exists but cannot be decoded gives null, and returning null leaves the
			// fallback for that img tag to Html.
			if (d == null) {
				return null;
			}
		}
		// Bounds are the intrinsic size times the density, for example a 40x30 image at density
		// 2.0 gets bounds 0,0,80,60; the cast truncates any fraction.
		float d2 = UiHelper.density;
		d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * d2),
				(int) (d.getIntrinsicHeight() * d2));
		return d;
	}

}
