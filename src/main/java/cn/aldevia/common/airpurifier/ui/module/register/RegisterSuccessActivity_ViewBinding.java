/*
 * Binds the success text of RegisterSuccessActivity and a debounced click on its email button,
 * then undoes both in unbind. The binding keeps the button view only to detach its listener later.
 * It must run on the UI thread after inflation, and unbind can run only once.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class RegisterSuccessActivity_ViewBinding<T extends RegisterSuccessActivity> implements Unbinder {
  protected T target;

  private View registerSuccessEmailBtnView;

  @UiThread
  public RegisterSuccessActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.regSuccessContent = Utils.findRequiredViewAsType(source, R.id.reg_success_content, "field 'regSuccessContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.register_success_email_btn, "method 'onClick'");
    registerSuccessEmailBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, because the activity's onClick takes no arguments;
        // this button is its only bound click.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.regSuccessContent = null;

    // Detaching the listener ends the button's hold on the activity.
    registerSuccessEmailBtnView.setOnClickListener(null);
    registerSuccessEmailBtnView = null;

    this.target = null;
  }
}
