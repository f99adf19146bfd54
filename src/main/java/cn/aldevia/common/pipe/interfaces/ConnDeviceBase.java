/*
 * Callback contract for the outcome of a device connection attempt. Each method stands for one
 * named failure, link state or fallback case, and each receives the XDevice plus the numeric code,
 * so an implementer can still log or branch on the exact value.
 */
package cn.aldevia.common.pipe.interfaces;

import io.xlink.wifi.sdk.XDevice;

@SuppressWarnings("unused")
public interface ConnDeviceBase {
    void connectDeviceInvalidKey(XDevice device, int returnCode);//连接失败:不合法秘钥

    void connectDeviceOffline(XDevice device, int returnCode);//连接失败:设备离线

    void connectDeviceServerError(XDevice device, int returnCode);//连接失败:服务器错误

    void connectDeviceTimeout(XDevice device, int returnCode);//连接失败:连接超时

    void connectDeviceOfflineNoLogin(XDevice device, int returnCode);//连接失败:设备离线未登录

    void alreadyExist(XDevice device, int returnCode);//设备已经存在

    void invalidDeviceId(XDevice device, int returnCode);//无效的设备ID

    void noConnectServer(XDevice device, int resultCode);//没有连接Server

    void noDevice(XDevice device, int resultCode);//没有设备连接

    /**
     * Local and outer link states arrive through the same callback shape as failures, so the code
     * is passed even when connecting worked.
     */
    void deviceStateLocalLink(XDevice device, int resultCode);//设备本地状态连接

    void deviceStateOuterLink(XDevice device, int resultCode);//设备外网状态连接

    void networkUnavailable(XDevice device, int returnCode);//网络不可用

    void otherReturn(XDevice device, int returnCode);//其它返回

    void otherListener(XDevice device, int returnCode);//不一致的回调

    void otherErrorReturn(XDevice device, int returnCode);//返回错误
}
