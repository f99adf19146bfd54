/*
 * About screen that shows a fixed version string and, when the update item is tapped, asks the
 * auth service for the latest app version. If the returned version number is higher than this
 * build's, a dialog shows the release notes. Its button starts AppUpdateService with the download
 * URL. Otherwise a toast says the app is current.
 */
package cn.aldevia.common.airpurifier.ui.module.set;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.aldevia.common.airpurifier.R;
import cn.aldevia.common.airpurifier.http.CommonSubscriber;
import cn.aldevia.common.airpurifier.service.AppUpdateService;
import cn.aldevia.common.airpurifier.ui.custom.AppDialog;
import cn.aldevia.common.airpurifier.ui.custom.BaseShowActivity;
import cn.aldevia.common.http.XLinkApiManager;
import cn.aldevia.common.http.api.XLinkAuthService;
import cn.aldevia.common.http.utils.RxUtils;

public class AboutUsActivity extends BaseShowActivity
{
	@BindView(R.id.about_us_version)
	TextView aboutUsVersion;
	@BindView(R.id.top_toolbar)
	Toolbar topToolbar;
	@BindView(R.id.top_title)
	TextView topTitle;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_us;
	}

	@Override
	protected boolean isDarkMode() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView()
	{
		setSupportActionBar(topToolbar);
		topTitle.setText(R.string.me_about_us);
		// This text and the toast in onSuccess must match the number compared against in
		// onSuccess.
		aboutUsVersion.setText(getString(R.string.app_version, "2.03.11"));
	}


	@OnClick(R.id.about_us_update)
	public void onClick()
	{
		XLinkApiManager.getInstance().getAuthService().requestAppVersionObservable("YOUR_APP_ID", "YOUR_CORP_ID").compose(RxUtils.<XLinkAuthService.AppVersionResponse>applySchedulers()).subscribe(new CommonSubscriber<XLinkAuthService.AppVersionResponse>(getContext()) {
			@Override
			public void onApiError(String msg, int code) {

			}

			// For example, a reply version of 20400 exceeds 20311 and opens the update dialog. A
			// reply of 20311 itself shows the already-current toast.
			@Override
			public void onSuccess(final XLinkAuthService.AppVersionResponse response) {
				// 20311 is the version code of this build
				if (response.version > 20311)
				{
					AppDialog.apkUpdate(getContext(), response.illustration, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty URL skips starting the download service, but the toast
							// below is still shown.
							if (!TextUtils.isEmpty(response.url))
							{
								startService(new Intent(getContext(), AppUpdateService.class).putExtra("BUNDLE_APK_DOWNLOAD_PATH", response.url));
							}
							Toast.makeText(AboutUsActivity.this.getContext(), AboutUsActivity.this.getString(R.string.app_version_update), Toast.LENGTH_SHORT).show();
						}
					}).show();
				} else
				{
					Toast.makeText(getContext(), getString(R.string.app_version_not_update, "2.03.11"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
