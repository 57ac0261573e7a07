/*
 * Checks ReflectUtil's calls to game-side classes that it reaches by name. CallMessageReward sends
 * a reward message. callSDKMethod invokes an SDK method and, for showVideoAd with an extra, also
 * sends the reward. callHWPay forwards a payment request without any reward. Each target class
 * records its calls in a static list that the tests read.
 */
package com.solmero.gamehelper.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kuaiyouxi.gamepad.sdk.shell.assist.SDKAssist;
import com.solmero.hmsagent_app.APIApp;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ReflectUtil reaching the Unity, SDK and billing stand-ins by name, as in the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ReflectUtilTest {

    @Before
    public void setUp() {
        Global.initGlobal(RuntimeEnvironment.getApplication());
        // These static lists outlive a single test, so they are emptied before each one.
        UnityPlayer.sent.clear();
        SDKAssist.calls.clear();
        APIApp.requests.clear();
    }

    @Test
    public void rewardReachesUnity() {
        ReflectUtil.CallMessageReward("coin");

        assertEquals(1, UnityPlayer.sent.size());
        // Each sent entry is three strings, with the reward name last.
        assertArrayEquals(new String[]{"AndroidCustomAPI", "OnRewardCall", "coin"}, UnityPlayer.sent.get(0));
    }

    @Test
    public void videoAdCallsTheSdkThenSendsTheReward() {
        ReflectUtil.callSDKMethod("showVideoAd", "gem");

        assertEquals(Collections.singletonList("showVideoAd"), SDKAssist.calls);
        assertEquals(1, UnityPlayer.sent.size());
        assertEquals("gem", UnityPlayer.sent.get(0)[2]);
    }

    @Test
    public void onlyAVideoAdWithAnExtraSendsAReward() {
        ReflectUtil.callSDKMethod("showVideoAd", null);
        // An unknown method records no call and sends nothing. A null extra still makes the SDK
        // call but sends no reward.
        ReflectUtil.callSDKMethod("noSuchMethod", "gem");

        assertEquals(Collections.singletonList("showVideoAd"), SDKAssist.calls);
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    @Test
    public void paymentGoesToBillingAndIsNotRewarded() {
        ReflectUtil.callHWPay("{\"product\": \"gems_100\"}");

        assertEquals(Collections.singletonList("{\"product\": \"gems_100\"}"), APIApp.requests);
        assertTrue(UnityPlayer.sent.isEmpty());
    }
}
