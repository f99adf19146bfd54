/*
 * Stand-in for the XLink SDK's ConnectDeviceListener: result of XlinkAgent.connectDevice
 * (0 linked over the LAN, 110 device offline).
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface ConnectDeviceListener {
    void onConnectDevice(XDevice xDevice, int result);
}
