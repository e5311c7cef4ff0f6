/*
 * Shows a sheet of payment sub-channels, 360dp tall, with a title bar holding a close icon, a
 * scrolling channel list and a confirm button. The sheet slides in and out vertically by that same
 * height. The constructor builds every view and fills the list from the given channels. The
 * ChildChannelPresenter is only created in setCallback, so setCallback must run before setListener
 * or any click. Taps on the close icon, the confirm button and list rows all go to that presenter,
 * which tracks the chosen channel and calls back refreshList and setConfirmEnabled.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.childchannel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.params.ParamsCallback;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.channel.PayChannelAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;

import java.util.List;

public class ChildChannelDialog extends AbstractPayView implements ChildChannelView {
	private PayChannelAdapter channelList;
	/**
	 * The same list is given to the adapter on every refreshList and to the presenter when
	 * setCallback runs.
	 */
	private List<Product> channels;
	private ChildChannelPresenter presenter;

	private ImageView closeButton;
	private TextView titleView;
	private Button confirmButton;
	/**
	 * Scratch params shared by the init methods; each step assigns a new object before configuring
	 * it, so no two views end up holding the same params.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	public ChildChannelDialog(Context context, List<Product> channels) {
		super(context);
		this.channels = channels;
		// initChannelList creates the adapter that refreshList fills, so refreshList has to stay
		// after it.
		initCloseBar(context);
		initConfirmButton(context);
		initChannelList(context);
		initAnimations(context);
		refreshList();
	}
	
	@Override
	public void setUp() {

	}
	
	@Override
	public void setCallback(PayView holdible) {
		super.setCallback(holdible);
		// Created after super.setCallback so it receives the panelCallback it closes through; its
		// constructor preselects the first channel that is both featured and sellable and sets the
		// confirm colour, which works because confirmButton already exists by now.
		presenter = new ChildChannelPresenter(this, panelCallback, channels);
	}
	
	
	@Override
	protected RelativeLayout createRootLayout(Context context) {
		RelativeLayout content = new RelativeLayout(context);
		content.setId(1002);
		// The 360dp height is also the slide distance in initAnimations, so the two values should
		// change together.
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 360)));
		// Passes 12dp for the first two radii and 0 for the last two.
		UiUtils.setRadiusRectangle(content, "#FFFFFFFF", DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 12), 0, 0);
		return content;
	}
	
	@Override
	protected void buildRoot(Context context) {
		
	}
	
	@Override
	public void refreshList() {
		channelList.setItems(channels);
	}
	
	@Override
	public void setConfirmEnabled(boolean enabled) {
		if (enabled) {
			// Only the background colour changes here; the click listener stays attached, so a tap
			// still reaches presenter.onConfirm in either state.
			UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_THEME, DensityUtils.dp2px(context, 24));
		} else {
			UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_V2_BTN_UNABLE, DensityUtils.dp2px(context, 24));
		}
	}
	
	public void setListener(ParamsCallback listener) {
		presenter.setListener(listener);
	}
	
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// One listener serves both views, so the source is told apart by reference.
			if (view == confirmButton) {
				presenter.onConfirm();
			} else if (view == closeButton) {
				presenter.onCancel();
			}
		}
	};

	private void initCloseBar(Context context) {
		RelativeLayout closeBar = new RelativeLayout(context);
		// Ids 10201 and 10202 on the bar and the confirm button are what the list's BELOW and
		// ABOVE rules refer to, so changing either id means changing those rules too.
		closeBar.setId(10201);
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBar.setLayoutParams(layoutParams);
		rootView.addView(closeBar);

		closeButton = new ImageView(context);
		closeButton.setOnClickListener(clickListener);
		closeButton.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
		layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 12));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = DensityUtils.dp2px(context, 24);
		closeButton.setLayoutParams(layoutParams);
		closeBar.addView(closeButton);

		titleView = new TextView(context);
		titleView.setText(BaseLanguageUtils.getValue("支付管道"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 18));
		titleView.setTextColor(Color.BLACK);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeBar.addView(titleView, layoutParams);
	}
	
	private void initConfirmButton(Context context) {
		confirmButton = new Button(context);
		// Starting background only; the presenter overrides it through setConfirmEnabled once
		// setCallback runs.
		UiUtils.setRadiusRectangle(confirmButton, PayUiConfig.COLOR_THEME, PayUiConfig.COLOR_V2_THEME, DensityUtils.dp2px(context, 24));
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 18));
		confirmButton.setText(BaseLanguageUtils.getValue("確定"));
		confirmButton.setId(10202);
		confirmButton.setTextColor(Color.parseColor(PayUiConfig.COLOR_VIEW_BTN_POSITIVE_TEXT));
		confirmButton.setOnClickListener(clickListener);
		// Width 0 with ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT stretches the button between the
		// 48dp side margins.
		layoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dp2px(context, 44));
		layoutParams.bottomMargin = DensityUtils.dp2px(context, 24);
		layoutParams.leftMargin = DensityUtils.dp2px(context, 48);
		layoutParams.rightMargin = DensityUtils.dp2px(context, 48);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		confirmButton.setLayoutParams(layoutParams);
		rootView.addView(confirmButton);
	}

    private void initAnimations(Context context) {

		// Starts 360dp below its resting place, the sheet's full height, and fillAfter keeps the
		// end position once the 200ms run finishes.
		enterAnimation = new TranslateAnimation(0, 0, DensityUtils.dp2px(context, 360), 0);
		enterAnimation.setFillAfter(true);
        enterAnimation.setRepeatCount(0);
        enterAnimation.setDuration(200);
        
		exitAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dp2px(this.context, 360));
		exitAnimation.setFillAfter(true);
        exitAnimation.setRepeatCount(0);
        exitAnimation.setDuration(200);
    }
    
	private void initChannelList(Context context) {
		ListView channelListView = new ListView(context);
		channelListView.setDividerHeight(0);
		channelListView.setFooterDividersEnabled(false);
		channelListView.setAnimationCacheEnabled(false);
		// A fully transparent selector removes the pressed-row highlight.
		channelListView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		channelListView.setVerticalScrollBarEnabled(true);
		channelListView.setScrollbarFadingEnabled(false);

		channelList = new PayChannelAdapter(context);
		channelList.setOnChannelClickListener(new PayChannelAdapter.ChannelClickListener() {
			@Override
			public void onChannelClick(List<Product> items, int position, int action, boolean isDialogShowing) {
				// Passes the dialog's own stored context; the presenter drops the event unless
				// isDialogShowing is true and position is inside items.
				presenter.onItemAction(ChildChannelDialog.this.context, items, position, action, isDialogShowing);
			}
		});

		channelListView.setAdapter(channelList);
		// Height 0 bounded by BELOW and ABOVE fills the gap between bar and button: 360 minus 48
		// bar, 44 button, 24 button margin and 16 list margin leaves 228dp.
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		layoutParams.addRule(RelativeLayout.BELOW, 10201);
		layoutParams.addRule(RelativeLayout.ABOVE, 10202);
		layoutParams.leftMargin = DensityUtils.dp2px(context, 6);
		layoutParams.rightMargin = DensityUtils.dp2px(context, 6);
		layoutParams.bottomMargin = DensityUtils.dp2px(context, 16);
		channelListView.setLayoutParams(layoutParams);
		rootView.addView(channelListView);
	}
}
