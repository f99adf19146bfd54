/*
 * Confirms that a password-reset email was requested and lets the user request it again. onCreate
 * reads the address from BUNDLE_ACCOUNT, shows it in the message and wires the retry link through
 * PartClickUtil to RetrieveEmailPresenter. The presenter reports back through the two prompt
 * methods. The back button posts an AutoLoginEvent with the email before closing.
 */
package cn.aldevia.common.airpurifier.ui.module.forgot;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.annotation.PartClick;
import cn.aldevia.common.airpurifier.annotation.PartClickUtil;
import cn.aldevia.common.airpurifier.ui.custom.BaseActivity;
import cn.aldevia.common.airpurifier.ui.module.login.AutoLoginEvent;

import org.greenrobot.eventbus.EventBus;

public class RetrieveEmailActivity extends BaseActivity {
    @BindView(R.id.retrieve_email_content)
    TextView retrieveEmailContent;
    @PartClick(value = R.id.retrieve_email_retry, marginStart = 2, colorRes = R.color.hyperlink)
    TextView retrieveEmailRetry;

    @OnClick(R.id.retrieve_email_back)
    public void onClick() {
        // The event is posted before finishing. Subscribers therefore receive the account while
        // this screen is still closing.
        EventBus.getDefault().post(new AutoLoginEvent(email, "", false));
        supportFinishAfterTransition();
    }

    private RetrieveEmailPresenter presenter;
    private String email;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_email;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The email is stored in a field because the retry listener, the back button and the
        // success prompt all read it later.
        email = getIntent().getStringExtra("BUNDLE_ACCOUNT");
        retrieveEmailContent.setText(getString(R.string.retrieve_email_content, email));
        presenter = new RetrieveEmailPresenter(this);

        PartClickUtil.bind(this, new PartClickUtil.PartClickListener() {
            @Override
            public void onPartClick(View v, @IdRes int id) {
                // The clicked id is ignored, and any part click resends to the same address.
                presenter.retrieveEmailAgain(email);
            }
        });
    }

    protected void retrieveEmailAgainError() {
        showPromptDialog(R.string.alert, R.string.send_email_again_failure).show();
    }

    protected void retrieveEmailAgainSuccess() {
        showPromptDialog(getString(R.string.send_email_again_success), getString(R.string.send_email_again, email)).show();
    }
}
