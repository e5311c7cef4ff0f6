/*
 * Shows the payment-method selection dialog for one trade inside an Activity and sends each choice
 * to the matching payment flow, logging report events along the way. The static dialog is created
 * once and reused until release() drops it. The static tradeInfo is overwritten on every show and
 * is read by all click handlers, including those in the rebate dialog. showRebateDialog opens from
 * the "Others" button when a coupon is applied. It offers a rebate-bearing pay panel or Google
 * Play, and it depends on tradeInfo having already been set by showSelectPayDialog.
 */
package com.welvaren.base.plugin.base.pay.third.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.PayUiHelper;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.ImageLoader;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.common.ChannelSelectButton;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.dialog.FrameDialogHelper;
import com.welvaren.base.plugin.base.utils.dialog.common.CommonDialog;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.payment.CzDataInfo;

import java.util.List;

/**
 * 选择支付弹窗
 */
public class SelectPayDialog {
  /**
   * Shared across calls and reused. The Activity passed when it was first created stays bound to
   * it until release() clears it.
   */
  private static Dialog dialog;
  /**
   * The trade of the most recent show call. Click handlers read this field instead of the
   * parameter, so they always act on the latest trade.
   */
  private static WelvarenTradeInfo tradeInfo;

  /**
   * Non-Activity contexts return silently before anything is logged. tradeInfo must be non-null
   * because its sku, callbackInfo and serverId are read for the log line.
   */
  public static void showSelectPayDialog(final Context context, WelvarenTradeInfo tradeInfo) {
    if (!(context instanceof Activity)) {
      return;
    }

    // 选择充值方式弹框事件
    ReportManager.getInstance().ydCzEventLog(context, "event_select_cz_dialog_show", "");
    ReportManager.getInstance().dcsCzEventLog(context, "event_select_cz_dialog_show", CzDataInfo.createCopy());
    FNSDKUtils.logFNCustomLogEvent(context, "pay", "show_select_pay_dialog", "product id = " + tradeInfo.sku+", callback = " + tradeInfo.callbackInfo+", serverId = " + tradeInfo.serverId);

    // This is stored before any button is built, so the handlers below and showRebateDialog find
    // it already set.
    SelectPayDialog.tradeInfo = tradeInfo;


    // Only the first call, or the first call after release(), creates the dialog. Later calls
    // rebuild the content and reattach it to the same dialog.
    if (dialog == null) {
      dialog = FrameDialogHelper.createDialog((Activity) context);
      dialog.setCancelable(true);
      // Returning false leaves every key, including back, to the dialog's default handling, so
      // back still cancels because the dialog is cancelable.
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(
            DialogInterface dialogInterface, int keyCode, KeyEvent event) {
          int action = event.getAction();
          return false;
        }
      });
    }

    CommonDialog.Builder builder = new CommonDialog.Builder();
    builder.setTitle(BaseLanguageUtils.getValue("儲值方式"));

    builder.setTitleTextSize(DensityUtil.dp2px(context, 16));
    builder.setTitleGravity(1);

    builder.setDefaultButtonStyle(PayUiConfig.COLOR_V2_THEME,
        UiUtils.getGradientRadiusDrawableWithStroke("#FFFFFFFF", "#FFFFFFFF",
            "#FFE3E3E3",
            DensityUtil.dp2px(context, 1),
            DensityUtil.dp2px(context, 24)));

    // The button set depends on two conditions. With an empty list and no coupon, it is the
    // default option plus Google Play. With an empty list and a coupon, it is the default plus
    // Others. With products and no coupon, it is the products, Google Play and Others. With
    // products and a coupon, it is the products plus Others.
    List<Product> list = PayDataManager.getInstance().getSortedChannels();
    if (list.isEmpty()) {
      //默认选项
      builder.addButton(BaseLanguageUtils.getValue("官方儲值"), new OnClickListener() {
        @Override
        public void onClick(View view) {
          // 其他充值方式单击事件
          CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.OTHERS);
          ReportManager.getInstance().ydCzEventLog(context, "event_select_cz_dialog_tbtn_click", "");
          ReportManager.getInstance().dcsCzEventLog(context, "event_select_cz_dialog_tbtn_click", CzDataInfo.createCopy());
          ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_start", "");
          ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_start", CzDataInfo.createCopy());
          PayUiHelper.openPayPanel(context, SelectPayDialog.tradeInfo);
          dialog.dismiss();
        }
      }, DensityUtil.dp2px(context, 42));
    } else {
      for (final Product product : list) {
        // 跳过带变种的商品
        if (product.getVariants() == null || product.getVariants().isEmpty()) {
          final ChannelSelectButton button = new ChannelSelectButton(context);
          button.setButtonTextEnabled(true);
          button.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
          button.setButtonTextBold();
          button.setButtonTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
          button.setButtonText(product.getName());

          button.setHintEnabled(true);

          button.setHintTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10));
          // The hint text comes from getDescription(), while the corner icon URL comes from getCornerIcon().
          button.setHintText(product.getDescription());
          button.setBackground(
              UiUtils.getGradientRadiusDrawableWithStroke("#FFFFFFFF", "#FFFFFFFF",
                  "#FFE3E3E3",
                  DensityUtil.dp2px(context, 1),
                  DensityUtil.dp2px(context, 24)));
          // The button fills the width, is 48dp tall and sits 16dp below the previous one.
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              DensityUtil.dp2px(context, 48)
          );
          params.topMargin = DensityUtil.dp2px(context, 16);
          button.setLayoutParams(params);

          // The corner icon loads asynchronously and is set on the captured button when it
          // arrives. On failure the button simply keeps no icon.
          new ImageLoader()
              .loadDrawable(context, product.getCornerIcon(), new ImageLoader.DrawableCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
              button.setCornerIcon(drawable);
            }

            @Override
            public void onFailed(String msg) {

            }
          });

          builder
              .addButton(button, new OnClickListener() {
                @Override
                public void onClick(View view) {
                  // 主渠道充值方式单击事件
                  CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.MAIN_STREAM);
                  ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_start", "");
                  ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_start", CzDataInfo.createCopy());
                  ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_qd_select", ReportManager.getKV("channel", product.getName()));
                  // Concatenating with an empty string turns the id into the String that
                  // setProductId receives.
                  CzDataInfo.getInstance().setProductId("" + product.getId()).setCurrencyCode(product.getCurrency());
                  ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_qd_select", CzDataInfo.createCopy());
                  // This handler does not dismiss the selection dialog itself. It passes the
                  // dialog along with the trade and product.
                  MainChannelPayHelper.showPopupPanel(context, SelectPayDialog.tradeInfo, product, dialog);
                }
              }, DensityUtil.dp2px(context, 42));
        }

      }
    }

    // Google Play is only offered while no coupon is applied.
    if (!PayDataManager.getInstance().isCouponApplied()) {
      builder.addButton("Google Play", new OnClickListener() {
        @Override
        public void onClick(View view) {
          // 官方儲值单击事件
          ReportManager.getInstance().ydCzEventLog(context, "event_select_cz_dialog_gfbtn_click", "");
          ReportManager.getInstance().dcsCzEventLog(context, "event_select_cz_dialog_gfbtn_click", CzDataInfo.createCopy());
          SdkManager.getInstance().officialPay(context, SelectPayDialog.tradeInfo);
          dialog.dismiss();
        }
      }, DensityUtil.dp2px(context, 42));
    }

    if (PayDataManager.getInstance().isCouponApplied() || !list.isEmpty()) {
      builder.addButton(BaseLanguageUtils.getValue("Others"), new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The coupon state is read again at click time, not taken from when the dialog was
          // built. With a coupon the user gets the rebate reminder; otherwise the same flow runs
          // as the default option.
          dialog.dismiss();
          if (PayDataManager.getInstance().isCouponApplied()) {
            ReportManager.getInstance().ydCzEventLog(context, "event_select_others_dialog_click", "");
            ReportManager.getInstance().dcsCzEventLog(context, "event_select_others_dialog_click", CzDataInfo.createCopy());
            showRebateDialog(context);
          } else {
            // 其他充值方式单击事件
            CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.OTHERS);
            ReportManager.getInstance().ydCzEventLog(context, "event_select_cz_dialog_tbtn_click", "");
            ReportManager.getInstance().dcsCzEventLog(context, "event_select_cz_dialog_tbtn_click", CzDataInfo.createCopy());
            ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_start", "");
            ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_start", CzDataInfo.createCopy());
            PayUiHelper.openPayPanel(context, SelectPayDialog.tradeInfo);
          }
        }
      }, DensityUtil.dp2px(context, 42));
    }

    builder.setShowClose(true);
    builder.setCloseListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // 取消按钮单击事件
        ReportManager.getInstance().ydCzEventLog(context, "event_select_cz_dialog_caneclbtn_click", "");
        ReportManager.getInstance().dcsCzEventLog(context, "event_select_cz_dialog_caneclbtn_click", CzDataInfo.createCopy());
        dialog.dismiss();
      }
    });
    
    // The freshly built content replaces the view on the reused dialog before it is shown.
    FrameDialogHelper.attachViewToDialog((Activity) context, dialog, builder.build(context).getRoot(), true);
    dialog.show();
  }

  /**
   * This clears the reference without dismissing, so the next show call creates a new dialog from
   * its own Activity.
   */
  public static void release() {
    if (dialog != null) {
      dialog = null;
    }
  }

  /**
   * A new dialog is created on every call and is not kept in a static field. Its handlers close
   * over the local rebateDialog and read the static tradeInfo.
   */
  private static void showRebateDialog(final Context context) {
    if (!(context instanceof Activity)) {
      return;
    }
    
    Activity activity = (Activity) context;

    final Dialog rebateDialog = FrameDialogHelper.createDialog(activity);
    rebateDialog.setCancelable(true);

    CommonDialog.Builder builder = new CommonDialog.Builder();
    builder.setTitle(BaseLanguageUtils.getValue("提醒"));

    builder.setTitleTextSize(DensityUtil.dp2px(context, 16));
    builder.setTitleGravity(1);

    builder.setMessage(BaseLanguageUtils.getValue("使用推薦的付款方式可獲得更多回饋"));
    builder.setMessageGravity(1);

    builder.setDefaultButtonStyle(PayUiConfig.COLOR_V2_THEME,
        UiUtils.getGradientRadiusDrawableWithStroke("#FFFFFFFF", "#FFFFFFFF",
            "#FFE3E3E3",
            DensityUtil.dp2px(context, 1),
            DensityUtil.dp2px(context, 24)));

    final ChannelSelectButton button = new ChannelSelectButton(context);
    button.setButtonTextEnabled(true);
    button.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
    button.setButtonTextBold();
    button.setButtonTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
    button.setButtonText(BaseLanguageUtils.getValue("領取回饋"));
    button.setHintEnabled(true);
    button.setBackground(
        UiUtils.getGradientRadiusDrawableWithStroke("#FFFFFFFF", "#FFFFFFFF",
            "#FFE3E3E3",
            DensityUtil.dp2px(context, 1),
            DensityUtil.dp2px(context, 24)));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        DensityUtil.dp2px(context, 42)
    );
    button.setLayoutParams(params);

    // The rebate icon comes synchronously from bundled resources. If it resolves to null, the
    // button has no corner icon.
    Drawable drawable = BaseResourceUtils.getDrawable("pay_icon_rebate.png");
    if (drawable != null) {
      button.setCornerIcon(drawable);
    }

    builder
        .addButton(button, new OnClickListener() {
          @Override
          public void onClick(View view) {
            // 其他充值方式单击事件
            CzDataInfo.getInstance().setChannelApproach(CzDataInfo.ChannelApproach.OTHERS);
            ReportManager.getInstance().ydCzEventLog(context, "event_select_cz_dialog_tbtn_click", "");
            ReportManager.getInstance().dcsCzEventLog(context, "event_select_cz_dialog_tbtn_click", CzDataInfo.createCopy());
            ReportManager.getInstance().ydCzEventLog(context, "event_t_cz_start", "");
            ReportManager.getInstance().dcsCzEventLog(context, "event_t_cz_start", CzDataInfo.createCopy());
            PayUiHelper.openPayPanel(context, tradeInfo);
            rebateDialog.dismiss();
          }
        }, DensityUtil.dp2px(context, 42));

    builder.addButton("Google Play", new OnClickListener() {
      @Override
      public void onClick(View view) {
        ReportManager.getInstance().ydCzEventLog(context, "event_select_cz_dialog_gfbtn_click", "");
        ReportManager.getInstance().dcsCzEventLog(context, "event_select_cz_dialog_gfbtn_click", CzDataInfo.createCopy());
        // Here the dialog is dismissed before officialPay is called. The selection dialog calls
        // officialPay first and dismisses afterwards.
        rebateDialog.dismiss();
        SdkManager.getInstance().officialPay(context, tradeInfo);
      }
    }, DensityUtil.dp2px(context, 42));

    builder.setShowClose(true);
    builder.setCloseListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        ReportManager.getInstance().ydCzEventLog(context, "event_select_cz_dialog_caneclbtn_click", "");
        ReportManager.getInstance().dcsCzEventLog(context, "event_select_cz_dialog_caneclbtn_click", CzDataInfo.createCopy());
        rebateDialog.dismiss();
      }
    });

    FrameDialogHelper.attachViewToDialog(activity, rebateDialog, builder.build(context).getRoot(), true);
    rebateDialog.show();
  }
}
