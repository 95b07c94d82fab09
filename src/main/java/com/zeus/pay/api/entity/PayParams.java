/*
 * Describes a purchase the game asks for: a price in a chosen unit, plus the product's id, name
 * and description. getAmountFen turns price and unit into the fen amount that billing charges.
 */
package com.zeus.pay.api.entity;

public class PayParams {

    public enum UNIT {
        RMB_YUAN(100);

        /**
         * How many fen one unit of price is.
         */
        public final int fen;

        UNIT(int fen) {
            this.fen = fen;
        }
    }

    private int price;
    private UNIT unit = UNIT.RMB_YUAN;
    private String productId;
    private String productName;
    private String productDesc;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * The price in fen, the amount that billing charges.
     */
    public long getAmountFen() {
        // The cast widens price to long before the multiply, so a large int price can't overflow:
        // 6 in RMB_YUAN gives 6 × 100 = 600 fen.
        return (long) price * unit.fen;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }
}
