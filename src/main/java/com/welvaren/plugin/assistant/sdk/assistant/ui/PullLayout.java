package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;

/**
 * 下拉加载：列表在顶部时向下拉，或调用startRefresh，显示顶部提示并通知监听者加载更早的内容。
 */
public class PullLayout extends LinearLayout {

    public interface OnRefreshAdapterDataListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 判断列表是否已滚到最顶 */
    public static class ListViewTopListener {
        private final AbsListView listView;

        public ListViewTopListener(AbsListView listView) {
            this.listView = listView;
        }

        public boolean isTop() {
            if (listView.getCount() == 0) {
                return true;
            }
            View first = listView.getChildAt(0);
            return listView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
        }
    }

    private final TextView topView;
    private OnRefreshAdapterDataListener refreshListener;
    private ListViewTopListener topListener;
    private boolean topViewVisible = true;
    private boolean closeTopRefresh = false;
    private boolean hasBottomViewWithoutScroll = false;
    private boolean refreshing = false;
    private float downY = -1;
    private final int touchSlop;

    public PullLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        topView = new TextView(context);
        topView.setGravity(Gravity.CENTER);
        topView.setTextColor(Color.GRAY);
        int pad = UiHelper.dpToPx(8);
        topView.setPadding(pad, pad, pad, pad);
        topView.setText(LanguageManager.translate("加载中..."));
        topView.setVisibility(View.GONE);
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTopViewVisibility(boolean visible) {
        this.topViewVisible = visible;
    }

    /** true：关闭顶部下拉加载（没有更早的内容） */
    public void setIsCloseTopAllowRefersh(boolean close) {
        this.closeTopRefresh = close;
    }

    public void setHasbottomViewWithoutscroll(boolean has) {
        this.hasBottomViewWithoutScroll = has;
    }

    public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
        this.refreshListener = listener;
    }

    public void setOnListViewTopListener(ListViewTopListener listener) {
        this.topListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void startRefresh() {
        if (refreshing || closeTopRefresh || refreshListener == null) {
            return;
        }
        refreshing = true;
        if (topViewVisible) {
            topView.setVisibility(View.VISIBLE);
        }
        refreshListener.onRefresh();
    }

    public void finishRefresh() {
        refreshing = false;
        topView.setVisibility(View.GONE);
    }

    /** 顶部提示占用的高度 */
    public int getTopOffset() {
        return topView.getVisibility() == View.VISIBLE ? topView.getHeight() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && ev.getY() - downY > touchSlop * 3
                        && (topListener == null || topListener.isTop())) {
                    downY = -1;
                    startRefresh();
                }
                break;
            default:
                downY = -1;
                break;
        }
        return false;
    }
}
