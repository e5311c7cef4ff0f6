/*
 * Builds a bottom sheet, 396 dp tall, that lists the coupons of a CouponBundle under two tabs,
 * usable and unusable, with a history link for used coupons. The constructor builds the view tree
 * in a fixed order, because later views anchor to the generated ids of earlier ones. One shared
 * click listener handles every button. Tab clicks restyle the tabs and switch the adapter mode
 * here, while back and history clicks go to a CouponPresenter that exists only after setCallback
 * has run. Picking a usable coupon makes it the only selected one in the shared bundle, then
 * passes the bundle to the OrderCallback if one is set.
 */
package com.welvaren.base.plugin.base.pay.third.core.view.coupon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.PayUiConfig;
import com.welvaren.base.plugin.base.pay.third.core.callback.OrderCallback;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponInfo;
import com.welvaren.base.plugin.base.pay.third.core.util.DensityUtils;
import com.welvaren.base.plugin.base.pay.third.core.view.PayView;
import com.welvaren.base.plugin.base.pay.third.core.view.channel.CouponAdapter;
import com.welvaren.base.plugin.base.pay.third.core.view.panel.AbstractPayView;
import com.welvaren.base.plugin.base.utils.UiUtils;

import java.util.List;

public class CouponPanel extends AbstractPayView implements CouponView {

	/**
	 * Created in setCallback, not in the constructor, so it is null until then; back and history
	 * clicks rely on it.
	 */
	private CouponPresenter presenter;
	/**
	 * Optional: a coupon pick reports the bundle only when this has been set.
	 */
	private OrderCallback listener;
	
	/**
	 * The same bundle the adapter reads. Coupon selection flags are changed on its objects in
	 * place, and updateCouponData replaces it with a new one.
	 */
	private CouponBundle couponData;
	
	private RelativeLayout headerLayout;
	private LinearLayout backButton;
	private LinearLayout tabLayout;
    private FrameLayout usableTab;
    private TextView usableLabel;
    private View usableUnderline;
    private FrameLayout unusableTab;
    private TextView unusableLabel;
    private View unusableUnderline;
    private LinearLayout historyButton;
    private CouponAdapter adapter;
	private ListView listView;
	private ImageView emptyImage;

	/**
	 * Scratch holders, reassigned to a new object before every addView, because each child keeps
	 * the params object it was added with; changing that object after adding would change the
	 * earlier child's layout.
	 */
	private RelativeLayout.LayoutParams relativeParams;
	private LinearLayout.LayoutParams linearParams;
	private FrameLayout.LayoutParams frameParams;

    /**
     * One listener serves the back button, both tabs and the history button, and tells them apart
     * by the identity of the clicked view.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == backButton) {
				presenter.onBackPressed();
			} else if(v == usableTab) {
				// Usable tab chosen: its underline and theme-colored label turn on, the other
				// tab's turn off, and the adapter switches to mode 0. The empty image then follows
				// the available list and shows only when that list has no entries.
				if (unusableUnderline != null) {
					unusableUnderline.setVisibility(View.GONE);
				}
				if (usableUnderline != null) {
					usableUnderline.setVisibility(View.VISIBLE);
				}
				if (usableLabel != null) {
					usableLabel.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
				}
				if (unusableLabel != null) {
					unusableLabel.setTextColor(Color.parseColor("#FF535353"));
				}
				if (adapter != null) {
					adapter.setMode(0);
				}
				if (couponData.getAvailableCoupons().isEmpty()) {
					emptyImage.setVisibility(View.VISIBLE);
				} else {
					emptyImage.setVisibility(View.GONE);
				}
			} else if(v == unusableTab) {
				// Mirror of the usable case: the unusable tab gets the underline and theme color,
				// the adapter switches to mode 1, and the empty image follows the unavailable
				// list.
				if (unusableUnderline != null) {
					unusableUnderline.setVisibility(View.VISIBLE);
				}
				if (usableUnderline != null) {
					usableUnderline.setVisibility(View.GONE);
				}
				if (usableLabel != null) {
					usableLabel.setTextColor(Color.parseColor("#FF535353"));
				}
				if (unusableLabel != null) {
					unusableLabel.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
				}
				if (adapter != null) {
					adapter.setMode(1);
				}
				if (couponData.getUnavailableCoupons().isEmpty()) {
					emptyImage.setVisibility(View.VISIBLE);
				} else {
					emptyImage.setVisibility(View.GONE);
				}
			} else if(v == historyButton) {
				// Hands the used coupons to the presenter, which needs the context to open its
				// list.
				presenter.showCouponList(context, couponData.getUsedCoupons());
			}
		}
	};
	
	/**
	 * couponData is stored first because the tabs, history button and list all read it while they
	 * are built. The call order matters: buildRoot anchors below the header's id, and initList
	 * anchors between the tab row and history button ids, so those views must exist first.
	 */
	public CouponPanel(Context context, CouponBundle couponBundle) {
		super(context);
		this.couponData = couponBundle;
        initHeader(context);
        buildRoot(context);
        initTabs(context);
        initHistoryButton(context);
        initList(context);
        initAnimations(context);
	}
	
	@Override
	public void setCallback(PayView view) {
		super.setCallback(view);
		// panelCallback comes from super.setCallback, so the presenter must be created after that call
		// and not before it.
		this.presenter = new CouponPresenter(this, panelCallback);
	}

	public void setOrderCallback(OrderCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onBackPressed() {
	}

	@Override
	public void setUp() {
	}

	/**
	 * The adapter is handed the new bundle, so it redraws the list of the selected tab from it. The
	 * tab labels and the empty image are not refreshed here.
	 */
	public void updateCouponData(CouponBundle coupon) {
		this.couponData = coupon;
        adapter.setRepository(coupon);
		// Same rule as at build time: with no used coupons the button is hidden but keeps its
		// place in the layout.
		if (couponData.getUsedCoupons().isEmpty()) {
			historyButton.setVisibility(View.INVISIBLE);
		} else {
			historyButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected RelativeLayout createRootLayout(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		// The fixed 396 dp height equals the distance both animations travel, so the panel slides
		// fully in from below its own bottom edge and fully out past it.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dipToPx(context, 396));
		layout.setLayoutParams(params);
		layout.setBackgroundColor(Color.TRANSPARENT);
		return layout;
	}

	@Override
	protected void buildRoot(Context context) {
		// Height 0 is only a start value. BELOW the header and ALIGN_PARENT_BOTTOM pin both edges,
		// so the frame fills the space under the header.
		relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
		// headerLayout must already have its generated id here; without setId the rule would have
		// no anchor.
		relativeParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(frameLayout, relativeParams);
        UiUtils.setRadiusRectangle( frameLayout,
                "#FFFFFFFF",
                DensityUtils.dipToPx(context, 12),
                0, 0, 0);
	}

	/**
	 * Builds the top strip with a right-aligned back button: a localized label, then an 8 dp icon
	 * 8 dp to its right, on a white rounded background.
	 */
	private void initHeader(Context context) {
        headerLayout = new RelativeLayout(context);
        // The generated id lets buildRoot place the content frame below the header.
        headerLayout.setId(View.generateViewId());
        relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootView.addView(headerLayout, relativeParams);
		
		backButton = new LinearLayout(context);
		backButton.setOnClickListener(clickListener);
		backButton.setGravity(Gravity.CENTER);
		backButton.setOrientation(LinearLayout.HORIZONTAL);
        backButton.setPadding(
        		DensityUtils.dipToPx(context, 24), 
        		DensityUtils.dipToPx(context, 8), 
        		DensityUtils.dipToPx(context, 24), 
        		DensityUtils.dipToPx(context, 8));
        UiUtils.setRadiusRectangle( backButton,
                "#FFFFFFFF",
                DensityUtils.dipToPx(context, 12),
                DensityUtils.dipToPx(context, 12),
                0, 0);
		
		relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerLayout.addView(backButton, relativeParams);
		
		TextView returnLabel = new TextView(context);
		returnLabel.setText(BaseLanguageUtils.getValue("返回"));
		returnLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 14));
		returnLabel.setTextColor(Color.parseColor("#FF535353"));
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backButton.addView(returnLabel, linearParams);
		
		ImageView returnIcon =  new ImageView(context);
		returnIcon.setImageDrawable(BaseResourceUtils
				.getDrawable("ic_drop_down.png"));
		linearParams = new LinearLayout.LayoutParams(DensityUtils.dipToPx(context, 8), DensityUtils.dipToPx(context, 8));
		linearParams.leftMargin = DensityUtils.dipToPx(context, 8);
		backButton.addView(returnIcon, linearParams);
	}
	
	/**
	 * Builds a 36 dp row of two tabs inside contentLayout, 8 dp below its top. Each tab has width
	 * 0 and weight 1, so the two split the row equally once margins are taken off. The outer 24 dp
	 * margins sit left of the usable tab and right of the unusable one.
	 */
	private void initTabs(Context context) {
		tabLayout = new LinearLayout(context);
		tabLayout.setId(View.generateViewId());
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context, 36));
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.topMargin = DensityUtils.dipToPx(context, 8);
		contentLayout.addView(tabLayout, relativeParams);
		
		usableTab = new FrameLayout(context);
		linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		linearParams.weight = 1;
		linearParams.leftMargin = DensityUtils.dipToPx(context, 24);
		tabLayout.addView(usableTab, linearParams);
		
		usableLabel = new TextView(context);
		usableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 14));
		usableLabel.setTextColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
		// The usable tab starts out active, with the theme color here and its underline visible,
		// matching what a usable-tab click sets. The count in brackets comes from getLastIndex()
		// of the bundle.
		usableLabel.setText(BaseLanguageUtils.getValue("可使用") + "(" + couponData.getLastIndex() + ")");
		frameParams = new FrameLayout.LayoutParams(-2, -2);
		frameParams.gravity = Gravity.CENTER;
		usableTab.addView(usableLabel, frameParams);
		
		usableUnderline = new View(context);
		usableUnderline.setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
		// A 2 dp bar pinned to the tab's bottom and inset 24 dp on each side; the click handler
		// shows one tab's bar and hides the other's.
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				DensityUtils.dipToPx(context, 2));
		frameParams.gravity = Gravity.BOTTOM;
		frameParams.leftMargin = DensityUtils.dipToPx(context, 24);
		frameParams.rightMargin = DensityUtils.dipToPx(context, 24);
		usableTab.addView(usableUnderline, frameParams);
		usableTab.setOnClickListener(clickListener);
		
		unusableTab = new FrameLayout(context);
		linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		linearParams.weight = 1;
		linearParams.rightMargin = DensityUtils.dipToPx(context, 24);
		tabLayout.addView(unusableTab, linearParams);

		unusableLabel = new TextView(context);
		unusableLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 14));
		unusableLabel.setTextColor(Color.parseColor("#FF535353"));
		// The count in brackets is the size of the unavailable list at build time.
		unusableLabel.setText(BaseLanguageUtils.getValue("不可使用") + "(" + couponData.getUnavailableCoupons().size() + ")");
		frameParams = new FrameLayout.LayoutParams(-2, -2);
		frameParams.gravity = Gravity.CENTER;
		unusableTab.addView(unusableLabel, frameParams);

		unusableUnderline = new View(context);
		unusableUnderline.setBackgroundColor(Color.parseColor(PayUiConfig.COLOR_V2_THEME));
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtils.dipToPx(context, 2));
		frameParams.gravity = Gravity.BOTTOM;
		frameParams.leftMargin = DensityUtils.dipToPx(context, 24);
		frameParams.rightMargin = DensityUtils.dipToPx(context, 24);
		unusableTab.addView(unusableUnderline, frameParams);
		// Hidden at start, so only the usable tab shows as selected.
		unusableUnderline.setVisibility(View.GONE);
		unusableTab.setOnClickListener(clickListener);
	}
	
	private void initHistoryButton(Context context) {
		historyButton = new LinearLayout(context);
		// The list and the empty image in initList anchor ABOVE this generated id.
		historyButton.setId(View.generateViewId());
		historyButton.setOnClickListener(clickListener);
		historyButton.setGravity(Gravity.CENTER);
		historyButton.setOrientation(LinearLayout.HORIZONTAL);
		relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams.bottomMargin = DensityUtils.dipToPx(context, 16);
		contentLayout.addView(historyButton, relativeParams);
		
		TextView historyLabel = new TextView(context);
		historyLabel.setText(BaseLanguageUtils.getValue("歷史記錄"));
		historyLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(context, 14));
		historyLabel.setTextColor(Color.parseColor("#FF535353"));
		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		historyButton.addView(historyLabel, linearParams);

		// INVISIBLE rather than GONE keeps the button's space, so the views anchored above it keep
		// the same bottom edge whether or not there are used coupons.
		if (couponData.getUsedCoupons().isEmpty()) {
			historyButton.setVisibility(View.INVISIBLE);
		} else {
			historyButton.setVisibility(View.VISIBLE);
		}
		
		ImageView returnIcon =  new ImageView(context);
		returnIcon.setImageDrawable(BaseResourceUtils
				.getDrawable("pay_icon_coupon_right.png"));
		linearParams = new LinearLayout.LayoutParams(DensityUtils.dipToPx(context, 8), DensityUtils.dipToPx(context, 8));
		linearParams.leftMargin = DensityUtils.dipToPx(context, 8);
		historyButton.addView(returnIcon, linearParams);
	}
	
	/**
	 * Reads tabLayout and historyButton ids, so it must run after initTabs and initHistoryButton.
	 */
	private void initList(Context context) {
		listView = new ListView(context);
		// No dividers, a transparent selector so taps leave no highlight, and a scrollbar that
		// stays visible instead of fading.
		listView.setDividerHeight(0);
		listView.setFooterDividersEnabled(false);
		listView.setAnimationCacheEnabled(false);
		listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollbarFadingEnabled(false);
		// The 36 dp height is only a start value. BELOW the tab row and ABOVE the history button
		// pin both edges, so the list fills the band between them, less its 8 dp margins.
		relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context, 36));
		relativeParams.addRule(RelativeLayout.BELOW, tabLayout.getId());
		relativeParams.addRule(RelativeLayout.ABOVE, historyButton.getId());
		relativeParams.topMargin = DensityUtils.dipToPx(context, 8);
		relativeParams.bottomMargin = DensityUtils.dipToPx(context, 8);
		contentLayout.addView(listView, relativeParams);
		
		adapter = new CouponAdapter(context, couponData);
		adapter.setOnCouponClickListener(new CouponAdapter.CouponClickListener() {
			@Override
			public void onCouponClick(int position) {
				// The clicked position is used as an index into the available list of the same
				// bundle.
				List<CouponInfo> list = couponData.getAvailableCoupons();
				// Clicking the coupon that is already selected returns early, so no order call is
				// made for it again.
				if(list.get(position).isSelected()) {
					return;
				}
				// Single choice. For example, with three coupons, coupon 0 selected and position 2
				// clicked, the loop leaves the flags false, false, true.
				for(int i = 0; i < list.size(); i++) {
					CouponInfo coupon = list.get(i);
					if(i == position) {
						coupon.setSelected(true);
					} else {
						coupon.setSelected(false);
					}
				}
				// The whole bundle, carrying its new selection, goes to the order callback when
				// one is set.
				if (listener != null) {
					listener.onOrder(couponData);
				}
			}
			
		});
		listView.setAdapter(adapter);

		// A 120 dp empty-state image, centered in the same band as the list. Its first visibility
		// follows the available list, to match the usable tab shown at start.
		emptyImage = new ImageView(context);
		emptyImage.setImageDrawable(BaseResourceUtils
				.getDrawable("pay_icon_coupon_empty.png"));
		relativeParams = new RelativeLayout.LayoutParams(
				DensityUtils.dipToPx(context, 120), DensityUtils.dipToPx(context, 120));
		relativeParams.addRule(RelativeLayout.BELOW, tabLayout.getId());
		relativeParams.addRule(RelativeLayout.ABOVE, historyButton.getId());
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.addView(emptyImage, relativeParams);
		if (couponData.getAvailableCoupons().isEmpty()) {
			emptyImage.setVisibility(View.VISIBLE);
		} else {
			emptyImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both animations move only on Y, by 396 dp (the root height), over 200 ms. Enter starts one
	 * panel height below and ends at rest, and exit does the reverse. fillAfter keeps the end
	 * position once an animation stops, and repeat count 0 makes each one run once.
	 */
	private void initAnimations(Context context) {
		enterAnimation = new TranslateAnimation(0, 0, DensityUtils.dipToPx(context, 396), 0);
		enterAnimation.setFillAfter(true);
		enterAnimation.setRepeatCount(0);
		enterAnimation.setDuration(200L);
		exitAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dipToPx(this.context, 396));
		exitAnimation.setFillAfter(true);
		exitAnimation.setRepeatCount(0);
		exitAnimation.setDuration(200L);
	}
	
}
