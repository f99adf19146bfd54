/*
 * Connects DeviceRenameActivity's annotated fields and click handler to the views of its layout,
 * and undoes that on unbind. The constructor looks up each required view by id, casts it to the
 * field's type, and routes button clicks through a debouncing listener to rename(). unbind clears
 * those fields and the listener, and only one call is allowed.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class DeviceRenameActivity_ViewBinding<T extends DeviceRenameActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener after the activity's field is cleared.
     */
    private View deviceRenameButtonView;

    @UiThread
    public DeviceRenameActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
        target.deviceRenameEdit = Utils.findRequiredViewAsType(source, R.id.device_rename_edit, "field 'deviceRenameEdit'", AppCompatEditText.class);
        View view;
        // Looked up once and used both as the field value and as the click source.
        view = Utils.findRequiredView(source, R.id.device_rename_button, "field 'deviceRenameButton' and method 'rename'");
        target.deviceRenameButton = Utils.castView(view, R.id.device_rename_button, "field 'deviceRenameButton'", AppCompatButton.class);
        deviceRenameButtonView = view;
        // Clicks pass through ButterKnife's debouncing listener, which suppresses rapid repeats,
        // before calling rename().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rename();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target at its end.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.topToolbar = null;
        target.topTitle = null;
        target.deviceRenameEdit = null;
        target.deviceRenameButton = null;

        deviceRenameButtonView.setOnClickListener(null);
        deviceRenameButtonView = null;

        this.target = null;
    }
}
