/*
 * Decodes event push messages into typed objects. Each payload is a two-byte length followed by
 * JSON text. The integer constants give eight message type codes and four flag bits. The nested
 * classes mirror each JSON payload, and Gson fills their public fields by matching field names to
 * JSON keys. Every parse method passes its target class to parseNotifyFromJson, which strips the
 * length prefix and runs Gson. Nothing here maps a type code to a parse method, so the caller
 * chooses which one to call.
 */
package cn.aldevia.common.airpurifier.helper;

import com.google.gson.Gson;

/**
 * 事件推送解析助手类
 */
public class EventNotifyHelper {

    /**
     * Eight distinct type codes, from 1 to 8.
     */
    public static final int MSG_TYPE_DATA_POINT_CHANGED = 1;
    public static final int MSG_TYPE_DATA_POINT_ALERT = 2;
    public static final int MSG_TYPE_DEVICE_SHARE = 3;
    public static final int MSG_TYPE_PUSH_MSG = 4;
    public static final int MSG_TYPE_DEVICE_PROP_CHANGE = 5;
    public static final int MSG_TYPE_SUBSCRIPTION_CHANGE = 6;
    public static final int MSG_TYPE_ONLINE_STATE_CHANGE = 7;
    public static final int MSG_TYPE_ONLINE_STATE_ALERT = 8;

    /**
     * Each flag is a single bit, so flags combine with OR and are tested with AND. For example,
     * FLAG_FROM_DEVICE | FLAG_NEED_REPORT is 0x0A.
     */
    public static final int FLAG_FROM_SERVER = 0x01;
    public static final int FLAG_FROM_DEVICE = 0x02;
    public static final int FLAG_FROM_APP = 0x04;
    public static final int FLAG_NEED_REPORT = 0x08;

    /**
     * Field names must match the JSON keys exactly, since Gson maps fields by name.
     */
    public static class DataPointChangedNotify {
        public int index;
        public String msg;
        public int value;
    }

    /**
     * Has the same fields as DataPointChangedNotify, but as its own type.
     */
    public static class DataPointAlertNotify {
        public int index;
        public String msg;
        public int value;
    }

    public static class DeviceShareNotify {
        /**
         * The four values 0 to 3 that the type field can be compared against.
         */
        public static final int TYPE_PENDING_SHARE = 0;
        public static final int TYPE_ACCEPT_SHARE = 1;
        public static final int TYPE_DENY_SHARE = 2;
        public static final int TYPE_CANCEL_SHARE = 3;

        public int device_id;
        public String invite_code;
        public int type;

        @Override
        public String toString() {
            return "DeviceShareNotify{" +
                    "device_id=" + device_id +
                    ", invite_code='" + invite_code + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    public static class PushMsgNotify {
        /**
         * The value to compare against msg_type.
         */
        public static final String MSG_TYPE_TXT = "txt";

        /**
         * The values action_type is compared against. The command and url fields hold the matching
         * payload.
         */
        public static final String ACTION_TYPE_CMD = "command";
        public static final String ACTION_TYPE_URL = "url";


        public String msg_type;
        public String action_type;
        public String command;
        public String url;

        public String title;
        public String content;
    }

    public static class DevicePropChangeNotify {
        /**
         * String values to compare against the type field.
         */
        public static final String TYPE_PROP = "prop";
        public static final String TYPE_INFO = "info";
        public static final String TYPE_ONLINE = "online";
        public static final String TYPE_OFFLINE = "offline";

        public int device_id;
        public String type;
    }

    public static class SubscriptionChangeNotify {
        /**
         * Values to compare against sub: 0 is unsubscribe and 1 is subscribe.
         */
        public static final int UNSUBSCRIBE = 0;
        public static final int SUBSCRIBE = 1;

        public int device_id;
        public int sub;
    }

    public static class OnlineStateChangeNotify {
        /**
         * Offline is 0 and online is 1. The same values are repeated in OnlineStateAlertNotify.
         */
        public static final int OFFLINE = 0;
        public static final int ONLINE = 1;

        public int device_id;
        public int sub;
        public String msg;
    }

    public static class OnlineStateAlertNotify {
        public static final int OFFLINE = 0;
        public static final int ONLINE = 1;

        public int device_id;
        public int sub;
        public String msg;
    }

    /**
     * Returns null when src is null or shorter than two bytes.
     */
    public static DataPointChangedNotify parseDataPointChangedNotify(byte[] src) {
        return parseNotifyFromJson(src, DataPointChangedNotify.class);
    }

    public static DataPointAlertNotify parseDataPointAlertNotify(byte[] src) {
        return parseNotifyFromJson(src, DataPointAlertNotify.class);
    }

    public static DeviceShareNotify parseDeviceShareNotify(byte[] src) {
        return parseNotifyFromJson(src, DeviceShareNotify.class);
    }

    public static PushMsgNotify parsePushMsgNotify(byte[] src) {
        return parseNotifyFromJson(src, PushMsgNotify.class);
    }

    public static DevicePropChangeNotify parseDevicePropChangeNotify(byte[] src) {
        return parseNotifyFromJson(src, DevicePropChangeNotify.class);
    }

    public static SubscriptionChangeNotify parseSubscriptionChangeNotify(byte[] src) {
        return parseNotifyFromJson(src, SubscriptionChangeNotify.class);
    }

    public static OnlineStateChangeNotify parseOnlineStateChangeNotify(byte[] src) {
        return parseNotifyFromJson(src, OnlineStateChangeNotify.class);
    }

    public static OnlineStateAlertNotify parseOnlineStateAlertNotify(byte[] src) {
        return parseNotifyFromJson(src, OnlineStateAlertNotify.class);
    }

    /**
     * Returns null when fewer than two bytes are given, or when the length is 0, because Gson
     * returns null for an empty string. Malformed JSON makes Gson throw, and that exception
     * reaches the caller.
     */
    private static <T> T parseNotifyFromJson(byte[] src, Class<T> clazz) {
        // 前两个字节为 JSON 内容的长度
        if (src == null || src.length < 2) {
            return null;
        }
        // Reads the length as big-endian. The bytes 0x01 0x2C give 300. The & 0xff masks stop
        // signed bytes from sign-extending, for example 0x9C being read as -100.
        int len = ((src[0] & 0xff) << 8) | (src[1] & 0xff);
        // Clamps the length to the bytes actually present. If the header says 300 but only 120
        // bytes follow, 120 are decoded. Bytes past the length are ignored. The result is never
        // negative.
        len = Math.min(len, src.length - 2);
        // Decodes with the platform default charset.
        String srcString = new String(src, 2, len);
        return new Gson().fromJson(srcString, clazz);
    }

}
