/*
 * Builds a home-screen tile that shows up to two photo-gallery categories. The constructor
 * prepares the provider and a DataContext, and init inflates the tile and requests the root
 * category. Results from either source go through treatData, which asks for each subcategory's
 * data and calls updateList. updateList fills two image and title slots from list items 0 and 1.
 * Clicking an image looks up the matching GMPhotoGallery in the local database and opens
 * PhotoSliderActivity at the first photo.
 */
package ch.ellevio.laliberte.home;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.dataloader.DataDownloader;
import ch.ellevio.gmdatamanager.dataloader.DataProvider;
import ch.ellevio.gmdatamanager.dataloader.OnDataReceiveListener;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.gmdatamanager.object.GMPhotoGallery;
import ch.ellevio.gmdatamanager.utils.Const;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.PhotoSliderActivity;
import ch.ellevio.laliberte.adapters.CategoryListAdapter;
import ch.ellevio.laliberte.fragments.GridFragment;
import ch.ellevio.lib.CustomImageView;
import ch.ellevio.lib.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HomePhotosController implements HomeScreenControllerInterface  , OnDataReceiveListener, AdapterView.OnItemClickListener{
	
	/**
	 * Caps getFirstNewsItems at two entries.
	 */
	private static final int NUMBER_LAST_NEWS = 2;

	private ArrayList<GMCategory> categoriesLists = new ArrayList<GMCategory>();
	private CategoryListAdapter adapter;
	private GridFragment grid;
	private GMCategory rootCateg;
    private View photsView;
	private final Activity current_activity;
    private DataProvider provider;
	private DataContext dataContext;

    private GMPhotoGallery gallery1;
    private GMPhotoGallery gallery2;

	public HomePhotosController(Activity act) {
        current_activity = act;

        provider = DataProvider.getInstance(current_activity);
        // A static field, so this value applies to every DataDownloader user.
        DataDownloader.isOnSynphony = true;
        dataContext = new DataContext("home_photos", act.getString(R.string.feed_home_photos), act.getString(R.string.feed_home_photos_hash));
        init();
	}
	
	private void init() {
        LayoutInflater inflater = (LayoutInflater)current_activity.getSystemService(current_activity.LAYOUT_INFLATER_SERVICE);
        photsView = inflater.inflate(R.layout.fragment_home_photos, null, false);

        //Get the rootCateg
        rootCateg = provider.getRootCategory(dataContext, current_activity);
        // Answers arrive later through the two receive callbacks, possibly from both local and
        // online sources.
        provider.getData(rootCateg, this, dataContext);
	}

	private void treatData(List<? extends GMBase> list, GMCategory category) {
		if(list != null) {
			// sep categories, contents
            if(category.getContentType().equals(Const.CONTENT_TYPE_CATEGORY)) {
                for (GMBase subCateg : list) {
                    Log.i("HomePhotoContent","Get data for : "+subCateg.getTitle());
                    provider.getData((GMCategory)subCateg, this, dataContext);
                }

            }
            // Runs for every result list; updateList skips lists that do not start with a
            // GMCategory.
            updateList(list);
		}
	}

    /**
     * Get one Photo galery associated to a category
     * @param categ category
     * @return the object
     */
    private GMPhotoGallery getPhotoGalleryByCategorie(GMCategory categ)
    {
        // Stays null when nothing matches or the query fails; the click handlers then do nothing.
        GMPhotoGallery galleryResult = null;

        List<GMPhotoGallery> allPhotoGallery = null;
        try {
            // Loads every stored gallery and scans it on each click.
            allPhotoGallery = DbHelperContainer.getHelper(current_activity).getGMPhotoGallery().queryForAll();
            for (GMPhotoGallery gallery : allPhotoGallery)
            {
                // The gallery's root#id must end the category's id, so "photos#1" matches
                // "home_photos#1" but "photos#12" does not match "home_photos#112".
                if(categ.getAioID().endsWith(gallery.getAioID()))
                {
                    Log.i("Home Photos content ","Result "+gallery.getTitle());
                    // The loop does not stop, so when several galleries match, the last one in
                    // query order wins.
                    galleryResult = gallery;
                }
            }

        } catch (SQLException e) {
            // The failure is only printed; the method then returns whatever was found so far,
            // normally null.
            e.printStackTrace();
        }
        return galleryResult;
    }

    private void updateList(List<? extends GMBase> list) {

        // Exact class comparison on the first element only, so content lists leave both slots
        // unchanged.
        if (list!=null && list.size() != 0 && list.get(0).getClass() == GMCategory.class) {
            final GMCategory categ = (GMCategory) list.get(0);
            if (categ != null) {
                CustomImageView image = (CustomImageView) photsView.findViewById(R.id.imageView1);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // The category's thumbnail must not be null.
                ImageLoader.getInstance(current_activity).displayImage(categ.getThumb().getUri(), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The lookup runs at click time, so galleries stored after the tile was
                        // drawn are still found.
                        gallery1 = getPhotoGalleryByCategorie(categ);
                        if (gallery1!=null) {
                            Intent intent = new Intent(current_activity, PhotoSliderActivity.class);
                            // putExtra accepts the gallery object only as a Serializable or
                            // Parcelable value.
                            intent.putExtra("intent-photo-gallery", gallery1);
                            // Index 0 opens the slider on the gallery's first photo.
                            intent.putExtra("intent-photo-gallery-idx", 0);
                            current_activity.startActivity(intent);
                        }
                    }
                });
                TextView text = (TextView) photsView.findViewById(R.id.textView1);
                text.setText(categ.getTitle());

                //2ième
                if (list.size() > 1) {
                    final GMCategory categ02 = (GMCategory) list.get(1);
                    if (categ02 != null) {
                        CustomImageView image02 = (CustomImageView) photsView.findViewById(R.id.imageView2);
                        image02.setScaleType(ImageView.ScaleType.FIT_XY);
                        Log.v("Image Loader", categ02.getTitle());
                        ImageLoader.getInstance(current_activity).displayImage(categ02.getThumb().getUri(), image02);
                        image02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                gallery2 = getPhotoGalleryByCategorie(categ02);
                                if (gallery2 != null) {
                                    Intent intent = new Intent(current_activity, PhotoSliderActivity.class);
                                    intent.putExtra("intent-photo-gallery", gallery2);
                                    intent.putExtra("intent-photo-gallery-idx", 0);
                                    current_activity.startActivity(intent);
                                }
                            }
                        });
                        TextView text1 = (TextView) photsView.findViewById(R.id.textView2);
                        text1.setText(categ02.getTitle());
                    }
                }

            }
        }

    }

	private ArrayList<GMContentWeb> getFirstNewsItems(ArrayList<GMContentWeb> fullList) {
		ArrayList<GMContentWeb> lists = new ArrayList<GMContentWeb>();
		// Copies the first min(2, size) items: five items give two, one gives one, an empty list
		// gives none.
		for(int i =0;i<NUMBER_LAST_NEWS && i<fullList.size();i++) {
			lists.add(fullList.get(i));
		}
		return lists;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
	}

	@Override
	public void onLocalDataReceive(List<? extends GMBase> list, GMCategory category) {
		treatData(list, category);
	}

	@Override
	public void onOnlineDataReceive(List<? extends GMBase> list, GMCategory category) {
		treatData(list, category);
	}

	@Override
	public void onNoData() {
		
	}

	@Override
	public void onNoNewData() {
		
	}

	@Override
	public void onIsLoadingData() {

	}
	
	@Override
	public void update() {
        // Reuses the root category fetched in init and does not look it up again.
        provider.getData(rootCateg, this, dataContext);
	}


	@Override
	public View getView() {
		// Returns the same view on every call, even before any data has arrived.
		return photsView;
	}
	
}
