/*
 * Checks DataDownloader's feed handling against served content in three areas. The first is how a
 * category maps to a file key in both feed layouts. The second is when a stored hash forces a
 * download. The third is that an unparsable or absent feed reports only "noNewData". Each test
 * starts from reset singletons, the content server running and a plain activity as context.
 */
package ch.ellevio.gmdatamanager.dataloader;

import static ch.ellevio.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.Pair;

import ch.ellevio.TestSupport;
import ch.ellevio.TestSupport.Recorder;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.stubs.ContentServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataDownloaderTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	private Activity activity;
	/**
	 * Any call fails the test, because none of these cases should reach storing.
	 */
	private final OnDataDownloadedListener mustNotStore = new OnDataDownloadedListener() {
		public void onDataDownloaded(List<? extends GMBase> items, GMCategory category, boolean downloaded) {
			throw new AssertionError("nothing to store");
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		TestSupport.serveContent();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private DataDownloader downloader(String feedUri, Recorder recorder) {
		// The hash url is the feed url plus "/hash", the file that checkUpdate compares against.
		return new DataDownloader(activity, recorder, mustNotStore, new DataContext("articles", feedUri, feedUri + "/hash"));
	}

	@Test
	public void urlKeysFollowTheFeedLayout() {
		DataDownloader downloader = downloader("http://localhost:8765/articles", new Recorder());
		// Root and Sport both map to "category". Suisse, whose fifth argument is "5" rather than
		// "1", maps through its id after '#': "articles#10" gives "10/data".
		GMCategory root = new GMCategory(null, "ROOT_articles", 0, null, "1", null);
		GMCategory sport = new GMCategory("articles#30", "Sport", 3, "", "1", "");
		GMCategory swiss = new GMCategory("articles#10", "Suisse", 1, "", "5", "");

		assertEquals("category", downloader.getUrlKey(root));
		assertEquals("category", downloader.getUrlKey(sport));
		assertEquals("10/data", downloader.getUrlKey(swiss));
		// A null category gives an empty key.
		assertEquals("", downloader.getUrlKey(null));

		// isOnSynphony is static; resetApp sets it back to true for the next test.
		DataDownloader.isOnSynphony = false;
		assertEquals("categories.json", downloader.getUrlKey(root));
		assertEquals("categories.json", downloader.getUrlKey(sport));
		assertEquals("data_10.json", downloader.getUrlKey(swiss));
	}

	@Test
	public void aFileIsDownloadedWhenItsHashIsNewChangedOrMissing() throws Exception {
		DataDownloader downloader = downloader("http://localhost:8765/articles", new Recorder());
		GMCategory swiss = new GMCategory("articles#10", "Suisse", 1, "", "5", "");
		// online is the hash the served hash file lists under "10/data".
		String online = new JSONObject(new String(Files.readAllBytes(new File("stubs/content/articles/hash").toPath()))).getString("10/data");

		// Nothing is stored yet, so a download is due, reported with the online hash.
		assertEquals(Pair.create(true, online), downloader.checkUpdate("10/data", swiss));
		// Storing that same hash under the item's signature makes the next check skip the
		// download.
		downloader.sharedPref.edit().putString(downloader.getItemSignature("10/data", swiss), online).commit();
		assertEquals(Pair.create(false, online), downloader.checkUpdate("10/data", swiss));
		// A different stored hash makes a download due again.
		downloader.sharedPref.edit().putString(downloader.getItemSignature("10/data", swiss), "older").commit();
		assertEquals(Pair.create(true, online), downloader.checkUpdate("10/data", swiss));
		// A key missing from the hash file still asks for a download, with "errro_not_hash" in
		// place of a hash.
		assertEquals(Pair.create(true, "errro_not_hash"), downloader.checkUpdate("99/data", swiss));
	}

	@Test
	public void aFeedThatCannotBeHadOrParsedEndsInNoNewData() throws Exception {
		File feed = temporary.newFolder("broken");
		// The hash file lists "category", so the HTML page is fetched and fails to parse as a
		// feed.
		Files.write(new File(feed, "hash").toPath(), "{\"category\": \"1\"}".getBytes());
		Files.write(new File(feed, "category").toPath(), "<html>not a feed</html>".getBytes());
		// Port 0 lets the server take a free port, which getPort then reports.
		ContentServer server = new ContentServer(temporary.getRoot(), 0);
		try {
			final Recorder unparsable = new Recorder();
			downloader("http://localhost:" + server.getPort() + "/broken", unparsable).getData(new GMCategory(null, "ROOT_articles", 0, null, "1", null));
			// getData works off the main thread; idleUntil runs the looper until the first
			// callback arrives.
			idleUntil(() -> !unparsable.events.isEmpty());
			// Comparing the whole list also proves no "loading" or "local" event came before.
			assertEquals(List.of("noNewData"), unparsable.events);

			final Recorder missing = new Recorder();
			// There is no "missing" folder, so not even the hash file can be fetched.
			downloader("http://localhost:" + server.getPort() + "/missing", missing).getData(new GMCategory(null, "ROOT_articles", 0, null, "1", null));
			idleUntil(() -> !missing.events.isEmpty());
			assertEquals(List.of("noNewData"), missing.events);
			// downloadData gives null for a path the server does not have.
			assertNull(DataDownloader.downloadData("http://localhost:" + server.getPort() + "/missing/hash"));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}
