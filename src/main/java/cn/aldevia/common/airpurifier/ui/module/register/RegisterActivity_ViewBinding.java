/*
 * Binds RegisterActivity's tab strip and page container by id in the constructor and nulls both in
 * unbind. There are no click handlers, and a missing or mistyped view throws IllegalStateException
 * at bind time.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.NoScrollViewPager;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.registerTab = Utils.findRequiredViewAsType(source, R.id.register_tab, "field 'registerTab'", TabLayout.class);
    // The pager must be a NoScrollViewPager, not just any ViewPager, or this typed lookup fails.
    target.registerViewPager = Utils.findRequiredViewAsType(source, R.id.register_view_pager, "field 'registerViewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once; the cleared target makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.registerTab = null;
    target.registerViewPager = null;

    this.target = null;
  }
}
