// Stand-in for the beizi ad SDK, which no registry here serves.
// It fills every request of a positive size and posts its callbacks on the main looper.
package com.beizi.fusion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private static final int ERROR_BAD_SIZE = 1001;

    public interface SplashClickEyeListener {
        void onSplashClickEyeReady();

        void onSplashClickEyeStart();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdListener listener;

    /**
     * The skip view, ad unit id and timeout are ignored here, whereas the real SDK requests an ad
     * for that unit id within the timeout.
     */
    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeoutMillis) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        if (widthDp <= 0 || heightDp <= 0) {
            main.post(() -> listener.onAdFailedToLoad(ERROR_BAD_SIZE));
        } else {
            main.post(listener::onAdLoaded);
        }
    }

    public void show(ViewGroup container) {
        View ad = new View(context);
        ad.setBackgroundColor(Color.BLUE);
        ad.setOnClickListener(v -> listener.onAdClicked());
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(listener::onAdShown);
    }

    public void reportNotShow() {
        Log.d("beizi", "loaded splash ad not shown");
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
    }
}
