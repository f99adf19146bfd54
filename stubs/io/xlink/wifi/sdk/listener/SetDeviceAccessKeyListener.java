/*
 * Stand-in for the XLink SDK's SetDeviceAccessKeyListener: result of
 * XlinkAgent.setDeviceAccessKey.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface SetDeviceAccessKeyListener {
    void onSetLocalDeviceAccessKey(XDevice xDevice, int code, int messageId);
}
