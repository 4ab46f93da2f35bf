/*
 * Lists the connectivity states; NetWorkManager reports NONE, WIFI or MOBILE, and AUTO serves only
 * as a subscription filter.
 */
package fusion.mj.communal.net.check;

public enum NetType {
    AUTO, NONE, WIFI, MOBILE
}
