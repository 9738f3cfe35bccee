/*
 * Gives the same share dialog as Custom_chooser and uses its inherited getApps, with its own
 * fields and AppAdapter that hide the parent's. For SMS and email it first writes the HTML data to
 * a file named vcard.vcf in public external storage. The email branch attaches that file as a
 * stream instead of putting the HTML in the body. The Facebook and email intents are started with
 * the new-task and reset-task-if-needed flags. The other branches match the parent's behavior.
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
import android.os.Environment;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class Custom_chooser_compagny extends Custom_chooser {

	/**
	 * These fields hide the parent's fields of the same names, and the overridden
	 * show_custom_chooser sets only these ones.
	 */
	private Activity mActivity;

	private String infoTitle;
	private String infoUrl;
	private String infoHtmlData;

	Button btn1;
	AppAdapter adapter = null;

	final String FaceBook_Package = "com.facebook.katana";
	final String Twitter_Package = "com.twitter.android";
	final String EMail_Package = "com.google.android.email";
	final String GMail_Package = "com.google.android.gm";
	final String Hangouts_Package = "com.google.android.talk";

	/**
	 * Writes infoHtmlData to the file with the platform's default charset, replacing any earlier
	 * content. Each exception is printed and swallowed, so the share still starts if the write
	 * fails.
	 */
	private void generateVCard() {
		File vcardFile;
		try {
			// The File returned for the name vcard.vcf is used directly as the target. The email
			// branch rebuilds the same path to attach it.
			vcardFile = Environment.getExternalStoragePublicDirectory("vcard.vcf");
			OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(vcardFile));
			fileWriter.write(infoHtmlData);
			fileWriter.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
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
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(R.layout.about_dialog);
		dialog.setCancelable(true);

		((TextView) dialog.findViewById(R.id.titrePartage)).setText(R.string.menu_partage);
		final ListView lv = (ListView) dialog.findViewById(R.id.listView1);

		final PackageManager pm = mActivity.getPackageManager();
		final List<ResolveInfo> lauchApp = getApps(pm);
		// This is this class's AppAdapter, which reads this class's mActivity. The parent's copy
		// reads the parent's mActivity, which this override never sets.
		adapter = new AppAdapter(pm, lauchApp);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResolveInfo launchable = adapter.getItem(position);
				ActivityInfo activity = launchable.activityInfo;
				ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				String appPackageName = activity.applicationInfo.packageName;

				if (appPackageName.contains(FaceBook_Package)) {
					Log.i("Custom Chooser compagny", "FaceBook");
					Intent shareFBIntent = new Intent(Intent.ACTION_SEND);
					shareFBIntent.setType("text/plain");
					shareFBIntent.putExtra(Intent.EXTRA_SUBJECT, infoTitle);
					shareFBIntent.putExtra(Intent.EXTRA_TEXT, infoUrl);
					shareFBIntent.addCategory("android.intent.category.LAUNCHER");
					// The target activity starts in a new task, and that task is reset if it
					// already exists.
					shareFBIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

					shareFBIntent.setComponent(name);
					mActivity.startActivity(shareFBIntent);

				} else if (appPackageName.contains(Twitter_Package)) {
					Intent shareTwitterIntent = new Intent(Intent.ACTION_SEND);
					shareTwitterIntent.putExtra(Intent.EXTRA_SUBJECT, infoTitle);
					String message = infoTitle + " \n " + infoUrl;
					shareTwitterIntent.putExtra(Intent.EXTRA_TEXT, message);

					shareTwitterIntent.setComponent(name);
					mActivity.startActivity(shareTwitterIntent);

				} else if (appPackageName.contains(Hangouts_Package)) {
					Log.i("Custom Chooser", "Message : " + infoTitle);

					// The file is rewritten before the SMS view opens, while the SMS body itself
					// holds only the title and URL.
					generateVCard();

					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setData(Uri.parse("sms:"));
					sendIntent.putExtra("sms_body", infoTitle + " \n " + infoUrl);
					mActivity.startActivity(sendIntent);
				}

				else {
					Log.i("Custom Chooser", "Send eMail");

					Intent shareMailIntent = new Intent(Intent.ACTION_SEND);

					shareMailIntent.putExtra(Intent.EXTRA_SUBJECT, infoTitle);
					shareMailIntent.setType("text/html");

					generateVCard();

					shareMailIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(Environment.getExternalStoragePublicDirectory("vcard.vcf")));

					shareMailIntent.addCategory("android.intent.category.LAUNCHER");
					shareMailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareMailIntent.setComponent(name);
					mActivity.startActivity(shareMailIntent);

				}
			}
		});

		dialog.show();

	}

	/**
	 * A copy of the parent's adapter that reads this class's mActivity for its context and for
	 * inflating rows.
	 */
	class AppAdapter extends ArrayAdapter<ResolveInfo> {
		private PackageManager pm = null;

		AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
			super(mActivity, R.layout.row, apps);
			this.pm = pm;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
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
