/*
 * Builds a home-screen tile for one drawings category. The constructor sets up the data provider
 * and a DataContext for the feed, and init inflates the tile and requests the root category. Local
 * and online results both go through treatData, which asks for the data of every subcategory and
 * then calls updateList. updateList draws the image and title of the last category in a list and
 * makes the image switch the menu to the drawings item. update repeats the root request; getView
 * returns the view built once in init.
 */
package ch.ellevio.laliberte.home;

import android.app.Activity;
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
import ch.ellevio.gmdatamanager.utils.Const;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.adapters.CategoryListAdapter;
import ch.ellevio.laliberte.fragments.GridFragment;
import ch.ellevio.laliberte.menu.MenuFragment;
import ch.ellevio.lib.CustomImageView;
import ch.ellevio.lib.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeAlexDessinsController implements HomeScreenControllerInterface  , OnDataReceiveListener, AdapterView.OnItemClickListener{

	private ArrayList<GMCategory> categoriesLists = new ArrayList<GMCategory>();
	private CategoryListAdapter adapter;
	private GridFragment grid;
	private GMCategory rootCateg;
    private View photsView;
	private Activity activity;
    private DataProvider provider;
	private DataContext dataContext;

    public HomeAlexDessinsController(Activity act) {
		activity = act;

		provider = DataProvider.getInstance(activity);
        // A static field, so this value is shared by every user of DataDownloader.
        DataDownloader.isOnSynphony = true;
        // The context pairs a fixed name with two string resources; the root lookup and every
        // request below use it.
        dataContext = new DataContext("alex_home_photos", act.getString(R.string.feed_home_alex_photos), act.getString(R.string.feed_home_alex_photos_hash));
        init();
	}
	
	private void init() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the host that calls getView attaches it.
        photsView = inflater.inflate(R.layout.fragment_home_photos_alex, null, false);

        //Get the rootCateg
        rootCateg = provider.getRootCategory(dataContext, activity);
        // Results come back asynchronously through onLocalDataReceive and onOnlineDataReceive, so
        // treatData can run more than once per request.
        provider.getData(rootCateg, this, dataContext);
	}

	private void treatData(List<? extends GMBase> list, GMCategory category) {
		// A null list is ignored; category must not be null because its content type is read.
		if(list != null) {
			// sep categories, contents
            if(category.getContentType().equals(Const.CONTENT_TYPE_CATEGORY)) {
                // Each item is cast to GMCategory and requested with this same listener, so
                // subcategory results come back through treatData too.
                for (GMBase subCateg : list) {
                    provider.getData((GMCategory)subCateg, this, dataContext);
                }
            }
            updateList(list);
		}
	}

    private void updateList(final List<? extends GMBase> list) {

        // list.size() is safe here only because treatData already rejects null lists.
        Log.i("HoneAlexDessin", "Les dessins D'Alex Home size : " + list.size());
        // Only the first element is checked, with an exact class match, so content lists from
        // subcategory requests leave the tile untouched.
        if (list!=null && list.size() != 0 && list.get(0).getClass() == GMCategory.class) {
            // Uses the last element, e.g. for three categories the one at index 2.
            final GMCategory categ = (GMCategory) list.get(list.size()-1);
            if (categ != null) {
                CustomImageView image = (CustomImageView) photsView.findViewById(R.id.imageView1);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // The category's thumbnail must not be null.
                ImageLoader.getInstance(activity).displayImage(categ.getThumb().getUri(), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MenuFragment.instance is static; when it is null the click does nothing.
                        if (MenuFragment.instance != null) {
                            MenuFragment.instance.setItemNumber(MenuFragment.eMenuItem.eMenuItemLesDessinsAlex);
                        }
                    }
                });
                TextView text = (TextView) photsView.findViewById(R.id.textView1);
                text.setText(categ.getTitle());
            }
        }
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
        // Fetches the root category again before requesting its data.
        rootCateg = provider.getRootCategory(dataContext, activity);
        provider.getData(rootCateg, this, dataContext);
	}


	@Override
	public View getView() {
		// Returns the same view on every call, even before data has arrived.
		return photsView;
	}
	
}
