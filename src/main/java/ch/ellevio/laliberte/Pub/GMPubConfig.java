package ch.ellevio.laliberte.Pub;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Advertising settings of the lists, read by name like GMConfigLoader's: a missing one throws, and
 * without an activity, as for a list that is no longer shown, both keep their defaults.
 */
public class GMPubConfig {

	private boolean pubListEnable;
	private String pubListUrl;

	public GMPubConfig(Activity activity) {
		if (activity == null)
			return;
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
