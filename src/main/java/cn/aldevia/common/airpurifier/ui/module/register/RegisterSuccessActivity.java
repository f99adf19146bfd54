/*
 * Screen shown after an email registration: it reads the username and password from intent extras
 * and shows the username in a success message. Tapping the retry part resends the registration
 * mail through RegisterSuccessPresenter, which calls back registerError or registerSuccess to open
 * a prompt dialog. The main button posts an AutoLoginEvent with the stored credentials and closes
 * the screen.
 */
package cn.aldevia.common.airpurifier.ui.module.register;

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

public class RegisterSuccessActivity extends BaseActivity
{
	@BindView(R.id.reg_success_content)
	TextView regSuccessContent;
	/**
	 * The retry text is styled as a link and made clickable by PartClickUtil.bind in onCreate, not
	 * by ButterKnife.
	 */
	@PartClick(value = R.id.reg_success_retry, marginStart = 2, colorRes = R.color.hyperlink)
	TextView regSuccessRetry;

	private String username;
	private String password;

	private RegisterSuccessPresenter presenter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_success;
	}

	@Override
	protected boolean isDarkMode() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		presenter = new RegisterSuccessPresenter(this);
		// Both extras are read once here and reused by the resend link, the auto-login event and
		// the success dialog.
		username = getIntent().getStringExtra("BUNDLE_USERNAME");
		password = getIntent().getStringExtra("BUNDLE_PASSWORD");
		regSuccessContent.setText(getString(R.string.register_success_content, username));

		// The listener ignores which part was clicked, so any bound part resends the registration
		// mail.
		PartClickUtil.bind(this, new PartClickUtil.PartClickListener() {
			@Override
			public void onPartClick(View v, @IdRes int resId) {
				presenter.registerEmailAgain(username, password);
			}
		});

	}

	@OnClick(R.id.register_success_email_btn)
	public void onClick()
	{
		// The event is posted before the screen finishes, so that a subscriber elsewhere can act
		// on these credentials.
		EventBus.getDefault().post(new AutoLoginEvent(username, password, false));
		supportFinishAfterTransition();
	}

	protected void registerError()
	{
		showPromptDialog(R.string.alert, R.string.send_email_again_failure).show();
	}

	protected void registerSuccess()
	{
		showPromptDialog(getString(R.string.send_email_again_success), getString(R.string.send_email_again, username)).show();
	}
}
