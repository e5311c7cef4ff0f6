package com.welvaren.base.plugin.base.pay.third.core.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;

/**
 * 面板通用视图：加载中（进度圈 + 文字），加载结束后可作为“点击重试”视图。
 */
public class CommonView {

    private final FrameLayout view;
    private final ProgressBar progressBar;
    private final TextView messageView;

    public CommonView(Context context) {
        view = new FrameLayout(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(DensityUtils.dp(context, 36), DensityUtils.dp(context, 36)));
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#FF666666"));
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtils.dp(context, 8);
        box.addView(messageView, textParams);
        view.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public View getView() {
        return view;
    }

    public void showLoading(String message) {
        view.setOnClickListener(null);
        view.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 加载失败后点击整块区域重试
     */
    public void setOnClickListener(View.OnClickListener listener) {
        progressBar.setVisibility(View.GONE);
        messageView.setText(BaseLanguageUtils.getValue("載入失敗，點擊重試"));
        view.setOnClickListener(listener);
    }
}
