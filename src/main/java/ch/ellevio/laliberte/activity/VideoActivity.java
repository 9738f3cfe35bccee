/*
 * Builds a VideoView with playback controls, points it at the URI from the launch intent and
 * starts playing once the view is shown.
 */
package ch.ellevio.laliberte.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import ch.ellevio.laliberte.menu.NavigationManager;

/** Plays the video of "intent-video-uri" full screen. */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NavigationManager.getInstance().pushActivity(this);

		VideoView video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("intent-video-uri")));
		setContentView(video);
		// start may be called before the video is prepared; VideoView begins playing when
		// preparation ends.
		video.start();
	}
}
