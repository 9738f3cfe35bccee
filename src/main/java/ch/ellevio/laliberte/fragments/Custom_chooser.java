/*
 * Shows a dialog listing apps that can share an article and, when a row is tapped, sends the
 * title, URL or HTML link to that app. getApps asks the package manager for two kinds of send
 * targets, filters them and sorts them by label. show_custom_chooser stores the share data in
 * fields that the row click listener reads later, then fills the list through AppAdapter.
 * AppAdapter inflates rows with the stored activity, so show_custom_chooser has to set it before
 * the adapter is built.
 */
package ch.ellevio.laliberte.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.ellevio.laliberte.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Custom_chooser {

	/**
	 * Set by show_custom_chooser and used by AppAdapter and the click listener, for inflating rows
	 * and starting activities.
	 */
	private Activity mActivity;

	/**
	 * The share data for the current dialog, stored so the click listener can read it.
	 */
	private String infoTitle;
	private String infoUrl;
	private String infoHtmlData;

	Button btn1;
	AppAdapter adapter = null;

	/**
	 * Package names are matched with contains, so any package name that includes one of these
	 * strings is treated the same way.
	 */
	final String FaceBook_Package = "com.facebook.katana";
	final String Twitter_Package = "com.twitter.android";
	final String EMail_Package = "com.google.android.email";
	final String GMail_Package = "com.google.android.gm";
	final String Hangouts_Package = "com.google.android.talk";

	/**
	 * Plain-text targets are kept only if their package contains the Facebook, Hangouts or Twitter
	 * name. Every email target is kept except the one excluded package. An activity that answers
	 * both queries is added once for each list that holds it.
	 */
	public List<ResolveInfo> getApps(PackageManager pm) {
		final Intent mainEmail = new Intent(Intent.ACTION_SEND);
		mainEmail.setType("message/rfc822");
		final List<ResolveInfo> launchablesEmail = pm.queryIntentActivities(mainEmail, 0);

		final Intent mainMessage = new Intent(Intent.ACTION_SEND);
		mainMessage.setType("text/plain");
		final List<ResolveInfo> launchablesAll = pm.queryIntentActivities(mainMessage, 0);

		final List<ResolveInfo> lauchApp = new ArrayList<ResolveInfo>();

		for (ResolveInfo ResolApp : launchablesAll) {
			final ActivityInfo app = ResolApp.activityInfo;
			final String appPackageName = app.applicationInfo.packageName;

			if (appPackageName.contains(FaceBook_Package)) {
				lauchApp.add(ResolApp);
			}
			if (appPackageName.contains(Hangouts_Package)) {
				lauchApp.add(ResolApp);
			}
			if (appPackageName.contains(Twitter_Package)) {
				lauchApp.add(ResolApp);
			}

		}
		for (ResolveInfo ResolApp : launchablesEmail) {
			final ActivityInfo app = ResolApp.activityInfo;
			final String appPackageName = app.applicationInfo.packageName;

			if (!((appPackageName.contains("com.estrongs.android.pop")))) {
				lauchApp.add(ResolApp);
			}

		}

		// Sorts by each activity's display label, so the list order does not follow the order of
		// the two loops.
		Collections.sort(lauchApp, new ResolveInfo.DisplayNameComparator(pm));

		return lauchApp;

	}

	public void show_custom_chooser(Activity activity, String Title, String itemUrl, String htmlData) {

		mActivity = activity;
		infoTitle = Title;
		infoUrl = itemUrl;
		infoHtmlData = htmlData;

		Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		WMLP.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		dialog.getWindow().setAttributes(WMLP);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Tapping outside the dialog or pressing back closes it without sharing.
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(R.layout.about_dialog);
		dialog.setCancelable(true);

		((TextView) dialog.findViewById(R.id.titrePartage)).setText(R.string.menu_partage);
		final ListView lv = (ListView) dialog.findViewById(R.id.listView1);

		final PackageManager pm = mActivity.getPackageManager();
		final List<ResolveInfo> lauchApp = getApps(pm);
		// Kept in a field so the click listener can map a tapped position back to its ResolveInfo.
		adapter = new AppAdapter(pm, lauchApp);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResolveInfo launchable = adapter.getItem(position);
				ActivityInfo activity = launchable.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				String appPackageName = activity.applicationInfo.packageName;

				// The first matching branch wins. Any package that matches none of the three
				// names, which includes every email target, falls through to the HTML email
				// branch.
				if (appPackageName.contains(FaceBook_Package)) {
					Log.i("Custom Chooser", "FaceBook");

					Intent shareFBIntent = new Intent(Intent.ACTION_SEND);
					shareFBIntent.setType("text/plain");
					shareFBIntent.putExtra(Intent.EXTRA_SUBJECT, infoTitle);
					shareFBIntent.putExtra(Intent.EXTRA_TEXT, infoUrl);
					shareFBIntent.addCategory("android.intent.category.LAUNCHER");

					// The explicit component sends the intent straight to the tapped activity
					// instead of letting the system choose.
					shareFBIntent.setComponent(name);
					mActivity.startActivity(shareFBIntent);

				} else if (appPackageName.contains(Twitter_Package)) {
					Intent shareTwitterIntent = new Intent(Intent.ACTION_SEND);
					shareTwitterIntent.putExtra(Intent.EXTRA_SUBJECT, infoTitle);
					// For title T and URL u the text is "T \n u". No MIME type is set on this
					// intent.
					String message = infoTitle + " \n " + infoUrl;
					shareTwitterIntent.putExtra(Intent.EXTRA_TEXT, message);

					shareTwitterIntent.setComponent(name);
					mActivity.startActivity(shareTwitterIntent);

				} else if (appPackageName.contains(Hangouts_Package)) {
					Log.i("Custom Chooser", "Message : " + infoTitle);

					// This branch ignores the tapped component and opens a generic sms: view, so
					// any app that handles SMS can take the body.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:"));
					sendIntent.putExtra("sms_body", infoTitle + " \n " + infoUrl);
					mActivity.startActivity(sendIntent);
				}

				else {
					Log.i("Custom Chooser", "Send eMail");

					Intent shareMailIntent = new Intent(Intent.ACTION_SEND);
					shareMailIntent.setType("text/html");
					shareMailIntent.putExtra(Intent.EXTRA_SUBJECT, infoTitle);
					// Html.fromHtml turns the anchor into styled text with a link. The
					// empty-string concatenation makes a null htmlData become the text "null".
					shareMailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("" + htmlData));
					shareMailIntent.addCategory("android.intent.category.LAUNCHER");

					shareMailIntent.setComponent(name);
					mActivity.startActivity(shareMailIntent);

				}
			}
		});

		dialog.show();

	}

	/**
	 * An inner class that reads the outer mActivity for its context and for inflating rows.
	 */
	class AppAdapter extends ArrayAdapter<ResolveInfo> {
		private PackageManager pm = null;

		AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
			super(mActivity, R.layout.row, apps);
			this.pm = pm;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but bindView sets the label and icon again every time, so
			// no stale row data shows.
			if (convertView == null) {
				convertView = newView(parent);
			}

			bindView(position, convertView);

			return convertView;
		}

		private View newView(ViewGroup parent) {
			return (mActivity.getLayoutInflater().inflate(R.layout.row, parent, false));
		}

		private void bindView(int position, View row) {
			TextView label = (TextView) row.findViewById(R.id.row_title);
			label.setText(getItem(position).loadLabel(pm));

			ImageView icon = (ImageView) row.findViewById(R.id.row_icon);
			icon.setImageDrawable(getItem(position).loadIcon(pm));
		}
	}

}
