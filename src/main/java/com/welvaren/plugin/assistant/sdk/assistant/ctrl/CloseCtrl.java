/*
 * Handles the assistant's close button by asking the user to confirm hiding it. A click reads the
 * SDK config: a missing config or property shows a toast, hidenType 2 shows a looping flip-gesture
 * animation, and any other value shows a plain confirm dialog. Either hide button vibrates for 50
 * ms and calls Plugin.hide, and the flip dialog also sets Plugin.USER_HIDE. While a dialog is open
 * the floating menu's idle task is cancelled, and it is scheduled again on dismiss.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.LogTag;
import com.welvaren.plugin.assistant.sdk.assistant.menu.FloatMenuManager;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;

public class CloseCtrl {
	public static class CloseClickListener implements View.OnClickListener {
        Context context;
        LogTag data;
        /**
         * Shared by every listener instance, so the static dismiss closes whichever dialog was
         * shown last; it is cleared when that dialog closes.
         */
        private static Dialog dialog = null;

        CloseClickListener(Context context, Event e) {
            this.context = context;
            data = (LogTag) e.eventData;
        }

        @Override
        public void onClick(View v) {
            // The config is read on every click, and each click builds a new dialog that replaces
            // the static reference.
            AppConfig config = AssistantSdk.getInstance().getConfig();
            if(config == null || config.property == null) {
                Toast.makeText(context,  LanguageManager.translate("暫無數據"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (config.property.hidenType == 2) {
            	showFlipHint(context);
            } else {
            	showHideConfirm(context);
            }
        }

        /**
         * The context must be an Activity, because the show listener casts it to reach the
         * window's decor view.
         */
        private void showHideConfirm(final Context context) {
            AlertDialog.Builder b = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            b.setTitle(LanguageManager.translate("確定隱藏小助手嗎！"));
            b.setMessage(LanguageManager.translate("隱藏後“搖一搖”可以再出現哦。"));
            b.setPositiveButton(LanguageManager.translate("隱藏"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons dismiss explicitly, which also fires the dismiss listener
                    // below.
                    VibratorCtrl.getInstance().vibrate(50L);
                    Plugin.getInstance().hide();
                    dialog.dismiss();
                }
            });
            b.setNegativeButton(LanguageManager.translate("取消"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b.setIcon(DrawableLoader.getDrawableUncached("assi_sprite_mid_pressed.png"));
            dialog = b.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            	@Override
                public void onShow(DialogInterface dialogInterface) {
            		((Activity)context).getWindow().getDecorView().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            FloatMenuManager.getInstance().cancelIdleTask();
                        }
                    }, 1000L);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            	@Override
                public void onDismiss(DialogInterface dialogInterface) {
            		// Clearing the static reference makes a later dismiss call do nothing until
            		// another dialog opens; scheduleIdle restarts the idle task that the show
            		// listener cancelled.
            		dialog = null;
                    FloatMenuManager.getInstance().scheduleIdle();
                }
            });
            dialog.show();
        }

        private void showFlipHint(final Context context) {
            AlertDialog.Builder b = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            b.setTitle(LanguageManager.translate("翻一翻可以顯示/隱藏哦!"));
            b.setPositiveButton(LanguageManager.translate("隱藏"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VibratorCtrl.getInstance().vibrate(50L);
                    Plugin.getInstance().hide();
                    // Unlike the plain confirm, this path also records that the user chose to hide
                    // the assistant.
                    Plugin.USER_HIDE = true;
                    dialog.dismiss();
                }
            });
            b.setNegativeButton(LanguageManager.translate("取消"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b.setIcon(DrawableLoader.getDrawableUncached("assi_sprite_mid_pressed.png"));
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            layout.setGravity(Gravity.CENTER);
            ImageView img = new ImageView(context);
            AnimationDrawable anim = new AnimationDrawable();
            int frameTime[];
            int frameNo[];
            String prefix = "assi_guide_hs_0";
            // Orientation is judged by comparing display width with height; landscape uses the
            // assi_guide_hs_0 frames sized by linearParamsWidthFirst, portrait the assi_guide_vs_0
            // frames sized by linearParamsByHeight, both from frame 1 and 150.
            if(context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
                // 横屏
                frameNo = new int[]{1, 2, 3, 2, 1};
                frameTime = new int[]{1000, 500, 1000, 500, 100};
                img.setLayoutParams(UiHelper.linearParamsWidthFirst(DrawableLoader.getDrawable(prefix + "1.png"), 150));
            } else {
                // 竖屏
                frameNo = new int[]{1, 2, 3, 2, 1};
                frameTime = new int[]{1000, 500, 1000, 500, 100};
                prefix = "assi_guide_vs_0";
                img.setLayoutParams(UiHelper.linearParamsByHeight(DrawableLoader.getDrawable(prefix + "1.png"), 150));
            }
            for(int i=0; i<frameNo.length; i++) {
                // Each file name joins the prefix and frame number, e.g. assi_guide_vs_0 with 3
                // gives assi_guide_vs_03.png; each drawable must be a BitmapDrawable or the cast
                // throws.
                anim.addFrame((BitmapDrawable) DrawableLoader.getDrawable(prefix + frameNo[i] +".png"), frameTime[i]);
            }

            img.setBackgroundDrawable(anim);
        	layout.addView(img);
            b.setView(layout);

            dialog = b.create();
            // The animation starts before the dialog is shown and is stopped only in the dismiss
            // listener.
            anim.setOneShot(false);
            anim.start();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            	@Override
                public void onShow(DialogInterface dialogInterface) {
            		((Activity)context).getWindow().getDecorView().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            FloatMenuManager.getInstance().cancelIdleTask();
                        }
                    }, 1000L);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    anim.stop();
            		dialog = null;

                    FloatMenuManager.getInstance().scheduleIdle();
                }
            });
            dialog.show();
        }

        /**
         * Does nothing when no dialog is open.
         */
        public static void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
