/*
 * Binds MeSetThreeActivity's toolbar, title and web view, the last as a MyWebView, and nulls each
 * in unbind. No clicks are bound. The constructor needs the inflated layout on the UI thread, and
 * unbind works once.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.MyWebView;

public class MeSetThreeActivity_ViewBinding<T extends MeSetThreeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeSetThreeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    // A view with this id but another type makes the lookup throw IllegalStateException naming
    // setThreeWeb.
    target.setThreeWeb = Utils.findRequiredViewAsType(source, R.id.set_three_web, "field 'setThreeWeb'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The second call to unbind ends here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.setThreeWeb = null;

    this.target = null;
  }
}
