/*
 * Robolectric tests for the home screen of the main activity: the last-news tabs in a ViewPager
 * kept in step with a radio group, the content blocks in the scroll container, pull-to-refresh,
 * and analytics hits. setUp clears the log, starts the main activity and keeps the scroll
 * container's children as blocks, so each test reads a home screen that was freshly started.
 */
package ch.ellevio.laliberte.home;

import static ch.ellevio.TestSupport.idleUntil;
import static ch.ellevio.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.ellevio.TestSupport;
import ch.ellevio.laliberte.Pub.GMPubConfig;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.ContentWebActivity;
import ch.ellevio.laliberte.fragments.ListFragment;
import ch.ellevio.laliberte.menu.FragmentChangeActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private FragmentChangeActivity main;
	/**
	 * Children of R.id.scroll_container; the tests address the blocks by child index (2, 4, 6).
	 */
	private ViewGroup blocks;

	@Before
	public void setUp() throws Exception {
		// Cleared before the main activity starts, so the single home hit expected at the end of
		// the pull test is the one sent by this start.
		ShadowLog.clear();
		main = TestSupport.startMain();
		blocks = (ViewGroup) main.findViewById(R.id.scroll_container);
	}

	/** The rows of one of the last-news lists, once they are there (each row is followed by a line). */
	private ViewGroup news(int tab) throws Exception {
		// Reads R.id.layout from the view of the fragment the pager's adapter returns for the tab,
		// then waits until at least one row is in it.
		ViewPager pager = (ViewPager) main.findViewById(R.id.content_pager);
		final ViewGroup rows = (ViewGroup) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.layout);
		idleUntil(() -> rows.getChildCount() > 0);
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void lastNewsTabsFollowTheirListsWithAFirstCellAnAdRowAndNoEmptyRows() throws Exception {
		ViewGroup rows = news(0);
		List<String> shown = new ArrayList<String>();
		// Ad rows are read from R.id.adView and all other rows from R.id.title, giving one string
		// per row in display order.
		for (int i = 0; i < rows.getChildCount(); i += 2)
			shown.add(rows.getChildAt(i).findViewById(R.id.adView) != null ? text(rows.getChildAt(i), R.id.adView) : text(rows.getChildAt(i), R.id.title));
		// The ad comes third, at child 4, between the second and third articles.
		assertEquals(List.of("Le Conseil d'Etat présente son budget", "Neige attendue sur les Préalpes", "Publicité",
				"Le HC Fribourg-Gottéron s'impose", "Un nouveau pont sur la Sarine"), shown);
		// The first row's height comes from first_cell_total_height, not from its own layout.
		assertEquals(main.getResources().getDimensionPixelSize(R.dimen.first_cell_total_height), rows.getChildAt(0).getLayoutParams().height);
		assertTrue(new GMPubConfig(main).isPubListEnable());

		ViewPager pager = (ViewPager) main.findViewById(R.id.content_pager);
		main.findViewById(R.id.option_Infos).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("La Gruyère fête son marché", text(news(1).getChildAt(0), R.id.title));
		pager.setCurrentItem(2);
		assertEquals(R.id.option_Direct, ((RadioGroup) main.findViewById(R.id.segment_text)).getCheckedRadioButtonId());
		assertTrue(((RadioButton) main.findViewById(R.id.option_Direct)).isChecked());

		// Child 6 is the fourth row shown, yet it opens article position 2. The ad row is not
		// counted, so the positions run 0, 1, ad, 2.
		rows.getChildAt(6).performClick();
		Intent article = nextStarted();
		assertEquals(ContentWebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(2, article.getIntExtra("intent-current-position", -1));
		// Opening the article also logs a hit that contains the article's title.
		assertTrue(TestSupport.hits("/Le HC Fribourg-Gottéron s'impose") > 0);
	}

	@Test
	public void drawingsPhotosAndSocialBlocksShowTheirContentAndOpenIt() throws Exception {
		final View drawings = blocks.getChildAt(2);
		final View photos = blocks.getChildAt(4);
		// Both blocks fill their text in after loading. Reading them earlier would find empty
		// strings.
		idleUntil(() -> text(drawings, R.id.textView1).length() > 0 && text(photos, R.id.textView2).length() > 0);
		assertEquals("Dessins de décembre", text(drawings, R.id.textView1));
		assertEquals("Photo du jour", text(photos, R.id.textView1));
		assertEquals("Galerie sport", text(photos, R.id.textView2));

		// The social block's Facebook button starts an ACTION_VIEW intent carrying the page URL.
		blocks.getChildAt(6).findViewById(R.id.buttonFb).performClick();
		Intent facebook = nextStarted();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://www.facebook.com/pages/example-newspaper/000000000000", facebook.getDataString());

		// Tapping the drawings image switches the main content to a ListFragment and sets the
		// drawings title on the activity.
		drawings.findViewById(R.id.imageView1).performClick();
		assertEquals(main.getString(R.string.menu_dessins_alex), main.getTitle().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListFragment);
	}

	@Test
	public void pullingTheHomeUpdatesItsBlocksAndEachStartSendsItsHit() throws Exception {
		ViewGroup rows = news(0);
		// The rows are emptied first, so the count that follows can only come from the refresh.
		rows.removeAllViews();
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) main.findViewById(R.id.scrollView);
		TestSupport.pull(scroll);
		assertFalse(scroll.isRefreshing());
		// 10 children means five rows, each followed by its line.
		assertEquals(10, news(0).getChildCount());

		// Exactly one hit: the home start in setUp counts, and the pull sends none of its own.
		assertEquals(1, TestSupport.hits("screen homealaune/root/A la une"));
	}
}
