/*
 * Adapts a list of payment products into channel rows. setItems filters the products and copies
 * them into an internal list, getView binds each one into a reused ChannelItemView, and click
 * handlers report the list, the position, the clicked view id and availability to a single
 * listener. The trade info given at construction drives the filtering in setItems and the coin
 * charge shown in a row's subtitle. For each row, getView builds a subtitle from amount limits,
 * the coin balance, a chosen next product or the description, and decides whether to show the hint
 * icon, which opens a dialog.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayType;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.util.CurrencyUtil;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.ImageLoader;
import com.welvaren.base.plugin.base.utils.dialog.CustomDialogUtil;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

public class PayChannelAdapter extends BaseAdapter {
    public static interface ChannelClickListener{
        /**
         * viewId tells the listener which part was tapped: the check box or the container.
         */
        public void onChannelClick(List<Product> items, int position, int viewId, boolean isAvailable);
    }

    private Context context;
    private ChannelClickListener listener;
    /**
     * Owned list refilled by setItems; the click handlers index into it at tap time.
     */
    private final List<Product> items = new ArrayList<Product>();
    /**
     * Set only by the two-argument constructor; when it is null, setItems copies the list
     * unfiltered.
     */
    private WelvarenTradeInfo tradeInfo;
    private ImageLoader imageLoader;
    public PayChannelAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader();
    }

    public PayChannelAdapter(Context context, WelvarenTradeInfo info) {
        this(context);
        this.tradeInfo = info;
    }

    @Override
    public int getCount() {
        return items == null?0:items.size();
    }

    public Product getEntry(int position){
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ChannelItemView channelItem;
        if (view == null){
            channelItem = new ChannelItemView(context);
            view = channelItem.getView();
            view.setTag(channelItem);
        } else {
            channelItem = (ChannelItemView) view.getTag();
        }
        if (position < items.size()) {
            Product product = getEntry(position);
            channelItem.setTitle(product.getName());
            // A product with a next product shows that product's badge instead of its own.
            if (product.getNext() == null) {
                channelItem.setBadge(product.getTag());
            } else {
                channelItem.setBadge(product.getNext().getTag());
            }
            // Rows that are both sellable and featured get the selected style.
            channelItem.setSelectedStyle(product.isSellable() && product.isFeatured());

            String subtitle;
            //是否顯示不支援優惠券的提示圖標
            boolean showHint = true;
            // A product with a pay type builds limit or coin text; a product of type NONE gets a
            // subtitle that names the chosen next product or asks the user to pick a channel.
            if (product.getPayType() != PayType.NONE) {
                subtitle = "";
                if (product.getNext() == null) {
                    // Limit and coin text are built only for products that are not visible, and
                    // those rows never show the hint.
                    if (!product.isVisible()){
                        // getMinAmount and getMaxAmount are parsed as the lower and upper limits, and a
                        // value of 0 means no bound. For example, minAmount "0" with maxAmount "500"
                        // gives "limit ≤ 500". Non-numeric strings throw NumberFormatException.
                        if (Double.parseDouble(product.getMinAmount()) == 0 && Double.parseDouble(product.getMaxAmount()) > 0) {
                            subtitle = String.format(BaseLanguageUtils.getValue("限額 小於等於%s"), product.getMaxAmount());

                        } else if (Double.parseDouble(product.getMinAmount()) > 0 && Double.parseDouble(product.getMaxAmount()) == 0) {
                            subtitle = String.format(BaseLanguageUtils.getValue("限額 大於等於%s"), product.getMinAmount());

                        } else if (Double.parseDouble(product.getMinAmount()) > 0 && Double.parseDouble(product.getMaxAmount()) > 0) {
                            // For Arabic the arguments are swapped, so the range reads max first,
                            // then min.
                            if ("ar".equals(Language.getCurrentLanguage())) {
                                //阿拉伯文有特殊顯示
                                subtitle = String.format(BaseLanguageUtils.getValue("限额 %s-%s"), product.getMaxAmount(), product.getMinAmount());
                            } else {
                                subtitle = String.format(BaseLanguageUtils.getValue("限额 %s-%s"), product.getMinAmount(), product.getMaxAmount());
                            }
                        //平台代币
                        } else if (product.getPayType() == PayType.PLATFORM_COIN) {
                            // Converts the trade amount to a coin count by rounding money × 100.
                            // For example, "1.99" gives 199 and "16.99" gives 1699. tradeInfo must
                            // be set on this path.
                            int charge = (int) Math.round(Double.parseDouble(this.tradeInfo.money) * 100);
                            subtitle = String.format(BaseLanguageUtils.getValue("餘額: %s; 本次支付需消耗%scoin"), PayDataManager.getInstance().getAmount(), charge);
                        }
                        // When both bounds are 0 and the pay type is not platform coin, no branch
                        // matches, so subtitle stays empty and the description fills it below.
                        showHint = false;
                    } else if (!product.isPending() || product.isLimited()) {
                        // A visible product shows the hint only while it is pending and not
                        // limited; for example, a product that is both pending and limited hides
                        // it.
                        showHint = false;
                    }
                } else {
                    // A product with a next product never shows the hint.
                    showHint = false;
                }
            } else {
                if (product.getNext() != null) {
                    subtitle = product.getNext().getName() + " 【"+ BaseLanguageUtils.getValue("點擊更改") +"】";
                } else {
                    subtitle = BaseLanguageUtils.getValue("點擊以選擇充值管道");
                }
                showHint = false;
            }
            // When no subtitle was built, product.getDescription() is used as the subtitle text.
            channelItem.setSubtitle(
                    Ut.isStringEmpty(subtitle) ? product.getDescription() : subtitle
            );
            channelItem.setAvailable(product.isSellable());
            if (showHint){
                channelItem.hintIcon.setVisibility(View.VISIBLE);
            } else {
                channelItem.hintIcon.setVisibility(View.GONE);
            }
            if (!Ut.isStringEmpty(product.getIcon())) {
                // A placeholder shows while the remote icon loads, with the default channel logo
                // as the fallback.
                channelItem.setLogo("ic_icon_loading.png");
                if (imageLoader != null) {
                    imageLoader.load(
                            context,
                            channelItem.getLogo(),
                            product.getIcon(),
                            BaseResourceUtils.getDrawable("pay_logo_default_channel.png")
                    );
                }
            } else {
                // With no logo URL, getLogo() is used as the name of the local drawable.
                channelItem.setLogo(product.getLogo());
            }
            channelItem.setValue(product.getPayId());
            channelItem.bind(product);
        }

        // Handlers are attached only when a listener is set; each one captures the position bound
        // here.
        if (listener != null){
            final ChannelItemView holder = channelItem;
            channelItem.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChannelClick(items,position,holder.checkBox.getId(),holder.isAvailable());
                }
            });
            channelItem.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A sellable, featured product with a null or empty variant list is already
                    // drawn selected, so a container tap on it is ignored.
                    if (items.get(position).isSellable() && items.get(position).isFeatured() && (items.get(position).getVariants() == null || items.get(position).getVariants().isEmpty())){
                        return;
                    }
                    listener.onChannelClick(items,position,holder.container.getId(),holder.isAvailable());
                }
            });
            channelItem.hintIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog needs an Activity, so with any other context the tap does
                    // nothing.
                    if (context instanceof Activity){
                        Dialog dialog = CustomDialogUtil.createCustomTitleTextDialog((Activity)context, BaseLanguageUtils.getValue("溫馨提示"), BaseLanguageUtils.getValue("不支援使用優惠券"));
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * With a trade, products that match isPswFreePaySupported get their pswFreePay flag refreshed and channel 10801 is
     * dropped for platform money. Without a trade, the list is copied as it is. A null list throws
     * in both paths.
     */
    public void setItems(List<Product> items) {
        this.items.clear();
        if(tradeInfo != null) {
            for (Product product : items) {
                if (product.isPswFreePaySupported()) {
                    // pswFreePay is looked up again from PayDataManager by pay id each time items
                    // are set.
                    product.setPswFreePay(PayDataManager.getInstance().isPswFreePay(product.getPayId()));
                }
                //符合 CurrencyUtil.isPlatMoney 時不顯示 10801 管道
                if (product.getId() != 10801 || !CurrencyUtil.isPlatMoney(tradeInfo)) {
                    this.items.add(product);
                }
            }
        }else{
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    public void setOnChannelClickListener(ChannelClickListener listener) {
        this.listener = listener;
    }
}
