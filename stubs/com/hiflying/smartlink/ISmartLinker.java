/*
 * Stand-in for the HiFlying smart-link library's ISmartLinker: the linker that sends the Wi-Fi
 * name and password to purifiers waiting for configuration and reports each one that joins.
 */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setTimeoutPeriod(int timeoutMillis);

    void start(Context context, String password, String ssid) throws Exception;

    void stop();
}
