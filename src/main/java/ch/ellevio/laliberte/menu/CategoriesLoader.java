/*
 * Builds the content fragment for each menu section. Most builders wrap a feed identifier and two
 * string resources in a DataContext, set the static DataDownloader flags, and pass both to one of
 * two private helpers that pack them into a fragment's argument Bundle. The flags are global and
 * are written before the fragment is returned, so whichever builder ran last decides their value.
 * The home, Infomanie and subscriber-access builders leave the flags untouched. MenuFragment calls
 * these builders when a menu row is chosen.
 */
package ch.ellevio.laliberte.menu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.dataloader.DataDownloader;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.fragments.HomeScreenFragment;
import ch.ellevio.laliberte.fragments.ListFragment;
import ch.ellevio.laliberte.fragments.ListFragmentWithoutRefresh;
import ch.ellevio.laliberte.fragments.ReporterFragment;
import ch.ellevio.laliberte.user.LoginUserFragment;

/**
 * Holds only static factory methods; the Activity argument is used to resolve string resources and
 * is ignored by builders that return a fixed fragment.
 */
public class CategoriesLoader 
{
	public static Fragment getHome(Activity act) {
		return new HomeScreenFragment();
	}
	
	/**
	 * Home-screen block variant: it uses the list without pull refresh, turns first cell and
	 * advertisement both on, and passes nbreItemsDisplay through unchanged under the display-count
	 * key.
	 */
	public static Fragment getHomeALaUneRubrique(Activity act, int nbreItemsDisplay) {
		DataContext dataContext = new DataContext("home_a_la_une", act.getString(R.string.feed_a_la_une), act.getString(R.string.feed_a_la_une_hash));
		// Both flags are static, so these values stay in force for any later reader until another
		// builder overwrites them; here isCategorieMultiple is false and isOnSynphony is true.
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragmentWithoutPullRefresh(dataContext, act.getString(R.string.menu_articles), true, true, nbreItemsDisplay);
		return fragment;
	}
	
	/**
	 * Same shape as the à la une block, differing only in the identifier and feed resources.
	 */
	public static Fragment getHomeInfoRegioRubrique(Activity act, int nbreItemsDisplay) {
		DataContext dataContext = new DataContext("home_info_regio", act.getString(R.string.feed_info_reg), act.getString(R.string.feed_info_reg_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragmentWithoutPullRefresh(dataContext, act.getString(R.string.menu_articles), true, true, nbreItemsDisplay);
		return fragment;
	}
	
	/**
	 * Same shape again, for the direct feed with its own identifier and resources.
	 */
	public static Fragment getHomeEnDirectRubrique(Activity act, int nbreItemsDisplay) {
		DataContext dataContext = new DataContext("home_direct", act.getString(R.string.feed_direct), act.getString(R.string.feed_direct_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragmentWithoutPullRefresh(dataContext, act.getString(R.string.menu_articles), true, true, nbreItemsDisplay);
		return fragment;
	}

	/**
	 * Full-section variant: a pull-refresh list with no first cell, no advertisement and the
	 * ariane flag on. The same false, false, true combination is used by every getListFragment
	 * caller except the drawings section.
	 */
	public static Fragment getArticlesRubrique(Activity act) {
		DataContext dataContext = new DataContext("articles", act.getString(R.string.feed_articles), act.getString(R.string.feed_articles_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_articles), false, false, true);
		return fragment;
	}
	
	public static Fragment getInfosRegionalesRubrique(Activity act) {
		DataContext dataContext = new DataContext("info_regio", act.getString(R.string.feed_info_reg), act.getString(R.string.feed_info_reg_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_infoRegio), false, false, true);
		return fragment;
	}
	
	public static Fragment getEnDirectRubrique(Activity act) {
		DataContext dataContext = new DataContext("direct", act.getString(R.string.feed_direct), act.getString(R.string.feed_direct_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_direct), false, false, true);
		return fragment;
	}
	
	/**
	 * Builds the chroniques feed, not the direct one: identifier, resources and title are all the
	 * chroniques ones.
	 */
	public static Fragment getEnDirectChroniques(Activity act) {

		DataContext dataContext = new DataContext("chroniques", act.getString(R.string.feed_chroniques), act.getString(R.string.feed_chroniques_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_chroniques), false, false, true);
		return fragment;
	}
	
	/**
	 * Builds the dossiers feed with its own identifier, resources and title, using the same flags
	 * as the other sections.
	 */
	public static Fragment getEnDirectDossiers(Activity act) {

		DataContext dataContext = new DataContext("dossiers", act.getString(R.string.feed_dossiers), act.getString(R.string.feed_dossiers_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_dossiers), false, false, true);
		return fragment;
	}
	
	public static Fragment getPhotosRubrique(Activity act) {
		DataContext dataContext = new DataContext("photos", act.getString(R.string.feed_photos), act.getString(R.string.feed_photos_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_photo), false, false, true);
		return fragment;
	}
	
	public static Fragment getVideosRubrique(Activity act) {
		DataContext dataContext = new DataContext("videos", act.getString(R.string.feed_videos), act.getString(R.string.feed_videos_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_videos), false, false, true);
		return fragment;
	}
	
	/**
	 * Returns a bare ReporterFragment with no arguments and, unlike the feed builders, leaves the
	 * DataDownloader flags as the previous builder set them.
	 */
	public static Fragment getInfomanieRubrique(Activity act) {
		ReporterFragment fragment = new ReporterFragment();
		return fragment;
	}
	
	public static Fragment getLesDessinsAlexRubrique(Activity act) {
		DataContext dataContext = new DataContext("dessin_illustrateur", act.getString(R.string.feed_dessins_alex), act.getString(R.string.feed_dessins_alex_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		// The only getListFragment call with the ariane flag off.
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_dessins_alex), false, false, false);
		return fragment;
	}
	
	public static Fragment getConvoisFunebresRubrique(Activity act) {
		DataContext dataContext = new DataContext("convois_funebres", act.getString(R.string.feed_convois_funebres), act.getString(R.string.feed_convois_funebres_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_funebres), false, false, true);
		return fragment;
	}
	
	public static Fragment getBonnesAdressesRubrique(Activity act) {
		DataContext dataContext = new DataContext("bonnes_adresses", act.getString(R.string.feed_bonnes_adresses), act.getString(R.string.feed_bonnes_adresses_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_adresses), false, false, true);
		return fragment;
	}
	
	public static Fragment getConcoursRubrique(Activity act) {
		DataContext dataContext = new DataContext("concours", act.getString(R.string.feed_concours), act.getString(R.string.feed_concours_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = true;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_concours), false, false, true);
		return fragment;
	}
	
	public static Fragment getAnnoncesRubrique(Activity act) {
		DataContext dataContext = new DataContext("annonces", act.getString(R.string.feed_annonces), act.getString(R.string.feed_annonces_hash));
		DataDownloader.isCategorieMultiple = false;
		// Annonces and Contact are the only builders that set isOnSynphony to false. Because the
		// flag is static, the next feed builder must set it back, which every other DataContext
		// builder here does.
		DataDownloader.isOnSynphony = false;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_annonces), false, false, true);
		return fragment;
	}
	
	public static Fragment getContactRubrique(Activity act) {
		DataContext dataContext = new DataContext("contact", act.getString(R.string.feed_contact), act.getString(R.string.feed_contact_hash));
		DataDownloader.isCategorieMultiple = false;
		DataDownloader.isOnSynphony = false;
		Fragment fragment = getListFragment(dataContext, act.getString(R.string.menu_contact), false, false, true);
		return fragment;
	}
	
	/**
	 * Returns a LoginUserFragment with no arguments and leaves the flags untouched.
	 */
	public static Fragment getAccesAbonneRubrique(Activity act) {
		return new LoginUserFragment();
	}

	/**
	 * Packs the context and display options into arguments before the fragment is attached. The
	 * string keys are the only link to the code reading them, and a Bundle lookup under a
	 * different key just yields the default value, so the keys must stay exactly as written.
	 */
	private static Fragment getListFragment(DataContext dataContext,String title, boolean hasFirstCell, boolean hasAdvertisment, boolean hasAriane) {
		ListFragment fragment = new ListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle-data-context", dataContext);
		bundle.putBoolean("bundle-has-first_cell", hasFirstCell);
		bundle.putBoolean("bundle-has-Advertisment", hasAdvertisment);
		bundle.putBoolean("bundle-display-ariane", hasAriane);
		bundle.putString("bundle-title", title);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	/**
	 * Shares the context, first-cell and advertisement keys with getListFragment and adds the item
	 * count under its own key; no ariane flag is stored.
	 */
	private static Fragment getListFragmentWithoutPullRefresh(DataContext dataContext, String title, boolean hasFirstCell, boolean hasAdvertisment, int nbreItemsDisplay) {
		ListFragmentWithoutRefresh fragment = new ListFragmentWithoutRefresh();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundle-data-context", dataContext);
		bundle.putBoolean("bundle-has-first_cell", hasFirstCell);
		bundle.putBoolean("bundle-has-Advertisment", hasAdvertisment);
		bundle.putInt("bundle-nbre-dispay-items", nbreItemsDisplay);	
		fragment.setArguments(bundle);
		
		return fragment;
	}
}
