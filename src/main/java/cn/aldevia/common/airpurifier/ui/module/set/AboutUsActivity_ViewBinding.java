/*
 * Binds the version text, toolbar and title of AboutUsActivity, and routes taps on the update row
 * through a debounced listener to the activity's onClick. unbind nulls the three fields, detaches
 * the listener and clears target, so a second unbind throws. Any view missing from the layout or
 * of the wrong type makes the constructor throw IllegalStateException.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
  protected T target;

  private View aboutUsUpdateView;

  @UiThread
  public AboutUsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.aboutUsVersion = Utils.findRequiredViewAsType(source, R.id.about_us_version, "field 'aboutUsVersion'", TextView.class);
    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    // The update row is found as a plain View, since only its click matters.
    view = Utils.findRequiredView(source, R.id.about_us_update, "method 'onClick'");
    aboutUsUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no view, because the update row is the only click bound here.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aboutUsVersion = null;
    target.topToolbar = null;
    target.topTitle = null;

    // Without this, the detached row would keep the activity reachable through the listener.
    aboutUsUpdateView.setOnClickListener(null);
    aboutUsUpdateView = null;

    this.target = null;
  }
}
