package manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import model.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void limitsEndWithTheirWindowAndAtMidnight() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AdConfig config = new AdConfig();
        config.setPositionId("p1");
        AdManager.setRequestLimit(activity, "p1", 2, 10_000);
        assertEquals(-1, AdManager.checkRequestLimit(activity, config, new Date(100_000)));
        assertEquals(-1, AdManager.checkRequestLimit(activity, config, new Date(101_000)));
        assertEquals(8, AdManager.checkRequestLimit(activity, config, new Date(102_500)));
        assertEquals(-1, AdManager.checkRequestLimit(activity, config, new Date(110_000)));

        config.setShowLimit(1);
        Date beforeMidnight = new Date(2026 - 1900, 11, 16, 23, 59, 58);
        Map<String, Object> extras = new HashMap<>();
        assertEquals(-1, AdManager.checkShowLimit(activity, config, beforeMidnight, extras));
        AdManager.recordShow(extras, activity, config);
        assertEquals(2, AdManager.checkShowLimit(activity, config, beforeMidnight, extras));
        assertEquals(-1, AdManager.checkShowLimit(activity, config, new Date(beforeMidnight.getTime() + 2_000), extras));
    }
}
