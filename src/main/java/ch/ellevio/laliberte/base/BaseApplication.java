package ch.ellevio.laliberte.base;

import android.app.Application;

/**
 * Application entry point; onCreate adds nothing beyond the platform's own setup.
 */
public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
