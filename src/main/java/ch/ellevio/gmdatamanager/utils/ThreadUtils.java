/*
 * Queues the task on the main looper, so it runs later on the UI thread.
 */
package ch.ellevio.gmdatamanager.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

	public static void fireCallBackUIThread(Runnable task)
	{
		new Handler(Looper.getMainLooper()).post(task);
	}
}
