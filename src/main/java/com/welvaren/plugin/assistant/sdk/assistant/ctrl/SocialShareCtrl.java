/*
 * Shows a five-button share dialog and sends the chosen link to Facebook, Google+, a Weixin
 * friend, the Weixin timeline or the system share chooser. Each button carries its index 0..4 as a
 * tag. The click listener passes that index to shareToChannel, which maps it to a share type id
 * through arrays that buildShareView refills on every dialog. All state is static: the single open
 * dialog, those parallel arrays, and the current requestCode/shareType/resultCode/shareStage.
 * Results go to the server through ShareTask, and each Weixin share also starts a two-minute timer
 * that reports a failure if nothing cancels it.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;
import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.UiSizes;
import com.welvaren.plugin.assistant.sdk.assistant.ApiClient;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.Features;
import com.welvaren.plugin.assistant.sdk.assistant.data.ShareLink;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.common.ErrorLogger;
import com.welvaren.plugin.assistant.sdk.common.ImageUtil;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.NetworkException;
import com.welvaren.plugin.assistant.sdk.common.ToastUtil;
import com.welvaren.plugin.assistant.sdk.share.AssisFBShareDoc;
import com.welvaren.plugin.assistant.sdk.share.AssisFBShareInformation;
import com.welvaren.plugin.assistant.sdk.share.ShareWeixin;
import com.welvaren.utils.Ut;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SocialShareCtrl {
    /**
     * Set to 2 by every shareToChannel call. Sent in each result report, and captured when the
     * Weixin timeout task is created.
     */
    private static int requestCode = -1;
    /**
     * 1=fb; 2=gg; 3=微信好友; 4=微信朋友圈 ; 5=更多
     */
    private static int shareType = -1;
    /**
     * Reset to 0 at the start of each share; the Weixin timeout reports its own fixed value of 2
     * instead of this field.
     */
    private static int resultCode = -1;
    /**
     * Reset to 0 per share, set to 1 when Weixin is not installed (and reported at once), and set
     * to 3 when the share call returns false.
     */
    private static int shareStage = -1;

    public static final String TAG = SocialShareCtrl.class.getSimpleName();

    /**
     * Holds at most one dialog; createShareDialog dismisses any previous one before replacing it.
     */
    private static Dialog shareDialog = null;
    /**
     * Same index as the button tag, shareMessages and shareTypeIds; buildShareView replaces this
     * array each time it runs.
     */
    private static String[] shareChannelIds = new String[5];
    /**
     * Null until buildShareView has run once, so getShareMessage must only be called after a
     * dialog has been built.
     */
    private static String[] shareMessages = null;
    private static int[] shareTypeIds = null;

    /**
     * Expects item.eventData to be a ShareLink; any other payload makes the cast in onClick throw
     * a ClassCastException.
     */
    static class ShareClickListener implements View.OnClickListener {
        Event item;
        Context context;

        ShareClickListener(Context context, Event item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            ShareLink shareLink = (ShareLink) item.eventData;
            showShareDialog(context, shareLink);
        }
    }

    /**
     * The host app must declare an activity named after its own package, e.g. package
     * com.example.game needs com.example.game.wxapi.WXEntryActivity. If it is missing, this shows
     * a long toast and returns false; if the lookup throws, it also returns false but shows no
     * toast.
     */
    private static boolean checkWxEntryActivity(Context context) {
        try {
            String wxEntryActivity = context.getPackageName()
                    + ".wxapi.WXEntryActivity";
            if (!Ut.hasActivity(context, context.getPackageName(),
                    wxEntryActivity)) {
                String msg = LanguageManager.translate("無法進行微信分享，您可嘗試在更多裏分享！")
                        + "\n(" + LanguageManager.translate("未定義") + wxEntryActivity + ")"
                        + "\n";
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

                Log.i(TAG, msg);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Nulls the reference after dismissing, so repeated calls do nothing.
     */
    private static void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * 创建分享UI
     */
    private static Dialog createShareDialog(Context context) {
        dismissShareDialog();
        shareDialog = DialogFactory.create(context);
        return shareDialog;
    }

    /**
     * show分享框,并将分享点击事件注册
     */
    public static void showShareDialog(final Context context,
            final ShareLink shareLink) {
        // The click handler reads the button's index tag, runs the share, and only then dismisses
        // the dialog.
        Dialog dlg = createShareDialog(context);
        View v = buildShareView(context,
                LanguageManager.translate("分享遊戲到"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unboxes the Integer stored by button.setTag(i) in buildShareView; the
                        // value is always 0..4.
                        int index = (Integer) view.getTag();
                        shareToChannel(context, index, shareLink);
                        dismissShareDialog();
                    }
                });
        dlg.setContentView(v);
        dlg.show();
    }

    /**
     * 创建Dialog显示的view
     */
    private static View buildShareView(Context context, String title,
            View.OnClickListener clickListener) {
        // The order of these five drawables in the drawables array below fixes which channel each
        // index means.
        Drawable drawableFb = DrawableLoader.getDrawable("icon_fb.png");
        Drawable drawableGg = DrawableLoader.getDrawable("icon_gg.png");
        Drawable drawableWxHaoYou = DrawableLoader
                .getDrawable("icon_wx_haoyou.png");
        Drawable drawableWxPengYouQuan = DrawableLoader
                .getDrawable("icon_wx_pengyouquan.png");
        Drawable drawableMore = DrawableLoader.getDrawable("icon_more.png");

        String fbName = LanguageManager.translate("Facebook好友");
        String ggName = LanguageManager.translate("Google+好友");
        String wxHaoYou = LanguageManager.translate("微信好友");
        String wxPengYouQuan = LanguageManager.translate("微信朋友圈");
        String more = LanguageManager.translate("更多");

        // These parallel arrays are rebuilt on every dialog, so getShareMessage and getShareTypeId
        // always match the buttons currently shown.
        shareMessages = new String[5];
        shareMessages[0] = LanguageManager
                .translate("即將分享給fackbook好友...");
        shareMessages[1] = LanguageManager
                .translate("即將分享給google+好友...");
        shareMessages[2] = LanguageManager
                .translate("即將分享給微信好友...");
        shareMessages[3] = LanguageManager
                .translate("即將分享到微信朋友圈...");
        shareMessages[4] = LanguageManager
                .translate("即將分享...");

        // Type id is index + 1; e.g. the third button (tag 2) gives type 3, the Weixin friend
        // share listed in the shareType doc.
        shareTypeIds = new int[5];
        shareTypeIds[0] = 1;
        shareTypeIds[1] = 2;
        shareTypeIds[2] = 3;
        shareTypeIds[3] = 4;
        shareTypeIds[4] = 5;

        shareChannelIds = new String[5];
        shareChannelIds[0] = "fbfriend";
        shareChannelIds[1] = "ggfriend";
        shareChannelIds[2] = "friend";
        shareChannelIds[3] = "timeline";
        shareChannelIds[4] = "more";

        // Root layout stacks the title above one horizontal row that holds all five channel
        // columns.
        LinearLayout l = new LinearLayout(context);
        l.setBackgroundDrawable(DrawableLoader
                .getDrawable("dlg_bg_web.9.png"));
        l.setPadding(UiHelper.dpToPx(20), UiHelper.dpToPx(15),
                UiHelper.dpToPx(20), UiHelper.dpToPx(10));
        l.setOrientation(LinearLayout.VERTICAL);
        l.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView titleTextView = new TextView(context);
        tlp.gravity = Gravity.CENTER;
        titleTextView.setLayoutParams(tlp);
        titleTextView.setTextColor(0xffeeeeee);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                UiHelper.dpToPx(18));
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.CENTER);
        l.addView(titleTextView);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = UiHelper.dpToPx(10);
        LinearLayout lc = new LinearLayout(context);
        lc.setLayoutParams(llp);
        lc.setOrientation(LinearLayout.HORIZONTAL);
        lc.setGravity(Gravity.CENTER);
        l.addView(lc);

        Drawable[] drawables = new Drawable[] { drawableFb, drawableGg,
                drawableWxHaoYou, drawableWxPengYouQuan, drawableMore };
        String[] labels = new String[] { fbName, ggName, wxHaoYou,
                wxPengYouQuan, more };

        // Builds one column per channel: an icon button over a label. The bound of 5 must match
        // the length of every parallel array.
        for (int i = 0; i < 5; i++) {
            LinearLayout ll = new LinearLayout(context);
            ll.setPadding(UiHelper.dpToPx(10), UiHelper.dpToPx(0),
                    UiHelper.dpToPx(10), UiHelper.dpToPx(5));
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);

            // UiHelper derives the button size from the drawable and UiSizes.tabBarHeight.
            LinearLayout.LayoutParams b = UiHelper
                    .linearParamsWidthFirst(drawables[i],
                            UiSizes.tabBarHeight);
            Button button = new Button(context);
            button.setLayoutParams(b);
            button.setBackgroundDrawable(drawables[i]);
            button.setOnClickListener(clickListener);
            // The tag is the only link from a click back to its channel index.
            button.setTag(i);
            ll.addView(button);

            LinearLayout.LayoutParams T = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            T.topMargin = UiHelper.dpToPx(6);
            textView.setLayoutParams(T);
            textView.setText(labels[i]);
            ll.addView(textView);
            textView.setTextColor(0xffeeeeee);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    UiHelper.dpToPx(14));
            lc.addView(ll);
        }
        return l;
    }

    private static String getShareMessage(int index) {
        return shareMessages[index];
    }

    private static int getShareTypeId(int index) {
        return shareTypeIds[index];
    }

    /**
     * 生成分享缩略图；如果大于 32KB，则依次缩小尺寸重新生成（最多三次）。
     * 会回收传入的图片。
     *
     * @param srcBitmap 原图
     * @return 缩略图数据
     */
    public static byte[] buildThumbnail(Bitmap srcBitmap) {
        // Encodes the full bitmap first. The loop rescales only while the data exceeds 32768
        // bytes, trying at most three sizes. Example: a 512x512 icon that encodes to 40 KB is
        // scaled to 114x114; if still too big, then to 90, then to 60. The last result is returned
        // whatever its size. A 80x48 icon gives sizes {80, 90, 60}.
        byte[] thumbData = ImageUtil.bitmapToBytes(srcBitmap, false);
        Ut.logAssistantI(TAG, "shareWeb, thumbData, len = " + thumbData.length
                + ", w = " + srcBitmap.getWidth() + ", h = "
                + srcBitmap.getHeight());
        final int initSize = srcBitmap.getWidth() > srcBitmap.getHeight() ? srcBitmap
                .getWidth() : srcBitmap.getHeight();
        int[] sizes = new int[] { initSize > 114 ? 114 : initSize, 90, 60 };
        for (int level = 0; level < 3
                && (thumbData != null && thumbData.length > 32 * 1024); level++) {
            Bitmap b = ImageUtil.scaleBitmap(srcBitmap, sizes[level], sizes[level],
                    true);
            thumbData = ImageUtil.bitmapToBytes(b, true);
            // Each scaled copy is recycled once it has been encoded; only the byte array is kept.
            b.recycle();
            Ut.logAssistantI(TAG,
                    "shareWeb, thumbData, len = " + thumbData.length + ", w = "
                            + b.getWidth() + ", h = " + b.getHeight());
        }

        // The caller's bitmap is recycled here, so shareToChannel writes it to disk before calling
        // this.
        if (srcBitmap != null) {
            srcBitmap.recycle();
        }
        return thumbData;
    }

    /**
     * A null link fails at once. Otherwise the url, title and describe are all checked, and each
     * missing one is logged rather than stopping at the first.
     */
    private static boolean validateShareData(Context context,
            ShareLink shareLink) {
        boolean result = true;
        if (shareLink == null) {
            Log.i(TAG, "share DataGame = null");
            return false;
        }
        if (!WebCtrl.isValidUrl(shareLink.url)) {
            Log.i(TAG, "分享链接未设置！");
            result = false;
        }
        if (shareLink.title == null || shareLink.title.trim().length() == 0) {
            Log.i(TAG, "分享标题未设置！");
            result = false;
        }
        if (shareLink.describe == null
                || shareLink.describe.trim().length() == 0) {
            Log.i(TAG, "分享描述未设置！");
            result = false;
        }
        return result;
    }

    /**
     * 处理分享
     *
     * @param index
     *            分享渠道ID
     * @param shareLink
     *            分享内容
     */
    @SuppressWarnings("deprecation")
    private static void shareToChannel(Context context, int index,
            ShareLink shareLink) {
        // These statics are set before branching, so the Weixin-missing report and the timeout
        // task see this share's values.
        requestCode = 2;
        shareType = getShareTypeId(index);
        shareStage = 0;
        resultCode = 0;
        boolean shareResult = false;

        // The Weixin path only checks readiness here; the actual send happens in the common code
        // below.
        if (shareType == 3 || shareType == 4) {// 分享微信
            if (!ensureWeixinReady(context)) {
                return;
            }
        } else if (shareType == 1 && validateShareData(context, shareLink)) {// 分享到FB
            AssisFBShareDoc assisFBShareDoc = new AssisFBShareDoc();
            assisFBShareDoc.name = shareLink.title;
            assisFBShareDoc.description = shareLink.describe;
            assisFBShareDoc.inviteCode = "";
            assisFBShareDoc.picture = shareLink.icon;
            assisFBShareDoc.picture = "http://static.example/upload/png/2015/06/201506071619297113.png";
            assisFBShareDoc.link = shareLink.url;
            Log.i("link.icon", "" + shareLink.icon);
            AssisFBShareInformation.getInstance().FBShareInit((Activity) context, assisFBShareDoc);
            AssisFBShareInformation.getInstance().shareToFB();
            Features.featureOne = true;
            return;

        } else if (shareType == 2 && validateShareData(context, shareLink)) {// 分享到GG
            // When Play services are missing, a toast is shown and execution falls through. The
            // link already passed validation, and the switch has no case 2, so shareResult stays
            // false: a "分享失敗！" toast follows and shareStage becomes 3.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                Intent shareIntent = new PlusShare.Builder(context)
                        .setType("text/plain")
                        .setText(shareLink.describe)
                        .setContentUrl(Uri.parse(shareLink.url))
                        .getIntent();
                context.startActivity(shareIntent);
                return;
            } else {
                Toast.makeText(context, "Please install Google Service", Toast.LENGTH_SHORT).show();
            }
        }

        // A Facebook or Google+ share whose data is incomplete also ends here.
        if (!validateShareData(context, shareLink)) {
            ToastUtil.showToast(context,
                    LanguageManager.translate("暫無分享數據！"));
            return;
        }

        String url = shareLink.url;
        // Joins the token params with '&' if the url already has a query, otherwise with '?'. E.g.
        // "/page" becomes "/page?<params>" and "/page?a=1" becomes "/page?a=1&<params>".
        if (shareLink.isAddParams) {
            url = shareLink.url
                    + (shareLink.url.indexOf("?") >= 0 ? "&" : "?") +
                    AssistantSdk.getInstance().buildTokenParams();
        }

        String title = shareLink.title;
        String description = shareLink.describe;
        // The app icon is saved as <name>.png and its thumbnail as <name>2.png. saveBitmap must
        // run before buildThumbnail, which recycles the bitmap.
        String prefix = ApiClient.getImageDir() + "/";
        String name = ImageUtil.getIconFileName(context);
        String tmpPath = prefix + "/" + name + ".png";
        String tmpPath2 = prefix + "/" + name + "2.png";
        Bitmap bitmap = ImageUtil.drawableToBitmap(ImageUtil.loadDrawable(context,
                ImageUtil.getAppIconId(context, context.getPackageName())));
        ImageUtil.saveBitmap(bitmap, tmpPath);
        byte[] thumbData = buildThumbnail(bitmap);
        ImageUtil.saveBytes(thumbData, tmpPath2);

        switch (shareType) {
            case 3:// friend
            case 4:// timeline
                // Weixin sharing also needs a non-blank ShareWeixin.APP_KEY; without one, this
                // returns before any toast or report.
                if (!isWeixinAppKeySet(context)) {
                    ToastUtil.showToast(context,
                            LanguageManager.translate("暫無數據"));
                    return;
                }

                ShareWeixin shareWeixin = new ShareWeixin(context);
                // Index 3 selects the timeline; index 2 shares to a friend.
                shareResult = shareWeixin.shareWeb(isTimelineChannel(index),
                        url, title, description, thumbData);
                // The transaction id of the send just made keys the timeout timer in
                // pendingTimers.
                String transaction = ShareWeixin.getLastTransaction();
                scheduleWxCallbackTimeout(transaction);

                break;
            // The chooser only gets plain text, so the title, description and url are folded into
            // one message; imgPath is null, so no image is attached.
            case 5:// more
                title = shareLink.title;
                String desc = LanguageManager.translate("來自 ") + title + ": \n"
                        + shareLink.describe + " " + url;
                shareResult = shareBySystemChooser(context, title, desc,
                        null);
                break;
        }

        // A successful share shows that channel's message from shareMessages. A failure only sets
        // shareStage to 3 here; no report is sent from this method.
        String resultMsg = shareResult ? getShareMessage(index) : LanguageManager
                .translate("分享失敗！");
        Logger.debug(TAG, "shareWeb, url = " + url);
        ToastUtil.showToast(context, resultMsg);
        if (!shareResult) {
            shareStage = 3;
        }
    }

    /**
     * Index 3 is the timeline button, which has type id 4.
     */
    private static boolean isTimelineChannel(int index) {
        return index == 3;
    }

    /**
     * If Weixin is missing, this sets shareStage to 1 and reports immediately through
     * fetchShareResult. A missing entry activity returns false without any report.
     */
    private static boolean ensureWeixinReady(Context context) {
        if (!isWeixinInstalled(context)) {
            ToastUtil.showToast(context,
                    LanguageManager
                    .translate("您未安裝微信，分享取消！"));
            shareStage = 1;
            fetchShareResult(requestCode, shareType, resultCode, shareStage);
            return false;
        }
        if (!checkWxEntryActivity(context)) {
            return false;
        }
        return true;
    }

    private static boolean isWeixinAppKeySet(Context context) {
        if (ShareWeixin.APP_KEY == null
                || ShareWeixin.APP_KEY.trim().length() == 0) {
            Log.i(TAG, "未设置微信APPID");
            return false;
        }
        return true;
    }

    /**
     * Treats Weixin as installed when Ut.hasActivity finds the com.tencent.mm stub activity.
     */
    public static boolean isWeixinInstalled(Context context) {
        return Ut.hasActivity(context, "com.tencent.mm",
                "com.tencent.mm.plugin.base.stub.WXEntryActivity");
    }

    /**
     * Returns true whenever startActivity does not throw; whether the user actually shared is not
     * known here.
     */
    private static boolean shareBySystemChooser(Context context, String title,
            String description, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, description);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        if (imgPath != null && imgPath.length() > 0) {
            Uri uri = Uri.fromFile(new File(imgPath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
        }

        // Wraps the send intent in a chooser titled with the translated "分享到", so the user picks
        // the target app.
        context.startActivity(Intent.createChooser(intent,
                LanguageManager.translate("分享到")));
        Ut.logAssistantI(TAG, String.format("shareMore, %s, %s, %s", title,
                description, imgPath));
        return true;
    }

    /**
     * Only the most recent report task is tracked; fetchShareResult cancels any earlier one still
     * held here.
     */
    private static ShareTask pendingTask = null;
    /**
     * Maps a Weixin transaction id to its timeout timer; the timer removes its own entry after its
     * report finishes.
     */
    private static Map<String, Timer> pendingTimers = new HashMap<String, Timer>();
    /**
     * Takes exactly four Integer params in this order: requestCode, shareType, resultCode, stage.
     * It returns the server response, or null after a NetworkException.
     */
    public static class ShareTask extends AsyncTask<Integer, Object, String> {

        @Override
        protected String doInBackground(Integer... p) {
            return queryShareResult(p);

        }

        @Override
        protected void onPostExecute(String transaction) {
            onTaskFinished(transaction);
        }

        protected String queryShareResult(Integer... p) {
            try {
                int rq = p[0];
                int shareType = p[1];
                int resultCode = p[2];
                int stage = p[3];
                String result = ApiClient.sendShareResult2(rq, shareType,
                        resultCode, stage);
                Ut.logAssistantI(
                        TAG,
                        String.format("result, %d, %d, %d, %d", rq, shareType,
                                resultCode, stage));
                return result;

            } catch (NetworkException e) {
                e.printStackTrace();
                ErrorLogger.logError(e);
            }
            return null;
        }

        /**
         * Clears the shared pendingTask reference; the timeout's subclass calls this through super
         * before quitting its looper.
         */
        protected void onTaskFinished(String result) {
            pendingTask = null;
        }

    }

    public static void fetchShareResult(int rq, int shareType, int resultCode,
            int stage) {
        // cancel(true) may interrupt a running report so that the new one replaces it.
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        pendingTask = new ShareTask();
        pendingTask.execute(rq, shareType, resultCode, stage);
    }

    /**
     * The TimerTask's fields are initialized when it is created, so it keeps this share's
     * requestCode and shareType even if another share starts within the two minutes. It then
     * reports resultCode 2 with stage 11.
     */
    public static void scheduleWxCallbackTimeout(String transaction) {
        Timer timer = new Timer();
        // Report a failure if no WeChat callback arrives within two minutes
        timer.schedule(new TimerTask() {

            final int rq = SocialShareCtrl.requestCode;
            final int shareType = SocialShareCtrl.shareType;
            final int resultCode = 2;
            final int stage = 11;
            final String trans = transaction;

            @Override
            public void run() {
                Ut.logAssistantI(TAG, "wx call back fail. transaction = "
                        + trans);
                // The timer thread gets its own Looper. Looper.loop blocks until the overridden
                // onTaskFinished calls quit, so the map entry is removed only after the report
                // completes.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                ShareTask t = new ShareTask() {
                    @Override
                    protected void onTaskFinished(String result) {
                        super.onTaskFinished(result);
                        looper.quit();
                    }
                };
                t.execute(rq, shareType, resultCode, stage);
                Looper.loop();
                pendingTimers.remove(trans);
            }
        }, 120000);
        // Registered after scheduling; run removes the entry when the timeout fires.
        pendingTimers.put(transaction, timer);
    }

}
