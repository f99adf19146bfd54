package cn.aldevia.common.airpurifier;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.aldevia.common.airpurifier.helper.CrashHandlerHelper;
import cn.aldevia.common.airpurifier.manager.DeviceManager;
import cn.aldevia.common.airpurifier.manager.SaleRecordManager;
import cn.aldevia.common.airpurifier.manager.SalemanManager;
import cn.aldevia.common.airpurifier.manager.UserManager;
import cn.aldevia.common.airpurifier.ui.module.login.LoginActivity;
import cn.aldevia.common.http.XLinkApiManager;

import io.xlink.wifi.sdk.XlinkAgent;

public class AirPurifierApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// First, so that a crash while starting is logged too.
		CrashHandlerHelper.init(this);
		XlinkAgent.init(this);

		// The session stored by the last sign-in; the setters write to preferences through this context.
		UserManager.getInstance().setContext(this);
		UserManager.getInstance().getLoginInfo();
		// Runs after clearInfo (session, preferences and database already gone), also on an OkHttp
		// thread after a failed re-authorisation; the caches still hold the old account's rows.
		UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
			@Override
			public void onUserLogout() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						DeviceManager.deleteAll();
						SalemanManager.deleteAll();
						SaleRecordManager.deleteAll();
						// Back to sign-in from whichever screen was open.
						startActivity(new Intent(AirPurifierApplication.this, LoginActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					}
				});
			}
		});

		XLinkApiManager.getInstance().setContext(this);
		XLinkApiManager.getInstance().init(UserManager.getInstance());

		DeviceManager.init(this);
		SalemanManager.init(this);
		SaleRecordManager.init(this);
	}
}
