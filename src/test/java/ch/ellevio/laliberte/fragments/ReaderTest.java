/*
 * Exercises the article reader, ContentWebActivity. tap() opens a row of a menu section and builds
 * the reader from the intent it starts. page() reaches the current page's WebView through the
 * pager adapter and waits until it has loaded a URL, a file in the reader's cache dir. shown()
 * reads that file back, and awaitReload() deletes it and waits until an action writes it again.
 * Together they cover paging, offline reopening, rotation, template updates, link handling,
 * sharing through the custom chooser dialog, the sign-in gate for subscribers' articles and
 * analytics hits.
 */
package ch.ellevio.laliberte.fragments;

import static ch.ellevio.TestSupport.awaitItems;
import static ch.ellevio.TestSupport.idleUntil;
import static ch.ellevio.TestSupport.nextStarted;
import static ch.ellevio.TestSupport.rows;
import static ch.ellevio.TestSupport.showSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.ellevio.TestSupport;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.ContentWebActivity;
import ch.ellevio.laliberte.activity.PhotoSliderActivity;
import ch.ellevio.laliberte.menu.FragmentChangeActivity;
import ch.ellevio.laliberte.user.LoginUserFragment;
import ch.ellevio.laliberte.utils.GAnalytics;
import ch.ellevio.laliberte.utils.TemplateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	private FragmentChangeActivity main;

	@Before
	public void setUp() throws Exception {
		main = TestSupport.startMain();
	}

	/** Taps a row of a menu section and opens what it starts. */
	private FragmentActivity tap(int entry, int row) throws Exception {
		((ListView) rows(showSection(main, entry))).performItemClick(null, row, row);
		return Robolectric.buildActivity(ContentWebActivity.class, nextStarted()).setup().get();
	}

	private static ContentWebFragmentPager pager(FragmentActivity reader) {
		// The reader's pager fragment is the one placed in android.R.id.content.
		return (ContentWebFragmentPager) reader.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** The web view of the reader's current page, once the page is loaded. */
	private static WebView page(FragmentActivity reader) throws Exception {
		ContentWebFragmentPager pager = pager(reader);
		ContentWebFragmentPager.CustomFragmentStatePagerAdapter pages = (ContentWebFragmentPager.CustomFragmentStatePagerAdapter)
				((android.support.v4.view.ViewPager) pager.getView().findViewById(R.id.content_pager)).getAdapter();
		// Takes the fragment at the pager's current index; its view must already exist.
		final WebView web = (WebView) pages.getItemInstance(pager.getCurrentViewPagerItem()).getView().findViewById(R.id.webView);
		idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		return web;
	}

	private static String shown(WebView web) throws Exception {
		// The last loaded URL is a file URI whose path is read as UTF-8.
		return new String(Files.readAllBytes(new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath()).toPath()), "UTF-8");
	}

	/** Clears the page's cached copy and waits for the reader to download and show it again. */
	private static void awaitReload(WebView web, Runnable action) throws Exception {
		final File cached = new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
		// Deleting must succeed, which proves that the page was loaded from this cache file.
		assertTrue(cached.delete());
		action.run();
		idleUntil(() -> cached.exists());
	}

	@Test
	public void anArticleOpensAtItsPositionInItsTemplateAndPagesReloadsAndWorksOffline() throws Exception {
		final FragmentActivity reader = tap(2, 2);
		// Row 2 of section 2 opens at page index 1.
		assertEquals(1, pager(reader).getCurrentViewPagerItem());
		WebView web = page(reader);
		String shown = shown(web);
		assertTrue(shown.startsWith("<!DOCTYPE html>"));
		assertTrue(shown.contains("<body><h1>Travaux à la gare de Bulle</h1>"));
		assertEquals(reader.getCacheDir(), new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath()).getParentFile());

		final View next = pager(reader).getView().findViewById(R.id.butNext);
		View previous = pager(reader).getView().findViewById(R.id.butPrev);
		assertTrue(next.isEnabled() && previous.isEnabled());
		next.performClick();
		assertEquals(2, pager(reader).getCurrentViewPagerItem());
		// Index 2 is the last page and 0 the first, so the reader holds three pages.
		assertFalse(next.isEnabled());
		((android.support.v4.view.ViewPager) pager(reader).getView().findViewById(R.id.content_pager)).setCurrentItem(0);
		assertFalse(previous.isEnabled());
		assertTrue(shown(page(reader)).contains("La Gruyère fête son marché"));

		// The update button must download the current page again and rewrite its cache file.
		awaitReload(page(reader), () -> pager(reader).getView().findViewById(R.id.butUpdate).performClick());

		// With the network off, a new reader built from a copy of the same intent must show the
		// cached page.
		shadowOf((ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent again = new Intent(reader.getIntent());
		FragmentActivity offline = Robolectric.buildActivity(ContentWebActivity.class, again).setup().get();
		assertTrue(shown(page(offline)).contains("Travaux à la gare de Bulle"));
	}

	@Test
	public void aReaderRebuiltAfterARotationStillReloadsItsPage() throws Exception {
		((ListView) rows(showSection(main, 2))).performItemClick(null, 2, 2);
		ActivityController<ContentWebActivity> controller = Robolectric.buildActivity(ContentWebActivity.class, nextStarted()).setup();
		page(controller.get());
		// recreate rebuilds the activity as a rotation would; the rebuilt reader's update button
		// must still reload.
		final FragmentActivity reader = controller.recreate().get();
		awaitReload(page(reader), () -> pager(reader).getView().findViewById(R.id.butUpdate).performClick());
	}

	@Test
	public void templatesShipInAssetsAndTheServersCopiesReplaceThem() {
		TemplateManager templates = TemplateManager.getInstance(RuntimeEnvironment.getApplication());
		// Before updateTempate the template comes from assets; afterwards the server's copy
		// replaces both the page and the share template.
		assertFalse(templates.getTemplate("newsTemplate.html").contains("version du serveur"));
		templates.updateTempate();
		assertTrue(templates.getTemplate("newsTemplate.html").contains("version du serveur"));
		assertTrue(templates.getShareTemplate("newsShareTemplate.html").contains("version du serveur"));
	}

	@Test
	public void linksOpenTheGalleryReloadOrGoToTheSystem() throws Exception {
		final WebView web = page(tap(2, 1));
		// The photo gallery scheme is handled (true) by starting the slider with the page's
		// "##"-joined photo string.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "photos://_photoGallery"));
		Intent gallery = nextStarted();
		assertEquals(PhotoSliderActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("##http://localhost:8765/images/2.png##http://localhost:8765/images/3.png", gallery.getStringExtra("intent-photo-gallery"));

		// An asset URL is not overridden (false) but still makes the page reload.
		awaitReload(web, () -> assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/x")));

		// An external link is handled by starting an activity whose data is that link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/"));
		assertEquals(Uri.parse("https://www.example.org/"), nextStarted().getData());

		// With checkActivities on, starting an intent no activity resolves throws; the same link
		// must then reload the page instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		awaitReload(web, () -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/"));
	}

	/**
	 * Registers an app that resolves ACTION_SEND with the given MIME type, so that the share
	 * chooser lists it.
	 */
	private static void offer(String packageName, String type) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.name = packageName + ".Share";
		app.activityInfo.packageName = packageName;
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = packageName;
		app.nonLocalizedLabel = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), app);
	}

	/**
	 * Clicks the chooser row whose package matches and returns the intent that click started.
	 */
	private static Intent choose(String packageName) {
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		for (int i = 0; i < apps.getCount(); i++)
			if (((ResolveInfo) apps.getItemAtPosition(i)).activityInfo.packageName.equals(packageName))
				apps.performItemClick(null, i, i);
		return nextStarted();
	}

	@Test
	public void shareSendsTheTitleAndLinkToTheChosenAppAndTheCompanyVariantMailsAVCard() throws Exception {
		offer("com.twitter.android", "text/plain");
		offer("com.google.android.gm", "message/rfc822");
		FragmentActivity reader = tap(2, 1);
		pager(reader).getView().findViewById(R.id.butShare).performClick();
		Intent tweet = choose("com.twitter.android");
		// The shared text is the title, then a space, a newline, a space and the page's link.
		assertEquals("La Gruyère fête son marché \n http://localhost:8765/pages/reg1.html", tweet.getStringExtra(Intent.EXTRA_TEXT));
		// With the analytics instance cleared, a second share must still give the same text.
		GAnalytics.instance = null;
		pager(reader).getView().findViewById(R.id.butShare).performClick();
		assertEquals(tweet.getStringExtra(Intent.EXTRA_TEXT), choose("com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));

		// The company chooser takes a subject, a link and vCard text; the message/rfc822 app
		// receives a mail.
		new Custom_chooser_compagny().show_custom_chooser(reader, "Rédaction", "http://localhost:8765/pages/contact1.html", "BEGIN:VCARD\nEND:VCARD");
		Intent mail = choose("com.google.android.gm");
		// Robolectric makes the public directory it is asked for, so the card file itself is not
		// written here; the mail carries it.
		assertEquals(Uri.fromFile(Environment.getExternalStoragePublicDirectory("vcard.vcf")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Rédaction", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Section 9 row 1 opens a reader whose share button is hidden.
		FragmentActivity notice = tap(9, 1);
		assertEquals(View.GONE, pager(notice).getView().findViewById(R.id.butShare).getVisibility());
	}

	@Test
	public void subscribersArticlesAskANewReaderToSignInWhichTheServiceRefuses() throws Exception {
		((ListView) rows(showSection(main, 1))).performItemClick(null, 1, 1);
		FragmentActivity swiss = Robolectric.buildActivity(ch.ellevio.laliberte.activity.ListBaseActivity.class, nextStarted()).setup().get();
		Fragment list = swiss.getSupportFragmentManager().findFragmentById(android.R.id.content);
		awaitItems(list);
		((ListView) rows(list)).performItemClick(null, 1, 1);
		Intent article = nextStarted();
		// Row 1 of this list starts an article intent marked as needing a signed-in reader.
		assertTrue(article.getBooleanExtra("intent-has-to-be-loged", false));

		FragmentActivity closed = Robolectric.buildActivity(ContentWebActivity.class, article).setup().get();
		View login = closed.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
		((EditText) login.findViewById(R.id.login)).setText("lecteur");
		((EditText) login.findViewById(R.id.password)).setText("secret");
		login.findViewById(R.id.connect).performClick();
		// The service refuses these credentials, and the static sign-in flag stays false.
		assertEquals(closed.getString(R.string.login_refused), ((TextView) login.findViewById(R.id.message)).getText().toString());
		assertFalse(LoginUserFragment.isLogged);

		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, 13, 13);
		// Menu row 13 switches the main screen to the sign-in fragment.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginUserFragment);

		// Setting the static flag directly lets the same intent open the article itself.
		LoginUserFragment.isLogged = true;
		FragmentActivity open = Robolectric.buildActivity(ContentWebActivity.class, article).setup().get();
		assertTrue(shown(page(open)).contains("Berne adopte la réforme"));
	}

	@Test
	public void openingAndPagingSendTheArticlesHit() throws Exception {
		// Clearing the log first means only this test's hits are counted: opening at page 1 and
		// paging once gives two matching hits.
		ShadowLog.clear();
		FragmentActivity reader = tap(2, 2);
		pager(reader).getView().findViewById(R.id.butNext).performClick();
		assertEquals(2, TestSupport.hits("screen inforegio/1/Infos régionales/", "/Travaux à la gare de Bulle"));
	}
}
