/*
 * Single-method callback invoked when a page finishes.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface PageFinishListener {
    void pageFinish();
}
