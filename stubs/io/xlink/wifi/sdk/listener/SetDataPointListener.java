/*
 * Stand-in for the XLink SDK's SetDataPointListener: result of XlinkAgent.setDataPoint
 * (0 done, 10 device offline / not linked).
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface SetDataPointListener {
    void onSetDataPoint(XDevice xDevice, int code, int messageId);
}
