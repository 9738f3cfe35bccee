/*
 * Renders GMMediaVideo rows with a title, a description and a thumbnail, all inflated from the
 * rootName plus "_list_detail" layout. The ad row is off, so the inherited count equals the number
 * of videos and each position maps to the item with the same index. Clicks go to a
 * VideoGalleryListener built on the same list.
 */
package ch.ellevio.laliberte.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.listener.BaseItemListener;
import ch.ellevio.laliberte.listener.VideoGalleryListener;
import ch.ellevio.laliberte.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Video rows draw no ad, so hasAdvertisement is off, as in the photo gallery list.
 */
public class VideoGalleryListAdapter extends ContentAdapter<GMMediaVideo> {
	

	public  VideoGalleryListAdapter(ArrayList<GMMediaVideo> items,Activity activity,String rootName)
	{
		super (items,activity,rootName);
		this.hasAdvertisement = false;
	}
	
	private static class ViewHolder
	{
		private TextView title;
		private TextView desc;
		private  SimpleDraweeView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Positions stay below items.size() because getCount adds no ad row, so the item is
		// non-null here.
		GMMediaVideo video = getItem(position);
		View vi=convertView;
		
		Log.i("VideoGallery", "getView ... ");
		
		ViewHolder holder;
		if(vi==null)
		{
			
			LayoutInflater mInflater = activity.getLayoutInflater();
			
			vi = mInflater.inflate(
					getCellRessourceId(), parent, false);
			
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.desc = (TextView) vi.findViewById(R.id.desc);
			holder.image = (SimpleDraweeView) vi.findViewById(R.id.image);
			vi.setTag(holder);
	
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// The layout must contain R.id.title, because unlike desc and image it is not
		// null-checked.
		holder.title.setText(video.getTitle());
		if (holder.desc != null)
			holder.desc.setText(video.getDesc());
		
		// The thumb and its URI must be non-null. An empty URI only skips loading.
		if (holder.image != null) {
			if (video.getThumb().getUri()
							.length() > 0) {
				
				Utils.loadImage(video.getThumb().getUri(),holder.image);
			}
		}
		
		return vi;
	}
	

	@Override
	public BaseItemListener<? extends GMBase> getItemClickListener(
			DataContext dc,int parentIndex) {
		return new VideoGalleryListener(items, activity,dc);
	}

	@Override
	protected int getFirstCellRessourceId() {
		// 0 means there is no separate first-row layout.
		return 0;
	}

	@Override
	protected int getCellRessourceId() {
		
		String name="_list_detail";
		// Resolves rootName plus "_list_detail". It gives 0 if the layout is missing, and
		// inflating 0 then fails.
		return getResourceIdFromName(name);
	}
	
	protected int getCellRessourceIdPaire() {
		String name="_list_categ_paire";
		return getResourceIdFromName(name);

	}


}
