/*
 * Tests FileUtil's copying, reading and APK channel lookup. copyFileToSP must write an asset to a
 * fixed shared_prefs path only when no file is there yet. copyFile and copyFileFromAsset must
 * produce files that readFile returns as text. getChannelName must return the suffix of the last
 * META-INF/cztchannel_ entry in the archive at sourceDir, or an empty string.
 */
package com.solmero.gamehelper.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void copyFileToSPPreloadsPlayerPrefsOnFirstRunOnly() throws Exception {
        // The fixed absolute path copyFileToSP is expected to write to; it lies outside the
        // temporary folder, so the test has to remove it itself.
        File prefs = new File("/data/data/com.solmero.gamehelper/shared_prefs/com.solmero.gamehelper.v2.playerprefs.xml");
        File created = prefs;
        // Climbs to the highest ancestor that does not exist yet, so the finally block deletes
        // only what the copy created. If the parent already exists, created stays the file itself.
        while (!created.getParentFile().exists()) {
            created = created.getParentFile();
        }
        // Starts with no file present, since the first copy is expected only when none exists.
        Files.deleteIfExists(prefs.toPath());
        TestAssets.addAssets(context, tmp.getRoot(), Collections.singletonMap("prefs.xml", "<map>new</map>".getBytes(UTF_8)));
        try {
            FileUtil.copyFileToSP(context, "prefs.xml");
            assertEquals("<map>new</map>", FileUtil.readFile(prefs.getPath()));

            // Stands for a file the game has since changed, which a second copy must leave
            // untouched.
            Files.write(prefs.toPath(), "<map>played</map>".getBytes(UTF_8));
            FileUtil.copyFileToSP(context, "prefs.xml");
            assertEquals("<map>played</map>", FileUtil.readFile(prefs.getPath()));
        } finally {
            try (Stream<Path> paths = Files.walk(created.toPath())) {
                // Reverse order deletes files before the directories holding them, since a
                // non-empty directory cannot be deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    @Test
    public void copiesFilesAndAssetsAndReadsText() throws Exception {
        TestAssets.addAssets(context, tmp.getRoot(), Collections.singletonMap("level.txt", "level 1".getBytes(UTF_8)));
        File source = tmp.newFile("source.txt");
        Files.write(source.toPath(), "héllo".getBytes(UTF_8));
        File copy = new File(tmp.getRoot(), "copy.txt");
        File fromAsset = new File(tmp.getRoot(), "asset.txt");

        FileUtil.copyFile(source.getPath(), copy.getPath());
        FileUtil.copyFileFromAsset(context, "level.txt", fromAsset.getPath());

        assertEquals("héllo", FileUtil.readFile(copy.getPath()));
        assertEquals("level 1", FileUtil.readFile(fromAsset.getPath()));
        // A missing path gives null rather than an exception.
        assertNull(FileUtil.readFile(new File(tmp.getRoot(), "none").getPath()));
    }

    @Test
    public void channelNameIsTheLastCztchannelEntryOfTheArchive() throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("META-INF/MANIFEST.MF", new byte[0]);
        // The LinkedHashMap keeps this order in the zip, and the later META-INF match "second"
        // wins over "first". The entry under assets/ is not counted.
        entries.put("META-INF/cztchannel_first", new byte[0]);
        entries.put("META-INF/cztchannel_second", new byte[0]);
        entries.put("assets/cztchannel_third", new byte[0]);
        context.getApplicationInfo().sourceDir = TestAssets.zip(tmp.getRoot(), entries).getPath();
        assertEquals("second", FileUtil.getChannelName(context));

        // An archive without a matching entry gives an empty string, and so does a sourceDir that
        // does not exist.
        context.getApplicationInfo().sourceDir = TestAssets.zip(tmp.getRoot(), Collections.singletonMap("a.txt", new byte[0])).getPath();
        assertEquals("", FileUtil.getChannelName(context));

        context.getApplicationInfo().sourceDir = new File(tmp.getRoot(), "none.apk").getPath();
        assertEquals("", FileUtil.getChannelName(context));
    }
}
