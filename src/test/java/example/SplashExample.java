/*
 * Runs both adapters against the same request and prints what the app sees of each, with the logs
 * streamed to stdout.
 */
package example;

import static fixture.AdFixture.idle;

import ad.splash.SplashAdLoader;
import csj.CsjSplashAdLoader;
import fixture.AdFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's part: a splash from each network into the Activity's container, printed. */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {
    @Test
    public void run() {
        // Prints the adapters' log lines, including each event report, next to the results.
        ShadowLog.stream = System.out;
        AdFixture app = new AdFixture();

        SplashAdLoader beizi = new SplashAdLoader();
        beizi.loadAd(app.request, app.config);
        idle(0);
        System.out.println("beizi: callbacks " + app.calls + ", state " + beizi.getState()
                + ", views in container " + app.container.getChildCount());

        // Cleared between the two networks so the CSJ callbacks and view count stand alone.
        app.calls.clear();
        app.container.removeAllViews();
        CsjSplashAdLoader csj = new CsjSplashAdLoader();
        csj.loadAd(app.request, app.config);
        idle(0);
        app.container.getChildAt(0).performClick();
        idle(6);
        System.out.println("CSJ: callbacks " + app.calls + ", exposure " + csj.exposure
                + ", views in container after the close " + app.container.getChildCount());
    }
}
