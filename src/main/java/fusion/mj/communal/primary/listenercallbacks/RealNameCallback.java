/*
 * Marker type passed to ActivityCallback.onGetRealNameInfo; it declares no methods.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface RealNameCallback {
}
