/*
 * Relays the SDK's click, close and show callbacks for a preloaded splash ad to the outer
 * PreloadListener's context listener, loader and lists. Each callback first adds 1 to the events
 * list, so repeats are counted too, while close and show also add TRUE to flags. Click and show
 * report an event only once per loader through exposureFlags indexes 2 and 1, timed from the
 * outer's requestTime. The first show also sets the exposure, records the show and calls
 * retryLater with a random count.
 */
package csj;

import android.os.Process;
import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import core.AdLogTags;

import manager.AdManager;

class PreloadSplashAdListener implements CSJSplashAd.SplashAdListener {
    final CsjSplashAdLoader.PreloadListener outer;

    PreloadSplashAdListener(CsjSplashAdLoader.PreloadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_onClick");


        // Added before any check, so every click is counted even when the report below is skipped.
        outer.events.add(1);
        // The listener call needs both isCallbackEnabled and AdManager.shouldNotify for the load
        // type.
        if (outer.config.isCallbackEnabled()) {

            if (AdManager.shouldNotify(outer.context.getLoadType())) {
                outer.context.getListener().onClicked();
            }
        }
        if (!outer.loader.exposureFlags[2]) {
            outer.loader.exposureFlags[2] = true;
            // Times from the outer's requestTime rather than the loader's.
            outer.loader.reportEvent(outer.requestTime, outer.activity, outer.requestId, outer.config.getNetworkNo(), "5", "", outer.placement, outer.context.getSourceId(), outer.config.getPlatformPositionId());
        }
        outer.loader.clicked = true;
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int type) {
        Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_onClose");

        outer.events.add(1);
        outer.context.getListener().onDismiss();

        // Here flags is updated after onDismiss, while the load listener does it before.
        outer.flags.add(Boolean.TRUE);
        outer.loader.dismissed = true;

        AdManager.onSplashClosed(outer.context.getAdContainer(), outer.activity);
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {

        Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_onShow");

        outer.events.add(1);
        outer.flags.add(Boolean.TRUE);
        // Only the first show passes this guard; repeats stop after the two list updates above.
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
            outer.loader.reportEvent(outer.requestTime, outer.activity, outer.requestId, outer.config.getNetworkNo(), "3", "", outer.placement, outer.context.getSourceId(), outer.config.getPlatformPositionId());

            AdManager.recordShow(outer.loader.extras, outer.activity, outer.config);

            // The last argument is a random int from 1 to 6, e.g. Math.random() of 0.9 gives 1 +
            // 5.4, truncated to 6.
            outer.loader.retryLater(outer.config, outer.activity, 1000, 1, (int) (1 + Math.random() * 6));
        }
    }
}
