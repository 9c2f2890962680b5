/*
 * Robolectric tests of CsjSplashAdLoader in three cases. A load renders, is shown, is clicked and
 * closes. Refusals and SDK failures reach the app and the reports. A background preload is shown
 * later through showAd.
 */
package csj;

import static fixture.AdFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fixture.AdFixture;
import manager.AdManager;
import network.AdNetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsjSplashAdLoaderTest {
    private final AdFixture f = new AdFixture();
    private final CsjSplashAdLoader loader = new CsjSplashAdLoader();

    @Test
    public void loadShowsCountsAndCloses() {
        loader.loadAd(f.request, f.config);
        idle(0);
        assertEquals(1, loader.getState());
        // Both clicks reach the app, but exposure is expected only once.
        f.container.getChildAt(0).performClick();
        f.container.getChildAt(0).performClick();
        assertEquals(List.of("receive", "exposure", "clicked", "clicked"), f.calls);
        // price stays -1 in this loader, so the exposure shows price=null.
        assertEquals("{requestId=req-1, posKey=splash, price=null}", loader.exposure.toString());
        assertEquals(List.of("9", "3", "5"), f.reports());

        f.config.setShowLimit(1);
        // A show limit of 1 now refuses, which proves the load's show was counted.
        assertTrue(AdManager.checkShowLimit(f.activity, f.config, new Date(), new HashMap<>()) > 0);
        f.config.setShowLimit(0);
        // A fresh loader for the same position is expected to hit the request limit.
        new CsjSplashAdLoader().loadAd(f.request, f.config);
        assertTrue(f.calls.get(4).startsWith("fail:超过请求次数，请"));

        idle(5);
        assertEquals("dismiss", f.calls.get(5));
        // The close is expected to add Boolean.TRUE to the request's raw flags list and to empty
        // the container.
        assertTrue(f.request.getFlags().contains(Boolean.TRUE));
        assertEquals(0, f.container.getChildCount());
    }

    @Test
    public void loadFailuresAreToldAndReported() {
        f.config.setPositionId("p9");
        // p9 fails the init check before the SDK is called, so it sends only one "7".
        loader.loadAd(f.request, f.config);
        f.config.setPositionId("p1");
        f.request.setWidth(-1);
        // Width -1 passes the checks, so "9" is sent. The SDK failure then comes through
        // onSplashLoadFail as code 40001, followed by "7".
        loader.loadAd(f.request, f.config);
        idle(0);
        assertEquals(List.of("fail:请求失败，未初始化", "fail:40001"), f.calls);
        assertEquals(-1, loader.getState());
        assertEquals(List.of("7", "9", "7"), f.reports());
    }

    @Test
    public void preloadedAdShowsOnShowAdAndBackgroundLoadsKeepClicksBack() {
        // Load type 1 is a background load, so the app is expected to hear no receive, click or
        // exposure.
        f.request.setLoadType(1);
        f.config.setNetworkNo(1);
        List<Integer> events = new ArrayList<>();
        loader.preloadAd(f.request, () -> events.add(0), events);
        idle(0);
        assertEquals(AdNetworkType.CSJ, loader.getNetworkType());
        assertEquals(0, f.container.getChildCount());
        loader.showAd(f.activity);
        idle(0);
        assertEquals(2, loader.getState());
        f.container.getChildAt(0).performClick();
        idle(5);
        // The 0 comes from the preload callback; the 1s are expected from later events of the
        // shown ad.
        assertEquals(List.of(0, 1, 1, 1), events);
        assertEquals(List.of("dismiss"), f.calls);
        assertEquals(0, f.container.getChildCount());
    }
}
