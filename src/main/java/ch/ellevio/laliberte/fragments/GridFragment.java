/*
 * Shows the loaded items in a pull-to-refresh grid of two columns, built on the layout, progress
 * bar, provider and adapter fields that GridFragment inherits from ContainerViewFragment. When a
 * list arrives, updateList sorts it, builds an adapter through AdapterFactory, hides the progress
 * bar, wires item clicks and closes the pull indicator, then sends the category's analytics
 * values. A pull asks the provider for the same category again, with this fragment as listener.
 */
package ch.ellevio.laliberte.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.adapters.AdapterFactory;
import ch.ellevio.laliberte.utils.GAnalytics;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridFragment extends ContainerViewFragment implements PullToRefreshBase.OnRefreshListener<GridView> {
	
	private PullToRefreshGridView gridView;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_grid;
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The layout must hold a PullToRefreshGridView under the id listView, or this cast throws
		// ClassCastException.
		gridView = (PullToRefreshGridView) v.findViewById(R.id.listView);
		// The column count is set on the wrapped GridView, not on the pull-to-refresh wrapper.
		gridView.getRefreshableView().setNumColumns(2);
		gridView.setOnRefreshListener(this);
		return v;
	}
	
	private void sendStat(GMCategory category) {
		if ( category == null ) {
			return;
		}
		// The first three values are sent as the analytics call's three arguments, in list order.
		ArrayList<String> values = category.getGAValue();
		GAnalytics.instance.sendGA(values.get(0), values.get(1), values.get(2));
	}
	
	protected void updateList(List<? extends GMBase> list, GMCategory category) {
		// Sorts the caller's list in place by GMBase's natural ordering, so the adapter sees the
		// sorted order.
		Collections.sort(list);
		for(GMBase base : list){
			Log.i("update liste", "item id : " + base.getAioID());
		}
		adapter = AdapterFactory.getAdapter(category, list, getActivity(), dataContext.getRootName());
		progressBar.setVisibility(View.GONE);
		gridView.setAdapter(adapter);
		// Set after the adapter so the listener comes from the adapter just built, using the
		// inherited dataContext and listType.
		gridView.setOnItemClickListener(adapter.getItemClickListener(dataContext, listType));
		gridView.onRefreshComplete();
		sendStat(category);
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

	@Override
	public void onStart() {
		super.onStart();
		Log.i("Google Analytics", "Send stat");
	}

	@Override
	public void onNoNewData() {
		// Closes the pull indicator when a refresh brings nothing new, since updateList, which
		// normally closes it, is not reached.
		gridView.onRefreshComplete();
	}


	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Passes this fragment as the listener for the reloaded data.
		provider.getData(category, this, dataContext);
	}
}
