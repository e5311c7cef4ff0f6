/*
 * Shows a list of images in a full-screen paged dialog, downloading each image to a local cache
 * file and showing a ring progress while it loads. A click listener passes the event's image list
 * to showGallery, which builds one page per image and binds the first page. Binding checks the
 * cache file named by the MD5 of the URL against the item's expected size and MD5: a match decodes
 * the file, and a mismatch starts an AsyncTask whose progress drives the ring and whose result
 * fills the image. Each page's ring keeps the running task in its tag, and each image view keeps
 * the path it shows.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.welvaren.plugin.assistant.sdk.assistant.ApiClient;
import com.welvaren.plugin.assistant.sdk.assistant.UiSizes;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.ImageItem;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.assistant.ui.PageAdapter;
import com.welvaren.plugin.assistant.sdk.assistant.ui.RingProgress;
import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;
import com.welvaren.plugin.assistant.sdk.common.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.common.ImageUtil;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.Md5Util;
import com.welvaren.plugin.assistant.sdk.common.NetworkException;
import com.welvaren.plugin.assistant.sdk.common.ToastUtil;
import com.welvaren.plugin.assistant.LanguageManager;

import java.io.File;
import java.util.ArrayList;

public class ImageCtrl {
	private static final String TAG = ImageCtrl.class.getSimpleName();

	/**
	 * The close button's listener dismisses this dialog; the gallery view holds no other reference
	 * to it.
	 */
	static void showGallery(final Context context, ArrayList<ImageItem> entries) {
        Dialog dialog = DialogFactory.createDialog(context);
        View view = buildGallery(context, entries, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

	/**
	 * Layers a background container holding the pager and, above it in the top-right corner, a
	 * close button sized from UiSizes converted to pixels.
	 */
	private static View buildGallery(Context context, ArrayList<ImageItem> entries, View.OnClickListener clickListener) {
        FrameLayout mainFrame = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        mainFrame.addView(container);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setBackgroundDrawable(DrawableLoader.getDrawable("dlg_bg_img.9.png"));
        ViewPager viewPager = new ViewPager(context);
        FrameLayout.LayoutParams viewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both branches give the pager the full screen width and height, so orientation does not
        // change its size.
        if(UiHelper.screenWidth > UiHelper.screenHeight) {
            // 橫屏
            viewParam.width = UiHelper.screenWidth * 1;
            viewParam.height = UiHelper.screenHeight * 1;
        } else {
            // 竖屏
            viewParam.width = UiHelper.screenWidth * 1;
            viewParam.height = UiHelper.screenHeight * 1;
        }
        viewParam.gravity = Gravity.CENTER;
        viewPager.setLayoutParams(viewParam);
        ArrayList<View> pageViews = new ArrayList<View>();
        fillPageViews(context, entries, pageViews);
        viewPager.setAdapter(new PageAdapter(pageViews));
        viewPager.setOnPageChangeListener(new GalleryPageListener(entries, pageViews));
        // Only the first page is bound here, so its cache load or download begins as the gallery
        // opens; an empty list binds nothing.
        if (pageViews.size() > 0) {
            bindThumbnail(entries.get(0), pageViews.get(0));
        }
        container.addView(viewPager);
        Button btnClose = new Button(context);
        FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParam.width = UiHelper.dpToPx(UiSizes.iconSize);
        closeParam.height = UiHelper.dpToPx(UiSizes.iconSizeSmall);
        closeParam.gravity = Gravity.TOP | Gravity.RIGHT;
        btnClose.setLayoutParams(closeParam);
        Drawable d = UiHelper.createPathSelector("btn_close.png", "btn_close_pressed.png");
        btnClose.setBackgroundDrawable(d);
        mainFrame.addView(btnClose);
        btnClose.setOnClickListener(clickListener);
        return mainFrame;
    }

	/**
	 * Each page is a frame whose child 0 is the RingProgress and child 1 the ImageView;
	 * bindThumbnail reads them by these indices, so the add order must stay the same.
	 */
	private static void fillPageViews(Context context,
            ArrayList<ImageItem> entries, ArrayList<View> pageViews) {
        pageViews.clear();
        for (int i = 0; i < entries.size(); i++) {
            FrameLayout frame = new FrameLayout(context);
            frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            RingProgress ringProgress = new RingProgress(context);
            frame.addView(ringProgress);
            ImageView img = new ImageView(context);
            frame.addView(img);
            pageViews.add(frame);
        }
    }

	static String toCacheKey(String url) {
        return Md5Util.md5(url);
    }

	/**
	 * The same URL always maps to the same file: ApiClient's image dir plus the URL's MD5 plus
	 * .jpg.
	 */
	static String cachePath(String url) {
        return ApiClient.getImageDir() + toCacheKey(url) + ".jpg";
    }

	static void bindThumbnail(ImageItem entry, View page) {
        FrameLayout frame = (FrameLayout) page;
        RingProgress ringProgress = (RingProgress) frame.getChildAt(0);
        ImageView img = (ImageView) frame.getChildAt(1);
        String cachePath = cachePath(entry.imageUrl);
        // A missing file keeps size -1 and skips hashing, so unless the item's size is -1 it goes
        // to the download branch.
        long cacheSize = -1;
        String cacheMd5 = "";
        File cached = new File(cachePath);
        if (cached.exists()) {
            cacheSize = cached.length();
            cacheMd5 = Md5Util.md5File(cachePath);
        }
        // A hit needs both the byte length and the MD5 to match; the MD5 comparison ignores letter
        // case.
        if (cacheSize == entry.imageSize && cacheMd5.equalsIgnoreCase(entry.imageMd5)) {
            if (ringProgress.getVisibility() != View.GONE) {
                ringProgress.setVisibility(View.GONE);
            }
            if (img.getVisibility() != View.VISIBLE) {
            	img.setVisibility(View.VISIBLE);
            }
            // The tag holds the path last decoded into this view, so binding the same cached file
            // again skips decoding and the 500 ms fade-in.
            if (img.getTag() == null || !cachePath.equalsIgnoreCase((String) img.getTag())) {
                Bitmap bitmap = ImageUtil.loadBitmap(cachePath);
                Drawable drawable = new BitmapDrawable(bitmap);
                img.setImageDrawable(drawable);
                img.setTag(cachePath);
                AlphaAnimation anim = new AlphaAnimation(0, 1);
                anim.setDuration(500);
                img.startAnimation(anim);
            }
        } else {
            // A file of the right length but the wrong hash is deleted before downloading; a file
            // of another length is left in place.
            if (cacheSize == entry.imageSize) {
                // 大小一致但校驗值不符，刪除緩存
                cached.delete();
            }
            ringProgress.setVisibility(View.VISIBLE);
            // The running task lives in the ring's tag, so binding again during a download starts
            // no second task; the tag is cleared when the task finishes or fails.
            ThumbnailDownloadTask task = (ThumbnailDownloadTask) ringProgress.getTag();
            if (task == null) {
                task = new ThumbnailDownloadTask(ringProgress, img);
                ringProgress.setTag(task);
                task.execute(entry.imageUrl, cachePath);
            }
            img.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * Downloads one image, taking the URL and then the destination path, and reports progress as
	 * (downloaded, total) pairs.
	 */
	private static class ThumbnailDownloadTask extends AsyncTask<String, Integer, String> {

	    RingProgress progress;
	    ImageView imageView;
	    int lastPercent = -1;

	    ThumbnailDownloadTask(RingProgress ringProgress, ImageView img) {
	        progress = ringProgress;
	        imageView = img;
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        try {
	            String url = params[0];
	            final String dest = params[1];
	            Logger.info(TAG, "DownloadImgTask, loading url = " + url);
	            HttpHelper2.ProgressListener listener = new HttpHelper2.ProgressListener() {
	                @Override
	                public void onProgress(int downloaded, int total) {
	                    publishProgress(downloaded, total);
	                }

	                @Override
	                public void onTotal(int total) {
	                    // Reporting total as the downloaded amount makes the ring show 100%.
	                    publishProgress(total, total);
	                }
	            };
	            HttpHelper2.downloadFile(url, dest, listener);
	            // Returns the destination path on success and null after a NetworkException;
	            // onPostExecute chooses between showing the image and resetting for a retry.
	            return dest;
	        } catch (NetworkException e) {
	            e.printStackTrace();
	            ErrorLogger.logError(e);
	        }
	        return null;
	    }

	    @Override
	    protected void onPostExecute(String dest) {
	        if (dest == null) {
	            // Clearing the tag lets the next bindThumbnail call for this page start a fresh
	            // download.
	            progress.setTag(null);
	            return;
	        }
	        showBitmap(dest);
	    }

	    @Override
	    protected void onProgressUpdate(Integer... values) {
	        updateProgress(values);
	    }

	    protected void updateProgress(Integer ... values) {
	        float downloaded = values[0];
	        float total = values[1];
	        // Computed in float before truncating, e.g. 512 of 2048 bytes gives 25; a repeat of
	        // the same percent is skipped, so the ring is redrawn at most once per percent.
	        int percent = (int) (downloaded / total * 100);
	        if (percent == lastPercent) {
	            return;
	        }
	        lastPercent = percent;
	        progress.setProgress100(percent);
	    }

	    protected void showBitmap(String dest) {
	        Bitmap bitmap = ImageUtil.loadBitmap(dest);
	        Drawable drawable = new BitmapDrawable(bitmap);
	        imageView.setImageDrawable(drawable);
	        // The path tag is what bindThumbnail compares with, so binding this now-cached file
	        // again does not decode it a second time.
	        imageView.setTag(dest);
	        // The ring fades from 1.0 to 0.1 over 200 ms and is hidden as that fade ends, while
	        // the image fades in over 500 ms.
	        progress.postDelayed(new Thread() {
	            @Override
	            public void run() {
	                progress.setVisibility(View.GONE);
	            }
	        }, 200);
	        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
	        anim.setDuration(200);
	        progress.startAnimation(anim);
	        AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
	        anim1.setDuration(500);
	        imageView.startAnimation(anim1);
	        imageView.setVisibility(View.VISIBLE);
	        progress.setTag(null);
	    }
	}

	static class GalleryPageListener implements ViewPager.OnPageChangeListener {

	    ArrayList<View> views;
	    ArrayList<ImageItem> entries;

	    GalleryPageListener(ArrayList<ImageItem> entries, ArrayList<View> views) {
	        this.views = views;
	        this.entries = entries;
	    }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

	static class ImageClickListener implements View.OnClickListener {
        Context context;
        ArrayList<ImageItem> items;

        ImageClickListener(Context context, Event e) {
            this.context = context;
            // The event data is cast to a list of ImageItem; a null or empty list shows a toast
            // instead of the gallery.
            items = (ArrayList<ImageItem>) e.eventData;
        }

        @Override
        public void onClick(View v) {
            if(items == null || items.size() == 0) {
                ToastUtil.showToast(context, LanguageManager.translate("暫無圖片！"));
                return;
            }
            showGallery(context, items);
        }
    }
}
