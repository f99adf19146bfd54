/*
 * Stand-in for the XLink SDK's XDevice: a device as the SDK knows it (MAC, cloud device id,
 * product id, access and subscribe keys, protocol version). App code gets one from
 * XlinkAgent.JsonToDevice, a scan or a callback; an access key below 0 means none is set yet.
 */
package io.xlink.wifi.sdk;

public class XDevice {
    private final String macAddress;
    private final int deviceId;
    private final String productId;
    private final int version;
    private final String mcuHardVersion;
    private final int mcuSoftVersion;
    private int accessKey;
    private int subKey;

    XDevice(String macAddress, int deviceId, String productId, int version,
            String mcuHardVersion, int mcuSoftVersion, int accessKey, int subKey) {
        this.macAddress = macAddress;
        this.deviceId = deviceId;
        this.productId = productId;
        this.version = version;
        this.mcuHardVersion = mcuHardVersion;
        this.mcuSoftVersion = mcuSoftVersion;
        this.accessKey = accessKey;
        this.subKey = subKey;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public int getVersion() {
        return version;
    }

    public int getAccessKey() {
        return accessKey;
    }

    void setAccessKey(int accessKey) {
        this.accessKey = accessKey;
    }

    public int getSubKey() {
        return subKey;
    }

    public void setSubKey(int subKey) {
        this.subKey = subKey;
    }

    String getMcuHardVersion() {
        return mcuHardVersion;
    }

    int getMcuSoftVersion() {
        return mcuSoftVersion;
    }

    @Override
    public String toString() {
        return "XDevice{mac=" + macAddress + ", deviceId=" + deviceId + ", productId=" + productId
                + ", accessKey=" + accessKey + ", subKey=" + subKey + ", version=" + version + "}";
    }
}
