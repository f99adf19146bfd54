/*
 * Connects RegisterEmailFragment to its layout. It finds the address, password and create views by
 * id and stores them in the fragment's fields, and it routes clicks on email_create and email_had
 * to create and hadEmail. The clicked views are kept so that unbind can detach their listeners.
 * Unbind then clears every field and the target, and calling it twice throws
 * IllegalStateException.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.ClearAndSeeEditText;

public class RegisterEmailFragment_ViewBinding<T extends RegisterEmailFragment> implements Unbinder {
  protected T target;

  private View emailCreateView;

  private View emailHadView;

  @UiThread
  public RegisterEmailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'emailAddress'", AppCompatEditText.class);
    target.emailPassword = Utils.findRequiredViewAsType(source, R.id.email_password, "field 'emailPassword'", ClearAndSeeEditText.class);
    View view;
    // email_create is both a field and a click target, so it is found once as a plain View and
    // then cast to AppCompatButton.
    view = Utils.findRequiredView(source, R.id.email_create, "field 'emailCreate' and method 'create'");
    target.emailCreate = Utils.castView(view, R.id.email_create, "field 'emailCreate'", AppCompatButton.class);
    emailCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create();
      }
    });
    // email_had only triggers hadEmail and has no field in the fragment.
    view = Utils.findRequiredView(source, R.id.email_had, "method 'hadEmail'");
    emailHadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hadEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailAddress = null;
    target.emailPassword = null;
    target.emailCreate = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // fragment.
    emailCreateView.setOnClickListener(null);
    emailCreateView = null;
    emailHadView.setOnClickListener(null);
    emailHadView = null;

    this.target = null;
  }
}
