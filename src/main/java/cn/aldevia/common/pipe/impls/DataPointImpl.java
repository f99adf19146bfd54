/*
 * Default handler for the outcome of a data point send. Each callback logs what happened and, when
 * the device and its MAC address are both non-null, reports the outcome for that MAC to
 * DispatchAgent as success, timeout, failure or error. Callbacks logged under TAG2 are the ones
 * SendImpl invokes from the SDK's asynchronous set-data-point result, while those under TAG answer
 * the synchronous return code of the same call. sendSucceed reports nothing, because the final
 * result of an accepted batch arrives later through a TAG2 callback.
 */
package cn.aldevia.common.pipe.impls;

import cn.aldevia.common.pipe.dispatch.DispatchAgent;
import cn.aldevia.common.pipe.interfaces.DataPointBase;
import cn.aldevia.common.pipe.utils.LogUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

/**
 * Package-private, so code outside this package only meets it through SendImpl.flushSendData(),
 * which creates a fresh instance per flush.
 */
class DataPointImpl implements DataPointBase {

    private static String TAG = "数据端点方法反馈";
    private static String TAG2 = "数据端点接口回调";

    @Override
    public void serverCodeInvalidParam(XDevice xDevice) {
        LogUtil.e(TAG2, "设备或者服务器返回无效参数（SDK内部错误）");
        // The null guard repeats in every reporting callback, so a callback with no device or no
        // MAC address is logged but never dispatched.
        if(xDevice != null && xDevice.getMacAddress() != null) {
            // Server codes 1 to 5, an invalid point or device id, and an unknown synchronous
            // return are all reported as errors; offline, network, service and
            // uninitialized-device cases and unknown asynchronous codes are reported as failures
            // instead.
            DispatchAgent.sendError(xDevice.getMacAddress());
        }
    }

    @Override
    public void serverCodeInvalidKey(XDevice xDevice) {
        LogUtil.e(TAG2, "非法访问无效的密码(密码不正确)");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendError(xDevice.getMacAddress());
        }
    }

    @Override
    public void serverCodeUnavailableId(XDevice xDevice) {
        LogUtil.e(TAG2, "设备ID错误，非法的设备ID");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendError(xDevice.getMacAddress());
        }
    }

    @Override
    public void serverCodeServerError(XDevice xDevice) {
        LogUtil.e(TAG2, "服务器内部错误");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendError(xDevice.getMacAddress());
        }
    }

    @Override
    public void serverCodeUnauthorized(XDevice xDevice) {
        LogUtil.e(TAG2, "设备未授权，由于订阅关系不正确引起 ，该app id未订阅成功该设备");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendError(xDevice.getMacAddress());
        }
    }


    @Override
    public void serverDeviceOffline(XDevice xDevice) {
        LogUtil.e(TAG2, "服务器返回状态码，设备不在线");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendFailure(xDevice.getMacAddress());
        }
    }

    @Override
    public void timeout(XDevice xDevice) {
        LogUtil.e(TAG2, "发送超时");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendTimeout(xDevice.getMacAddress());
        }
    }

    @Override
    public void success(XDevice xDevice) {
        LogUtil.e(TAG2, "通讯成功！");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendSuccess(xDevice.getMacAddress());
        }
    }

    @Override
    public void otherListener(XDevice xDevice, int result) {
        LogUtil.e(TAG2, "其它回调:" + result);
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendFailure(xDevice.getMacAddress());
        }
    }

    @Override
    public void networkUnavailable(XDevice xDevice) {
         LogUtil.e(TAG, "网络异常");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendFailure(xDevice.getMacAddress());
        }
    }

    @Override
    public void noConnectServer(XDevice xDevice) {
        LogUtil.e(TAG, "连接服务未启动");
        // Restarts the agent's connection service before reporting failure; the batch that hit
        // this case is not resent here, so the caller has to flush again.
        XlinkAgent.getInstance().start();
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendFailure(xDevice.getMacAddress());
        }
    }

    @Override
    public void noDevice(XDevice xDevice) {
        LogUtil.e(TAG, "未初始化设备");
        // Asks the agent to initialize the device so it is known there, then still reports this
        // send as a failure.
        XlinkAgent.getInstance().initDevice(xDevice);
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendFailure(xDevice.getMacAddress());
        }
    }

    @Override
    public void invalidPoint(XDevice xDevice) {
        LogUtil.e(TAG, "无效的数据端点");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendError(xDevice.getMacAddress());
        }
    }

    @Override
    public void invalidDeviceId(XDevice xDevice) {
        LogUtil.e(TAG, "无效的设备");
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendError(xDevice.getMacAddress());
        }
    }

    @Override
    public void sendSucceed(XDevice xDevice, int result) {
        // Reached for every non-negative return from setDataPoint; a return of 3, for example, is
        // logged here as 3.
        LogUtil.e(TAG, "已发送:" + result);
    }

    @Override
    public void otherReturn(XDevice xDevice, int result) {
        LogUtil.e(TAG, "其它返回:" + result);
        if(xDevice != null && xDevice.getMacAddress() != null) {
            DispatchAgent.sendError(xDevice.getMacAddress());
        }
    }
}
