/*
 * Keeps registered devices connected through the XLink SDK with a repeating handler loop.
 * startConnectManager schedules a first pass that connects every device. Each later pass
 * reconnects only devices marked offline, restarting the agent and logging in before each one. A
 * shared listener maps SDK connection callbacks to deviceConnected or deviceDisconnected. These
 * update the online flag in DeviceManager's memory, post UpdateListEvent when the flag changes,
 * and, on connect, load the product's data points and the device's air quality.
 */
package cn.aldevia.common.airpurifier.manager;

import android.os.Handler;
import android.os.Message;

import cn.aldevia.common.airpurifier.http.CommonCallback;
import cn.aldevia.common.airpurifier.model.Device;
import cn.aldevia.common.airpurifier.ui.module.main.UpdateListEvent;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkApiService;
import cn.aldevia.common.pipe.PipeDataAgent;
import cn.aldevia.common.pipe.impls.ConnDeviceImpl;
import cn.aldevia.common.pipe.interfaces.ConnDeviceBase;
import cn.aldevia.common.pipe.utils.LogUtil;
import cn.aldevia.common.pipe.utils.PipeDataUtils;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.bean.DataPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public final class ConnectManager {
    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that first calls
     * getInstance. Message 0 is the first pass and message 1 is each later pass.
     */
    private Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    circulation(true);
                    return true;
                case 1:
                    circulation(false);
                    return true;

                default:
                    return false;
            }
        }
    });

    /**
     * Local and outer links count as connected. Every error callback counts as disconnected, and
     * otherReturn does so only for a nonzero status.
     */
    private ConnDeviceBase connDeviceListener = new ConnDeviceImpl() {
        @Override
        public void deviceStateLocalLink(XDevice xDevice, int status) {
            super.deviceStateLocalLink(xDevice, status);

            deviceConnected(xDevice);
        }

        @Override
        public void deviceStateOuterLink(XDevice xDevice, int status) {
            super.deviceStateOuterLink(xDevice, status);

            deviceConnected(xDevice);
        }

        @Override
        public void connectDeviceTimeout(XDevice xDevice, int status) {
            super.connectDeviceTimeout(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void connectDeviceOffline(XDevice xDevice, int status) {
            super.connectDeviceOffline(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void invalidDeviceId(XDevice xDevice, int status) {
            super.invalidDeviceId(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void noConnectServer(XDevice xDevice, int status) {
            super.noConnectServer(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void networkUnavailable(XDevice xDevice, int status) {
            super.networkUnavailable(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void noDevice(XDevice xDevice, int status) {
            super.noDevice(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void alreadyExist(XDevice xDevice, int status) {
            super.alreadyExist(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void otherErrorReturn(XDevice xDevice, int status) {
            super.otherErrorReturn(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void otherReturn(XDevice xDevice, int status) {
            super.otherReturn(xDevice, status);

            // A zero status is not treated as a failure, and the device's state is left unchanged.
            if (status != 0) {
                deviceDisconnected(xDevice);
            }
        }

        @Override
        public void connectDeviceInvalidKey(XDevice xDevice, int status) {
            super.connectDeviceInvalidKey(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void connectDeviceServerError(XDevice xDevice, int status) {
            super.connectDeviceServerError(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void connectDeviceOfflineNoLogin(XDevice xDevice, int status) {
            super.connectDeviceOfflineNoLogin(xDevice, status);

            deviceDisconnected(xDevice);
        }

        @Override
        public void otherListener(XDevice xDevice, int status) {
            super.otherListener(xDevice, status);

            deviceDisconnected(xDevice);
        }
    };

    public void startConnectManager() {
        // A pass still queued from an earlier start is dropped, so only one loop runs.
        mainHandler.removeCallbacksAndMessages(null);
        // The first pass runs 2 seconds after start.
        mainHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * A message is queued again on every pass, so the loop never stops once started. Calling
     * startConnectManager again restarts the one loop with a full pass.
     */
    private void circulation(boolean first) {
        connect(first);

        // Starting at t=0 gives passes at 2 s, 17 s, 32 s, and so on. Only the first pass uses
        // message 0.
        mainHandler.sendEmptyMessageDelayed(1, 15 * 1000);
    }

    private void connect(boolean first) {
        for (Device dev : DeviceManager.getDevices()) {
            connectDevice(first, dev);
        }
    }

    private void connectDevice(boolean first, Device dev) {
        // The first pass connects every device whatever its flag. Later passes skip devices
        // already online.
        if (first || !dev.isOnline()) {
            try {
                if (!first) {
                    // This runs once per offline device, not once per pass, so three offline
                    // devices mean three restarts and logins.
                    XlinkAgent.getInstance().start();

                    XlinkAgent.getInstance().login(UserManager.getInstance().getUid(), UserManager.getInstance().getAuth());
                }

                XDevice xDevice = dev.getXDevice();
                PipeDataAgent.connectDevice(xDevice, connDeviceListener);
            } catch (JSONException e) {
                // A device that throws is skipped for this pass, and the loop goes on with the
                // remaining devices.
                e.printStackTrace();
            }
        } else {
            LogUtil.e("设备连接管理", "device '" + dev.getDevMac() + "' is online!");
        }
    }

    /**
     * The state change is saved to memory only, not to the database. The event is posted only when
     * the flag flips. Data points and air quality are requested on every connected callback, even
     * for a device already online.
     */
    private void deviceConnected(XDevice xDevice) {
        // Callbacks for a MAC not in DeviceManager are ignored.
        Device device = DeviceManager.getDevice(xDevice.getMacAddress());

        if (device != null) {
            if (!device.isOnline()) {
                device.setOnline(true);
                device.setXDevice(xDevice);
                DeviceManager.saveDevice(device);
                EventBus.getDefault().post(new UpdateListEvent());
            }

            XLinkApiManager.getInstance().getApiService().getDataPointList(xDevice.getProductId())
                    .enqueue(new CommonCallback<List<XLinkApiService.DataPointRequest>>(null) {
                        @Override
                        public void onSuccess(List<XLinkApiService.DataPointRequest> object) {
                            List<DataPoint> list = new CopyOnWriteArrayList<>();

                            for (XLinkApiService.DataPointRequest dataPoint : object) {
                                list.add(PipeDataUtils.createBaseDatapoint(dataPoint.index,
                                        dataPoint.type,
                                        dataPoint.min,
                                        dataPoint.max,
                                        dataPoint.symbol,
                                        dataPoint.description,
                                        dataPoint.name));
                            }

                            // Replaces the data point list for this MAC with the server's
                            // definitions, in server order.
                            PipeDataAgent.setDataPoints(xDevice.getMacAddress(), list);
                        }

                        @Override
                        public void onApiError(String msg, int code) {

                        }
                    });

            WeatherManager.getInstance().queryAirQualities(device, null);
        }
    }

    /**
     * Like deviceConnected, this updates memory only and posts the event only when the flag
     * changes.
     */
    private void deviceDisconnected(XDevice xDevice) {
        Device device = DeviceManager.getDevice(xDevice.getMacAddress());

        if (device != null) {
            if (device.isOnline()) {
                device.setOnline(false);
                device.setXDevice(xDevice);
                DeviceManager.saveDevice(device);
                EventBus.getDefault().post(new UpdateListEvent());
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance.
     */
    private static class SimpleFactory {
        private static ConnectManager instance = new ConnectManager();
    }

    public static ConnectManager getInstance() {
        return SimpleFactory.instance;
    }
}
