/*
 * One static flag shared across the SDK, starting false.
 */
package fusion.mj.communal.utils.various;

public class PhoneInfo {
    // Set once the game has asked to log in.
    public static boolean is_open = false;
}
