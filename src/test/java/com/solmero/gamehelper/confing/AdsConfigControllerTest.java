/*
 * Tests AdsConfigController.init in local and remote mode, picking the mode through an encoded
 * config asset added per test. In local mode the result comes back before init returns. In remote
 * mode the reply from ConfigServer is saved through SPUtil and reported once the main looper runs.
 * Failed requests are retried every 10 s up to five times before onFailure, a saved reply under a
 * minute old skips the request, and cancelRequest drops a pending retry.
 */
package com.solmero.gamehelper.confing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.solmero.gamehelper.common.SPUtil;
import com.solmero.gamehelper.common.TestAssets;
import com.solmero.gamehelper.confing.model.AdConfig;
import com.solmero.gamehelper.confing.model.AdsTypes;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import adserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigControllerTest {
    /**
     * Remote-mode config with packagename left as a format slot. Tests fill in an empty name for a
     * normal reply, and "com.unknown.game" for a reply carrying a ret, which the controller treats
     * as a failure.
     */
    private static final String REMOTE = "{\"base\": {\"mode\": \"remote\"}, \"ads\": {\"remote\": "
            + "{\"packagename\": \"%s\", \"platform\": 0, \"channel\": \"test\", \"version\": \"1.0\"}}}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();
    private HttpsServer server;

    static class Listener implements AdsConfigController.InitListener {
        /**
         * ads stays null unless onSuccess ran, and failures counts every onFailure call, so a
         * doubled report would show up as 2.
         */
        HashMap<AdsTypes, List<AdConfig>> ads;
        int failures;

        @Override
        public void onSuccess(HashMap<AdsTypes, List<AdConfig>> ads) {
            this.ads = ads;
        }

        @Override
        public void onFailure() {
            failures++;
        }
    }

    /** The controller is a singleton that keeps its state: each test, and the next class, gets a new one. */
    @Before
    @After
    public void newController() throws Exception {
        // This reset depends on the field name sInstance, so renaming that field breaks every test
        // here.
        Field instance = AdsConfigController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        // Only the remote tests start a server, so the field can be null.
        if (server != null) {
            server.stop(0);
        }
    }

    private void useConfigAsset(String json) throws Exception {
        // Placed at the path the controller reads its config from, this asset overrides the
        // shipped one. Without it, init falls back to the shipped local config, as in the first
        // test.
        TestAssets.addAssets(context, tmp.getRoot(), Collections.singletonMap("solmero/tt_inner/ttc", TestAssets.encode(json)));
    }

    private static List<String> adids(List<AdConfig> configs) {
        List<String> adids = new ArrayList<>();
        for (AdConfig config : configs) {
            adids.add(config.getAppid() + "/" + config.getAdid());
        }
        return adids;
    }

    /** Runs the main looper until a delayed retry is pending, and checks it is due in 10 s. */
    private static void awaitRetry() throws Exception {
        // Under Robolectric's paused looper the clock moves only with idleFor, so a task time
        // after uptimeMillis means a delayed retry was posted, not a task that is due now.
        TestAssets.idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        // The retry must be due exactly 10 000 ms after the current clock.
        assertEquals(SystemClock.uptimeMillis() + 10_000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void localModeGivesEachTypesAdsUnderTheOneAppid() {
        // No asset is added, so the shipped config is used, and its result arrives synchronously.
        AdsConfigController.getInstance().init(context, listener);

        assertEquals(Collections.singletonList("5000001/887000001"), adids(listener.ads.get(AdsTypes.SPLASH)));
        assertEquals(Arrays.asList("5000001/946000003", "5000001/946000004"), adids(listener.ads.get(AdsTypes.REWARDVIDEO)));
        // Five types are present and NATIVE_BANNER is not, so listeners must check containsKey
        // before reading a type.
        assertEquals(5, listener.ads.size());
        assertFalse(listener.ads.containsKey(AdsTypes.NATIVE_BANNER));
        assertEquals(0, listener.failures);
    }

    @Test
    public void rewardConfigAndPayModeFollowTheLoadedConfig() {
        AdsConfigController.getInstance().init(context, listener);

        assertNotNull(RewardConfigController.getRewardConfig());
        assertFalse(RewardConfigController.isPayMode());
    }

    @Test
    public void localModeWithoutAppidFails() throws Exception {
        useConfigAsset("{\"base\": {\"mode\": \"local\"}, \"ads\": {\"local\": {\"appid\": \"\", \"splash\": [\"1\"]}}}");
        AdsConfigController.getInstance().init(context, listener);

        // An empty appid makes init report onFailure once and never onSuccess.
        assertEquals(1, listener.failures);
        assertNull(listener.ads);
    }

    @Test
    public void localModeSkipsATypeItLacks() throws Exception {
        useConfigAsset("{\"base\": {\"mode\": \"local\"}, \"ads\": {\"local\": {\"appid\": \"9\", \"banner\": [\"1\"]}}}");
        AdsConfigController.getInstance().init(context, listener);

        // Only banner is given, and the other types are simply left out of the map instead of
        // failing the whole config.
        assertEquals(Collections.singletonList("9/1"), adids(listener.ads.get(AdsTypes.BANNER)));
    }

    @Test
    public void remoteModeWithoutRemoteSectionFails() throws Exception {
        useConfigAsset("{\"base\": {\"mode\": \"remote\"}}");
        AdsConfigController.getInstance().init(context, listener);

        // Checked without running the looper, so a missing ads.remote section fails during init
        // itself.
        assertEquals(1, listener.failures);
    }

    @Test
    public void remoteModeBuildsAdsFromTheReplyAndSavesIt() throws Exception {
        server = ConfigServer.start();
        useConfigAsset(String.format(REMOTE, ""));
        AdsConfigController.getInstance().init(context, listener);
        // The HTTPS reply is handed over on the main looper, so the test pumps it until onSuccess
        // has stored the map.
        TestAssets.idleUntil(() -> listener.ads != null);

        AdConfig splash = listener.ads.get(AdsTypes.SPLASH).get(0);
        assertEquals("887000101", splash.getAdid());
        assertEquals(100, splash.getShow_rate());
        assertEquals(10, splash.getWeight());
        // Ads of one type may come under different appids, and each AdConfig keeps its own appid.
        assertEquals(Arrays.asList("5000001/946000103", "5000002/946000105"), adids(listener.ads.get(AdsTypes.REWARDVIDEO)));
        assertEquals(2, listener.ads.size());
        // The raw reply is kept under "config" and its save time under "time", and
        // savedReplyUnderAMinuteOldIsUsedWithoutRequest relies on both keys.
        assertTrue(SPUtil.getString(context, "config").contains("946000103"));
        assertTrue(SPUtil.getLong(context, "time", 0L) > 0);
        // Pay mode is off before any reply and on after this one, so it follows the loaded remote
        // config.
        assertTrue(RewardConfigController.isPayMode());
        assertNotNull(RewardConfigController.getRewardConfig());
    }

    @Test
    public void remoteReplyWithRetFails() throws Exception {
        server = ConfigServer.start();
        useConfigAsset(String.format(REMOTE, "com.unknown.game"));
        AdsConfigController.getInstance().init(context, listener);
        TestAssets.idleUntil(() -> listener.failures > 0);

        assertEquals(1, listener.failures);
        // A failed reply is never saved, so a later init cannot reuse it.
        assertNull(SPUtil.getString(context, "config"));
    }

    @Test
    public void remoteReplyThatIsNotJsonFails() throws Exception {
        server = ConfigServer.start();
        // HttpServer refuses a second context on the same path, so the existing handler is removed
        // before the replacement is added.
        server.removeContext("/api/ind-game/config");
        server.createContext("/api/ind-game/config", exchange -> {
            // Answers 200 with the four-byte body "busy", so a successful HTTP reply that is not
            // JSON must still end in onFailure.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("busy".getBytes());
            exchange.close();
        });
        useConfigAsset(String.format(REMOTE, ""));
        AdsConfigController.getInstance().init(context, listener);
        TestAssets.idleUntil(() -> listener.failures > 0);

        assertNull(listener.ads);
    }

    @Test
    public void failedRequestIsRetriedEveryTenSecondsFiveTimes() throws Exception {
        // No server is started here, so every request fails and the retry path runs.
        useConfigAsset(String.format(REMOTE, ""));
        AdsConfigController.getInstance().init(context, listener);
        assertFalse(RewardConfigController.isPayMode());

        // Each of the five rounds waits for a retry posted 10 s ahead, checks that nothing has
        // been reported yet, and advances the clock 10 s to run it. The first request plus five
        // retries makes six attempts.
        for (int retry = 0; retry < 5; retry++) {
            awaitRetry();
            assertEquals(0, listener.failures);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // onFailure comes only after the fifth retry fails, and a next task time of 0 shows
        // nothing further is scheduled.
        TestAssets.idleUntil(() -> listener.failures > 0);
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void savedReplyUnderAMinuteOldIsUsedWithoutRequest() throws Exception {
        // The saved reply lists ads by type name, and each group holds its own appid and adid.
        SPUtil.putString(context, "config", "{\"banner\": [{\"ads\": [{\"appid\": \"7\", \"adid\": \"8\"}]}]}");
        // At 30 s old the reply is inside the one-minute window, so init answers from it at once
        // with no server running.
        SPUtil.putLong(context, "time", System.currentTimeMillis() - 30_000);
        useConfigAsset(String.format(REMOTE, ""));
        AdsConfigController.getInstance().init(context, listener);

        assertEquals(Collections.singletonList("7/8"), adids(listener.ads.get(AdsTypes.BANNER)));
    }

    @Test
    public void cancelRequestDropsThePendingRetry() throws Exception {
        useConfigAsset(String.format(REMOTE, ""));
        AdsConfigController.getInstance().init(context, listener);
        awaitRetry();

        // Cancelling while a retry waits reports one failure straight away and removes that retry
        // from the looper.
        AdsConfigController.getInstance().cancelRequest();

        assertEquals(1, listener.failures);
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }
}
