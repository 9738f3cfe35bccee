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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
		assertEquals(List.of("budget", "neige"), parser.keysArray);
		assertEquals(Integer.valueOf(12), parser.listId);
		assertEquals("Articles", parser.listTitle);
		assertEquals("http://localhost:8765/images/1.png", parser.galleryThumb.get("uri"));

		assertEquals(List.of("La cathédrale", "La Sarine"), titles(parser.getContents("file://plists/", 3)));
	}

	@Test
	public void aServedListIsKeptAndDownloadedAgainOnlyWhenItsHashChanges() throws Exception {
		File lists = temporary.newFolder("plists");
		for (String name : new String[] { "articles.plist", "hash.plist" })
			Files.copy(new File("stubs/content/plists", name).toPath(), new File(lists, name).toPath());
		ContentServer server = new ContentServer(temporary.getRoot(), 0);
		try {
			String url = "http://localhost:" + server.getPort() + "/plists/";
			PlistParser parser = new PlistParser(activity);
			assertEquals("Le Conseil d'Etat présente son budget", titles(parser.getContents(url, 2)).get(0));

			File list = new File(lists, "articles.plist");
			Files.write(list.toPath(), new String(Files.readAllBytes(list.toPath()), "UTF-8").replace("Le Conseil d'Etat", "Le Grand Conseil").getBytes("UTF-8"));
			assertEquals("Le Conseil d'Etat présente son budget", titles(parser.getContents(url, 2)).get(0));

			Files.write(new File(lists, "hash.plist").toPath(), "<plist><string>changed</string></plist>".getBytes());
			assertEquals("Le Grand Conseil présente son budget", titles(parser.getContents(url, 2)).get(0));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aListBelowTheFirstCategoryOrThatCannotBeHadIsAnError() throws Exception {
		String message = activity.getString(R.string.error_loading_content);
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
		FrameLayout container = new FrameLayout(activity) {
			@Override
			public View getFocusedChild() {
				return video;
			}
		};
		container.addView(video);
		final boolean[] hidden = { false };
		ChromeClient client = new ChromeClient(activity, page);
		client.onShowCustomView(container, new WebChromeClient.CustomViewCallback() {
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		assertEquals(View.GONE, page.getVisibility());
		assertEquals(container, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		client.onCompletion(new android.media.MediaPlayer());
		assertTrue(hidden[0]);
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		assertEquals(page, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(client.isPlaying());
	}

	@Test
	public void anImageShowsItsSpinnerUntilTheImageIsThere() throws Exception {
		TestSupport.serveContent();
		final CustomImageView view = new CustomImageView(activity);
		ImageLoader.getInstance(activity).displayImage("http://localhost:8765/images/3.png", view);
		assertEquals(View.VISIBLE, view.mProgress.getVisibility());
		assertEquals(View.INVISIBLE, view.mImage.getVisibility());
		idleUntil(() -> view.mImage.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view.mProgress.getVisibility());
	}
}
