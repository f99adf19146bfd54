/*
 * Connects SelectFragment to its layout: the constructor finds the device list and the next button
 * in the inflated view, stores them in the fragment's fields and sends button clicks to next();
 * unbind() undoes all of it. The binding keeps its own reference to the button so it can still
 * remove the listener after the fragment's field is cleared.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class SelectFragment_ViewBinding<T extends SelectFragment> implements Unbinder {
    protected T target;

    private View selectNextView;

    @UiThread
    public SelectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.selectDeviceList = Utils.findRequiredViewAsType(source, R.id.select_device_list, "field 'selectDeviceList'", RecyclerView.class);
        // One lookup serves both the field and the click handler, so the button is found once and
        // then cast.
        View view = Utils.findRequiredView(source, R.id.select_next, "field 'selectNext' and method 'next'");
        target.selectNext = Utils.castView(view, R.id.select_next, "field 'selectNext'", AppCompatButton.class);
        selectNextView = view;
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
        // A second unbind() call fails here, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.selectDeviceList = null;
        target.selectNext = null;

        selectNextView.setOnClickListener(null);
        selectNextView = null;

        this.target = null;
    }
}
