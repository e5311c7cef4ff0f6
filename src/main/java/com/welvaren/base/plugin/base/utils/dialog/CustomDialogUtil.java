package com.welvaren.base.plugin.base.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.dialog.common.CommonDialog;

/**
 * 用于创建dialog
 *
 */
public class CustomDialogUtil {

    //一共六种类型的弹窗供开发者选择
    public enum TYPE {
        TYPE_ONE,    //标题  文字内容  左边按钮文字 左边按钮 监听事件  右边按钮文字 右边按钮监听事件
        TYPE_TWO,     //标题  图标      左边按钮文字 左边按钮 监听事件  右边按钮文字 右边按钮监听事件
        TYPE_THREE,   //标题  文字内容  按钮文字 监听事件
        TYPE_FOUR,    //图标
        TYPE_FIVE,    //文字内容
        TYPE_SIX,   //标题   文字内容
    }

    /**
     * 创建一个通用弹出框
     *
     * @param activity 创建弹窗的 activity
     * @param title    标题
     * @param message  消息
     * @param cancel   按钮1的文案
     * @param cListener 按钮一的回调
     * @param ok       按钮2的文案
     * @param oListener 按钮二的回调
     * @return Dialog
     */
    public static Dialog createCustomDialog(TYPE type, Activity activity, String title, String message,
                                            String cancel, View.OnClickListener cListener,
                                            String ok, View.OnClickListener oListener) {
        // The text-only overload passes a null drawable and a 0x0 icon size. Only the TYPE_ONE,
        // THREE, FIVE and SIX branches, which never read them, make that harmless.
        return createCustomDialog(type, activity, title, message, null, 0, 0,
                cancel, cListener, ok, oListener);
    }

    /**
     * 创建一个通单弹出框 TYPE:TYPE_TWO
     *
     * @param activity 创建弹窗的 activity
     * @param title    标题
     * @param drawable 需要显示的图标
     * @param iconWidth 图标宽
     * @param iconHeight 图标高
     * @param cancel   按钮1的文案
     * @param cListener 按钮一的回调
     * @param ok       按钮2的文案
     * @param oListener 按钮二的回调
     * @return Dialog
     */
    public static Dialog createCustomDialog(TYPE type, Activity activity, String title,
                                            Drawable drawable, int iconWidth, int iconHeight,
                                            String cancel, View.OnClickListener cListener,
                                            String ok, View.OnClickListener oListener) {
        // The icon overload passes a null message. The TYPE_TWO and TYPE_FOUR branches never read
        // message.
        return createCustomDialog(type, activity, title, null, drawable,
                iconWidth, iconHeight, cancel, cListener, ok, oListener);
    }

    /**
     * 创建一个二次确定弹出框 TYPE:TYPE_THREE
     *
     * @param activity activity
     * @param title    标题
     * @param message  内容
     * @param ok       确定按钮文案
     * @param oListener 确定按钮监听事件
     * @return Dialog
     */
    public static Dialog createCustomConfirmDialog(Activity activity, String title, String message, String ok, View.OnClickListener oListener) {
        // TYPE_THREE has one button, so the ok text and listener are passed in the cancel and
        // cListener slots, which the dispatcher hands to the single-button builder.
        return createCustomDialog(TYPE.TYPE_THREE, activity, title, message, null,
                0, 0, ok, oListener, null, null);

    }

    /**
     * 自定义图标弹窗 TYPE:TYPE_FOUR
     *
     * @param activity   activity
     * @param drawable   需要显示的图标
     * @param iconWidth  图标宽
     * @param iconHeight 图标高
     * @return Dialog
     */
    public static Dialog createCustomImageDialog(Activity activity, Drawable drawable,
                                                 int iconWidth, int iconHeight) {
        // Title and message are passed as "" but the TYPE_FOUR branch reads only the drawable and
        // icon size.
        return createCustomDialog(TYPE.TYPE_FOUR, activity, "", "", drawable, iconWidth, iconHeight,
                "", null, null, null);
    }

    /**
     * 自定义文字弹窗 TYPE:TYPE_FIVE
     *
     * @param activity activity
     * @param message  弹窗内容
     * @return Dialog
     */
    public static Dialog createCustomTextDialog(Activity activity, String message) {
        // With no Drawable argument this resolves to the public 8-argument overload, so "" becomes
        // cancel and the three nulls fill cListener, ok and oListener. The TYPE_FIVE branch
        // ignores all of them.
        return createCustomDialog(TYPE.TYPE_FIVE, activity, "", message, "", null, null, null);
    }

    /**
     * 自定义文字弹窗 TYPE:TYPE_SIX
     *
     * @param activity activity
     * @param title    弹窗标题
     * @param message  弹窗内容
     * @return Dialog
     */
    public static Dialog createCustomTitleTextDialog(Activity activity, String title, String message) {
        // Resolves the same way as the TYPE_FIVE call: only title and message reach the TYPE_SIX
        // builder; "" and the nulls fill the button slots, which that branch never reads.
        return createCustomDialog(TYPE.TYPE_SIX, activity, title, message, "", null, null, null);
    }

    /**
     * Every public entry point funnels here. Each branch reads only the arguments its type uses
     * and ignores the rest.
     */
    private static Dialog createCustomDialog(TYPE type, Activity activity, String title, String message,
                                             Drawable drawable, int iconWidth, int iconHeight,
                                             String cancel, View.OnClickListener cListener,
                                             String ok, View.OnClickListener oListener) {
        if (type == TYPE.TYPE_ONE) {
            return createCustomDialogTypeOne(activity, title, message, cancel, cListener, ok, oListener);
        } else if (type == TYPE.TYPE_TWO) {
            return createCustomDialogTypeTwo(activity, title, drawable, iconWidth, iconHeight,
                    cancel, cListener, ok, oListener);
        } else if (type == TYPE.TYPE_THREE) {
            return createCustomDialogTypeThree(activity, title, message, cancel, cListener);
        } else if (type == TYPE.TYPE_FOUR) {
            return createCustomDialogTypeFour(activity, drawable, iconWidth, iconHeight);
        } else if (type == TYPE.TYPE_FIVE) {
            return createCustomDialogTypeFive(activity, message);
        } else if (type == TYPE.TYPE_SIX) {
            return createCustomDialogTypeSix(activity, title, message);
        } else {
            return createCustomDialogTypeOne(activity, title, message, cancel, cListener, ok, oListener);
        }
    }

    /**
     * 创建弹窗，两个按钮 TYPE:TYPE_ONE
     *
     * @param activity 创建弹窗的 activity
     * @param title    标题
     * @param message  消息
     * @param cancel   按钮1的文案
     * @param cListener 按钮一的回调
     * @param ok       按钮2的文案
     * @param oListener 按钮二的回调
     * @return Dialog
     */
    private static Dialog createCustomDialogTypeOne(Activity activity, String title, String message,
                                                    String cancel, final View.OnClickListener cListener,
                                                    String ok, final View.OnClickListener oListener) {
        // A null activity gives a null dialog instead of an exception, so callers must null-check
        // the result. The same rule holds in every builder below.
        if (activity == null) {
            return null;
        }

        // The dialog is created before the buttons so their listeners can capture it and dismiss
        // it. Because it is final, each click closes this exact instance.
        final Dialog dialog = FrameDialogHelper.createDialog(activity);
        View contentView = new CommonDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setFirstButton(cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener is optional. The dialog is dismissed after the
                        // callback whether or not one was supplied.
                        if (cListener != null) {
                            cListener.onClick(v);
                        }
                        // Dismissal happens after the callback, so the callback runs while the
                        // dialog is still showing.
                        dialog.dismiss();
                    }
                })
                .setCancelButton(ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (oListener != null) {
                            oListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelShadow(false)
                .build(activity)
                .getRoot();

        // The dim overlay is always on (withDim true) for this dialog type. The same holds for
        // every builder in this class.
        FrameDialogHelper.attachViewToDialog(activity, dialog, contentView, true);
        return dialog;
    }

    /**
     * 创建弹窗,两个按钮 TYPE:TYPE_TWO
     *
     * @param activity 创建弹窗的 activity
     * @param title    标题
     * @param drawable 需要显示的图标
     * @param iconWidth 图标宽
     * @param iconHeight 图标高
     * @param cancel   按钮1的文案
     * @param cListener 按钮一的回调
     * @param ok       按钮2的文案
     * @param oListener 按钮二的回调
     * @return Dialog
     */
    private static Dialog createCustomDialogTypeTwo(Activity activity, String title,
                                                    Drawable drawable, int iconWidth, int iconHeight,
                                                    String cancel, final View.OnClickListener cListener,
                                                    String ok, final View.OnClickListener oListener) {
        if (activity == null) {
            return null;
        }

        final Dialog dialog = FrameDialogHelper.createDialog(activity);
        View contentView = new CommonDialog.Builder()
                .setTitle(title)
                .setIcon(drawable)
                .setIconWidth(iconWidth)
                .setIconHeight(iconHeight)
                .setFirstButton(cancel,  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cListener != null) {
                            cListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelTextColor(ColorConfig.sDialogNegativeBtnTextColor)
                .setCancelButton(ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (oListener != null) {
                            oListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .build(activity)
                .getRoot();

        FrameDialogHelper.attachViewToDialog(activity, dialog, contentView, true);
        return dialog;
    }

    /**
     * 创建二次确定弹窗 TYPE:TYPE_THREE
     *
     * @param activity activity
     * @param title    标题
     * @param message  内容
     * @param ok       确定按钮文案
     * @param oListener 确定按钮监听事件
     * @return Dialog
     */
    private static Dialog createCustomDialogTypeThree(Activity activity, String title,
                                                      String message, String ok,
                                                      final View.OnClickListener oListener) {
        if (activity == null) {
            return null;
        }

        final Dialog dialog = FrameDialogHelper.createDialog(activity);
        View contentView = new CommonDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setFirstButton(ok,  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (oListener != null) {
                            oListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                })
                .build(activity)
                .getRoot();

        FrameDialogHelper.attachViewToDialog(activity, dialog, contentView, true);
        return dialog;
    }

    /**
     * 自定义图标弹窗 TYPE:TYPE_FOUR
     *
     * @param activity   activity
     * @param drawable   需要显示的图标
     * @param iconWidth  图标宽
     * @param iconHeight 图标高
     * @return Dialog
     */
    private static Dialog createCustomDialogTypeFour(Activity activity,
                                                     Drawable drawable, int iconWidth, int iconHeight) {
        if (activity == null) {
            return null;
        }

        final Dialog dialog = FrameDialogHelper.createDialog(activity);
        View contentView = new CommonDialog.Builder()
                .setIcon(drawable)
                .setIconWidth(iconWidth)
                .setIconHeight(iconHeight)
                .setShowClose(true)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build(activity)
                .getRoot();
        FrameDialogHelper.attachViewToDialog(activity, dialog, contentView, true);
        return dialog;
    }

    /**
     * 自定义文字弹窗 TYPE:TYPE_FIVE
     *
     * @param activity activity
     * @param message  弹窗内容
     * @return Dialog
     */
    private static Dialog createCustomDialogTypeFive(Activity activity, String message) {
        if (activity == null) {
            return null;
        }

        final Dialog dialog = FrameDialogHelper.createDialog(activity);
        View contentView = new CommonDialog.Builder()
                .setMessage(message)
                .setShowClose(true)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build(activity)
                .getRoot();
        FrameDialogHelper.attachViewToDialog(activity, dialog, contentView, true);

        return dialog;
    }

    /**
     * 自定义文字弹窗 TYPE:TYPE_SIX
     *
     * @param activity activity
     * @param title    弹窗标题
     * @param message  弹窗内容
     * @return Dialog
     */
    private static Dialog createCustomDialogTypeSix(Activity activity, String title, String message) {
        if (activity == null) {
            return null;
        }

        final Dialog dialog = FrameDialogHelper.createDialog(activity);
        View contentView = new CommonDialog.Builder()
                .setTitle(title)
                .setMessage(message)
                .setShowClose(true)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .build(activity)
                .getRoot();

        FrameDialogHelper.attachViewToDialog(activity, dialog, contentView, true);
        return dialog;
    }
}
