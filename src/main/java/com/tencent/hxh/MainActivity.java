/*
 * Unity main Activity that starts the Fusion SDK, asks for audio and storage permissions, and
 * forwards lifecycle, intent, activity-result, permission-result and back-key events to
 * FusionCommonSdk. The init outcome is kept in initCode and initResMsg. This way a game-side
 * FusionsdkListener registered later through SetGameSdkListener still learns the result. Other SDK
 * callbacks are passed on only if a listener is already set. GetInitResult, GetSDKInitResMsg and
 * GetPfGameID expose state to the game.
 */
package com.tencent.hxh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";

    private final int PermissionRequestCode = 100;

    /**
     * Game-side receiver of SDK callbacks; it is null until SetGameSdkListener runs. Login, pay,
     * exit and other callbacks that arrive before then are dropped; only the init result is
     * replayed.
     */
    private FusionsdkListener gameSdkListener;
    /**
     * Written only by the init callbacks in initSdk.
     */
    private int initCode = 0;
    private String initResMsg = "";

    //SDK是否初始化
    //res:  0 未初始化  1 初始化成功  2 初始化失败
    public int GetInitResult() {
        return initCode;
    }

    //初始化结束消息
    public String GetSDKInitResMsg() {
        return initResMsg;
    }

    //server_list_id Pf 参数
    public String GetPfGameID() {
        String idVal = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If the key is absent, Bundle.getInt returns 0, so the result is "0". If the manifest
            // has no meta-data at all, metaData is null and this line throws. A failed package
            // lookup leaves the result as "".
            idVal = "" + appInfo.metaData.getInt("server_list_id");
            Log.i(TAG, "server_list_id: " + idVal);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return idVal;
    }

    public void SetGameSdkListener(FusionsdkListener gameSdkListener) {
        this.gameSdkListener = gameSdkListener;

        // Replays an init result that arrived before registration, so a listener set after
        // FusionInit has finished still gets initSuc or initFailed. With initCode 0 it is told
        // later by the callback in initSdk.
        if (initCode == 1) {
            gameSdkListener.initSuc(initResMsg);
        } else if (initCode == 2) {
            gameSdkListener.initFailed(initResMsg);
        }
    }

    /**
     * 请求动态权限
     */
    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permissionArrays = new ArrayList<>();
        permissionArrays.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        permissionArrays.add(Manifest.permission.RECORD_AUDIO);
        permissionArrays.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        this.RequestPermission(this, permissionArrays, PermissionRequestCode);
    }

    private void RequestPermission(Activity activity, List<String> permissions, int requestCode) {
        if (activity == null || permissions == null) {
            return;
        }

        // Only permissions not yet granted are requested, and null entries are skipped. If all are
        // already granted, no dialog appears and no result callback arrives for this request code.
        List<String> needGrantPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (permission == null) continue;
            int result = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                needGrantPermissions.add(permission);
            }
        }

        if (needGrantPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, needGrantPermissions.toArray(new String[needGrantPermissions.size()]), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        //初始化
        initSdk();
        // Results for PermissionRequestCode come back through onRequestPermissionsResult, which
        // also passes them to the SDK.
        GCloudSDKRequestDynamicPermissions();

        // The guard is needed because layoutInDisplayCutoutMode exists only from API 28. On those
        // devices the content extends under the status bar and into cutouts on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = this.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE//防止系统栏隐藏时内容区域大小发生变化
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//使内容延伸到状态栏下方
            decorView.setSystemUiVisibility(uiOptions);

            // 刘海屏
            WindowManager.LayoutParams windowAttribute = this.getWindow().getAttributes();
            windowAttribute.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(windowAttribute);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the Activity itself are handed to the Unity player view.
        return this.mUnityPlayer.injectEvent(event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each forwarding override calls super first, so Unity's own handling runs before the SDK
        // sees the event.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionCommonSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FusionCommonSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FusionCommonSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FusionCommonSdk.getInstance().onDestroy(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FusionCommonSdk.getInstance().onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FusionCommonSdk.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FusionCommonSdk.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FusionCommonSdk.getInstance().onStop(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        FusionCommonSdk.getInstance().onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FusionCommonSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the Activity directly; what
        // happens is left to the SDK's back handling followed by FusionExit.
        FusionCommonSdk.getInstance().onBackPressed(this);
        FusionCommonSdk.getInstance().FusionExit(this);
    }

    private void initSdk() {
        Log.i(TAG, "initSdk...");
        // The anonymous listener records the init outcome for later replay and relays every
        // callback to gameSdkListener when one is set.
        FusionCommonSdk.getInstance().FusionInit(this, new FusionsdkListener() {
            @Override
            public void initSuc(String msg) {
                initResMsg = msg;
                initCode = 1;
                Log.e(TAG, "收到回调初始化成功: " + msg);
                if (gameSdkListener != null) {
                    gameSdkListener.initSuc(msg);
                }

            }

            @Override
            public void initFailed(String msg) {
                initCode = 2;
                initResMsg = msg;
                Log.e(TAG, "收到回调初始化失败: " + msg);
                if (gameSdkListener != null) {
                    gameSdkListener.initFailed(msg);
                }

            }

            @Override
            public void onLoginSuc(final String userId) {
                Log.e(TAG, "收到回调登录成功 " + userId);
                if (gameSdkListener != null) {
                    gameSdkListener.onLoginSuc(userId);
                }
            }

            @Override
            public void onLoginFailed(String reason) {
                Log.e(TAG, "收到回调登录失败 " + reason);
                if (gameSdkListener != null) {
                    gameSdkListener.onLoginFailed(reason);
                }
            }

            @Override
            public void onLogout(boolean isSuc) {
                Log.e(TAG, "收到回调登出 " + isSuc);
                if (gameSdkListener != null) {
                    gameSdkListener.onLogout(isSuc);
                }
            }

            @Override
            public void onExit() {
                Log.e(TAG, "收到回调退出 onExit");
                if (gameSdkListener != null) {
                    gameSdkListener.onExit();
                }
            }

            @Override
            public void onPaySuc(String msg) {
                Log.e(TAG, "收到回调支付成功:" + msg);
                if (gameSdkListener != null) {
                    gameSdkListener.onPaySuc(msg);
                }
            }

            @Override
            public void onPayFail(String msg) {
                Log.e(TAG, "收到回调支付失败:" + msg);
                if (gameSdkListener != null) {
                    gameSdkListener.onPayFail(msg);
                }
            }

            @Override
            public void onResult(int code, String msg) {
                Log.e(TAG, "收到回调其他 code=" + code + " msg=" + msg);
                if (gameSdkListener != null) {
                    gameSdkListener.onResult(code, msg);
                }
            }
        });
    }
}
