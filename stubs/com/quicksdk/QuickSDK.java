// Stand-in for the channel SDK (com.quicksdk): keeps the notifiers the other calls answer on.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static final QuickSDK INSTANCE = new QuickSDK();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private ExitNotifier exitNotifier;
    private PayNotifier payNotifier;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    public void setInitNotifier(InitNotifier notifier) { initNotifier = notifier; }
    public void setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; }
    public void setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; }
    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; }
    public void setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; }
    public void setPayNotifier(PayNotifier notifier) { payNotifier = notifier; }

    public InitNotifier getInitNotifier() { return initNotifier; }
    public LoginNotifier getLoginNotifier() { return loginNotifier; }
    public LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
    /** Nothing here switches accounts by itself; a test can answer on this notifier. */
    public SwitchAccountNotifier getSwitchAccountNotifier() { return switchAccountNotifier; }
    public ExitNotifier getExitNotifier() { return exitNotifier; }
    public PayNotifier getPayNotifier() { return payNotifier; }

    /** No exit dialog of its own: the caller asks the player first. */
    public boolean isShowExitDialog() {
        // Always false in this stub; the real SDK reports whether the current channel shows its
        // own exit dialog, which differs between channels.
        return false;
    }
}
