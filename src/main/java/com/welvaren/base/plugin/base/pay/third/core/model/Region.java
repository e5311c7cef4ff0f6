package com.welvaren.base.plugin.base.pay.third.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Region with a display name, a currency code, its products and the selected products.
 */
public abstract class Region {

    private String name;
    private boolean enabled;

    /**
     * Stores the list as given, so later changes by the caller show up here. Null is accepted and
     * getProducts then returns null.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<Product> getProducts() {
        return products;
    }

    protected List<Product> products;
    /**
     * Starts empty and is never null. Nothing checks that entries are in products, and duplicates
     * are kept.
     */
    protected List<Product> selected = new ArrayList<Product>();

    public void clearSelected() {
        this.selected.clear();
    }

    public void addSelected(Product p) {
        this.selected.add(p);
    }

    /**
     * Returns the live list, so callers changing it change this region's selection.
     */
    public List<Product> getSelected() {
        return this.selected;
    }

    /**
     * Setter for name
     * 
     * @param name
     *            name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setter for enabled flag
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Getter for name
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Getter for human readable region name
     * 
     * @return human readable name
     */
    public abstract String getDisplayName();

    /**
     * Getter for currency code.<br>
     * 
     * @return currency code.<br>
     */
    public abstract String getCurrencyCode();

    /**
     * Getter for enabled flag
     * 
     * @return true if it enabled
     */
    public boolean isEnabled() {
        return enabled;
    }
}
