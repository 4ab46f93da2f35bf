/*
 * Receives NoticeDialog's button clicks and its dismissal, which comes after either click.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface dialogListener {
    void clickConfirm();

    void clickCancel();

    void onDismiss();
}
