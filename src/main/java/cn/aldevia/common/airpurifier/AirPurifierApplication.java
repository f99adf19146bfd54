package cn.aldevia.common.airpurifier;

import android.app.Application;

public class AirPurifierApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
