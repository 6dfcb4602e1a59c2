/*
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK (com.bun.miitmdid.*), served only
 * as an .aar that asks the phone maker's OAID service. No such service exists here, so it
 * answers "device not supported".
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
