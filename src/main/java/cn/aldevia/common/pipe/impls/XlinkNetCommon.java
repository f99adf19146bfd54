/*
 * Xlink network listener built on the empty XlinkNetEmpty. It logs the start, login, disconnect,
 * pipe data and device state callbacks under one tag, and forwards data point updates to
 * DispatchAgent. onEventNotify stays empty.
 */
package cn.aldevia.common.pipe.impls;

import cn.aldevia.common.pipe.dispatch.DispatchAgent;
import cn.aldevia.common.pipe.utils.LogUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;

import java.util.Arrays;
import java.util.List;

public class XlinkNetCommon extends XlinkNetEmpty {

    private String TAG = "XlinkNet回调";

    @Override
    public void onStart(int code) {
        LogUtil.e(TAG, "onStart code ===> "+code);
    }

    @Override
    public void onLogin(int code) {
        LogUtil.e(TAG, "login code ===> "+code);
        // Login code 0 means the cloud network is usable and -2 that the network is unavailable;
        // every other code is logged as a failure to reach the server.
        if(code == 0) {
            LogUtil.e(TAG, "云端网络已可用");
        } else if(code == -2) {
            LogUtil.e(TAG, "网络不可用，请检查网络连接");
        } else {
            LogUtil.e(TAG, "连接到服务器失败，请检查网络连接");
        }
    }

    @Override
    public void onLocalDisconnect(int code) {
        // Logs a fixed message and leaves out the code.
        LogUtil.e(TAG, "xlink服务被异常终结了（第三方清理软件，或者进入应用管理被强制停止应用/服务）");
    }

    @Override
    public void onDisconnect(int code) {
        LogUtil.e(TAG, "云端连接断开 "+code);
    }

    @Override
    public void onRecvPipeData(short messageId, XDevice xDevice, byte[] data) {
        LogUtil.e(TAG, "messageId->" + messageId + "  mac->" + xDevice.getMacAddress() + "  data->" + Arrays.toString(data));
    }

    @Override
    public void onRecvPipeSyncData(short messageId, XDevice xDevice, byte[] data) {
        LogUtil.e(TAG, "messageId->" + messageId + "  mac->" + xDevice.getMacAddress() + "  data->" + Arrays.toString(data));
    }

    @Override
    public void onDeviceStateChanged(XDevice xDevice, int state) {
        LogUtil.e(TAG, "mac: " + xDevice.getMacAddress() + "  state: " + state);
    }

    @Override
    public void onDataPointUpdate(XDevice xDevice, List<DataPoint> list, int channel) {
        // An empty update list is dropped here, so recvDispatch only sees lists with at least one
        // data point; the channel is not passed on.
        if(list.size() > 0) {
            DispatchAgent.recvDispatch(xDevice, list);
        }
    }

    @Override
    public void onEventNotify(EventNotify eventNotify) {

    }
}
