/*
 * Receives the outcome of a device connection attempt as one callback per outcome. Each callback
 * carries the device and a numeric result, and logs an error-level message that names the device's
 * MAC address under one shared tag. Most callbacks only log. noDevice also asks the agent to
 * initialize the device, and the two link-established callbacks send a probe to the device over
 * the new link.
 */
package cn.aldevia.common.pipe.impls;

import cn.aldevia.common.pipe.interfaces.ConnDeviceBase;
import cn.aldevia.common.pipe.utils.LogUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

public class ConnDeviceImpl implements ConnDeviceBase {

    /**
     * Single tag for every message here, so all connection outcomes can be filtered together in
     * the log.
     */
    private String TAG = "连接设备的回调和返回";

    @Override
    public void invalidDeviceId(XDevice xDevice, int result) {
        LogUtil.e(TAG, "无效的设备ID，请先联网激活设备'" + xDevice.getMacAddress() + "'");
    }

    @Override
    public void noConnectServer(XDevice xDevice, int result) {
        LogUtil.e(TAG, "连接设备'" + xDevice.getMacAddress() + "'失败，手机未连接服务器");
    }

    @Override
    public void networkUnavailable(XDevice xDevice, int result) {
        LogUtil.e(TAG, "当前网络不可用,无法连接设备'" + xDevice.getMacAddress() + "'");
    }

    @Override
    public void noDevice(XDevice xDevice, int result) {
        LogUtil.e(TAG, "未找到设备'" + xDevice.getMacAddress() + "'");
        // Beyond logging, the device is handed to the agent's initDevice so it becomes known
        // there; the connection itself is not retried here.
        XlinkAgent.getInstance().initDevice(xDevice);
    }

    @Override
    public void alreadyExist(XDevice xDevice, int result) {
        LogUtil.e(TAG, "重复调用了连接设备'" + xDevice.getMacAddress() + "'的接口");
    }

    @Override
    public void otherErrorReturn(XDevice xDevice, int result) {
        // Only this, otherReturn and otherListener put the raw result code in the message; the
        // other callbacks leave it out, since the callback chosen already tells the case.
        LogUtil.e(TAG, "连接设备" + xDevice.getMacAddress() + " 失败:" + result);
    }

    @Override
    public void otherReturn(XDevice xDevice, int result) {
        LogUtil.e(TAG, "连接设备" + xDevice.getMacAddress() + " ret:" + result);
    }

    /*连接成功*/

    @Override
    public void deviceStateLocalLink(XDevice xDevice, int result) {
        LogUtil.e(TAG, "正在局域网控制设备:" + xDevice.getMacAddress());
        // Once a local-network link is up, a probe is sent to the device; the cloud-link callback
        // below does the same, so both success paths end with a probe.
        XlinkAgent.getInstance().sendProbe(xDevice);
    }

    @Override
    public void deviceStateOuterLink(XDevice xDevice, int result) {
        LogUtil.e(TAG, "正在通过云端控制设备:" + xDevice.getMacAddress());
        XlinkAgent.getInstance().sendProbe(xDevice);
    }

    /*连接失败*/

    @Override
    public void connectDeviceInvalidKey(XDevice xDevice, int result) {
        LogUtil.e(TAG, "设备'" + xDevice.getMacAddress() + "'认证失败");
    }

    @Override
    public void connectDeviceOffline(XDevice xDevice, int result) {
        LogUtil.e(TAG, "设备'" + xDevice.getMacAddress() + "'不在线");
    }

    @Override
    public void connectDeviceTimeout(XDevice xDevice, int result) {
        LogUtil.e(TAG, "连接设备'" + xDevice.getMacAddress() + "'超时");
    }

    @Override
    public void connectDeviceServerError(XDevice xDevice, int result) {
        LogUtil.e(TAG, "连接设备'" + xDevice.getMacAddress() + "'失败，服务器内部错误");
    }

    @Override
    public void connectDeviceOfflineNoLogin(XDevice xDevice, int result) {
        LogUtil.e(TAG, "连接设备'" + xDevice.getMacAddress() + "'失败，设备未在局域网内，且当前手机只有局域网环境");
    }

    @Override
    public void otherListener(XDevice xDevice, int result) {
        LogUtil.e(TAG, "连接设备'" + xDevice.getMacAddress() + "'失败，其他错误码:" + result);
    }
}
