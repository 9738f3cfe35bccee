package ch.ellevio;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.dataloader.DataDownloader;
import ch.ellevio.gmdatamanager.dataloader.OnDataReceiveListener;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.menu.FragmentChangeActivity;
import ch.ellevio.laliberte.user.LoginUserFragment;
import ch.ellevio.laliberte.utils.GAnalytics;
import ch.ellevio.stubs.ContentServer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the content server, a fresh app state, waiting on the app's threads. */
public final class TestSupport {

	/** Serves stubs/content at the address of the app's feed settings, once for the whole run. */
	public static void serveContent() throws IOException {
		try {
			new ContentServer(new File("stubs/content"), ContentServer.PORT);
		} catch (BindException alreadyServing) {
		}
	}

	/** The app keeps its state in singletons, which outlive a test's application. */
	public static void resetApp() throws Exception {
		clear("ch.ellevio.gmdatamanager.dataloader.DataProvider", "instance");
		clear("ch.ellevio.gmdatamanager.utils.DbHelperContainer", "dbHelper");
		clear("ch.ellevio.laliberte.Pub.GMConfigLoader", "instance");
		clear("ch.ellevio.laliberte.Pub.GMConfigLoader", "resources");
		clear("ch.ellevio.reporter.utils.IDsLoader", "mInstance");
		clear("ch.ellevio.laliberte.utils.TemplateManager", "instance");
		clear("ch.ellevio.laliberte.utils.GAnalytics", "instance");
		clear("ch.ellevio.laliberte.menu.NavigationManager", "instance");
		clear("ch.ellevio.laliberte.menu.MenuFragment", "instance");
		clear("ch.ellevio.gmdatamanager.dataloader.CacheFullManager", "updateValue");
		clear("ch.ellevio.gmdatamanager.dataloader.DataFullDownloader", "ActivityHashMapList");
		clear("ch.ellevio.gmdatamanager.dataloader.DataFullDownloader", "allHashFilesToExamine");
		clear("ch.ellevio.gmdatamanager.dataloader.DataDownloader", "callbackDownloadingStatus");
		LoginUserFragment.isLogged = false;
		ch.ellevio.reporter.Reporter.isCaptureOnLandscape = false;
		DataDownloader.isOnSynphony = true;
		DataDownloader.isCategorieMultiple = false;
		OpenHelperManager.setHelper(null);
	}

	private static void clear(String className, String field) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper while the app's threads work, until done or ten seconds have passed. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Records what a screen would be told: "noData", "local", "online", "noNewData", "loading". */
	public static class Recorder implements OnDataReceiveListener {
		public final List<String> events = new ArrayList<String>();
		public List<? extends GMBase> items;

		public void onNoData() {
			events.add("noData");
		}

		public void onLocalDataReceive(List<? extends GMBase> list, GMCategory category) {
			items = list;
			events.add("local");
		}

		public void onOnlineDataReceive(List<? extends GMBase> list, GMCategory category) {
			items = list;
			events.add("online");
		}

		public void onNoNewData() {
			events.add("noNewData");
		}

		public void onIsLoadingData() {
			events.add("loading");
		}
	}

	/** A fresh app past its splash: analytics set up, the main screen started, content served. */
	public static FragmentChangeActivity startMain() throws Exception {
		resetApp();
		serveContent();
		GAnalytics.initGA(RuntimeEnvironment.getApplication(), "UA-test");
		return Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
	}

	/** Chooses a menu entry of the main screen and waits for the section's items. */
	public static Fragment showSection(FragmentChangeActivity main, int entry) throws Exception {
		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, entry, entry);
		Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals(View.VISIBLE, section.getView().findViewById(R.id.progress_loading).getVisibility());
		awaitItems(section);
		return section;
	}

	/** Waits until a list screen has its items: its progress indicator is gone. */
	public static void awaitItems(final Fragment list) throws Exception {
		final View progress = list.getView().findViewById(R.id.progress_loading);
		idleUntil(() -> progress.getVisibility() == View.GONE || list.getActivity().isFinishing());
	}

	/** The rows of a list screen's pull-to-refresh list or grid. */
	public static AbsListView rows(Fragment fragment) {
		return (AbsListView) ((PullToRefreshBase<?>) fragment.getView().findViewById(R.id.listView)).getRefreshableView();
	}

	/** The given text view of each row, as the list's row layout shows it. */
	public static List<String> texts(AbsListView list, int id) {
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			texts.add(id == R.id.image ? String.valueOf(row.findViewById(id) != null) : ((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** A finger pulling the view down from its top and letting go. */
	public static void pull(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/** How many analytics hits the tracker stand-in logged with all these parts in their screen. */
	public static int hits(String... parts) {
		int hits = 0;
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("Tracker")) {
			boolean all = true;
			for (String part : parts)
				all &= hit.msg.contains(part);
			hits += all ? 1 : 0;
		}
		return hits;
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
