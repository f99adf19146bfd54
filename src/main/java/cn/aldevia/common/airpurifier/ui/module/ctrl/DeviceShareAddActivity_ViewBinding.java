/*
 * Binds the add-share form into DeviceShareAddActivity: toolbar, title, the shareAddId edit text
 * and the confirm button. share_add_confirm and share_add_scan both get debounced listeners that
 * call the same target.onClick(p0) with the tapped view, so the activity must tell the two apart
 * from that view. The scan view is only a click target and gets no activity field. Both views are
 * kept here so unbind can detach them.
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

public class DeviceShareAddActivity_ViewBinding<T extends DeviceShareAddActivity> implements Unbinder {
  protected T target;

  private View shareAddConfirmView;

  private View shareAddScanView;

  @UiThread
  public DeviceShareAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.shareAddId = Utils.findRequiredViewAsType(source, R.id.share_add_id, "field 'shareAddId'", AppCompatEditText.class);
    // The description names both the field and the method, because this single lookup feeds both
    // the cast and the listener.
    view = Utils.findRequiredView(source, R.id.share_add_confirm, "field 'shareAddConfirm' and method 'onClick'");
    target.shareAddConfirm = Utils.castView(view, R.id.share_add_confirm, "field 'shareAddConfirm'", AppCompatButton.class);
    shareAddConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No cast here: the scan view is looked up only as a plain View to carry the listener.
    view = Utils.findRequiredView(source, R.id.share_add_scan, "method 'onClick'");
    shareAddScanView = view;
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

    target.topToolbar = null;
    target.topTitle = null;
    target.shareAddId = null;
    target.shareAddConfirm = null;

    // Both listeners are removed, including the scan view's, which has no activity field to clear.
    shareAddConfirmView.setOnClickListener(null);
    shareAddConfirmView = null;
    shareAddScanView.setOnClickListener(null);
    shareAddScanView = null;

    this.target = null;
  }
}
