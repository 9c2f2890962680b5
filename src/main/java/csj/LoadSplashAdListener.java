/*
 * Relays the SDK's click, close and show callbacks for a splash ad to the state held by the outer
 * LoadListener: its context's listener, config, flags list and loader. Click and show each report
 * an event only the first time per loader, guarded by exposureFlags indexes 2 and 1. The first
 * show also computes the exposure, records the show with the loader's extras map and calls
 * retryLater with a random count.
 */
package csj;

import android.os.Process;
import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import core.AdLogTags;

import manager.AdManager;

class LoadSplashAdListener implements CSJSplashAd.SplashAdListener {
    final CsjSplashAdLoader.LoadListener outer;

    LoadSplashAdListener(CsjSplashAdLoader.LoadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_onClick");
        // The listener's click callback needs both isCallbackEnabled and AdManager.shouldNotify
        // for the load type; the event report and clicked flag below do not.
        if (outer.config.isCallbackEnabled()) {

            if (AdManager.shouldNotify(outer.context.getLoadType())) {
                outer.context.getListener().onClicked();
            }
        }
        // Index 2 limits the code "5" report to once per loader even if the SDK fires repeated
        // clicks.
        if (!outer.loader.exposureFlags[2]) {
            outer.loader.exposureFlags[2] = true;
            outer.loader.reportEvent(outer.loader.requestTime, outer.activity, outer.requestId, outer.config.getNetworkNo(), "5", "", outer.placement, outer.context.getSourceId(), outer.config.getPlatformPositionId());
        }
        outer.loader.clicked = true;
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int type) {
        Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_onClose");

        // TRUE goes into the shared flags list before the dismissal is relayed.
        outer.flags.add(Boolean.TRUE);
        outer.context.getListener().onDismiss();

        outer.loader.dismissed = true;

        AdManager.onSplashClosed(outer.context.getAdContainer(), outer.activity);
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {

        Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_onShow");

        // Every show adds to flags, including repeats that the index-1 guard then skips.
        outer.flags.add(Boolean.TRUE);
        if (!outer.loader.exposureFlags[1]) {
            outer.loader.exposureFlags[1] = true;

            if (outer.config.isCallbackEnabled()) {

                if (AdManager.shouldNotify(outer.context.getLoadType())) {
                    // Exposure is computed from the loader's price before onExposure receives the
                    // loader.
                    outer.loader.exposure = AdManager.computeExposure(outer.loader.price, outer.context);
                    outer.context.getListener().onExposure(outer.loader);
                }
            }
            outer.loader.reportEvent(outer.loader.requestTime, outer.activity, outer.requestId, outer.config.getNetworkNo(), "3", "", outer.placement, outer.context.getSourceId(), outer.config.getPlatformPositionId());

            AdManager.recordShow(outer.loader.extras, outer.activity, outer.config);

            // The last argument is a random int from 1 to 6: Math.random() in [0,1) times 6, plus
            // 1, truncated, e.g. 0.5 gives 4.
            outer.loader.retryLater(outer.config, outer.activity, 1000, 1, (int) (1 + Math.random() * 6));
        }
    }
}
