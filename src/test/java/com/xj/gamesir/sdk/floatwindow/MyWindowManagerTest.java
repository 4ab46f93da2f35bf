/*
 * Tests MyWindowManager's three floating windows: the small icon, the big status window and the
 * key-map window. They are added through the WindowManager it returns and observed through
 * Robolectric's ShadowWindowManagerImpl view list. MyWindowManager keeps its windows and four
 * connection flags in static state, so tearDown removes every window and clears the flags after
 * each test. The last test swaps the static windowManager field by reflection so that the system
 * refuses windows.
 */
package com.xj.gamesir.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hxh.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWindowManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private List<View> views() {
        // Casts the shadow to ShadowWindowManagerImpl to read the views currently added to the
        // window manager.
        return ((ShadowWindowManagerImpl) shadowOf(MyWindowManager.getWindowManager(context))).getViews();
    }

    private View find(Class<?> type) {
        for (View v : views()) {
            // Returns the first added view of that type, or null when none is showing.
            if (type.isInstance(v)) return v;
        }
        return null;
    }

    @After
    public void tearDown() {
        // Called for all three windows even when a test never made them, so removal must tolerate
        // a window that is absent.
        MyWindowManager.removeSmallWindow(context);
        MyWindowManager.removeBigWindow(context);
        MyWindowManager.removeKeyMapWindow(context);
        MyWindowManager.isBLEConnnected = false;
        MyWindowManager.isSPPConnnected = false;
        MyWindowManager.isHIDConnnected = false;
        MyWindowManager.isUSBConnnected = false;
    }

    @Test
    public void windowsAreAddedAndRemoved() {
        MyWindowManager.createSmallWindow(context);
        MyWindowManager.createBigWindow(context);
        MyWindowManager.createKeyMapWindow(context);
        assertTrue(MyWindowManager.isWindowShowing());
        assertTrue(find(FloatWindowSmallView.class) != null);
        assertTrue(find(FloatWindowBigView.class) != null);
        assertTrue(find(CustomKeyMapView.class) != null);

        MyWindowManager.removeSmallWindow(context);
        MyWindowManager.removeBigWindow(context);
        MyWindowManager.removeKeyMapWindow(context);
        assertFalse(MyWindowManager.isWindowShowing());
        // Removal takes the views out of the window manager itself, not just out of
        // MyWindowManager's own bookkeeping.
        assertTrue(views().isEmpty());
    }

    @Test
    public void bigWindowShowsUpdates() {
        MyWindowManager.createBigWindow(context);
        MyWindowManager.updateHidStatus("hid on");
        MyWindowManager.updateSppStatus("spp on");
        MyWindowManager.updateConnLog("log line");
        MyWindowManager.updateBleStatus("ble on");
        View big = find(FloatWindowBigView.class);
        // The big view's text fields sit under fixed ids 10001 to 10004, for HID, SPP, log and
        // BLE, and each update reaches its field while the window is shown.
        assertEquals("hid on", ((TextView) big.findViewById(10001)).getText().toString());
        assertEquals("spp on", ((TextView) big.findViewById(10002)).getText().toString());
        assertEquals("log line", ((TextView) big.findViewById(10003)).getText().toString());
        assertEquals("ble on", ((TextView) big.findViewById(10004)).getText().toString());
    }

    @Test
    public void smallIconFollowsConnection() {
        MyWindowManager.createSmallWindow(context);
        ImageView icon = (ImageView) ((FloatWindowSmallView) find(FloatWindowSmallView.class)).getChildAt(0);
        // Starts on the disconnected icon because tearDown leaves every flag false.
        assertEquals(R.drawable.float_icon_disconnected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The icon changes only when updateConnIcon runs after a flag is set, and the USB flag
        // alone is enough.
        MyWindowManager.isUSBConnnected = true;
        MyWindowManager.updateConnIcon();
        assertEquals(R.drawable.float_icon_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWindowTheSystemRefusesCanBeCreatedLater() {
        WindowManager real = MyWindowManager.getWindowManager(context);
        // As without the overlay permission: the system refuses every window.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView")) throw new WindowManager.BadTokenException("denied");
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so callers see the real exception type.
                        throw e.getCause();
                    }
                });
        ReflectionHelpers.setStaticField(MyWindowManager.class, "windowManager", refusing);
        try {
            // Creating the big and key-map windows absorbs the refusal, while the small window
            // lets it reach the caller.
            MyWindowManager.createBigWindow(context);
            MyWindowManager.createKeyMapWindow(context);
            try {
                MyWindowManager.createSmallWindow(context);
                fail("the refusal reaches the caller");
            } catch (WindowManager.BadTokenException expected) {
            }
            // Refused windows are not recorded as shown, which is why each can be created again
            // below.
            assertFalse(MyWindowManager.isWindowShowing());
        } finally {
            // Restored in finally so that a failed assertion cannot leave the refusing manager in
            // place for later tests.
            ReflectionHelpers.setStaticField(MyWindowManager.class, "windowManager", real);
        }

        MyWindowManager.createSmallWindow(context);
        MyWindowManager.createBigWindow(context);
        MyWindowManager.createKeyMapWindow(context);
        // All three come up on the real manager, so nothing left from the refused attempts blocks
        // a retry.
        assertEquals(3, views().size());
    }
}
