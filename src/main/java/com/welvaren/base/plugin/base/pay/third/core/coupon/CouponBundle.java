/*
 * Parses a JSON array of coupons into four status lists and tracks which available coupon is
 * selected. parse fills the lists, sorts the usable ones through CouponInfo's compareTo, and marks
 * the first as selected. It then puts a no-coupon entry in front. getSelected and refreshSelection
 * later read or reset the selected flags on that same shared list.
 */
package com.welvaren.base.plugin.base.pay.third.core.coupon;

import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ============================================================
 * 优惠券列表解析后的完整结果，按状态分类存储
 * ============================================================
 */
public class CouponBundle {
    /** 未使用（可用）的优惠券列表 */
    private final List<CouponInfo> availableCoupons = new ArrayList<>();
    /** 锁定或过期（不可用）的优惠券列表 */
    private final List<CouponInfo> unavailableCoupons = new ArrayList<>();
    /** 已使用的优惠券列表 */
    private final List<CouponInfo> usedCoupons = new ArrayList<>();
    /** 未领取的优惠券列表 */
    private final List<CouponInfo> unclaimedCoupons = new ArrayList<>();

    /**
     * 解析优惠券 JSONArray 为 CouponBundle。
     *
     * @param dataArray 优惠券 JSONArray
     * @return CouponBundle
     */
    public static CouponBundle parse(JSONArray dataArray) {
        CouponBundle bundle = new CouponBundle();

        // dataArray must be non-null. An empty array gives a bundle whose available list holds
        // only the no-coupon entry, with nothing selected.
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject item = Ut.getJsonObject(dataArray, i);

            CouponInfo info = new CouponInfo();
            info.setCouponCode(Ut.getJsonString(item, "coupon_code", ""));
            info.setCouponName(Ut.getJsonString(item, "coupon_name", ""));
            info.setCouponType(Ut.getJsonString(item, "coupon_type", ""));
            info.setStatus(Ut.getJsonString(item, "status", ""));
            info.setDiscountRate(Ut.getJsonString(item, "discount_rate", ""));
            info.setIcon(Ut.getJsonString(item, "icon", ""));
            info.setStartDate(Ut.getJsonString(item, "start_time", ""));
            info.setEndDate(Ut.getJsonString(item, "end_time", ""));

            // A status other than the five listed is dropped, so that coupon appears in no list.
            switch (info.getStatus()) {
                case "unused":
                    bundle.availableCoupons.add(info);
                    break;
                case "locked":
                case "expired":
                    bundle.unavailableCoupons.add(info);
                    break;
                case "used":
                    bundle.usedCoupons.add(info);
                    break;
                case "unclaimed":
                    bundle.unclaimedCoupons.add(info);
                    break;
                default:
                    break;
            }
        }

        // 按折扣率从小到大排序，相同时按到期时间排序
        Collections.sort(bundle.availableCoupons);

        if (!bundle.availableCoupons.isEmpty()) {
            // 不为空时默认选中第一个元素
            bundle.availableCoupons.get(0).setSelected(true);
        }

        // 在 0 号位插入“不使用优惠券”项
        CouponInfo noCoupon = CouponInfo.createNoCoupon();
        // The insert runs after selection, so the default pick ends up at index 1. Example: rates
        // 0.9 and 0.8 sort to [0.8, 0.9], 0.8 is selected, and the list becomes [no coupon, 0.8,
        // 0.9].
        bundle.availableCoupons.add(0, noCoupon);

        return bundle;
    }

    // ── Getter ──────────────────────────────────────────────


    public List<CouponInfo> getAvailableCoupons() {
        return availableCoupons;
    }


    public int getLastIndex() {
        // parse always adds the no-coupon entry, so this is size minus one. With two real coupons
        // it returns index 2.
        return availableCoupons.isEmpty() ? 0 : availableCoupons.size() - 1;
    }

    public List<CouponInfo> getUnavailableCoupons() {
        return unavailableCoupons;
    }

    public List<CouponInfo> getUsedCoupons() {
        return usedCoupons;
    }

    public boolean isEmpty() {
        // Unclaimed coupons are left out of this check; hasUnclaimed reports them separately.
        return availableCoupons.isEmpty()
                && unavailableCoupons.isEmpty()
                && usedCoupons.isEmpty();
    }

    public boolean hasUnclaimed() {
        return !unclaimedCoupons.isEmpty();
    }

    public CouponInfo getSelected() {
        // Returns the first selected item in list order, or null when none is flagged.
        for (CouponInfo c : availableCoupons) {
            if (c.isSelected()) {
                return c;
            }
        }

        return null;
    }

    public void refreshSelection() {
        // Flags every no-coupon entry and clears all others, so getSelected afterwards returns the
        // no-coupon entry.
        for (CouponInfo c : availableCoupons) {
            if (c.isNoCoupon()) {
                c.setSelected(true);
                continue;
            }
            c.setSelected(false);
        }
    }
}
