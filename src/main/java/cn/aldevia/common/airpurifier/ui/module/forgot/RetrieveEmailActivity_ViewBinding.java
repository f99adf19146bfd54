/*
 * Binds RetrieveEmailActivity's retrieveEmailContent TextView and wires a debounced click on
 * retrieve_email_back to target.onClick(). The back view gets no activity field; it is kept here
 * only so unbind can remove its listener.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class RetrieveEmailActivity_ViewBinding<T extends RetrieveEmailActivity> implements Unbinder {
  protected T target;

  private View retrieveEmailBackView;

  @UiThread
  public RetrieveEmailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.retrieveEmailContent = Utils.findRequiredViewAsType(source, R.id.retrieve_email_content, "field 'retrieveEmailContent'", TextView.class);
    View view;
    // The description names only the method, since this view is used for its click and is never
    // cast.
    view = Utils.findRequiredView(source, R.id.retrieve_email_back, "method 'onClick'");
    retrieveEmailBackView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.retrieveEmailContent = null;

    // Detaching the listener drops the view's reference to the listener, which captures target.
    retrieveEmailBackView.setOnClickListener(null);
    retrieveEmailBackView = null;

    this.target = null;
  }
}
