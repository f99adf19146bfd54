/*
 * Entry login screen. With a saved session from UserManager, it connects XLink and goes straight
 * to MainActivity. Otherwise it fills the form from preferences, shows the privacy policy dialog
 * and waits. Password sign-in, and the QQ, WeChat and Weibo OAuth results that Umeng delivers to
 * umAuthListener, are handed to LoginPresenter. It also listens on EventBus for AutoLoginEvent,
 * which the password-reset screen posts. loginError, next, thirdLoginFailure and
 * wanmeiLoginFailure are the methods the presenter can call back into.
 */
package cn.aldevia.common.airpurifier.ui.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.BaseActivity;
import cn.aldevia.common.airpurifier.ui.module.forgot.ForgotPasswordActivity;
import cn.aldevia.common.airpurifier.ui.module.main.MainActivity;
import cn.aldevia.common.airpurifier.ui.module.register.RegisterActivity;
import cn.aldevia.common.airpurifier.utils.CommonUtil;
import cn.aldevia.common.airpurifier.utils.PrefUtil;
import cn.aldevia.common.airpurifier.utils.UiUtil;
import cn.aldevia.common.airpurifier.utils.UmengUtil;
import cn.aldevia.common.http.XLinkErrorCode;
import cn.aldevia.common.pipe.utils.LogUtil;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.xlink.wifi.sdk.XlinkAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_username)
    AppCompatEditText loginUsername;
    @BindView(R.id.login_password)
    AppCompatEditText loginPassword;
    @BindView(R.id.login_sign_in)
    AppCompatButton loginSignIn;

    private LoginPresenter presenter;
    /**
     * Set only when WeChat OAuth starts. onRestart reads it to close the loading dialog on
     * returning, and hideLoadingDialog clears it.
     */
    private boolean isWxLogin;
    /**
     * Created on first use and reused for every later OAuth attempt.
     */
    private AppDialog loadingDialog;

    /**
     * Every outcome hides the loading dialog, but only onComplete carries on, handing the
     * platform, action and returned map to presenter.thirdLogin. Only the map's keys are logged,
     * not its values.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.e("成功码", "action -> " + action);
            LogUtil.e("成功码", "keys -> " + data.keySet());
            hideLoadingDialog();
            presenter.thirdLogin(platform, action, data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.e("错误码", "action -> " + action);
            LogUtil.e("错误码", t.toString());
            hideLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtil.e("取消码", "action -> " + action);
            hideLoadingDialog();
        }
    };

    @OnClick({R.id.login_sign_in, R.id.login_forgot, R.id.login_register, R.id.login_qq, R.id.login_wechat, R.id.login_weibo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_sign_in:
                // Login is refused until the privacy policy dialog has been accepted
                if (!PrefUtil.getBooleanValue(getContext(), "PREF_KEY_PolicyDialog_HadShow", false)) {
                    showPromptDialog(R.string.alert, R.string.me_privacy_refuse).show();
                    return;
                }
                presenter.login(loginUsername.getText().toString(), loginPassword.getText().toString());
                break;
            case R.id.login_forgot:
                // The typed username goes along under "BUNDLE_ACCOUNT", even when it is empty.
                startActivity(new Intent(getContext(), ForgotPasswordActivity.class).putExtra("BUNDLE_ACCOUNT", loginUsername.getText().toString()));
                break;
            case R.id.login_register:
                startActivity(new Intent(getContext(), RegisterActivity.class));
                break;
            // QQ and WeChat first check that their client app is installed. Weibo goes straight to
            // OAuth with no such check.
            case R.id.login_qq:
                if (!UmengUtil.isQQClientAvailable(getContext())) {
                    showPromptDialog(R.string.alert, R.string.share_uninstall_qq).show();
                    return;
                }
                showLoadingDialog();
                // The OAuth result reaches umAuthListener only because onActivityResult forwards
                // it to UMShareAPI.
                UMShareAPI.get(getContext()).doOauthVerify(getActivity(), SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.login_wechat:
                if (!UmengUtil.isWeixinAvailable(getContext())) {
                    showPromptDialog(R.string.alert, R.string.share_uninstall_wechat).show();
                    return;
                }
                showLoadingDialog();
                isWxLogin = true;
                UMShareAPI.get(getContext()).doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.login_weibo:
                showLoadingDialog();
                UMShareAPI.get(getContext()).doOauthVerify(getActivity(), SHARE_MEDIA.SINA, umAuthListener);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored session skips the login form
        if (UserManager.getInstance().hasBeenLogin()) {
            LoginPresenter.loginXlink();
            next();
            return;
        }
        // Registered for the whole life of the screen, so autoLogin also receives events posted
        // while another screen is on top.
        EventBus.getDefault().register(this);
        presenter = new LoginPresenter(this);
        // setText below fires the text watchers, so restored credentials enable the button at
        // once.
        refreshBtn(false);
        loginUsername.addTextChangedListener(new LoginTextWatcher());
        loginPassword.addTextChangedListener(new LoginTextWatcher());
        loginUsername.setText(PrefUtil.getStringValue(getContext(), "PREF_KEY_USERNAME", ""));
        // The password is restored only when a saved username exists. The cursor is then placed at
        // the end of the password.
        if (!TextUtils.isEmpty(loginUsername.getText())) {
            loginPassword.setText(PrefUtil.getStringValue(getContext(), "PREF_KEY_PASSWORD", ""));
            loginPassword.requestFocus();
            loginPassword.setSelection(loginPassword.getText().length());
        }
        AppDialog.showPrivacyPolicyDialog(getContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a WeChat attempt closes the dialog on return; the QQ and Weibo attempts rely on
        // umAuthListener to hide it.
        if (isWxLogin) {
            hideLoadingDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs the activity result forwarded before it can deliver OAuth callbacks to
        // umAuthListener.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Stops the XLink SDK agent before the default back handling runs.
        XlinkAgent.getInstance().stop();
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoLogin(AutoLoginEvent event) {
        loginUsername.setText(event.getUsername());
        loginPassword.setText(event.getPassword());
        loginPassword.requestFocus();
        loginPassword.setSelection(loginPassword.getText().length());
        // Like the sign-in button, only once the privacy policy has been accepted
        if (event.isAutoLogin() && PrefUtil.getBooleanValue(getContext(), "PREF_KEY_PolicyDialog_HadShow", false)) {
            presenter.login(event.getUsername(), event.getPassword());
        }
    }

    private class LoginTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only checks that both fields are non-empty; the account format is checked by the
            // server, and loginError maps the result.
            refreshBtn(!TextUtils.isEmpty(loginUsername.getText().toString()) && !TextUtils.isEmpty(loginPassword.getText().toString()));
        }
    }

    private void refreshBtn(boolean enable) {
        loginSignIn.setEnabled(enable);
        UiUtil.setTintDrawable(getContext(), loginSignIn.getBackground(), enable ? R.color.colorControlActivated : R.color.colorHint);
    }

    protected void loginError(int errorCode) {
        String username = loginUsername.getText().toString();
        String message;
        switch (errorCode) {
            case XLinkErrorCode.ACCOUNT_PASSWORD_ERROR:
                message = getString(R.string.error_account_or_pwd_invalid);
                break;
            case XLinkErrorCode.ACCOUNT_VALID_ERROR:
                message = getString(R.string.error_account_invalid, username);
                break;
            case XLinkErrorCode.USER_NOT_EXISTS:
                if (CommonUtil.checkEmail(username)) {
                    message = getString(R.string.error_email_none_register, username);
                } else if (CommonUtil.checkPhone(username)) {
                    message = getString(R.string.error_phone_none_register, username);
                } else {
                    message = getString(R.string.error_account_or_pwd_invalid);
                }
                break;
            default:
                message = getString(R.string.error_account_or_pwd_invalid);
                break;
        }
        showPromptDialog(getString(R.string.error_login_failure), message).show();
    }

    /**
     * Finishing after starting MainActivity keeps back from returning to the login form.
     */
    protected void next() {
        startActivity(new Intent(getContext(), MainActivity.class));
        supportFinishAfterTransition();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = AppDialog.loading(getContext());
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Cleared here too, so a later onRestart does not act on a finished WeChat attempt.
        isWxLogin = false;
    }

    void thirdLoginFailure() {
        showPromptDialog(R.string.error_login_failure, R.string.error_third_login).show();
    }

    /**
     * Same title as thirdLoginFailure, but with the invalid account or password message.
     */
    void wanmeiLoginFailure() {
        showPromptDialog(R.string.error_login_failure, R.string.error_account_or_pwd_invalid).show();
    }
}
