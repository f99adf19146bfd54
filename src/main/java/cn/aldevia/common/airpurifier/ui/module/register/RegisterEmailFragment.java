/*
 * Collects an email address and a password for account registration and hands them to a
 * RegisterEmailPresenter created in onCreate. The create button starts disabled and is
 * re-evaluated after every edit to either field. A click sends the current text to the presenter,
 * which answers through registerError or registerSuccess. On success, the register screen closes
 * and RegisterSuccessActivity opens with the credentials; on failure, a prompt dialog explains the
 * error.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.http.XLinkErrorCode;

public class RegisterEmailFragment extends BaseFragment<RegisterActivity> {

    @BindView(R.id.email_address)
    AppCompatEditText emailAddress;
    @BindView(R.id.email_password)
    ClearAndSeeEditText emailPassword;
    @BindView(R.id.email_create)
    AppCompatButton emailCreate;

    /**
     * Created in onCreate, before the view exists, so the click handlers can use it.
     */
    private RegisterEmailPresenter presenter;

    @OnClick(R.id.email_create)
    protected void create() {
        presenter.registerEmail(emailAddress.getText().toString(), emailPassword.getText().toString());
    }

    @OnClick(R.id.email_had)
    protected void hadEmail() {
        // For users who already have an account: closes the whole register activity rather than
        // switching tabs.
        getCreatorActivity().supportFinishAfterTransition();
    }

    public static RegisterEmailFragment newInstance() {
        return new RegisterEmailFragment();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_register_email;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegisterEmailPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        // The button starts disabled; only a later edit can enable it.
        refreshCreateBtn(false);
        emailAddress.addTextChangedListener(new RegisterTextWatcher());
        emailPassword.addTextChangedListener(new RegisterTextWatcher());
    }

    private class RegisterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are checked on each change, whichever field fired. For example, a valid
            // email with a failing password keeps the button disabled.
            refreshCreateBtn(CommonUtil.checkEmail(emailAddress.getText()) && CommonUtil.checkPassword(emailPassword.getText()));
        }
    }

    private void refreshCreateBtn(boolean isOk) {
        emailCreate.setEnabled(isOk);
        // The tint mirrors the enabled state: the activated colour when valid, the hint colour
        // otherwise.
        UiUtil.setTintDrawable(getContext(), emailCreate.getBackground(), isOk ? R.color.colorControlActivated : R.color.colorHint);
    }

    /**
     * Maps a server error code to a hint. The existing-email hint embeds the typed address, and
     * unknown codes fall back to a generic email-registration message.
     */
    protected void registerError(int errorCode) {
        String hint;
        switch (errorCode) {
            case XLinkErrorCode.REGISTER_EMAIL_EXISTS: // 邮箱已存在
                hint = getString(R.string.error_email_exist, emailAddress.getText().toString());
                break;
            case XLinkErrorCode.ACCOUNT_VALID_ERROR: // 邮箱无效
                hint = getString(R.string.error_email_invalid);
                break;
            default:
                hint = getString(R.string.error_register_email);
                break;
        }

        showPromptDialog(getString(R.string.error_register), hint).show();
    }

    protected void registerSuccess(String username, String password) {
        // The activity is finished first. The success screen is then started with the username and
        // password as the BUNDLE_USERNAME and BUNDLE_PASSWORD extras.
        getCreatorActivity().supportFinishAfterTransition();
        startActivity(new Intent(getContext(), RegisterSuccessActivity.class)
                .putExtra("BUNDLE_USERNAME", username)
                .putExtra("BUNDLE_PASSWORD", password));
    }

}
