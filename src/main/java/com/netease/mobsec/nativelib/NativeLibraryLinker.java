/*
 * Loads a native library through the host's system lookup and, when that throws
 * UnsatisfiedLinkError, from the installed APK instead. The public entry passes a new
 * NativeLibLoader as host, while the package-private overload accepts any NativeLibHost. The
 * fallback turns the name into a file name and tries the host's ABIs in their given order against
 * the APK's lib/<abi>/ entries. It copies the first hit into the app's private "lib" directory and
 * loads it by absolute path. When no ABI matches, the thrown error names both the ABIs tried and
 * those the APK does hold.
 */
package com.netease.mobsec.nativelib;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads a native library by name. When the system cannot find it, the file for the first
 * supported ABI that the app's APK holds is copied into the app's files and loaded by its path.
 */
public final class NativeLibraryLinker {

    /** What the linker needs from the platform; NativeLibLoader is the real one. */
    public interface NativeLibHost {
        void loadLibrary(String libName);

        String[] getSupportedAbis();

        void loadAbsolute(String path);

        String stripLibraryName(String lib);

        String toLibraryFileName(String lib);
    }

    private NativeLibraryLinker() {
    }

    public static void loadLibrary(Context context, String libName) {
        loadLibrary(context, libName, new NativeLibLoader());
    }

    static void loadLibrary(Context context, String libName, NativeLibHost host) {
        try {
            host.loadLibrary(libName);
            return;
        } catch (UnsatisfiedLinkError e) {
            // Not found by the system; look in the APK below.
        }
        String fileName = host.toLibraryFileName(libName);
        String[] abis = host.getSupportedAbis();
        String apk = context.getApplicationInfo().sourceDir;
        List<String> foundAbis = new ArrayList<>();
        try (ZipFile zip = new ZipFile(apk)) {
            for (String abi : abis) {
                // Entries are looked up by exact path, e.g. abi arm64-v8a and file name libx.so
                // give lib/arm64-v8a/libx.so; the first ABI in the host's order wins even if later
                // ones also match.
                ZipEntry entry = zip.getEntry("lib/" + abi + "/" + fileName);
                if (entry != null) {
                    // The copy is named by file name alone, so every load rewrites the same file
                    // whatever the ABI.
                    File out = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
                    copy(zip, entry, out);
                    host.loadAbsolute(out.getAbsolutePath());
                    return;
                }
            }
            // For the error: the ABIs the APK holds this file for.
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/") && name.endsWith("/" + fileName)) {
                    // Cuts the ABI out of the entry path, e.g. lib/x86/libx.so with libx.so (7
                    // chars) gives substring(4, 15 - 7 - 1) = x86.
                    foundAbis.add(name.substring("lib/".length(), name.length() - fileName.length() - 1));
                }
            }
        } catch (IOException e) {
            // I/O failures, from opening the APK or from copying, surface as an
            // UnsatisfiedLinkError with the IOException as cause, so callers catch one error type.
            UnsatisfiedLinkError error = new UnsatisfiedLinkError(
                    "Could not extract '" + fileName + "' from " + apk + ": " + e);
            error.initCause(e);
            throw error;
        }
        throw new UnsatisfiedLinkError("Could not find '" + fileName + "'. Looked for: "
                + Arrays.toString(abis) + ", but only found: " + foundAbis + ".");
    }

    private static void copy(ZipFile zip, ZipEntry entry, File out) throws IOException {
        try (InputStream in = zip.getInputStream(entry);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        }
    }
}
