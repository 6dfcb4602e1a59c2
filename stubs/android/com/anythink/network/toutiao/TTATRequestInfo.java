/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

/**
 * The Pangle (toutiao) splash slot used when TopOn's placement settings cannot be fetched.
 */
public class TTATRequestInfo extends ATMediationRequestInfo {
    private final String appId;
    private final String slotId;
    private final boolean personalTemplate;

    public TTATRequestInfo(String appId, String slotId, boolean personalTemplate) {
        this.appId = appId;
        this.slotId = slotId;
        this.personalTemplate = personalTemplate;
    }
}
