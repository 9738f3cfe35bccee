package ch.ellevio.laliberte.base;

import android.support.v4.app.FragmentActivity;

/**
 * Screen with the side menu. sm is the one on screen, so any page can open its menu.
 */
public abstract class BaseActivity extends FragmentActivity {

	public static BaseActivity sm;

	public abstract void showMenu();
}
