/*
 * Builds the home screen as one pull-to-refresh scroll view whose inner LinearLayout stacks
 * several section views. onCreateView creates the controllers with the activity and adds the
 * latest-news view, then a title row and view for the drawings, photos and social-network
 * sections, in that on-screen order. The view pager controller gets the container itself in its
 * constructor and is not added through addView here. A pull calls update on four of the
 * controllers and closes the indicator as soon as those calls return. Each onStart sends a fixed
 * analytics hit for the home page.
 */
package ch.ellevio.laliberte.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.base.BaseActivity;
import ch.ellevio.laliberte.home.HomeAlexDessinsController;
import ch.ellevio.laliberte.home.HomeLastNewsController;
import ch.ellevio.laliberte.home.HomePhotosController;
import ch.ellevio.laliberte.home.HomeReseauxSociauxController;
import ch.ellevio.laliberte.home.HomeViewPagerController;
import ch.ellevio.laliberte.utils.GAnalytics;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

@SuppressLint("NewApi")
public class HomeScreenFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView> {

	private HomeViewPagerController viewPagerController;
	private HomeLastNewsController lastNewsController;
	private HomeAlexDessinsController AlexDessinsController;
	private HomePhotosController photosController;
	private HomeReseauxSociauxController reseauxSociauxController;
	private LinearLayout scrollContainer;
	
	private PullToRefreshScrollView mScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i("Analytics", "Send stat");
		// Runs on every start, so returning to this screen sends the hit again.
		GAnalytics.instance.sendGA("homealaune", "root", "A la une");
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_screen, container, false);
		
		mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.scrollView);
		mScrollView.setOnRefreshListener(this);
		
		scrollContainer = (LinearLayout) v.findViewById(R.id.scroll_container);
		
		// Each controller is created fresh with every new view, so older controllers are replaced
		// when the view is recreated.
		viewPagerController = new HomeViewPagerController(getActivity(), scrollContainer);
		// The child fragment manager nests any fragments this controller adds inside this
		// fragment's lifecycle.
		lastNewsController = new HomeLastNewsController(getActivity(), getChildFragmentManager());
		AlexDessinsController = new HomeAlexDessinsController(getActivity()); 
		photosController = new HomePhotosController(getActivity());
		reseauxSociauxController = new HomeReseauxSociauxController(getActivity());

		// The order of these addView calls is the on-screen order; each section except latest news
		// is preceded by its title row.
		scrollContainer.addView(lastNewsController.getView());
		scrollContainer.addView(getTitle(getString(R.string.home_dessinsAlex), inflater));
		scrollContainer.addView(AlexDessinsController.getView());
		scrollContainer.addView(getTitle(getString(R.string.home_photos), inflater));
		scrollContainer.addView(photosController.getView());
		scrollContainer.addView(getTitle(getString(R.string.home_reseauxSociaux), inflater));
		scrollContainer.addView(reseauxSociauxController.getView());
		
		return v;
	}
	
	
	
	private View getTitle(String title, LayoutInflater inflater){
		// Passing scrollContainer as parent with attachToRoot false gives the row its LinearLayout
		// params without attaching it; the caller adds it.
		View v = inflater.inflate(R.layout.home_title, scrollContainer, false);
		TextView text = (TextView) v.findViewById(R.id.title);
		text.setText(title);
		return v;
	}
	
	/**
	 * Updates only the view pager and latest-news sections, unlike onRefresh.
	 */
	private void updateContent() {
		viewPagerController.update();
		lastNewsController.update();
	}

	@Override
	public void onClick(View v) {
			// Opens the sliding menu held in the static BaseActivity.sm field, whatever view was
			// clicked.
			BaseActivity.sm.showMenu();
	}


	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
		// The controllers exist only after onCreateView has run, so each is checked before it is
		// updated.
		if ( lastNewsController != null ) {
			lastNewsController.update();
		}
		
		if ( AlexDessinsController != null ) {
			AlexDessinsController.update();
		}
		
		if ( photosController != null) {
			photosController.update();
		}
		
		if ( reseauxSociauxController != null) {
			reseauxSociauxController.update();
		}
		// Closed right after the update calls return, not when their content finishes arriving.
		mScrollView.onRefreshComplete();
	}
}
