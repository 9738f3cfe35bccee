/*
 * Loads a category from DataProvider and shows its items as a bounded number of rows inflated
 * straight into a LinearLayout, with no pull-to-refresh. onCreateView reads the arguments and
 * calls update, which falls back to the root category and asks the provider; local and online
 * results both go to treatData. treatData follows a category holding one item, expands a photo
 * gallery or a video gallery into its media, plays a gallery's single video at once, or passes the
 * items on to updateList. updateList sorts by getOrder and rebuilds the rows with black
 * separators, and each row opens ContentWebActivity with every item's URL and title so the viewer
 * can move between items.
 */
package ch.ellevio.laliberte.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.dataloader.DataProvider;
import ch.ellevio.gmdatamanager.dataloader.OnDataReceiveListener;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.gmdatamanager.object.GMPhotoGallery;
import ch.ellevio.gmdatamanager.object.GMVideoGallery;
import ch.ellevio.gmdatamanager.utils.Const;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.ContentWebActivity;
import ch.ellevio.laliberte.activity.VideoActivity;
import ch.ellevio.laliberte.adapters.AdapterFactory;
import ch.ellevio.laliberte.adapters.ContentAdapter;
import ch.ellevio.laliberte.utils.GAnalytics;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment to inherit to display list without pull to refresh
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class ListFragmentWithoutRefresh extends Fragment implements OnDataReceiveListener {

	/**
	 * Values for listType; the field defaults to LIST_TYPE_LIST.
	 */
	public final static int LIST_TYPE_LIST = 1;
	public final static int LIST_TYPE_GRID = 2;
	public final static int LIST_TYPE_LIST_IDX = 5;

	/**
	 * Argument key to get it from bundle
	 */
	public static final String BUNDLE_HAS_FIRST_CELL = "bundle-has-first_cell";
	public static final String BUNDLE_ORDER_BY_NAME = "bundle-order-name";
	public static final String BUNDLE_DISPLAY_ARIANE = "bundle-display-ariane";
	public static final String BUNDLE_TITLE = "bundle-title";
	public static final String BUNDLE_LIST_TYPE = "bundle-list-type";
	public static final String BUNDLE_ADVERTISMENT_CELL = "bundle-has-Advertisment";
	public static final String BUNDLE_NBRE_BISPLAY_ITEMS = "bundle-nbre-dispay-items";
	public static final String BUNDLE_CATEGORY = "bundle-category";
	public static final String BUNDLE_DATA_CONTEXT = "bundle-data-context";

	protected ListView listView;
	protected TextView arianeText = null;

	/**
	 * Category of list
	 */
	protected GMCategory category;

	/**
	 * True if the list need to be send sorted by name. False means no sort.
	 */
	boolean orderByName = false;

	/**
	 * True means the first cell is a custom view cell. False means no custom content.
	 */
	boolean hasFirstCell = false;

	/**
	 * True means the first cell is an advertisement cell. False means no custom content.
	 */
	boolean hasAdvertisement = false;

	/**
	 * Read from the arguments in onCreateView; update and updateList rely on it.
	 */
	protected DataContext dataContext;
	/**
	 * The shared provider from DataProvider.getInstance; while it is null, update requests
	 * nothing.
	 */
	protected DataProvider provider;
	protected ProgressBar progressBar;

	boolean isAlredyLoaded = false;

	protected String listTitle;

	private GMCategory currentCategorie = null;

	/**
	 * Define the type of list to be displayed
	 */
	protected int listType = LIST_TYPE_LIST;

	/**
	 * Replaced on every updateList call; it supplies the row views and its hasAdvertisement flag
	 * drives the index shift in row clicks.
	 */
	protected ContentAdapter<? extends GMBase> adapter;

	/**
	 * Layout where the cell are added
	 * This list is not a pull refresh, so a layout is needed
	 */
	private LinearLayout layout;

	/**
	 * Represente the number of item to display for preview purpose (ex. actualités)
	 */
	private int nbreItemsToDisplay = 0;

	/**
	 * Activity used to start the detail intent
	 */
	private Activity mActivity;
	
	/**
	 * Set by sendStatREMPWhenUp and checked at the start of updateList; once set it stays set for
	 * later calls.
	 */
	private boolean hasToSendRempWhenUp = false;

	/**
	 * Fragment life cycle method
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so row click listeners, which run later, can start activities and create separator
		// views.
		mActivity = getActivity();
		Log.i("ListFragment", "----> Recreate list view ... ");

		v = inflater.inflate(getLayoutResource(), container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_loading);
		layout = (LinearLayout) v.findViewById(R.id.layout);
		// The data context has to be passed in the arguments under BUNDLE_DATA_CONTEXT.
		dataContext = (DataContext) getArguments().getSerializable(BUNDLE_DATA_CONTEXT);
		provider = DataProvider.getInstance(getActivity());

		//Arguments from fragment creation
		if(getArguments() != null){
			hasFirstCell = getArguments().getBoolean(BUNDLE_HAS_FIRST_CELL, false);
			hasAdvertisement = getArguments().getBoolean(BUNDLE_ADVERTISMENT_CELL, false);
			orderByName = getArguments().getBoolean(BUNDLE_ORDER_BY_NAME, false);
			// Defaults to 10. updateList builds at most one row more than this number.
			nbreItemsToDisplay = getArguments().getInt(BUNDLE_NBRE_BISPLAY_ITEMS, 10);
		}

		// Loading starts as soon as the view exists; results arrive through onLocalDataReceive and
		// onOnlineDataReceive.
		update();
		return v;
	}

	/**
	 * Static, so the photo gallery last converted by any instance is shared by all of them.
	 */
	public static GMPhotoGallery currentPhotoGallery;
	private View v;


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The root category is looked up only when none is set yet; updateList stores the loaded
	 * category, so later calls reload that one instead.
	 */
	public void update() {
		if ( provider != null ) {
			if ( category == null ) {
				category = provider.getRootCategory(dataContext, getActivity());
			}
			if ( category != null ) {
				provider.getData(category, this, dataContext);
			}
		}
	}

	public void sendStatREMPWhenUp() {
		hasToSendRempWhenUp = true;
	}
	
	public void sendStatREMP() {
		sendStat(category);
	}

	private void sendStat(GMCategory category) {
	}

	/**
	 * Every item must be a GMContentWeb for the cast to succeed; null items are skipped.
	 */
	private ArrayList<String> getAllItemsURL(List<? extends GMBase> itemsList) {

		ArrayList<String> allCategoriesURIS = new ArrayList<String>();
		GMContentWeb item = null;
		for ( GMBase base : itemsList ) {
			item = (GMContentWeb) base;
			if ( item != null ) {
				allCategoriesURIS.add(item.getUri());
			}
		}
		return allCategoriesURIS;
	}

	/**
	 * Walks the list in the same order as getAllItemsURL, so a title and its URL share an index.
	 */
	private ArrayList<String> getAllItemsTitle(List<? extends GMBase> itemsList) {

		ArrayList<String> allCategoriesTitle = new ArrayList<String>();
		GMContentWeb item = null;
		for ( GMBase base : itemsList ) {
			item = (GMContentWeb) base;
			if ( item != null ) {
				allCategoriesTitle.add(item.getTitle());
			}
		}
		return allCategoriesTitle;
	}


	protected void updateList(final List<? extends GMBase> list, GMCategory category) {
		
		if ( hasToSendRempWhenUp ) {
			sendStat(category);
		}
		currentCategorie = category;
		this.category = category;
		Log.i("ListFragmentWithoutRefresh", "updateList ");
		// Sorts the list in place, ascending by getOrder; Collections.sort is stable, so equal
		// orders keep their order. Example: orders 3, 1, 2 become 1, 2, 3.
		Collections.sort(list, new Comparator<GMBase>() {

			@Override
			public int compare(GMBase lhs, GMBase rhs) {
				if ( lhs.getOrder() < rhs.getOrder() ) {
					return -1;
				} else if ( lhs.getOrder() == rhs.getOrder() ) {
					return 0;
				}
				return 1;
			}

		}


				);
		for ( GMBase gm : list ) {
			Log.i("ListFragmentWithoutRefresh", "Item order : " + gm.getOrder());
		}

		// Clears the previous call's rows and separators so a second result, such as online data
		// after local data, does not stack rows.
		if ( layout.getChildCount() > 0 ) {
			layout.removeAllViews();
		}

		// A new adapter for each call; the first-cell and advertisement flags are copied before
		// any getView call.
		adapter = AdapterFactory.getAdapter(category, list, getActivity(), dataContext.getRootName());
		adapter.hasFirstCell = hasFirstCell;
		adapter.hasAdvertisement = hasAdvertisement;

		int idx, fromPosition;
		int dataSize = list.size();
		int actualInt = nbreItemsToDisplay + 1;
		if ( dataSize < nbreItemsToDisplay ) {
			dataSize++;
		}
		int layoutSize = 0;
		// Asks for nbreItemsToDisplay + 1 rows at most, and no more than the adapter has. With the
		// default of 10 that is positions 0 to 10. Positions where the adapter returns null are
		// skipped.
		for ( idx = 0, fromPosition = 0; idx < (nbreItemsToDisplay + 1) && idx < adapter.getCount(); idx++, fromPosition++ ) {
			// Each row is created with no recycled view and with layout as parent; its position is
			// stored as a string tag for the click handler.
			final View v = adapter.getView(idx, null, layout);
			if ( v != null ) {
				v.setTag(String.valueOf(idx));
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The position is read back from the tag.
						int idx = Integer.parseInt((String) view.getTag());
						Log.i("ListFragment", "tap on item ... " + idx);
						// Example: with an advertisement, tapping the row tagged 3 opens item 2,
						// while rows tagged 0 and 1 keep their index.
						if ( adapter.hasAdvertisement && idx > 1 ) {
							idx = idx - 1;
						}
						Intent intent = new Intent(mActivity, ContentWebActivity.class);
						// The full URL and title lists go with the current position, so the viewer
						// can move between items.
						intent.putStringArrayListExtra("intent-all-url", getAllItemsURL(list));
						intent.putExtra("intent-current-position", idx);
						intent.putStringArrayListExtra("intent-all-event-title", getAllItemsTitle(list));
						intent.putExtra("intent-has-to-be-loged", false);

						// Analytics needs five values from the item; a null result, too few values
						// or an index past the list end is caught and printed, so the activity
						// still starts.
						try {
							GMBase itemBase = list.get(idx);
							GMContentWeb currentitem = (GMContentWeb) itemBase;
							if ( currentitem != null ) {
								ArrayList<String> valuesGA = currentitem.getGAValues();
								GAnalytics.instance.sendGADetail(valuesGA.get(0), valuesGA.get(1), valuesGA.get(2), valuesGA.get(3), valuesGA.get(4));
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
						mActivity.startActivity(intent);
					}
				});

				layout.addView(v);

				// A one-pixel black separator is added after every row that was built.
				View view = new View(mActivity);
				view.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

				layoutSize += v.getLayoutParams().height;

				layout.addView(view);
			}
		}
	}

	protected void treatData(List<? extends GMBase> listItems, GMCategory paramCategory) {
		Log.i("TreatData", "ListFragmentWithoutPullRefresh ... ");
		// Null or empty results return at once, leaving any rows already shown.
		if (listItems == null || listItems.size() == 0) {
			return;
		}
		Log.i("Categorie ID", paramCategory.getContentType());

		if ( listItems != null ) {
			// A category holding a single item is followed down: that item is cast to GMCategory
			// and its data requested, and the answer comes back through treatData.
			if ( paramCategory.getContentType().equals(Const.CONTENT_TYPE_CATEGORY) 
					&& listItems.size() == 1 
					&& ( !((GMCategory) listItems.get(0)).getContentType().equals(Const.CONTENT_TYPE_VIDEO_GALLERY) || !((GMCategory) listItems.get(0)).getContentType().equals(Const.CONTENT_TYPE_PHOTO_GALLERY) ) ) {
				Log.i("TreatData", "Case 1");

				//Ask the Provider 
				provider.getData((GMCategory) listItems.get(0), this, dataContext);
			} else if ( paramCategory.getContentType().equals(Const.CONTENT_TYPE_PHOTO_GALLERY) ) {
				Log.i("TreatData", "Case 2");
				// Only while attached, since the conversion uses the activity for its database
				// helper.
				if ( getActivity() !=null ) {
					GMPhotoGallery p = (GMPhotoGallery) listItems.get(0);
					updateList(PhotoGalleryToGMMediaList(p), paramCategory);
				}
			} else if ( paramCategory.getContentType().equals(Const.CONTENT_TYPE_VIDEO_GALLERY) ) {
				Log.i("TreatData", "Case 3");

				GMVideoGallery videoGallery = (GMVideoGallery) listItems.get(0);
				CloseableIterator<GMMediaVideo> iteratorVideo = videoGallery.getMedias().closeableIterator();
				// The first video is read before the size check; an empty gallery gives an empty list.
				GMMediaVideo gmMediaVideo = iteratorVideo.hasNext() ? iteratorVideo.next() : null;
				iteratorVideo.closeQuietly();
				// Example: three videos give a list of three rows; exactly one video skips the
				// list and goes to playback.
				if ( videoGallery.getMedias().size() > 1 || gmMediaVideo == null ) {
					Log.i("Creation de la liste de media", " ... ");
					updateList(getVideoFromVideoGallery(listItems), paramCategory);
				} else if (getActivity() != null) {
					// A gallery with a single video plays it directly and finishes the hosting
					// activity, if the fragment is still attached.
					Intent i = new Intent(getActivity(),VideoActivity.class);
					i.putExtra("intent-video-uri", gmMediaVideo.getUri());
					getActivity().startActivity(i);
					getActivity().finish();
				}
			} else {
				Log.i("TreatData", "Case 4");
				// Any other category's items are shown as they are.
				updateList(listItems, paramCategory);
			}
		}
	}

	private List<GMMediaImage> PhotoGalleryToGMMediaList(GMPhotoGallery gm) {
		Log.i("PhotoGalleryToGMMediaList", "Convert PhotoGallery to image");
		currentPhotoGallery = gm;
		List<GMMediaImage> gmMediaList = new ArrayList<GMMediaImage>();

		try {
			// Reloads the gallery row from the database before its media collection is read.
			DbHelperContainer.getHelper(getActivity()).getGMPhotoGallery().refresh(gm);
			CloseableIterator<GMMediaImage> iterator = gm.getMedias().closeableIterator();
			while (iterator.hasNext()) {
				GMMediaImage gmMediaImage = iterator.next();
				Log.i("GMMediaImage", gmMediaImage.getTitle());
				gmMediaList.add(gmMediaImage);
			}
			iterator.close();
		} catch (SQLException e) {
			// On an SQL or IO error the trace is printed and the media read so far are returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return gmMediaList;
	}

	/**
	 * Return list of video from a video gallery
	 * 
	 * @param listItems
	 * @return list of the gallery's videos
	 */
	private List<GMBase> getVideoFromVideoGallery(List<? extends GMBase> listItems) {
		List<GMBase> list = new ArrayList<GMBase>();
		// Only the first item's gallery is read; any other items are ignored.
		GMVideoGallery videoGallery = (GMVideoGallery) listItems.get(0);

		try {
			CloseableIterator<GMMediaVideo> iterator = videoGallery.getMedias().closeableIterator();
			while (iterator.hasNext()) {
				GMMediaVideo video = iterator.next();
				list.add(video);
			}
			iterator.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Fragment life cycle Method
	 * 
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Sends the stat on a start only after a category has loaded.
		if ( currentCategorie != null ) {
			sendStat(currentCategorie);
		}
	}

	protected int getLayoutResource() {
		return R.layout.fragment_list_without_refresh;
	}

	@Override
	public void onLocalDataReceive(List<? extends GMBase> itemList, GMCategory category) {
		Log.i("ListFragmentWithoutRefresh", "--> onLocalDataReceive");

		// Local and online results are handled the same way; because updateList clears old rows,
		// the second result replaces the first.
		treatData(itemList, category);
	}

	@Override
	public void onOnlineDataReceive(List<? extends GMBase> itemList, GMCategory category) {
		Log.i("ListFragmentWithoutRefresh", "--> onOnlineDataReceive");
		treatData(itemList, category);

	}

	@Override
	public void onNoNewData() {
		// Leaves the current rows as they are when nothing new arrives.
		Log.i("ListFragmentWithoutRefresh", "--> onNoNewData");
	}

	@Override
	public void onNoData() {
	}

	@Override
	public void onIsLoadingData() {
	}
}
