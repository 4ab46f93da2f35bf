/*
 * Helper Activity that asks for write-external-storage permission on Unity's behalf and reports
 * the outcome to a C# method. requestFilePermission starts it, passing the target GameObject and
 * callback name as extras. onCreate reads them in handlerIntent and requests the permission.
 * onRequestPermissionsResult then sends "1" or "0" through UnityPlayer.UnitySendMessage and
 * finishes. checkFilePermission and getFreeDiskSpace are instance methods called from outside and
 * do not depend on this Activity having been started.
 */
package com.tencent.hxh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * 文件工具类
 */
public class FileHelper extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Used when the Intent carries no "requestCode" extra; requestFilePermission never adds one,
     * so this is the code normally used.
     */
    private int DefaultRequestCode = 1000000;//默认requestCode
    private int mRequestCode = DefaultRequestCode;//当前requestCode
    private String mGameObject;//unity接收对象
    private String mCallBackFun;//C#回调方法
    private String mPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Activity _unityActivity;

    /**
     * 反射获取当前Activity
     *
     * @return 当前Activity
     */
    private Activity getActivity() {
        // The Unity Activity is read once by reflection from UnityPlayer's static currentActivity
        // field and then cached; if reflection fails the field stays null and the lookup is tried
        // again on the next call.
        if (_unityActivity == null) {
            Class<?> classtype = null;
            try {
                classtype = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity) classtype.getDeclaredField("currentActivity").get(classtype);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    /**
     * 入口
     *
     * @param _activity 当前Activity
     * @param objectTag 接收方
     * @param callback  监听方法
     */
    public static void requestFilePermission(Activity _activity, String objectTag, String callback) {
        Intent intent = new Intent(_activity, FileHelper.class);
        // handlerIntent looks for this flag; an Intent without it makes the Activity finish at
        // once without requesting anything.
        intent.putExtra("request", true);
        intent.putExtra("GameObject", objectTag);
        intent.putExtra("CallBackFun", callback);
        _activity.startActivity(intent);
    }

    /**
     * 权限请求
     */
    private void handlerIntent() {
        Intent intent = getIntent();
        try {
            if (intent != null && intent.hasExtra("request")) {
                if (intent.hasExtra("requestCode")) {
                    mRequestCode = intent.getIntExtra("requestCode", DefaultRequestCode);
                }
                mGameObject = intent.getStringExtra("GameObject");
                mCallBackFun = intent.getStringExtra("CallBackFun");
                ActivityCompat.requestPermissions(this, new String[]{mPermission}, mRequestCode);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * 外部调用
     * 检查本地文件权限是否开启
     *
     * @return true 已开启  false 仍未开启
     */
    public boolean checkFilePermission() {
        // Checks against the Activity found by getActivity rather than this one, so the result
        // depends on that reflective lookup having succeeded.
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 外部调用
     *
     * @return 获取当前剩余空间大小
     */
    public long getFreeDiskSpace() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stats = new StatFs(path.getPath());
            // Reports the bytes available on the data partition, not external storage. Any
            // Throwable, including a NoSuchMethodError for getAvailableBytes below API 18, returns
            // 1024 instead.
            return stats.getAvailableBytes();
        } catch (Throwable e) {
            Log.e("Unity", "getFreeDiskSpace..." + e.getMessage());
            return 1024;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerIntent();
    }


    /**
     * 权限回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Empty result arrays mean the request was interrupted; the Activity finishes without
        // calling back into Unity.
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            finish();
            return;
        }
        Log.d("Unity", "requestCode:" + requestCode + " permissions:" + permissions[0] + " grantResults:" + grantResults[0]);
        // A result for a different request code is ignored, and the Activity stays open.
        if (requestCode != mRequestCode) {
            return;
        }
        boolean permissionGranted = false;
        if (requestCode == mRequestCode) {
            permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                // Only the first grant result is read, because exactly one permission was
                // requested.
                UnityPlayer.UnitySendMessage(mGameObject, mCallBackFun, "1");
            } else {
                UnityPlayer.UnitySendMessage(mGameObject, mCallBackFun, "0");
            }

        }
        finish();
    }

}
