/*
 * Implements the XlinkNetListener callbacks with empty bodies, so a subclass such as
 * XlinkNetCommon overrides only the callbacks it needs and inherits a no-op for the rest.
 */
package cn.aldevia.common.pipe.impls;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import java.util.List;

/**
 * Public and non-final; used as is, it accepts and ignores every network event it receives.
 */
public class XlinkNetEmpty implements XlinkNetListener {
    @Override
    public void onStart(int code) {

    }

    @Override
    public void onLogin(int code) {

    }

    @Override
    public void onLocalDisconnect(int code) {

    }

    @Override
    public void onDisconnect(int code) {

    }

    @Override
    public void onRecvPipeData(short messageId, XDevice xDevice, byte[] data) {

    }

    @Override
    public void onRecvPipeSyncData(short messageId, XDevice xDevice, byte[] data) {

    }

    @Override
    public void onDeviceStateChanged(XDevice xDevice, int state) {

    }

    @Override
    public void onDataPointUpdate(XDevice xDevice, List<DataPoint> list, int channel) {

    }

    @Override
    public void onEventNotify(EventNotify eventNotify) {

    }
}
