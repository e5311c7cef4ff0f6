/*
 * Serializable data holder for one purchasable item, with name, logo, icon and description
 * strings, pay type and channel, amount limits kept as strings, and sort and status flags. Items
 * can be chained to a previous and a next item and can hold a list of variants, all set through
 * plain setters that check nothing. compareTo hands ordering to compareRanking, so sorting these
 * items by natural order ranks them by visibility, then pending-limited status, then availability,
 * then sort value. isSellable builds one flag from the same visible, pending and limited fields.
 */
package com.welvaren.base.plugin.base.pay.third.core.model;

import com.welvaren.base.plugin.base.pay.third.core.constants.PayChannel;
import com.welvaren.base.plugin.base.pay.third.core.constants.PayType;

import java.io.Serializable;
import java.util.List;

/**
 * Merchandise element.<br>
 * 
 */
public class Product implements Serializable, Comparable {
    private int id;
    private String name;
    private String logo;
    private String icon;
    private String cornerIcon;
    private String description;
    private PayType payType;
    private PayChannel payChannel;
    private String currency;
    private String parentChannelId;
    /**
     * Both amount limits are stored as strings and never parsed or compared in this class, so any
     * range check is left to callers.
     */
    private String maxAmount;
    private String minAmount;
    private String tag;
    /**
     * Used only as the last key in compareRanking; mainSort plays no part in ordering.
     */
    private int sort;
    private int mainSort;
    private boolean available;
    /**
     * Read both by isSellable and by compareRanking, where it is the first ordering key.
     */
    private boolean visible;
    private boolean featured;
    /**
     * With limited, this decides both the second ordering key and isSellable; a pending item still
     * counts as first-rank and sellable when limited is set.
     */
    private boolean pending;
    private boolean limited;
    private String payId;
    private boolean pswFreePaySupported;
    private boolean pswFreePay;
    /**
     * The links are plain references: setNext does not set the other item's previous, so callers
     * must keep both directions consistent. Default serialization of one item also pulls in every
     * item reachable through these links and through variants.
     */
    private Product previous;
    private Product next;
    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * getVariants.
     */
    private List<Product> variants;

    /**
     * Comparator for merchandise order
     *
     * @param o
     *            other merchandise
     * @return order
     */
    @Override
    public int compareTo(Object o) {
        // The cast is unchecked, so a non-Product argument throws ClassCastException and null
        // throws NullPointerException inside compareRanking. Two different items whose four keys
        // match compare as 0, so a TreeSet or TreeMap using this order keeps only one of them.
        return compareRanking((Product) o);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCornerIcon(String cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setParentChannelId(String parentChannelId) {
        this.parentChannelId = parentChannelId;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setMainSort(int mainSort) {
        this.mainSort = mainSort;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPswFreePaySupported(boolean pswFreePaySupported) {
        this.pswFreePaySupported = pswFreePaySupported;
    }

    public void setPswFreePay(boolean pswFreePay) {
        this.pswFreePay = pswFreePay;
    }

    public void setPrevious(Product previous) {
        this.previous = previous;
    }

    public void setNext(Product next) {
        this.next = next;
    }

    public void setVariants(List<Product> variants) {
        this.variants = variants;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIcon() {
        return icon;
    }

    public String getCornerIcon() {
        return cornerIcon;
    }

    public String getDescription() {
        return description;
    }

    public PayType getPayType() {
        return payType;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public String getCurrency() {
        return currency;
    }

    public String getParentChannelId() {
        return parentChannelId;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getTag() {
        return tag;
    }

    public int getSort() {
        return sort;
    }

    public int getMainSort() {
        return mainSort;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isLimited() {
        return limited;
    }

    public String getPayId() {
        return payId;
    }

    public boolean isPswFreePaySupported() {
        return pswFreePaySupported;
    }

    public boolean isPswFreePay() {
        return pswFreePay;
    }

    // visible, and if pending then also limited
    public boolean isSellable() {
        // Example: visible, pending and not limited gives true && (false || false) = false;
        // visible and not pending gives true whatever limited is. Availability is not checked, so
        // an unavailable item can still be sellable.
        return isVisible() && (!isPending() || isLimited());
    }

    public Product getPrevious() {
        return previous;
    }

    public Product getNext() {
        return next;
    }

    public List<Product> getVariants() {
        return variants;
    }

    /**
     * Comparator for merchandise order: visible first, then pending ones that
     * are not limited last, then available first, then by ascending sort.
     * 
     * @param other
     *            merchandise
     * @return order
     */
    public int compareRanking(Product other) {
        // First key: visible items come before hidden ones, whatever their other flags.
        if (this.visible != other.isVisible()) {
            return this.visible ? -1 : 1;
        }
        // A product that is pending and not limited sorts after one that is not pending or is limited.
        boolean thisFirst = !this.isPending() || this.limited;
        // Computes the same expression for the other item; for example, this item pending and
        // limited (true) against the other pending and not limited (false) returns -1.
        if (thisFirst != (!other.isPending() || other.isLimited())) {
            return thisFirst ? -1 : 1;
        }
        // Reached only when visibility and the pending-limited result match; available items then
        // go first.
        if (this.available != other.isAvailable()) {
            return this.available ? -1 : 1;
        }
        // The final tie-break puts the lower sort value first, so sort 2 comes before sort 5.
        // Integer.compare avoids the overflow that subtraction could cause.
        return Integer.compare(this.sort, other.getSort());
    }
}
