/*
 * Carries one order from the game into the payment flow as a plain holder of values. The SDK order
 * number is filled in after the order is created. No method here changes the sku type from its
 * default. changeType records the pay type, and only toString reads it.
 */
package com.torrora.android.sdk.bean;

/**
 * The game's order: what is bought, its price in micros, and the SDK's order number once made.
 */
public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    /**
     * In micros, a millionth of the currency unit: a price of 0.99 is 990000.
     */
    private long amount;
    private String suggestCurrency;
    private String goodsId;
    private String extrasParams;
    /**
     * Null until the SDK's order number is set on the order.
     */
    private String qkOrderNo;
    private String skuType = "inapp";
    private int payType;

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getSuggestCurrency() {
        return suggestCurrency;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getQkOrderNo() {
        return qkOrderNo;
    }

    public void setQkOrderNo(String qkOrderNo) {
        this.qkOrderNo = qkOrderNo;
    }

    /**
     * "inapp" or "subs".
     */
    public String getSkuType() {
        return skuType;
    }

    /**
     * Sets the pay type the order goes through (30: Google Play).
     */
    public void changeType(int payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        // Lists every field, including payType, which has no getter, so this is the only place it
        // shows.
        return "QGOrderInfo{orderSubject='" + orderSubject + "', productOrderId='" + productOrderId
                + "', amount=" + amount + ", suggestCurrency='" + suggestCurrency + "', goodsId='" + goodsId
                + "', extrasParams='" + extrasParams + "', qkOrderNo='" + qkOrderNo + "', skuType='" + skuType
                + "', payType=" + payType + "}";
    }
}
