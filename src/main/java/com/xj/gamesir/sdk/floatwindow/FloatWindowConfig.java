/*
 * Holds the small window's start spot as one mutable static setting.
 */
package com.xj.gamesir.sdk.floatwindow;

public class FloatWindowConfig {

    /** Start spot of the small window, 1-8 as MyWindowManager.setWindowParamsXY maps it; 5 is middle-right. */
    public static int ICON_LOCATION = 5;
}
