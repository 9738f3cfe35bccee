package ch.ellevio.laliberte.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;

/**
 * Page statistics: each screen sends a screen hit through the analytics tracker. The last article
 * hit is kept, so paging in the reader and sharing can send it again.
 */
public class GAnalytics {

	public static GAnalytics instance;

	private final Tracker tracker;
	private String lastRemp;

	private GAnalytics(Tracker tracker) {
		this.tracker = tracker;
	}

	public static void initGA(Context context, String trackingId) {
		instance = new GAnalytics(GoogleAnalytics.getInstance(context).newTracker(trackingId));
	}

	public void sendGA(String type, String id, String title) {
		send(type + "/" + id + "/" + title);
	}

	public void sendGADetail(String type, String categoryId, String categoryTitle, String itemId, String itemTitle) {
		lastRemp = type + "/" + categoryId + "/" + categoryTitle + "/" + itemId + "/" + itemTitle;
		send(lastRemp);
	}

	public void reSendLastRemp() {
		if (lastRemp != null)
			send(lastRemp);
	}

	private void send(String screen) {
		tracker.setScreenName(screen);
		tracker.send(Collections.singletonMap("&t", "screenview"));
	}
}
