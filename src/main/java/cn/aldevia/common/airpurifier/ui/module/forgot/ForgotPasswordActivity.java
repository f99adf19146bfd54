/*
 * Takes an email address or phone number and asks the server to start a password reset for it. The
 * text watcher enables the retrieve button only while the field has text. A tap sends the account
 * to ForgotPasswordPresenter by the email or phone path. The presenter reports back through
 * emailError/phoneError, which show a prompt chosen by error code, or through
 * emailSuccess/phoneSuccess. The success methods open the matching follow-up screen with the
 * account and close this one.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.ui.custom.BaseActivity;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.http.XLinkErrorCode;

public class ForgotPasswordActivity extends BaseActivity {
    @BindView(R.id.top_toolbar)
    Toolbar topToolbar;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.forgot_password_account)
    AppCompatEditText forgotPasswordAccount;
    @BindView(R.id.forgot_password_retrieve)
    AppCompatButton forgotPasswordRetrieve;

    @OnClick(R.id.forgot_password_retrieve)
    public void onClick() {
        String account = forgotPasswordAccount.getText().toString();
        if (account.contains("@")) {
            presenter.retrieveEmail(account);
        } else {
            presenter.retrievePhone(account);
        }
    }

    private ForgotPasswordPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The presenter is created after initView. It is non-null by the time any click can reach
        // onClick.
        presenter = new ForgotPasswordPresenter(this);
    }


    private void initView(){
        setSupportActionBar(topToolbar);
        topTitle.setText(R.string.retrieve_password);
        // The button starts disabled. The watcher is attached before setText, so a prefilled
        // account fires afterTextChanged and enables the button right away.
        refreshBtn(false);
        forgotPasswordAccount.addTextChangedListener(new ForgotTextWatcher());
        // getExtras() must be non-null, so the launching intent has to carry extras. When only
        // BUNDLE_ACCOUNT is missing, the field starts empty.
        forgotPasswordAccount.setText(getIntent().getExtras().getString("BUNDLE_ACCOUNT", ""));
        // Places the cursor after any prefilled text.
        forgotPasswordAccount.setSelection(forgotPasswordAccount.getText().length());
    }

    private void refreshBtn(boolean hasContent){
        forgotPasswordRetrieve.setEnabled(hasContent);
        // Recolors the existing background drawable in place. It uses the activated color when
        // enabled and the hint color when disabled.
        UiUtil.setTintDrawable(getContext(), forgotPasswordRetrieve.getBackground(), hasContent ? R.color.colorControlActivated : R.color.colorHint);
    }

    /**
     * Shows a prompt matched to the server error code. Codes other than the two named ones get a
     * generic email failure message.
     */
    protected void emailError(int code){
        String tips;
        switch (code) {
            // invalid format
            case XLinkErrorCode.ACCOUNT_VALID_ERROR:
                tips = getString(R.string.error_email_invalid);
                break;
            // account does not exist
            case XLinkErrorCode.USER_NOT_EXISTS:
                // The typed account is inserted into the message.
                tips = getString(R.string.email_not_exists, forgotPasswordAccount.getText().toString());
                break;
            default:
                tips = getString(R.string.error_retrieve_email);
                break;
        }
        showPromptDialog(getString(R.string.alert), tips).show();
    }

    /**
     * The account is forwarded to the confirmation screen, and this screen closes so that back
     * does not return to it.
     */
    protected void emailSuccess(String email){
        startActivity(new Intent(getContext(), RetrieveEmailActivity.class).putExtra("BUNDLE_ACCOUNT", email));
        supportFinishAfterTransition();
    }

    protected void phoneError(int code){
        String tips;
        switch (code) {
            // invalid format
            case XLinkErrorCode.ACCOUNT_VALID_ERROR:
                tips = getString(R.string.error_phone_invalid);
                break;
            // account does not exist
            case XLinkErrorCode.USER_NOT_EXISTS:
                tips = getString(R.string.phone_not_exists, forgotPasswordAccount.getText().toString());
                break;
            default:
                tips = getString(R.string.error_retrieve_phone);
                break;
        }
        showPromptDialog(getString(R.string.alert), tips).show();
    }

    protected void phoneSuccess(String phone){
        startActivity(new Intent(getContext(), RetrievePhoneActivity.class).putExtra("BUNDLE_ACCOUNT", phone));
        supportFinishAfterTransition();
    }

    /**
     * Only afterTextChanged does anything. It enables the button whenever the field holds at least
     * one character.
     */
    private class ForgotTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshBtn(s.length() > 0);
        }
    }
}
