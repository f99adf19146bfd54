/*
 * Connects AddDeviceResultActivity's fields to the views of its layout. The constructor finds each
 * required view by id, casts it and assigns it, and wires result_button so a click calls button()
 * through a debounced listener. unbind reverses this: it nulls the fields, detaches the listener
 * and drops the target. It may run only once.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class AddDeviceResultActivity_ViewBinding<T extends AddDeviceResultActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the button view so unbind can still detach its listener after the target's field has
   * been cleared.
   */
  private View view2131689625;

  @UiThread
  public AddDeviceResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another type. The
    // description string names the field in that exception.
    target.resultTopImg = Utils.findRequiredViewAsType(source, R.id.result_top_img, "field 'resultTopImg'", AppCompatImageView.class);
    target.resultNormalLayout = Utils.findRequiredViewAsType(source, R.id.result_normal_layout, "field 'resultNormalLayout'", LinearLayout.class);
    target.resultCenterImg = Utils.findRequiredViewAsType(source, R.id.result_center_img, "field 'resultCenterImg'", AppCompatImageView.class);
    target.resultTitle = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'resultTitle'", TextView.class);
    target.resultContent = Utils.findRequiredViewAsType(source, R.id.result_content, "field 'resultContent'", TextView.class);
    target.resultAlready = Utils.findRequiredViewAsType(source, R.id.result_already, "field 'resultAlready'", LinearLayout.class);
    target.resultScanErrorLayout = Utils.findRequiredViewAsType(source, R.id.result_scan_error_layout, "field 'resultScanErrorLayout'", LinearLayout.class);
    // The button is looked up once and serves both the field and the click method, which is why
    // the description mentions both.
    view = Utils.findRequiredView(source, R.id.result_button, "field 'resultButton' and method 'button'");
    target.resultButton = Utils.castView(view, R.id.result_button, "field 'resultButton'", AppCompatButton.class);
    view2131689625 = view;
    // The debouncing listener swallows a rapid repeat click, so button() is not triggered twice by
    // one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.resultTopImg = null;
    target.resultNormalLayout = null;
    target.resultCenterImg = null;
    target.resultTitle = null;
    target.resultContent = null;
    target.resultAlready = null;
    target.resultScanErrorLayout = null;
    target.resultButton = null;

    view2131689625.setOnClickListener(null);
    view2131689625 = null;

    this.target = null;
  }
}
