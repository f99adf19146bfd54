/*
 * Stand-in for the XLink SDK's ScanDeviceListener: one call per purifier found by
 * XlinkAgent.scanDeviceByProductId.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface ScanDeviceListener {
    void onGotDeviceByScan(XDevice xDevice);
}
