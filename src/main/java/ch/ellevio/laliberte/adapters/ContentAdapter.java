/*
 * Base for the list adapters. It holds the item list, the activity, a rootName prefix for layout
 * lookup and an ad configuration. It maps list positions to items, allowing for an optional ad row
 * at position 2, and counts that row only when there are at least two items. Subclasses supply
 * getView, their cell layout ids and a click listener. They can turn off hasFirstCell or
 * hasAdvertisement in their constructors before the list first asks for a count.
 */
package ch.ellevio.laliberte.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.laliberte.Pub.GMConfigLoader;
import ch.ellevio.laliberte.Pub.GMPubConfig;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.listener.BaseItemListener;
import ch.ellevio.lib.CustomImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public abstract class ContentAdapter<T extends GMBase>

extends BaseAdapter
{
	protected ArrayList<T> items;
	protected Activity activity;
	protected String rootName;
	protected GMPubConfig pubConfig;

	/**
	 * Read by subclasses: when true, WebListAdapter inflates a special layout for position 0.
	 */
	public boolean hasFirstCell = true;
	/**
	 * Drives the position shift in getItem and the extra row in getCount.
	 */
	public boolean hasAdvertisement = true; // Not used in the PhotoGallery List

	protected String advertisement;

	public ContentAdapter(ArrayList<T> items, Activity activity,
			String rootName) {
		this.items = items;
		this.activity = activity;
		this.rootName = rootName;
		// Built once per adapter from the activity and consulted by isPubInList.
		pubConfig=new GMPubConfig(activity);
	}

	public String getRootName() {
		return rootName;
	}

	/**
	 * Sorts the shared list in place by natural order. The elements must be mutually Comparable,
	 * or Collections.sort throws ClassCastException.
	 */
	public void sortItems() {
		Collections.sort(items);
	}

	/**
	 * With ads on and 5 items, positions 0 and 1 give items 0 and 1, the ad position 2 gives item
	 * 1, and positions 3 to 5 give items 2 to 4. Without ads, a position at or past items.size()
	 * gives null.
	 */
	@Override
	public T getItem(int position) {
		T item=null;

		if(position<=items.size())
		{

			if (hasAdvertisement) {
				// the advertisement row sits at position 2, later rows shift by one
				if (position >= 2)
				{
					item = items.get(position - 1);
				}
				else if(position<items.size())
				{
					item = items.get(position);
				}
					
			}
			else if(position<items.size())
			{
				item = items.get(position);
			}
		}

		return item;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * With ads on, 5 items give 6 rows. A single item gives 1 row, so no ad row appears, and an
	 * empty list gives 0.
	 */
	@Override
	public int getCount() {

		int value = items.size();
		if (hasAdvertisement && value>1) {
			value = items.size()+1;
		}

		return value;
	}

	/**
	 * Looks up the layout named rootName plus baseName in the app package. For example, "news" and
	 * "_list_detail" resolve "news_list_detail". The result is 0 when no such layout exists.
	 */
	protected int getResourceIdFromName(String baseName) {
		Log.d("getResourceID", "Resource Name : " + rootName + baseName);

		int revId = activity.getResources().getIdentifier(
				rootName
				+ baseName,
				"layout", activity.getPackageName());
		return revId;
	}

	protected abstract int getCellRessourceId();

	protected abstract int getFirstCellRessourceId();

	/**
	 * Each call inflates a new ad row from the layout given by the GMConfigLoader singleton, finds
	 * the AdView by R.id.adView and starts loading a default AdRequest.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected View getGMPubItem(ViewGroup parent,
			String advertisingURL)
		{

		ViewHolder holder = new ViewHolder();
		View vi = null;

		LayoutInflater mInflater = activity.getLayoutInflater();
		vi = mInflater.inflate(GMConfigLoader.getInstance(activity).getListViewPubRow(), parent, false);


		AdView mAdView = (AdView) vi.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		
		return vi;
	}


	public abstract BaseItemListener<? extends GMBase> getItemClickListener(
			DataContext dc,int parentIndex);


	/**
	 * The result is the list-ad flag from pubConfig. advertisement must be non-null here, because
	 * matches is called on it.
	 */
	protected boolean isPubInList() {

		boolean isPub = pubConfig.isPubListEnable();

		if (advertisement.matches("")) {
			pubConfig.getPubListUrl();
		} else {

		}

		return isPub;
	}

	/**
	 * Holder with fields for every kind of row. Each adapter shown declares its own nested
	 * ViewHolder, which shadows this one inside that class.
	 */
	public static class ViewHolder

	{
		public TextView text;
		public TextView title;
		public TextView date;
		public TextView description;
		public TextView copyright;
		public CustomImageView image;
		public ImageView rightdivider;
		public WebView webView;
		public int position;
	}
}
