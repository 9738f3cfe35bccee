/*
 * Opens the photo slider activity for a tapped gallery item, passing the gallery held in
 * ContainerViewFragment.currentPhotoGallery plus an index rather than an element of list. A
 * one-image list skips the tap entirely.
 */
package ch.ellevio.laliberte.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.laliberte.activity.PhotoSliderActivity;
import ch.ellevio.laliberte.fragments.ContainerViewFragment;

import java.util.List;

/**
 * Listener Class when click on photogallery item 
 */
public class PhotoGalleryListener extends BaseItemListener<GMMediaImage> {


	/**
	 * Constructor
	 * @param list
	 * @param activity
	 * @param dataContext
	 */
	public PhotoGalleryListener(List<GMMediaImage> list, Activity activity, DataContext dataContext) {
		super(list, activity, dataContext);
		Log.i("PhotoGalleryListener", "Creation ...  ");

		// Building this listener with a single-element list navigates straight away, and finish
		// removes the current activity, so Back does not return to it.
		if (list.size() == 1)
		{
			Intent intent = new Intent(activity, PhotoSliderActivity.class);
			intent.putExtra("intent-photo-gallery", ContainerViewFragment.currentPhotoGallery);
			// The index sent here is 1, the same value a tap on adapter position 1 would pass.
			intent.putExtra("intent-photo-gallery-idx", 1);
			activity.startActivity(intent);
			
			activity.finish();
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The list is used only for this size bound; position is forwarded unchanged as the slider
		// index.
		if (position <= list.size())
		{
			Log.i("PhotoGalleryListiner", "On Click on : " + String.valueOf(position));
			Intent intent = new Intent(activity, PhotoSliderActivity.class);
			intent.putExtra("intent-photo-gallery", ContainerViewFragment.currentPhotoGallery);
			intent.putExtra("intent-photo-gallery-idx", position);
			activity.startActivity(intent);
		}
	}
}
