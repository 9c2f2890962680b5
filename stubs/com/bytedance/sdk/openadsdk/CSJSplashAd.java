// Stand-in for the CSJ ad SDK, which no registry here serves.
// The ad is a plain view: a click on it is an ad click; it closes after a 5-second countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int type);

        void onSplashAdShow(CSJSplashAd ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private SplashAdListener listener;

    CSJSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        View ad = new View(context);
        ad.setBackgroundColor(Color.RED);
        ad.setOnClickListener(v -> listener.onSplashAdClick(this));
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.post(() -> listener.onSplashAdShow(this));
        main.postDelayed(() -> listener.onSplashAdClose(this, 2), 5000);
    }
}
