/*
 * Binds ShareIdQCodeActivity's toolbar, title and image view by id and nulls them in unbind. There
 * are no click handlers. A missing view or one of the wrong type throws IllegalStateException at
 * bind time, and a second unbind throws too.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class ShareIdQCodeActivity_ViewBinding<T extends ShareIdQCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShareIdQCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    // share_id_q_code must be an AppCompatImageView; a plain ImageView in the layout fails this
    // lookup.
    target.shareIdQCode = Utils.findRequiredViewAsType(source, R.id.share_id_q_code, "field 'shareIdQCode'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so it cannot be called twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topToolbar = null;
    target.topTitle = null;
    target.shareIdQCode = null;

    this.target = null;
  }
}
