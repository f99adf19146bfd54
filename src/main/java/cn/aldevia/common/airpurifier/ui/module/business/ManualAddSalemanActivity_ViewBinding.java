/*
 * Binds the manual salesman form into ManualAddSalemanActivity: toolbar, title, the
 * manualAddSalemanCard edit text and a confirm button whose debounced click calls
 * target.confirm(). unbind nulls the fields and then detaches the listener through the view kept
 * here. target is nulled last, so a second unbind throws.
 */
package cn.aldevia.common.airpurifier.ui.module.business;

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

public class ManualAddSalemanActivity_ViewBinding<T extends ManualAddSalemanActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can still reach the listener after the activity's own field has been nulled.
   */
  private View manualAddSalemanConfirmView;

  @UiThread
  public ManualAddSalemanActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.manualAddSalemanCard = Utils.findRequiredViewAsType(source, R.id.manual_add_saleman_card, "field 'manualAddSalemanCard'", AppCompatEditText.class);
    // One lookup feeds both the field and the click binding, so the description names both.
    view = Utils.findRequiredView(source, R.id.manual_add_saleman_confirm, "field 'manualAddSalemanConfirm' and method 'confirm'");
    target.manualAddSalemanConfirm = Utils.castView(view, R.id.manual_add_saleman_confirm, "field 'manualAddSalemanConfirm'", AppCompatButton.class);
    manualAddSalemanConfirmView = view;
    // DebouncingOnClickListener ignores further taps until the re-enable it posts after a click
    // has run on the main thread, so a fast double tap calls confirm() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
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
    target.manualAddSalemanCard = null;
    target.manualAddSalemanConfirm = null;

    // Removing the listener drops the view's reference to the anonymous listener, which captures
    // target.
    manualAddSalemanConfirmView.setOnClickListener(null);
    manualAddSalemanConfirmView = null;

    this.target = null;
  }
}
