package ch.ellevio.laliberte.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.utils.GAnalytics;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment to inherit to display list
 * 
 */
public class ListFragment extends ContainerViewFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	private TextView ariane;
	protected PullToRefreshListView listView;

	protected TextView arianeText = null;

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
	 * True means the ariane text view is displayed. False hides it.
	 */
	boolean hasAriane = true;

	/**
	 * Title loaded with the arguments
	 */
	private String view_title = "";

	private GMCategory currentCategorie = null;

	private String itemArianeFil = "";

	/**
	 * Fragment life cycle method
	 * 
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		Log.i("ListFragment", "onCreateView");
		View v = super.onCreateView(inflater, container, savedInstanceState);

		listView = (PullToRefreshListView) v.findViewById(R.id.listView);
		listView.setOnRefreshListener(this);

		//Arguments from fragment creation
		if(getArguments() != null){
			// These keys must match the BUNDLE_* constants in ListFragmentWithoutRefresh.
			// Defaults: no first cell, no advertisement, no sort, breadcrumb shown.
			hasFirstCell = getArguments().getBoolean("bundle-has-first_cell", false);
			hasAdvertisement = getArguments().getBoolean("bundle-has-Advertisment", false);
			orderByName = getArguments().getBoolean("bundle-order-name", false);
			hasAriane = getArguments().getBoolean("bundle-display-ariane", true);
			// With arguments but no title key, this becomes null, and updateList then falls back
			// to the category title.
			view_title = getArguments().getString("bundle-title");
		}

		ariane = (TextView) v.findViewById(R.id.arianeTextView);
		// Only hides the view. A layout without arianeTextView leaves it null, and the later uses
		// check for that.
		if ( !hasAriane && ariane != null ) {
			ariane.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * Method who just send stat about current page
	 * if null then return
	 * @param category
	 */
	private void sendStat(GMCategory category) {
		if ( category == null ) {
			return;
		}
		ArrayList<String> values = category.getGAValue();

		// Sends nothing unless the tracker exists and at least three values are present.
		if ( GAnalytics.instance != null && values != null && values.size() >= 3) {
			GAnalytics.instance.sendGA(values.get(0), values.get(1), values.get(2));
		}
	}

	/**
	 * Method to fill in adapter
	 * 
	 */
	protected void updateList(List<? extends GMBase> list, GMCategory category) {
		currentCategorie = category;
		// Sorting is in place, so the caller's list is reordered too.
		if ( orderByName ) {
			Collections.sort(list);
		}
		super.updateList(list, category);

		if ( ariane != null ) {
			if (view_title != null) {
				ariane.setText(view_title);
			} else {
				// When no title was passed, category must not be null here.
				ariane.setText(category.getTitle());
			}
		}

		// A single GMContentWeb is shown as a web content fragment added into listContainer instead
		// of as a list, and the pull indicator is not closed on this path.
		if ( list.size() == 1 && list.get(0) instanceof GMContentWeb ) {
			GMContentWeb content = (GMContentWeb) list.get(0);
			ContentWebFragment contentFragment = new ContentWebFragment();
			Bundle b = new Bundle();
			b.putString("bundle-url", content.getUri());
			contentFragment.setArguments(b);

			FragmentTransaction transation = getActivity().getSupportFragmentManager().beginTransaction();
			transation.add(R.id.listContainer, contentFragment);
			transation.commit();
		} else if ( adapter != null ) {
			// Copied before setAdapter so the adapter accounts for the extra first or
			// advertisement cell.
			adapter.hasFirstCell = hasFirstCell;
			adapter.hasAdvertisement = hasAdvertisement;
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter.getItemClickListener(dataContext, listType));
			listView.onRefreshComplete();
		}
		// The stat is sent on every update, and onStart sends it again once a category is known.
		sendStat(currentCategorie);
	}


	/**
	 * Fragment life cycle Method
	 * Send stat page
	 * 
	 */
	@Override
	public void onStart() {
		super.onStart();
		if ( currentCategorie != null ) {
			sendStat(currentCategorie);
		}
	}

	/**
	 * Method called when no new data is available.
	 * Hide spinner and refresh content.
	 * 
	 */
	@Override
	public void onNoNewData() {
		Log.i("ListFragment", "on No New Data");
		listView.onRefreshComplete();
		if ( progressBar != null ) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Re-requests the current category. A reply with nothing new ends in onNoNewData, which
		// closes the indicator.
		provider.getData(category, this, dataContext);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_list;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onNoData() {
	}

	@Override
	public void onIsLoadingData() {
	}
}
