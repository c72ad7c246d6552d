/*
 * A fluent value object for one purchase. Chained setters each return this. WeltaNiaChannel.pay
 * keeps the instance and hands the same object back with the payment result. Only the price and
 * the order number have getters; BRJson.toJson can still serialise the other fields by reflection.
 */
package com.weltania.android.bean;

/**
 * One purchase. The game's order number is set as the pass-through info (setExtInfo) and read by
 * the channel as getOrderNum; the price is in fen.
 */
public class WeltaNiaPay {

    /**
     * getOrderNum returns this same field, so setting extInfo is how a purchase carries its order
     * number.
     */
    private String extInfo;
    private String productId;
    private String productName;
    private String productDesc;
    private String productCount;
    /**
     * Kept as text, in fen, so 6 yuan is passed as "600". BRUtils.fmtInt turns this into 600, or
     * into 0 if the text is not a number.
     */
    private String productPrice;
    private String currencyName;
    private String exchangeRate;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    /**
     * Returns this so the calls can chain, e.g. new
     * WeltaNiaPay().setExtInfo(order).setProductPrice("600"). A null value is stored as it is.
     */
    public WeltaNiaPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public WeltaNiaPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public WeltaNiaPay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public WeltaNiaPay setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public WeltaNiaPay setProductCount(String productCount) {
        this.productCount = productCount;
        return this;
    }

    public WeltaNiaPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public WeltaNiaPay setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        return this;
    }

    public WeltaNiaPay setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    public WeltaNiaPay setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public WeltaNiaPay setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public WeltaNiaPay setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public WeltaNiaPay setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getOrderNum() {
        return extInfo;
    }
}
