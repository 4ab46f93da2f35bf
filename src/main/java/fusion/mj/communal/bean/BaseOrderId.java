/*
 * Holds an order answer's id and its chapy flag.
 */
package fusion.mj.communal.bean;

public class BaseOrderId implements IOrder {
    private String order_id;
    private int chapy;

    @Override
    public String getOrder_id() {
        return order_id;
    }

    @Override
    public boolean isChapy() {
        // Only 1 is true; a missing field reads as 0, so false.
        return chapy == 1;
    }

    @Override
    public String toString() {
        return "order_id=" + order_id + ", chapy=" + chapy;
    }
}
