/*
 * Adds a product_id to BaseOrderId. There is no setter, so the shown code never assigns it, and it
 * reads null until the field is written directly.
 */
package fusion.sdk.channel.ch;

import fusion.mj.communal.bean.BaseOrderId;

/**
 * The order answer for this channel: the server may name the channel's own product id.
 */
public class ChannelOrder extends BaseOrderId {
    private String product_id;

    public String getProduct_id() {
        return product_id;
    }
}
