/*
 * Renders GMContentWeb rows as a news list with a title, a formatted date and a thumbnail.
 * Position 0 uses a fixed first-row layout, and with ads on, position 2 is swapped for an ad row
 * built by ContentAdapter. Every call inflates a fresh row and ignores convertView, so no state
 * carries over between rows. Single-character titles are drawn red and made non-clickable. Clicks
 * go to a WebItemListener.
 */
package ch.ellevio.laliberte.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.listener.BaseItemListener;
import ch.ellevio.laliberte.listener.WebItemListener;
import ch.ellevio.laliberte.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class WebListAdapter extends ContentAdapter<GMContentWeb> {

	@SuppressWarnings({ "unchecked", "deprecation" })
	public  WebListAdapter(ArrayList<GMContentWeb> items,Activity activity,String rootName)
	{
		super (items,activity,rootName);
		// Kept for reading the ad banner string when the ad row is built.
		mActivity = activity;
	}

	/**
	 * For example, 4 items with ads give 5 rows: item 0, item 1, the ad, item 2 and item 3.
	 */
	@Override
	public int getCount() {

		int value = items.size();
		if (hasAdvertisement && value>1) {
			value = items.size()+1;
		}

		return value;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		// With no activity there is nothing to inflate from, so no view is returned.
		if (this.activity == null )
			return null;
		
		View vi;

		GMContentWeb news = getItem(position);
		
		// A NullPointerException during inflation is logged and the row gets no view.
		try {
			LayoutInflater mInflater = activity.getLayoutInflater();

			// Position 0 takes "first_list_detail" only while hasFirstCell is true. Every other
			// position takes rootName plus "_list_detail".
			if (position == 0 && hasFirstCell)
				vi = mInflater.inflate(getFirstCellRessourceId(), parent, false);
			else
				vi = mInflater.inflate(getCellRessourceId(), parent, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}

		// The row just inflated for position 2 is discarded and replaced by the ad row. getItem(2)
		// would repeat item 1 here, so that item is not bound twice.
		if (position == 2 && hasAdvertisement) {
			vi = getGMPubItem(parent,mActivity.getString(R.string.PUB_BANNER));
		} else {
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.date = (TextView) vi.findViewById(R.id.date);

			holder.image = (ImageView) vi.findViewById(R.id.image);
			


			vi.setTag(holder);

			if (news != null) {

				boolean needSeparator = false;
				View separator = null;

				// A one-character title is drawn red and its row's click listener is cleared.
				// R.id.title must exist for these rows, because only the other branch checks it
				// for null.
				if (news.getTitle().length()==1)
				{
					holder.title.setTextColor(Color.RED);
					if(needSeparator)
					{
					separator.setVisibility(View.VISIBLE);
					}
					vi.setOnClickListener(null);
				}
				else
				{
					if (holder.title != null)
						holder.title.setTextColor(Color.BLACK);
					if(needSeparator)
					{
						separator.setVisibility(View.INVISIBLE);
					}
				}			


				if (holder.title != null)
					holder.title.setText(news.getTitle());
				if (holder.desc != null)
					holder.desc.setText(news.getDesc());
				// Shown as day.month.year, hour:minute through Utils.convertDateToString.
				if (holder.date != null)
					holder.date.setText(Utils.convertDateToString(news.getDate(), "dd.MM.yyyy, HH:mm"));
				


				if (holder.image != null) {
					// A row without a thumb, such as a letter separator, gets no image. R.id.image
					// must be a SimpleDraweeView because of the cast below.
					if (news.getThumb() != null && news.getThumb().getUri().length() > 0 ) {
						Log.d("WebListAdapter", "First image URL : " + news.getThumb().getUri() );
						SimpleDraweeView draweeView = (SimpleDraweeView) holder.image;
						Uri uri = Uri.parse(news.getThumb().getUri());
						draweeView.setImageURI(uri);
					
					}
				}
			}
		}
		return vi;
	}	
	private Activity mActivity;


	@Override
	protected int getCellRessourceId() {
		String name="_list_detail";
		Log.i("WebListAdapter", "getCellRessourceId");

		return getResourceIdFromName(name);
	}
	
	@Override
	protected int getFirstCellRessourceId() {
		// Uses the fixed name "first_list_detail" without the rootName prefix, and gives 0 if the
		// layout is missing.
		int resId = activity.getResources().getIdentifier("first_list_detail", "layout",activity.getPackageName());
		return resId;
	}
	protected int getAdvertisingCellRessourceId() {
		// Looks up the fixed layout name "advertisingcell". It gives 0 if absent.
		int resId = activity.getResources().getIdentifier("advertisingcell", "layout",activity.getPackageName());
		return resId;
	}



	@Override
	public BaseItemListener<? extends GMBase> getItemClickListener(
			DataContext dc,int parentIndex) {
		return new WebItemListener(items, activity,dc);
	}

	/**
	 * Shadows ContentAdapter.ViewHolder inside this class. getView fills title, date and image.
	 */
	public static class ViewHolder
	{
		private TextView title;
		private TextView desc;
		private TextView date;
		private ImageView image;
	}
}
