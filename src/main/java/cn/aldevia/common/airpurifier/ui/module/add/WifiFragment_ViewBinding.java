/*
 * Connects WifiFragment to its layout: the constructor finds the SSID label, password field and
 * next button in the inflated view, stores them in the fragment and sends button clicks to next();
 * unbind() undoes this. The lookups are required, so a missing id fails binding at once instead of
 * leaving a null field.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.ClearAndSeeEditText;

/**
 * desc: 填写Wifi密码页面
 */
public class WifiFragment_ViewBinding<T extends WifiFragment> implements Unbinder {
    protected T target;

    private View wifiNextView;

    @UiThread
    public WifiFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.wifiSsid = Utils.findRequiredViewAsType(source, R.id.wifi_ssid, "field 'wifiSsid'", TextView.class);
        target.wifiPassword = Utils.findRequiredViewAsType(source, R.id.wifi_password, "field 'wifiPassword'", ClearAndSeeEditText.class);
        View view = Utils.findRequiredView(source, R.id.wifi_next, "field 'wifiNext' and method 'next'");
        target.wifiNext = Utils.castView(view, R.id.wifi_next, "field 'wifiNext'", AppCompatButton.class);
        wifiNextView = view;
        // Butter Knife's debouncing listener drops a rapid repeat click, so a double tap does not
        // start configuration twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind() twice fails here, because target is nulled at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wifiSsid = null;
        target.wifiPassword = null;
        target.wifiNext = null;

        wifiNextView.setOnClickListener(null);
        wifiNextView = null;

        this.target = null;
    }
}
