// Stand-in for the channel SDK (com.quicksdk): callback for the init result.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
