// Stand-in for the channel SDK (com.quicksdk): billing that answers unpaid unless a test switched it to paid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private boolean paidForTest;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** Test-only: makes later pay calls answer paid (true) or unpaid (false, the default). */
    public void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("quicksdk", "pay " + orderInfo + " " + roleInfo);
        // Answers at once with no payment screen in this stub; the real pay opens the channel's
        // billing and reports when the player finishes.
        PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (notifier == null) {
            return;
        }
        String cpOrderId = orderInfo.getCpOrderID();
        if (paidForTest) {
            notifier.onSuccess("qk_" + cpOrderId, cpOrderId, orderInfo.getExtrasParams());
        } else {
            notifier.onFailed(cpOrderId, "not paid", "no billing service here");
        }
    }
}
