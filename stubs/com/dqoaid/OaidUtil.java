// Stand-in for the OAID helper library (com.dqoaid): loads native libraries through the system loader.
package com.dqoaid;

public class OaidUtil {
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
