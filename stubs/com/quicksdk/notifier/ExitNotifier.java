// Stand-in for the channel SDK (com.quicksdk): callback for the exit result.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
