/*
 * Tests the photo and video screens, starting from the main activity that TestSupport.startMain
 * returns. Menu section 6 lists galleries that open ListBaseActivity grids, and grid or home taps
 * start PhotoSliderActivity. The videos section leads through a list to VideoActivity. Robolectric
 * does not launch started activities, so each intent is taken with nextStarted and built by hand.
 * slider() passes the gallery extra through a serialize and deserialize round trip before building
 * the slider. titles reads each page's caption by instantiating the page.
 */
package ch.ellevio.laliberte.activity;

import static ch.ellevio.TestSupport.awaitItems;
import static ch.ellevio.TestSupport.idleUntil;
import static ch.ellevio.TestSupport.nextStarted;
import static ch.ellevio.TestSupport.rows;
import static ch.ellevio.TestSupport.showSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import ch.ellevio.TestSupport;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.menu.FragmentChangeActivity;
import ch.ellevio.lib.Serializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private FragmentChangeActivity main;

	@Before
	public void setUp() throws Exception {
		main = TestSupport.startMain();
	}

	/** Opens the slider as Android would: the gallery goes through the intent as bytes. */
	private static ViewPager slider(Intent intent) {
		// The intent must target the slider before its extra is rewritten.
		assertEquals(PhotoSliderActivity.class.getName(), intent.getComponent().getClassName());
		// The slider receives a copy made from bytes, so it cannot rely on sharing the sender's
		// object; a String extra goes through the same round trip.
		intent.putExtra("intent-photo-gallery", (Serializable) Serializer.deserializeObject(
				Serializer.serialize(intent.getSerializableExtra("intent-photo-gallery"))));
		Activity slider = Robolectric.buildActivity(PhotoSliderActivity.class, intent).setup().get();
		// The pager is the first child of the activity's content view.
		return (ViewPager) ((ViewGroup) slider.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static List<String> titles(ViewPager pager) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			titles.add(((TextView) ((ViewGroup) pager.getAdapter().instantiateItem(pager, i)).findViewById(R.id.imageInfo)).getText().toString());
		return titles;
	}

	private FragmentActivity gallery(int row) throws Exception {
		((ListView) rows(showSection(main, 6))).performItemClick(null, row, row);
		FragmentActivity grid = Robolectric.buildActivity(ListBaseActivity.class, nextStarted()).setup().get();
		awaitItems(grid.getSupportFragmentManager().findFragmentById(android.R.id.content));
		return grid;
	}

	@Test
	public void aGridPhotoOpensTheSliderOnItWithAllTheGallerysPhotos() throws Exception {
		Fragment grid = gallery(1).getSupportFragmentManager().findFragmentById(android.R.id.content);
		rows(grid).performItemClick(null, 1, 1);
		ViewPager pager = slider(nextStarted());
		// Tapping grid position 1 opens the slider on page 1, with all three photos of the gallery
		// as pages.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(List.of("La cathédrale", "La vieille ville", "Le pont de Zaehringen"), titles(pager));
	}

	@Test
	public void aOnePhotoGalleryOpensStraightOnItsPhoto() throws Exception {
		FragmentActivity grid = gallery(3);
		// A one-photo gallery finishes its grid and goes straight to the slider.
		assertTrue(grid.isFinishing());
		ViewPager pager = slider(nextStarted());
		assertEquals(List.of("Le Moléson sous la neige"), titles(pager));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void theHomePhotosAndAnArticlesGalleryLinkOpenTheirPhotos() throws Exception {
		final View photo = main.findViewById(R.id.imageView2);
		// The gallery is looked up when the photo is tapped, so tapping waits for it to be stored.
		idleUntil(() -> {
			photo.performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		ViewPager home = slider(nextStarted());
		assertEquals(List.of("Le départ de la course", "L'arrivée"), titles(home));

		// A link intent carries a "##"-joined string of URIs instead of a gallery object.
		Intent link = new Intent(main, PhotoSliderActivity.class);
		link.putExtra("intent-photo-gallery", "##http://localhost:8765/images/2.png##http://localhost:8765/images/3.png");
		ViewPager article = slider(link);
		// The two URIs in the string give two pages.
		assertEquals(2, article.getAdapter().getCount());
	}

	@Test
	public void aVideoPlaysFullScreenFromItsUri() throws Exception {
		// The videos fragment comes from CategoriesLoader and is switched in directly, not through
		// the menu.
		Fragment videos = ch.ellevio.laliberte.menu.CategoriesLoader.getVideosRubrique(main);
		main.switchContent(videos);
		awaitItems(videos);
		((ListView) rows(videos)).performItemClick(null, 1, 1);
		FragmentActivity reports = Robolectric.buildActivity(ListBaseActivity.class, nextStarted()).setup().get();
		Fragment list = reports.getSupportFragmentManager().findFragmentById(android.R.id.content);
		awaitItems(list);
		((ListView) rows(list)).performItemClick(null, 1, 1);

		// Row 1 of the reports list starts the player with the video's URI.
		Activity player = Robolectric.buildActivity(VideoActivity.class, nextStarted()).setup().get();
		ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("http://localhost:8765/videos/v1_1.mp4", video.getVideoURIString());
		// START shows that playback was started, not just that a URI was set.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
