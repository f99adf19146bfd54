package cn.aldevia.common.airpurifier.ui.module.add;

import io.xlink.wifi.sdk.XDevice;

/**
 * A device found by the XLink scan after smart-link, posted on EventBus for SelectPresenter.
 */
class ScanDeviceEvent {

    private XDevice xDevice;

    ScanDeviceEvent(XDevice xDevice) {
        this.xDevice = xDevice;
    }

    public XDevice getxDevice() {
        return xDevice;
    }
}
