/*
 * Stand-in for the XLink SDK's XlinkAgent: the phone side of the link to the purifiers, here the
 * simulated ones of PurifierNetwork (see there for the readings and the rules). It keeps the
 * devices it was given (initDevice), the links made by connectDevice and the added
 * XlinkNetListeners; every callback comes on the main looper. Return codes: >= 0 accepted
 * (setDataPoint / setDeviceAccessKey return the message id), -6 device unknown or not reachable,
 * -9 no device. Listener codes: connect 0 LAN link / 110 offline (a link made before stays); set
 * data point 0 done / 10 device offline or not linked. start and login always succeed (onStart(0),
 * onLogin(0)); stop drops every link.
 */
package io.xlink.wifi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;
import io.xlink.wifi.sdk.listener.ConnectDeviceListener;
import io.xlink.wifi.sdk.listener.GetSubscribeKeyListener;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;
import io.xlink.wifi.sdk.listener.SetDataPointListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class XlinkAgent {
    private static final XlinkAgent INSTANCE = new XlinkAgent();

    private final List<XlinkNetListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, XDevice> devices = new ConcurrentHashMap<>();
    private final Set<String> links = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final AtomicInteger messageIds = new AtomicInteger();
    private volatile int uid;

    private XlinkAgent() {
    }

    public static XlinkAgent getInstance() {
        return INSTANCE;
    }

    public static void debug(boolean debug) {
    }

    /**
     * Called once from Application.onCreate; the stand-in needs no context.
     */
    public static void init(Context context) {
    }

    public static XDevice JsonToDevice(JSONObject json) throws JSONException {
        JSONObject device = json.getJSONObject("device");
        return new XDevice(device.getString("macAddress"), device.optInt("deviceID"),
                device.optString("productID"), device.optInt("version"),
                device.optString("mcuHardVersion"), device.optInt("mcuSoftVersion"),
                device.optInt("accesskey", -1), device.optInt("subKey"));
    }

    public static JSONObject deviceToJson(XDevice xDevice) {
        try {
            JSONObject device = new JSONObject();
            device.put("deviceName", "xlink_dev");
            device.put("macAddress", xDevice.getMacAddress());
            device.put("deviceID", xDevice.getDeviceId());
            device.put("productID", xDevice.getProductId());
            device.put("version", xDevice.getVersion());
            device.put("mcuHardVersion", xDevice.getMcuHardVersion());
            device.put("mcuSoftVersion", xDevice.getMcuSoftVersion());
            device.put("accesskey", xDevice.getAccessKey());
            device.put("subKey", xDevice.getSubKey());
            return new JSONObject().put("protocol", 1).put("device", device);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int start() {
        post(new Runnable() {
            @Override
            public void run() {
                for (XlinkNetListener l : listeners) l.onStart(0);
            }
        });
        return 0;
    }

    public void stop() {
        links.clear();
    }

    public int login(int uid, String authKey) {
        this.uid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                for (XlinkNetListener l : listeners) l.onLogin(0);
            }
        });
        return 0;
    }

    public void addXlinkListener(XlinkNetListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(XlinkNetListener listener) {
        listeners.remove(listener);
    }

    public int initDevice(XDevice xDevice) {
        if (xDevice == null) return -9;
        devices.put(xDevice.getMacAddress(), xDevice);
        return 0;
    }

    public void removeDevice(String mac) {
        if (mac == null) return;
        devices.remove(mac);
        links.remove(mac);
    }

    public void removeAllDevice() {
        devices.clear();
        links.clear();
    }

    public int connectDevice(final XDevice xDevice, int accessKey, int subKey, final ConnectDeviceListener listener) {
        if (xDevice == null) return -9;
        if (!devices.containsKey(xDevice.getMacAddress())) return -6;
        post(new Runnable() {
            @Override
            public void run() {
                PurifierNetwork.Purifier purifier = PurifierNetwork.get(xDevice.getMacAddress());
                boolean online = purifier != null && purifier.isOnline();
                if (online) {
                    links.add(xDevice.getMacAddress());
                }
                listener.onConnectDevice(xDevice, online ? 0 : 110);
            }
        });
        return 0;
    }

    public int sendProbe(XDevice xDevice) {
        if (xDevice == null) return -9;
        PurifierNetwork.Purifier purifier = PurifierNetwork.get(xDevice.getMacAddress());
        if (purifier != null) purifier.reportAll();
        return 0;
    }

    public int setDataPoint(final XDevice xDevice, List<DataPoint> dataPoints, final SetDataPointListener listener) {
        if (xDevice == null) return -9;
        if (!devices.containsKey(xDevice.getMacAddress())) return -6;
        // the caller may reuse the list and its points, so the values are taken now
        final int[] indexes = new int[dataPoints.size()];
        final Object[] values = new Object[dataPoints.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = dataPoints.get(i).getIndex();
            values[i] = dataPoints.get(i).getValue();
        }
        final int messageId = messageIds.incrementAndGet();
        post(new Runnable() {
            @Override
            public void run() {
                PurifierNetwork.Purifier purifier = PurifierNetwork.get(xDevice.getMacAddress());
                if (purifier != null && purifier.isOnline() && links.contains(xDevice.getMacAddress())) {
                    listener.onSetDataPoint(xDevice, 0, messageId);
                    purifier.apply(indexes, values);
                } else {
                    listener.onSetDataPoint(xDevice, 10, messageId);
                }
            }
        });
        return messageId;
    }

    public int scanDeviceByProductId(String productId, final ScanDeviceListener listener) {
        for (PurifierNetwork.Purifier purifier : PurifierNetwork.all()) {
            if (purifier.isOnline() && purifier.getProductId().equals(productId)) {
                final XDevice found = purifier.xDevice();
                initDevice(found);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGotDeviceByScan(found);
                    }
                });
            }
        }
        return 0;
    }

    public int setDeviceAccessKey(final XDevice xDevice, int accessKey, final SetDeviceAccessKeyListener listener) {
        if (xDevice == null) return -9;
        PurifierNetwork.Purifier purifier = PurifierNetwork.get(xDevice.getMacAddress());
        if (purifier == null || !purifier.isOnline()) return -6;
        purifier.setAccessKey(accessKey);
        xDevice.setAccessKey(accessKey);
        final int messageId = messageIds.incrementAndGet();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetLocalDeviceAccessKey(xDevice, 0, messageId);
            }
        });
        return messageId;
    }

    /** The stand-in's subscribe key is the device's access key. */
    public int getDeviceSubscribeKey(final XDevice xDevice, final int accessKey, final GetSubscribeKeyListener listener) {
        if (xDevice == null) return -9;
        PurifierNetwork.Purifier purifier = PurifierNetwork.get(xDevice.getMacAddress());
        if (purifier == null || !purifier.isOnline()) return -6;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetSubscribekey(xDevice, 0, accessKey);
            }
        });
        return 0;
    }

    public int subscribeDevice(final XDevice xDevice, int subKey, final SubscribeDeviceListener listener) {
        if (xDevice == null) return -9;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSubscribeDevice(xDevice, PurifierNetwork.subscribe(uid, xDevice));
            }
        });
        return 0;
    }

    // ----- used by PurifierNetwork -----

    void report(final String mac, final List<DataPoint> points) {
        post(new Runnable() {
            @Override
            public void run() {
                XDevice xDevice = devices.get(mac);
                PurifierNetwork.Purifier purifier = PurifierNetwork.get(mac);
                if (xDevice == null && purifier == null) return;
                if (xDevice == null) xDevice = purifier.xDevice();
                for (XlinkNetListener l : listeners) l.onDataPointUpdate(xDevice, points, 0);
            }
        });
    }

    void event(final EventNotify event) {
        post(new Runnable() {
            @Override
            public void run() {
                for (XlinkNetListener l : listeners) l.onEventNotify(event);
            }
        });
    }

    void disconnect(final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                for (XlinkNetListener l : listeners) l.onDisconnect(code);
            }
        });
    }

    boolean isLinked(String mac) {
        return links.contains(mac);
    }

    void reset() {
        listeners.clear();
        devices.clear();
        links.clear();
        uid = 0;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
