/*
 * Shows a swipeable list of web pages, one ContentWebFragment per URL taken from this fragment's
 * arguments, hosted by a CustomViewPager and a state adapter on the child fragment manager.
 * onCreateView reads every argument and builds the views, so it must run before any other method.
 * Each page change, from a swipe or from the previous and next buttons, goes through
 * changeStateDirectionBtns, which enables or disables those buttons and re-sends the last
 * analytics hit. The refresh button reloads the page instance the adapter recorded for the current
 * position. The share button opens Custom_chooser with the URL and title at the current index.
 */
package ch.ellevio.laliberte.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.utils.CustomViewPager;
import ch.ellevio.laliberte.utils.GAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentWebFragmentPager extends Fragment implements View.OnClickListener {

	/**
	 * Keys read from the arguments in onCreateView. BUNDLE_URL is also the key under which getItem
	 * passes each page its own URL, and getItem writes the same text as BUNDLE_TEMPLATE as a
	 * literal key.
	 */
	public final static String BUNDLE_TEMPLATE = "bundle-template";
	public final static String BUNDLE_URL = "bundle-url";
	public final static String BUNDLE_PHOTOS_URL = "bundle-photos-url";
	public final static String BUNDLE_EVENTS = "bundle-envents";
	public final static String BUNDLE_EVENTS_TITLE = "bundle-envents-title";
	public final static String BUNDLE_EVENTS_DATE = "bundle-envents-date";
	public final static String BUNDLE_CURRENT_POSITION = "bundle-position";
	public final static String BUNDLE_HAS_SHARE_OPTION = "bundle-share";

	public final static String BUNDLE_ADD_CALENDAR = "bundle-add-calendar";

	/**
	 * Page URLs in display order; its size sets the page count and the last index the next button
	 * can reach.
	 */
	private ArrayList<String> itemsList;
	private ArrayList<String> itemsPhotoUrl;
	private long[] itemsEventDate;
	/**
	 * Titles that share an index with itemsList: shareArticle reads the title at the current
	 * index, while getItem reads the one before it.
	 */
	private ArrayList<String> itemsEventTitle;
	private boolean addToCalendar;

	private View view;
	private boolean hasShareButton = true;

	/**
	 * Lets the first changeStateDirectionBtns call, made from onCreateView, set up the buttons
	 * without sending an analytics hit.
	 */
	private boolean isFirstDisplayArticle = true;

	private HashMap<String, ContentWebFragment> contentMap;

	private CustomFragmentStatePagerAdapter fragment_pager_adapter;
	private CustomViewPager view_pager;

	/**
	 * Only page selection is handled; it refreshes the buttons and analytics the same way the
	 * initial call in onCreateView does.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {

			changeStateDirectionBtns();

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_content_web_pager, container, false);

		itemsList = getArguments().getStringArrayList(BUNDLE_URL);
		int currentIdx = getArguments().getInt(BUNDLE_CURRENT_POSITION);

		itemsEventTitle = getArguments().getStringArrayList(BUNDLE_EVENTS_TITLE);
		itemsEventDate = getArguments().getLongArray(BUNDLE_EVENTS_DATE);
		addToCalendar = getArguments().getBoolean(BUNDLE_ADD_CALENDAR);
		itemsPhotoUrl = getArguments().getStringArrayList(BUNDLE_PHOTOS_URL);

		// getBoolean returns false when the key is missing, so this replaces the field's initial
		// true and the share button stays hidden unless the caller passes true.
		hasShareButton = getArguments().getBoolean(BUNDLE_HAS_SHARE_OPTION);

		// The child fragment manager nests the pages in this fragment, so they are saved and
		// restored along with it.
		fragment_pager_adapter = new CustomFragmentStatePagerAdapter(getChildFragmentManager());

		if (hasShareButton) {
			view.findViewById(R.id.butShare).setVisibility(View.VISIBLE);
			view.findViewById(R.id.butShare).setOnClickListener(this);
		} else {
			view.findViewById(R.id.butShare).setVisibility(View.GONE);
		}

		view.findViewById(R.id.butPrev).setOnClickListener(this);
		view.findViewById(R.id.butNext).setOnClickListener(this);

		view_pager = (CustomViewPager) view.findViewById(R.id.content_pager);
		view_pager.setAdapter(fragment_pager_adapter);
		// The listener is attached after the initial page is set, so jumping to currentIdx does
		// not fire onPageSelected; the explicit call below sets up the first state.
		view_pager.setCurrentItem(currentIdx);
		view_pager.setOnPageChangeListener(pageListener);
		view_pager.setPagingEnabled(true);

		changeStateDirectionBtns();

		ImageButton updateButton = (ImageButton) view.findViewById(R.id.butUpdate);

		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter returns null for a position it has not yet recorded, in which case
				// the click does nothing.
				ContentWebFragment currentWebFragment = fragment_pager_adapter.getItemInstance(view_pager
						.getCurrentItem());

				if (currentWebFragment != null) {
					Log.i("La Liberte", "Reload URL");
					currentWebFragment.reload();
				}

			}

		});

		return view;
	}

	/**
	 * Enables or disables Prev and Next from the pager position and needs itemsList to be
	 * non-null. With 5 URLs, index 0 disables Prev, index 4 disables Next and index 2 enables
	 * both; with a single URL both are disabled.
	 */
	private void changeStateDirectionBtns() {

		//goto previuous
		if (view_pager.getCurrentItem() == 0) {
			view.findViewById(R.id.butPrev).setEnabled(false);
		} else {
			view.findViewById(R.id.butPrev).setEnabled(true);
		}
		//goto next
		if (view_pager.getCurrentItem() == (itemsList.size() - 1)) {
			view.findViewById(R.id.butNext).setEnabled(false);
		} else {
			view.findViewById(R.id.butNext).setEnabled(true);
		}

		// GOOVLE ANALITICS
		if (!isFirstDisplayArticle) {
			// when open a new article index position change and this is trigered
			if (GAnalytics.instance != null)
				GAnalytics.instance.reSendLastRemp();
		}
		isFirstDisplayArticle = false;

	}

	/**
	 * At the first page this does nothing; otherwise setCurrentItem fires onPageSelected, which
	 * updates the buttons.
	 */
	public void slideToLeft() {

		//go to previous
		if (view_pager.getCurrentItem() > 0) {
			view_pager.setCurrentItem(view_pager.getCurrentItem() - 1);
		}

	}

	/**
	 * The bound is the last index of itemsList, so on the last page nothing happens.
	 */
	public void slideToRight() {

		//goto next
		if (view_pager.getCurrentItem() < (itemsList.size() - 1)) {
			view_pager.setCurrentItem(view_pager.getCurrentItem() + 1);
		}

	}

	public int getCurrentViewPagerItem() {

		return view_pager.getCurrentItem();
	}

	/**
	 * The title list must have an entry at the current URL's index, because both lists are read at
	 * that same index.
	 */
	private void shareArticle() {

		// (GoogleAnalitics) set the event remp when the article
		if (GAnalytics.instance != null)
			GAnalytics.instance.reSendLastRemp();

		// social share archive
		String urlArticle = itemsList.get(view_pager.getCurrentItem());
		Log.i("ArticleURL", "urlArticle ->" + urlArticle);
		// For a URL u this builds <a href="u">u</a>; the chooser turns it into a linked body for
		// email apps.
		String htmlValue = "<a href=\"" + urlArticle + "\">" + urlArticle + "</a>";
		Custom_chooser chooser = new Custom_chooser();
		chooser.show_custom_chooser(getActivity(), itemsEventTitle.get(view_pager.getCurrentItem()), urlArticle,
				htmlValue);

	}

	/**
	 * Handles share, next and previous; the refresh button has its own listener set in
	 * onCreateView.
	 */
	@Override
	public void onClick(View v) {
		Log.d("on click ", "click on tabbar ... ");

		switch (v.getId()) {
		case R.id.butShare:
			this.shareArticle();
			break;

		case R.id.butNext:
			this.slideToRight();
			break;

		case R.id.butPrev:
			this.slideToLeft();
			break;

		default:
			break;
		}

	}

	public class CustomFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps a position, written as a decimal string, to the last page instance created or
		 * restored there; it is null until the first page is built.
		 */
		private HashMap<String, ContentWebFragment> MapinstanceView;

		public CustomFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {

			// When no URL list was passed, the pager still shows one page.
			return itemsList != null ? itemsList.size() : 1;

		}

		public ContentWebFragment getItemInstance(int position) {

			if (MapinstanceView == null) {
				return null;
			}
			String itemKey = String.valueOf(position);
			return MapinstanceView.get(itemKey);

		}

		/**
		 * Pages restored after a rotation skip getItem, so each page shown is also recorded here.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ContentWebFragment page = (ContentWebFragment) super.instantiateItem(container, position);
			if (MapinstanceView == null) {
				MapinstanceView = new HashMap<String, ContentWebFragment>();
			}
			// This replaces any entry getItem put for the same position, so after a restore the
			// map points at the instance the pager actually shows.
			MapinstanceView.put(String.valueOf(position), page);
			return page;
		}

		@Override
		public Fragment getItem(int position) {

			// Builds a new page and records it before its arguments are filled in; instantiateItem
			// later overwrites the entry with the instance it returns.
			ContentWebFragment currentItem = new ContentWebFragment();
			if (MapinstanceView == null) {
				MapinstanceView = new HashMap<String, ContentWebFragment>();
			}

			String itemKey = String.valueOf(position);
			MapinstanceView.put(itemKey, currentItem);

			Bundle bundle = new Bundle();

			if (itemsList != null && position < itemsList.size()) {
				bundle.putString(BUNDLE_URL, itemsList.get(position));
			}

			// The title index is one less than the position, clamped at 0: positions 0 and 1 both
			// use title 0, and position 3 uses title 2.
			int positionTitleGA = position - 1;
			positionTitleGA = positionTitleGA < 0 ? 0 : positionTitleGA;

			if (itemsEventTitle != null && positionTitleGA < itemsEventTitle.size()) {
				bundle.putString("bundle-title", itemsEventTitle.get(positionTitleGA));
			}

			bundle.putString("bundle-template", "newsTemplate.html");

			// The photo URL is passed only when the list has an entry for this position; a short
			// or missing list leaves the key out.
			if (itemsPhotoUrl != null && position < itemsPhotoUrl.size()) {
				bundle.putString("bundle-photo-detail-url", itemsPhotoUrl.get(position));
			}

			currentItem.setArguments(bundle);

			return currentItem;
		}

	}

	public class WebFragPagerEvent {

		public String title;
		public String startDate;

	}

}
