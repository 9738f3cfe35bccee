package ch.ellevio.laliberte.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;

import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.DrawerActivity;

/**
 * The main screen: the side menu in a drawer and the chosen section as content, the home screen
 * first.
 */
public class FragmentChangeActivity extends DrawerActivity {

	private DrawerLayout drawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		sm = this;
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
			switchContent(CategoriesLoader.getHome(this));
		}
	}

	/**
	 * Shows the fragment as content and closes the menu. The title is read once the fragment has
	 * been created, since a section sets it then.
	 */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		getSupportFragmentManager().executePendingTransactions();
		setTitle(TextUtils.isEmpty(currentTitle) ? getString(R.string.app_name) : currentTitle);
		drawerLayout.closeDrawers();
	}

	@Override
	public void showMenu() {
		drawerLayout.openDrawer(Gravity.LEFT);
	}
}
