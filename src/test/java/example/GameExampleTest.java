/*
 * Runs GameExample.play under Robolectric and checks its effects through the recording stubs.
 * Standard output is captured during the run. The test then asserts the printed reward-video ids
 * and pay mode, the one SDK call made, and the first message sent to Unity.
 */
package example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kuaiyouxi.gamepad.sdk.shell.assist.SDKAssist;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameExampleTest {

    @Test
    public void exampleLoadsAdsAndGetsTheVideoReward() {
        // The stubs keep their records in static lists that live for the whole JVM, so they are
        // emptied first; otherwise entries from an earlier test would make the equality on calls
        // and index 0 of sent fail.
        SDKAssist.calls.clear();
        UnityPlayer.sent.clear();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush is on so each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            new GameExample().play();
        } finally {
            System.setOut(out);
        }

        // The expected text ends in "\n", so it matches println output only where the line
        // separator is "\n".
        assertTrue(printed.toString().contains("rewardvideo: 5000001/946000003 5000001/946000004\n"));
        assertTrue(printed.toString().contains("pay mode: false\n"));
        // Equality with a one-element list means exactly one recorded SDK call, and it must be
        // showVideoAd.
        assertEquals(Collections.singletonList("showVideoAd"), SDKAssist.calls);
        // Only the first Unity message is checked; any later messages are not.
        assertArrayEquals(new String[]{"AndroidCustomAPI", "OnRewardCall", "coin"}, UnityPlayer.sent.get(0));
    }
}
