/*
 * Immutable record of one paid order, holding its order id, the product bought and the amount
 * charged in fen. Channel billing code builds it from the channel's order and hands it to the game
 * through the pay and query listeners.
 */
package com.zeus.pay.api.entity;

public class PayOrderInfo {
    private final String orderId;
    private final String productId;
    /**
     * In fen.
     */
    private final long price;

    public PayOrderInfo(String orderId, String productId, long price) {
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public long getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "PayOrderInfo{orderId=" + orderId + ", productId=" + productId + ", price=" + price + "}";
    }
}
