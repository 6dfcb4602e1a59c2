/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.core.api;

/**
 * A network's own ad slot, used by a splash when TopOn's placement settings cannot be fetched.
 * The stand-in answers from the fills and does not read it.
 */
public abstract class ATMediationRequestInfo {
    protected String adSourceId;

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
