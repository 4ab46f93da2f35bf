/*
 * Carries one payment request from the game to the SDK as plain get/set pairs: the order and
 * product, the price, the server and role it is for, free-form extension text and an H5 pay URL,
 * plus an IOrder. Nothing is checked or derived. Every getter returns exactly what its setter last
 * stored, and fields never set read as null, or 0 for the int ones.
 */
package fusion.mj.means.proxy;

import fusion.mj.communal.bean.IOrder;

/**
 * What the game pays for. The server's order for it is kept by setNafOrder and read by getFusionOrder.
 */
public class FusionPayParams {
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An int, so a price that is never set reads 0. The unit is whatever the caller puts in.
     */
    private int totalPrice;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Held as a String here, while FusionUserExtraData keeps vip as an int, so moving a value
     * between the two needs a conversion.
     */
    private String vip;
    private String partyName;
    private String extension;
    private String h5PayUrl;
    private IOrder nafOrder;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    public void setH5PayUrl(String h5PayUrl) {
        this.h5PayUrl = h5PayUrl;
    }

    /**
     * Returns the nafOrder field. This getter and its setter carry different names, so tools that
     * pair getX with setX see a read-only fusionOrder and a write-only nafOrder rather than one
     * property.
     */
    public IOrder getFusionOrder() {
        return nafOrder;
    }

    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }
}
