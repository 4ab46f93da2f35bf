/*
 * Implements the NativeLibraryLinker host callbacks for Android. It loads a library by name
 * through OaidUtil or by absolute path through System.load, reports the device ABIs, and converts
 * between a bare library name and its lib*.so file name.
 */
package com.netease.mobsec.nativelib;

import android.os.Build;

import com.dqoaid.OaidUtil;

final class NativeLibLoader implements NativeLibraryLinker.NativeLibHost {

    @Override
    public final void loadLibrary(String libName)
    {
        OaidUtil.loadLibrary(libName);
    }

    /**
     * Returns the ABIs supported by the device the application is running on
     */
    @Override
    public final String[] getSupportedAbis() {
        String[] supportedAbis;

        // On API 21 and up a non-empty SUPPORTED_ABIS is used as is; otherwise it falls back to
        // CPU_ABI, plus CPU_ABI2 when that is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
            supportedAbis = Build.SUPPORTED_ABIS;
        } else {
            final String abi2 = Build.CPU_ABI2;

            if (StringUtil.isEmpty(abi2)) {
                supportedAbis = new String[]{ Build.CPU_ABI };
            } else {
                supportedAbis = new String[]{ Build.CPU_ABI, abi2 };
            }
        }
        return supportedAbis;
    }

    @Override
    public final void loadAbsolute(String path) {
        System.load(path);
    }

    @Override
    public final String stripLibraryName(String lib) {
        // Expects the "lib" prefix and ".so" suffix to be present, so "libfoo.so" gives "foo"; a
        // string shorter than six characters makes substring throw.
        return lib.substring("lib".length(), lib.length() - ".so".length());
    }

    @Override
    public final String toLibraryFileName(String lib) {
        String libName;

        // Names already in lib*.so form pass through unchanged; anything else goes through
        // System.mapLibraryName, which turns "foo" into "libfoo.so" on Android.
        if (lib.startsWith("lib") && lib.endsWith(".so")) {
            libName = lib;
        } else {
            libName = System.mapLibraryName(lib);
        }
        return libName;
    }
}
