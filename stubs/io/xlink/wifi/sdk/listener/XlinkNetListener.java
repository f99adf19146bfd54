/*
 * Stand-in for the XLink SDK's XlinkNetListener: the app-wide listener that XlinkAgent calls (on
 * the main thread) for agent start, cloud login and disconnect, device state, data-point reports
 * from purifiers and cloud event notices.
 */
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;

import java.util.List;

public interface XlinkNetListener {
    void onStart(int code);

    void onLogin(int code);

    void onLocalDisconnect(int code);

    void onDisconnect(int code);

    void onRecvPipeData(short messageId, XDevice xDevice, byte[] data);

    void onRecvPipeSyncData(short messageId, XDevice xDevice, byte[] data);

    void onDeviceStateChanged(XDevice xDevice, int state);

    void onDataPointUpdate(XDevice xDevice, List<DataPoint> dataPoints, int channel);

    void onEventNotify(EventNotify eventNotify);
}
