/*
 * Helpers shared by the tests. encode produces an asset's stored form, and zip writes entries into
 * a new archive. addAssets makes such an archive a source of assets for a Context. idleUntil pumps
 * Robolectric's main looper until a callback has arrived.
 */
package com.solmero.gamehelper.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helpers: assets added at run time and waiting for callbacks on the main looper.
 */
public class TestAssets {

    /** The stored form of an encoded asset, made by the project's own FileUtil.Decrypt. */
    public static byte[] encode(String text) {
        return FileUtil.Decrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes a zip of entries (name to bytes) into dir and returns it. */
    public static File zip(File dir, Map<String, byte[]> entries) throws Exception {
        // createTempFile gives each call a new name in dir, so a later call never overwrites an
        // archive that is already registered.
        File file = File.createTempFile("entries", ".zip", dir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries are written in the map's iteration order, so callers that depend on order,
            // such as the channel test, pass a LinkedHashMap.
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
            }
        }
        return file;
    }

    /** Adds assets (path to bytes) that take precedence over the shipped ones. */
    public static void addAssets(Context context, File dir, Map<String, byte[]> assets) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        for (Map.Entry<String, byte[]> asset : assets.entrySet()) {
            // Assets are looked up under assets/ inside an added archive, so every path gets that
            // prefix.
            entries.put("assets/" + asset.getKey(), asset.getValue());
        }
        String path = zip(dir, entries).getPath();
        // addAssetPath is not part of the public SDK, so it is called by reflection on the
        // context's AssetManager.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(context.getAssets(), path);
    }

    /** Runs the main looper until done holds, for up to ten seconds of real time. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Sleeping first gives other threads time to post to the looper, then idle() runs whatever
        // is due. 1000 rounds of 10 ms make the ten seconds, and a condition that is already true
        // runs no round at all.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with a clear message when the callback never came, instead of leaving the caller
        // to fail on a null later.
        assertTrue("callback not reached", done.getAsBoolean());
    }
}
