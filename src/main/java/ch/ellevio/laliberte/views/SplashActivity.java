/*
 * Shows the splash layout, sets up crash reporting, analytics and push registration, then launches
 * FragmentChangeActivity and finishes itself after about one second. A background thread sleeps
 * and then calls startApplication, while a second thread refreshes templates on its own. The
 * onStop flag is the shared state that gates the launch. onStop sets it and interrupts the delay
 * thread so nothing launches while the activity is stopped. onWindowFocusChanged clears it and
 * launches once the window has focus again.
 */
package ch.ellevio.laliberte.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.menu.FragmentChangeActivity;
import ch.ellevio.laliberte.utils.GAnalytics;
import ch.ellevio.laliberte.utils.TemplateManager;
import ch.ellevio.lib.NetworkTester;
import ch.ellevio.notification.gcm.GCMRegister;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends Activity {

	private static final String TAG = "SplashActivity";
    private boolean DEBUG = false;

	private Thread advertisingThread;
	private Runnable startRunnable;
	private boolean onStop = false;
	private WebView web;

	private boolean advertOpened = false;

	private String pub[];
	private Handler postHandler;
	
	private NetworkTester networkTester;
    private boolean isConnected;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
		
		
		
		Log.d(TAG, " --- ");
		Log.d(TAG, " --- Initalisation  " );
		Log.d(TAG, " --------------------------------------------- ");
		
		
		//Google Analytics
		GAnalytics.initGA( this, getString(R.string.GOOGLE_ANALYTICS_ID));
		//Google GCM
		GCMRegister.register(getApplicationContext());
		

		
		setContentView(R.layout.activity_splash);


		// Runs off the UI thread. An interrupt from onStop only cuts the sleep short, and
		// startApplication then returns because onStop was already set.
		advertisingThread = new Thread() {
			public void run() {
				try {
					
				    sleep(1000);
				    
				} catch (InterruptedException e) {
				    e.printStackTrace();
				}
				
				startApplication();

			}
		};

		advertisingThread.start();
		
		
		Thread templateManagerThread = new Thread() {
			
			public void run() 
			{
				TemplateManager.getInstance(getApplicationContext()).updateTempate();
			}
				
		};
			
		templateManagerThread.start();
	}

	@Override
	protected void onStop() {
		// Set before the interrupt below, so the woken delay thread sees it.
		onStop = true;

		if (advertisingThread != null) {
			advertisingThread.interrupt();
			advertisingThread = null;
		}

		if (postHandler != null) {
			postHandler.removeCallbacks(startRunnable);
			postHandler = null;
		}
		startRunnable = null;

		if (!advertOpened)
			finish();

		super.onStop();
	}

	/**
	 * Called from the delay thread or from onWindowFocusChanged. It does nothing while the flag is
	 * set, so a stopped splash does not launch the main screen.
	 */
	private void startApplication() {
		if (onStop == false) {
			Log.i("SplachScreen", "---------------------------------------------");
			Log.i("SplachScreen", "startApplication");
			Log.i("SplachScreen", "---------------------------------------------");
			
			Intent intent = new Intent(getApplicationContext(), FragmentChangeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			
			
			startActivity(intent);

			finish(); // delete splash screen
		}
	}
    
	@Override  
	public void onWindowFocusChanged(boolean hasFocus) 
	{  
		// Retry path: a splash that was stopped during the delay launches at once when its window
		// regains focus.
		if (hasFocus && onStop == true) { 
			
			onStop = false;
			startApplication();
        } 
	}
	
}
