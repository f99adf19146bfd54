/*
 * Collects a phone number, a verification code and a password for account registration, and drives
 * two buttons from them. The send-code button follows the phone number check, and the create
 * button needs all three fields to pass. Clicks go to a RegisterPhonePresenter made in onCreate
 * and released in onDestroy, and the presenter answers through verifyCountdown, registerError and
 * registerSuccess. On success, the register screen closes and an AutoLoginEvent carrying the
 * credentials is posted on the default EventBus.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseFragment;
import cn.aldevia.common.airpurifier.ui.custom.view.ClearAndSeeEditText;
import cn.aldevia.common.airpurifier.ui.module.login.AutoLoginEvent;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.http.XLinkErrorCode;

import org.greenrobot.eventbus.EventBus;

public class RegisterPhoneFragment extends BaseFragment<RegisterActivity> {

    @BindView(R.id.phone_number)
    AppCompatEditText phoneNumber;
    @BindView(R.id.phone_verify_code)
    AppCompatEditText phoneVerifyCode;
    @BindView(R.id.phone_send_verify)
    AppCompatButton phoneSendVerify;
    @BindView(R.id.phone_password)
    ClearAndSeeEditText phonePassword;
    @BindView(R.id.phone_create)
    AppCompatButton phoneCreate;

    /**
     * Created in onCreate and released in onDestroy, so it spans the whole fragment lifetime
     * rather than just the view.
     */
    private RegisterPhonePresenter presenter;

    @OnClick(R.id.phone_send_verify)
    protected void sendVerify() {
        presenter.sendVerifyCode(phoneNumber.getText().toString());
    }

    @OnClick(R.id.phone_create)
    protected void create() {
        presenter.registerPhone(phoneNumber.getText().toString(), phonePassword.getText().toString(), phoneVerifyCode.getText().toString());
    }

    @OnClick(R.id.phone_had)
    protected void hadPhone() {
        getCreatorActivity().supportFinishAfterTransition();
    }

    public static RegisterPhoneFragment newInstance() {
        return new RegisterPhoneFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_register_phone;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegisterPhonePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // Both buttons start disabled until an edit makes their fields pass.
        refreshCreateBtn(false);
        refreshVerifyBtn(false);
        // Only the phone-number watcher is flagged, so only edits to that field refresh the
        // send-code button.
        phoneNumber.addTextChangedListener(new RegisterTextWatcher(true));
        phoneVerifyCode.addTextChangedListener(new RegisterTextWatcher(false));
        phonePassword.addTextChangedListener(new RegisterTextWatcher(false));
    }

    private class RegisterTextWatcher implements TextWatcher {

        /**
         * True for the watcher on the phone field; it selects whether the send-code button is
         * refreshed as well.
         */
        private boolean isPhoneNumber;

        RegisterTextWatcher(boolean isPhoneNumber) {
            this.isPhoneNumber = isPhoneNumber;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // All three fields are rechecked on every edit, whichever one changed. For example, a
            // valid phone and code with a failing password keep create disabled.
            refreshCreateBtn(CommonUtil.checkPhone(phoneNumber.getText()) && CommonUtil.checkVerifyCode(phoneVerifyCode.getText()) && CommonUtil.checkPassword(phonePassword.getText()));
            if (isPhoneNumber) {
                refreshVerifyBtn(CommonUtil.checkPhone(phoneNumber.getText()));
            }
        }
    }

    private void refreshCreateBtn(boolean isOk) {
        phoneCreate.setEnabled(isOk);
        UiUtil.setTintDrawable(getContext(), phoneCreate.getBackground(), isOk ? R.color.colorControlActivated : R.color.colorHint);
    }

    private void refreshVerifyBtn(boolean isOk) {
        phoneSendVerify.setEnabled(isOk);
        UiUtil.setTintDrawable(getContext(), phoneSendVerify.getBackground(), isOk ? R.color.colorControlActivated : R.color.colorHint);
        // Unlike the create button, the send-code button also switches its label colour between
        // the text and hint colours.
        phoneSendVerify.setTextColor(ContextCompat.getColor(getContext(), isOk ? R.color.colorText : R.color.colorHint));
    }

    /**
     * When isFinish is true, send-code is re-enabled and its label restored. When it is false, the
     * button is disabled and shows the remaining seconds through the countdown format string; for
     * example, second 30 fills that string with 30.
     */
    protected void verifyCountdown(boolean isFinish, int second) {
        refreshVerifyBtn(isFinish);
        if (isFinish) {
            phoneSendVerify.setText(R.string.send_verify_code);
        } else {
            phoneSendVerify.setText(getString(R.string.send_verify_code_countdown, second));
        }
    }

    protected void registerError(int errorCode) {
        String hint;
        switch (errorCode) {
            // Both verification-code failures fall through to the same hint.
            case XLinkErrorCode.PHONE_VERIFYCODE_NOT_EXISTS:
            case XLinkErrorCode.PHONE_VERIFYCODE_ERROR: // 验证码错误或不存在
                hint = getString(R.string.error_verify_code_not_exist);
                break;
            case XLinkErrorCode.REGISTER_PHONE_EXISTS: // 手机号已存在
                // The hint embeds the number as currently typed, which can differ from what was
                // submitted if the field was edited since.
                hint = getString(R.string.error_phone_exist, phoneNumber.getText().toString());
                break;
            case XLinkErrorCode.ACCOUNT_VALID_ERROR: // 手机号无效
                hint = getString(R.string.error_phone_invalid);
                break;
            default:
                // Any code not listed gets the generic phone-registration message.
                hint = getString(R.string.error_register_phone);
                break;
        }

        showPromptDialog(getString(R.string.error_register), hint).show();
    }

    protected void registerSuccess(String username, String password) {
        getCreatorActivity().supportFinishAfterTransition();
        // Posted after the activity finishes; a subscriber on the default bus receives the
        // username, the password and the true flag.
        EventBus.getDefault().post(new AutoLoginEvent(username, password, true));
    }

}
