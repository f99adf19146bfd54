/*
 * Stand-in for the XLink SDK's GetSubscribeKeyListener: result of
 * XlinkAgent.getDeviceSubscribeKey.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface GetSubscribeKeyListener {
    void onGetSubscribekey(XDevice xDevice, int code, int subKey);
}
