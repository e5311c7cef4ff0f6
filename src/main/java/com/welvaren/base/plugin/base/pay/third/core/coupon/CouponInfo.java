/*
 * Holds one coupon's fields as strings, plus a selected flag and a no-coupon marker, and orders
 * coupons for sorting. compareTo casts its argument and delegates to compareByRate. compareByRate
 * compares the parsed discount rates and, on a tie, the parsed end times. createNoCoupon builds
 * the placeholder entry that CouponBundle puts at the head of its available list.
 */
package com.welvaren.base.plugin.base.pay.third.core.coupon;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.utils.Ut;

import java.io.Serializable;

public class CouponInfo implements Serializable, Comparable {
    private String couponCode;
    private String couponName;
    private String couponType;
    private String status;
    private String discountRate;
    private String icon;
    private String startDate;
    private String endDate;
    private boolean selected;
    /**
     * This is true only for entries made by createNoCoupon, and no setter changes it.
     */
    private boolean noCoupon = false;

    @Override
    public int compareTo(Object o) {
        // Passing an object that is not a CouponInfo throws ClassCastException, because the cast
        // runs outside the try in compareByRate.
        return compareByRate((CouponInfo) o);
    }

    @Override
    public String toString() {
        // The text leaves out the selected and noCoupon flags.
        return "CouponBean{" +
                "couponCode='" + couponCode + '\'' +
                ", couponName='" + couponName + '\'' +
                ", couponType='" + couponType + '\'' +
                ", status='" + status + '\'' +
                ", discountRate='" + discountRate + '\'' +
                ", icon='" + icon + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNoCoupon() {
        return noCoupon;
    }

    public boolean isUnused() {
        // These checks call equals on the literal, so a null status gives false.
        return "unused".equals(status);
    }

    public boolean isLocked() {
        return "locked".equals(status);
    }

    public boolean isUsed() {
        return "used".equals(status);
    }

    public boolean isExpired() {
        return "expired".equals(status);
    }

    static CouponInfo createNoCoupon() {
        CouponInfo c = new CouponInfo();
        c.noCoupon = true;
        // Only the name is set. The code, rate and dates stay null, and selected stays false.
        c.setCouponName(BaseLanguageUtils.getValue("不使用優惠券"));
        return c;
    }

    public int compareByRate(CouponInfo o) {
        try {
            // Both rates must parse as doubles; "0.8" against "0.9" gives -1. A null or
            // non-numeric rate, such as the placeholder's null, is logged and the pair counts as
            // equal.
            double d1 = Double.parseDouble(getDiscountRate());
            double d2 = Double.parseDouble(o.getDiscountRate());
            int compare = Double.compare(d1, d2);
            if (compare == 0) {
                // End dates are parsed as long, so they must be plain integers. Equal rates with
                // end times 100 and 200 give -1.
                return Long.compare(Long.parseLong(getEndDate()), Long.parseLong(o.getEndDate()));
            }
            return compare;
        } catch (Exception e) {
            Ut.logBaseException(e);
            return 0;
        }
    }
}
