/*
 * Holds one purchase and its buyer in public string fields; FNThirdSdkFactory.pay passes it to the
 * strategy's pay.
 */
package com.lanvelor.common.thrid_sdk_factory;

public class FNThirdSdkProduct {

    /**
     * Every field has a non-null default, so an unset field reads as "" or "0", never null.
     */
    public String price = "0";              /**< 价格 */
    public String orderId = "";             /**< 订单号 */
    public String serverId = "0";           /**< 区服id */
    public String callbackInfo = "";        /**< 回调信息 */
    public String roleLevel = "";           /**< 角色等级 */
    public String roleId = "";              /**< 角色id */
    public String productName = "";         /**< 产品名称 */
    public String productDesc = "0";        /**< 产品描述 */
    public String productId = "";           /**< 产品id */
    public String currencyCode = "";        /**< 货币代码 */
    public String uid = "";                 /**< 用户id */
    public String token = "";               /**< 用户token */

}
