/*
 * Binds the device-share list screen into DeviceShareActivity: toolbar, title, a SwapRecyclerView
 * and the deviceShareEmpty TextView. Nothing here handles clicks. unbind nulls those four fields
 * and then target, so it may run only once.
 */
package cn.aldevia.common.airpurifier.ui.module.ctrl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.swap_menu_recycler.SwapRecyclerView;

public class DeviceShareActivity_ViewBinding<T extends DeviceShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    // device_share_recycler must be a SwapRecyclerView; a plain RecyclerView under that id fails
    // the cast with IllegalStateException.
    target.deviceShareRecycler = Utils.findRequiredViewAsType(source, R.id.device_share_recycler, "field 'deviceShareRecycler'", SwapRecyclerView.class);
    target.deviceShareEmpty = Utils.findRequiredViewAsType(source, R.id.device_share_empty, "field 'deviceShareEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.deviceShareRecycler = null;
    target.deviceShareEmpty = null;

    this.target = null;
  }
}
