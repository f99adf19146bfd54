/*
 * Callback contract for the result of sending data points to an XDevice, with one method per named
 * outcome.
 */
package cn.aldevia.common.pipe.interfaces;

import io.xlink.wifi.sdk.XDevice;

@SuppressWarnings("unused")
public interface DataPointBase {
    /**
     * Only this method and the two catch-all methods below take a numeric code, so any other
     * outcome is known solely by which method is invoked.
     */
    void sendSucceed(XDevice device, int resultCode);

    void success(XDevice device);

    void invalidDeviceId(XDevice device);

    void timeout(XDevice device);

    void noDevice(XDevice device);

    void invalidPoint(XDevice device);

    void networkUnavailable(XDevice device);

    void noConnectServer(XDevice device);

    void serverCodeInvalidParam(XDevice device);

    void serverCodeServerError(XDevice device);

    void serverCodeInvalidKey(XDevice device);

    void serverDeviceOffline(XDevice device);

    void serverCodeUnavailableId(XDevice device);

    void serverCodeUnauthorized(XDevice device);

    void otherReturn(XDevice device, int returnCode);

    void otherListener(XDevice device, int returnCode);

}
