/*
 * Exercises the data layer end to end under Robolectric. Each test resets the app, serves content
 * through TestSupport and takes the DataProvider singleton for a fresh activity. It then asks for
 * a category's items through a Recorder, which collects event names and delivered items. Tests
 * that alter feeds first copy the stub content into a temporary folder and serve that copy on a
 * new ContentServer. Rewriting a hash or data file there then forces a fresh download and leaves
 * the shared stubs untouched. The parsers are also called directly on edited stub text, outside
 * the provider.
 */
package ch.ellevio.gmdatamanager.dataloader;

import static ch.ellevio.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import ch.ellevio.TestSupport;
import ch.ellevio.TestSupport.Recorder;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.dataloader.parser.GMVideoGalleryParser;
import ch.ellevio.gmdatamanager.dataloader.parser.GMWebParser;
import ch.ellevio.gmdatamanager.dataloader.persistor.WebPersistor;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.gmdatamanager.object.GMGeoPoint;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.gmdatamanager.object.GMPhotoGallery;
import ch.ellevio.gmdatamanager.object.GMQuizQuestion;
import ch.ellevio.gmdatamanager.object.GMVideoGallery;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;
import ch.ellevio.stubs.ContentServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	/**
	 * Base URL that feed() builds its data and hash URLs from; tests using it depend on the
	 * content served in setUp.
	 */
	private static final String FEEDS = "http://localhost:8765/";

	/**
	 * Gives each test its own root directory; newFolder("photos") under that root becomes the
	 * "/photos" path once the root is served by a ContentServer.
	 */
	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	private Activity activity;
	private DataProvider provider;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		TestSupport.serveContent();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The provider is a singleton bound to an activity; a later getInstance with another
		// activity replaces the one it holds, as the third test checks.
		provider = DataProvider.getInstance(activity);
	}

	/**
	 * For example, feed("articles", "articles") gives the data URL FEEDS + "articles" and the hash
	 * URL FEEDS + "articles/hash"; root is passed through unchanged.
	 */
	private static DataContext feed(String root, String feed) {
		return new DataContext(root, FEEDS + feed, FEEDS + feed + "/hash");
	}

	/**
	 * Starts an asynchronous request and idles until it settles. When "loading" was seen, the wait
	 * ends once "local" and "noData" together appear twice, for example one "noData" and one
	 * "local". Otherwise it waits for both "local" and "noNewData".
	 */
	private Recorder load(GMCategory category, DataContext context) throws Exception {
		final Recorder recorder = new Recorder();
		provider.getData(category, recorder, context);
		// A download is followed by a second reading of the database.
		idleUntil(() -> recorder.events.contains("loading") ? Collections.frequency(recorder.events, "local")
				+ Collections.frequency(recorder.events, "noData") == 2
				: recorder.events.contains("local") && recorder.events.contains("noNewData"));
		return recorder;
	}

	/**
	 * Keeps the delivered order, so assertions on the result check order as well as content.
	 */
	private static List<String> titles(List<? extends GMBase> items) {
		List<String> titles = new ArrayList<String>();
		for (GMBase item : items)
			titles.add(item.getTitle());
		return titles;
	}

	@Test
	public void firstLoadDownloadsAndStoresSecondServesTheStoredItems() throws Exception {
		DataContext articles = feed("articles", "articles");
		GMCategory root = provider.getRootCategory(articles, activity);
		Recorder first = load(root, articles);
		// The first load must download; the second, with the hash unchanged, must be answered from
		// the database alone.
		assertTrue(first.events.contains("loading"));
		assertEquals(List.of("Suisse", "Monde", "Sport"), titles(first.items));

		Recorder second = load(root, articles);
		assertFalse(second.events.contains("loading"));
		assertEquals(List.of("Suisse", "Monde", "Sport"), titles(second.items));

		// The root's third child (index 2) is a category in its own right and is loaded with the
		// same context.
		GMCategory sport = (GMCategory) first.items.get(2);
		assertEquals(List.of("Football", "Hockey"), titles(load(sport, articles).items));

		List<? extends GMBase> web = load((GMCategory) first.items.get(0), articles).items;
		assertEquals(3, web.size());
		GMContentWeb article = (GMContentWeb) web.get(0);
		assertEquals("Berne adopte la réforme", article.getTitle());
		assertNotNull(article.getDate());
		assertEquals("http://localhost:8765/images/4.png", article.getThumb().getUri());
		// getPhotos is one string in which each URI is prefixed by "##", so contains checks a
		// single entry.
		assertTrue(article.getPhotos().contains("##http://localhost:8765/images/2.png"));
		assertEquals("Suisse", article.getParentCategory().getTitle());
	}

	@Test
	public void aChangedHashDownloadsTheGalleryAgainAndHandsOverItsNewPhotos() throws Exception {
		File copy = temporary.newFolder("photos");
		copyFolder(new File("stubs/content/photos"), copy);
		// Port 0 lets the server choose a free port; getPort gives the one it took.
		ContentServer server = new ContentServer(temporary.getRoot(), 0);
		try {
			String base = "http://localhost:" + server.getPort() + "/photos";
			DataContext photos = new DataContext("photos", base, base + "/hash");
			GMCategory city = (GMCategory) load(provider.getRootCategory(photos, activity), photos).items.get(0);
			assertEquals(List.of("La cathédrale", "La vieille ville", "Le pont de Zaehringen"), photoTitles(load(city, photos)));

			// Prefixing the hash value of "1/data" with "changed" makes it differ from the stored
			// hash, so the next load of that gallery downloads again.
			write(new File(copy, "hash"), read(new File(copy, "hash")).replace("\"1/data\": \"", "\"1/data\": \"changed"));
			// New image ids (g1b_ instead of g1_) and a new title show whether the stored photos
			// were replaced by the downloaded ones.
			write(new File(copy, "1/data"), read(new File(copy, "1/data")).replace("g1_", "g1b_").replace("La vieille ville", "Le marché"));
			Recorder changed = load(city, photos);
			assertTrue(changed.events.contains("loading"));
			assertEquals(List.of("La cathédrale", "Le marché", "Le pont de Zaehringen"), photoTitles(changed));
			// Exactly one stored image must carry the new id, so the gallery is not stored twice.
			assertEquals(1, DbHelperContainer.getHelper(activity).getGMMediaImageDao().queryForEq("aioID", "g1b_1").size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void oddEntriesAreSkippedOrDefaultedAndTheLatestScreenGetsTheData() throws Exception {
		File copy = temporary.newFolder("articles");
		copyFolder(new File("stubs/content/articles"), copy);
		ContentServer server = new ContentServer(temporary.getRoot(), 0);
		try {
			String base = "http://localhost:" + server.getPort() + "/articles";
			DataContext articles = new DataContext("articles", base, base + "/hash");
			GMCategory root = provider.getRootCategory(articles, activity);
			load(root, articles);
			// Changing the hash of the category file makes the next root load download it again.
			write(new File(copy, "hash"), read(new File(copy, "hash")).replace("\"category\": \"", "\"category\": \"changed"));
			// Renames one category and strips the uri from the t1 entry; the load must still
			// deliver all three categories.
			write(new File(copy, "category"), read(new File(copy, "category")).replace("\"Suisse\"", "\"Suisse romande\"")
					.replace("\"t1\",\n   \"uri\": \"http://localhost:8765/images/1.png\"", "\"t1\""));
			// A second activity takes over the singleton; the reload below must reach the screen
			// that asked last.
			Activity second = Robolectric.buildActivity(Activity.class).setup().get();
			assertSame(second, DataProvider.getInstance(second).activity);
			assertEquals(List.of("Suisse romande", "Monde", "Sport"), titles(load(root, articles).items));
		} finally {
			server.stop();
		}

		GMCategory swiss = new GMCategory("articles10", "Suisse", 1, null, "5", null);
		// Inserts a "p0" entry whose value is a plain string instead of an object; the parsed
		// photos must still hold only the two images, so the entry is skipped.
		String web = read(new File("stubs/content/articles/10/data")).replace("\"p1\": {", "\"p0\": \"x\", \"p1\": {");
		assertEquals("##http://localhost:8765/images/2.png##http://localhost:8765/images/3.png",
				((GMContentWeb) new GMWebParser().parse(web, swiss, "articles").get(0)).getPhotos());
		String videos = read(new File("stubs/content/videos/1/data"));
		GMCategory reports = new GMCategory("videos1", "Reportages", 1, null, "4", null);
		// An empty order value must not drop any video: both parses yield the same count.
		assertEquals(new GMVideoGalleryParser().parse(videos, reports, "videos").size(),
				new GMVideoGalleryParser().parse(videos.replace("\"order\": \"1\"", "\"order\": \"\""), reports, "videos").size());
	}

	@Test
	public void galleriesGeoPointsAndQuizzesAreStoredAndReadBack() throws Exception {
		DataContext videos = feed("videos", "videos");
		GMCategory reports = (GMCategory) load(provider.getRootCategory(videos, activity), videos).items.get(0);
		// The first item of the reports category is a video gallery whose medias keep the feed's
		// order.
		GMVideoGallery gallery = (GMVideoGallery) load(reports, videos).items.get(0);
		List<String> videoUris = new ArrayList<String>();
		for (GMMediaVideo video : gallery.getMedias())
			videoUris.add(video.getUri());
		assertEquals(List.of(FEEDS + "videos/v1_1.mp4", FEEDS + "videos/v1_2.mp4"), videoUris);

		DataContext addresses = feed("bonnes_adresses", "bonnes_adresses");
		GMCategory restaurants = (GMCategory) load(provider.getRootCategory(addresses, activity), addresses).items.get(0);
		List<? extends GMBase> points = load(restaurants, addresses).items;
		assertEquals(List.of("Auberge du Lion d'Or", "Buvette du Lac"), titles(points));
		// Latitude is kept as the feed's string, not converted to a number.
		assertEquals("46.93", ((GMGeoPoint) points.get(1)).getLatitude());

		DataContext contests = feed("concours", "concours");
		// Index 1 of the contest root is the quiz category; index 0 is another entry.
		GMCategory quiz = (GMCategory) load(provider.getRootCategory(contests, activity), contests).items.get(1);
		List<? extends GMBase> questions = load(quiz, contests).items;
		assertEquals(List.of("Question 1", "Question 2"), titles(questions));
		GMQuizQuestion first = (GMQuizQuestion) questions.get(0);
		assertEquals("Quelle rivière traverse Fribourg ?", first.getQuestion());
		assertEquals(2, first.getAnswers().size());
	}

	@Test
	public void theAnnoncesLayoutReadsCategoriesJsonAndDataFiles() throws Exception {
		// A static flag, cleared before the request so that the downloader reads this feed's
		// categories json and data files; it stays cleared after the test.
		DataDownloader.isOnSynphony = false;
		DataContext annonces = feed("annonces", "annonces");
		List<? extends GMBase> categories = load(provider.getRootCategory(annonces, activity), annonces).items;
		assertEquals(List.of("Immobilier", "Emploi"), titles(categories));
		assertEquals(List.of("Journaliste RP (h/f)", "Graphiste à 80 %"), titles(load((GMCategory) categories.get(1), annonces).items));
	}

	@Test
	public void offlineTheStoredItemsAreServedAndAnEmptyDatabaseHasNoData() throws Exception {
		DataContext direct = feed("direct", "direct");
		GMCategory root = provider.getRootCategory(direct, activity);
		// The first load stores the feed, so there is something to serve once the network is gone.
		load(root, direct);
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A null active network makes the device look offline to the data layer.
		network.setActiveNetworkInfo(null);

		final Recorder offline = new Recorder();
		provider.getData(root, offline, direct);
		idleUntil(() -> offline.events.contains("local"));
		// Offline the provider answers only from the database: no "loading" and no "noNewData".
		assertEquals(List.of("local"), offline.events);
		assertEquals(List.of("En direct"), titles(offline.items));

		DataContext never = feed("chroniques", "chroniques");
		final Recorder empty = new Recorder();
		// This feed was never loaded, so the empty database yields a single "noData".
		provider.getData(provider.getRootCategory(never, activity), empty, never);
		idleUntil(() -> !empty.events.isEmpty());
		assertEquals(List.of("noData"), empty.events);
	}

	@Test
	public void theFullDownloadLoadsTheWholeTreeReportingProgressAndTheEnd() throws Exception {
		final DataContext articles = feed("articles", "articles");
		// Requests the whole tree instead of one category.
		articles.hasToLoadAll = true;
		final GMCategory root = provider.getRootCategory(articles, activity);
		final Recorder recorder = new Recorder();
		final List<String> progress = Collections.synchronizedList(new ArrayList<String>());
		final OnDataDowloadingStatus status = new OnDataDowloadingStatus() {
			public void onDataDownload(int number, int total) {
				progress.add(number + "/" + total);
			}

			public void onDataDownloadError(HashMap<String, String> errors) {
				progress.add("errors " + errors.size());
			}
		};
		// The status-reporting variant runs on a worker thread while the test thread idles; the
		// synchronized list takes reports from whichever thread sends them.
		Thread worker = new Thread() {
			public void run() {
				provider.getData(root, recorder, status, articles);
			}
		};
		worker.start();
		idleUntil(() -> recorder.events.contains("noNewData"));

		List<String> stored = new ArrayList<String>();
		for (GMContentWeb web : WebPersistor.getAllItems(activity))
			stored.add(web.getTitle());
		// Nine web items stored across the tree show that every level was downloaded.
		assertEquals(9, stored.size());
		assertTrue(stored.containsAll(List.of("Berne adopte la réforme", "Elections en Europe", "Le FC Bulle se qualifie", "Un derby à guichets fermés")));
		assertEquals(progress.toString(), 6, progress.size());
		// Five steps, each reported against a total of 5, and a final error report carrying an
		// empty map: six reports in all.
		assertTrue(progress.containsAll(List.of("1/5", "2/5", "3/5", "4/5", "5/5", "errors 0")));
	}

	@Test
	public void aFullDownloadEndsAndReportsAFileThatCannotBeParsed() throws Exception {
		File copy = temporary.newFolder("articles");
		copyFolder(new File("stubs/content/articles"), copy);
		// Replacing one data file with HTML makes that file fail to parse while the rest of the
		// tree stays valid.
		write(new File(copy, "32/data"), "<html>not a feed</html>");
		ContentServer server = new ContentServer(temporary.getRoot(), 0);
		try {
			String base = "http://localhost:" + server.getPort() + "/articles";
			final DataContext broken = new DataContext("articles", base, base + "/hash");
			broken.hasToLoadAll = true;
			final GMCategory root = provider.getRootCategory(broken, activity);
			final Recorder recorder = new Recorder();
			final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
			final OnDataDowloadingStatus status = new OnDataDowloadingStatus() {
				public void onDataDownload(int number, int total) {
				}

				public void onDataDownloadError(HashMap<String, String> failed) {
					errors.addAll(failed.keySet());
				}
			};
			new Thread(() -> provider.getData(root, recorder, status, broken)).start();
			idleUntil(() -> recorder.events.contains("noNewData"));
			// The failure is reported under its path relative to the feed, and the download still
			// ends with "noNewData".
			assertEquals(List.of("32/data"), errors);
		} finally {
			server.stop();
		}
	}

	/**
	 * Sorts by GMBase's natural order before taking titles, so the result does not depend on
	 * getMedias' order.
	 */
	private static List<String> photoTitles(Recorder recorder) {
		GMPhotoGallery gallery = (GMPhotoGallery) recorder.items.get(0);
		List<GMBase> photos = new ArrayList<GMBase>(gallery.getMedias());
		Collections.sort(photos);
		return titles(photos);
	}

	/**
	 * Reads as UTF-8 so accented titles survive the read, replace and write round trip.
	 */
	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Copies recursively into an existing folder; subfolders are created with mkdir, and
	 * Files.copy throws if a target file already exists, so the destination must start empty.
	 */
	private static void copyFolder(File from, File to) throws IOException {
		for (File file : from.listFiles()) {
			File target = new File(to, file.getName());
			if (file.isDirectory()) {
				target.mkdir();
				copyFolder(file, target);
			} else
				Files.copy(file.toPath(), target.toPath());
		}
	}
}
