package ch.ellevio.laliberte.Pub;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Advertising settings of the lists, read by name like GMConfigLoader's: a missing one throws.
 */
public class GMPubConfig {

	private final boolean pubListEnable;
	private final String pubListUrl;

	public GMPubConfig(Activity activity) {
		Resources resources = activity.getResources();
		String packageName = activity.getPackageName();
		pubListEnable = resources.getBoolean(resources.getIdentifier(GMConstants.PUB_LIST_ENABLE, "bool", packageName));
		pubListUrl = resources.getString(resources.getIdentifier(GMConstants.PUB_LIST_URL, "string", packageName));
	}

	public boolean isPubListEnable() {
		return pubListEnable;
	}

	public String getPubListUrl() {
		return pubListUrl;
	}
}
