package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric's kit loader (crash reporting is not rebuilt here): it only records that the
 * given kits were asked for.
 */
public class Fabric {

	public static Fabric with(Context context, Object... kits) {
		Log.i("Fabric", "stand-in: " + kits.length + " kit(s), crash reporting is not sent anywhere");
		return new Fabric();
	}
}
