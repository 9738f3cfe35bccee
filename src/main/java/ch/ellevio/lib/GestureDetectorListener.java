/*
 * Turns horizontal flings into two abstract callbacks. A fling counts when vertical drift stays
 * within 250 pixels, horizontal travel exceeds 120 and horizontal speed exceeds 200. onFling
 * returns false on every path, leaving the event unconsumed.
 */
package ch.ellevio.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

abstract class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener{

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			float diffAbs = Math.abs(e1.getY() - e2.getY());
			// Positive when the finger moves left. From x 400 to x 250 gives 150, which is above
			// 120, so a fast enough fling calls onRightToLeftSwipe.
			float diff = e1.getX() - e2.getX();

			if (diffAbs > SWIPE_MAX_OFF_PATH)
				return false;

			// Left swipe
			if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				onRightToLeftSwipe();

				// Right swipe
			} else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				onLeftToRightSwipe();
			}
		} catch (Exception e) {
			// nothing
		}
		return false;
	}

	abstract void onRightToLeftSwipe();
	abstract void onLeftToRightSwipe();

}
