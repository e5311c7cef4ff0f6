package com.welvaren.base.plugin.base.pay.third.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.core.config.PayConfigParser;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayType;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponBundle;
import com.welvaren.base.plugin.base.pay.third.core.coupon.CouponInfo;
import com.welvaren.base.plugin.base.pay.third.core.coupon.DiscountInfo;
import com.welvaren.base.plugin.base.pay.third.core.model.Product;
import com.welvaren.base.plugin.base.pay.third.core.view.coupon.CouponPanel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The pay page's own rules: coupons, discounts, the server's channel config and the amount limits. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    private static JSONObject coupon(String code, String rate, String status, String end) throws Exception {
        return new JSONObject().put("coupon_code", code).put("coupon_name", code).put("discount_rate", rate)
                .put("status", status).put("end_time", end);
    }

    @Test
    public void couponsSortByRateThenEndAndNoCouponLeads() throws Exception {
        JSONArray data = new JSONArray()
                .put(coupon("A", "0.9", "unused", "200"))
                .put(coupon("B", "0.8", "unused", "300"))
                .put(coupon("C", "0.8", "unused", "100"))
                .put(coupon("D", "0.5", "locked", "100"))
                .put(coupon("E", "0.5", "used", "100"))
                .put(coupon("F", "0.5", "unclaimed", "100"));
        CouponBundle bundle = CouponBundle.parse(data);

        List<CouponInfo> usable = bundle.getAvailableCoupons();
        assertTrue(usable.get(0).isNoCoupon());
        assertEquals("C", usable.get(1).getCouponCode());
        assertEquals("B", usable.get(2).getCouponCode());
        assertEquals("A", usable.get(3).getCouponCode());
        assertEquals(3, bundle.getLastIndex());
        assertEquals("C", bundle.getSelected().getCouponCode());
        assertEquals("D", bundle.getUnavailableCoupons().get(0).getCouponCode());
        assertEquals("E", bundle.getUsedCoupons().get(0).getCouponCode());
        assertTrue(bundle.hasUnclaimed());

        bundle.refreshSelection();
        assertTrue(bundle.getSelected().isNoCoupon());
    }

    @Test
    public void theCouponPanelListsTheBundleItIsUpdatedWith() throws Exception {
        BaseResourceUtils.init(RuntimeEnvironment.getApplication());
        CouponPanel panel = new CouponPanel(RuntimeEnvironment.getApplication(),
                CouponBundle.parse(new JSONArray().put(coupon("A", "0.9", "unused", "200"))));
        panel.updateCouponData(CouponBundle.parse(new JSONArray()
                .put(coupon("B", "0.8", "unused", "300")).put(coupon("C", "0.7", "unused", "300"))));

        ListAdapter shown = null;
        for (int i = 0; i < panel.getContentLayout().getChildCount(); i++) {
            if (panel.getContentLayout().getChildAt(i) instanceof ListView) {
                shown = ((ListView) panel.getContentLayout().getChildAt(i)).getAdapter();
            }
        }
        assertEquals(3, shown.getCount());
        assertEquals("C", ((CouponInfo) shown.getItem(1)).getCouponCode());
    }

    @Test
    public void discountKeepsPricesAndDefaultsGrowth() throws Exception {
        DiscountInfo info = DiscountInfo.parse(new JSONObject().put("original_price", "10").put("coupon_price", "9")
                .put("local_original_price", "300").put("local_coupon_price", "270").put("coupons_status", true));
        assertEquals("10", info.getOriginalPrice());
        assertEquals("9", info.getCouponPrice());
        assertEquals("270", info.getLocalCouponPrice());
        assertEquals("0", info.getGrowthValue());
        assertTrue(info.isCouponStatus());
        assertFalse(DiscountInfo.parse(new JSONObject()).isCouponStatus());
    }

    private static JSONObject channel(int id, String name, int mainSort, String min, String max) throws Exception {
        return new JSONObject().put("pw_id", id).put("name", name).put("main_c_sort", mainSort).put("min_m", min).put("max_m", max);
    }

    @Test
    public void serverConfigMakesRegionsChannelsAndSwitches() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        JSONObject group = channel(0, "Wallets", 2, "", "")
                .put("sub_p", new JSONArray().put(channel(10501, "Pix", -1, "", "")));
        JSONObject config = new JSONObject()
                .put("channel_list", new JSONObject()
                        .put("Global", new JSONArray().put(channel(10201, "PayPal", 1, "", "")))
                        .put("TW", new JSONArray().put(channel(10201, "PayPal", 1, "", "")).put(channel(10401, "Coda", -1, "", "")).put(group)))
                .put("pmt_switch", new JSONObject().put("TW", new JSONArray().put(new JSONObject().put("rule_scope", "j_t_tp_p").put("o_3_p", true))))
                .put("o_official_p", "no");
        PayConfigParser.parseConfig(ctx, config, "TW");

        PayDataManager pdm = PayDataManager.getInstance();
        assertEquals("TW", pdm.getAreas().get(0).getName());
        assertEquals(2, pdm.getAreas().size());
        assertTrue(pdm.isStrictMatch());
        assertFalse(pdm.isPayAvailable());
        List<Product> tw = pdm.getAreas().get(0).getProducts();
        assertEquals(PayChannel.PAYPAL, tw.get(0).getPayChannel());
        assertEquals(PayType.NORMAL, tw.get(0).getPayType());
        assertEquals(PayType.NONE, tw.get(2).getPayType());
        assertNull(tw.get(2).getPayChannel());
        assertEquals(2, pdm.getAreas().get(0).getSelected().size());
    }

    @Test
    public void amountLimitsHideChannelsAndDropAnUnsellablePreselectedVariant() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        JSONObject group = channel(0, "Cards", 1, "", "")
                .put("sub_p", new JSONArray().put(channel(10501, "Small", -1, "", "5")));
        JSONObject config = new JSONObject().put("channel_list", new JSONObject().put("Global", new JSONArray()
                .put(channel(10201, "Capped", 1, "", "5"))
                .put(channel(10401, "Floor", 1, "20", ""))
                .put(channel(11001, "Window", 1, "5", "50"))
                .put(group)));
        PayConfigParser.parseConfig(ctx, config, "Global");
        PayDataManager pdm = PayDataManager.getInstance();
        pdm.selectArea(ctx, 0);
        Product parent = pdm.getCurrentArea().getProducts().get(3);
        parent.setNext(parent.getVariants().get(0));
        parent.setFeatured(true);

        List<Product> shown = pdm.getFilteredChannels(false, "10");
        assertFalse(byName(shown, "Capped").isVisible());
        assertFalse(byName(shown, "Floor").isVisible());
        assertTrue(byName(shown, "Window").isVisible());
        Product cards = byName(shown, "Cards");
        assertFalse(cards.isFeatured());
        assertNull(cards.getNext());
    }

    private static Product byName(List<Product> list, String name) {
        for (Product p : list) {
            if (name.equals(p.getName())) {
                return p;
            }
        }
        throw new AssertionError("no channel " + name);
    }
}
