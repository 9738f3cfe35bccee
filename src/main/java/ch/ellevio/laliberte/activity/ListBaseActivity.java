/*
 * Reads the category and list type from the launch intent and titles the screen with the category.
 * On first creation it adds the matching list fragment, handing on the category, data context,
 * type and title as arguments.
 */
package ch.ellevio.laliberte.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.laliberte.fragments.ContainerViewFragment;
import ch.ellevio.laliberte.fragments.GridFragment;
import ch.ellevio.laliberte.fragments.ListFragment;
import ch.ellevio.laliberte.fragments.ListIndexFragment;
import ch.ellevio.laliberte.menu.NavigationManager;

/**
 * Shows one category's items, as a list, a grid or an A-Z index list after "intent-list-type".
 */
public class ListBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NavigationManager.getInstance().pushActivity(this);

		// The category extra has to be present, since its title is read at once.
		GMCategory category = (GMCategory) getIntent().getSerializableExtra("intent-category");
		int listType = getIntent().getIntExtra("intent-list-type", ContainerViewFragment.LIST_TYPE_LIST);
		// The title is set before the saved-state check, so a re-created screen gets its title
		// too.
		setTitle(category.getTitle());

		if (savedInstanceState == null) {
			Fragment fragment;
			// Any type other than grid or index, including a missing extra, falls through to the
			// plain list.
			if (listType == ContainerViewFragment.LIST_TYPE_GRID)
				fragment = new GridFragment();
			else if (listType == ContainerViewFragment.LIST_TYPE_LIST_IDX)
				fragment = new ListIndexFragment();
			else
				fragment = new ListFragment();

			Bundle arguments = new Bundle();
			arguments.putSerializable(ContainerViewFragment.BUNDLE_CATEGORY, category);
			// The data context is passed on as whatever serializable the caller sent.
			arguments.putSerializable(ContainerViewFragment.BUNDLE_DATA_CONTEXT, getIntent().getSerializableExtra("intent-data-context"));
			arguments.putInt(ContainerViewFragment.BUNDLE_LIST_TYPE, listType);
			arguments.putString(ContainerViewFragment.BUNDLE_TITLE, category.getTitle());
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
