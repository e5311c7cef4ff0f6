/*
 * Holds the price and coupon data parsed from one JSON object, kept apart from the coupon list.
 * The constructor is private, so parse is the only way to build an instance. Every field is set
 * once there and is afterwards only read through getters.
 */
package com.welvaren.base.plugin.base.pay.third.core.coupon;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

// ============================================================
// DiscountInfo - 折扣信息
// ============================================================

/**
 * 折扣信息（区别于优惠券列表数据）。
 */
public class DiscountInfo {

    // ── 字段 ────────────────────────────────────────────────

    /** 优惠后金额 */
    private String couponPrice;
    /** 原金额 */
    private String originalPrice;
    /** 本地优惠后金额 */
    private String localCouponPrice;
    /** 本地原金额 */
    private String localOriginalPrice;
    /** 成长值 */
    private String growthValue;
    /** 是否启用优惠券 */
    private boolean couponStatus;

    private DiscountInfo() {
    }

    // ── 解析 ────────────────────────────────────────────────

    /**
     * 解析 JSONObject 为 DiscountInfo。
     *
     * @param data 折扣信息 JSONObject
     * @return DiscountInfo
     */
    public static DiscountInfo parse(JSONObject data) {
        // data is passed to Ut.getJsonString or Ut.getJsonBoolean once per key, and the object
        // itself is not kept.
        DiscountInfo bean = new DiscountInfo();
        // All four price keys are read with an empty-string default.
        bean.couponPrice = Ut.getJsonString(data, "coupon_price", "");
        bean.originalPrice = Ut.getJsonString(data, "original_price", "");
        bean.localCouponPrice = Ut.getJsonString(data, "local_coupon_price", "");
        bean.localOriginalPrice = Ut.getJsonString(data, "local_original_price", "");
        // The growth value comes from the points key and defaults to "0", unlike the price fields.
        bean.growthValue = Ut.getJsonString(data, "points", "0");
        // couponStatus is read from the coupons_status key and defaults to false.
        bean.couponStatus = Ut.getJsonBoolean(data, "coupons_status", false);
        return bean;
    }

    // ── Getter ──────────────────────────────────────────────

    @Override
    public String toString() {
        return "DiscountBean{" +
                "couponPrice='" + couponPrice + '\'' +
                ", originalPrice='" + originalPrice + '\'' +
                ", localCouponPrice='" + localCouponPrice + '\'' +
                ", localOriginalPrice='" + localOriginalPrice + '\'' +
                ", growthValue='" + growthValue + '\'' +
                ", couponStatus='" + couponStatus + '\'' +
                '}';
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getLocalCouponPrice() {
        return localCouponPrice;
    }

    public String getLocalOriginalPrice() {
        return localOriginalPrice;
    }

    public String getGrowthValue() {
        return growthValue;
    }

    /**
     * Returns the coupons_status value captured by parse.
     */
    public boolean isCouponStatus() {
        return couponStatus;
    }
}
