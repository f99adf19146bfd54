/*
 * Assigns SearchFragment's searchWifi image and searchCountDown text from the layout by id. Each
 * view is required and must be of the stated type. unbind clears both fields and the target. With
 * no click handlers, no view reference is held apart from the target, and unbind may run only
 * once.
 */
package cn.aldevia.common.airpurifier.ui.module.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class SearchFragment_ViewBinding<T extends SearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.searchWifi = Utils.findRequiredViewAsType(source, R.id.search_wifi, "field 'searchWifi'", AppCompatImageView.class);
    target.searchCountDown = Utils.findRequiredViewAsType(source, R.id.search_count_down, "field 'searchCountDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise silently null fields that may already
    // belong to a new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchWifi = null;
    target.searchCountDown = null;

    this.target = null;
  }
}
