/*
 * Looks up the shop_web_view view in the given source view and assigns it to the fragment's
 * shopWebView field. Unbind clears that field and the stored target, and a second unbind throws
 * IllegalStateException.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.MyWebView;

public class TabShopFragment_ViewBinding<T extends TabShopFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TabShopFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the id is missing from the layout or is not a MyWebView.
    target.shopWebView = Utils.findRequiredViewAsType(source, R.id.shop_web_view, "field 'shopWebView'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.shopWebView = null;

    this.target = null;
  }
}
