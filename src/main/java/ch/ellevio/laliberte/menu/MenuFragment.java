/*
 * Shows the side menu as a list of string-array labels and turns a tapped row into a content
 * fragment. The row position is mapped to an eMenuItem, setItemNumber picks the matching
 * CategoriesLoader builder, and switchFragment hands the result to whichever supported host
 * activity type is present. The fragment publishes itself in the static instance field and keeps
 * the current selection in a static field. Other code, such as NavigationManager, can therefore
 * read or drive the menu without holding a reference to the fragment.
 */
package ch.ellevio.laliberte.menu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.DrawerActivity;
import ch.ellevio.laliberte.fragments.ResponsiveUIActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MenuFragment extends ListFragment {

	private static final String GA_PROPERTY_ID = "";
	private static final int GA_DISPATCH_PERIOD = 10;
	/**
	 * Filled by initializeGa each time the activity is created; it is static so the getters below
	 * work without a fragment reference.
	 */
	private static GoogleAnalytics mGa;
	private static Tracker mTracker;
	// can be used to retrieve this fragment
	public static MenuFragment instance;
	/**
	 * Static, so the last selection outlives recreation of this fragment and is shared by all
	 * instances.
	 */
	private static eMenuItem currentMenuItem;
	
	private Fragment mapView = null;

	private void initializeGa() {
		mGa = GoogleAnalytics.getInstance(getActivity());
	}
	
	// this getter should be used to get the tracker
	public static Tracker getGaTracker() {
		return mTracker;
	}
	// this getter should be used to get the ga instance
	public static GoogleAnalytics getGaInstance() {
		return mGa;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    // Published first so outside callers can reach this fragment once its activity exists; it
	    // is reassigned on each creation, so it points at the most recent instance.
	    instance = this;
	    initializeGa();
	    String[] menuItems = getResources().getStringArray(R.array.menu_items);
	    // Row order comes from R.array.menu_items and must match eMenuItem's declaration order,
	    // because onListItemClick converts the row position straight into an enum ordinal.
	    ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, menuItems) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the stock row view and forces its text to white on every call, so
				// recycled rows keep the colour too.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1))
						.setTextColor(Color.WHITE);
				return view;
			}

	    };
	    setListAdapter(menuAdapter);
	    getListView().setDivider(new ColorDrawable(Color.WHITE));
	    // Divider height is in pixels, so this draws a one-pixel white line.
	    getListView().setDividerHeight(1);
	}
	
	public eMenuItem getItemNumber() {
		return currentMenuItem;
	}
	
	/**
	 * Records the selection and clears the drawer title even when no swap follows; a null argument
	 * throws NullPointerException at the switch.
	 */
	public void setItemNumber(eMenuItem menuItemType) {
	    // update the main content by replacing fragments
	    Fragment newContent = null;
	    currentMenuItem = menuItemType;
	    DrawerActivity.currentTitle = "";
	    switch (menuItemType) {
	    
	    case eMenuItemALaUne:
	        newContent = CategoriesLoader.getHome(getActivity());        
	    	break;
	    case eMenuItemArticles:
	        newContent = CategoriesLoader.getArticlesRubrique(getActivity());
	        break;
	    case eMenuItemInfoRegionales:
	        newContent = CategoriesLoader.getInfosRegionalesRubrique(getActivity());
	        break;
	    case eMenuItemEnDirect:
	        newContent = CategoriesLoader.getEnDirectRubrique(getActivity());        
	    	break;
	    case eMenuItemChroniques:
	    	newContent = CategoriesLoader.getEnDirectChroniques(getActivity());
	        break;
	    case eMenuItemDossiers:
	    	newContent = CategoriesLoader.getEnDirectDossiers(getActivity());
	    	break;
	    case eMenuItemPhotos:
	    	newContent = CategoriesLoader.getPhotosRubrique(getActivity());
	    	break;
	    case eMenuItemInfomanie:
	    	newContent = CategoriesLoader.getInfomanieRubrique(getActivity());
	    	break;
	    case eMenuItemLesDessinsAlex:
	    	newContent = CategoriesLoader.getLesDessinsAlexRubrique(getActivity());
	    	break;
	    case eMenuItemConvoisFunebres:
	    	newContent = CategoriesLoader.getConvoisFunebresRubrique(getActivity());
	    	break;
	    case eMenuItemConcours:
	    	newContent = CategoriesLoader.getConcoursRubrique(getActivity());
	    	break;
	    case eMenuItemAnnonces:
	    	newContent = CategoriesLoader.getAnnoncesRubrique(getActivity());
	    	break;
	    case eMenuItemContact:
	    	newContent = CategoriesLoader.getContactRubrique(getActivity());
	    	break;
	    case eMenuItemAccesAbonne:
	    	newContent = CategoriesLoader.getAccesAbonneRubrique(getActivity());
	    	break;
	    // Every current constant has its own case, so this only catches a constant added later
	    // without one, which then opens the home screen.
	    default:
	    	newContent = CategoriesLoader.getHome(getActivity());
	    	break;
	    }
	    // isAdded skips the swap while the fragment is detached, for example when
	    // NavigationManager calls in; the selection above is still stored, but the content stays
	    // as it is.
	    if (newContent != null && isAdded())
	    {
	    	String[] menuItems = getResources().getStringArray(R.array.menu_items);
	        switchFragment(newContent);
	    }
	}
	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// Position 0 maps to eMenuItemALaUne, 1 to eMenuItemArticles, and so on; a position past
		// 13, the last ordinal, throws ArrayIndexOutOfBoundsException.
		eMenuItem menuItem = eMenuItem.values()[position];
		setItemNumber(menuItem);
	}
	
	public static enum eMenuItem {
		eMenuItemALaUne, eMenuItemArticles, eMenuItemInfoRegionales, eMenuItemEnDirect, eMenuItemChroniques, eMenuItemDossiers, eMenuItemPhotos, eMenuItemInfomanie, eMenuItemLesDessinsAlex, eMenuItemConvoisFunebres, eMenuItemConcours, eMenuItemAnnonces, eMenuItemContact, eMenuItemAccesAbonne
	};
	
	private void switchFragment(Fragment fragment) {
		// Does nothing when the fragment is detached or when the host is neither
		// FragmentChangeActivity nor ResponsiveUIActivity; the new fragment is then dropped.
		if (getActivity() != null)
		{
			if (getActivity() instanceof FragmentChangeActivity) 
			{
				FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
				fca.switchContent(fragment);
			}
			else if (getActivity() instanceof ResponsiveUIActivity) 
			{
				ResponsiveUIActivity ra = (ResponsiveUIActivity) getActivity();
				ra.switchContent(fragment);
			}
		}
	}
}
