/*
 * Builds an AlertDialog from three fixed strings and a type chosen per show call. The build is
 * posted to the activity's UI thread, so show may be called from any thread. The listener hears
 * the button clicks and also the dismissal, whichever way the dialog closes.
 */
package fusion.mj.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;

import fusion.mj.communal.primary.listenercallbacks.dialogListener;

/**
 * The SDK's dialogs. show(3): the exit question (first: message, second: cancel button, third:
 * confirm button). show(1): a notice (first: title, second: text) with an OK button. show(2): the
 * same notice, which cannot be dismissed.
 */
public class NoticeDialog {
    private final Activity activity;
    private final String first;
    private final String second;
    private final String third;
    /**
     * May be null; every callback below checks it first.
     */
    private final dialogListener listener;

    public NoticeDialog(Activity activity, String first, String second, String third, dialogListener listener) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.listener = listener;
    }

    public void show(final int type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (type == 3) {
                    builder.setMessage(first)
                            .setNegativeButton(second, (d, w) -> {
                                if (listener != null) listener.clickCancel();
                            })
                            .setPositiveButton(third, (d, w) -> {
                                if (listener != null) listener.clickConfirm();
                            });
                } else {
                    // Every type except 3 ends up here, so an unknown type such as 0 behaves like
                    // type 1.
                    builder.setTitle(first).setMessage(second);
                    if (type == 2) {
                        // With no button and not cancelable, back presses and outside taps do not
                        // close it.
                        builder.setCancelable(false);
                    } else {
                        builder.setPositiveButton(android.R.string.ok, (d, w) -> {
                            if (listener != null) listener.clickConfirm();
                        });
                    }
                }
                // Set for every type, so onDismiss follows clickConfirm or clickCancel, because a
                // pressed button closes the dialog.
                builder.setOnDismissListener(d -> {
                    if (listener != null) listener.onDismiss();
                });
                builder.show();
            }
        });
    }
}
