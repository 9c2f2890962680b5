// Stand-in for the CSJ ad SDK, which no registry here serves.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
