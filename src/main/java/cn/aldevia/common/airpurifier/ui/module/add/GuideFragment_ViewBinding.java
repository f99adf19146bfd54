/*
 * Wires GuideFragment's guide_next view to next() through a debounced click listener. No fields
 * are bound, so the view is kept only so unbind can detach its listener. unbind clears that view
 * and the target, and throws if it is called a second time.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class GuideFragment_ViewBinding<T extends GuideFragment> implements Unbinder {
  protected T target;

  private View view2131689798;

  @UiThread
  public GuideFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the layout lacks guide_next.
    view = Utils.findRequiredView(source, R.id.guide_next, "method 'next'");
    view2131689798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689798.setOnClickListener(null);
    view2131689798 = null;

    this.target = null;
  }
}
