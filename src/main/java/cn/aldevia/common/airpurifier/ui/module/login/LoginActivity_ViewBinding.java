/*
 * Binds the login form into LoginActivity and routes every tap on sign-in, forgot, register, QQ,
 * WeChat and Weibo to one target.onClick(p0). It passes the tapped view so the activity can tell
 * the six apart. Only the username field, the password field and the sign-in button become
 * activity fields; the other five views are click targets only. Each clicked view is kept here so
 * unbind can detach all six listeners, and target is nulled last so a second unbind throws.
 */
package cn.aldevia.common.airpurifier.ui.module.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * The six *View fields exist only so unbind can reach each listener after the activity's fields
   * are cleared.
   */
  private View loginSignInView;

  private View loginForgotView;

  private View loginRegisterView;

  private View loginQqView;

  private View loginWechatView;

  private View loginWeiboView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.loginUsername = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'loginUsername'", AppCompatEditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", AppCompatEditText.class);
    // One local is reused for every lookup, and each result is stored before the next lookup
    // replaces it.
    View view;
    // Sign-in is both a field and a click target, so this lookup's description names both and the
    // same view is then cast.
    view = Utils.findRequiredView(source, R.id.login_sign_in, "field 'loginSignIn' and method 'onClick'");
    target.loginSignIn = Utils.castView(view, R.id.login_sign_in, "field 'loginSignIn'", AppCompatButton.class);
    loginSignInView = view;
    // Each debouncing listener drops taps that arrive before its posted re-enable has run, so a
    // double tap on sign-in calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, the views are looked up as plain Views with no cast, because no activity field
    // holds them.
    view = Utils.findRequiredView(source, R.id.login_forgot, "method 'onClick'");
    loginForgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register, "method 'onClick'");
    loginRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_qq, "method 'onClick'");
    loginQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wechat, "method 'onClick'");
    loginWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weibo, "method 'onClick'");
    loginWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginUsername = null;
    target.loginPassword = null;
    target.loginSignIn = null;

    // All six listeners are removed, five of them on views the activity never held.
    loginSignInView.setOnClickListener(null);
    loginSignInView = null;
    loginForgotView.setOnClickListener(null);
    loginForgotView = null;
    loginRegisterView.setOnClickListener(null);
    loginRegisterView = null;
    loginQqView.setOnClickListener(null);
    loginQqView = null;
    loginWechatView.setOnClickListener(null);
    loginWechatView = null;
    loginWeiboView.setOnClickListener(null);
    loginWeiboView = null;

    this.target = null;
  }
}
