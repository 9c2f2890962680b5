/*
 * Loads a splash ad for one slot through the SDK's SplashAd class, either as a direct load that
 * notifies the context's listener and shows into its container, or as a preload that only fetches.
 * Both paths run the same gates in order: empty platform slot ID, slot missing from the
 * initialized set, request-rate limit, then show-count limit, and the first failing gate ends the
 * call. The loads store the config, slot ID, extras map and SDK object in fields that showAd,
 * getState and getNetworkType read later. state goes to 1 from loadAd's loaded callback, -1 on a
 * loadAd failure, and 2 once showAd runs.
 */
package ad.splash;

import android.app.Activity;
import android.os.Process;
import android.util.Log;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;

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

public class SplashAdLoader extends BaseAdapter {

    private String slotId;

    boolean[] exposureFlags = {false, false, false, false, false, false};
    private SplashAd splashAd;

    boolean loaded = false;

    /**
     * Config from the latest load or preload; getNetworkType dereferences it, so one of them must
     * run first.
     */
    private AdConfig request;
    /**
     * Only loadAd sets this context; showAd returns early while it is still null.
     */
    private AdContext adParams;
    private boolean clicked = false;
    private boolean dismissed = false;

    /**
     * Start time of the latest loadAd; the SDK failure callback measures its event duration from
     * it.
     */
    private Date requestTime;

    /**
     * Replaced with a new map on each call that passes the request limit, then handed to
     * AdManager.checkShowLimit.
     */
    private Map<String, Object> extras = null;

    /**
     * Starts at 0 before any load; 1 is set when the SDK reports a loaded ad in loadAd.
     */
    private int state = 0; // -1: error, 2: shown
    /**
     * -1 means no price, which reportEvent sends as null.
     */
    private int price = -1;

    private String errorMessage = "";

    /**
     * Builds one event and hands it to EventReporter; status joins the event code and the
     * milliseconds since startTime, e.g. code "7" with a 350 ms gap gives "7_350". posId comes
     * from the slotId field rather than a parameter, so slotId must be set before any report.
     */
    private void reportEvent(Date startTime, Activity activity, String requestId, int networkNo, String eventCode, String errMsg, String posKey, String sourceId, String platPosId) {
        Date endTime = new Date();
        long duration = endTime.getTime() - startTime.getTime();
        String status = eventCode + "_" + duration;

        AdEventBuilder event = new AdEventBuilder();
        event.setActivity(activity);
        event.setRequestId(requestId);
        event.setNetworkNo(networkNo);
        event.setEventCode(eventCode);
        event.setErrMsg(errMsg);
        event.setPosKey(posKey);
        event.setStatus(status);
        event.setSourceId(sourceId);
        event.setPlatPosId(platPosId);
        event.setPosId(this.slotId);
        event.setPrice(this.price == -1 ? null : this.price);
        EventReporter.report(event);
    }

    /**
     * Runs the gates, then creates the SDK splash ad and starts loading, with results arriving
     * later through the AdListener below. Each gate failure sets errorMessage and state -1, calls
     * AdCallbacks.onLoadFailed and returns; every gate but the empty-ID one also reports code "7".
     */
    @Override
    public void loadAd(AdContext adRequest, AdConfig config) {
        String placement = adRequest.getPosKey();
        String requestId = adRequest.getRequestId();
        Activity activity = adRequest.getContext();

        // Config comes from AdManager here, while preloadAd takes it straight from the context.
        AdConfig request = AdManager.resolveConfig(adRequest, config, this);

        slotId = request.getPositionId();

        this.request = request;
        this.adParams = adRequest;

        // This check runs before requestTime is set, so this path reports no event; the message
        // says the slot ID of this type was not applied for and to contact an administrator.
        if (request.getPlatformPositionId().isEmpty()) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_Splash_" + "该类型代码位ID没有申请，请联系管理员");
            errorMessage = "该类型代码位ID没有申请，请联系管理员";
            state = -1;
            AdCallbacks.onLoadFailed(adRequest, errorMessage);
            return;
        }

        // Taken before the limit checks so they and every later event of this load share one start
        // time.
        requestTime = new Date();

        // Only position IDs listed as initialized for this activity may load.
        if (!InitChecker.getInitializedPositions(activity).contains(
                request.getPositionId()
        )) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "PositionInitState_load___" + "未初始化");
            errorMessage = "请求失败，未初始化";
            state = -1;
            AdCallbacks.onLoadFailed(adRequest, errorMessage);
            reportEvent(this.requestTime, activity, requestId, request.getNetworkNo(), "7", errorMessage, placement, adRequest.getSourceId(), request.getPlatformPositionId());
            return;
        }

        // request frequency limit
        int waitSeconds = AdManager.checkRequestLimit(activity, request, this.requestTime);
        // checkRequestLimit returns -1 when allowed, otherwise the seconds to wait, which goes
        // into the message, e.g. 30 yields a retry-after-30-seconds text.
        if (-1 != waitSeconds) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_Splash_" + "超过请求次数，请" + waitSeconds + "秒后再试");
            errorMessage = "超过请求次数，请" + waitSeconds + "秒后再试";
            state = -1;
            AdCallbacks.onLoadFailed(adRequest, errorMessage);
            reportEvent(this.requestTime, activity, requestId, request.getNetworkNo(), "7", errorMessage, placement, adRequest.getSourceId(), request.getPlatformPositionId());
            return;
        }

        // Fresh map for this load, passed into the show-limit check.
        this.extras = new HashMap<>();

        // Same -1 convention, here for the show count.
        waitSeconds = AdManager.checkShowLimit(activity, request, this.requestTime, this.extras);
        if (-1 != waitSeconds) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_Splash_" + "超过展现次数，请" + waitSeconds + "秒后再试");
            errorMessage = "超过展现次数，请" + waitSeconds + "秒后再试";
            state = -1;
            AdCallbacks.onLoadFailed(adRequest, errorMessage);
            reportEvent(this.requestTime, activity, requestId, request.getNetworkNo(), "7", errorMessage, placement, adRequest.getSourceId(), request.getPlatformPositionId());
            return;
        }
        // Per-load flags reset only after every gate passes, so a rejected call leaves the
        // previous values.
        this.clicked = false;
        this.dismissed = false;

        this.loaded = false;

        float screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        float screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        // A requested width or height of 0 falls back to the screen's pixel size passed through
        // DisplayUtils.pxToDp.
        float expressWidth = adRequest.getWidth() == 0 ? DisplayUtils.pxToDp(activity, screenWidth) : adRequest.getWidth();
        float expressHeight = adRequest.getHeight() == 0 ? DisplayUtils.pxToDp(activity, screenHeight) : adRequest.getHeight();

        Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "Splash_TbAppTest_" + "loadId=" + request.getPlatformPositionId());
        // The stored test config is parsed as a map; the mode falls back to 1, and mode 1 reports
        // code "9" before the SDK ad is created.
        Map<String, Integer> testModes = JsonParser.fromJson(InitChecker.getTestConfig(activity.getApplicationContext()), Map.class);
        int testMode = ParseUtils.toInt(testModes.get(""), 1);

        if (1 == testMode) {
            String sourceId = adRequest.getSourceId();
            reportEvent(this.requestTime, activity, requestId, request.getNetworkNo(), "9", "", placement, sourceId, request.getPlatformPositionId());
        }

        // A one-element array lets the anonymous listener reach the SDK object, since a local
        // variable cannot be referenced inside its own initializer.
        SplashAd[] ad = new SplashAd[1];
        splashAd = ad[0] = new SplashAd(activity, null, request.getPlatformPositionId(), new AdListener() {
            @Override
            public void onAdLoaded() {
                SplashAdLoader.this.state = 1;
                Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_beizi-cache_onReceiveAd");
                adRequest.getListener().onReceive();

                if (adRequest.getAdContainer() != null) {
                    ad[0].show(adRequest.getAdContainer());
                } else {
                    ad[0].reportNotShow();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                SplashAdLoader.this.state = -1;
                Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_beizi_onFail");

                String errorText = String.valueOf(errorCode);
                adRequest.getListener().onFail(errorText);

                SplashAdLoader.this.reportEvent(SplashAdLoader.this.requestTime, activity, requestId, request.getNetworkNo(), "7", errorText, placement, adRequest.getSourceId(), request.getPlatformPositionId());
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
            }

            @Override
            public void onAdClicked() {
            }
        }, 5000L);

        // Sizes are truncated to int, e.g. 360.7 becomes 360.
        splashAd.loadAd((int) expressWidth, (int) expressHeight);

        splashAd.setSplashClickEyeListener(new SplashAd.SplashClickEyeListener() {
            @Override
            public void onSplashClickEyeReady() {
            }

            @Override
            public void onSplashClickEyeStart() {
            }
        });
    }

    /**
     * Bid outcomes are ignored, so price keeps its current value.
     */
    @Override
    public void onBidResult(int code, int _price, AdNetworkType winnerType) {
    }

    @Override
    public int getState() {
        return this.state;
    }

    /**
     * state becomes 2 first, whether or not the checks below let the ad show.
     */
    @Override
    public void showAd(Activity activity) {
        this.state = 2;

        if (splashAd == null) {
            return;
        }
        if (adParams == null) {
            return;
        }
        // Same container rule as the loaded callback in loadAd.
        if (adParams.getAdContainer() != null) {
            splashAd.show(adParams.getAdContainer());
        } else {
            splashAd.reportNotShow();
        }
    }

    /**
     * Maps the config's network number to the enum; a NullPointerException follows if no load or
     * preload has stored a config.
     */
    @Override
    public AdNetworkType getNetworkType() {
        return AdNetworkType.fromCode(this.request.getNetworkNo());
    }

    @Override
    public int getPrice() {
        return this.price;
    }


    /**
     * Same gates as loadAd, but the config comes straight from the context and each failure adds 1
     * to flags and calls adCreatedCallback.onComplete when one is given, otherwise the context
     * listener's onFail. It leaves errorMessage, state, requestTime and adParams untouched, times
     * events from a local start time, and its SDK listener callbacks are all empty.
     */
    @Override
    public void preloadAd(AdContext adRequest, AdCallbacks.AdCallback adCreatedCallback, List<Integer> flags) {
        String placement = adRequest.getPosKey();
        String requestId = adRequest.getRequestId();
        Activity activity = adRequest.getContext();

        AdConfig request = adRequest.getConfig();

        slotId = request.getPositionId();
        this.request = request;

        // Empty ID: flags and the callback are updated, but unlike the other gates no onFail is
        // sent and no event is reported.
        if (request.getPlatformPositionId().isEmpty()) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_Splash_" + "该类型代码位ID没有申请，请联系管理员");
            flags.add(1);
            if (null != adCreatedCallback) {
                adCreatedCallback.onComplete();
            }
            return;
        }

        // Local start time; the requestTime field keeps the value from the last loadAd.
        Date requestTime = new Date();


        if (!InitChecker.getInitializedPositions(activity).contains(
                request.getPositionId()
        )) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "PositionInitState_load___" + "未初始化");
            flags.add(1);
            if (null != adCreatedCallback) {
                adCreatedCallback.onComplete();
            } else {
                adRequest.getListener().onFail("请求失败，未初始化");
            }
            reportEvent(requestTime, activity, requestId, request.getNetworkNo(), "7", "请求失败，未初始化", placement, adRequest.getSourceId(), request.getPlatformPositionId());
            return;
        }

        // request frequency limit
        int waitSeconds = AdManager.checkRequestLimit(activity, request, requestTime);
        // Same -1 convention as loadAd; the wait seconds go into both the onFail text and the
        // event.
        if (-1 != waitSeconds) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_Splash_" + "超过请求次数，请" + waitSeconds + "秒后再试");
            flags.add(1);
            if (null != adCreatedCallback) {
                adCreatedCallback.onComplete();
            } else {
                adRequest.getListener().onFail("超过请求次数，请" + waitSeconds + "秒后再试");
            }
            reportEvent(requestTime, activity, requestId, request.getNetworkNo(), "7", "超过请求次数，请" + waitSeconds + "秒后再试", placement, adRequest.getSourceId(), request.getPlatformPositionId());
            return;
        }

        this.extras = new HashMap<>();

        waitSeconds = AdManager.checkShowLimit(activity, request, requestTime, this.extras);
        if (-1 != waitSeconds) {
            Log.d(AdLogTags.TAG, "___" + Process.myPid() + "___" + "loadSplash_Splash_" + "超过展现次数，请" + waitSeconds + "秒后再试");
            flags.add(1);
            if (null != adCreatedCallback) {
                adCreatedCallback.onComplete();
            } else {
                adRequest.getListener().onFail("超过展现次数，请" + waitSeconds + "秒后再试");
            }
            reportEvent(requestTime, activity, requestId, request.getNetworkNo(), "7", "超过展现次数，请" + waitSeconds + "秒后再试", placement, adRequest.getSourceId(), request.getPlatformPositionId());
            return;
        }
        // Reset only after every gate has passed, as in loadAd.
        this.clicked = false;
        this.dismissed = false;

        this.loaded = false;

        float screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        float screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        float expressWidth = adRequest.getWidth() == 0 ? DisplayUtils.pxToDp(activity, screenWidth) : adRequest.getWidth();
        float expressHeight = adRequest.getHeight() == 0 ? DisplayUtils.pxToDp(activity, screenHeight) : adRequest.getHeight();


        // Unlike loadAd, code "9" is reported here without checking the test mode.
        String sourceId = adRequest.getSourceId();
        reportEvent(requestTime, activity, requestId, request.getNetworkNo(), "9", "", placement, sourceId, request.getPlatformPositionId());


        // Stored in the field that showAd uses, though showAd also needs adParams, which only
        // loadAd sets.
        splashAd = new SplashAd(activity, null, request.getPlatformPositionId(), new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdTick(long millisUntilFinished) {
            }

            @Override
            public void onAdClicked() {
            }
        }, 5000L);

        // Sizes are truncated to int as in loadAd.
        splashAd.loadAd((int) expressWidth, (int) expressHeight);

        splashAd.setSplashClickEyeListener(new SplashAd.SplashClickEyeListener() {
            @Override
            public void onSplashClickEyeReady() {
            }

            @Override
            public void onSplashClickEyeStart() {
            }
        });
    }
}
