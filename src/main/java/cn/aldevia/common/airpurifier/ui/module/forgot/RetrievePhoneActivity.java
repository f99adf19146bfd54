/*
 * Screen for resetting a password with an SMS code. It reads the account phone from the launching
 * intent and starts the presenter's 60-second resend countdown at once. The confirm button stays
 * enabled only while both the code and the new password pass CommonUtil's checks. Clicks go to
 * RetrievePhonePresenter, which reports back through verifyCountdown, retrieveError and
 * retrieveSuccess. On success the screen closes and posts an AutoLoginEvent, so a registered login
 * screen fills in the new credentials and signs in.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseActivity;
import cn.aldevia.common.airpurifier.ui.custom.view.ClearAndSeeEditText;
import cn.aldevia.common.airpurifier.ui.module.login.AutoLoginEvent;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.http.XLinkErrorCode;

import org.greenrobot.eventbus.EventBus;

public class RetrievePhoneActivity extends BaseActivity {

    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.retrieve_phone_verify_code)
    AppCompatEditText retrievePhoneVerifyCode;
    @BindView(R.id.retrieve_phone_send_verify)
    AppCompatButton retrievePhoneSendVerify;
    @BindView(R.id.retrieve_phone_password)
    ClearAndSeeEditText retrievePhonePassword;
    @BindView(R.id.retrieve_phone_confirm)
    AppCompatButton retrievePhoneConfirm;

    private RetrievePhonePresenter presenter;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_phone;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        // getStringExtra gives null when the extra is absent. The value is passed unchanged to
        // both the resend and the confirm requests.
        phone = getIntent().getStringExtra("BUNDLE_ACCOUNT");
        presenter = new RetrievePhonePresenter(this);
        // Starting here means the countdown subscription exists before any click, so
        // presenter.onDestroy and the presenter's error path always have one to cancel.
        presenter.countdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop calling back into this finished activity.
        presenter.onDestroy();
    }

    private void initView() {
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.retrieve_password);
        // Confirm starts disabled, and only RetrieveTextWatcher can enable it.
        refreshConfirmBtn(false);
        retrievePhoneVerifyCode.addTextChangedListener(new RetrieveTextWatcher());
        retrievePhonePassword.addTextChangedListener(new RetrieveTextWatcher());
    }

    /**
     * Send-again asks for a fresh code for the same phone. Confirm sends the phone, the typed code
     * and the new password as they are; it can only be clicked once both fields passed the checks
     * in RetrieveTextWatcher.
     */
    @OnClick({R.id.retrieve_phone_send_verify, R.id.retrieve_phone_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retrieve_phone_send_verify:
                presenter.retrievePhoneAgain(phone);
                break;
            case R.id.retrieve_phone_confirm:
                presenter.retrievePhoneConfirm(phone, retrievePhoneVerifyCode.getText().toString(), retrievePhonePassword.getText().toString());
                break;
        }
    }

    /**
     * Each field gets its own instance, but every instance re-checks both fields, so editing
     * either one updates the button.
     */
    private class RetrieveTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshConfirmBtn(CommonUtil.checkVerifyCode(retrievePhoneVerifyCode.getText()) && CommonUtil.checkPassword(retrievePhonePassword.getText()));
        }
    }

    private void refreshConfirmBtn(boolean enable) {
        retrievePhoneConfirm.setEnabled(enable);
        UiUtil.setTintDrawable(getContext(), retrievePhoneConfirm.getBackground(), enable ? R.color.colorControlActivated : R.color.colorHint);
    }

    /**
     * Unlike refreshConfirmBtn, this also greys the button text, because the text carries the
     * countdown.
     */
    private void refreshVerifyBtn(boolean enable) {
        retrievePhoneSendVerify.setEnabled(enable);
        UiUtil.setTintDrawable(getContext(), retrievePhoneSendVerify.getBackground(), enable ? R.color.colorControlActivated : R.color.colorHint);
        retrievePhoneSendVerify.setTextColor(ContextCompat.getColor(getContext(), enable ? R.color.colorText : R.color.colorHint));
    }

    /**
     * The presenter calls this with isFinish false and the seconds left on each tick, and with
     * true when the countdown ends or the send fails. For example, tick 0 gives count 59 and tick
     * 59 gives 0. Completion then restores the plain label and enables the button; count is
     * ignored on that path.
     */
    protected void verifyCountdown(boolean isFinish, int count) {
        refreshVerifyBtn(isFinish);
        if (isFinish) {
            retrievePhoneSendVerify.setText(R.string.send_verify_code);
        } else {
            retrievePhoneSendVerify.setText(getString(R.string.send_verify_code_countdown, count));
        }
    }

    /**
     * The two verify-code errors share one message. Any other code gets the generic retrieve
     * error.
     */
    protected void retrieveError(int code) {
        String message;
        switch (code) {
            case XLinkErrorCode.PHONE_VERIFYCODE_NOT_EXISTS:
            case XLinkErrorCode.PHONE_VERIFYCODE_ERROR:
                message = getString(R.string.error_verify_code_not_exist);
                break;
            default:
                message = getString(R.string.error_retrieve_phone);
                break;
        }
        showPromptDialog(getString(R.string.alert), message).show();
    }

    /**
     * The screen closes before the event is posted. The true flag asks LoginActivity.autoLogin to
     * sign in straight away, which still depends on its privacy-policy check.
     */
    protected void retrieveSuccess(String phone, String password) {
        supportFinishAfterTransition();
        EventBus.getDefault().post(new AutoLoginEvent(phone, password, true));
    }
}
