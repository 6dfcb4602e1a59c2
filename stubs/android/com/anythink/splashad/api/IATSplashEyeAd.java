/*
 * Stand-in for the TopOn (AnyThink) ad SDK, which is not served by Maven Central or any other
 * repository this build can reach. Loads answer from the fills set through StandInAds.
 */
package com.anythink.splashad.api;

/**
 * The small "eye" view some networks leave after a splash. The stand-in never gives one.
 */
public interface IATSplashEyeAd {
}
