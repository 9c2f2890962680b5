/*
 * Plain settings for one ad position, read by the adapters, the limit checks and the reports.
 */
package model;

/** One ad position's settings. */
public class AdConfig {
    /**
     * Key for the init check and for the request and show limits, and sent as posId in reports.
     */
    private String positionId;
    /**
     * The network's own code id. If it is empty, CsjSplashAdLoader fails before any check runs.
     */
    private String platformPositionId;
    /**
     * Turned into an AdNetworkType by fromCode (1 CSJ, 2 BEIZI) and reported as networkNo.
     */
    private int networkNo;
    private boolean callbackEnabled;
    /** Shows allowed per calendar day; 0 for no limit. */
    private int showLimit;

    public String getPositionId() { return positionId; }
    public void setPositionId(String positionId) { this.positionId = positionId; }

    public String getPlatformPositionId() { return platformPositionId; }
    public void setPlatformPositionId(String platformPositionId) { this.platformPositionId = platformPositionId; }

    public int getNetworkNo() { return networkNo; }
    public void setNetworkNo(int networkNo) { this.networkNo = networkNo; }

    public boolean isCallbackEnabled() { return callbackEnabled; }
    public void setCallbackEnabled(boolean callbackEnabled) { this.callbackEnabled = callbackEnabled; }

    public int getShowLimit() { return showLimit; }
    public void setShowLimit(int showLimit) { this.showLimit = showLimit; }
}
