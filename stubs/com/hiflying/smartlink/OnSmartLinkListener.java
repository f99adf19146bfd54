/*
 * Stand-in for the HiFlying smart-link library's OnSmartLinkListener: one call per module that
 * joined the network, then completion or time-out.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
