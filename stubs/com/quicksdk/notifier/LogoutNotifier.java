// Stand-in for the channel SDK (com.quicksdk): callback for the logout result.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
