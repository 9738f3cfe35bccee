/*
 * Shows an alphabetically indexed, pull-to-refresh list. updateList inserts a one-letter separator
 * entry before each run of titles that share a first letter, hands the expanded list to the
 * parent, then binds the parent's adapter to the list view. The 26 letter buttons wired in
 * onCreateView all lead to onClick, which scrolls to the first adapter row whose title starts with
 * the button's tag. The parent class supplies the layout through getLayoutResource and the
 * adapter, dataContext and listType fields.
 */
package ch.ellevio.laliberte.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.laliberte.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ListIndexFragment extends ListFragment implements View.OnClickListener {

	private PullToRefreshListView listView;
	TextView textView;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		listView = (PullToRefreshListView)v.findViewById(R.id.listView);
		// Passes the fragment itself as the refresh listener, so pull-to-refresh handling comes
		// from the parent type.
		listView.setOnRefreshListener(this);
		
		// Every button must carry a String tag with its letter, because onClick calls startsWith
		// on that tag.
		v.findViewById(R.id.buttonA).setOnClickListener(this);
		v.findViewById(R.id.buttonB).setOnClickListener(this);
		v.findViewById(R.id.buttonC).setOnClickListener(this);
		v.findViewById(R.id.buttonD).setOnClickListener(this);
		v.findViewById(R.id.buttonE).setOnClickListener(this);
		v.findViewById(R.id.buttonF).setOnClickListener(this);
		v.findViewById(R.id.buttonG).setOnClickListener(this);
		v.findViewById(R.id.buttonH).setOnClickListener(this);
		v.findViewById(R.id.buttonI).setOnClickListener(this);
		v.findViewById(R.id.buttonJ).setOnClickListener(this);
		v.findViewById(R.id.buttonK).setOnClickListener(this);
		v.findViewById(R.id.buttonL).setOnClickListener(this);
		v.findViewById(R.id.buttonM).setOnClickListener(this);
		v.findViewById(R.id.buttonN).setOnClickListener(this);
		v.findViewById(R.id.buttonO).setOnClickListener(this);
		v.findViewById(R.id.buttonP).setOnClickListener(this);
		v.findViewById(R.id.buttonQ).setOnClickListener(this);
		v.findViewById(R.id.buttonR).setOnClickListener(this);
		v.findViewById(R.id.buttonS).setOnClickListener(this);
		v.findViewById(R.id.buttonT).setOnClickListener(this);
		v.findViewById(R.id.buttonU).setOnClickListener(this);
		v.findViewById(R.id.buttonV).setOnClickListener(this);
		v.findViewById(R.id.buttonW).setOnClickListener(this);
		v.findViewById(R.id.buttonX).setOnClickListener(this);
		v.findViewById(R.id.buttonY).setOnClickListener(this);
		v.findViewById(R.id.buttonZ).setOnClickListener(this);
		
		return v;
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Log.i("Google Analytics","Send stat");
		
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_list_with_index;
	}
	
	@Override
	protected void updateList(List<? extends GMBase> list, GMCategory category) {
		
		List<GMContentWeb> newList = new ArrayList<GMContentWeb>();
		
		// ajout des séparateurs de lettre
		String startedLetter = "*";
		// Assumes titles arrive sorted, e.g. "Apple", "Avocado", "Banana" give separator A, Apple,
		// Avocado, separator B, Banana; the "*" seed makes the first title always open a group,
		// and unsorted input repeats letters. An empty title makes substring(0, 1) throw.
		for (GMBase item : list) {
			if( !item.getTitle().startsWith(startedLetter, 0)) {
				startedLetter = item.getTitle().substring(0, 1);
				// Separator rows are plain GMContentWeb objects with id "00" and the letter as
				// their title.
				newList.add(new GMContentWeb("00", startedLetter, 0, "", null, "", "", ""));
			}
			// Every incoming item must really be a GMContentWeb, or this cast throws
			// ClassCastException.
			newList.add((GMContentWeb) item);
		}
		
		super.updateList(newList, category);
		
		// Relies on super.updateList having built adapter from newList before it is attached here.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter.getItemClickListener(dataContext, listType));
		// Ends the pull-to-refresh spinner once the new rows are shown.
		listView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		String firstLetter = (String) v.getTag();

		// With no match, or a null adapter, the index stays 0 and the list jumps to the top.
		int index = 0;
		if(adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				GMBase cat = adapter.getItem(i);
				if(cat != null) {
					// A separator's title is the letter itself, so it is the first match and the
					// jump lands on the letter header.
					if (cat.getTitle().startsWith(firstLetter)) {
						index = i;
						break;
					}
				}
			}
		}
		// List positions count the header row that the adapter's do not.
		listView.getRefreshableView().setSelectionFromTop(index + listView.getRefreshableView().getHeaderViewsCount(), 0);
	}
}
