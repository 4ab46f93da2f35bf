/*
 * Keeps one static set of overlay windows (a small icon window, a larger status window and a
 * full-screen key-map window) and adds them to or removes them from the screen through a
 * WindowManager that is fetched once and cached. Each create method builds its view and
 * LayoutParams only while the matching static view is null, so repeated calls do nothing until the
 * matching remove method clears the field. The window type is TYPE_TOAST on API 19 to 23 and
 * TYPE_PHONE on every other level. The update methods write text into the big window's TextViews
 * by numeric id, or refresh the small window's icon, and do nothing when that window is absent.
 * The public static flags record which link types are connected.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.LogUtil;

public class MyWindowManager{

	/**
	 * 小悬浮窗View的实例
	 */
	private static FloatWindowSmallView smallWindowView;
	/**
	 * 大悬浮窗View的实例
	 */
	private static FloatWindowBigView bigWindowView;
	/**
	 * 小悬浮窗View的参数
	 */
	private static LayoutParams smallLayoutParams;
	/**
	 * 大悬浮窗View的参数
	 */
	private static LayoutParams bigLayoutParams;

	/**
	 * Built afresh each time the key-map view is created; no other method in this class reads it.
	 */
	private static LayoutParams keyMapLayoutParams;
	private static CustomKeyMapView keyMapView;
	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager windowManager;

	private static ActivityManager activityManager;
	
	/**
	 * 手柄模式连接标记
	 */
	public static boolean isBLEConnnected = false;//ble 连接
    public static boolean isSPPConnnected = false;//蓝牙连接
    public static boolean isHIDConnnected = false;//hid 连接
    public static boolean isUSBConnnected = false;//usb 连接
    public static String conn_dev_name = "";//连接设备名称
    public static boolean isHIDSupport = true;//HID 开关配置
	
	/**
	 * 获取ActivityManager实例，未创建时先创建。
	 */
	private static ActivityManager getActivityManager(Context context) {
		// The context is used only on the first call; later calls return the cached manager
		// whatever context they pass.
		if (activityManager == null)
			activityManager = (ActivityManager)context
					.getSystemService(Context.ACTIVITY_SERVICE);
		return activityManager;
	}

	/**
	 * 创建一个大悬浮窗。位置为屏幕正中间。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createBigWindow(Context context) {
		LogUtil.d(GamesirUtil.LOGTAG,"createBigWindow "+context);
		try {
			WindowManager windowManager = getWindowManager(context);
			// The screen size is read on every call, even when the window already exists and the
			// values go unused.
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
				int screenHeight = windowManager.getDefaultDisplay().getHeight();
				if (bigWindowView == null) {
					bigWindowView = new FloatWindowBigView(context);
					bigLayoutParams = new LayoutParams();
					// Centres the window from the view's static size: on a 1080x1920 screen with a
					// 400x300 view, x = 540 - 200 = 340 and y = 960 - 150 = 810.
					bigLayoutParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
					bigLayoutParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
					// JELLY_BEAN_MR2 is API 18 and N is API 24, so TYPE_TOAST is used only on API
					// 19 to 23.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						bigLayoutParams.type = LayoutParams.TYPE_TOAST;
					} else {
						bigLayoutParams.type = LayoutParams.TYPE_PHONE;
					}

					bigLayoutParams.format = PixelFormat.RGBA_8888;
					// NOT_FOCUSABLE keeps key input with the app below, and NOT_TOUCH_MODAL passes
					// touches outside the window to the windows behind it.
					bigLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
							| LayoutParams.FLAG_NOT_TOUCH_MODAL;
					bigLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
					bigLayoutParams.width = FloatWindowBigView.viewWidth;
					bigLayoutParams.height = FloatWindowBigView.viewHeight;
					// addView runs last, so a failure leaves bigWindowView set until the catch
					// block clears it; the next call then builds the view and params again.
					windowManager.addView(bigWindowView, bigLayoutParams);
				}
		} catch(Exception e) {
			LogUtil.d(GamesirUtil.LOGTAG,"createBigWindow error  "+e.toString());
			e.printStackTrace();
			bigWindowView = null;
		}

	}
	
	public static void createKeyMapWindow(Context context) {
		LogUtil.d(GamesirUtil.LOGTAG,"createKeyMapWindow "+context);
		try {
			WindowManager windowManager = getWindowManager(context);
			if (keyMapView == null) {
			    keyMapView = new CustomKeyMapView(context);
			    keyMapLayoutParams = new LayoutParams();
			    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
    				keyMapLayoutParams.type = LayoutParams.TYPE_TOAST;
    			} else {
    				keyMapLayoutParams.type = LayoutParams.TYPE_PHONE;
    			}

    			keyMapLayoutParams.format = PixelFormat.RGBA_8888;
    			// Besides the two flags used by the other windows, LAYOUT_IN_SCREEN lays the
    			// window out over the whole screen, and WATCH_OUTSIDE_TOUCH delivers
    			// ACTION_OUTSIDE events for touches that land outside it.
    			keyMapLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
    					| LayoutParams.FLAG_NOT_TOUCH_MODAL
    					| LayoutParams.FLAG_LAYOUT_IN_SCREEN
    					| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    			keyMapLayoutParams.gravity = Gravity.CENTER;
    			keyMapLayoutParams.width = LayoutParams.MATCH_PARENT;
    			keyMapLayoutParams.height = LayoutParams.MATCH_PARENT;
    			// Asks the system to hold landscape orientation while this window is on screen.
    			keyMapLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    			windowManager.addView(keyMapView, keyMapLayoutParams);
			}
		} catch(Exception e) {
			LogUtil.d(GamesirUtil.LOGTAG,"createKeyMapWindow error  "+e.toString());
			e.printStackTrace();
			keyMapView = null;
		}
		
	}

	/**
	 * 创建一个小悬浮窗。初始位置由FloatWindowConfig.ICON_LOCATION决定。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createSmallWindow(Context context) {
		LogUtil.d(GamesirUtil.LOGTAG,"createSmallWindow");
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// Unlike the other create methods an exception from addView reaches the caller; the view is
		// dropped first, so a later call can create the window again.
		if (smallWindowView == null) {
			smallWindowView = new FloatWindowSmallView(context);
			// The params object survives removeSmallWindow and is reused, so the start position
			// from ICON_LOCATION is computed only the first time the field is null.
			if (smallLayoutParams == null) {
				smallLayoutParams = new LayoutParams();
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					smallLayoutParams.type = LayoutParams.TYPE_TOAST;
				} else {
					smallLayoutParams.type = LayoutParams.TYPE_PHONE;
				}

				smallLayoutParams.format = PixelFormat.RGBA_8888;
				smallLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				smallLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallLayoutParams.width = FloatWindowSmallView.viewWidth;
				smallLayoutParams.height = FloatWindowSmallView.viewHeight;

				// Must run after smallLayoutParams is assigned, because setWindowParamsXY writes
				// straight into that field.
				setWindowParamsXY(FloatWindowConfig.ICON_LOCATION, screenWidth, screenHeight);
			}
			// The view gets the same LayoutParams object that is passed to addView.
			smallWindowView.setParams(smallLayoutParams);
			try {
				windowManager.addView(smallWindowView, smallLayoutParams);
			} catch (RuntimeException e) {
				smallWindowView = null;
				throw e;
			}
		}
	}

	/**
	 * 将小悬浮窗从屏幕移除。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeSmallWindow(Context context) {
		LogUtil.d(GamesirUtil.LOGTAG,"removeSmallWindow");
		if (smallWindowView != null) {
			WindowManager windowManager = getWindowManager(context);
			// If removeView throws, the field stays set and isWindowShowing keeps returning true.
			windowManager.removeView(smallWindowView);
			smallWindowView = null;
		}
	}

	/**
	 * 将大悬浮窗从屏幕移除。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeBigWindow(Context context) {
		LogUtil.d(GamesirUtil.LOGTAG,"removeBigWindow");
		if (bigWindowView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(bigWindowView);
			bigWindowView = null;
		}
	}

	public static void removeKeyMapWindow(Context context) {
		LogUtil.d(GamesirUtil.LOGTAG,"removeKeyMapWindow");
		if (keyMapView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(keyMapView);
			keyMapView = null;
		}
	}

	/**
	 * 更新小悬浮窗的连接图标。
	 */
	public static void updateConnIcon() {
		if (smallWindowView != null) {
			smallWindowView.setIconBitmap();
		}
	}

	/**
	 * 更新大悬浮窗的连接日志。
	 */
	public static void updateConnLog(String msg) {

		if (bigWindowView != null) {
			// The ids 10003, 10004, 10002 and 10001 used here must match the ids the big view
			// gives its TextViews, or findViewById returns null.
			TextView connLog = bigWindowView.findViewById(10003);
			connLog.setText(msg);
		}
	}

	/**
	 * 更新大悬浮窗的BLE连接状态。
	 */
	public static void updateBleStatus(String msg) {
		if (bigWindowView != null) {
			TextView bleStatus = bigWindowView.findViewById(10004);
			bleStatus.setText(msg);
		}
	}

	/**
	 * 更新大悬浮窗的SPP连接状态。
	 */
	public static void updateSppStatus(String msg) {
		if (bigWindowView != null) {
			TextView sppStatus = bigWindowView.findViewById(10002);
			sppStatus.setText(msg);
		}
	}

	/**
	 * 更新大悬浮窗的HID连接状态。
	 */
	public static void updateHidStatus(String msg) {
		if (bigWindowView != null) {
			TextView hidStatus = bigWindowView.findViewById(10001);
			hidStatus.setText(msg);
		}
	}

	/**
	 * 是否有悬浮窗(包括小悬浮窗和大悬浮窗)显示在屏幕上。
	 *
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing() {
		// The key-map window is not counted.
		return smallWindowView != null || bigWindowView != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 *
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	public static WindowManager getWindowManager(Context context) {
		// The first context passed wins for the life of the process, which is why callers are
		// asked for the application context.
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * 是否有 手柄 已连接
	 */

	public static boolean isHandleConnected(){
		LogUtil.d(GamesirUtil.LOGTAG,"--isHandleConnected--ble = "+isBLEConnnected +" hid = "+isHIDConnnected+" spp = "+isSPPConnnected +" usb = "+isUSBConnnected);
		// True when any one of the four link flags is set.
		return isBLEConnnected || isHIDConnnected || isSPPConnnected || isUSBConnnected;
	}

	/**
	 * Places the small window's top-left corner on a 3x3 grid without its centre cell: 1 to 3
	 * along the top, 4 and 5 at mid-height left and right, 6 to 8 along the bottom, and any other
	 * value acts like 5. On 1080x1920, location 7 gives x = 540, y = 1920. smallLayoutParams must
	 * be non-null before this is called.
	 */
	public static void setWindowParamsXY(int location, int screenWidth, int screenHeight) {
		switch(location) {
			case 1:
				smallLayoutParams.x = 0;
				smallLayoutParams.y = 0;
				break;
			case 2:
				smallLayoutParams.x = screenWidth / 2;
				smallLayoutParams.y = 0;
				break;
			case 3:
				smallLayoutParams.x = screenWidth;
				smallLayoutParams.y = 0;
				break;
			case 4:
				smallLayoutParams.x = 0;
				smallLayoutParams.y = screenHeight / 2;
				break;
			case 5:
				smallLayoutParams.x = screenWidth;
				smallLayoutParams.y = screenHeight / 2;
				break;
			case 6:
				smallLayoutParams.x = 0;
				smallLayoutParams.y = screenHeight;
				break;
			case 7:
				smallLayoutParams.x = screenWidth / 2;
				smallLayoutParams.y = screenHeight;
				break;
			case 8:
				smallLayoutParams.x = screenWidth;
				smallLayoutParams.y = screenHeight;
				break;
			default:
				smallLayoutParams.x = screenWidth;
				smallLayoutParams.y = screenHeight / 2;
				break;
		}
	}

}
