/*
 * Checks the asset readers in AssetsResourceUtils and FileUtil against assets added at run time
 * through TestAssets. One test builds a text file, a 4×3 PNG and two encoded files, then reads
 * each one back. The other test shows that a missing asset yields null from every reader except
 * getAssetsToString, which throws IOException.
 */
package com.solmero.gamehelper.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsAssetsAsTextBitmapAndDecodedText() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO writes a real PNG, so the width and height checks prove the bitmap was decoded
        // and not merely found.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        Map<String, byte[]> assets = new HashMap<>();
        assets.put("notes/hello.txt", "héllo".getBytes(UTF_8));
        assets.put("art/dot.png", png.toByteArray());
        // Stored through TestAssets.encode, this file must come back from readAssetsFile as the
        // original text with the non-ASCII é intact, which covers both the decoding and UTF-8.
        assets.put("hidden/cfg", TestAssets.encode("{\"a\": {\"b\": \"é\"}}"));
        // Its decoded text is not JSON, so readAssetsFileToJSON has to return null rather than
        // throw.
        assets.put("hidden/text", TestAssets.encode("not json"));
        TestAssets.addAssets(context, tmp.getRoot(), assets);

        assertEquals("héllo", AssetsResourceUtils.getAssetsToString(context, "notes/hello.txt"));
        Bitmap bitmap = AssetsResourceUtils.getAssetsBitmap(context, "art/dot.png");
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        assertEquals("{\"a\": {\"b\": \"é\"}}", FileUtil.readAssetsFile(context, "hidden/cfg"));
        // Walking cfg to a to b proves the decoded text really parses as nested JSON.
        assertEquals("é", FileUtil.readAssetsFileToJSON(context, "hidden/cfg").getJSONObject("a").getString("b"));
        assertNull(FileUtil.readAssetsFileToJSON(context, "hidden/text"));
    }

    @Test
    public void missingAssetGivesNullExceptAsText() throws Exception {
        assertNull(AssetsResourceUtils.getAssetsBitmap(context, "none.png"));
        assertNull(FileUtil.readAssetsFile(context, "none"));
        assertNull(FileUtil.readAssetsFileToJSON(context, "none"));
        try {
            AssetsResourceUtils.getAssetsToString(context, "none");
            fail("a missing asset read as text must throw");
        } catch (IOException expected) {
            // getAssetsToString passes the error on
        }
    }
}
