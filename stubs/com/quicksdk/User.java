// Stand-in for the channel SDK (com.quicksdk): signs in a local account for this device and app.
package com.quicksdk;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    /** The uid comes from the device id (the package name when there is none), so it is the same on every login. */
    public void login(Activity activity) {
        // This stub signs in with no login screen and answers before login returns; the real login
        // shows the channel's screen and answers when the player finishes.
        LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (notifier == null) {
            return;
        }
        String source = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(source)) {
            source = activity.getPackageName();
        }
        String uid = "qk_" + Integer.toHexString(source.hashCode());
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setUserName("user_" + uid);
        // A fresh token per login, from the uid and the time.
        String seed = uid + ":" + System.currentTimeMillis();
        user.setToken(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        notifier.onSuccess(user);
    }

    public void logout(Activity activity) {
        LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i("quicksdk", "setGameRoleInfo createRole=" + isCreateRole + " " + roleInfo);
    }
}
