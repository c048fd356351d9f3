/*
 * Serializable read-only view of a goods name, payment state and order id, filled in by subclasses
 * or code in the same package.
 */
package app.common.model;

import java.io.Serializable;

public class PayResultBase implements Serializable {
    protected String goodsName;//商品名称

    protected int state;//支付状态

    protected String orderId;//订单号

    public String getGoodsName() {
        return goodsName;
    }

    public int getState() {
        return state;
    }

    public String getOrderId() {
        return orderId;
    }
}
