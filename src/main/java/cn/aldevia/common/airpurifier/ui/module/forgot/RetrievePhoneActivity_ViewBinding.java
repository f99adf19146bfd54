/*
 * Butter Knife binding for RetrievePhoneActivity. The constructor finds each bound view in the
 * source view, which throws if a required view is missing or has the wrong type. It also wires
 * both buttons to the activity's onClick through a debouncing listener. The two clicked views are
 * kept so that unbind can detach their listeners. unbind nulls every field, and a second call
 * throws IllegalStateException.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.view.ClearAndSeeEditText;

public class RetrievePhoneActivity_ViewBinding<T extends RetrievePhoneActivity>
        implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from the send-verify button.
     */
    private View view2131689708;

    /**
     * Kept only so unbind can remove the click listener from the confirm button.
     */
    private View view2131689710;

    @UiThread
    public RetrievePhoneActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.topToolbar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolbar'", Toolbar.class);
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
        target.retrievePhoneVerifyCode = Utils.findRequiredViewAsType(source, R.id.retrieve_phone_verify_code, "field 'retrievePhoneVerifyCode'", AppCompatEditText.class);
        // This view is both a field and a click target, so it is looked up once and then cast. The
        // description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.retrieve_phone_send_verify, "field 'retrievePhoneSendVerify' and method 'onClick'");
        target.retrievePhoneSendVerify = Utils.castView(view, R.id.retrieve_phone_send_verify, "field 'retrievePhoneSendVerify'", AppCompatButton.class);
        view2131689708 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap sends a single
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.retrievePhonePassword = Utils.findRequiredViewAsType(source, R.id.retrieve_phone_password, "field 'retrievePhonePassword'", ClearAndSeeEditText.class);
        view = Utils.findRequiredView(source, R.id.retrieve_phone_confirm, "field 'retrievePhoneConfirm' and method 'onClick'");
        target.retrievePhoneConfirm = Utils.castView(view, R.id.retrieve_phone_confirm, "field 'retrievePhoneConfirm'", AppCompatButton.class);
        view2131689710 = view;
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
        // A null target means unbind already ran, so a second call fails here rather than touching
        // the cleared views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topToolbar = null;
        target.topTitle = null;
        target.retrievePhoneVerifyCode = null;
        target.retrievePhoneSendVerify = null;
        target.retrievePhonePassword = null;
        target.retrievePhoneConfirm = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which in
        // turn hold the activity.
        view2131689708.setOnClickListener(null);
        view2131689708 = null;
        view2131689710.setOnClickListener(null);
        view2131689710 = null;

        this.target = null;
    }
}
