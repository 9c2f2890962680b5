/*
 * Gets a CSJ splash ad for one position after three checks in order: init, request limit and show
 * limit. loadAd shows the ad as soon as it renders, while preloadAd keeps it until showAd is
 * called. Both paths build a listener that the SDK calls back. The listener stores the state and
 * the ad in this loader's fields and answers the app, and both paths share check and reportEvent.
 * Each call overwrites those fields, so showAd and getNetworkType act on whatever the latest load
 * or preload stored.
 */
package csj;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import prefs.InitChecker;

import core.AdLogTags;
import core.BaseAdapter;

import json.JsonParser;

import network.AdNetworkType;

import util.DisplayUtils;
import util.ParseUtils;

import callback.AdCallbacks;

import model.AdConfig;
import model.AdContext;
import model.AdEventBuilder;

import report.EventReporter;

import manager.AdManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash adapter built on the CSJ CSJSplashAd, the twin of SplashAdLoader. loadAd shows the ad
 * once it has rendered; preloadAd keeps it for showAd.
 */
public class CsjSplashAdLoader extends BaseAdapter {

    /**
     * The position id, set by each load or preload and sent as posId in every report.
     */
    private String slotId;

    boolean[] exposureFlags = {false, false, false, false, false, false};
    private CSJSplashAd splashAd;

    private AdConfig request;
    private AdContext adParams;
    boolean clicked = false;
    boolean dismissed = false;

    /**
     * Start of the latest loadAd; the elapsed time in its reports is counted from here.
     */
    Date requestTime;

    /**
     * Replaced on every check; checkShowLimit puts the request's day here for a later recordShow.
     */
    Map<String, Object> extras = null;

    /** 0 before any load, 1 once the ad has rendered, -1 after any failure, 2 once shown. */
    private int state = 0;
    /** Stays -1 in this class; reportEvent sends -1 as a null price. */
    int price = -1;

    /** Status joins the event code and the elapsed milliseconds, as in SplashAdLoader. */
    void reportEvent(Date startTime, Activity activity, String requestId, int networkNo, String eventCode, String errMsg, String posKey, String sourceId, String platPosId) {
        AdEventBuilder event = new AdEventBuilder();
        event.setActivity(activity);
        event.setRequestId(requestId);
        event.setNetworkNo(networkNo);
        event.setEventCode(eventCode);
        event.setErrMsg(errMsg);
        event.setPosKey(posKey);
        // Example: code "7" reported 230 ms after startTime gives status "7_230".
        event.setStatus(eventCode + "_" + (new Date().getTime() - startTime.getTime()));
        event.setSourceId(sourceId);
        event.setPlatPosId(platPosId);
        event.setPosId(this.slotId);
        event.setPrice(this.price == -1 ? null : this.price);
        EventReporter.report(event);
    }

    /** SplashAdLoader's checks after the platform id, in its order: the first failure's message. */
    private String check(Activity activity, AdConfig request, Date time) {
        // The order matters: a position never initialised is refused before checkRequestLimit can
        // count a request against it.
        if (!InitChecker.getInitializedPositions(activity).contains(request.getPositionId())) {
            return "请求失败，未初始化";
        }
        // A request check that passes has already counted this request, so a later show-limit
        // refusal still uses up a request slot.
        int waitSeconds = AdManager.checkRequestLimit(activity, request, time);
        if (-1 != waitSeconds) {
            return "超过请求次数，请" + waitSeconds + "秒后再试";
        }
        // A fresh map on every check, so the recorded day is always this request's day.
        this.extras = new HashMap<>();
        waitSeconds = AdManager.checkShowLimit(activity, request, time, extras);
        if (-1 != waitSeconds) {
            return "超过展现次数，请" + waitSeconds + "秒后再试";
        }
        return null;
    }

    /** Asks the SDK for the ad, in the size SplashAdLoader gives beizi: 0 is the full screen. */
    private void loadSplash(LoadListener listener) {
        AdContext adRequest = listener.context;
        Activity activity = listener.activity;
        // Reset before each request, so the new ad starts neither clicked nor dismissed.
        this.clicked = false;
        this.dismissed = false;
        // A width or height of 0 takes the screen size in dp: 1080 px at density 3.0 gives 360.
        // The int cast below drops any fraction.
        float expressWidth = adRequest.getWidth() == 0 ? DisplayUtils.pxToDp(activity, activity.getResources().getDisplayMetrics().widthPixels) : adRequest.getWidth();
        float expressHeight = adRequest.getHeight() == 0 ? DisplayUtils.pxToDp(activity, activity.getResources().getDisplayMetrics().heightPixels) : adRequest.getHeight();
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(listener.config.getPlatformPositionId())
                .setImageAcceptedSize((int) expressWidth, (int) expressHeight)
                .build();
        // A new TTAdNative for each request; 5000 is the SDK's load timeout in ms. Every outcome
        // arrives on the listener.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(slot, listener, 5000);
    }

    @Override
    public void loadAd(AdContext adRequest, AdConfig config) {
        Activity activity = adRequest.getContext();

        // An explicit config wins; otherwise the request's own config is used.
        AdConfig request = AdManager.resolveConfig(adRequest, config, this);
        slotId = request.getPositionId();
        this.request = request;
        this.adParams = adRequest;

        // An empty platform id fails at once: no check runs, no request is counted and nothing is
        // reported.
        if (request.getPlatformPositionId().isEmpty()) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_" + "该类型代码位ID没有申请，请联系管理员");
            String errorMessage = "该类型代码位ID没有申请，请联系管理员";
            state = -1;
            AdCallbacks.onLoadFailed(adRequest, errorMessage);
            return;
        }

        // Taken before the checks, so the request limit and the refusal's reported time use the
        // same instant.
        requestTime = new Date();
        // Built before the checks, so a refusal can be told and reported through it.
        LoadListener listener = new LoadListener(adRequest, request, requestTime);

        String errorMessage = check(activity, request, requestTime);
        if (errorMessage != null) {
            state = -1;
            listener.refuse(errorMessage);
            return;
        }

        // With no stored test config the JSON is "{}" and the entry is missing, so toInt falls
        // back to 1 and the "9" report is sent. An entry that reads as any other number stops it.
        Map<String, Integer> testModes = JsonParser.fromJson(InitChecker.getTestConfig(activity.getApplicationContext()), Map.class);
        if (1 == ParseUtils.toInt(testModes.get(""), 1)) {
            listener.report("9", "");
        }
        loadSplash(listener);
    }

    @Override
    public void onBidResult(int code, int _price, AdNetworkType winnerType) {
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void showAd(Activity activity) {
        // Set to 2 whether or not anything is shown. Nothing is shown when no ad has rendered or
        // the latest request has no container.
        this.state = 2;

        if (splashAd != null && adParams != null && adParams.getAdContainer() != null) {
            splashAd.showSplashView(adParams.getAdContainer());
        }
    }

    @Override
    public AdNetworkType getNetworkType() {
        // Needs an earlier loadAd or preloadAd, which sets request. An unknown network number
        // gives null.
        return AdNetworkType.fromCode(this.request.getNetworkNo());
    }

    @Override
    public int getPrice() {
        return this.price;
    }

    @Override
    public void preloadAd(AdContext adRequest, AdCallbacks.AdCallback adCreatedCallback, List<Integer> flags) {
        // Always takes the request's own config, unlike loadAd.
        AdConfig request = adRequest.getConfig();
        slotId = request.getPositionId();
        this.request = request;
        this.adParams = adRequest;

        // Unlike loadAd, this leaves state as it was and tells only the flags and the callback,
        // not the app's listener.
        if (request.getPlatformPositionId().isEmpty()) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_" + "该类型代码位ID没有申请，请联系管理员");
            flags.add(1);
            if (null != adCreatedCallback) {
                adCreatedCallback.onComplete();
            }
            return;
        }

        // A local time, so this.requestTime is left unchanged by a preload.
        Date requestTime = new Date();
        PreloadListener listener = new PreloadListener(adRequest, request, adCreatedCallback, flags, requestTime);

        // A refusal here leaves state unchanged; only a failed SDK load or render sets -1.
        String message = check(adRequest.getContext(), request, requestTime);
        if (message != null) {
            listener.refuse(message);
            return;
        }
        // Sent on every preload that passes the checks, whatever the test config says.
        listener.report("9", "");
        loadSplash(listener);
    }

    /** At most maxRequests requests of the position per intervals x intervalMillis ms. */
    void retryLater(AdConfig config, Activity activity, int intervalMillis, int maxRequests, int intervals) {
        // Cast to long first so the product can't overflow int: 1000 intervals of 3600000 ms is
        // 3.6 billion, past the int range.
        AdManager.setRequestLimit(activity, config.getPositionId(), maxRequests, (long) intervals * intervalMillis);
    }

    /** Answers loadAd's request: the rendered ad is shown in the context's container. */
    class LoadListener implements TTAdNative.CSJSplashAdListener {
        final CsjSplashAdLoader loader = CsjSplashAdLoader.this;
        final AdConfig config;
        final AdContext context;
        final Activity activity;
        final String requestId;
        final String placement;
        final List flags;
        final Date requestTime;

        LoadListener(AdContext adRequest, AdConfig config, Date requestTime) {
            this.config = config;
            this.context = adRequest;
            this.activity = adRequest.getContext();
            this.requestId = adRequest.getRequestId();
            this.placement = adRequest.getPosKey();
            this.flags = adRequest.getFlags();
            this.requestTime = requestTime;
        }

        /**
         * A load alone does nothing; the ad is taken only once it has rendered.
         */
        @Override
        public void onSplashLoadSuccess(CSJSplashAd ad) {
        }

        @Override
        public void onSplashLoadFail(CSJAdError error) {
            // A load failure has no ad, so null is passed; the render-fail path uses only the
            // error code.
            onSplashRenderFail(null, error);
        }

        @Override
        public void onSplashRenderSuccess(CSJSplashAd ad) {
            // State and ad are stored before onReceive, so getState or showAd called from
            // onReceive already see them.
            state = 1;
            splashAd = ad;
            ad.setSplashAdListener(new LoadSplashAdListener(this));
            // The app hears onReceive before the ad view is added, so it is told before any
            // exposure.
            context.getListener().onReceive();
            // With no container the ad is kept but not shown; showAd can show it later.
            if (context.getAdContainer() != null) {
                ad.showSplashView(context.getAdContainer());
            }
        }

        @Override
        public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
            state = -1;
            // The app gets the SDK's numeric error code as text, for example "40001".
            refuse(String.valueOf(error.getCode()));
        }

        /** Answers a refused check or a failed load, and reports it as "7". */
        void refuse(String message) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_CsjSplash_" + message);
            // PreloadListener overrides failed, so the same refusal reaches its events list and
            // callback instead.
            failed(message);
            report("7", message);
        }

        void failed(String message) {
            AdCallbacks.onLoadFailed(context, message);
        }

        void report(String eventCode, String message) {
            // Uses this listener's own requestTime, so a preload's elapsed times are counted from
            // the preload.
            reportEvent(requestTime, activity, requestId, config.getNetworkNo(), eventCode, message, placement, context.getSourceId(), config.getPlatformPositionId());
        }
    }

    /** Answers preloadAd's request: the ad is kept for showAd, the outcome goes to the callback. */
    class PreloadListener extends LoadListener {
        final AdCallbacks.AdCallback callback;
        final List<Integer> events;

        PreloadListener(AdContext adRequest, AdConfig config, AdCallbacks.AdCallback callback, List<Integer> events, Date requestTime) {
            super(adRequest, config, requestTime);
            this.callback = callback;
            this.events = events;
        }

        @Override
        public void onSplashRenderSuccess(CSJSplashAd ad) {
            // Keeps the ad for showAd; unlike LoadListener, it neither calls onReceive nor shows
            // the ad.
            state = 1;
            splashAd = ad;
            ad.setSplashAdListener(new PreloadSplashAdListener(this));
            if (null != callback) {
                callback.onComplete();
            }
        }

        @Override
        void failed(String errorText) {
            // A preload failure always adds 1 to events. The app's listener hears of it only when
            // no callback was given.
            events.add(1);
            if (null != callback) {
                callback.onComplete();
            } else {
                context.getListener().onFail(errorText);
            }
        }
    }
}
