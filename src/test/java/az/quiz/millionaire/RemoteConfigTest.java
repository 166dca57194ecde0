/*
 * Checks how ConfigHelper chooses and applies the remote config: fetch serves a body from a local
 * HTTP server on a free port, points the app's config URL at it and counts calls of the complete
 * listener. The selection tests then read the stored KeyAllRemoteConfig, while the LoadConfig test
 * writes that key itself through load and reads the static fields ConfigHelper sets from it.
 */
package az.quiz.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import az.quiz.millionaire.Service.LocalDataHelper;
import az.quiz.millionaire.Service.UtilHelper;
import az.quiz.millionaire.Util.ConfigHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** ConfigHelper: which entry of the remote config is taken, and how a stored config is applied. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private HttpServer server;

    @After
    public void stop() {
        // Tests that never call fetch have no server to stop.
        if (server != null)
            server.stop(0);
    }

    /** Serves body as the remote config and runs GetRemoteConfig; gives how often the listener ran. */
    private int fetch(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/config.txt", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange ends the response.
            exchange.close();
        });
        server.start();
        UtilHelper.settings.RemoteConfigUrl = "http://localhost:" + server.getAddress().getPort() + "/config.txt";
        AtomicInteger events = new AtomicInteger();
        ConfigHelper.setOnCompleteEventListener(events::incrementAndGet);
        ConfigHelper.GetRemoteConfig();
        // When no listener fires, waitFor gives up after 10 seconds and the count stays 0, which
        // the no-match test relies on.
        TestSupport.waitFor(() -> events.get() > 0);
        // Further looper time lets a second listener call show up, so a count of 1 means exactly
        // one call.
        TestSupport.idleFor(200);
        return events.get();
    }

    private static String entry(String packageName, int min, int max, String url) {
        return "{\"PackageName\":\"" + packageName + "\",\"MinAppVersion\":" + min + ",\"MaxAppVersion\":" + max
                + ",\"urlService\":\"" + url + "\"}";
    }

    private static String stored() {
        return UtilHelper.localDataHelper.GetData(LocalDataHelper.KeyAllRemoteConfig);
    }

    @Test
    public void firstEntryOfThisPackageWithinInclusiveVersionBoundsIsStoredAndApplied() throws Exception {
        String config = "{\"config\":[" + entry("other.app", 1, 1, "http://other/") + ","
                + entry("az.quiz.millionaire", 2, 9, "http://too-new/") + ","
                + entry("az.quiz.millionaire", 1, 1, "http://match/") + ","
                + entry("az.quiz.millionaire", 1, 1, "http://second/") + "]}";
        // The other package and the 2..9 range are skipped, and the first 1..1 entry wins over the
        // later one with the same bounds.
        assertEquals(1, fetch(config));
        assertEquals("http://match/", ConfigHelper.ServiceUrl);
        assertTrue(stored().contains("match"));
    }

    @Test
    public void noMatchingEntryStoresNothingAndCallsNoListener() throws Exception {
        // Without a match nothing is stored, and GetData then gives an empty string.
        assertEquals(0, fetch("{\"config\":[" + entry("az.quiz.millionaire", 2, 9, "http://too-new/") + "]}"));
        assertEquals("", stored());
    }

    @Test
    public void badResponseAppliesTheStoredConfig() throws Exception {
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, entry("az.quiz.millionaire", 1, 1, "http://stored/"));
        // A body that is not a config falls back to the stored entry and still calls the listener
        // once.
        assertEquals(1, fetch("<html>not a config</html>"));
        assertEquals("http://stored/", ConfigHelper.ServiceUrl);
    }

    private static void load(String json) {
        UtilHelper.localDataHelper.SetData(LocalDataHelper.KeyAllRemoteConfig, json);
        ConfigHelper.LoadConfig();
    }

    @Test
    public void loadConfigMapsCodesClampsFrequenciesAndResetsMissingFlags() {
        // Codes map as: typeAdChangeQ 2 to the Adin refresh only, typeAdPopup 3 to both popups,
        // typeAdBanner 2 to the Adin banner only; frequencyAd 0 is raised to 1, frequencyRateBox
        // -1 becomes 16 and frequencyAppOpenAd -2 becomes 3; buttonMap 2 shows the map and
        // buttonStore 2 turns billing off.
        load("{\"typeAdChangeQ\":2,\"typeAdPopup\":3,\"typeAdBanner\":2,\"frequencyAd\":0,\"frequencyRateBox\":-1,"
                + "\"frequencyAppOpenAd\":-2,\"buttonMap\":2,\"buttonStore\":2,\"showBundlePurchase\":1,\"IsEnableShowHelp\":1,"
                + "\"IsEnableSubScore\":1,\"frequencyResumeGame\":3,\"NewsText\":null,\"NewsId\":\"x\"}");
        assertFalse(ConfigHelper.QRefreshAdmobPopup);
        assertTrue(ConfigHelper.QRefreshAdinPopup);
        assertTrue(ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup);
        assertTrue(ConfigHelper.AdinBanner && !ConfigHelper.AdmobBanner);
        assertEquals(1, ConfigHelper.AdFrequency);
        assertEquals(16, ConfigHelper.RateBoxFrequency);
        assertEquals(3, ConfigHelper.FrequencyAppOpenAd);
        assertTrue(ConfigHelper.IsEnableShowMapButton);
        assertFalse(ConfigHelper.IsEnableInappBilling);
        assertTrue(ConfigHelper.IsInAppCampaign && ConfigHelper.IsEnableShowHelp && ConfigHelper.IsEnableSubScore);

        int newsId = ConfigHelper.NewsId;
        String newsText = ConfigHelper.NewsText;
        // A second load with few keys: an unknown typeAdChangeQ clears all three refresh flags,
        // absent flags reset to false and frequencyResumeGame to 0, while absent news fields keep
        // their values.
        load("{\"typeAdChangeQ\":7,\"frequencyAd\":5}");
        assertFalse(ConfigHelper.QRefreshAdmobPopup || ConfigHelper.QRefreshAdinPopup || ConfigHelper.QRefreshAdinVideo);
        assertEquals(5, ConfigHelper.AdFrequency);
        assertEquals(16, ConfigHelper.RateBoxFrequency);
        assertFalse(ConfigHelper.IsInAppCampaign || ConfigHelper.IsEnableShowHelp || ConfigHelper.IsEnableSubScore);
        assertEquals(0, ConfigHelper.frequencyResumeGame);
        assertEquals(newsId, ConfigHelper.NewsId);
        assertEquals(newsText, ConfigHelper.NewsText);
    }
}
