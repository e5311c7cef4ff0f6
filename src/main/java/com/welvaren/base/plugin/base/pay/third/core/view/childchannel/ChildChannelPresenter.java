package com.welvaren.base.plugin.base.pay.third.core.view.childchannel;

import android.content.Context;

import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.params.ParamsCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayHandler;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.List;

class ChildChannelPresenter extends AbstractPayHandler<ChildChannelView> {
	private Product selectedChannel;
	private ParamsCallback listener;
	
	/**
	 * Confirm starts enabled only if some product is both featured and sellable; an empty list
	 * leaves it disabled.
	 */
	public ChildChannelPresenter(ChildChannelView panel, PayView payView, List<Product> products) {
		super(panel, payView);
		
		boolean hasFeatured = false;
		
		for (Product product : products) {
			if (product.isFeatured() && product.isSellable()) {
				hasFeatured = true;
				selectedChannel = product;
				break;
			}
		}
		
		panel.setConfirmEnabled(hasFeatured);
	}
	
	public void setListener(ParamsCallback listener) {
		this.listener = listener;
	}
	
    /**
     * Ignored unless the dialog is showing or the position is past the end of the list.
     */
    public void onItemAction(Context context, List<Product> items,int position, int action,  final boolean isDialogShowing) {
    	if(!isDialogShowing)return;
    	if(items == null || position >= items.size())return;

    	Product product = items.get(position);
    	
    	// action 10004 toggles the password-free flag instead of selecting the item
    	if (action == 10004) {
			// The pswFreePay flag is the password-free switch, flipped and saved under the
			// product payId.
			boolean checkOn = !product.isPswFreePay();
			product.setPswFreePay(checkOn);
			PayDataManager.getInstance().setPswFreePay(product.getPayId(), checkOn);
		} else {
			// Selection is exclusive: every item is cleared before the chosen one is marked
			// featured.
			for (Product item : items) {
				item.setFeatured(false);
			}

			product.setFeatured(true);
			selectedChannel = product;
			panel.setConfirmEnabled(true);
		}

		panel.refreshList();
	}
    
	/**
	 * The panel closes before the listener runs, and selectedChannel stays null if nothing was
	 * featured at open or picked this session.
	 */
	public void onConfirm() {
		panelCallback.close();
		
		if (listener != null) {
			SsjjHaiWaiParams params = new SsjjHaiWaiParams();
			params.addObj("updateCurChildChannel", selectedChannel);
			listener.onParams(params);
		}
	}

	public void onCancel() {
		panelCallback.close();
	}
}
