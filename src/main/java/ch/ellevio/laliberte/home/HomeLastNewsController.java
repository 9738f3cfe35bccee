/*
 * Runs a three-tab news pager for the home screen. init inflates the layout and creates the pager
 * adapter, whose constructor fills fragmentArray with three list fragments from CategoriesLoader,
 * each capped at NUMBER_LAST_NEWS entries. The pager gets a fixed pixel height from
 * getNewsPageHeight and is paired with a segmented radio group. Checking a radio button moves the
 * pager and sends a stat for that tab's fragment. Swiping checks the matching button, which keeps
 * the two in step. update refreshes every fragment.
 */
package ch.ellevio.laliberte.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.ContentWebActivity;
import ch.ellevio.laliberte.fragments.ListFragmentWithoutRefresh;
import ch.ellevio.laliberte.menu.CategoriesLoader;
import ch.ellevio.laliberte.utils.CustomViewPager;
import ch.ellevio.laliberte.utils.SegmentedRadioGroup;

import java.util.ArrayList;

public class HomeLastNewsController implements HomeScreenControllerInterface  , AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{
	
	/**
	 * Item limit passed to each of the three loader calls.
	 */
	private static final int NUMBER_LAST_NEWS = 10;
	private ArrayList<GMContentWeb> webLists = new ArrayList<GMContentWeb>();
    private CustomViewPager view_pager;
    private SegmentedRadioGroup groupeView;
    private homeNewsPagerAdapter fragment_pager_adapter;
    private View view;
	private final Activity activity;
	private FragmentManager fragmentManager;
	/**
	 * Position in this list is the pager page and matches the radio ids: 0, 1 and 2.
	 */
	private ArrayList<Fragment> fragmentArray = new ArrayList<Fragment>();

	public HomeLastNewsController(Activity act, FragmentManager fragManager) {
        activity = act;
		// fragmentManager must be set before init, because the adapter built there uses it.
		fragmentManager = fragManager;
        init();
	}

	/**
	 * getDimension returns pixels, so the sum is in pixels: with 100 for a news cell, 50 for the
	 * advertising cell and 300 for the first cell, 900 + 50 + 300 = 1250, and the result is 1330.
	 */
	public int getNewsPageHeight() {
		float newsPageHeightDP = 9*activity.getResources().getDimension(R.dimen.news_cell_height);
		newsPageHeightDP += activity.getResources().getDimension(R.dimen.advertising_cell_height);
		
		int result = (int) (newsPageHeightDP + activity.getResources().getDimension(R.dimen.first_cell_total_height));

		return result+80;
	}
	
	private void init() {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // Building the adapter fills fragmentArray, which update at the end of init loops over.
        fragment_pager_adapter = new homeNewsPagerAdapter(fragmentManager);
        view = inflater.inflate(R.layout.fragment_home_news_pager, null, false);

        //Pager for the content
        view_pager = (CustomViewPager) view.findViewById(R.id.content_pager);
        view_pager.setAdapter(fragment_pager_adapter);
        view_pager.setCurrentItem(0);
        view_pager.setOnPageChangeListener(this);
        view_pager.setPagingEnabled(true);
        // Replaces the layout's height with the computed one.
        ViewGroup.LayoutParams params = view_pager.getLayoutParams();
        params.height = getNewsPageHeight();
        view_pager.setLayoutParams(params);

        //The title buttons for the pager
        groupeView = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);
        // Checked before the listener is set, so this first check sends no stat.
        groupeView.check(R.id.option_ALaUne);
        groupeView.setOnCheckedChangeListener(this);
        // Loads all three tabs once at creation.
        update();
	}
	

    //the pager
	public class homeNewsPagerAdapter extends FragmentStatePagerAdapter {
		public homeNewsPagerAdapter(FragmentManager fm) {
			super(fm);
			
			if(fragmentArray == null) {
				fragmentArray = new ArrayList<Fragment>();
			}
			ListFragmentWithoutRefresh frag;

			// Each loader result must be a ListFragmentWithoutRefresh, or the cast throws.
			frag = (ListFragmentWithoutRefresh) CategoriesLoader.getHomeALaUneRubrique(activity, NUMBER_LAST_NEWS);
			fragmentArray.add(frag);

			frag = (ListFragmentWithoutRefresh) CategoriesLoader.getHomeInfoRegioRubrique(activity, NUMBER_LAST_NEWS);
			fragmentArray.add(frag);
			
			frag = (ListFragmentWithoutRefresh) CategoriesLoader.getHomeEnDirectRubrique(activity, NUMBER_LAST_NEWS);
			fragmentArray.add(frag);
			
			((ListFragmentWithoutRefresh) fragmentArray.get(0)).sendStatREMPWhenUp();			
			
		}		
		@Override
		public int getCount() {
			return fragmentArray.size();
		}
		@Override
		public Fragment getItem(int position) {
			// Positions past the end give null instead of throwing.
			return fragmentArray != null && fragmentArray.size() > position? fragmentArray.get(position) : null;
	
		}
	}

    //the update
    @Override
	public void update() {
        Log.i("Home Last News", "Update News ... ");
		if(fragmentArray != null) {
			for (Fragment item : fragmentArray) {
				ListFragmentWithoutRefresh itemRefresh = (ListFragmentWithoutRefresh)item;
				if(itemRefresh != null) {
                    itemRefresh.update();
				}
			}
		}
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the entry at this position in webLists in ContentWebActivity, passing its URI
		// under "intent-url".
		GMContentWeb web = webLists.get(position);
        Intent intent = new Intent(activity, ContentWebActivity.class);
        intent.putExtra("intent-url", web.getUri());
        activity.startActivity(intent);
	}

    //The 3 titles
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Moving the pager fires onPageSelected, which checks the same radio id again; the group
		// already has that id, so the two listeners do not keep calling each other.
		if(checkedId == R.id.option_ALaUne) {
			view_pager.setCurrentItem(0);
		}
		
		if(checkedId == R.id.option_Infos) {
			view_pager.setCurrentItem(1);
		}
		
		if(checkedId == R.id.option_Direct) {
			view_pager.setCurrentItem(2);
		}
		
		// The stat is sent after the page change, for the fragment at the same index.
		if(checkedId == R.id.option_ALaUne) {
			((ListFragmentWithoutRefresh) fragmentArray.get(0)).sendStatREMP();			
		}		
		if(checkedId == R.id.option_Infos) {
			((ListFragmentWithoutRefresh) fragmentArray.get(1)).sendStatREMP();			
		}		
		if(checkedId == R.id.option_Direct) {
			((ListFragmentWithoutRefresh) fragmentArray.get(2)).sendStatREMP();			
		}
	}

    //the pager stuff
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Only pages 0 to 2 have a radio button; any other position leaves the group unchanged.
        if(arg0 == 0) {
            groupeView.check(R.id.option_ALaUne);
        } else {
            if (arg0 == 1) {
                groupeView.check(R.id.option_Infos);
            } else {
                if (arg0 == 2) {
                    groupeView.check(R.id.option_Direct);
                }
            }
        }

    }

}
