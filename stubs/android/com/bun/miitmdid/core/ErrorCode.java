/*
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK (com.bun.miitmdid.*), served only
 * as an .aar that asks the phone maker's OAID service. No such service exists here, so it
 * answers "device not supported".
 */
package com.bun.miitmdid.core;

/**
 * Result codes of MdidSdkHelper.InitSdk.
 */
public class ErrorCode {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
}
