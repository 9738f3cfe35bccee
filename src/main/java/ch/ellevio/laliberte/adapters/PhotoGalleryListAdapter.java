/*
 * Shows one thumbnail per GMMediaImage in a list with no first-row layout and no ad row, so
 * positions map straight to items. Every row is inflated from the rootName plus
 * "_list_detail_paire" layout, and the holder's image view is filled from the image's thumb URI.
 * Clicks go to a PhotoGalleryListener built on the same item list.
 */
package ch.ellevio.laliberte.adapters;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.listener.BaseItemListener;
import ch.ellevio.laliberte.listener.PhotoGalleryListener;
import ch.ellevio.laliberte.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PhotoGalleryListAdapter extends ContentAdapter<GMMediaImage> {
	

	public  PhotoGalleryListAdapter(ArrayList<GMMediaImage> items,FragmentActivity activity,String rootName)
	{
		super (items,activity,rootName);
		// Both flags are off, so the inherited getItem returns items.get(position) for positions
		// below items.size().
		this.hasFirstCell = false;
		this.hasAdvertisement = false;
	}


	/**
	 * No ad row is added, so the count is exactly the number of images.
	 */
	@Override
	public int getCount() {
		return this.items.size();
	}
	
	/**
	 * getView assigns only imageLeft, taken from R.id.image, which must be a SimpleDraweeView.
	 */
	private static class ViewHolder
	{
		private SimpleDraweeView imageLeft;
		private ImageView imageCenter;
		private ImageView imageRight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.i("PhotoGallery", "Position :" +String.valueOf(position));
		
		GMMediaImage image = getItem(position);
		View vi=convertView;
		
		Log.i("VideoGallery", "getView ... ");
		
		ViewHolder holder;
		if(vi==null)
		{
			
			LayoutInflater mInflater = activity.getLayoutInflater();
			
			

			// Every row uses the "_paire" detail layout, so all rows share one view type and any
			// recycled row can be reused.
			vi = mInflater.inflate(
					getCellRessourceIdPaire(), parent, false);
			
			holder = new ViewHolder();
			holder.imageLeft = (SimpleDraweeView) vi.findViewById(R.id.image);
			vi.setTag(holder);
	
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		
		// Loading needs the image, its thumb and the thumb URI all to be non-null.
		if(image!=null && image.getThumb()!=null && image.getThumb().getUri()!=null)
			Utils.loadImage(image.getThumb().getUri(),holder.imageLeft);
			
		return vi;
	}
	

	@Override
	public BaseItemListener<? extends GMBase> getItemClickListener(
			DataContext dc,int parentIndex) {
		return new PhotoGalleryListener(items, activity,dc);
	}

	@Override
	protected int getFirstCellRessourceId() {
		
		// Resolves rootName plus "_list_categ_paire" through getResourceIdFromName, which gives 0
		// if the layout is missing.
		String name="_list_categ_paire";
		return getResourceIdFromName(name);
	}

	@Override
	protected int getCellRessourceId() {
		
		String name="_list_detail";
		return getResourceIdFromName(name);
	}
	
	protected int getCellRessourceIdPaire() {
		String name="_list_detail_paire";
		return getResourceIdFromName(name);

	}


}
