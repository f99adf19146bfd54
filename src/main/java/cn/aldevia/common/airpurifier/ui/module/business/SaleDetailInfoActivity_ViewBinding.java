/*
 * Connects SaleDetailInfoActivity to its layout. The constructor finds each required view in the
 * source by id, writes it into the activity's fields and wires the change button to the activity's
 * onClick. unbind reverses this by clearing the fields, the button listener and the target, so a
 * binding can be cleared only once.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

/**
 * Holds the activity until unbind sets it to null, which is also how a second unbind is detected
 * and rejected.
 */
public class SaleDetailInfoActivity_ViewBinding<T extends SaleDetailInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener installed on it.
     */
    private View changeView;

    @UiThread
    public SaleDetailInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);

        target.saleDetailInfoDevName = Utils.findRequiredViewAsType(source, R.id.sale_detail_info_devName, "field 'saleDetailInfoDevName'", TextView.class);
        target.saleDetailInfoDevMac = Utils.findRequiredViewAsType(source, R.id.sale_detail_info_devMac, "field 'saleDetailInfoDevMac'", TextView.class);
        target.saleDetailInfoName = Utils.findRequiredViewAsType(source, R.id.sale_detail_info_name, "field 'saleDetailInfoName'", TextView.class);
        target.saleDetailInfoPhone = Utils.findRequiredViewAsType(source, R.id.sale_detail_info_phone, "field 'saleDetailInfoPhone'", TextView.class);
        target.saleDetailInfoCard = Utils.findRequiredViewAsType(source, R.id.sale_detail_info_card, "field 'saleDetailInfoCard'", TextView.class);

        View view;
        // findRequiredView fails if the layout lacks this id, and the description names the
        // onClick method the view was meant for.
        view = Utils.findRequiredView(source, R.id.sale_detail_info_change, "method 'onClick'");
        changeView = view;
        // The debouncing listener ignores a repeat tap that comes before the first one is handled,
        // so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topToolbar = null;
        target.topTitle = null;

        target.saleDetailInfoDevName = null;
        target.saleDetailInfoDevMac = null;
        target.saleDetailInfoName = null;
        target.saleDetailInfoPhone = null;
        target.saleDetailInfoCard = null;

        // The listener is removed before the reference is dropped, so the button no longer points
        // back at the activity.
        changeView.setOnClickListener(null);
        changeView = null;
        this.target = null;
    }
}
