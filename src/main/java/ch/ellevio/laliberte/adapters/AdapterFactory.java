/*
 * Picks the list adapter for a category's items by comparing the category's content type with four
 * Const values. It casts the item list to the matching element type and passes the activity and a
 * title, which the adapters use as a prefix for layout names. A content type that matches none of
 * the four yields null, so callers must handle a null adapter.
 */
package ch.ellevio.laliberte.adapters;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.gmdatamanager.utils.Const;

import java.util.ArrayList;
import java.util.List;

public class AdapterFactory {
	/**
	 * cat and its content type must be non-null, because equals is called on the type. The list
	 * must really be an ArrayList of the matching item class, or the cast throws
	 * ClassCastException.
	 */
	public static ContentAdapter<? extends GMBase> getAdapter(GMCategory cat, List<? extends GMBase> list,FragmentActivity act,String title) {
		ContentAdapter<? extends GMBase> adapter=null;
		String cType = cat.getContentType();
		Log.i("AdapterFactory", cType);
		
		if (cType.equals(Const.CONTENT_TYPE_WEB)) {
			Log.i("AdapterFactory", "Content web");
			adapter = new WebListAdapter((ArrayList<GMContentWeb>) list, act,title );
		} else if (cType.equals(Const.CONTENT_TYPE_CATEGORY)) {
			Log.i("AdapterFactory", "Content category");
			adapter = new CategoryListAdapter((ArrayList<GMCategory>) list, act,title );
		} else if (cType.equals(Const.CONTENT_TYPE_VIDEO_GALLERY)) {
			Log.i("AdapterFactory", "Content video gallery");
			adapter = new VideoGalleryListAdapter((ArrayList<GMMediaVideo>) list, act,title );
		} else if (cType.equals(Const.CONTENT_TYPE_PHOTO_GALLERY)) {
			Log.i("Adapter Factory", "Item count : " + list.size());
			Log.i("AdapterFactory", "Content photo gallery");
			adapter = new PhotoGalleryListAdapter((ArrayList<GMMediaImage>) list, act,title );
		}
		
		
		return adapter;
	}
	
}
