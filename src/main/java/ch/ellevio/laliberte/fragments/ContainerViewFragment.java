/*
 * Base fragment that loads a category's content and turns it into a list adapter. onCreate reads
 * the data context, category, list type and title from the arguments, then asks the shared
 * DataProvider for that category's data. The provider answers through the three
 * OnDataReceiveListener callbacks, and each of them calls treatData. treatData picks a case from
 * the category's content type: it asks again for a lone child category, flattens a photo or video
 * gallery into its media, opens a single video, or passes the items to updateList. Subclasses
 * supply the layout, which must contain the progress bar that updateList hides.
 */
package ch.ellevio.laliberte.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.dataloader.DataProvider;
import ch.ellevio.gmdatamanager.dataloader.OnDataReceiveListener;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.gmdatamanager.object.GMPhotoGallery;
import ch.ellevio.gmdatamanager.object.GMVideoGallery;
import ch.ellevio.gmdatamanager.utils.Const;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.DrawerActivity;
import ch.ellevio.laliberte.activity.VideoActivity;
import ch.ellevio.laliberte.adapters.AdapterFactory;
import ch.ellevio.laliberte.adapters.ContentAdapter;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ContainerViewFragment extends Fragment implements OnDataReceiveListener, View.OnClickListener {

	protected GMCategory category;
	protected DataContext dataContext;
	protected ContentAdapter<? extends GMBase> adapter;

	protected ProgressBar progressBar;

	/**
	 * Of these keys, onCreate reads only the data context, category, list type and title.
	 */
	public static final String BUNDLE_DATA_CONTEXT = "bundle-data-context";
	public static final String BUNDLE_CATEGORY = "bundle-category";
	public static final String BUNDLE_LIST_TYPE = "bundle-list-type";
	public static final String BUNDLE_ADVERTISMENT_CELL = "bundle-has-Advertisment";
	public static final String BUNDLE_TITLE = "bundle-title";
	public static final String BUNDLE_ORDER_BY_NAME = "bundle-order-name";
	public static final String BUNDLE_DISPLAY_ARIANE = "bundle-display-ariane";
	public static final String BUNDLE_HAS_FIRST_CELL = "bundle-has-first_cell";
	
	/**
	 * listType falls back to LIST_TYPE_LIST when the argument is absent.
	 */
	public static final int LIST_TYPE_LIST = 1;
	public static final int LIST_TYPE_GRID = 2;
	public static final int LIST_TYPE_LIST_IDX = 5;

	protected String listTitle;

	protected int listType = LIST_TYPE_LIST;

	protected DataProvider provider;

	/**
	 * Static, so it is shared by every instance; it holds the last gallery passed to
	 * PhotoGalleryToGMMediaList.
	 */
	public static GMPhotoGallery currentPhotoGallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//reading bundle data received from called activity
		dataContext = (DataContext) getArguments().getSerializable(BUNDLE_DATA_CONTEXT);
		// getArguments() is used without a null check, so the fragment must be created with an
		// argument bundle. That bundle must hold a data context, because dataContext.getRootName()
		// is called below.
		category = (GMCategory) getArguments().getSerializable(BUNDLE_CATEGORY);
		listType = getArguments().getInt(BUNDLE_LIST_TYPE, LIST_TYPE_LIST);
		listTitle = getArguments().getString(BUNDLE_TITLE, "");
		
		//updating the actionbar title
		DrawerActivity.currentTitle = listTitle;
		
		provider = DataProvider.getInstance(getActivity());

		Log.i("Contain View Fragment : ", String.valueOf(listType));

		// Without a category argument, loading starts from the data context's root category.
		if (category == null) {
			category = provider.getRootCategory(dataContext, getActivity());
		}

		Log.i("Contain View Fragment : ", "Categorie " + category.getTitle());
		Log.i("Contain View Fragment : ", "DataContext " + dataContext.getRootName());

		provider.getData(category, this, dataContext);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(getLayoutResource(), container, false);

		progressBar = (ProgressBar) v.findViewById(R.id.progress_loading);

		TextView arianeText = (TextView) v.findViewById(R.id.arianeTextView);

		return v;
	}

	/**
	 * Needs onCreateView to have run first, since progressBar is only assigned there.
	 */
	protected void updateList(List<? extends GMBase> items, GMCategory category) {

		adapter = AdapterFactory.getAdapter(category, items, getActivity(), dataContext.getRootName());
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * A null or empty list does nothing, so the progress bar stays visible. The casts below
	 * require the first item to be a GMCategory, GMPhotoGallery or GMVideoGallery, depending on
	 * the case.
	 */
	protected void treatData(List<? extends GMBase> items, GMCategory category) {

		if (items != null && items.size() != 0) {

			Log.i("Categorie ID", category.getContentType());
			Log.i(" Nbre item : ", String.valueOf(items.size()));

			if (items != null) {

				// Si ce n'est pas une liste d'image
				// ni une liste de vidéos
				// et que la catgégorie en cours contient une catégorie
				// et n'est pas 3 ou 4
				if (category.getContentType().equals(Const.CONTENT_TYPE_CATEGORY) && (items.size() == 1)
						&& (!(((GMCategory) items.get(0)).getContentType().equals(Const.CONTENT_TYPE_VIDEO_GALLERY)) || !(((GMCategory) items
								.get(0)).getContentType().equals(Const.CONTENT_TYPE_PHOTO_GALLERY)))) {

					// A category holding exactly one item asks for that child's data, and the
					// answer comes back into treatData. A chain of single categories is therefore
					// walked down until a level that has several items or a non-category type.
					Log.i("TreatData", "Case 1");
					provider.getData((GMCategory) items.get(0), this, dataContext);

				} else if (category.getContentType().equals(Const.CONTENT_TYPE_PHOTO_GALLERY)) {

					// For a photo gallery, the first item's images become the list; nothing is
					// shown once the fragment is detached.
					Log.i("TreatData", "Case 2");

					if (getActivity() != null) updateList(PhotoGalleryToGMMediaList((GMPhotoGallery) items.get(0)), category);

				} else if (category.getContentType().equals(Const.CONTENT_TYPE_VIDEO_GALLERY)) {

					Log.i("TreatData", "Case 3");

					GMVideoGallery videoGallery = (GMVideoGallery) items.get(0);
					CloseableIterator<GMMediaVideo> it = videoGallery.getMedias().closeableIterator();
					// The first video is read here but used only when the gallery holds exactly
					// one. An empty gallery gives an empty list.
					GMMediaVideo gmMediaVideo = it.hasNext() ? it.next() : null;
					it.closeQuietly();

					// For example, three videos give a list of three and no video gives an empty
					// list, while exactly one video opens the player below.
					if (videoGallery.getMedias().size() > 1 || gmMediaVideo == null) {
						Log.i("Creation de la liste de media", " ... ");
						updateList(getVideoFromVideoGallery(items), category);
					} else if (getActivity() != null) {
						// A single video opens straight in VideoActivity, and the hosting activity
						// is closed, if the fragment is still attached.
						Intent intent = new Intent(getActivity(), VideoActivity.class);
						intent.putExtra("intent-video-uri", gmMediaVideo.getUri());
						getActivity().startActivity(intent);
						getActivity().finish();
					}

				} else {

					// Any other content type shows the items unchanged.
					Log.i("TreatData", "Case 4");
					updateList(items, category);
				}
			}
		}
	}

	/**
	 * Errors are only printed, so the list holds whatever was read before the failure. It is
	 * sorted by the natural order GMMediaImage defines.
	 */
	private List<GMMediaImage> PhotoGalleryToGMMediaList(GMPhotoGallery gallery) {

		Log.i("PhotoGalleryToGMMediaList", "Convert PhotoGallery to image");

		currentPhotoGallery = gallery;

		List<GMMediaImage> list = new ArrayList<GMMediaImage>();
		
		try {
			// Reloads the gallery row from the database before its media collection is iterated.
			DbHelperContainer.getHelper(getActivity()).getGMPhotoGallery().refresh(gallery);
			
			CloseableIterator<GMMediaImage> it = gallery.getMedias().closeableIterator();
			while (it.hasNext()) {
				GMMediaImage media = it.next();
				Log.i("GMMediaImage",media.getTitle());
				list.add(media);
			}
			it.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Collections.sort(list);

		return list;

	}

	/**
	 * Only the first item is used, and its videos keep the collection's iteration order without
	 * sorting.
	 */
	private List<GMBase> getVideoFromVideoGallery(List<? extends GMBase> items) {
		List<GMBase> list = new ArrayList<GMBase>();

		GMVideoGallery videoGallery = (GMVideoGallery) items.get(0);

		try {
			CloseableIterator<GMMediaVideo> it = videoGallery.getMedias().closeableIterator();

			while (it.hasNext()) {
				GMMediaVideo gmMediaVideo = it.next();
				list.add(gmMediaVideo);
			}
			it.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public void onLocalDataReceive(List<? extends GMBase> items, GMCategory category) {
		treatData(items, category);
	}

	@Override
	public void onOnlineDataReceive(List<? extends GMBase> items, GMCategory category) {
		treatData(items, category);
	}

	@Override
	public void onNoNewData() {
		// Passing null makes treatData return at once, leaving the current view as it is.
		treatData(null, category);
	}

	protected abstract int getLayoutResource();

	/**
	 * Taps are only logged.
	 */
	@Override
	public void onClick(View v) {
		Log.d("Container View", "Tap on menu ... ");
	}
}
