/*
 * Binds the forgot-password form into ForgotPasswordActivity: toolbar, title, the
 * forgotPasswordAccount edit text and the forgotPasswordRetrieve button. A debounced tap on that
 * button calls target.onClick() without passing the view, since it is the only click binding here.
 * unbind nulls the fields, detaches the listener through the view kept in this binding, and nulls
 * target last.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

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

public class ForgotPasswordActivity_ViewBinding<T extends ForgotPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the activity's field so the listener can still be removed after that field is
   * nulled.
   */
  private View forgotPasswordRetrieveView;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.forgotPasswordAccount = Utils.findRequiredViewAsType(source, R.id.forgot_password_account, "field 'forgotPasswordAccount'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.forgot_password_retrieve, "field 'forgotPasswordRetrieve' and method 'onClick'");
    target.forgotPasswordRetrieve = Utils.castView(view, R.id.forgot_password_retrieve, "field 'forgotPasswordRetrieve'", AppCompatButton.class);
    forgotPasswordRetrieveView = view;
    // Taps that arrive before the listener's posted re-enable has run are ignored, so a double tap
    // calls onClick() once.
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
    // A repeat unbind throws here, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.forgotPasswordAccount = null;
    target.forgotPasswordRetrieve = null;

    forgotPasswordRetrieveView.setOnClickListener(null);
    forgotPasswordRetrieveView = null;

    this.target = null;
  }
}
