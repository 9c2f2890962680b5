// Stand-in for the CSJ ad SDK, which no registry here serves.
// It fills every slot of a positive size and posts its callbacks on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    private static final int ERROR_BAD_SIZE = 40001;

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The timeout is ignored in this stub, unlike the CSJ SDK, which reports a load failure once
     * it runs out.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot.width <= 0 || slot.height <= 0) {
                listener.onSplashLoadFail(new CSJAdError(ERROR_BAD_SIZE, "bad size for " + slot.codeId));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }
}
