/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), served only as an .aar that talks to
 * an installed WeChat app. There is none here and sign-in is not rebuilt, so it only logs.
 */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
