/*
 * Stand-in for the HiFlying smart-link library's v7 MulticastSmartLinker: instead of multicasting
 * the Wi-Fi name and password it hands them to the XLink stand-in's simulated purifiers
 * (PurifierNetwork.configure), 2 s after start. Each purifier that was waiting for Wi-Fi joins the
 * network, so XlinkAgent.scanDeviceByProductId finds it, and is reported by onLinked. onTimeOut
 * comes when the timeout period has passed, unless stop() came first. Callbacks come on the main
 * looper.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import io.xlink.wifi.sdk.PurifierNetwork;

public class MulticastSmartLinker implements ISmartLinker {

    private static final long LINK_DELAY_MILLIS = 2000;
    private static MulticastSmartLinker instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private int timeoutPeriod = 60000;

    private MulticastSmartLinker() {
    }

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) instance = new MulticastSmartLinker();
        return instance;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTimeoutPeriod(int timeoutMillis) {
        timeoutPeriod = timeoutMillis;
    }

    @Override
    public void start(Context context, final String password, final String ssid) throws Exception {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String mac : PurifierNetwork.configure(ssid, password)) {
                    OnSmartLinkListener l = listener;
                    if (l != null) l.onLinked(new SmartLinkedModule(mac));
                }
            }
        }, LINK_DELAY_MILLIS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OnSmartLinkListener l = listener;
                if (l != null) l.onTimeOut();
            }
        }, timeoutPeriod);
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
