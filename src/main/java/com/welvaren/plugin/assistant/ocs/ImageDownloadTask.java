/*
 * Downloads one image URL to a local path off the UI thread. On completion it clears its
 * CachedImageGetter's downloading flag and re-applies the owning bubble's content so the getter
 * can load the new file.
 */
package com.welvaren.plugin.assistant.ocs;

import android.os.AsyncTask;

import com.welvaren.plugin.assistant.sdk.common.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.common.NetworkException;
import com.welvaren.utils.Ut;

class ImageDownloadTask extends AsyncTask<String, Integer, String> {

	final CachedImageGetter owner;
	final String url;
	final String localPath;

	ImageDownloadTask(CachedImageGetter owner, String url, String localPath) {
		this.owner = owner;
		this.url = url;
		this.localPath = localPath;
	}

	protected String doInBackground(String... pramas) {
		try {
			HttpHelper2.downloadFile(url, this.localPath, null);
		} catch (NetworkException e) {
			// A failed download is only printed; onPostExecute still runs, and if no file was
			// written the re-render finds it missing and starts a new attempt.
			e.printStackTrace();
		}
		return null;
	}

	protected void onPostExecute(String result) {
		this.owner.downloading = false;
		Ut.logAssistantI("sdk", "finsh " + this.localPath);
		// Setting the same content again re-parses the HTML, which calls getDrawable once more for
		// each image tag.
		this.owner.view.setContent(this.owner.view.content);
	}

}
