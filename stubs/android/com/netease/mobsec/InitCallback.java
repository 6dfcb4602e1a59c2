/*
 * Stand-in for NetEase YiDun's anti-cheat SDK (com.netease.mobsec), served only as an .aar with
 * native code that cannot load on the JVM. It only logs and reports a successful init.
 */
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
