/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.core.api;

/**
 * What the SDK tells about the ad that loaded or showed: its price and where it came from.
 */
public class ATAdInfo {
    private final String topOnPlacementId;
    private final double ecpm;
    private final int networkFirmId;
    private final String networkPlacementId;
    final boolean rewarded;

    ATAdInfo(String topOnPlacementId, double ecpm, int networkFirmId, String networkPlacementId, boolean rewarded) {
        this.topOnPlacementId = topOnPlacementId;
        this.ecpm = ecpm;
        this.networkFirmId = networkFirmId;
        this.networkPlacementId = networkPlacementId;
        this.rewarded = rewarded;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    /**
     * Lists only four fields; the real SDK's toString lists many more.
     */
    @Override
    public String toString() {
        return "{\"adunit_id\":\"" + topOnPlacementId + "\",\"network_firm_id\":" + networkFirmId
                + ",\"network_placement_id\":\"" + networkPlacementId + "\",\"ecpm\":" + ecpm + "}";
    }
}
