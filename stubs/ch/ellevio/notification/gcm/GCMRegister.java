package ch.ellevio.notification.gcm;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push notification registration: the push service is not rebuilt here, so the
 * device registers nowhere.
 */
public class GCMRegister {

	public static void register(Context context) {
		Log.i("GCMRegister", "stand-in: no push service to register " + context.getPackageName() + " with");
	}
}
