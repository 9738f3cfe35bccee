package ch.ellevio.laliberte.activity;

import ch.ellevio.laliberte.base.BaseActivity;

/**
 * Screen with the drawer menu. A section sets currentTitle when it is created, and the screen
 * shows it as its title.
 */
public abstract class DrawerActivity extends BaseActivity {

	public static String currentTitle = "";
}
