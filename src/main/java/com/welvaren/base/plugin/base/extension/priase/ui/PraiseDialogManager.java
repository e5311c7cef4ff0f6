package com.welvaren.base.plugin.base.extension.priase.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.extension.priase.rating.GooglePraiseHandler;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiListener;

/**
 * The plain rating invitation: "rate" goes to the store page (code 0), "later" or closing answers
 * cancel (code 2).
 */
public class PraiseDialogManager {

    private static final PraiseDialogManager sInstance = new PraiseDialogManager();

    public static PraiseDialogManager getInstance() {
        return sInstance;
    }

    public void showPraiseDialog(final Context context, final SsjjHaiWaiListener callback) {
        final Dialog dialog = DialogUtils.createDialog(context);
        final boolean[] answered = {false};

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DensityUtil.dp2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        UiUtils.setRadiusRectangle(root, "#FFFFFFFF", DensityUtil.dp2px(context, 8));

        TextView message = new TextView(context);
        message.setText(BaseLanguageUtils.getValue("喜欢这个游戏吗？给我们一个好评吧！"));
        message.setTextColor(Color.parseColor("#FF333333"));
        message.setTextSize(16);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = pad;
        root.addView(buttons, rowLp);

        Button later = new Button(context);
        later.setText(BaseLanguageUtils.getValue("以后再说"));
        later.setTextColor(Color.parseColor("#FF333333"));
        UiUtils.setRadiusRectangleWithStroke(later, "#FFFFFFFF", "#FFB4B4B4", DensityUtil.dp2px(context, 1), DensityUtil.dp2px(context, 4));
        Button rate = new Button(context);
        rate.setText(BaseLanguageUtils.getValue("去评价"));
        rate.setTextColor(Color.WHITE);
        UiUtils.setRadiusRectangle(rate, "#FF267EEA", DensityUtil.dp2px(context, 4));
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 120),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLp.leftMargin = pad / 2;
        btnLp.rightMargin = pad / 2;
        buttons.addView(later, btnLp);
        buttons.addView(rate, btnLp);

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered[0] = true;
                dialog.dismiss();
                GooglePraiseHandler.requestReview(context, callback);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0]) {
                    answered[0] = true;
                    if (callback != null) {
                        callback.onCallback(2, "praise cancel", null);
                    }
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }
}
