// Stand-in for the channel SDK (com.quicksdk): callback for the payment result.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String cpOrderID, String extrasParams);
    void onFailed(String cpOrderID, String message, String trace);
    void onCancel(String cpOrderID);
}
