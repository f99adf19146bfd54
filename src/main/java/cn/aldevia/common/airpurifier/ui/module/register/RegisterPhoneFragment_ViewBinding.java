/*
 * Connects RegisterPhoneFragment to its layout. It fills the phone number, verification code,
 * send-code, password and create fields from views found by id. It also wires clicks on send-code,
 * create and phone_had to sendVerify, create and hadPhone. Each clicked view is stored so that
 * unbind can remove its listener. Unbind then nulls the five fields and the target, and a second
 * call throws IllegalStateException.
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

public class RegisterPhoneFragment_ViewBinding<T extends RegisterPhoneFragment> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  private View phoneSendVerifyView;

  private View phoneCreateView;

  private View phoneHadView;

  @UiThread
  public RegisterPhoneFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", AppCompatEditText.class);
    target.phoneVerifyCode = Utils.findRequiredViewAsType(source, R.id.phone_verify_code, "field 'phoneVerifyCode'", AppCompatEditText.class);
    View view;
    // Views that are both a field and a click target are fetched once as a View and then cast to
    // AppCompatButton, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.phone_send_verify, "field 'phoneSendVerify' and method 'sendVerify'");
    target.phoneSendVerify = Utils.castView(view, R.id.phone_send_verify, "field 'phoneSendVerify'", AppCompatButton.class);
    phoneSendVerifyView = view;
    // Each listener is a DebouncingOnClickListener, which ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVerify();
      }
    });
    target.phonePassword = Utils.findRequiredViewAsType(source, R.id.phone_password, "field 'phonePassword'", ClearAndSeeEditText.class);
    view = Utils.findRequiredView(source, R.id.phone_create, "field 'phoneCreate' and method 'create'");
    target.phoneCreate = Utils.castView(view, R.id.phone_create, "field 'phoneCreate'", AppCompatButton.class);
    phoneCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create();
      }
    });
    // phone_had has no field; it is only a click target for hadPhone.
    view = Utils.findRequiredView(source, R.id.phone_had, "method 'hadPhone'");
    phoneHadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hadPhone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneNumber = null;
    target.phoneVerifyCode = null;
    target.phoneSendVerify = null;
    target.phonePassword = null;
    target.phoneCreate = null;

    // Listeners are removed before each view reference is dropped, so the views stop calling back
    // into the fragment.
    phoneSendVerifyView.setOnClickListener(null);
    phoneSendVerifyView = null;
    phoneCreateView.setOnClickListener(null);
    phoneCreateView = null;
    phoneHadView.setOnClickListener(null);
    phoneHadView = null;

    this.target = null;
  }
}
