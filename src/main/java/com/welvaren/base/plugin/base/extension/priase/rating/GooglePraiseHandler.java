package com.welvaren.base.plugin.base.extension.priase.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.GooglePlayUtils;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * Google Play's rating: the game's own star dialog, then the game's page in Google Play, where
 * the player rates.
 */
public class GooglePraiseHandler implements PraiseHandler {

    private String mPackageName = "";

    @Override
    public void init(Context context) {
        mPackageName = context.getPackageName();
    }

    /**
     * The star dialog: submitting gives the stars chosen (at least one), closing gives cancel.
     */
    @Override
    public void showPraise(Context context, SsjjHaiWaiParams param, final PraiseCallback callback) {
        final Dialog dialog = DialogUtils.createDialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = DensityUtil.dp2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        UiUtils.setRadiusRectangle(root, "#FFFFFFFF", DensityUtil.dp2px(context, 8));

        TextView title = new TextView(context);
        title.setText(BaseLanguageUtils.getValue("给游戏评分"));
        title.setTextColor(Color.parseColor("#FF333333"));
        title.setTextSize(18);
        root.addView(title);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setRating(5);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barLp.topMargin = pad;
        root.addView(ratingBar, barLp);

        Button submit = new Button(context);
        submit.setText(BaseLanguageUtils.getValue("提交"));
        submit.setTextColor(Color.WHITE);
        UiUtils.setRadiusRectangle(submit, "#FF267EEA", DensityUtil.dp2px(context, 4));
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(context, 200), LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLp.topMargin = pad;
        root.addView(submit, btnLp);

        final boolean[] answered = {false};
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered[0] = true;
                dialog.dismiss();
                int stars = Math.max(1, Math.round(ratingBar.getRating()));
                if (callback != null) {
                    callback.onScore(String.valueOf(stars));
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0] && callback != null) {
                    answered[0] = true;
                    callback.onCancel();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(root);
        dialog.show();
    }

    @Override
    public void requestPraise(Context context, SsjjHaiWaiParams param, SsjjHaiWaiListener callback) {
        openStore(context, mPackageName, callback);
    }

    /**
     * The game's page in Google Play, without the in-game dialog.
     */
    public static void requestReview(Context context, SsjjHaiWaiListener callback) {
        openStore(context, context == null ? "" : context.getPackageName(), callback);
    }

    private static void openStore(Context context, String packageName, SsjjHaiWaiListener callback) {
        if (context == null) {
            if (callback != null) {
                callback.onCallback(1, "praise fail", null);
            }
            return;
        }
        if (packageName == null || packageName.length() == 0) {
            packageName = context.getPackageName();
        }
        GooglePlayUtils.openGooglePlay(context, "market://details?id=" + packageName);
        if (callback != null) {
            callback.onCallback(0, "praise suc", null);
        }
    }
}
