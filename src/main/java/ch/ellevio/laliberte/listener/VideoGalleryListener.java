/*
 * Starts the video activity with only the URI of the tapped video. No list or data context is
 * passed on.
 */
package ch.ellevio.laliberte.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.laliberte.activity.VideoActivity;

import java.util.List;

/**
 * Listener Class when click on videogallery item 
 */
public class VideoGalleryListener extends BaseItemListener<GMMediaVideo> {

	/**
	 * Constructor
	 * @param list
	 * @param activity
	 * @param dataContext
	 */
	public VideoGalleryListener(List<GMMediaVideo> list, Activity activity, DataContext dataContext) {
		super(list, activity, dataContext);
		Log.i("VideoGalleryListener", "Creation ...  ");

	}

	/*
	 *  (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Adapter positions are one ahead of list indexes, so position 1 reads element 0; the
		// first video row is expected at position 1.
		GMMediaVideo currentVideo = list.get(position-1);
		
		Intent videoIntent = new Intent(activity, VideoActivity.class);
		videoIntent.putExtra("intent-video-uri", currentVideo.getUri());
		activity.startActivity(videoIntent);
	}
}
