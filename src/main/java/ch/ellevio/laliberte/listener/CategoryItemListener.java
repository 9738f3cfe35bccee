package ch.ellevio.laliberte.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.utils.Const;
import ch.ellevio.laliberte.activity.ListBaseActivity;
import ch.ellevio.laliberte.fragments.ContainerViewFragment;

import java.util.List;

/**
 * Listener Class when click on category item 
 */
public class CategoryItemListener extends BaseItemListener<GMCategory> {

	/**
	 * list type, calendar, video, etc...
	 */
	private int listType;	
	
	/**
	 * Constructor
	 * @param list
	 * @param activity
	 * @param dataContext
	 * @param listType
	 * @param hasAdvertising
	 */
	public CategoryItemListener(List<GMCategory> list, Activity activity, DataContext dataContext, int listType, boolean hasAdvertising) {
		super(list, activity, dataContext);
		this.listType = listType;
		this.hasAdvertising = hasAdvertising;
	}

	/*
	 *  (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Turns the clicked row into a list index. A ListView is treated as having one row ahead
		// of the data, and with advertising one more row after the third data row. Example:
		// ListView with ads, position 5 gives index 3.
		int offset = 0;
		if(parent instanceof ListView){offset = 1;}
		
		if(hasAdvertising){if(position-offset>2){offset++;}}
		
		GMCategory cat = list.get(position - offset);
		Log.i("Category Click item", cat.getTitle());
		Log.i("Category Click item", cat.getContentType());

		// Photo galleries always open as a grid, whatever listType this listener was built with.
		if (cat.getContentType().equals(Const.CONTENT_TYPE_PHOTO_GALLERY)) //Event List 
		{
			Intent intent = new Intent(activity, ListBaseActivity.class);
			intent.putExtra("intent-category", cat);
			intent.putExtra("intent-data-context", dataContext);
			intent.putExtra("intent-list-type", ContainerViewFragment.LIST_TYPE_GRID);
			activity.startActivity(intent);			
		}
		else 
		{
			Intent intent = new Intent(activity, ListBaseActivity.class);
			intent.putExtra("intent-category", cat);
			intent.putExtra("intent-data-context", dataContext);
			intent.putExtra("intent-list-type", listType);
			activity.startActivity(intent);
		}
	}
}
