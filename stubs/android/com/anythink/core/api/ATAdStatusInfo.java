/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.core.api;

/**
 * Whether an ad object holds a loaded ad, and that ad's info.
 */
public class ATAdStatusInfo {
    private final boolean isReady;
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean isReady, ATAdInfo topAdInfo) {
        this.isReady = isReady;
        this.topAdInfo = topAdInfo;
    }

    public boolean isReady() {
        return isReady;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
