package ch.ellevio.laliberte.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.utils.OrderComparator;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.adapters.PhotoGalleryPagerAdapter;
import ch.ellevio.lib.IOHelper;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for view pager
 */
public class HomeViewPagerController implements HomeScreenControllerInterface {
	
	/**
	 * images image liste in GMData format
	 */
	private ArrayList<GMMediaImage> images = new ArrayList<GMMediaImage>();
	/**
	 * view pager
	 */
	private ViewPager viewPager;
	/**
	 * view pager indicator
	 */
	private CirclePageIndicator indicator;
	/**
	 * adapter for view pager
	 */
	private PagerAdapter adapter;

	/**
	 * file containig photos info
	 */
	private File imageFile;
	/**
	 * container view
	 */
	private View container;
	/**
	 * URL of picture hash
	 */
	private static String PATH_HASH;

	/**
	 * URL of picture JSON
	 */
	private static String PATH_PICTURES;
	
	/**
	 * Shared preference
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * shared prefernce name
	 */
	private static final String PREF_NAME = "lastPic";
	/**
	 * activity context
	 */
	private Activity activity;
	/**
	 * frame layout for animation and spinner
	 */
	private FrameLayout frame;

	/**
	 * constructor
	 * @param activity
	 */
	public HomeViewPagerController(Activity activity, ViewGroup parent) {
		this.activity = activity;
		init(parent);
	}
	
	/**
	 * Inflate the view and init the view pager and its indicator
	 */
	private void init(ViewGroup parent) {
		// Inflated against parent so its layout params apply, but not attached; the caller adds
		// getView to the hierarchy.
		container = activity.getLayoutInflater().inflate(R.layout.home_view_pager, parent,false);
		
		viewPager = (ViewPager) container.findViewById(R.id.view_pager);
		// The adapter is given the same images list, so later clear and add calls on images reach
		// the pager once notifyDataSetChanged is called.
		adapter = new PhotoGalleryPagerAdapter(images, activity, R.layout.home_slider_cell);
		viewPager.setAdapter(adapter);
		
		indicator = (CirclePageIndicator) container.findViewById(R.id.indicator);
		// The pager must already have its adapter here, since the indicator throws
		// IllegalStateException when bound to a pager without one.
		indicator.setViewPager(viewPager);
		update();
	}
	
	public void update(){
		
	}
	
	/*
	 *  (non-Javadoc)
	 * @see ch.ellevio.laliberte.home.HomeScreenControllerInterface#getView()
	 */
	@Override
	public View getView() {
		return container;
	}

	/**
	 * Downloads the pictures JSON again only when the "category" value differs from the string
	 * stored in sharedPreferences; either way the content is read from imageFile. Returns null if
	 * jsonHash has no "category".
	 */
	private String updateImages(JSONObject jsonHash) throws URISyntaxException {
		
		String content = null;
		try {
			String pictureshash = jsonHash.getString("category");
			String currenthash = sharedPreferences.getString(PATH_PICTURES, ""); //$NON-NLS-1$
									
			if (!currenthash.equals(pictureshash)) {
				String jsonFile = IOHelper.downloadString(PATH_PICTURES);
				IOHelper.saveString(jsonFile, imageFile);
			}
			content = IOHelper.openFile(imageFile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	/**
	 * Parse the JSON and fill the image list with every photo node
	 * 
	 * @param json
	 *            JSON to parse
	 */
	@SuppressWarnings("unused")
	private void parsePhotoFile(JSONObject json) {
		
		// Clearing and notifying first keeps the pager from holding pages for items already
		// removed from the list.
		images.clear();
		adapter.notifyDataSetChanged();
		try {
			Iterator<String> keys = json.keys();
	
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject value = json.getJSONObject(key);
				
				String url = value.getJSONObject("thumb").getString("uri");
				// "order" arrives as a string; a non-numeric value throws NumberFormatException,
				// which the JSONException catch does not handle.
				int order = Integer.parseInt(value.getString("order"));

				images.add(new GMMediaImage(null, null, order, null, null, url, null));
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	         
		// JSON object keys come in no guaranteed order, so the images are sorted on their order
		// field. The sort also runs when parsing stopped part way, keeping what was added.
		Collections.sort(images, new OrderComparator());
		adapter.notifyDataSetChanged();
		// The indicator is notified on its own so its dot count follows the new list size.
		indicator.notifyDataSetChanged();
	}
	
}
