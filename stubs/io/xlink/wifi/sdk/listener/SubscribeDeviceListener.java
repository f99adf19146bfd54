/*
 * Stand-in for the XLink SDK's SubscribeDeviceListener: result of XlinkAgent.subscribeDevice
 * (0 subscribed, 13 device already in the cloud, other codes failure).
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface SubscribeDeviceListener {
    void onSubscribeDevice(XDevice xDevice, int code);
}
