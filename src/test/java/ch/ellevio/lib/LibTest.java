/*
 * Robolectric tests for the shared library helpers. They cover plist lists read from the app's
 * assets or from a local ContentServer, where a list is downloaded again only when its hash
 * changes. They also cover the nested plist parser, load errors, Serializer round trips, screen
 * size, the full-screen video client and the image spinner. setUp resets the app through
 * TestSupport and builds a plain Activity that serves as the Context for every helper. The
 * TemporaryFolder rule provides the directory served in the caching test.
 */
package ch.ellevio.lib;

import static ch.ellevio.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import ch.ellevio.TestSupport;
import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.stubs.ContentServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Collects each entry's "title" in order; an entry without one adds null.
	 */
	private static List<Object> titles(List<HashMap<String, Object>> entries) {
		List<Object> titles = new ArrayList<Object>();
		for (HashMap<String, Object> entry : entries)
			titles.add(entry.get("title"));
		return titles;
	}

	@Test
	public void aFileListIsReadFromTheAssetsWithItsIdTitleThumbAndEntries() throws Exception {
		PlistParser parser = new PlistParser(activity);
		assertEquals(List.of("Le Conseil d'Etat présente son budget", "Neige attendue sur les Préalpes"), titles(parser.getContents("file://plists/", 2)));
		// These parser fields hold the metadata of the list read by the call just before: its
		// keys, id, title and gallery thumbnail.
		assertEquals(List.of("budget", "neige"), parser.keysArray);
		assertEquals(Integer.valueOf(12), parser.listId);
		assertEquals("Articles", parser.listTitle);
		assertEquals("http://localhost:8765/images/1.png", parser.galleryThumb.get("uri"));

		assertEquals(List.of("La cathédrale", "La Sarine"), titles(parser.getContents("file://plists/", 3)));
	}

	@Test
	public void aServedListIsKeptAndDownloadedAgainOnlyWhenItsHashChanges() throws Exception {
		// The served tree holds articles.plist and hash.plist from the stubs and photos.plist from
		// the app's own assets.
		File lists = temporary.newFolder("plists");
		for (String name : new String[] { "articles.plist", "hash.plist" })
			Files.copy(new File("stubs/content/plists", name).toPath(), new File(lists, name).toPath());
		Files.copy(new File("src/main/assets/plists/photos.plist").toPath(), new File(lists, "photos.plist").toPath());
		ContentServer server = new ContentServer(temporary.getRoot(), 0);
		// The server is given 0 as its port and the real port is read back. The same port is used
		// later to restart the server at the same URL.
		int port = server.getPort();
		try {
			String url = "http://localhost:" + port + "/plists/";
			PlistParser parser = new PlistParser(activity);
			assertEquals("Le Conseil d'Etat présente son budget", titles(parser.getContents(url, 2)).get(0));
			assertEquals(List.of("La cathédrale", "La Sarine"), titles(parser.getContents(url, 3)));

			File list = new File(lists, "articles.plist");
			// The list file changes but its hash does not, so the parser must keep returning the
			// copy it already has.
			Files.write(list.toPath(), new String(Files.readAllBytes(list.toPath()), "UTF-8").replace("Le Conseil d'Etat", "Le Grand Conseil").getBytes("UTF-8"));
			assertEquals("Le Conseil d'Etat présente son budget", titles(parser.getContents(url, 2)).get(0));

			// A new hash value makes the parser download the list again and pick up the edited
			// title.
			Files.write(new File(lists, "hash.plist").toPath(), "<plist><string>changed</string></plist>".getBytes());
			assertEquals("Le Grand Conseil présente son budget", titles(parser.getContents(url, 2)).get(0));

			// The hash changes again, but the list's download breaks off: the copy it had stays.
			server.stop();
			final byte[] newest = "<plist><string>newest</string></plist>".getBytes();
			HttpServer breaking = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			// Only hash.plist gets a body. Every other request is closed without response headers,
			// so the list download fails after the hash has changed.
			breaking.createContext("/", exchange -> {
				if (exchange.getRequestURI().getPath().endsWith("hash.plist")) {
					exchange.sendResponseHeaders(200, newest.length);
					exchange.getResponseBody().write(newest);
				}
				exchange.close();
			});
			breaking.start();
			try {
				// The failed download leaves the earlier copy in use instead of raising an error.
				assertEquals("Le Grand Conseil présente son budget", titles(parser.getContents(url, 2)).get(0));
			} finally {
				breaking.stop(0);
			}
			// Once the server answers again, the version that was missed is downloaded.
			server = new ContentServer(temporary.getRoot(), port);
			// The hash served now equals the one seen during the failed run. The list must still
			// be fetched, which shows that a hash is not kept when its list could not be
			// downloaded.
			Files.write(new File(lists, "hash.plist").toPath(), newest);
			Files.write(list.toPath(), new String(Files.readAllBytes(list.toPath()), "UTF-8").replace("Le Grand Conseil", "Le Parlement").getBytes("UTF-8"));
			assertEquals("Le Parlement présente son budget", titles(parser.getContents(url, 2)).get(0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aPlistKeepsIntegersAndNestedArraysInTheirOwnLists() throws Exception {
		PlistParserHandler handler = new PlistParserHandler();
		// The document mixes an integer array, an array nested in an array, a dict holding an
		// array and a dict nested in a dict.
		handler.parse(new ByteArrayInputStream(("<plist><dict><key>ids</key><array><integer>1</integer><integer>2</integer></array>"
				+ "<key>rows</key><array><array><string>a</string></array><dict><key>tags</key><array><string>b</string></array></dict>"
				+ "<dict><key>name</key><dict><key>first</key><string>c</string></dict></dict></array></dict></plist>").getBytes()));
		assertEquals(List.of(1, 2), handler.getConfigurationObject("ids"));
		// Nested arrays become Lists and dicts become Maps, each kept as its own element in the
		// outer list.
		assertEquals(List.of(List.of("a"), Map.of("tags", List.of("b")), Map.of("name", Map.of("first", "c"))), handler.getConfigurationObject("rows"));
	}

	@Test
	public void aListBelowTheFirstCategoryOrThatCannotBeHadIsAnError() throws Exception {
		String message = activity.getString(R.string.error_loading_content);
		// Index 0 reads from the assets, and port 1 is a local address where the request is
		// expected to fail. Both must throw IOException with the error_loading_content text.
		for (Object[] call : new Object[][] { { "file://plists/", 0 }, { "http://localhost:1/plists/", 2 } }) {
			try {
				new PlistParser(activity).getContents((String) call[0], (Integer) call[1]);
				fail();
			} catch (IOException e) {
				assertEquals(message, e.getMessage());
			}
		}
	}

	@Test
	public void theSerializerTurnsAnObjectIntoBytesAndBack() {
		DataContext context = new DataContext("articles", "http://localhost:8765/articles", "http://localhost:8765/articles/hash");
		DataContext back = (DataContext) Serializer.deserializeObject(Serializer.serialize(context));
		assertEquals("http://localhost:8765/articles/hash", back.getHashUri());
		// Three bytes that are not a serialized object give null rather than an exception.
		assertNull(Serializer.deserializeObject(new byte[] { 1, 2, 3 }));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void theScreenMeasuresItsWidthAndHeight() {
		ScreenMeasurement screen = new ScreenMeasurement(activity);
		assertEquals(360, screen.getScreenWidth());
		assertEquals(640, screen.getScreenHeight());
	}

	@Test
	public void aPagesFullScreenVideoShowsInItsContainerAndGivesThePageBack() {
		LinearLayout page = new LinearLayout(activity);
		activity.setContentView(page);
		final VideoView video = new VideoView(activity);
		// Reports the VideoView as the focused child whatever the real focus state, since nothing
		// takes focus in this test.
		FrameLayout container = new FrameLayout(activity) {
			@Override
			public View getFocusedChild() {
				return video;
			}
		};
		container.addView(video);
		// A one-element array, because the anonymous callback can only use a final local and must
		// still change the flag.
		final boolean[] hidden = { false };
		ChromeClient client = new ChromeClient(activity, page);
		client.onShowCustomView(container, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		// Showing the custom view hides the page, puts the container as the first child of the
		// activity's content, and starts the video.
		assertEquals(View.GONE, page.getVisibility());
		assertEquals(container, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// Completion calls the callback, stops the video, puts the page back as the first child of
		// the content, makes it visible again and clears isPlaying.
		client.onCompletion(new android.media.MediaPlayer());
		assertTrue(hidden[0]);
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertEquals(page, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(View.VISIBLE, page.getVisibility());
		assertFalse(client.isPlaying());

		container.addView(video);
		// The second round uses a null callback and ends with onError instead of completion; the
		// page must still come back visible.
		client.onShowCustomView(container, null);
		client.onError(new android.media.MediaPlayer(), 1, 0);
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	@Test
	public void anImageShowsItsSpinnerUntilTheImageIsThere() throws Exception {
		// Starts the stub server on localhost:8765 that the image URL below points to.
		TestSupport.serveContent();
		final CustomImageView view = new CustomImageView(activity);
		ImageLoader.getInstance(activity).displayImage("http://localhost:8765/images/3.png", view);
		// Right after displayImage, the spinner shows and the image is hidden. Once the image is
		// loaded this is reversed, and the spinner ends as GONE.
		assertEquals(View.VISIBLE, view.mProgress.getVisibility());
		assertEquals(View.INVISIBLE, view.mImage.getVisibility());
		idleUntil(() -> view.mImage.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view.mProgress.getVisibility());
	}
}
