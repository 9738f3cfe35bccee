package com.commonsware.cwac.cam2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stand-in for the cwac-cam2 camera screen. A camera is a device and is not rebuilt here: the
 * screen ends at once without a picture, as a capture the user cancelled.
 */
public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}

	/** Builds the intent that opens the camera screen; capture options are only recorded. */
	public static class IntentBuilder {

		private final Intent result;

		public IntentBuilder(Context context) {
			this(context, CameraActivity.class);
		}

		IntentBuilder(Context context, Class<? extends CameraActivity> screen) {
			result = new Intent(context, screen);
		}

		private IntentBuilder option(String name, Object value) {
			result.putExtra("cwac_cam2_" + name, String.valueOf(value));
			return this;
		}

		public IntentBuilder skipConfirm() {
			return option("skipConfirm", true);
		}

		public IntentBuilder debug() {
			return option("debug", true);
		}

		public IntentBuilder updateMediaStore() {
			return option("updateMediaStore", true);
		}

		public IntentBuilder zoomStyle(ZoomStyle style) {
			return option("zoomStyle", style);
		}

		public IntentBuilder facing(Facing facing) {
			return option("facing", facing);
		}

		public IntentBuilder facingExactMatch() {
			return option("facingExactMatch", true);
		}

		public IntentBuilder flashModes(FlashMode[] modes) {
			return option("flashModes", java.util.Arrays.toString(modes));
		}

		public IntentBuilder durationLimit(int milliseconds) {
			return option("durationLimit", milliseconds);
		}

		public IntentBuilder to(File file) {
			result.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			return this;
		}

		public Intent build() {
			return result;
		}
	}
}
