/*
 * Holds the constant log tag that the gamepad code writes under.
 */
package com.xj.gamesir.sdk.bluetooth;

public class GamesirUtil {

    /** Log tag of the gamepad code. */
    public static final String LOGTAG = "GamepadSdk";
}
