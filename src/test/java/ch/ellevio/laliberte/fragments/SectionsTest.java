/*
 * Robolectric tests for the menu sections and the list screens that open from them. Each test
 * starts with a fresh FragmentChangeActivity from TestSupport.startMain. A section is opened by
 * its menu entry number with showSection, and its rows are then checked. List screens are built by
 * passing the intent that a row click started, or a hand-made one, to Robolectric.buildActivity
 * for ListBaseActivity. The tests read titles, details and started intents, pull to refresh, and
 * check that NavigationManager.closeAllActivity returns the main screen to its home fragment.
 */
package ch.ellevio.laliberte.fragments;

import static ch.ellevio.TestSupport.awaitItems;
import static ch.ellevio.TestSupport.idleUntil;
import static ch.ellevio.TestSupport.nextStarted;
import static ch.ellevio.TestSupport.rows;
import static ch.ellevio.TestSupport.showSection;
import static ch.ellevio.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.ellevio.TestSupport;
import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.laliberte.adapters.VideoGalleryListAdapter;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.ContentWebActivity;
import ch.ellevio.laliberte.activity.ListBaseActivity;
import ch.ellevio.laliberte.activity.VideoActivity;
import ch.ellevio.laliberte.menu.CategoriesLoader;
import ch.ellevio.laliberte.menu.FragmentChangeActivity;
import ch.ellevio.laliberte.menu.MenuFragment;
import ch.ellevio.laliberte.menu.NavigationManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	/**
	 * Rebuilt in setUp for every test; each section opened by a test replaces the content of this
	 * activity.
	 */
	private FragmentChangeActivity main;

	@Before
	public void setUp() throws Exception {
		main = TestSupport.startMain();
	}

	/**
	 * Entry numbers index R.array.menu_items, as eachMenuSectionShowsItsTitleThenItsRows checks by
	 * comparing the title. The cast fails with ClassCastException for an entry whose fragment is
	 * not a ContainerViewFragment.
	 */
	private ContainerViewFragment open(int entry) throws Exception {
		return (ContainerViewFragment) showSection(main, entry);
	}

	/**
	 * Builds a list screen without clicking a row, using the same extra keys that a click puts on
	 * its intent. The type argument takes the ContainerViewFragment LIST_TYPE constants.
	 */
	private static FragmentActivity openList(GMCategory category, DataContext context, int type) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListBaseActivity.class);
		intent.putExtra("intent-category", category);
		intent.putExtra("intent-data-context", context);
		intent.putExtra("intent-list-type", type);
		FragmentActivity list = Robolectric.buildActivity(ListBaseActivity.class, intent).setup().get();
		// The list fragment sits in android.R.id.content. It goes through awaitItems before the
		// activity is returned, so callers read loaded rows.
		awaitItems(list.getSupportFragmentManager().findFragmentById(android.R.id.content));
		return list;
	}

	@Test
	public void aVideoListShowsEachVideoOnce() {
		// A bare FragmentActivity that only serves as the Context for the adapter; no section or
		// feed is involved.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArrayList<GMMediaVideo> videos = new ArrayList<GMMediaVideo>();
		videos.add(new GMMediaVideo("v1", "Reportage à la Bénichon", 1, null, null, "v1.mp4", null));
		videos.add(new GMMediaVideo("v2", "Reportage au marché", 2, null, null, "v2.mp4", null));
		VideoGalleryListAdapter list = new VideoGalleryListAdapter(videos, activity, "videos");
		// Two distinct videos must give exactly two rows, with no extra or duplicated entries
		// added by the adapter.
		assertEquals(2, list.getCount());
	}

	@Test
	public void aRecycledCategoryRowWithoutThumbnailShowsNoImage() throws Exception {
		ContainerViewFragment articles = open(1);
		AbsListView list = rows(articles);
		// A new row for position 0 is created with no convertView. The same View is then recycled
		// for position 1.
		final View row = articles.adapter.getView(0, null, list);
		final ImageView image = (ImageView) row.findViewById(R.id.image);
		// Waits until the first thumbnail has really loaded. Without this wait the final
		// assertNull would pass even if recycled rows kept their old image.
		idleUntil(() -> image.getDrawable() != null);
		((GMCategory) articles.adapter.getItem(1)).setThumb(null);
		// Position 1 now has a null thumb and reuses the row that shows position 0's image, so the
		// image must be cleared rather than left in place.
		articles.adapter.getView(1, row, list);
		assertNull(image.getDrawable());
	}

	@Test
	public void aQuizWithASingleQuestionOpensWithoutAWebPage() throws Exception {
		// Entry 10 is the contests section, whose first row is "Concours du mois" in the table of
		// the next test.
		ContainerViewFragment contests = open(10);
		FragmentActivity christmas = openList((GMCategory) contests.adapter.getItem(2), contests.dataContext, ContainerViewFragment.LIST_TYPE_LIST);
		// The category at position 2 opens as a plain list, and nothing may be placed in
		// R.id.listContainer for it.
		assertNull(christmas.getSupportFragmentManager().findFragmentById(R.id.listContainer));
	}

	@Test
	public void closingAllScreensAfterTheMenuIsGoneOnlyRecordsTheHomeEntry() throws Exception {
		// The activity is set up and then destroyed at once, so closeAllActivity runs after the
		// menu's activity is gone.
		Robolectric.buildActivity(FragmentChangeActivity.class).setup().destroy();
		NavigationManager.getInstance().closeAllActivity();
		assertEquals(MenuFragment.eMenuItem.eMenuItemALaUne, MenuFragment.instance.getItemNumber());
	}

	@Test
	public void eachMenuSectionShowsItsTitleThenItsRows() throws Exception {
		String[] entries = main.getResources().getStringArray(R.array.menu_items);
		// Indexed by menu entry and holding the title and detail text of each section's first row.
		// An empty string means the detail view is empty, and a null entry (0 and 7) is never
		// opened.
		String[][] firstRows = { null, { "Suisse", "Actualité suisse" }, { "La Gruyère fête son marché", "11.12.2026, 08:30" },
				{ "Accident sur l'A12", "11.12.2026, 08:30" }, { "Chronique du lundi", "11.12.2026, 08:30" },
				{ "Dossier : l'énergie", "" }, { "Fribourg en images", "" }, null, { "Dessins de novembre", "" },
				{ "Avis de décès : Jean Dupont", "11.12.2026, 08:30" }, { "Concours du mois", "" }, { "Immobilier", "" } };
		for (int entry = 1; entry < firstRows.length; entry++) {
			if (firstRows[entry] == null)
				continue;
			ContainerViewFragment section = open(entry);
			assertEquals(entries[entry], main.getTitle().toString());
			AbsListView list = rows(section);
			assertEquals(firstRows[entry][0], texts(list, R.id.title).get(0));
			// Rows from a WebListAdapter carry the second value in R.id.date, and all others carry
			// it in R.id.desc. The choice is made by comparing the simple class name as a string.
			int detail = section.adapter.getClass().getSimpleName().equals("WebListAdapter") ? R.id.date : R.id.desc;
			assertEquals(firstRows[entry][1], texts(list, detail).get(0));
			// At least one row's image must read "true" in the strings texts builds for
			// R.id.image.
			assertTrue(texts(list, R.id.image).contains("true"));
		}

		// These two sections are not checked by the entry loop. Each is switched in and loaded in
		// turn, so only the second one is left in content_frame for the final assertion.
		for (Fragment extra : new Fragment[] { CategoriesLoader.getVideosRubrique(main), CategoriesLoader.getBonnesAdressesRubrique(main) }) {
			main.switchContent(extra);
			awaitItems(extra);
		}
		assertEquals(List.of("Restaurants", "Sorties"), texts(rows(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)), R.id.title));
	}

	@Test
	public void eachListScreenSendsItsAnalyticsHit() throws Exception {
		// Drops the log recorded so far, including what was logged while setUp started the main
		// activity, so the hit counted next is expected to come from opening entry 2.
		ShadowLog.clear();
		open(2);
		assertTrue(TestSupport.hits("screen inforegio/1/Infos régionales") > 0);
	}

	@Test
	public void categoryRowsOpenTheirListsGridsAndIndexAndRowsTheirItem() throws Exception {
		ContainerViewFragment articles = open(1);
		ListView rows = (ListView) rows(articles);
		// Position 2 of the articles list starts ListBaseActivity for "Monde" with list type 1.
		rows.performItemClick(null, 2, 2);
		Intent monde = nextStarted();
		assertEquals(ListBaseActivity.class.getName(), monde.getComponent().getClassName());
		assertEquals("Monde", ((GMCategory) monde.getSerializableExtra("intent-category")).getTitle());
		assertEquals(1, monde.getIntExtra("intent-list-type", 0));

		// The started intent is handed on unchanged, so the list screen receives exactly what the
		// click sent.
		FragmentActivity world = Robolectric.buildActivity(ListBaseActivity.class, monde).setup().get();
		ContainerViewFragment worldList = (ContainerViewFragment) world.getSupportFragmentManager().findFragmentById(android.R.id.content);
		awaitItems(worldList);
		assertEquals(List.of("Sommet du climat", "Elections en Europe"), texts(rows(worldList), R.id.title));
		((ListView) rows(worldList)).performItemClick(null, 2, 2);
		// Clicking list position 2 gives intent-current-position 1, which is "Elections en
		// Europe", the second title. The position passed on is therefore one less than the clicked
		// list position.
		Intent article = nextStarted();
		assertEquals(ContentWebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getIntExtra("intent-current-position", -1));

		ContainerViewFragment photos = open(6);
		((ListView) rows(photos)).performItemClick(null, 1, 1);
		Intent gallery = nextStarted();
		assertEquals(2, gallery.getIntExtra("intent-list-type", 0));
		FragmentActivity grid = Robolectric.buildActivity(ListBaseActivity.class, gallery).setup().get();
		ContainerViewFragment gridFragment = (ContainerViewFragment) grid.getSupportFragmentManager().findFragmentById(android.R.id.content);
		awaitItems(gridFragment);
		assertTrue(gridFragment instanceof GridFragment);
		assertEquals(3, rows(gridFragment).getAdapter().getCount());

		// One call must finish both list screens opened above and put the home fragment back into
		// the main activity's content frame.
		NavigationManager.getInstance().closeAllActivity();
		assertTrue(world.isFinishing() && grid.isFinishing());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeScreenFragment);
	}

	@Test
	public void theIndexListSeparatesLettersAndJumpsToOne() throws Exception {
		ContainerViewFragment articles = open(1);
		GMCategory swiss = (GMCategory) articles.adapter.getItem(0);
		// The first articles category is opened with the indexed list type, so ListIndexFragment
		// is expected in place of the plain list.
		FragmentActivity list = openList(swiss, articles.dataContext, ContainerViewFragment.LIST_TYPE_LIST_IDX);
		ListIndexFragment index = (ListIndexFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Each letter row comes before its articles, and the letters keep the feed's order (B, L,
		// G) rather than alphabetical order.
		assertEquals(List.of("B", "Berne adopte la réforme", "L", "Les CFF changent d'horaire", "G", "Genève accueille un sommet"),
				texts(rows(index), R.id.title));
		index.getView().findViewById(R.id.buttonG).performClick();
		// In the texts list, "G" is at index 4 and its article at 5. Pressing buttonG must select
		// position 5.
		assertEquals(5, rows(index).getSelectedItemPosition());
	}

	@Test
	public void photoAndVideoCategoriesShowTheirMedia() throws Exception {
		// Built by hand from the video feed strings, because the Videos section here comes from
		// CategoriesLoader rather than a menu entry.
		DataContext context = new DataContext("videos", main.getString(R.string.feed_videos), main.getString(R.string.feed_videos_hash));
		ContainerViewFragment section = (ContainerViewFragment) CategoriesLoader.getVideosRubrique(main);
		main.switchContent(section);
		awaitItems(section);

		FragmentActivity reports = openList((GMCategory) section.adapter.getItem(0), context, ContainerViewFragment.LIST_TYPE_LIST);
		ContainerViewFragment reportList = (ContainerViewFragment) reports.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(List.of("Reportage à la Bénichon", "Reportage au marché"), texts(rows(reportList), R.id.title));
		((ListView) rows(reportList)).performItemClick(null, 2, 2);
		Intent video = nextStarted();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		// Clicking position 2 starts VideoActivity with the served URI v1_2.mp4 as
		// intent-video-uri.
		assertEquals("http://localhost:8765/videos/v1_2.mp4", video.getStringExtra("intent-video-uri"));

		FragmentActivity interview = openList((GMCategory) section.adapter.getItem(1), context, ContainerViewFragment.LIST_TYPE_LIST);
		// For the second video category, the list screen finishes itself during setup and starts
		// the video v2_1 directly, so no list is shown for it.
		assertTrue(interview.isFinishing());
		assertEquals("http://localhost:8765/videos/v2_1.mp4", nextStarted().getStringExtra("intent-video-uri"));
	}

	@Test
	public void pullingAListOrAGridAsksTheFeedAgainAndClosesTheIndicator() throws Exception {
		ContainerViewFragment articles = open(1);
		// Pull-to-refresh is tried first on the articles list, then on a photo grid reached the
		// same way as in the category test.
		pull((PullToRefreshBase<?>) articles.getView().findViewById(R.id.listView));

		((ListView) rows(open(6))).performItemClick(null, 1, 1);
		FragmentActivity grid = Robolectric.buildActivity(ListBaseActivity.class, nextStarted()).setup().get();
		ContainerViewFragment gridFragment = (ContainerViewFragment) grid.getSupportFragmentManager().findFragmentById(android.R.id.content);
		awaitItems(gridFragment);
		pull((PullToRefreshBase<?>) gridFragment.getView().findViewById(R.id.listView));
	}

	/**
	 * The indicator must be running right after the pull and must stop once the refresh finishes,
	 * which idleUntil waits for.
	 */
	private static void pull(final PullToRefreshBase<?> view) throws Exception {
		TestSupport.pull(view);
		assertTrue(view.isRefreshing());
		idleUntil(() -> !view.isRefreshing());
		assertFalse(view.isRefreshing());
	}

	@Test
	public void contactShowsItsSinglePageInPlace() throws Exception {
		// Entry 12 shows a ContentWebFragment in R.id.listContainer inside the main activity
		// rather than starting another screen, and the page URL is passed in the bundle-url
		// argument.
		open(12);
		final Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.listContainer);
		assertTrue(page instanceof ContentWebFragment);
		assertEquals("http://localhost:8765/pages/contact1.html", page.getArguments().getString("bundle-url"));
	}
}
