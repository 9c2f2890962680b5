// Stand-in for the beizi ad SDK, which no registry here serves.
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    void onAdClosed();

    void onAdTick(long millisUntilFinished);

    void onAdClicked();
}
