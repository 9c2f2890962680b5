/*
 * Declares what each network adapter provides: load and show at once, or preload and show later,
 * plus the state, price and network it reports.
 */
package core;

import android.app.Activity;

import callback.AdCallbacks;

import model.AdConfig;
import model.AdContext;

import network.AdNetworkType;

import java.util.List;
import java.util.Map;

/** One ad network's adapter, as the SDK drives it. */
public abstract class BaseAdapter {
    /** The impression the app reads in onExposure: request id, position key and price. */
    public Map<String, Object> exposure;

    public abstract void loadAd(AdContext adRequest, AdConfig config);

    public abstract void onBidResult(int code, int price, AdNetworkType winnerType);

    public abstract int getState();

    public abstract void showAd(Activity activity);

    public abstract AdNetworkType getNetworkType();

    public abstract int getPrice();

    public abstract void preloadAd(AdContext adRequest, AdCallbacks.AdCallback adCreatedCallback, List<Integer> flags);
}
