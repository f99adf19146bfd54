/*
 * Looks up the add-device screen's views in source by id and writes them straight into
 * AddDeviceActivity's fields; unbind later nulls those fields and then target. A view that is
 * missing, or that is not of the requested type, makes the constructor throw an
 * IllegalStateException whose message quotes the field name.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.NoScrollViewPager;

/**
 * Binds AddDeviceActivity's toolbar, title and pager. There are no click handlers.
 */
public class AddDeviceActivity_ViewBinding<T extends AddDeviceActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AddDeviceActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
        // Whatever sits under add_device_view_pager must be a NoScrollViewPager, or the cast fails
        // here.
        target.addDeviceViewPager = Utils.findRequiredViewAsType(source, R.id.add_device_view_pager, "field 'addDeviceViewPager'", NoScrollViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target at its end, so a second call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topToolbar = null;
        target.topTitle = null;
        target.addDeviceViewPager = null;

        this.target = null;
    }
}
