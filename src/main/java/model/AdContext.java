/*
 * Carries one request from the app to an adapter: which Activity asks, where to show the ad, whom
 * to tell, and the ids that go into reports and the exposure map.
 */
package model;

import android.app.Activity;
import android.view.ViewGroup;

import callback.AdCallbacks;

import java.util.ArrayList;
import java.util.List;

/** One ad request from the app. */
public class AdContext {
    /**
     * Goes into reports and the exposure map as posKey.
     */
    private String posKey;
    /**
     * Identifies the request in reports and in the exposure map.
     */
    private String requestId;
    /**
     * The Activity used for SharedPreferences, the SDK's ad native and the screen size.
     */
    private Activity context;
    private String sourceId;
    /** The app's own list, which the adapters add to. */
    private List flags = new ArrayList<>();
    /** Width and height in dp; 0 for full screen. */
    private int width;
    private int height;
    /**
     * Told of receipt, failure, clicks and exposure. A failed load with no listener set throws.
     */
    private AdCallbacks.AdListener listener;
    /**
     * Where the splash view goes; when it is null, a load finishes without showing anything.
     */
    private ViewGroup adContainer;
    /** 0 for the app's own load; any other value is a background load. */
    private int loadType;
    /** The position's settings, used when the adapter is given none. */
    private AdConfig config;

    public String getPosKey() { return posKey; }
    public void setPosKey(String posKey) { this.posKey = posKey; }

    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }

    public Activity getContext() { return context; }
    public void setContext(Activity context) { this.context = context; }

    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }

    /**
     * A raw List, so entries of any type can be added, such as the Boolean the tests look for.
     */
    public List getFlags() { return flags; }
    public void setFlags(List flags) { this.flags = flags; }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public AdCallbacks.AdListener getListener() { return listener; }
    public void setListener(AdCallbacks.AdListener listener) { this.listener = listener; }

    public ViewGroup getAdContainer() { return adContainer; }
    public void setAdContainer(ViewGroup adContainer) { this.adContainer = adContainer; }

    public int getLoadType() { return loadType; }
    public void setLoadType(int loadType) { this.loadType = loadType; }

    public AdConfig getConfig() { return config; }
    public void setConfig(AdConfig config) { this.config = config; }
}
