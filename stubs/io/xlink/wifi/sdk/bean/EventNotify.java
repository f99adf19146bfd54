/*
 * Stand-in for the XLink SDK's EventNotify: a cloud notice handed to
 * XlinkNetListener.onEventNotify; notifyData is a 2-byte big-endian length followed by JSON.
 */
package io.xlink.wifi.sdk.bean;

public class EventNotify {
    public int messageType;
    public byte[] notifyData;
}
