/*
 * Holds the string fields of one payment report, with an empty string as the default and "0" for
 * payGuidance. Each setter returns the same object so calls can be chained. A single shared
 * instance is created lazily: callers fill it through getInstance() and its setters, then take an
 * independent snapshot with createCopy(). resetInstance() swaps in a fresh default object, so
 * values stop carrying over to later reports.
 */
package com.welvaren.utils.business.report.payment;

/**
 * A SDK cz 上报数据信息Bean类（获取需要上报的基础信息）
 */
public class CzDataInfo {
    /**支付接入类型*/
    public enum ChannelApproach {
        /**主流渠道*/
        MAIN_STREAM("main_stream"),
        /**短代直充*/
        DIRECT_STREAM("direct_stream"),
        /**其他支付*/
        OTHERS("others"),
        /**为空*/
        EMPTY("");

        /**
         * The string form of each constant, as stored in channelApproach; EMPTY maps to "".
         */
        private final String value;

        ChannelApproach(String value){
            this.value = value;
        }
        public String getValue(){
            return value;
        }

        /**
         * Returns the string value instead of the constant name, so concatenation yields
         * "direct_stream" and not "DIRECT_STREAM".
         */
        @Override
        public String toString(){
            return value;
        }
    }

    /**支付渠道id*/
    private String payWayId = "";
    /**支付类型*/
    private String payType = "";
    /** 支付通道指引,默认为0 */
    private String payGuidance = "0";
    /**支付接入类型，取值见 {@link ChannelApproach}*/
    private String channelApproach = "";
    /**商店区域*/
    private String storeArea = "";
    /**角色id*/
    private String roleId = "";
    /**服务器id*/
    private String serverId = "";
    /**商品类型*/
    private String productType = "";
    /**商品id*/
    private String productId = "";
    /**商品名称*/
    private String productName = "";
    /*支付回调信息*/
    private String callback = "";
    /**实际付款金额*/
    private String getMoney = "";

    /**折扣前支付金额*/
    private String bfDiscountGetMoney = "";
    /*支付币种*/
    private String currencyCode = "";
    /**原始支付金额*/
    private String originalPaymentAmount = "";
    /**原始支付币种*/
    private String originalPaymentCurrency = "";

    public String getPayWayId() {
        return payWayId;
    }
    public String getPayType() {
        return payType;
    }
    public String getPayGuidance() {
        return payGuidance;
    }
    public String getChannelApproach() {
        return channelApproach;
    }
    public String getStoreArea() {
        return storeArea;
    }
    public String getRoleId() {
        return roleId;
    }
    public String getServerId() {
        return serverId;
    }
    public String getProductType() {
        return productType;
    }
    public String getProductId() {
        return productId;
    }
    public String getProductName() {
        return productName;
    }
    public String getCallback() {
        return callback;
    }
    //实际支付金额
    public String getMoney() {
        // Reads the getMoney field, which only setMoney() writes.
        return getMoney;
    }
    public String getBfDiscountGetMoney(){
        return bfDiscountGetMoney;
    }
    public String getCurrencyCode() {
        return currencyCode;
    }
    public String getOriginalPaymentAmount() {
        return originalPaymentAmount;
    }
    public String getOriginalPaymentCurrency() {
        return originalPaymentCurrency;
    }

    /**
     * Copies every field one by one into a new object. Strings are immutable, so later setter
     * calls on the source leave the copy unchanged. A field added to the class must also be added
     * here, or copies will keep its default.
     */
    public CzDataInfo copy(){
        CzDataInfo info = new CzDataInfo();
        info.payWayId = payWayId;
        info.payType = payType;
        info.payGuidance = payGuidance;
        info.channelApproach = channelApproach;
        info.storeArea = storeArea;
        info.roleId = roleId;
        info.serverId = serverId;
        info.productType = productType;
        info.productId = productId;
        info.productName = productName;
        info.callback = callback;
        info.getMoney = getMoney;
        info.bfDiscountGetMoney = bfDiscountGetMoney;
        info.currencyCode = currencyCode;
        info.originalPaymentAmount = originalPaymentAmount;
        info.originalPaymentCurrency = originalPaymentCurrency;
        return info;
    }

    @Override
    public String toString() {
        return "CzDataInfo{" +
                "payWayId='" + payWayId +
                "'payType='" + payType +
                "'payGuidance='" + payGuidance +
                "', channelApproach='" + channelApproach + '\'' +
                ", storeArea='" + storeArea + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", productType='" + productType + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", callback='" + callback + '\'' +
                ", getMoney='" + getMoney + '\'' +
                ", bfDiscountGetMoney='" + bfDiscountGetMoney + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", originalPaymentAmount='" + originalPaymentAmount + '\'' +
                ", originalPaymentCurrency='" + originalPaymentCurrency + '\'' +
                '}';
    }

    // 单例
    private static CzDataInfo instance;
    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    private static CzDataInfo getSingleton(){
        if(instance == null){
            synchronized (CzDataInfo.class){
                if(instance == null){
                    instance = new CzDataInfo();
                }
            }
        }
        return instance;
    }
    /**
     * Replaces the shared object under the same lock that getSingleton uses. References obtained
     * earlier from getInstance() keep pointing to the old object, and their setter calls no longer
     * reach createCopy(). Copies made earlier are not affected either.
     */
    public static void resetInstance(){
        synchronized (CzDataInfo.class){
            instance = new CzDataInfo();
        }
    }
    /**
     * Copies the shared instance, creating it first if needed. For example, after
     * getInstance().setProductId("p1"), a copy made now holds "p1". A later setProductId("p2") on
     * the shared object leaves that copy at "p1".
     */
    public static CzDataInfo createCopy(){
        return getSingleton().copy();
    }

    public CzDataInfo setPayWayId(String payWayId) {
        this.payWayId = payWayId;
        return this;
    }
    public CzDataInfo setPayType(String payType) {
        this.payType = payType;
        return this;
    }
    public CzDataInfo setPayGuidance(String payGuidance){
        this.payGuidance = payGuidance;
        return this;
    }

    /**
     * Stores the enum's string value, not the enum itself. After
     * setChannelApproach(ChannelApproach.OTHERS), getChannelApproach() returns "others". A null
     * argument throws NullPointerException when getValue() is called.
     */
    public CzDataInfo setChannelApproach(ChannelApproach parChannelApproach) {
        this.channelApproach = parChannelApproach.getValue();
        return this;
    }
    public CzDataInfo setStoreArea(String storeArea) {
        this.storeArea = storeArea;
        return this;
    }
    public CzDataInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }
    public CzDataInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }
    public CzDataInfo setProductType(String productType) {
        this.productType = productType;
        return this;
    }
    public CzDataInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }
    public CzDataInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }
    public CzDataInfo setCallback(String callback) {
        this.callback = callback;
        return this;
    }
    /**
     * Writes the field named getMoney. Its getter is getMoney(), so the two names do not mirror
     * each other as the other setter and getter pairs do.
     */
    public CzDataInfo setMoney(String parGetMoney) {
        this.getMoney = parGetMoney;
        return this;
    }
    public CzDataInfo setBfDiscountGetMoney(String parBfDiscountGetMoney){
        this.bfDiscountGetMoney = parBfDiscountGetMoney;
        return this;
    }
    public CzDataInfo setCurrencyCode(String parCurrencyCode) {
        this.currencyCode = parCurrencyCode;
        return this;
    }
    public CzDataInfo setOriginalPaymentAmount(String parOriginalPaymentAmount) {
        this.originalPaymentAmount = parOriginalPaymentAmount;
        return this;
    }
    public CzDataInfo setOriginalPaymentCurrency(String parOriginalPaymentCurrency) {
        this.originalPaymentCurrency = parOriginalPaymentCurrency;
        return this;
    }

    /**
     * Returns the shared object, not a copy. Setters called on it change what every later
     * createCopy() returns, until resetInstance() replaces it.
     */
    public static CzDataInfo getInstance() {
        return CzDataInfo.getSingleton();
    }
}
