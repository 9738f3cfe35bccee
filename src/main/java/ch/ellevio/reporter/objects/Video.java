/*
 * Lets the user choose between recording a video and picking one, then launches the matching
 * activity for a result on the given fragment. When Reporter.isCaptureOnLandscape is set, the
 * record choice uses the CWAC cam2 recorder writing to video.mp4 in the external cache; otherwise
 * it uses the system video-capture action. The pick choice uses ACTION_PICK limited to video
 * types. The result returns to the fragment with IntentID as the request code.
 */
package ch.ellevio.reporter.objects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import ch.ellevio.reporter.R;
import ch.ellevio.reporter.Reporter;

import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.commonsware.cwac.cam2.VideoRecorderActivity;

import java.io.File;

public class Video {

	/**
	 * Holds the intent built by the most recent choice and is shared by all calls.
	 */
	static Intent ittVideo;
	public static File testRoot;
   /**
    * Flash modes handed to the recorder builder.
    */
   private static final FlashMode[] FLASH_MODES={FlashMode.ALWAYS, FlashMode.AUTO};


		public static void add (final Fragment fragment, final int IntentID)
		{
			
			// Use "select_title.xml" as title
			final View customTitle = fragment.getActivity().getLayoutInflater().inflate(R.layout.select_title, null, false);
			TextView labelTitle = (TextView) customTitle.findViewById(R.id.title);
			
			final String camera = fragment.getActivity().getResources().getString((R.string.ACTION_SELECT_ITEM_CAMERA));
			final String gallery = fragment.getActivity().getResources().getString((R.string.ACTION_SELECT_ITEM_LIBRARY));
			
			
			// Set message and choices.
			labelTitle.setText(R.string.ACTION_SELECT_VIDEO);
			final String[] items = {camera, gallery};
			
			AlertDialog.Builder aleVideo = new AlertDialog.Builder (fragment.getActivity());

			aleVideo.setCustomTitle(customTitle);

			
			aleVideo.setItems(items, new DialogInterface.OnClickListener() 
			{  
				public void onClick(DialogInterface dialog, int which) 
				{  
					
					// which indexes items, so 0 is the camera entry and 1 is the library entry.
					if(items[which] == camera)
					{
						if(Reporter.isCaptureOnLandscape)
						{
							 File f=new File(fragment.getActivity().getExternalCacheDir(), "video.mp4");

						    // The older recording is removed before the intent is built, so the
						    // recorder writes a new file at the same path.
						    if (f.exists()) {
						      f.delete();
						      f=new File(fragment.getActivity().getExternalCacheDir(), "video.mp4");
						    }
							
						   // 1000*60*2 = 120000 milliseconds, which caps a recording at two
						   // minutes.
						   ittVideo=
					            new VideoRecorderActivity.IntentBuilder(fragment.getActivity())
					                .facing(Facing.BACK)
					                .facingExactMatch()
					                .to(f)
					                .updateMediaStore()                
					                .durationLimit(1000*60*2)
					                .debug()
					                .flashModes(FLASH_MODES)
					                .build();
						   ittVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
						
						}
						else
						{
							ittVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						}
					}
					else
					{
						ittVideo = new Intent(Intent.ACTION_PICK);
						ittVideo.setType("video/*"); 
					}
					
					// Starting from the fragment rather than its activity routes the result back
					// to this fragment.
					fragment.startActivityForResult(ittVideo, IntentID);
				}
	
			});
			
			Dialog dialog_return = aleVideo.create();
				
			dialog_return.show();
			
		}
	}
