package com.commonsware.cwac.cam2;

import android.content.Context;

/** Stand-in for the cwac-cam2 video recorder screen; like the camera screen, it records nothing. */
public class VideoRecorderActivity extends CameraActivity {

	public static class IntentBuilder extends CameraActivity.IntentBuilder {
		public IntentBuilder(Context context) {
			super(context, VideoRecorderActivity.class);
		}
	}
}
