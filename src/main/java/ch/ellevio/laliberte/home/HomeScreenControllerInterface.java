package ch.ellevio.laliberte.home;

import android.view.View;

/**
 * Common contract of the home screen blocks: each one builds its own view and can be asked to
 * refresh it.
 */
public interface HomeScreenControllerInterface {

	/**
	 * Update the controller's content
	 */
	public void update();

	/**
	 * return the view
	 * @return
	 */
	public View getView();
	
}
