/*
 * Builds the image list from the "intent-photo-gallery" extra in one of two ways. A stored gallery
 * is refreshed from the database and its media are sorted. A string is split on "##" into urls.
 * The list then goes to a ViewPager that opens at the requested index.
 */
package ch.ellevio.laliberte.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMPhotoGallery;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;
import ch.ellevio.laliberte.Pub.GMConfigLoader;
import ch.ellevio.laliberte.adapters.PhotoGalleryPagerAdapter;
import ch.ellevio.laliberte.menu.NavigationManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Full-screen photos, from "intent-photo-gallery-idx" on. The gallery is a stored GMPhotoGallery,
 * or an article's "##url##url" list of pictures.
 */
public class PhotoSliderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NavigationManager.getInstance().pushActivity(this);

		ArrayList<GMMediaImage> images = new ArrayList<GMMediaImage>();
		Serializable gallery = getIntent().getSerializableExtra("intent-photo-gallery");
		if (gallery instanceof GMPhotoGallery) {
			// The photo collection does not travel with the intent: it is read again from the
			// database.
			try {
				DbHelperContainer.getHelper(this).getGMPhotoGallery().refresh((GMPhotoGallery) gallery);
				images.addAll(((GMPhotoGallery) gallery).getMedias());
				// The order comes from GMMediaImage's own comparison.
				Collections.sort(images);
			} catch (SQLException e) {
				// After a database error the list stays empty, so the pager has no pages.
				e.printStackTrace();
			}
		} else if (gallery instanceof String) {
			// A leading "##" yields an empty first piece, which the length check skips: "##a##b"
			// gives a and b.
			for (String url : ((String) gallery).split("##"))
				if (url.length() > 0)
					images.add(new GMMediaImage(null, "", 0, null, null, url, null));
		}

		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PhotoGalleryPagerAdapter(images, this, GMConfigLoader.getInstance(this).getSliderImageCell()));
		// ViewPager clamps an index past the last image to the last one.
		pager.setCurrentItem(getIntent().getIntExtra("intent-photo-gallery-idx", 0));
		setContentView(pager);
	}
}
