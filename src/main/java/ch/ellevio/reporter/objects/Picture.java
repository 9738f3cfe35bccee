/*
 * Shows a dialog offering to take a photo with the camera or choose one from the gallery, then
 * starts the chosen activity for a result from the calling fragment. Before the launch it reserves
 * a file name under .temp on external storage and stores its URI in mImageUri, which is also
 * passed as the output target. ContentSearcherEmbedsStyle reads mImageUri, ittPicture and
 * lastFragment when a picture result comes back without an intent or when it reopens the gallery.
 */
package ch.ellevio.reporter.objects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ch.ellevio.reporter.R;
import ch.ellevio.reporter.Reporter;

import com.commonsware.cwac.cam2.CameraActivity;
import com.commonsware.cwac.cam2.ZoomStyle;

import java.io.File;

public class Picture {

	/**
	 * Static state shared with ContentSearcherEmbedsStyle. Each call to add() overwrites it, so
	 * only the latest request is kept.
	 */
	static Intent ittPicture;
	static Fragment lastFragment;
	public static Uri mImageUri;


	private static File createTemporaryFile(String part, String ext) throws Exception
	{
	    File tempDir= Environment.getExternalStorageDirectory();
	    tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
	    if(!tempDir.exists())
	    {tempDir.mkdir();}
	    return File.createTempFile(part, ext, tempDir);
	}

	public static void add(final Fragment fragment, final int IntentID){

		Log.d("Picture"," "+IntentID);
		lastFragment = fragment;

		LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
		View llay = inflater.inflate(R.layout.select_title, null, false);
		TextView labelTitle = (TextView)llay.findViewById(R.id.title);

		final String camera = fragment.getActivity().getResources().getString(R.string.ACTION_SELECT_ITEM_PHOTO);
		final String gallery = fragment.getActivity().getResources().getString(R.string.ACTION_SELECT_ITEM_LIBRARY);
		labelTitle.setText(R.string.ACTION_SELECT_PHOTO);

		final String[] items = {camera,gallery};
		AlertDialog.Builder alePicture = new AlertDialog.Builder(fragment.getActivity());
		alePicture.setCustomTitle(llay);
		alePicture.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Comparing by reference works here because items holds the very same String
				// objects as camera and gallery.
				if(items[which] == camera)
					{
					// When Reporter.isCaptureOnLandscape is set, the CWAC cam2 CameraActivity is
					// used with pinch zoom and no confirm screen; otherwise the system camera
					// intent is used.
					if(Reporter.isCaptureOnLandscape)
						{
						ittPicture = new CameraActivity.IntentBuilder(fragment.getActivity()).skipConfirm().debug().zoomStyle(ZoomStyle.PINCH).updateMediaStore().build();
						}
					else
						{ittPicture = new Intent("android.media.action.IMAGE_CAPTURE");}
					}
				else
					{
					ittPicture = new Intent(Intent.ACTION_PICK);
					ittPicture.setType("image/*");
					}
				File photo;
				try
				{
					// The file is created and then deleted, so only its unique name is left to
					// serve as the output target. If external storage fails, a toast is shown and
					// nothing is launched.
					photo = createTemporaryFile("picture", ".jpg");
					photo.delete();
				}
				catch(Exception e)
				{
					e.getStackTrace();
					Log.v("Picture","Can't create file to take picture!");
					Toast.makeText(fragment.getActivity(), "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
					return;
				}
				mImageUri = Uri.fromFile(photo);
				ittPicture.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				// IntentID is the request code the caller passes in, and results are matched
				// against it when they come back.
				fragment.startActivityForResult(ittPicture, IntentID);
			}
		}
				);
		Dialog dialog_return = alePicture.create();
		dialog_return.show();

	}

	public static File testRoot;
}
