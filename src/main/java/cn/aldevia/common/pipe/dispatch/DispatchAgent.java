/*
 * Public static entry point to the package-private dispatchers: each method forwards its arguments
 * unchanged to the singleton of ConnectDispatch, RecvDataDispatch or SendResultDispatch, so
 * outside code never holds those instances.
 */
package cn.aldevia.common.pipe.dispatch;

import cn.aldevia.common.pipe.interfaces.ConnDeviceBase;
import cn.aldevia.common.pipe.interfaces.RecvBase;
import cn.aldevia.common.pipe.interfaces.SetResultListener;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.bean.DataPoint;

import java.util.List;

@SuppressWarnings("unused")
public final class DispatchAgent {
    /**
     * No instances; every member is static.
     */
    private DispatchAgent(){}

    /**
     * Parameter order is swapped on the way through: the device comes first here but second in
     * ConnectDispatch.connectDevice.
     */
    public static void connectDevice(XDevice xDevice, ConnDeviceBase connDeviceBase){
        ConnectDispatch.getInstance().connectDevice(connDeviceBase, xDevice);
    }

    public static void addRecvBases(RecvBase l){
        RecvDataDispatch.getInstance().addRecvBases(l);
    }

    public static boolean removeRecvBases(RecvBase l){
        return RecvDataDispatch.getInstance().removeRecvBases(l);
    }

    public static void recvDispatch(XDevice xDevice, List<DataPoint> dataPointList){
        RecvDataDispatch.getInstance().recvDispatch(xDevice, dataPointList);
    }

    public static void addSetResultListener(SetResultListener l){
        SendResultDispatch.getInstance().addSetResultListener(l);
    }

    public static boolean removeSetResultListener(SetResultListener l){
        return SendResultDispatch.getInstance().removeSetResultListener(l);
    }

    /**
     * The four send methods all feed the per-device counter kept in SendResultDispatch, which
     * decides whether listeners hear online, offline or error.
     */
    public static void sendSuccess(String devMac){
        SendResultDispatch.getInstance().sendSuccess(devMac);
    }

    public static void sendTimeout(String devMac){
        SendResultDispatch.getInstance().sendTimeout(devMac);
    }

    public static void sendFailure(String devMac){
        SendResultDispatch.getInstance().sendFailure(devMac);
    }

    public static void sendError(String devMac){
        SendResultDispatch.getInstance().sendError(devMac);
    }
}
