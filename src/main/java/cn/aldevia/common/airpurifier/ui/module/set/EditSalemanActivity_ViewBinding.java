/*
 * ButterKnife binding for EditSalemanActivity. The constructor finds each bound view in source by
 * id, casts it and stores it on the target. It also gives the confirm button a debouncing listener
 * that calls target.onClick. unbind nulls those fields and detaches the listener, and a second
 * unbind throws.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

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

public class EditSalemanActivity_ViewBinding<T extends EditSalemanActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View view2131689670;

  @UiThread
  public EditSalemanActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.editSalemanVipNum = Utils.findRequiredViewAsType(source, R.id.edit_saleman_vip_num, "field 'editSalemanVipNum'", TextView.class);
    target.editSalemanName = Utils.findRequiredViewAsType(source, R.id.edit_saleman_name, "field 'editSalemanName'", TextView.class);
    target.editSalemanPhone = Utils.findRequiredViewAsType(source, R.id.edit_saleman_phone, "field 'editSalemanPhone'", AppCompatEditText.class);
    // The confirm view is looked up once and then used both for the typed field and for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.edit_saleman_confirm, "field 'editSalemanConfirm' and method 'onClick'");
    target.editSalemanConfirm = Utils.castView(view, R.id.edit_saleman_confirm, "field 'editSalemanConfirm'", AppCompatButton.class);
    view2131689670 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap on confirm does not send two
    // requests.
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.editSalemanVipNum = null;
    target.editSalemanName = null;
    target.editSalemanPhone = null;
    target.editSalemanConfirm = null;

    view2131689670.setOnClickListener(null);
    view2131689670 = null;

    // Clearing target makes any later unbind hit the check above.
    this.target = null;
  }
}
