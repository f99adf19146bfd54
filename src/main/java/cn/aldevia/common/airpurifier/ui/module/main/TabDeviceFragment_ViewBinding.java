/*
 * Wires the device tab's layout into TabDeviceFragment with ButterKnife: the constructor fills
 * four view fields by id and gives three buttons a debounced click listener, and each listener
 * hands the tapped view to the fragment's one onClick. The binding keeps the target and the three
 * buttons so that unbind can undo exactly this work. It must be built on the UI thread after the
 * layout is inflated. unbind works only once.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class TabDeviceFragment_ViewBinding<T extends TabDeviceFragment> implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null here means the bindings were already
     * cleared.
     */
    protected T target;

    /**
     * The three button views are held only so that unbind can detach their listeners.
     */
    private View viewServerDisconnectClose;

    private View viewServerDisconnectAction;

    private View viewSalePromptAction;

    @UiThread
    public TabDeviceFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the field when the id is missing from
        // source or the view has another type, so a layout change fails at bind time.
        target.tabServerDisconnectLayout = Utils.findRequiredViewAsType(source, R.id.tab_server_disconnect_layout, "field 'tabServerDisconnectLayout'", LinearLayout.class);
        target.tabSalePromptLayout = Utils.findRequiredViewAsType(source, R.id.tab_sale_prompt_layout, "field 'tabSalePromptLayout'", LinearLayout.class);
        target.deviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_recycler_view, "field 'deviceRecyclerView'", RecyclerView.class);
        target.deviceEmptyLayout = Utils.findRequiredViewAsType(source, R.id.device_empty_layout, "field 'deviceEmptyLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tab_server_disconnect_close, "method 'onClick'");
        viewServerDisconnectClose = view;
        // The debouncing listener drops any tap, on this or any other debounced view, until the
        // main thread has run the re-enable posted after the previous tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_server_disconnect_action, "method 'onClick'");
        viewServerDisconnectAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_sale_prompt_action, "method 'onClick'");
        viewSalePromptAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tabServerDisconnectLayout = null;
        target.tabSalePromptLayout = null;
        target.deviceRecyclerView = null;
        target.deviceEmptyLayout = null;

        // Removing the listeners ends the views' hold on the fragment through target.
        viewServerDisconnectClose.setOnClickListener(null);
        viewServerDisconnectClose = null;
        viewServerDisconnectAction.setOnClickListener(null);
        viewServerDisconnectAction = null;
        viewSalePromptAction.setOnClickListener(null);
        viewSalePromptAction = null;

        this.target = null;
    }
}
