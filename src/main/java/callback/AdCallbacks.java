/*
 * Defines what the adapters tell the app about a request. It also routes a failed load to the
 * request's own listener. AdListener follows a load as it goes, and AdCallback only marks the end
 * of a preload.
 */
package callback;

import core.BaseAdapter;

import model.AdContext;

/** Callbacks between the adapters and the app. */
public final class AdCallbacks {

    /** Told when a preload has finished, whatever its outcome. */
    public interface AdCallback {
        void onComplete();
    }

    /**
     * What the app hears about one request. onExposure passes the adapter, so the app can read its
     * exposure map.
     */
    public interface AdListener {
        void onReceive();

        void onFail(String message);

        void onClicked();

        void onExposure(BaseAdapter adapter);

        void onDismiss();
    }

    /**
     * Looks the listener up on the request at call time. A request with no listener makes this
     * throw.
     */
    public static void onLoadFailed(AdContext adRequest, String errorMessage) {
        adRequest.getListener().onFail(errorMessage);
    }
}
