/*
 * Binds the sale-record list screen's toolbar, title, RecyclerView and the saleRecordListEmpty
 * TextView into SaleRecordListActivity, with no click handlers. unbind nulls all four fields and
 * then target.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class SaleRecordListActivity_ViewBinding<T extends SaleRecordListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SaleRecordListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    // Both saleRecordList and saleRecordListEmpty are required, so the layout must contain both
    // ids whichever is visible. A missing one throws IllegalStateException.
    target.saleRecordList = Utils.findRequiredViewAsType(source, R.id.sale_record_list, "field 'saleRecordList'", RecyclerView.class);
    target.saleRecordListEmpty = Utils.findRequiredViewAsType(source, R.id.sale_record_list_empty, "field 'saleRecordListEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.saleRecordList = null;
    target.saleRecordListEmpty = null;

    this.target = null;
  }
}
