/*
 * Plain holder of one payment order's fields; all are public and mutable, preset to defaults such
 * as "0", "123" or empty text, with isShowMC false.
 */
package com.welvaren.net;

public class WelvarenTradeInfo {
    public String money = "0";
    public String cpOrderId = "123";
    public String serverId = "0";
    public String callbackInfo = "";
    public String card_id = "";
    public String card_pwd = "";
    public String roleLevel = "";
    public String roleId = "";
    public String productName = "";
	public String productDescription = "0";
    public String productType = "";
	public String GWPublicKey = "";
    public String sku = "";
    public String currencyCode = "";
    public boolean isShowMC = false;
}
