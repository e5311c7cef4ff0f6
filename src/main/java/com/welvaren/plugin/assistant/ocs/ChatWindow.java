/*
 * Runs a full-screen support chat dialog backed by the OcsManager singleton and a local message
 * database. show() resets paging and calls init(), which builds the dialog and frame, binds
 * sessionListener, and after a short delay builds the list. That list pages history from the
 * database into the shared items list, and adapter draws it. sendText and pickImage/sendImage add
 * records and send them. Session callbacks (onMessage, onAck, onHandshakeResult, onStatus) update
 * the same items and schedule a refresh on the UI thread. A reply timer, started by the first user
 * action after show(), posts an offline notice after a quiet period and turns stale status-4
 * messages into status 5.
 */
package com.welvaren.plugin.assistant.ocs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.ocs.MessageProto.Message;
import com.welvaren.plugin.assistant.ocs.MessageProto.Message.MessageBuilder;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.activity.FileChooserActivity;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.assistant.ui.PullLayout;
import com.welvaren.plugin.assistant.sdk.assistant.ui.photo.PhotoView;
import com.welvaren.plugin.assistant.sdk.assistant.ui.photo.PhotoViewAttacher;
import com.welvaren.plugin.assistant.sdk.common.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.common.ImageUtil;
import com.welvaren.plugin.assistant.sdk.common.Logger;
import com.welvaren.plugin.assistant.sdk.common.Md5Util;
import com.welvaren.plugin.assistant.sdk.common.NetworkException;
import com.welvaren.plugin.assistant.sdk.common.SdkLog;
import com.welvaren.plugin.assistant.sdk.common.ToastUtil;
import com.welvaren.utils.Ut;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves every caller through getInstance, and each show() call rebuilds its dialog,
 * frame and item list on top of it.
 */
public class ChatWindow {
    
    private static final String logTag = ChatWindow.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ChatWindow instance = null;

    /**
     * Static, so setReplyTimeout on any caller changes it for all. The default of 300 s is both
     * the reply wait and the user-idle wait the timer compares against.
     */
    private static int replyTimeoutMillis    = 300 * 1000;   // 回复超时时间
    /**
     * 0 means the offline notice may still be posted in this timer run. Any received message sets
     * it to 1 through markReplyPending, the timer increments it after posting, and startReplyTimer
     * resets it to 0.
     */
    private static int replyTimeoutFired = 0; // 超时回复次数
    
    private SdkDialogOcsFrame frame;
    private Dialog dialog;
    private Context context = null;
    private PullLayout pullLayout;
    private ListView listView;
    private OcsManager session = null;

    // 加载更多
    private int pageSize     = 20;
    /**
     * Row offset of the oldest page loaded so far. MAX_VALUE marks "not started", so the
     * pageOffset > 0 guard in loadHistory passes on the first call. It reaches 0 once the oldest
     * row is loaded, which ends paging.
     */
    private int pageOffset   = Integer.MAX_VALUE;
    /**
     * -1 means the database rows have not been counted yet. loadHistory counts them once, and
     * show() resets it for each opening.
     */
    private int totalCount   = -1;

    // 聊天记录
    private long lastOpenTime = 0;
    /**
     * Kept oldest first: index 0 is the top of the list. The adapter, paging, session callbacks
     * and the timer all read or change this list.
     */
    ArrayList<ChatItem> items = null;

    /**
     * Default texts that can be replaced only by non-blank values through the setters. The welcome
     * and hint texts are inserted by loadHistory, and the offline text is inserted by the reply
     * timer.
     */
    private String welcomeText = "您好，欢迎使用Acme手游客服系统，我们将竭诚为您服务！";
    private String hintText = "【系统提示】您好，欢迎使用Acme手游在线客服系统，请描述您的问题，意见或建议。";
    private String offlineText = "【系统提示】目前暂无客服为您解答，请您详细描述问题，我们会尽快回复。（服务时间09：00-21：00）";

    private ChatWindow() {
        
    }
    
    /**
     * Lazily creates the single instance. There is no locking, so it is meant to be reached from
     * one thread.
     */
    public static ChatWindow getInstance() {
        if (instance == null) {
            instance = new ChatWindow();
        }
        return instance;
    }
    
    
    /**
     * Order matters: initDialog must run before initFrame, because initFrame sets the frame as the
     * dialog's content. If session initialization fails, the method returns before the listener,
     * the items list and the list view are set up. The adapter counts a null items list as empty.
     */
    private void init(Context context) {
        SdkLog.setContext(context);
        SdkLog.startSession("osc");

        this.context = context;
        OcsApi.setContext(context);
        initDialog(context);
        initFrame(context);
        // A missing user id only shows a warning toast; setup carries on with the same session.
        if ((session = OcsManager.getInstance()).getUserId() <= 0) {
            Toast.makeText(ChatWindow.this.context, "userId 未设置！", Toast.LENGTH_LONG).show();
        }
        if (!session.initialize(context)) {
            Log.e(logTag, "open data err");
            return;
        }
        session.setListener(sessionListener);
        // A fresh list for each opening, so items from an earlier show() are dropped before
        // history is reloaded.
        items = new ArrayList<ChatItem>();
        items.clear();
        // Clears the unread marks for this user's stored messages, since the user is now looking
        // at them.
        ChatMessage.resetUnreadStatus(session.getDatabase(), session.getUserId());
        setupListView();
        SdkLog.logStep("osc", "init end");
    }

    /**
     * Dismissing the dialog in any way runs onDialogDismissed, which detaches the listener and
     * stops the timer.
     */
    private void initDialog(Context context) {
        dialog = DialogFactory.create(context);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // When the image viewer is open, Back only closes it and is consumed. Returning
                // false otherwise lets the cancelable dialog handle Back and dismiss itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (frame.popAllLayout.isVisibleNow()) {
                            frame.popAllLayout.dismiss();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * The anonymous frame subclass resizes the dialog window to -1 x -1 (match parent) whenever
     * focus returns, so the chat stays full screen after a focus change. All three buttons share
     * buttonListener, which dispatches by view identity.
     */
    private void initFrame(Context context) {
        UiHelper.init(context);
        frame = new SdkDialogOcsFrame(context){
            @Override
            public void onDialogFocusChanged(boolean hasFocus) {
                super.onDialogFocusChanged(hasFocus);
                if (hasFocus && dialog != null) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = -1;
                    lp.height = -1;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        };
        frame.footLayout.pictureButton.setOnClickListener(buttonListener);
        frame.footLayout.sendButton.setOnClickListener(buttonListener);
        frame.titleLayout.gameReturnButton.setOnClickListener(buttonListener);
        dialog.setContentView(frame.rootLayout);
    }
    
    /**
     * Shows a loading label at once, then builds the real list 250 ms later. The Thread object is
     * only used as a Runnable by postDelayed, so its run() executes on the UI thread and no thread
     * is started. The body's children are swapped for a PullLayout that wraps the list.
     */
    private void setupListView() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(18));
        textView.setTextColor(0xff999999);
        textView.setText("正在加载……");
        textView.setPadding(UiHelper.dpToPx(15), UiHelper.dpToPx(10), 0, 0);
        frame.bodyLayout.addView(textView);
        frame.bodyLayout.postDelayed(new Thread() {
            @Override
            public void run() {
                listView = createListView(context);
                // The first loadHistory call counts the rows and loads the newest page. It must
                // run before the adapter is attached so the first draw already has data.
                loadHistory();
                listView.setAdapter(adapter);
                // Starts scrolled to the newest item at the bottom.
                listView.setSelection(items.size() - 1);

                frame.bodyLayout.removeAllViews();

                pullLayout = new PullLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                pullLayout.setLayoutParams(layoutParams);
                pullLayout.addView(listView);
                frame.bodyLayout.addView(pullLayout);


                //下拉加载更多
                AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        //判断是否已经滚动到顶部
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // Pull-to-load is triggered only when scrolling stops and the child
                            // found this way sits exactly at top 0.
                            View firstVisibleItemView = listView.getChildAt(listView.getFirstVisiblePosition());
                            if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                                pullLayout.startRefresh();
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                        // Runs on every scroll. While older rows remain (pageOffset > 0) the flag
                        // is passed false; once everything is loaded it is passed true, the case
                        // the original note marks as not allowed.
                        if (pullLayout != null) {
                            if (pageOffset > 0) {
                                pullLayout.setIsCloseTopAllowRefersh(false);
                            } else {
                                //不允许
                                pullLayout.setIsCloseTopAllowRefersh(true);
                            }
                        }
                    }
                };
                //下拉刷新
                PullLayout.OnRefreshAdapterDataListener onRefreshAdapterDataListener = new PullLayout.OnRefreshAdapterDataListener() {

                    // Non-null while a load is pending, so repeated pulls are ignored until
                    // onLoadFinished clears it.
                    AsyncTask<String, Integer, Integer> task = null;

                    @Override
                    public void onRefresh() {
                        if (task == null) {
                            task = new AsyncTask<String, Integer, Integer>() {


                                @Override
                                protected Integer doInBackground(String... url) {
                                    // The background step does no work. The actual database load
                                    // runs in onPostExecute, so items is only changed on the UI
                                    // thread here.
                                    return 0;

                                }

                                @Override
                                protected void onPostExecute(Integer result) {
                                    onLoadFinished(runLoad());
                                }

                                protected Integer runLoad(String... url) {
                                    return loadHistory();
                                }

                                // result is the number of rows loadHistory put at the top. With 20
                                // rows added, the row that was at position 1 is now at 21, so
                                // setSelectionFromTop(result + 1, oldTop + offset) keeps it where
                                // it was on screen.
                                protected void onLoadFinished(Integer result) {
                                    task = null;
                                    pullLayout.finishRefresh();
                                    if(result > 0){
                                        //加载完后
                                        adapter.notifyDataSetChanged();
                                        int oldPos = 0;
                                        if (listView.getChildCount() > 1) {
                                            oldPos = listView.getChildAt(1).getTop();
                                        }
                                        listView.setSelectionFromTop(result + 1, oldPos + pullLayout.getTopOffset());
                                    }else {
                                        // Nothing was added, so the list is reset to position 1
                                        // below the pull header offset.
                                        listView.setSelectionFromTop(1, 0 + pullLayout.getTopOffset());
                                    }

                                }
                            };
                            task.execute();
                        }

                    }

                    @Override
                    public void onLoadMore() {

                    }
                };
                listView.setOnScrollListener(onScrollListener);
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                pullLayout.setTopViewVisibility(true);
                pullLayout.setIsCloseTopAllowRefersh(false);
                pullLayout.setHasbottomViewWithoutscroll(false);
                pullLayout.setOnRefreshAdapterDataListener(onRefreshAdapterDataListener);
                pullLayout.setOnListViewTopListener(new PullLayout.ListViewTopListener(listView));

            }
        }, 250);
    }

    /**
     * A plain list with transparent cache hint and selector, no dividers and no fading edges, so
     * the chat bubbles draw their own spacing.
     */
    private ListView createListView(Context context) {
        UiHelper.init(context);

        ListView lv = new ListView(context);
        lv.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        lv.setCacheColorHint(0);
        lv.setSelector(new ColorDrawable(0));
        lv.setDividerHeight(0);

        //ListView底部有小边框
        lv.setDivider(null);
        lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
        lv.setDrawingCacheBackgroundColor(0);
        lv.setFadingEdgeLength(0);

        return lv;
    }

    /**
     * Detaches the listener and stops the reply timer. The connection is stopped by close, not here.
     */
    private void onDialogDismissed() {
        Ut.logAssistantI(logTag, "dlg close");
        stopReplyTimer();
        if (session != null) {
            session.setListener(null);
            // Later paths that find session null (canSend and the upload and download callbacks)
            // fetch OcsManager.getInstance() again.
            session = null;
        }
    }
    
    /**
     * getItem and getItemId both return the position. getView reads ChatItem data from items
     * directly.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            long startTime = System.currentTimeMillis();
            ServiceChatBubbleView view;
            // Listeners are attached only when a view is first created. The image listener reads
            // the current item from the image view's tag at click time, so recycled views still
            // open the right image.
            if (convertView == null) {
                view = new ServiceChatBubbleView(context);
                view.imageView.setOnClickListener(new ImageClickListener(context, view));
                view.setOnClickListener(closeListener);
                view.headerLayout.setOnClickListener(closeListener);
                view.bodyLayout.setOnClickListener(closeListener);
            } else {
                view = (ServiceChatBubbleView) convertView;
            }
            final ChatItem item = items.get(pos);
            view.setAlignment(item.message.senderType);
            // senderType 1 is the local user, as set by sendText. Any other value is shown as the
            // support side.
            if (item.message.senderType == 1) {
                view.titleView.setText("我");
            } else {
                // The label is the prefix plus the agent name when it is not blank, otherwise the
                // prefix plus the number label and kfId when kfId > 0, otherwise the bare prefix.
                String kfName;
                if (isNotBlank(item.message.kfName)) {
                    kfName = "Acme客服 " + item.message.kfName;
                } else if (item.message.kfId > 0) {
                    kfName = "Acme客服 工号" + item.message.kfId;
                } else {
                    kfName = "Acme客服";
                }
                view.titleView.setText(kfName);
            }
            // Items built locally by addSystemItem or addTextItem never set time, so 0 hides the
            // timestamp and its icon.
            if (item.message.time == 0) {
                view.timeText.setText("");
                if (view.timeIcon.getVisibility() != View.GONE) {
                    view.timeIcon.setVisibility(View.GONE);
                }
            } else {
                if (view.timeIcon.getVisibility() != View.VISIBLE) {
                    view.timeIcon.setVisibility(View.VISIBLE);
                }
                view.timeText.setText(formatTime(item.message.time));
            }
            view.setState(item.message.dataType);
            switch (item.message.dataType) {
                case 1: // 文本
                    // Only the user's own text is escaped here.
                    String text = item.message.data;
                    // Only the user's own text is escaped, because the bubble renders content as
                    // HTML. "&" must be replaced first, or the "&" inside "&lt;" would be escaped
                    // again. Support text is shown as given.
                    if (item.message.senderType == 1) {
                        text = text.replace("&", "&amp;");   // 处理html标签显示
                        text = text.replace("<", "&lt;");
                        text = text.replace(">", "&gt;");
                        text = text.replace(" ", "&nbsp;");
                        text = text.replace("\n", "<br />");   // 处理换行
                    }
                    view.setContent(text);
                    break;
                case 5: // 系统提示
                    view.setContent(item.message.data);
                    break;
                case 2: // 图片
                    if (item.image == null) {
                        view.setImage(getDownloadImage());
                        if (item.message.data != null && item.message.data.contains("http://")) {
                            fetchImage(item);
                        }
                    } else {
                        if (isBlank(item.message.data2)) {
                            // 尚无本地图片
                            if (item.image.thumbRef == null || item.image.thumbRef.get() == null) {
                                item.image.thumbRef = new WeakReference<Bitmap>(getDownloadImage());
                            }
                            if (item.message.data != null && item.message.data.contains("http://")) {
                                fetchImage(item);
                            }
                        } else if (item.image.thumbRef == null || item.image.thumbRef.get() == null) {
                            String path = StorageDirs.getImageDir() + item.message.data2;
                            Bitmap bitmap = BitmapFactory.decodeFile(path);
                            // The local file is missing. With a URL, it is fetched again and the
                            // placeholder shown. Without one, the failure icon is shown and status
                            // 0 is persisted once; the check avoids a database write on every
                            // bind.
                            if (bitmap == null) {
                                // http
                                if(item.message.data != null && item.message.data.contains("http://")){
                                    fetchImage(item);
                                    bitmap = getDownloadImage();
                                } else {
                                    bitmap = getFailedImage();
                                    // 缺失
                                    if (item.message.status != 0) {
                                        item.message.status = 0;
                                        item.message.update(session.getDatabase());
                                    }
                                }
                            }
                            item.image.thumbRef = new WeakReference<Bitmap>(bitmap);
                        }
                        view.setImage(item.image.thumbRef.get());
                        // 点击事件
                        view.imageView.setTag(item);
                    }
                    break;
                case 4: // 评价
                    // The stored rating is the data string parsed as an int. A blank or
                    // non-numeric value counts as 0.
                    int rate = 0;
                    try {
                        if (item.message.data != null && item.message.data.trim().length() > 0) {
                            rate = Integer.valueOf(item.message.data);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        rate = 0;
                    }
                    // Older rating rows without a session id fall back to the current session's
                    // id.
                    String _sessionId = item.message.sessionId;
                    if (_sessionId == null || _sessionId.trim().length() == 0) {
                        _sessionId = session.getSessionId();
                    }
                    view.showRating(rate, "", _sessionId, session.getOcsKey(),
                            new ServiceChatBubbleView.RatingListener() {
                        @Override
                        public void onRated(int rate, boolean success) {
                            // Only a successful submission is written back, with the score stored
                            // as the data string.
                            if (success) {
                                item.message.data = "" + rate;
                                item.message.update(session.getDatabase());
                            }
                        }
                    });
                    break;
            }
            // The resend action waits 100 ms, then marks the message as sending (4) with the
            // current server time. It deletes and reinserts the row, and moves the item to the end
            // of the list. If the session is closed it reconnects, and onHandshakeResult resends
            // status-4 items; otherwise the item is sent directly.
            view.setSendAction(item.message.status, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.postDelayed(new Thread() {
                        @Override
                        public void run() {
                            item.message.status = 4;
                            item.message.time = session.getServerTime();
                            item.message.delete(session.getDatabase());
                            item.message.insert(session.getDatabase());
                            items.remove(item);
                            items.add(item);
                            if (session.isClosed()) {
                                session.connectWithRetry();
                            } else {
                                resendItem(item);
                            }
                            notifyListChanged(true);
                            onUserActivity();
                        }
                    }, 100);
                }
            });
            // Time
            if (pos > 0) {
                // 按Time显示
                if (item.message.dataType == 5
                    || item.message.dataType == 4) {
                    view.setHeaderVisible(false);
                } else {
                    ChatItem item2 = items.get(pos - 1);
                    if (item2.message.dataType == 5
                        || item2.message.dataType == 4) {
                        view.setHeaderVisible(true);
                    } else {
                        // Otherwise the header is hidden only for the same sender within 600000
                        // ms, with the same kfId and a kfName that matches ignoring case. Two
                        // replies from one agent 5 minutes apart share a header; 11 minutes apart,
                        // the second shows its own.
                        if (item2.message.senderType == item.message.senderType
                            && item.message.time - item2.message.time < 600000
                                && item.message.kfId == item2.message.kfId
                                && isSameText(item.message.kfName, item2.message.kfName)) {
                            view.setHeaderVisible(false);
                        } else {
                            view.setHeaderVisible(true);
                        }
                    }
                }
            }
            return view;
        }
    };

    /**
     * Placeholder and failure icons, each loaded once on first use by getDownloadImage and
     * getFailedImage.
     */
    private Bitmap downloadImageIcon = null;
    private Bitmap downloadFailedIcon = null;

    /**
     * Session callbacks. They change the shared items list and update the list view only through
     * the posted refresh helpers.
     */
    private OcsManager.OcsListener sessionListener = new OcsManager.OcsListener() {

        @Override
        public void onMessage(ChatItem item) {
            // Types 1, 2, 4 and 5 are appended and count as a reply, which suppresses the offline
            // notice. A rating (4) also stops the timer. Other types are dropped, but a refresh
            // without scrolling is still scheduled.
            if(item != null && item.message != null) {
                boolean refresh = false;
                if (item.message.dataType == 1) {
                    items.add(item);
                    markReplyPending();
                    refresh = true;
                } else if (item.message.dataType == 2) {
                    items.add(item);
                    markReplyPending();
                    refresh = true;
                } else if (item.message.dataType == 4) {
                    items.add(item);
                    markReplyPending();
                    refresh = true;
                    stopReplyTimer();
                } else if (item.message.dataType == 5) {
                    items.add(item);
                    markReplyPending();
                    refresh = true;
                }
                refreshListDelayed(refresh);
            } else {
                Logger.debug(logTag, "r item data null");
            }
        }

        @Override
        public void onHandshakeResult(int result) {
            if (items == null) return;
            if (result == 0) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    ChatItem item = items.get(i);
                    if (item.message.status == 4) {
                        resendItem(item);
                    }
                }
            } else if (result == 2) {
                showToast("登录客服失败");
            }
        }

        @Override
        public void onAck(int id) {
            for (int i = items.size() - 1; i >= 0; i--) {
                ChatItem item = items.get(i);
                if (item.message.msgId == id) {
                    Ut.logAssistantI(logTag, "find " + id);
                    item.message.status = 0;
                    break;
                }
            }
            refreshList();
        }

        @Override
        public void onStatus(int code, String status) {
            if (code == 4) {
                markSendingFailed();
            } else if (code == 5) {
                markSendingFailed();
            }
        }
    };

    /**
     * Tapping any part of a bubble hides the soft keyboard.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //把软键盘给隐藏掉
            frame.setKeyboardVisible(false);
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == frame.footLayout.sendButton) {
                sendText(v);
            } else if (v == frame.titleLayout.gameReturnButton) {
                close();
            } else if (v == frame.footLayout.pictureButton) {
                pickImage(v);
            }
        }
    };

    /**
     * Each setter ignores null or blank input. A new text applies only to items added after the
     * call.
     */
    public void setHintText(String text) {
        if (text == null || text.trim().length() <= 0) return;
        this.hintText = text;
    }
    public void setWelcomeText(String welcomeText) {
        if (welcomeText == null || welcomeText.trim().length() <= 0) return;
        this.welcomeText = welcomeText;
    }
    public void setOfflineText(String text) {
        if (text == null || text.trim().length() <= 0) return;
        this.offlineText = text;
    }

    /**
     * Adds a support-side system notice (dataType 5) in memory only; nothing is written to the
     * database. A negative pos appends it, any other value inserts it at that index.
     */
    private ChatItem addSystemItem(int pos, String text) {
        ChatItem item = new ChatItem();
        ChatMessage message = new ChatMessage();
        item.message = message;
        message.senderType = 0;
        message.dataType = 5;
        message.data = text;
        if (pos < 0) {
            items.add(item);
        } else {
            items.add(pos, item);
        }
        return item;
    }
    
    /**
     * Like addSystemItem, but adds a support-side text bubble (dataType 1), so its content is
     * shown without escaping.
     */
    private ChatItem addTextItem(int pos, String text) {
        ChatItem item = new ChatItem();
        ChatMessage message = new ChatMessage();
        item.message = message;
        message.senderType = 0;
        message.dataType = 1;
        message.data = text;
        if (pos >= 0) {
            items.add(pos, item);
        } else {
            items.add(item);
        }
        return item;
    }

    /**
     * Counts the user's stored rows from a full query's cursor. A null cursor counts as 0.
     */
    private int countRecords() {
        Cursor cs = ChatMessage.queryByUser(session.getDatabase(), session.getUserId());
        int count = 0;
        if (cs != null) {
            count = cs.getCount();
            cs.close();
        }
        return count;
    }

    /**
     * Loads the next older page and returns the number of items added at the top. With 45 rows and
     * pageSize 20, the first call sets pageOffset to 25 and requests 20 rows at offset 25. The
     * next requests 20 at 5. The third computes -15, so it requests 5 at 0 and adds the welcome
     * and hint rows. Later calls return 0.
     */
    int loadHistory() {
        if (session != null && pageOffset > 0) {
            int count = pageSize;
            if (totalCount < 0) {
                totalCount = countRecords();
                pageOffset = 0;
                if (totalCount > pageSize) {
                    pageOffset = totalCount - pageSize;
                }
            } else {
                pageOffset -= pageSize;
            }
            if (pageOffset < 0) {
                count = pageSize + pageOffset;
                pageOffset = 0;
            }
            int itemCount = 0;
            Cursor cs = ChatMessage.queryPage(session.getDatabase(), session.getUserId(), count,
                    pageOffset);
            if (cs != null) {
                // The cursor is read backwards and each row is put at index 0, so the page keeps
                // its cursor order and sits above the items already loaded.
                cs.moveToPosition(cs.getCount());
                while (cs.moveToPrevious()) {
                    ChatMessage message = ChatMessage.fromCursor(cs);
                    if (message != null) {
                        ChatItem item = new ChatItem();
                        item.message = message;
                        items.add(0, item);
                        if (message.dataType == 1) {// 文本
                            //===================== Do nothing ===================
                        } else if (message.dataType == 2) {// 图片
                            // Image rows are decoded from disk here on the calling thread.
                            preloadImage(item);
                        } else if (message.dataType == 4) {// 评价
                            // A welcome bubble is placed right below each stored rating row and
                            // counted in the result.
                            addTextItem(1, welcomeText);
                            itemCount++;
                        }
                        itemCount++;
                    }
                }
                cs.close();
            }
            // Only after the oldest page: the welcome goes to index 0, then the hint is placed
            // before it, so the hint ends up on top.
            if (pageOffset == 0) {
                addTextItem(0, welcomeText);
                addSystemItem(0, hintText);
                itemCount++;
                itemCount++;
            }
            return itemCount;
        }
        return 0;
    }
    
    /**
     * Must run on the UI thread after the list view exists. Passing true scrolls to the last item.
     */
    private void notifyListChanged(boolean isMoveToBottom) {
        Ut.logAssistantI(logTag, "update list, " + isMoveToBottom);
        adapter.notifyDataSetChanged();
        if (isMoveToBottom) {
            listView.setSelection(items.size() - 1);
        }
    }

    private void refreshList() {
        refreshListDelayed(false);
    }

    /**
     * Does nothing before setupListView has created the list. Otherwise the update is posted 33 ms
     * later on the UI thread, which lets the timer thread and other callbacks use it.
     */
    private void refreshListDelayed(final boolean isMoveToBottom) {
        if (listView == null) return;
        listView.postDelayed(new Thread() {
            @Override
            public void run() {
                notifyListChanged(isMoveToBottom);
            }
        }, 33);
    }

    /**
     * Loaded once and cached. It stays null while the drawable cannot be loaded, and the cast
     * assumes a BitmapDrawable.
     */
    private Bitmap getDownloadImage(){
        if(downloadImageIcon == null){
            BitmapDrawable drawable = (BitmapDrawable)DrawableLoader.getDrawable("ocs_ic_download_image.png");
            if(drawable != null){
                downloadImageIcon = drawable.getBitmap();
            }
        }
        return downloadImageIcon;
    }

    private Bitmap getFailedImage(){
        if(downloadFailedIcon == null){
            BitmapDrawable drawable = (BitmapDrawable)DrawableLoader.getDrawable("ocs_ic_download_image_fail.png");
            if(drawable != null){
                downloadFailedIcon = drawable.getBitmap();
            }
        }

        return downloadFailedIcon;
    }
    
    /**
     * A stored message plus optional image state. image stays null for non-image rows until
     * something loads it.
     */
    static class ChatItem {
        ChatMessage message;
        ImageData image = null;
    }
    
    /**
     * Bitmaps are held weakly so they can be reclaimed; getView decodes again when thumbRef is
     * cleared. loadTask is the full-size download started from the viewer, and closing the viewer
     * cancels it.
     */
    static class ImageData {
        WeakReference<Bitmap> thumbRef;
        WeakReference<Bitmap> fullRef;
        AsyncTask loadTask = null;
    }

    /**
     * Resend
     */
    public void resendItem(ChatItem item) {
        MessageBuilder builder = null;
        ChatMessage message = item.message;
        if (message.dataType == 2) {
            if (message.data == null || message.data.trim().length() == 0) {
                Ut.logAssistantI(logTag, "图片未上传");
                message.data = "";
                sendImage(item, session.buildTransferMessage(message.data));
            } else {
                builder = session.buildTransferMessage(message.data);
            }
        } else {
            builder = session.buildAskMessage(message.data);
        }
        if (builder != null) {
            message.writeTo(builder);
            session.sendMessage(builder.build());
        }
    }
    
    /**
     * Persists status 5 for the msgId, then marks the newest matching item in memory.
     */
    private void markItemFailed(int msgId) {
        ChatMessage.updateStatusByMsgId(session.getDatabase(), session.getUserId(), msgId,
                5);
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatItem item = items.get(i);
            if (item.message.msgId == msgId) {
                Ut.logAssistantI(logTag, "find " + item.message.msgId);
                item.message.status = 5;
                break;
            }
        }
        refreshList();
    }

    /**
     * Every item still at 4 becomes 5 both in memory and in the database.
     */
    private void markSendingFailed() {
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatItem item = items.get(i);
            if (item.message.status == 4) {
                item.message.status = 5;
                item.message.update(session.getDatabase());
            }
        }
        refreshList();
    }

    /**
     * Posted to the UI thread, so callers on other threads can use it.
     */
    private void showToast(final String text) {
        frame.bodyLayout.postDelayed(new Thread() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }, 33);
    }

    // Reply Timer ***************
    public void setReplyTimeout(int second) {
        if (second >= 60) {
            replyTimeoutMillis = second * 1000;
        }
    }
    /**
     * A received message restarts the reply clock and sets the fired flag, so the offline notice
     * is skipped for the rest of this timer run.
     */
    private void markReplyPending() {
        lastReplyTime = System.currentTimeMillis();
        replyTimeoutFired = 1;
    }
    /**
     * Starts a fresh timer that first runs after 10 s and then every 10 s. It posts the offline
     * notice once, when neither a reply nor user activity happened within replyTimeoutMillis. With
     * the default 300000 ms and no reply, it appears at the first tick past 300 s, about 310 s. It
     * also fails status-4 messages older than 60000 ms by server time.
     */
    private void startReplyTimer() {
        Logger.debug(logTag, "start timer check receive");
        stopReplyTimer();
        lastReplyTime = lastActivityTime = System.currentTimeMillis();
        replyTimeoutFired = 0;
        replyTimer = new Timer();
        replyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.debug(logTag, "on timer check receive");
                long now = System.currentTimeMillis();
                boolean dirty = false;
                if (replyTimeoutFired == 0 && now - lastReplyTime > replyTimeoutMillis
                        && now - lastActivityTime > replyTimeoutMillis) {
                    // The TimerTask runs on the Timer's own thread, so the list change is posted
                    // to the UI thread.
                    frame.bodyLayout.post(new Thread() {
                        @Override
                        public void run() {
                            addSystemItem(-1, offlineText);
                            notifyListChanged(false);
                        }
                    });
                    dirty = true;
                    replyTimeoutFired++;
                }
                for (int i = items.size() - 1; i >= 0; i--) {
                    ChatItem item = items.get(i);
                    if (item.message.status == 4) {
                        if (session.getServerTime() - item.message.time > 60000) {
                            item.message.status = 5;
                            item.message.update(session.getDatabase());
                            dirty = true;
                        }
                    }
                }
                if (dirty) {
                    refreshList();
                }
            }
        }, 10000, 10000);
    }
    /**
     * Replaced on each start and set to null on stop. No timer runs while it is null.
     */
    private Timer replyTimer = null;
    /**
     * Does nothing when no timer is running, so dismissal, close and a rating can all call it.
     */
    private void stopReplyTimer() {
        if (replyTimer != null) {
            replyTimer.cancel();
            replyTimer = null;
        }
    }
    // End Reply Timer *************

    private int openCount = 0;
    private long lastActivityTime = 0;
    private long lastReplyTime = 0;
    /**
     * Every send, resend or image pick counts as activity and pushes the idle limit forward.
     */
    private void onUserActivity() {
        openCount++;
        if (openCount == 1) {
            startReplyTimer();
        }
        lastActivityTime = System.currentTimeMillis();
    }

    // Utilities

    private boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
    private boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * null matches only null. Otherwise the comparison ignores case.
     */
    private boolean isSameText(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equalsIgnoreCase(s2);
    }
    
    /**
     * Gives a local "yyyy-MM-dd HH:mm" string. At 9:05 the time part is "09:05", appended after
     * the date and a space.
     */
    private String formatTime(long time){
        return formatTime(time, true);
    }
    @SuppressWarnings("deprecation")
    private String formatTime(long time, boolean showDate){
        Date date = new Date(time);
        String timeText = String.format("%02d:%02d", date.getHours(), date.getMinutes());
        if (showDate) {
            return new SimpleDateFormat("yyyy-MM-dd ").format(date) + timeText;
        } else {
            return timeText;
        }
    }

    /**
     * Scales only when a side exceeds 360, passing a 360 x 360 box to ImageUtil.scale. A smaller
     * bitmap is returned as is.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap.getWidth() > 360 || bitmap.getHeight() > 360) {
            bitmap = ImageUtil.scale(bitmap, 360, 360, false);
        }
        return bitmap;
    }

    /**
     * Synchronous variant used while paging, by fetchImage and after downloads.
     */
    private void preloadImage(ChatItem item) {
        loadImageData(item, true);
    }

    /**
     * Always replaces item.image, which drops any earlier thumbnail, full bitmap and load task.
     * With sync true it decodes the local file named by data2. If that file is missing, thumbRef
     * stays null and getView handles it.
     */
    private void loadImageData(ChatItem item, boolean sync) {
        item.image = new ImageData();
        item.image.fullRef = null;
        if (sync) {
            String path = StorageDirs.getImageDir() + item.message.data2;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                item.image.thumbRef = new WeakReference<Bitmap>(bitmap);
            } else {
                Log.i("sdk", "not found " + item.message.data2);
            }
        }
    }

    /**
     * Uploads the full-size file (data2 without the thumb suffix). On a JSON reply with code 1 and
     * a non-blank msg, it sets the builder's key-value pair from msg, sends, copies the built
     * message back and stores msg as data. Any other reply marks the item failed. A JSON parse
     * error is only logged.
     */
    private void sendImage(ChatItem item, final MessageBuilder messageBuilder) {
        if (isBlank(item.message.data2)) {
            Ut.logAssistantI(logTag, "pic path err");
            return;
        }
        String fileName = removeThumbSuffix(item.message.data2);
        final String localPath = StorageDirs.getImageDir() + fileName;
        AsyncTask uploadTask = new AsyncTask<String, Void, String>() {
            long startTime = 0;

            @Override
            protected String doInBackground(String... params) {
                return uploadInBackground(params);
            }

            @Override
            protected void onPostExecute(String result) {
                onUploaded(result);
            }

            protected String uploadInBackground(String... params) {
                String uploadResult = null;
                try {
                    startTime = System.currentTimeMillis();
                    uploadResult = OcsApi.uploadImage(params[0], params[1], params[2]);
                } catch (NetworkException e2) {
                    e2.printStackTrace();
                }
                return uploadResult;
            }

            protected void onUploaded(String msg) {
                // The dialog may have been dismissed during the upload, which sets session to
                // null.
                if (session == null) {
                    session = OcsManager.getInstance();
                }
                long endTime = System.currentTimeMillis();
                Logger.debug(logTag, "upload finish, " + (endTime - startTime) + ", " + msg);
                if (msg == null || msg.trim().length() == 0) {
                    markItemFailed(item.message.msgId);
                    Logger.logAndToast(context, "图片上传失败 result = " + msg);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");
                    if (messageBuilder == null || code != 1 || msg == null || msg.trim().length()
                            <= 0) {
                        markItemFailed(item.message.msgId);
                        Logger.logAndToast(context, "图片上传失败 " + msg);
                        return;
                    }
                    messageBuilder.setKvPair(com.google.a.d_2.a(msg));
                    Message message = messageBuilder.build();
                    session.sendMessage(message);
                    item.message.fillFrom(message);
                    item.message.data = msg;
                    item.message.update(session.getDatabase());
                    Logger.logAndToast(context, "图片上传成功 " + msg);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
        // The parameter order must match uploadImage: session id, local file path, key.
        uploadTask.execute(new String[]{ session.getSessionId(), localPath, session.getOcsKey() });
    }

    /**
     * Builds the thumbnail URL form that fetchImage downloads.
     */
    private String buildThumbUrl(String path) {
        return path + "~360x360";
    }

    /**
     * Maps a thumbnail name to its full-size name, e.g. "x_thumb.jpg" to "x.jpg". Every occurrence
     * of the suffix is removed.
     */
    private String removeThumbSuffix(String text) {
        return text.replace("_thumb", "");
    }

    /**
     * Partial-download name: the target path plus ".temp".
     */
    private String tempName(String name) {
        return name + ".temp";
    }

    /**
     * Hashes the lowercased URL, so a given URL always maps to the same cached name. The suffix is
     * based on the URL's ending without checking for a dot, so ".../xpng" gets ".png". Blank input
     * yields a fixed error name.
     */
    private String thumbFileName(String url) {
        if (url == null || url.trim().length() == 0) {
            return "error_thumb.jpg";
        }
        url = url.toLowerCase();
        String name = "";
        name = Md5Util.md5(url);
        name += "_thumb";
        if (url.endsWith("png")) {
            name += ".png";
        } else if (url.endsWith("gif")) {
            name += ".gif";
        } else if (url.endsWith("bmp")) {
            name += ".bmp";
        } else {
            name += ".jpg";
        }
        return name;
    }

    /**
     * Same naming as thumbFileName but without the "_thumb" part.
     */
    public static String fileName(String url) {
        if (url == null || url.trim().length() == 0) {
            return "error.jpg";
        }
        url = url.toLowerCase();
        String name = "";
        name = Md5Util.md5(url);
        if (url.endsWith("png")) {
            name += ".png";
        } else if (url.endsWith("gif")) {
            name += ".gif";
        } else if (url.endsWith("bmp")) {
            name += ".bmp";
        } else {
            name += ".jpg";
        }
        return name;
    }

    /**
     * Adds a random 0-9999 number after the hash, so picking the same file twice gives different
     * names. Only png keeps its extension; everything else becomes jpg. For blank input the
     * returned value already includes the image directory.
     */
    private String newImageFileName(String url) {
        if (url == null || url.trim().length() == 0) {
            return StorageDirs.getImageDir() + "error.jpg";
        }
        url = url.toLowerCase();
        String name = "";
        name = Md5Util.md5(url);
        name += new Random().nextInt(10000);
        name += "_thumb";
        if (url.endsWith("png")) {
            name += ".png";
        } else {
            name += ".jpg";
        }
        return name;
    }

    /**
     * Keyed by thumbnail URL and created on first use. getView can bind the same row many times,
     * and this map keeps one download per URL.
     */
    private HashMap<String, AsyncTask> downloadTasks = null;
    /**
     * If the cached thumbnail exists, it is adopted and decoded at once. Otherwise one download
     * starts per URL. When it ends, the key is removed; a negative result marks the item failed
     * (5), and success renames the temp file, sets status 0 and decodes. Both outcomes are saved
     * and the list refreshed.
     */
    private void fetchImage(final ChatItem item) {
        String url = item.message.data;
        String name = thumbFileName(url);
        final String filePath = StorageDirs.getImageDir() + name;
        File file = new File(filePath);
        if (file.exists()) {
            // load
            item.message.data2 = name;
            preloadImage(item);
        } else {
            final String tempPath = tempName(filePath);
            final String thumbUrl = buildThumbUrl(url);
            if (downloadTasks == null) {
                downloadTasks = new HashMap<String, AsyncTask>();
            }
            if (downloadTasks.get(thumbUrl) != null) {
                // started already, avoid start the same task repeatedly
                return;
            }
            AsyncTask<String, Integer, Integer> downloadTask = new AsyncTask<String, Integer, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    return downloadInBackground(params);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    onDownloaded(result);
                }

                protected Integer downloadInBackground(String... params) {
                    int loadResult = -1;
                    try {
                        long startTime = System.currentTimeMillis();
                        Logger.debug(logTag, "" + thumbUrl);
                        // Writes to filePath, the same path fetchImage checks for a cached file.
                        loadResult = HttpHelper2.downloadFile(thumbUrl , filePath, null);
                        Logger.debug(logTag, (System.currentTimeMillis() - startTime) + ", " + tempPath);
                    } catch (NetworkException ex) {
                        ex.printStackTrace();
                    }
                    return loadResult;
                }

                protected void onDownloaded(Integer success) {
                    if (session == null) {
                        session = OcsManager.getInstance();
                    }
                    downloadTasks.remove(thumbUrl);
                    Ut.logAssistantI(logTag, "download: " + success);
                    if (success < 0) {
                        item.message.status = 5;
                    } else {
                        new File(tempPath).renameTo(new File(filePath));
                        item.message.status = 0;
                        item.message.data2 = name;
                        preloadImage(item);
                    }
                    item.message.save(session.getDatabase());
                    refreshList();
                }
            };
            downloadTasks.put(thumbUrl, downloadTask);
            downloadTask.execute(new String[] {  });
        }
    }

    /**
     * Downloads the full-size image to a temp path, reporting progress to listener, and returns
     * the task so the viewer can cancel it. The listener's onTotal moves the temp file into place;
     * onDownloaded does nothing.
     */
    private AsyncTask<String, Integer, Integer> downloadFile(final ChatItem item,
            final HttpHelper2.ProgressListener listener) {
        final String fileUrl = item.message.data;
        if (isBlank(item.message.data2)) {
            item.message.data2 = thumbFileName(fileUrl);
        }
        String fileName = removeThumbSuffix(item.message.data2);
        final String filePath = StorageDirs.getImageDir() + fileName;
        final String tempPath = tempName(filePath);
        AsyncTask<String, Integer, Integer> downloadTask = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                return downloadInBackground(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                onDownloaded(result);
            }

            protected Integer downloadInBackground(String... params) {
                int loadResult = -1;
                try {
                    long startTime = System.currentTimeMillis();
                    Logger.debug(logTag, "" + fileUrl);
                    loadResult = HttpHelper2.downloadFile(fileUrl, tempPath, listener);
                    Logger.debug(logTag, (System.currentTimeMillis() - startTime) + ", "
                            + tempPath + ", " + loadResult);
                } catch (NetworkException ex) {
                    ex.printStackTrace();
                }
                return loadResult;
            }

            protected void onDownloaded(Integer success) {
            }
        };
        downloadTask.execute(new String[] {  });
        return downloadTask;
    }

    /**
     * canSend is checked before the picker opens and again when the result arrives, since the
     * session state may change meanwhile. The picked image is fitted into 1280 x 1280 and a 360 x
     * 360 thumbnail is made. The two files share a base name: the thumbnail has the thumb suffix,
     * the full file does not.
     */
    private void pickImage(View v) {
        if (!canSend()) {
            return;
        }
        ValueCallback callback = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                handleUri(value);
            }
            public void handleUri(Uri uri) {
                Logger.info(logTag, "select file: " + uri);
                if (uri == null) {
                    return;
                }
                if (!canSend()) {
                    return;
                }
                long startTime = System.currentTimeMillis();
                String path = ImageUtil.getPathFromUri(uri, ChatWindow.this.context);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    Log.d("sdk", "read error " + path);
                    ToastUtil.show(ChatWindow.this.context, "图片解析错误: " + path);
                    return;
                }
                Logger.info(logTag, "readed, " + (System.currentTimeMillis() - startTime));
                if (bitmap.getWidth() > 1280 || bitmap.getHeight() > 1280) {
                    bitmap = ImageUtil.scale(bitmap, 1280, 1280, false);
                }
                Bitmap thumb = compressBitmap(bitmap);
                if (thumb == null) {
                    Log.d("sdk", "process error " + path);
                    ToastUtil.show(ChatWindow.this.context, "图片解析错误 (2): " + path);
                    return;
                }
                String thumbPath = newImageFileName(path);
                String imagePath = removeThumbSuffix(thumbPath);
                String dstPath = StorageDirs.getImageDir() + imagePath;
                String thumbDstPath = StorageDirs.getImageDir() + thumbPath;
                ImageUtil.saveBitmap(bitmap, dstPath);
                ImageUtil.saveBitmap(thumb, thumbDstPath);
                onUserActivity();
                ChatItem item = new ChatItem();
                // The transfer message starts with an empty payload; sendImage fills it from the
                // upload reply before sending.
                MessageBuilder messageBuilder = session.buildTransferMessage("");
                ChatMessage message = session.createRecord();
                message.fillFrom(messageBuilder.build());
                item.image = new ImageData();
                item.image.thumbRef = new WeakReference<Bitmap>(thumb);
                item.message = message;
                item.message.data2 = thumbPath;
                // The item is shown and stored before the upload. If the upload fails,
                // markItemFailed can then find it by msgId.
                items.add(item);
                message.insert(session.getDatabase());
                refreshListDelayed(true);
                sendImage(item, messageBuilder);
                if (session.isClosed()) {
                    session.connectWithRetry();
                }
                Logger.info(logTag, "send pic end, " + (System.currentTimeMillis() - startTime));
            }
        };
        FileChooserActivity.launch(context, callback);
    }

    /**
     * Blank input only clears the field. Otherwise the trimmed text is built into an ask message,
     * recorded as the user's own (senderType 1), stored and shown before sending. When the session
     * is closed only a reconnect is started here, and the message is sent directly only on an open
     * session.
     */
    private void sendText(View v) {
        if (!canSend()) {
            return;
        }
        String inputText = frame.footLayout.inputField.getText().toString();
        if (isBlank(inputText)) {
            frame.footLayout.inputField.setText("");
            return;
        }
        onUserActivity();
        SdkLog.logStep("osc", "do send start");
        String inputText2 = inputText.trim();
        MessageBuilder builder = session.buildAskMessage(inputText2);
        Message msg = builder.build();
        ChatItem item = new ChatItem();
        ChatMessage message = session.createRecord();
        message.fillFrom(msg);
        item.message = message;
        item.message.senderType = 1;
        items.add(item);
        item.message.insert(session.getDatabase());
        refreshListDelayed(true);
        frame.footLayout.inputField.setText("");
        SdkLog.logStep("osc", "do send end");
        if (session.isClosed()) {
            session.connectWithRetry();
        } else {
            session.sendMessage(msg);
        }
    }

    /**
     * Fetches the session again if dismissal cleared it. It blocks sending with a toast when the
     * nak count is above 10 or the error code is 5.
     */
    private boolean canSend() {
        if (session == null) {
            session = OcsManager.getInstance();
        }
        if (session.getNakCount() > 10) {
            Toast.makeText(context, "用户异常", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (session.getErrorCode() == 5) {
            Toast.makeText(context, "客服系统排队满，请稍后", Toast.LENGTH_SHORT).show();
            Logger.debug(logTag, "queue is full");
            return false;
        }
        return true;
    }

    /**
     * Paging state must be reset before init, because init schedules the first loadHistory call.
     * openCount is reset so the next user action starts a new reply timer. If the database is not
     * ready, a toast is shown and the dialog stays hidden.
     */
    public void show(Context context) {
        totalCount = -1;
        pageOffset = Integer.MAX_VALUE;
        init(context);
        openCount = 0;
        if (!session.isDbReady()) {
            Toast.makeText(this.context, "初始化错误！", Toast.LENGTH_SHORT).show();
        } else {
            frame.footLayout.pictureButton.setEnabled(true);
            frame.footLayout.inputField.setEnabled(true);
            lastOpenTime = System.currentTimeMillis();
            dialog.show();
            AssistantSdk.getInstance().setDisplayMode(0);
        }
    }

    /**
     * Stops the timer and disconnects before dismissing. The dismissal then detaches the listener
     * and clears session, so later calls need show() again.
     */
    public void close() {
        stopReplyTimer();
        session.disconnect();
        dialog.dismiss();
    }

    /**
     * One listener per bubble view. The item comes from the image view's tag at click time, not
     * from construction.
     */
    private class ImageClickListener implements View.OnClickListener {
        Context context;
        ServiceChatBubbleView view;

        ImageClickListener(Context context, ServiceChatBubbleView view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Rows without loaded image state or a local file name have nothing to show, so the
            // click is ignored.
            final ChatItem item = (ChatItem)view.imageView.getTag();
            if (item.image == null) {
                Ut.logAssistantI(logTag, "onClick, dataImg null");
                return;
            }
            if (item.message.data2 == null) {
                Ut.logAssistantI(logTag, "onClick, data2 = null");
                return;
            }
            // Prefers a still-referenced full bitmap, then the full-size file, then the thumbnail
            // file.
            Bitmap bitmap = null;
            if (item.image.fullRef != null) {
                bitmap = item.image.fullRef.get();
            }
            final String imagePath = StorageDirs.getImageDir() + item.message.data2;
            final String localPath = StorageDirs.getImageDir() + removeThumbSuffix(item.message.data2);
            final File file = new File(localPath);
            if (bitmap == null) {
                if(file.exists()){
                    bitmap = BitmapFactory.decodeFile(localPath);
                }else{
                    bitmap = BitmapFactory.decodeFile(imagePath);
                }

            }
            // The viewer is a PhotoView in a frame; a tap closes the popup. Closing it cancels a
            // full-size download still running, so progress stops reaching a closed viewer.
            if (bitmap != null) {
                final FrameLayout container = new FrameLayout(context);
                container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                final PhotoView photoView = new PhotoView(context);
                final TextView loadingText = new TextView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                layoutParams.gravity = Gravity.CENTER;
                loadingText.setLayoutParams(layoutParams);
                int dp30 = UiHelper.dpToPx(30);
                loadingText.setPadding(dp30, dp30, dp30, dp30);
                loadingText.setTextColor(0xFFFCFCFC);
                loadingText.getPaint().setFakeBoldText(true);
                loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiHelper.dpToPx(20));
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0xAF000000);
                float radius = UiHelper.dpToPx(5);
                drawable.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
                loadingText.setBackgroundDrawable(drawable);
                
                container.addView(photoView);
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float v, float v2) {
                        frame.popAllLayout.dismiss();
                    }
                });
                photoView.setImageBitmap(bitmap);
                frame.popAllLayout.titleLayout.titleText.setText("查看图片");
                frame.popAllLayout.showContent(container, new SdkDialogOcsFrame.PopAllDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (item.image.loadTask != null && !item.image.loadTask.isCancelled()) {
                            item.image.loadTask.cancel(true);
                            item.image.loadTask = null;
                        }
                    }
                });

                frame.popAllLayout.hideAfterDelay(1000);

                // The full-size download starts only when the full file is absent, no download for
                // this item is running and a remote URL exists. Meanwhile the thumbnail is shown
                // under a percent overlay.
                if(!file.exists() && item.image.loadTask == null && isNotBlank(item.message.data)){

                    HttpHelper2.ProgressListener listener = new HttpHelper2.ProgressListener() {

                        int lastPercent = -1;
                        int percent = 0;

                        @Override
                        public void onProgress(final int pos, final int len) {
                            if (!frame.popAllLayout.isVisibleNow()) {
                                return;
                            }

                            // Integer percent: 512 of 2048 bytes gives 25. The label is posted
                            // only when the value changes, and only while the viewer is open.
                            percent = pos  * 100 / len;
                            if (lastPercent != percent) {
                                lastPercent = percent;

                                final String progressText = percent + "%";
                                Logger.debug(logTag, pos + ", " + len + ", " + progressText);
                                loadingText.post(new Thread() {
                                    @Override
                                    public void run() {
                                        loadingText.setText(progressText);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onTotal(final int total) {
                            Logger.debug(logTag, "finish, " + total);
                            File file = new File(localPath);
                            new File(tempName(localPath)).renameTo(file);
                            String postUrl = (file.exists() ? file.getPath() : item.message.data);
                            final Bitmap bitmap = BitmapFactory.decodeFile(postUrl);
                            loadingText.post(new Thread() {
                                @Override
                                public void run() {
                                    if (frame.popAllLayout.isVisibleNow()) {
                                        photoView.setImageBitmap(bitmap);
                                    }
                                    container.removeView(loadingText);
                                }
                            });
                        }
                    };
                    loadingText.setText("0%");
                    container.addView(loadingText);
                    item.image.loadTask = downloadFile(item, listener);
                }
            }

        }
    }
}
