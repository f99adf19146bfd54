/*
 * Stand-in for the purifiers that the XLink SDK reaches over Wi-Fi (not an SDK class): a network of
 * simulated purifiers, one per MAC, each keeping its data points 0..20. XlinkAgent talks to them;
 * tests and the other stand-ins (smart-link) use the API below; the app never does.
 *
 *   Purifier add(String mac, int deviceId)                    online purifier of PRODUCT_ID
 *   Purifier addWaitingForWifi(String mac, int deviceId)      new purifier, offline until configured
 *   List<String> configure(String ssid, String password)      smart-link: every waiting purifier
 *                                                             joins the network; returns their MACs
 *   Purifier get(String mac)                                  the purifier with this MAC, or null
 *   void notifyEvent(int messageType, String json)            cloud notice to the XlinkNetListeners
 *   void endSession(int code)                                 the cloud ends the app's session:
 *                                                             onDisconnect(code) to the listeners
 *                                                             (3: the account signed in elsewhere)
 *   void setSubscribeHandler(SubscribeHandler handler)        answers XlinkAgent.subscribeDevice;
 *                                                             the cloud stand-in sets it when it
 *                                                             starts (none: code 0, subscribed)
 *   void reset()                                              forget all purifiers and all agent
 *                                                             state (listeners, devices, links)
 *   Purifier: getDeviceId() xDevice() (a new XDevice for it)
 *             isOnline() setOnline(boolean) isLinked() (the app holds a link from connectDevice)
 *             get(int index) set(int index, Object value)
 *
 * Readings: index -> wrapper (as the app's RecvDataDispatch reads them) and default value:
 *   0 power Byte 1 (on) | 1 run time Integer 120 h | 2 timer off Byte 0 | 3 timer remaining Byte 0
 *   4 PM2.5 Short 35 | 5 PM2.5 status Byte 0 (good) | 6 TVOC Byte 1 | 7 TVOC status Byte 0
 *   8 temperature Byte 25 | 9 humidity Byte 50 | 10 fan speed Byte 1 (0..4, 0x10 auto)
 *   11 revolutions Short 800 | 12 revolution speed Short 1 | 13 filter id byte[8] 1..8
 *   14 filter lifetime Short 900 | 15 filter expired use Short 0 | 16 sleep Byte 0 | 17 lock Byte 0
 *   18 version String "1.0" | 19 self check Byte 2 (passed) | 20 device error Short 0
 * set() takes any Number/Boolean and stores the wrapper of that index (true -> 1). Setting the
 * timer (2) also sets the remaining time (3) to the same value.
 *
 * Behaviour: every callback comes on the main looper (idle it in Robolectric tests). An online
 * purifier reports each change (set() or a command) to every XlinkNetListener through
 * onDataPointUpdate, and all its points on XlinkAgent.sendProbe. Each change of online state
 * sends the cloud notice the app knows (type 5, {"device_id":id,"type":"online"|"offline"}).
 * Commands need a link (XlinkAgent.connectDevice on an online purifier, answered 0) and an online
 * purifier, else they fail with code 10; the link outlasts a time offline. An unknown device
 * (never passed to initDevice) gives -6. Access keys are kept but not checked.
 */
package io.xlink.wifi.sdk;

import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PurifierNetwork {
    public static final String PRODUCT_ID = "YOUR_PRODUCT_ID";

    /** Decides the code of XlinkAgent.subscribeDevice: 0 subscribed, 13 already in the cloud. */
    public interface SubscribeHandler {
        int subscribe(int uid, XDevice device);
    }

    // wrapper per index: B Byte, S Short, I Integer, A byte[], T String
    private static final String KINDS = "BIBBSBBBBBBSSASSBBTBS";
    private static final Map<String, Purifier> PURIFIERS = new ConcurrentHashMap<>();
    private static volatile SubscribeHandler subscribeHandler;

    private PurifierNetwork() {
    }

    public static Purifier add(String mac, int deviceId) {
        Purifier purifier = new Purifier(mac, PRODUCT_ID, deviceId, true);
        PURIFIERS.put(mac, purifier);
        return purifier;
    }

    public static Purifier addWaitingForWifi(String mac, int deviceId) {
        Purifier purifier = new Purifier(mac, PRODUCT_ID, deviceId, false);
        purifier.waitingForWifi = true;
        PURIFIERS.put(mac, purifier);
        return purifier;
    }

    public static List<String> configure(String ssid, String password) {
        List<String> macs = new ArrayList<>();
        for (Purifier purifier : PURIFIERS.values()) {
            if (purifier.waitingForWifi) {
                purifier.setOnline(true);
                macs.add(purifier.mac);
            }
        }
        return macs;
    }

    /** The purifier with this MAC, or null. */
    public static Purifier get(String mac) {
        return mac == null ? null : PURIFIERS.get(mac);
    }

    public static void notifyEvent(int messageType, String json) {
        byte[] body = json.getBytes(Charset.forName("UTF-8"));
        EventNotify event = new EventNotify();
        event.messageType = messageType;
        event.notifyData = new byte[body.length + 2];
        event.notifyData[0] = (byte) (body.length >> 8);
        event.notifyData[1] = (byte) body.length;
        System.arraycopy(body, 0, event.notifyData, 2, body.length);
        XlinkAgent.getInstance().event(event);
    }

    public static void endSession(int code) {
        XlinkAgent.getInstance().disconnect(code);
    }

    public static void setSubscribeHandler(SubscribeHandler handler) {
        subscribeHandler = handler;
    }

    public static void reset() {
        PURIFIERS.clear();
        XlinkAgent.getInstance().reset();
    }

    static List<Purifier> all() {
        return new ArrayList<>(PURIFIERS.values());
    }

    static int subscribe(int uid, XDevice device) {
        SubscribeHandler handler = subscribeHandler;
        return handler == null ? 0 : handler.subscribe(uid, device);
    }

    /** One simulated purifier. */
    public static final class Purifier {
        private final String mac;
        private final String productId;
        private final int deviceId;
        private volatile int accessKey = -1;
        private volatile boolean online;
        private volatile boolean waitingForWifi;
        private final Object[] points = {(byte) 1, 120, (byte) 0, (byte) 0, (short) 35, (byte) 0,
                (byte) 1, (byte) 0, (byte) 25, (byte) 50, (byte) 1, (short) 800, (short) 1,
                new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, (short) 900, (short) 0, (byte) 0, (byte) 0,
                "1.0", (byte) 2, (short) 0};

        private Purifier(String mac, String productId, int deviceId, boolean online) {
            this.mac = mac;
            this.productId = productId;
            this.deviceId = deviceId;
            this.online = online;
        }

        public int getDeviceId() {
            return deviceId;
        }

        String getProductId() {
            return productId;
        }

        void setAccessKey(int accessKey) {
            this.accessKey = accessKey;
        }

        public XDevice xDevice() {
            return new XDevice(mac, deviceId, productId, 3, "", 1, accessKey, 0);
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            waitingForWifi = false;
            if (this.online == online) return;
            this.online = online;
            notifyEvent(5, "{\"device_id\":" + deviceId + ",\"type\":\""
                    + (online ? "online" : "offline") + "\"}");
        }

        public boolean isLinked() {
            return XlinkAgent.getInstance().isLinked(mac);
        }

        public synchronized Object get(int index) {
            return points[index];
        }

        public void set(int index, Object value) {
            apply(new int[]{index}, new Object[]{value});
        }

        /** Stores the values and, when online, reports the changed points. */
        void apply(int[] indexes, Object[] values) {
            List<DataPoint> changed = new ArrayList<>();
            synchronized (this) {
                for (int i = 0; i < indexes.length; i++) {
                    int index = indexes[i];
                    if (values[i] == null || index < 0 || index >= points.length) continue;
                    points[index] = wrap(KINDS.charAt(index), values[i]);
                    changed.add(reading(index));
                    if (index == 2) {
                        points[3] = points[2];
                        changed.add(reading(3));
                    }
                }
            }
            if (online && !changed.isEmpty()) XlinkAgent.getInstance().report(mac, changed);
        }

        /** Reports every point, as on a probe; nothing when offline. */
        void reportAll() {
            List<DataPoint> all = new ArrayList<>();
            synchronized (this) {
                for (int index = 0; index < points.length; index++) all.add(reading(index));
            }
            if (online) XlinkAgent.getInstance().report(mac, all);
        }

        private DataPoint reading(int index) {
            Object value = points[index];
            return new Reading(index, value instanceof byte[] ? ((byte[]) value).clone() : value);
        }

        private static Object wrap(char kind, Object value) {
            if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
            switch (kind) {
                case 'B':
                    return ((Number) value).byteValue();
                case 'S':
                    return ((Number) value).shortValue();
                case 'I':
                    return ((Number) value).intValue();
                case 'T':
                    return String.valueOf(value);
                default:
                    return ((byte[]) value).clone();
            }
        }
    }

    /** A data point as a purifier reports it. */
    private static final class Reading extends DataPoint {
        Reading(int index, Object value) {
            super(index, typeOf(index));
            this.value = value;
        }

        // type codes: 2 byte, 3 short, 4 int, 6 string, 7 bytes
        private static int typeOf(int index) {
            return "  BSI TA".indexOf(KINDS.charAt(index));
        }
    }
}
