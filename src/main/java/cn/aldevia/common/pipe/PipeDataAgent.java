/*
 * Static entry point for the pipe module that forwards each call to its backing part: receive and
 * set-result listeners and device connection go to DispatchAgent, data point reads and writes go
 * to the DataPointCache singleton, and send objects come from SendImpl. Callers add listeners and
 * connect a device through here, fetch a SendBase for that device, and keep its data point cache
 * current with setDataPoints so getDataPoint returns device values rather than defaults.
 */
package cn.aldevia.common.pipe;

import android.support.annotation.NonNull;

import cn.aldevia.common.pipe.dispatch.DispatchAgent;
import cn.aldevia.common.pipe.impls.SendImpl;
import cn.aldevia.common.pipe.interfaces.ConnDeviceBase;
import cn.aldevia.common.pipe.interfaces.RecvBase;
import cn.aldevia.common.pipe.interfaces.SendBase;
import cn.aldevia.common.pipe.interfaces.SetResultListener;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.bean.DataPoint;

import java.util.List;

/**
 * 管道传输模块的代理类
 * 为外界提供api
 */
public final class PipeDataAgent {
    private PipeDataAgent() {
        XlinkAgent.debug(false);
    }

    /****************************** RecvBase 接口方法 ************************************/
    public static void addRecvListener(RecvBase recvBase) {
        DispatchAgent.addRecvBases(recvBase);
    }

    public static boolean removeRecvListener(RecvBase recvBase) {
        // Returns whatever DispatchAgent reports for the removal.
        return DispatchAgent.removeRecvBases(recvBase);
    }
    /****************************** RecvBase 接口方法 ************************************/

    /****************************** DataPoint 缓存方法 ************************************/
    public static DataPoint getDataPoint(@NonNull String devMac, int index, int type) {
        // Returns the cached point for the MAC and index, or a new point of the given type when
        // none is cached, so the result is not null.
        return DataPointCache.getInstance().getDataPoint(devMac, index, type);
    }

    public static void setDataPoints(@NonNull String devMac, List<DataPoint> dataPoints) {
        // Replaces any list previously stored for this MAC.
        DataPointCache.getInstance().setDataPoints(devMac, dataPoints);
    }
    /****************************** DataPoint 缓存方法 ************************************/

    /****************************** SendBase 接口方法 ************************************/
    public static SendBase getSendMethod(XDevice xDevice) {
        // Each call asks SendImpl for an instance bound to the given device.
        return SendImpl.newInstance(xDevice);
    }
    /****************************** SendBase 接口方法 ************************************/

    /****************************** ConnDeviceBase 接口方法 ************************************/
    public static void connectDevice(XDevice xDevice, ConnDeviceBase connDeviceBase) {
        // The ConnDeviceBase callback is handed to DispatchAgent along with the device.
        DispatchAgent.connectDevice(xDevice, connDeviceBase);
    }
    /****************************** ConnDeviceBase 接口方法 ************************************/

    /****************************** SetResultListener 接口方法 ************************************/
    public static void addSetResultListener(SetResultListener setResultListener) {
        DispatchAgent.addSetResultListener(setResultListener);
    }

    public static boolean removeSetResultListener(SetResultListener setResultListener) {
        // Returns DispatchAgent's result for removing this listener.
        return DispatchAgent.removeSetResultListener(setResultListener);
    }
    /****************************** SetResultListener 接口方法 ************************************/

}
