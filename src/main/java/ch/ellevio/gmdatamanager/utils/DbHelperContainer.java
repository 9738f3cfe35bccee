/*
 * Keeps one GMDBHelper for the whole process. The first call creates it through ORMLite's
 * OpenHelperManager, and later calls return that same helper whatever Activity they pass.
 */
package ch.ellevio.gmdatamanager.utils;

import android.app.Activity;

import ch.ellevio.gmdatamanager.dataloader.GMDBHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DbHelperContainer {

	private static GMDBHelper dbHelper;

	public static GMDBHelper getHelper(Activity act) {
		if(DbHelperContainer.dbHelper == null)
		{
			DbHelperContainer.dbHelper = OpenHelperManager.getHelper(act, GMDBHelper.class);
		}
		return DbHelperContainer.dbHelper;
	}
}
