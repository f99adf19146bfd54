/*
 * Starts a connection to one device through the XlinkAgent singleton and turns each numeric
 * outcome into a named call on a ConnDeviceBase. Outcomes arrive two ways. The int returned
 * directly by connectDevice is split into negative codes and everything else. The result later
 * handed to the ConnectDeviceListener callback is sorted by its own set of codes. A null
 * ConnDeviceBase is allowed: the connection is still attempted, but no outcome is reported.
 */
package cn.aldevia.common.pipe.dispatch;

import cn.aldevia.common.pipe.interfaces.ConnDeviceBase;
import cn.aldevia.common.pipe.utils.LogUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ConnectDeviceListener;

final class ConnectDispatch {
    private ConnectDispatch(){}
    /**
     * Holder class: the JVM creates the instance when getInstance first reads this field, and
     * class initialization makes that happen once even with concurrent callers.
     */
    private static class SingletonFactory{
        private static ConnectDispatch instance = new ConnectDispatch();
    }
    public static ConnectDispatch getInstance(){
        return SingletonFactory.instance;
    }
    /**
     * xDevice must be non-null, since its getters are read for the log line before anything else
     * runs; the access key and sub key for the connect call are also taken from xDevice itself, so
     * the caller supplies no credentials.
     */
    void connectDevice(final ConnDeviceBase connDeviceBase, XDevice xDevice){
        LogUtil.e("连接设备的属性","MacAddr => "+xDevice.getMacAddress()+
                "  SubKey => "+xDevice.getSubKey()+
                "  Version => "+ xDevice.getVersion());
        XlinkAgent.getInstance().initDevice(xDevice);
        // The callback receives its own XDevice, which shadows the method parameter, so handlers
        // get the device object the SDK reports rather than the one passed in.
        int ret = XlinkAgent.getInstance().connectDevice(xDevice, xDevice.getAccessKey(), xDevice.getSubKey(), new ConnectDeviceListener() {
            @Override
            public void onConnectDevice(XDevice xDevice, int result) {
                // result codes reported by the SDK connect callback
                switch (result){
                    case 111:
                        if(connDeviceBase != null){
                            connDeviceBase.connectDeviceOfflineNoLogin(xDevice,result);
                        }
                        break;
                    case 110:
                        if(connDeviceBase != null){
                            connDeviceBase.connectDeviceOffline(xDevice,result);
                        }
                        break;
                    case 0:
                        if(connDeviceBase != null){
                            connDeviceBase.deviceStateLocalLink(xDevice,result);
                        }
                        break;
                    case 1:
                        if(connDeviceBase != null){
                            connDeviceBase.deviceStateOuterLink(xDevice,result);
                        }
                        break;
                    case 102:
                        if(connDeviceBase != null){
                            connDeviceBase.connectDeviceInvalidKey(xDevice,result);
                        }
                        break;
                    case 104:
                        if(connDeviceBase != null){
                            connDeviceBase.connectDeviceServerError(xDevice,result);
                        }
                        break;
                    case 200:
                        if(connDeviceBase != null){
                            connDeviceBase.connectDeviceTimeout(xDevice,result);
                        }
                        break;
                    // Any callback code not listed, for example 3, goes to otherListener with the
                    // raw value so it is still reported.
                    default:
                        if(connDeviceBase != null){
                            connDeviceBase.otherListener(xDevice,result);
                        }
                        break;
                }
            }
        });
        // negative return values are immediate SDK errors
        if(ret < 0){
            // For example ret -7 goes to alreadyExist, while ret -3, having no case, goes to
            // otherErrorReturn.
            switch (ret){
                case -10:
                    if(connDeviceBase != null){
                        connDeviceBase.networkUnavailable(xDevice,ret);
                    }
                    break;
                case -7:
                    if(connDeviceBase != null){
                        connDeviceBase.alreadyExist(xDevice,ret);
                    }
                    break;
                case -6:
                    if(connDeviceBase != null){
                        connDeviceBase.noDevice(xDevice,ret);
                    }
                    break;
                case -4:
                    if(connDeviceBase != null){
                        connDeviceBase.noConnectServer(xDevice,ret);
                    }
                    break;
                case -9:
                    if(connDeviceBase != null){
                        connDeviceBase.invalidDeviceId(xDevice,ret);
                    }
                    break;
                default:
                    if(connDeviceBase != null){
                        connDeviceBase.otherErrorReturn(xDevice,ret);
                    }
                    break;
            }
        }else{
            // Every non-negative return, zero included, is reported only through otherReturn; the
            // codes 0 and 1 handled above belong to the callback result, not to this return value.
            if(connDeviceBase != null){
                connDeviceBase.otherReturn(xDevice,ret);
            }
        }
    }
}
