/*
 * Runs as a JUnit test in native graphics mode on a 400 by 720 dp xhdpi screen, so that drawing
 * views produces real pixels. The package manager's launch intent decides the first activity, and
 * the first intent it starts decides the next. settle moves the main looper forward in 100 ms
 * steps in step with wall time, so asynchronous loads from the content server can finish before
 * the screen is read and drawn. texts walks the visible view tree for its text, and draw renders
 * the decor view to a PNG file.
 */
package ch.ellevio.laliberte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ch.ellevio.stubs.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the content server stand-in, launches the app as Android
 * does, from its launcher entry, follows the splash into the main screen, prints what that screen shows and draws it to
 * target/main-screen.png and, with the menu open, to target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Serves stubs/content on the fixed ContentServer.PORT rather than a free port.
		ContentServer content = new ContentServer(new File("stubs/content"), ContentServer.PORT);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher component's class is loaded by name and built with the launch intent, as
		// the system would start it.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Splash: " + texts(splash.getWindow().getDecorView(), new StringBuilder()));

		Intent next = null;
		// Polls every 50 ms for up to 5 s; if nothing is started, next stays null and the
		// following line throws.
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50))
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// Gives the main screen 4 s of looper and wall time to load its content before it is read.
		settle(4000);

		System.out.println("Main screen title: " + main.getTitle());
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			entries.append(i == 0 ? "" : " | ").append(menu.getAdapter().getItem(i));
		System.out.println("Menu (" + menu.getAdapter().getCount() + "): " + entries);
		System.out.println("Content: " + texts(main.findViewById(R.id.content_frame), new StringBuilder()));
		draw(main, "target/main-screen.png");

		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
		// A shorter settle lets the drawer finish opening before the second drawing.
		settle(500);
		draw(main, "target/main-menu.png");
		System.out.println("Wrote target/main-screen.png and target/main-menu.png");
		content.stop();
	}

	/**
	 * For example, settle(500) makes about five passes, each idling the looper 100 ms and then
	 * sleeping 100 ms of real time.
	 */
	private static void settle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100))
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/**
	 * Depth-first: an invisible view skips its whole subtree, and each non-empty TextView appends
	 * its text after " | ". The running text is returned so callers can start with a new builder.
	 */
	private static String texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return out.toString();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out.toString();
	}

	private static void draw(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the activity must be set up and laid
		// out before this is called.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
