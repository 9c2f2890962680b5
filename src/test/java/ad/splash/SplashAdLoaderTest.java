/*
 * Robolectric tests of SplashAdLoader's load, preload and show paths, and of AdManager's limit
 * arithmetic. Each test drives the loader, calls idle, and then checks calls, reports(), the
 * container's children and getState. Refusals are set up through AdManager and the ad_init
 * preferences, so these tests also cover the order of the checks.
 */
package ad.splash;

import static fixture.AdFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fixture.AdFixture;
import manager.AdManager;
import network.AdNetworkType;
import prefs.InitChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashAdLoaderTest {
    private final AdFixture f = new AdFixture();
    private final SplashAdLoader loader = new SplashAdLoader();

    @Test
    public void loadShowsTheAdAndReportsTheRequestButInTestModeZero() {
        loader.loadAd(f.request, null);
        idle(0);
        assertEquals(List.of("receive"), f.calls);
        assertEquals(1, f.container.getChildCount());
        assertEquals(1, loader.getState());
        // With no test config stored, the load sends the "9" request report.
        assertEquals(List.of("9"), f.reports());

        // commit writes at once, so the next load already reads this test config.
        f.activity.getSharedPreferences(InitChecker.PREFS, Activity.MODE_PRIVATE).edit()
                .putString(InitChecker.KEY_TEST_CONFIG, "{\"\":0}").commit();
        loader.loadAd(f.request, null);
        idle(0);
        // The second load is still received, but the 0 in the test config stops its "9" report.
        assertEquals(List.of("receive", "receive"), f.calls);
        assertEquals(List.of(), f.reports());
    }

    /**
     * Loads with the explicit config and expects exactly one failure callback starting with
     * message, state -1, an empty container and the given reports.
     */
    private void assertRefused(String message, List<String> reports) {
        f.calls.clear();
        loader.loadAd(f.request, f.config);
        idle(0);
        assertEquals(1, f.calls.size());
        assertTrue(f.calls.get(0), f.calls.get(0).startsWith("fail:" + message));
        assertEquals(-1, loader.getState());
        assertEquals(0, f.container.getChildCount());
        assertEquals(reports, f.reports());
    }

    @Test
    public void loadRefusals() {
        // An empty platform id fails before any check runs, so nothing is reported.
        f.config.setPlatformPositionId("");
        assertRefused("该类型代码位ID没有申请，请联系管理员", List.of());
        f.config.setPlatformPositionId("plat-1");

        // p9 is expected to fail the init check, which is reported as "7".
        f.config.setPositionId("p9");
        assertRefused("请求失败，未初始化", List.of("7"));

        f.config.setPositionId("p1");
        // One request per minute, and the direct check below uses it up. The load is then refused
        // with (60000 + 999) / 1000 = 60 seconds, and any few elapsed milliseconds still round up
        // to 60.
        AdManager.setRequestLimit(f.activity, "p1", 1, 60_000);
        AdManager.checkRequestLimit(f.activity, f.config, new Date());
        assertRefused("超过请求次数，请60秒后再试", List.of("7"));

        f.config.setPositionId("p2");
        // One show allowed a day; after recording one, the load's show check refuses. Only the
        // prefix is compared, because the seconds to midnight vary.
        f.config.setShowLimit(1);
        Map<String, Object> extras = new HashMap<>();
        AdManager.checkShowLimit(f.activity, f.config, new Date(), extras);
        AdManager.recordShow(extras, f.activity, f.config);
        assertRefused("超过展现次数，请", List.of("7"));

        f.config.setPositionId("p3");
        // A negative width is expected to pass the checks, send "9", and then fail in the network
        // with code 1001.
        f.request.setWidth(-1);
        assertRefused("1001", List.of("9", "7"));
    }

    @Test
    public void preloadAnswersThroughFlagsAndCallback() {
        // flags collects outcome markers, and done collects the callback's calls.
        List<Integer> flags = new ArrayList<>();
        List<String> done = new ArrayList<>();
        f.config.setPositionId("p9");
        f.config.setNetworkNo(2);
        // p9 is refused. With a callback, flags gets 1 and done gets "complete", but the app is
        // not told.
        loader.preloadAd(f.request, () -> done.add("complete"), flags);
        // networkNo 2 maps to BEIZI.
        assertEquals(AdNetworkType.BEIZI, loader.getNetworkType());
        // Without a callback, the same refusal reaches the app as a fail.
        loader.preloadAd(f.request, null, flags);
        assertEquals(List.of(1, 1), flags);
        assertEquals(List.of("complete"), done);
        assertEquals(List.of("fail:请求失败，未初始化"), f.calls);
        assertEquals(List.of("7", "7"), f.reports());

        f.config.setPositionId("p1");
        // p1 passes the checks: only "9" is reported, and state, flags and app calls are unchanged
        // after the preload.
        loader.preloadAd(f.request, null, flags);
        idle(0);
        assertEquals(List.of("9"), f.reports());
        assertEquals(0, loader.getState());
        assertEquals(List.of(1, 1), flags);
        assertEquals(1, f.calls.size());
    }

    @Test
    public void showAdShowsTheLoadedAdOrReportsItNotShown() {
        loader.loadAd(f.request, f.config);
        idle(0);
        // Empties the container so the view that showAd adds can be counted.
        f.container.removeAllViews();
        loader.showAd(f.activity);
        assertEquals(2, loader.getState());
        assertEquals(1, f.container.getChildCount());

        // Without a container, showAd is expected to log "not shown" under the beizi tag.
        f.request.setAdContainer(null);
        loader.showAd(f.activity);
        assertTrue(ShadowLog.getLogsForTag("beizi").get(0).msg.contains("not shown"));
    }

    @Test
    public void limitsEndWithTheirWindowAndAtMidnight() {
        // Two requests per 10 s: 100000 and 101000 pass, 102500 waits (110000 - 102500 + 999) /
        // 1000 = 8 s, and 110000 starts a new window.
        AdManager.setRequestLimit(f.activity, "p1", 2, 10_000);
        assertEquals(-1, AdManager.checkRequestLimit(f.activity, f.config, new Date(100_000)));
        assertEquals(-1, AdManager.checkRequestLimit(f.activity, f.config, new Date(101_000)));
        assertEquals(8, AdManager.checkRequestLimit(f.activity, f.config, new Date(102_500)));
        assertEquals(-1, AdManager.checkRequestLimit(f.activity, f.config, new Date(110_000)));

        f.config.setShowLimit(1);
        // Two seconds before local midnight; this Date constructor reads local time, the same zone
        // that checkShowLimit uses.
        Date beforeMidnight = new Date(2026 - 1900, 11, 16, 23, 59, 58);
        Map<String, Object> extras = new HashMap<>();
        assertEquals(-1, AdManager.checkShowLimit(f.activity, f.config, beforeMidnight, extras));
        AdManager.recordShow(extras, f.activity, f.config);
        // After one recorded show, the limit refuses for (2000 + 999) / 1000 = 2 s.
        assertEquals(2, AdManager.checkShowLimit(f.activity, f.config, beforeMidnight, extras));
        // At midnight the day changes, so the count starts again.
        assertEquals(-1, AdManager.checkShowLimit(f.activity, f.config, new Date(beforeMidnight.getTime() + 2_000), extras));
    }
}
