/*
 * Renders GMCategory rows with a title, a description, a date parsed from the description, and a
 * thumbnail. Each row's layout is chosen by the category's content type, and the view type
 * reported to the list keeps recycled rows on the layout they were inflated with. Position-to-item
 * mapping and the row count come from ContentAdapter, including its ad offset. Clicks go to a
 * CategoryItemListener that also receives the hasAdvertisement flag.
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
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.utils.Const;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.listener.BaseItemListener;
import ch.ellevio.laliberte.listener.CategoryItemListener;
import ch.ellevio.laliberte.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CategoryListAdapter extends ContentAdapter<GMCategory> {
	

	
	public  CategoryListAdapter(ArrayList<GMCategory> items,Activity activity,String rootName)
	{
		super (items,activity,rootName);
	}

	private static class ViewHolder
	{
		private TextView title;
		private TextView desc;
		private TextView date;
	
		private  SimpleDraweeView image;

	}

	/**
	 * Rows of type "3" and other rows have their own layouts, so each is recycled only into its own.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Must return a value below getViewTypeCount, so only 0 or 1. The list then hands getView a
	 * convertView inflated with the same layout as the row it will show.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getContentType().equals(Const.CONTENT_TYPE_PHOTO_GALLERY) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
			
		GMCategory categ = getItem(position);
		View vi=convertView;
		// Both categ and its parent category are dereferenced here, so getItem must return a
		// category for every position that is shown.
		Log.i("Categegorie","Current Categ --> "+categ.getTitle() +" - "+categ.getId()+ " Parent "+categ.getParentCategory().getTitle()+ " - id - " + categ.getParentCategory().getId());
		

		ViewHolder holder;
		// Inflation and the findViewById lookups run only for a new row. A recycled row reuses the
		// holder stored in its tag.
		if(vi==null)
		{
			
			LayoutInflater mInflater = activity.getLayoutInflater();
			// Subcategories of content type "3" get the "_list_categ_paire" layout, all others
			// "_list_categ".
			if(categ.getContentType().equals(Const.CONTENT_TYPE_PHOTO_GALLERY))
				vi = mInflater.inflate(
						getCellRessourceIdPaire(), parent, false);
			else
				vi = mInflater.inflate(
						getCellRessourceId(), parent, false);
			
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.desc = (TextView) vi.findViewById(R.id.desc);
			holder.date = (TextView) vi.findViewById(R.id.date);
			holder.image = (SimpleDraweeView) vi.findViewById(R.id.image);
			
			vi.setTag(holder);
	
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		if (categ != null) {
			
			// Each view is null-checked because the two layouts need not contain every id.
			if (holder.title != null)
				holder.title.setText(categ.getTitle());
			
			if (holder.desc != null)
				holder.desc.setText(categ.getDesc());
			 
			if(holder.date!= null)
			{
				// The description is parsed as a timestamp with a literal T and Z, then shown
				// again as day-month-year. Any other text leaves date null.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss'Z'");

				Date date = null;
				try {
					date = df.parse(categ.getDesc());
				} catch (ParseException e) {
					// If parsing fails the stack trace is printed, date stays null and the date
					// view is emptied.
					e.printStackTrace();
				}
				if (date != null) {
					SimpleDateFormat sDate = new SimpleDateFormat("dd-MM-yyyy");
					String dateDisplayed = sDate.format(date);
				
					holder.date.setText(dateDisplayed);
				} else {
					holder.date.setText("");
				}
			}
			 
			 
			 
			 
			// A missing thumb or an empty URI clears the image, so a recycled row does not keep
			// the previous category's picture.
			if (holder.image != null) {
				if (categ.getThumb() != null
						&& categ.getThumb()
								.getUri().length() > 0) {
					
					Utils.loadImage(categ
									.getThumb().getUri(),holder.image);
				} else {
					holder.image.setImageDrawable(null);
				}
			}
		}

			
			
		return vi;
	}
	

	/**
	 * hasAdvertisement is passed along because, with it on, every row from position 2 onward is
	 * one index behind its item.
	 */
	@Override
	public BaseItemListener<? extends GMBase> getItemClickListener(
			DataContext dc,int parentIndex) {
		return new CategoryItemListener(items, activity,dc,parentIndex,
				hasAdvertisement);
	}

	/**
	 * 0 means this adapter has no separate first-row layout.
	 */
	@Override
	protected int getFirstCellRessourceId() {
		return 0;
	}

	/**
	 * Looks up the layout named rootName plus "_list_categ". getIdentifier returns 0 if no such
	 * layout exists.
	 */
	@Override
	protected int getCellRessourceId() {
		String name="_list_categ";
		return getResourceIdFromName(name);

	}
	
	protected int getCellRessourceIdPaire() {
		String name="_list_categ_paire";
		return getResourceIdFromName(name);

	}
	

}
