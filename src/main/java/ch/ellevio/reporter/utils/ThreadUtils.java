/*
 * Posts the callback to the main looper, so it runs later on the UI thread.
 */
package ch.ellevio.reporter.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
	public static void fireCallBackUIThread(final Runnable callBack) {
	    Handler mainThread = new Handler(Looper.getMainLooper());

	    mainThread.post(callBack);
	}
}
