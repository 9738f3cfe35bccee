/*
 * Checks start-up under Robolectric. The splash must start the main screen within a few seconds
 * and finish itself. The main screen must show the menu's entries with the home fragment, and a
 * menu tap must switch to the article list. A splash left at once must start nothing. Started
 * intents are found by polling the application's queue of started activities.
 */
package ch.ellevio.laliberte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import ch.ellevio.laliberte.fragments.HomeScreenFragment;
import ch.ellevio.laliberte.fragments.ListFragment;
import ch.ellevio.laliberte.menu.FragmentChangeActivity;
import ch.ellevio.laliberte.views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Polls every 50 ms until an intent is queued or waitMillis has passed; returns null on
	 * timeout.
	 */
	private static Intent nextStartedActivity(long waitMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + waitMillis;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end)
			Thread.sleep(50);
		return next;
	}

	@Test
	public void splashOpensTheMainScreenWithItsMenuAndHome() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = nextStartedActivity(5000);
		assertNotNull(next);
		assertEquals(FragmentChangeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// Builds the main screen from the splash's intent, then idles the main looper so posted
		// fragment work has run.
		FragmentChangeActivity main = Robolectric.buildActivity(FragmentChangeActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		String[] entries = main.getResources().getStringArray(R.array.menu_items);
		// The adapter has 14 rows; only the first entries.length of them are compared with the
		// menu_items array.
		assertEquals(14, menu.getAdapter().getCount());
		for (int i = 0; i < entries.length; i++)
			assertEquals(entries[i], menu.getAdapter().getItem(i));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeScreenFragment);

		// Row 1 switches the content frame to a list fragment and sets the activity title.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListFragment);
		assertEquals("Articles", main.getTitle().toString());
	}

	@Test
	public void leavingTheSplashWithinTheSecondOpensNothing() throws Exception {
		// Pausing and stopping right after setup; the 1500 ms wait below must see no started
		// activity.
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
		assertNull(nextStartedActivity(1500));
	}
}
