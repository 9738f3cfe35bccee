/*
 * Chooses the reader's first screen from the launch intent. If the article is for subscribers and
 * nobody is signed in, it shows the sign-in fragment. Otherwise it shows a pager whose arguments
 * are copied one by one from the intent extras. Either fragment is added into the activity's
 * content view.
 */
package ch.ellevio.laliberte.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ch.ellevio.laliberte.fragments.ContentWebFragmentPager;
import ch.ellevio.laliberte.menu.NavigationManager;
import ch.ellevio.laliberte.user.LoginUserFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The article reader: pages through the list's articles from the tapped one. Subscribers' articles
 * ("intent-has-to-be-loged") show the sign-in screen to a reader who has not signed in.
 */
public class ContentWebActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NavigationManager.getInstance().pushActivity(this);
		// On re-creation the fragment manager restores the fragment it already holds, so adding
		// one here would put a second fragment on top of it.
		if (savedInstanceState != null)
			return;

		Intent intent = getIntent();
		Fragment fragment;
		if (intent.getBooleanExtra("intent-has-to-be-loged", false) && !LoginUserFragment.isLogged) {
			fragment = new LoginUserFragment();
		} else {
			ArrayList<String> urls = intent.getStringArrayListExtra("intent-all-url");
			// A single "intent-url" replaces the whole list. For example, five urls plus
			// "intent-url" give a one-page list.
			if (intent.hasExtra("intent-url"))
				urls = new ArrayList<String>(Collections.singletonList(intent.getStringExtra("intent-url")));

			Bundle arguments = new Bundle();
			arguments.putStringArrayList(ContentWebFragmentPager.BUNDLE_URL, urls);
			arguments.putInt(ContentWebFragmentPager.BUNDLE_CURRENT_POSITION, intent.getIntExtra("intent-current-position", 0));
			// A missing extra puts null under its key rather than an empty list or array.
			arguments.putStringArrayList(ContentWebFragmentPager.BUNDLE_EVENTS_TITLE, intent.getStringArrayListExtra("intent-all-event-title"));
			arguments.putLongArray(ContentWebFragmentPager.BUNDLE_EVENTS_DATE, intent.getLongArrayExtra("intent-all-event-date"));
			arguments.putStringArrayList(ContentWebFragmentPager.BUNDLE_PHOTOS_URL, intent.getStringArrayListExtra("intent-all-detail-photos-url"));
			arguments.putBoolean(ContentWebFragmentPager.BUNDLE_HAS_SHARE_OPTION, intent.getBooleanExtra("intent-has-share", false));
			fragment = new ContentWebFragmentPager();
			fragment.setArguments(arguments);
		}
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}
