/*
 * Lets payment code read any order answer type through one id getter and one web-or-channel
 * choice.
 */
package fusion.mj.communal.bean;

/**
 * An order the server made for a payment.
 */
public interface IOrder extends IResponse {
    String getOrder_id();

    // true: pay through the web page (FusionChaActivity); false: through the channel's own payment
    boolean isChapy();
}
