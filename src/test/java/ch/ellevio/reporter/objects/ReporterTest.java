package ch.ellevio.reporter.objects;

import static ch.ellevio.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import ch.ellevio.TestSupport;
import ch.ellevio.laliberte.fragments.ReporterFragment;
import ch.ellevio.laliberte.menu.FragmentChangeActivity;
import ch.ellevio.reporter.ConditionsFragment;
import ch.ellevio.reporter.R;
import ch.ellevio.reporter.Reporter;
import ch.ellevio.reporter.ReporterNFArCote;

import com.commonsware.cwac.cam2.CameraActivity;
import com.commonsware.cwac.cam2.VideoRecorderActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystemEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReporterTest {

	/**
	 * Values for userInfoList slots 0 to 4 in order. Slot 3, the phone, is empty, and every send
	 * that uses these values succeeds, so the form treats the phone as optional.
	 */
	private static final String[] VALID = { "Incendie à la gare", "Favre", "Marie", "", "marie.favre@example.ch" };

	/**
	 * Server the form uploads to; each test starts it in setUp and stops it in tearDown.
	 */
	private FakeFtpServer ftp;
	/**
	 * The server's in-memory file system; the tests list and read its root after a send, and some
	 * tests add or delete entries in it to steer the next send.
	 */
	private UnixFakeFileSystem received;
	/**
	 * Activity of the form under test; answer, awaitSendResult and the string lookups all go
	 * through it.
	 */
	private FragmentActivity host;
	/**
	 * Form of the screen opened last; openInfomanie and openHost both overwrite it.
	 */
	private Reporter reporter;

	/** The media store's answer for a picked file: where the file lies. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; setUp sets it before the
		 * provider is registered.
		 */
		static File file;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { file.getAbsolutePath() });
			return cursor;
		}

		/** Scanning a file keeps its own address. */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		/**
		 * The remaining operations do nothing: no type, no inserted row, zero rows deleted or
		 * updated.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A caller of the reporter's other modes: the form in a fragment of its own. */
	public static class Host extends Fragment {
		/**
		 * Static because the fragment manager rebuilds Host through its no-argument constructor
		 * when the screen is recreated; the rebuilt instance reads the mode from these flags.
		 */
		static boolean nfMode, wizard;
		Reporter reporter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			// wizard takes precedence: when it is set, ReporterNFArCote is built and nfMode is not
			// passed. Otherwise a Reporter is built with nfMode.
			reporter = wizard ? new ReporterNFArCote(this, layout, null) : new Reporter(this, layout, nfMode, false);
			return layout;
		}

		/**
		 * Forwards the results that shadowOf(host).receiveResult delivers, so camera, picker and
		 * conditions answers reach the form inside this fragment.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			reporter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		ftp = new FakeFtpServer();
		// The form reaches this server only on port 2121 with the infomanie account.
		// aFailedUploadSaysSoAndKeepsTheForm changes the password to make the login fail.
		ftp.setServerControlPort(2121);
		ftp.addUserAccount(new UserAccount("infomanie", "infomanie", "/"));
		received = new UnixFakeFileSystem();
		// The root directory has to exist so that uploads can land in "/" and receivedFiles can
		// list it.
		received.add(new DirectoryEntry("/"));
		ftp.setFileSystem(received);
		ftp.start();
		MediaStoreProvider.file = File.createTempFile("photo", ".jpg");
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@After
	public void tearDown() {
		// Frees port 2121 for the next test's server.
		ftp.stop();
	}

	/** Infomanie, as the menu opens it. */
	private void openInfomanie() throws Exception {
		// Position 7 of the menu list opens Infomanie.
		FragmentChangeActivity main = TestSupport.startMain();
		((android.widget.ListView) main.findViewById(android.R.id.list)).performItemClick(null, 7, 7);
		host = main;
		// ReporterFragment keeps its form in a private field, read here by reflection from the
		// fragment now in content_frame.
		Field field = ReporterFragment.class.getDeclaredField("reporter");
		field.setAccessible(true);
		reporter = (Reporter) field.get(main.getSupportFragmentManager().findFragmentById(ch.ellevio.laliberte.R.id.content_frame));
	}

	/**
	 * The flags have to be set before the fragment is added, because Host reads them in
	 * onCreateView.
	 */
	private void openHost(boolean nfMode, boolean wizard) {
		Host.nfMode = nfMode;
		Host.wizard = wizard;
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Host fragment = new Host();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs onCreateView at once; without it fragment.reporter would still be null on the next
		// line.
		host.getSupportFragmentManager().executePendingTransactions();
		reporter = fragment.reporter;
	}

	/**
	 * values[i] goes to slot i, so a shorter call such as fill("a", "b") leaves slots 2 to 4 as
	 * they were.
	 */
	private void fill(String... values) {
		for (int i = 0; i < values.length; i++)
			reporter.userInfoList[i].txtUserInfo.setText(values[i]);
	}

	/**
	 * Clicks an item of the latest list dialog. In these tests 0 is the capture (camera, video or
	 * recorder) and 1 is the picker, as the intents checked after each choice show.
	 */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Answers the screen the form opened last, as the user's camera or picker would. */
	private ShadowActivity.IntentForResult answer(int result, Intent data) {
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		shadowOf(host).receiveResult(started.intent, result, data);
		return started;
	}

	/** Takes a photo with the camera into the slot: the camera writes where it was told to. */
	private void takePhoto(View button) throws Exception {
		// choose(0) starts the camera, and the form has set Picture.mImageUri to the file the
		// camera must write. A 40x30 JPEG is written there before the OK result, which carries no
		// data, just as a real capture returns none.
		button.performClick();
		choose(0);
		FileOutputStream out = new FileOutputStream(Picture.mImageUri.getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		answer(Activity.RESULT_OK, null);
	}

	/**
	 * Skips the ProgressDialog shown while sending and any dialog without a message. Tests that
	 * send twice call ShadowAlertDialog.reset() in between, so the first result dialog is not
	 * taken for the second.
	 */
	private String awaitSendResult() throws Exception {
		idleUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && !(dialog instanceof android.app.ProgressDialog) && shadowOf(dialog).getMessage() != null;
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Names of the entries directly under the root, in the order the file system lists them.
	 */
	private List<String> receivedFiles() {
		List<String> names = new ArrayList<String>();
		for (Object entry : received.listFiles("/"))
			names.add(((FileSystemEntry) entry).getName());
		return names;
	}

	private String receivedText(String name) throws Exception {
		InputStream in = ((FileEntry) received.getEntry("/" + name)).createInputStream();
		return new String(in.readAllBytes(), "UTF-8");
	}

	@Test
	public void theFormRefusesMissingOrInvalidFieldsAndRemembersItsFieldsForTheNextVisit() throws Exception {
		openInfomanie();
		assertEquals("Nom*", reporter.userInfoList[1].txtUserInfo.getHint().toString());
		assertEquals("Téléphone", reporter.userInfoList[3].txtUserInfo.getHint().toString());

		// First name is empty, so slot 2 is refused.
		fill("Incendie", "Favre", "", "", "marie.favre@example.ch");
		reporter.send();
		assertFalse(reporter.canBeSent[2]);
		// A phone of "12" and an email without a domain are both refused. A toast names the email,
		// and no dialog appears, so nothing is sent.
		fill("Incendie", "Favre", "Marie", "12", "marie.favre");
		reporter.send();
		assertEquals(host.getString(R.string.EMAIL_INVALID), ShadowToast.getTextOfLatestToast());
		assertFalse(reporter.canBeSent[3] || reporter.canBeSent[4]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		fill(VALID);
		reporter.send();
		assertEquals(host.getString(R.string.MESSAGE_SENT), awaitSendResult());
		// Reopening the form brings back the name and email, but the subject in slot 0 comes back
		// empty.
		openInfomanie();
		assertEquals("Favre", reporter.userInfoList[1].txtUserInfo.getText().toString());
		assertEquals("marie.favre@example.ch", reporter.userInfoList[4].txtUserInfo.getText().toString());
		assertEquals("", reporter.userInfoList[0].txtUserInfo.getText().toString());
	}

	@Test
	public void eachSlotKeepsItsPhotoVideoOrSoundAndDeleteEmptiesIt() throws Exception {
		openInfomanie();
		ContentSearcher photo = reporter.contentSearcherList[0];
		// The captured photo is kept under its capture URI and adds one preview.
		takePhoto(photo.imgSearcher);
		assertEquals(Picture.mImageUri, reporter.uriToSend[0]);
		assertEquals(1, photo.llayPreview.getChildCount());
		photo.ibtnDelete.performClick();
		assertNull(reporter.uriToSend[0]);
		assertEquals(0, photo.llayPreview.getChildCount());

		photo.imgSearcher.performClick();
		choose(1);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		assertEquals("image/*", answer(Activity.RESULT_OK, new Intent().setData(picked)).intent.getType());
		assertEquals(picked, reporter.uriToSend[0]);

		ContentSearcher video = reporter.contentSearcherList[1];
		Uri longClip = Uri.parse("file:///sdcard/long.mp4");
		Uri clip = Uri.parse("file:///sdcard/clip.mp4");
		// The clips are 180000 ms and 60000 ms long. The first is refused (slot 1 stays null) and
		// the second kept, so the form's length limit lies between them.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, longClip), new ShadowMediaPlayer.MediaInfo(180000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
		video.imgSearcher.performClick();
		choose(0);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(Activity.RESULT_OK, new Intent().setData(longClip)).intent.getAction());
		assertNull(reporter.uriToSend[1]);
		video.imgSearcher.performClick();
		choose(1);
		answer(Activity.RESULT_OK, new Intent().setData(clip));
		assertEquals(clip, reporter.uriToSend[1]);
		assertEquals(1, video.llayPreview.getChildCount());

		ContentSearcher sound = reporter.contentSearcherList[2];
		// The sound slot has an icon before anything is chosen.
		assertNotNull(sound.imgSearcher.getDrawable());
		sound.imgSearcher.performClick();
		choose(1);
		Uri song = Uri.parse("content://media/external/audio/media/3");
		assertEquals("audio/*", answer(Activity.RESULT_OK, new Intent().setData(song)).intent.getType());
		assertEquals(song, reporter.uriToSend[2]);
	}

	@Test
	public void sendingUploadsTheFilesThenTheirPlistUnderOneNameAndEmptiesTheSlots() throws Exception {
		openInfomanie();
		takePhoto(reporter.contentSearcherList[0].imgSearcher);
		fill(VALID);
		// The first child of llaySend is the send control.
		reporter.llaySend.getChildAt(0).performClick();
		assertEquals(host.getString(R.string.MESSAGE_SENT), awaitSendResult());

		List<String> files = receivedFiles();
		assertEquals(2, files.size());
		// Takes the first name without its extension, for example "abc.jpg" gives "abc". Both the
		// photo and the plist must carry that base.
		String base = files.get(0).substring(0, files.get(0).lastIndexOf('.'));
		assertTrue(files.contains(base + ".jpg") && files.contains(base + ".plist"));
		String plist = receivedText(base + ".plist");
		assertTrue(plist.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"));
		assertTrue(plist.contains("<key>USERINFO_EMAIL</key><string>marie.favre@example.ch</string>"));
		// A successful send empties the slots and the subject field.
		assertNull(reporter.uriToSend[0]);
		assertEquals("", reporter.userInfoList[0].txtUserInfo.getText().toString());
	}

	@Test
	public void eachAttachmentArrivesUnderItsOwnNameAndAnyFailedUploadFailsTheSend() throws Exception {
		openInfomanie();
		takePhoto(reporter.contentSearcherList[0].imgSearcher);
		// Puts an image URI into the video slot, so the send should carry three files: the photo,
		// that attachment and the plist.
		reporter.saveContentToSend(Uri.parse("content://media/external/images/media/7"), 1, "video");
		fill(VALID);
		reporter.send();
		assertEquals(host.getString(R.string.MESSAGE_SENT), awaitSendResult());
		assertEquals(3, receivedFiles().size());

		ShadowAlertDialog.reset();
		// A directory named article.xml stands where the article mode uploads its XML. That upload
		// then fails, and the whole send reports MESSAGE_NOT_SENT.
		received.add(new DirectoryEntry("/article.xml"));
		openHost(false, false);
		reporter.saveContentToSend(Uri.parse("content://media/external/images/media/7"), 0, "photo");
		fill(VALID);
		reporter.send();
		assertEquals(host.getString(R.string.MESSAGE_NOT_SENT), awaitSendResult());
	}

	@Test
	public void aSendEndsThroughItsOwnSenderAfterAnotherFormOpenedAndItsScreenWasLeft() throws Exception {
		openInfomanie();
		FragmentChangeActivity main = (FragmentChangeActivity) host;
		Reporter first = reporter;
		openHost(false, false);
		// Points the helpers back at the Infomanie form, so fill and send act on it while the
		// second screen exists.
		reporter = first;
		fill(VALID);
		first.send();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.ListView) main.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		idleUntil(() -> !progress.isShowing());
		// With no attachment, the first file received is the plist.
		assertTrue(receivedFiles().get(0).endsWith(".plist"));
	}

	@Test
	public void theWizardComesBackWhenItsScreenIsRebuilt() throws Exception {
		Host.nfMode = true;
		Host.wizard = true;
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Host()).commit();
		screen.get().getSupportFragmentManager().executePendingTransactions();
		// recreate destroys the screen; the rebuilt Host reads the static flags, and the wizard's
		// button must show again.
		screen.recreate();
		idleUntil(() -> screen.get().findViewById(R.id.button) != null);
	}

	@Test
	public void aFailedUploadSaysSoAndKeepsTheForm() throws Exception {
		// The login now fails, so the send fails and the photo stays in its slot.
		ftp.getUserAccount("infomanie").setPassword("changed");
		openInfomanie();
		takePhoto(reporter.contentSearcherList[0].imgSearcher);
		fill(VALID);
		reporter.send();
		assertEquals(host.getString(R.string.MESSAGE_NOT_SENT), awaitSendResult());
		assertNotNull(reporter.uriToSend[0]);

		// With the server stopped, the connection fails; the form keeps its text and nothing
		// arrives.
		ftp.stop();
		ShadowAlertDialog.reset();
		reporter.send();
		assertEquals(host.getString(R.string.MESSAGE_NOT_SENT), awaitSendResult());
		assertEquals("Incendie à la gare", reporter.userInfoList[0].txtUserInfo.getText().toString());
		assertTrue(receivedFiles().isEmpty());
	}

	@Test
	public void theConditionsShowInPlaceOrAreAcceptedOnTheirScreenBeforeSending() throws Exception {
		openInfomanie();
		// The form shows the conditions in place, as a WebView loading the bundled asset.
		WebView inPlace = (WebView) reporter.llayConvention.getChildAt(0);
		assertEquals("file:///android_asset/conditions_android.html", shadowOf(inPlace).getLastLoadedUrl());

		openHost(true, true);
		idleUntil(() -> host.findViewById(R.id.button) != null);
		((Button) host.findViewById(R.id.button)).performClick();
		host.getSupportFragmentManager().executePendingTransactions();
		fill(VALID);
		host.findViewById(R.id.button).performClick();
		// The conditions box is still unchecked, so this press sends nothing.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		reporter.checkBox.performClick();
		ShadowActivity.IntentForResult conditions = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(ConditionsFragment.class.getName(), conditions.intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ConditionsFragment.class, conditions.intent).setup().get();
		((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(ConditionsFragment.RESULT_ACCEPTED, shadowOf(screen).getResultCode());
		// RESULT_ACCEPTED checks the box and RESULT_REFUSED unchecks it.
		shadowOf(host).receiveResult(conditions.intent, ConditionsFragment.RESULT_ACCEPTED, null);
		assertTrue(reporter.checkBox.isChecked());
		shadowOf(host).receiveResult(conditions.intent, ConditionsFragment.RESULT_REFUSED, null);
		assertFalse(reporter.checkBox.isChecked());
	}

	@Test
	public void theArticleModeSendsXmlAndTheWizardAZipWithItsSummary() throws Exception {
		openHost(false, false);
		reporter.contentSearcherList[0].imgSearcher.performClick();
		choose(1);
		answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		fill(VALID);
		reporter.send();
		assertEquals(host.getString(R.string.MESSAGE_SENT), awaitSendResult());
		// Article mode uploads article.xml and photo.jpg under fixed names, with the fields as
		// CDATA meta entries.
		assertEquals(List.of("article.xml", "photo.jpg"), receivedFiles());
		assertTrue(receivedText("article.xml").contains("<meta name=\"USERINFO_NAME\"><![CDATA[Favre]]></meta>"));

		received.delete("/article.xml");
		received.delete("/photo.jpg");
		ShadowAlertDialog.reset();
		openHost(true, true);
		idleUntil(() -> host.findViewById(R.id.button) != null);
		host.findViewById(R.id.button).performClick();
		host.getSupportFragmentManager().executePendingTransactions();
		// In the wizard, textView1 opens the photo choice.
		takePhoto(host.findViewById(R.id.textView1));
		fill(VALID);
		reporter.checkBox.setChecked(true);
		host.findViewById(R.id.button).performClick();
		assertEquals(host.getString(R.string.MESSAGE_SENT), awaitSendResult());

		String zip = receivedFiles().get(0);
		assertTrue(zip.endsWith(".zip"));
		ZipInputStream entries = new ZipInputStream(((FileEntry) received.getEntry("/" + zip)).createInputStream());
		List<String> names = new ArrayList<String>();
		JSONObject summary = null;
		// Only the .json entry is parsed; if the archive has none, summary stays null and the next
		// assertions throw.
		for (java.util.zip.ZipEntry entry; (entry = entries.getNextEntry()) != null;) {
			names.add(entry.getName());
			if (entry.getName().endsWith(".json"))
				summary = new JSONObject(new String(entries.readAllBytes(), "UTF-8"));
		}
		assertEquals(2, names.size());
		assertEquals("Favre", summary.getString("name"));
		assertEquals("Marie", summary.getString("firstname"));
		// The summary's first file entry names the archive's first entry, the photo.
		assertEquals(names.get(0), summary.getJSONArray("files").getJSONObject(0).getString("name"));
	}

	@Test
	public void landscapeCaptureGoesThroughTheCameraLibrary() throws Exception {
		openInfomanie();
		// With this flag, capture goes through the camera library's screens instead of the system
		// capture intents, and video is written to video.mp4 in the external cache.
		Reporter.isCaptureOnLandscape = true;
		reporter.contentSearcherList[0].imgSearcher.performClick();
		choose(0);
		assertEquals(CameraActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
		reporter.contentSearcherList[1].imgSearcher.performClick();
		choose(0);
		Intent recorder = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(host.getExternalCacheDir(), "video.mp4")), recorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}
}
