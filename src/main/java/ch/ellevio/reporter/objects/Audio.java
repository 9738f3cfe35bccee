/*
 * Shows a two-choice dialog where the user either records a new sound or picks an existing audio
 * item. It then starts the matching intent from the given fragment, so the result comes back to
 * that fragment under the caller's request code. The chosen intent is kept in a static field
 * shared by every call.
 */
package ch.ellevio.reporter.objects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import ch.ellevio.reporter.R;

public class Audio {
	static Intent ittAudio;
	public static void add(final Fragment fragment, final int IntentID){
		final String recorder = fragment.getActivity().getResources().getString(R.string.RECORDER_Label);
		final String music = fragment.getActivity().getResources().getString(R.string.MUSIC_Label);
		String actionSelect = fragment.getActivity().getResources().getString(R.string.ACTION_SELECT);
		final String[] items = { recorder, music };
		AlertDialog.Builder aleAudio = new AlertDialog.Builder(fragment.getActivity());//context
		aleAudio.setTitle(actionSelect);
		aleAudio.setItems(items,new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{		
					//Des que l'utilisateur clique sur un champ la boite se ferme.
					if(items[which]==recorder){
						ittAudio =new Intent( android.provider.MediaStore.Audio.Media.RECORD_SOUND_ACTION );
					}else{
						ittAudio =new Intent(Intent.ACTION_PICK);
						ittAudio.setType("audio/*");
					}
					// Launching through the fragment rather than its activity sends the result to
					// the fragment's onActivityResult.
					fragment.startActivityForResult(ittAudio, IntentID);
				}
			}
		);
		
		Dialog dialog_return = aleAudio.create();
		dialog_return.show();//Affiche la boite de dialogue
		
	}
}
