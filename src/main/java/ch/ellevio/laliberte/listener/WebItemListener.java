/*
 * On a tap, copies the whole list into parallel extras (URLs, titles, dates, photo values) plus
 * the tapped index and starts ContentWebActivity, so the detail screen can page through every
 * item. The login and share flags are derived from substrings of the data context's root name. An
 * analytics detail event for the tapped item is sent before the activity starts.
 */
package ch.ellevio.laliberte.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.laliberte.activity.ContentWebActivity;
import ch.ellevio.laliberte.utils.GAnalytics;

import java.util.ArrayList;
import java.util.List;

public class WebItemListener extends BaseItemListener<GMContentWeb> {

	/**
	 * Constructor
	 * @param list
	 * @param activity
	 * @param dataContext
	 */
	public WebItemListener(List<GMContentWeb> list, Activity activity, DataContext dataContext) {
		super(list, activity, dataContext);

	}
	
	/**
	 * One entry per element in list order, so index i here matches list index i, which
	 * intent-current-position points into.
	 */
	private ArrayList<String> getAllItemsURL()
	{
		ArrayList<String> itemsURL = new  ArrayList<String>();
		for (GMContentWeb gmContentWeb : list) 
			itemsURL.add(gmContentWeb.getUri());

		return itemsURL;
	}

	private ArrayList<String> getAllItemsTitle()
	{
		ArrayList<String> itemsTitle = new  ArrayList<String>();
		for (GMContentWeb gmContentWeb : list) 
			itemsTitle.add(gmContentWeb.getTitle());			
		
		return itemsTitle;
	}

	/**
	 * The array has list.size()+1 slots, and null items or dates are skipped without advancing
	 * idx, so later dates shift left. For example, three items with the middle date null give [d0,
	 * d2, 0, 0].
	 */
	private long[] getAllItemsDateStart()
	{
		long[] itemsDate = new long[list.size()+1];
		int idx = 0;
		for (GMContentWeb gmContentWeb : list) 
		{
			if (gmContentWeb != null && gmContentWeb.getDate() != null)
			{
				itemsDate[idx] = gmContentWeb.getDate().getTime();
				idx ++;
			}
		}
			
		return itemsDate;
	}

	/**
	 * Same size rule as the start dates, but with no null check, so a null item or date throws
	 * here; the last slot stays 0.
	 */
	private long[] getAllItemsDateEnd()
	{
		long[] itemsDate = new long[list.size()+1];
		int idx = 0;
		for (GMContentWeb gmContentWeb : list) 
		{
			itemsDate[idx] = gmContentWeb.getDate().getTime();
			idx ++;
		}
			
		return itemsDate;
	}

	/**
	 * Collects each item's getPhotos value in list order, logging it with the item's AioID.
	 */
	private ArrayList<String> getAllItemsPhotoGallery()
	{
		ArrayList<String> itemsPhotoUrl = new  ArrayList<String>();
		for (GMContentWeb gmContentWeb : list)
		{
			Log.i("WebItemListener", " PhotoURL :  " + gmContentWeb.getPhotos() + ". AioID : " + gmContentWeb.getAioID());
			itemsPhotoUrl.add(gmContentWeb.getPhotos());			
		}
		return itemsPhotoUrl;
	}

	/*
	 *  (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentClick = new Intent(activity, ContentWebActivity.class);
		intentClick.putStringArrayListExtra("intent-all-url", getAllItemsURL());
		// Subtracting one converts the adapter position to a list index, matching the offset of
		// the parallel lists.
		intentClick.putExtra("intent-current-position", position -1);
		intentClick.putExtra("intent-all-event-date", getAllItemsDateStart());
		intentClick.putStringArrayListExtra("intent-all-event-title", getAllItemsTitle());
		intentClick.putStringArrayListExtra("intent-all-detail-photos-url", getAllItemsPhotoGallery());
		intentClick.putExtra("intent-current-position", position -1);
		
		Log.i("WebItemListener", "Item name = "+ dataContext.getRootName());
		// Defaults to false, and becomes true if the root name contains any of the three
		// substrings; each later put overwrites the same key.
		intentClick.putExtra("intent-has-to-be-loged", false);
		if(dataContext.getRootName().contains("articles")){intentClick.putExtra("intent-has-to-be-loged", true); }
		if(dataContext.getRootName().contains("chroniques")){intentClick.putExtra("intent-has-to-be-loged", true);}
		if(dataContext.getRootName().contains("dossiers")){intentClick.putExtra("intent-has-to-be-loged", true);}
		
		// Sharing is on by default and turned off only when the root name contains that substring.
		intentClick.putExtra("intent-has-share", true);
		if(dataContext.getRootName().contains("convois_funebres")){intentClick.putExtra("intent-has-share", false);}
		
		try
		{
			// Position 0 or a GA list shorter than five entries throws IndexOutOfBoundsException,
			// and a null GA list throws NullPointerException. Both are caught so navigation still
			// happens.
			GMContentWeb currentItem = list.get(position -1);
			if (currentItem != null)
			{
				ArrayList<String> valuesGA = currentItem.getGAValues();
				GAnalytics.instance.sendGADetail(valuesGA.get(0) , valuesGA.get(1) ,valuesGA.get(2),valuesGA.get(3),valuesGA.get(4));
			}
		}
		catch (NullPointerException e) 
		{
			e.printStackTrace();
		}
		catch (IndexOutOfBoundsException ex) {ex.printStackTrace();
		}
		
		// Runs after the analytics step whether or not that send succeeded.
		activity.startActivity(intentClick);
	}
}
