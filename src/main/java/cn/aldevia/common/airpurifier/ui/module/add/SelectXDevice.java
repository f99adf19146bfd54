/*
 * Pairs a scanned XDevice with a selected flag, a mutable holder whose no-argument constructor
 * leaves the device null and the flag false.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import io.xlink.wifi.sdk.XDevice;

public class SelectXDevice {
    private XDevice xDevice;
    private boolean isSelected;

    public SelectXDevice() {
    }

    public SelectXDevice(XDevice xDevice, boolean isSelected) {
        this.xDevice = xDevice;
        this.isSelected = isSelected;
    }

    public XDevice getxDevice() {
        return xDevice;
    }

    public void setxDevice(XDevice xDevice) {
        this.xDevice = xDevice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
