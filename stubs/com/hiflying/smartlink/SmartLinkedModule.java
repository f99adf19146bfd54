/*
 * Stand-in for the HiFlying smart-link library's SmartLinkedModule: the Wi-Fi module that joined
 * the network, known by its MAC (written as the XLink SDK writes XDevice MAC addresses).
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private final String mac;

    public SmartLinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
