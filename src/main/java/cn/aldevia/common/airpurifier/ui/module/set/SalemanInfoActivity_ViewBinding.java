/*
 * Connects SalemanInfoActivity's annotated fields and its edit click handler to views found under
 * a source view, and later releases them. The constructor looks up each view by id, failing if one
 * is missing or has the wrong type. It stores each view in the target's field and wires the top
 * action view to call edit through a debouncing listener. unbind undoes every step and can succeed
 * only once per binding.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class SalemanInfoActivity_ViewBinding<T extends SalemanInfoActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept apart from target.topAction so that unbind can still detach the click listener after the
   * target's fields are nulled.
   */
  private View topActionView;

  @UiThread
  public SalemanInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    View view;
    // top_action is fetched as a plain View because it serves both the field and the click method.
    // It is then cast for the field.
    view = Utils.findRequiredView(source, R.id.top_action, "field 'topAction' and method 'edit'");
    target.topAction = Utils.castView(view, R.id.top_action, "field 'topAction'", TextView.class);
    topActionView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before doClick runs,
    // so a rapid double tap calls edit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    target.salemanInfoName = Utils.findRequiredViewAsType(source, R.id.saleman_info_name, "field 'salemanInfoName'", TextView.class);
    target.salemanInfoPhone = Utils.findRequiredViewAsType(source, R.id.saleman_info_phone, "field 'salemanInfoPhone'", TextView.class);
    target.salemanInfoCard = Utils.findRequiredViewAsType(source, R.id.saleman_info_card, "field 'salemanInfoCard'", TextView.class);
    target.salemanInfoQCode = Utils.findRequiredViewAsType(source, R.id.saleman_info_q_code, "field 'salemanInfoQCode'", AppCompatImageView.class);
    target.salemanInfoCount = Utils.findRequiredViewAsType(source, R.id.saleman_info_count, "field 'salemanInfoCount'", TextView.class);
    target.salemanInfoList = Utils.findRequiredViewAsType(source, R.id.saleman_info_list, "field 'salemanInfoList'", RecyclerView.class);
    target.salemanListLayout = Utils.findRequiredViewAsType(source, R.id.saleman_list_layout, "field 'salemanListLayout'", LinearLayout.class);
    target.salemanInfoInvalid = Utils.findRequiredViewAsType(source, R.id.saleman_info_invalid, "field 'salemanInfoInvalid'", TextView.class);
    target.salemanListEmpty = Utils.findRequiredViewAsType(source, R.id.saleman_list_empty, "field 'salemanListEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently succeeding, since the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.topAction = null;
    target.salemanInfoName = null;
    target.salemanInfoPhone = null;
    target.salemanInfoCard = null;
    target.salemanInfoQCode = null;
    target.salemanInfoCount = null;
    target.salemanInfoList = null;
    target.salemanListLayout = null;
    target.salemanInfoInvalid = null;
    target.salemanListEmpty = null;

    // Removing the listener stops the view from keeping a reference to the activity through the
    // anonymous class.
    topActionView.setOnClickListener(null);
    topActionView = null;

    this.target = null;
  }
}
