package ch.ellevio.laliberte.listener;

import android.app.Activity;
import android.widget.AdapterView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMBase;

import java.util.List;

/**
 * Base item listener for the app's lists
 * 
 * @param <T> Object class
 */
public abstract class BaseItemListener <T extends GMBase> implements AdapterView.OnItemClickListener {

	/**
	 * List of item to display
	 */
	protected List<T> list;
	/**
	 * Activity context
	 */
	protected Activity activity;
	/**
	 * Wrapper over smoothness
	 */
	protected DataContext dataContext;
	/**
	 * boolean for ad
	 */
	public boolean hasAdvertising;
	
	/**
	 * Constructor
	 * @param list
	 * @param activity
	 * @param dataContext
	 */
	public BaseItemListener(List<T> list, Activity activity, DataContext dataContext) {
		// The list is kept by reference, not copied, so subclasses index clicks into the list as
		// it stands at click time.
		this.list = list;
		this.activity = activity;
		this.dataContext = dataContext;
	}
	
}
