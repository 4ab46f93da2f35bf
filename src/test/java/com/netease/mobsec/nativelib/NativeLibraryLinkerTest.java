/*
 * Tests the fallback in NativeLibraryLinker.loadLibrary for when the system loader fails. The
 * linker must find the library inside the app's APK under a supported ABI folder, extract it, and
 * pass the extracted file's path to loadAbsolute. Host plays the system side and records that
 * path, while a temporary zip serves as the APK. Each zip entry's content is its own name, so the
 * extracted file's bytes show which entry was chosen.
 */
package com.netease.mobsec.nativelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeLibraryLinkerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The system never finds the library; records the path given to loadAbsolute. */
    static class Host implements NativeLibraryLinker.NativeLibHost {
        String loaded;
        public void loadLibrary(String libName) { throw new UnsatisfiedLinkError("no " + libName); }
        /**
         * Only these two ABIs count as supported, so an x86 entry in the APK must be passed over.
         */
        public String[] getSupportedAbis() { return new String[]{"arm64-v8a", "armeabi-v7a"}; }
        public void loadAbsolute(String path) { loaded = path; }
        /**
         * Throws so that any call to stripLibraryName during these tests fails them.
         */
        public String stripLibraryName(String lib) { throw new AssertionError(); }
        public String toLibraryFileName(String lib) { return "lib" + lib + ".so"; }
    }

    /** The app's context with its APK at a zip holding the given entries, each holding its own name. */
    private Context appWithApk(String... entries) throws Exception {
        final File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String e : entries) {
                zip.putNextEntry(new ZipEntry(e));
                zip.write(e.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                // Copied from the real ApplicationInfo so that only sourceDir differs, which
                // points the linker's APK lookup at the temporary zip.
                ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
                info.sourceDir = apk.getPath();
                return info;
            }
        };
    }

    @Test
    public void extractsAndLoadsLibraryForSupportedAbi() throws Exception {
        // The x86 copy sits alongside the armeabi-v7a one, so the content check below proves the
        // unsupported ABI was skipped.
        Context context = appWithApk("lib/x86/libfoo.so", "lib/armeabi-v7a/libfoo.so");
        Host host = new Host();
        NativeLibraryLinker.loadLibrary(context, "foo", host);
        File out = new File(host.loaded);
        assertEquals("libfoo.so", out.getName());
        // The bytes read back as text give the entry name, because appWithApk wrote each name as
        // its own content.
        assertEquals("lib/armeabi-v7a/libfoo.so", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    }

    @Test
    public void libraryFoundNowhereFails() throws Exception {
        Context context = appWithApk("lib/x86/libfoo.so");
        try {
            NativeLibraryLinker.loadLibrary(context, "foo", new Host());
            fail();
        } catch (UnsatisfiedLinkError e) {
            // With no supported ABI in the APK, the error must name the missing file and contain
            // [x86], the one ABI folder the APK does hold.
            assertTrue(e.getMessage(), e.getMessage().contains("Could not find 'libfoo.so'"));
            assertTrue(e.getMessage(), e.getMessage().contains("[x86]"));
        }
    }
}
