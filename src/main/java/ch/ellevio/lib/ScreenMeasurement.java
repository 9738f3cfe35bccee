/*
 * Reports the width and height in pixels of the Display captured at construction. Below API level
 * 13 it uses the older getWidth and getHeight. From that level on it fills a Point with getSize.
 */
package ch.ellevio.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.Display;

public class ScreenMeasurement {
	
	private Display display;

	public ScreenMeasurement(Activity activity) {
		display = activity.getWindowManager().getDefaultDisplay();
	}

	/**
	 * The annotation silences the lint warning for getSize, which the version check guards.
	 */
	@SuppressLint("NewApi")
	public int getScreenWidth()
	{

		int width;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = display.getWidth();   			
		}
		else
		{
			android.graphics.Point pt = new android.graphics.Point();
			display.getSize(pt);
			width = pt.x;
		}

		
		return width;
	}
	
	@SuppressLint("NewApi")
	public int getScreenHeight()
	{

		int height;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			height = display.getHeight();  // deprecated 			
		}
		else
		{
			android.graphics.Point pt = new android.graphics.Point();
			display.getSize(pt);
			height = pt.y;
		}

		
		return height;
	}
}
