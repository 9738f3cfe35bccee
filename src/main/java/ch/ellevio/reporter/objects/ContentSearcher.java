/*
 * Builds one row of a form: a preview area, a button whose kind (picture, video or audio) comes
 * from a string array resource named "Searcher" plus the searcher number, and a delete area.
 * Clicking the button reports this searcher's number to Reporter and opens the matching chooser.
 * The result returns through receive, which stores the content in Reporter under searcherNumber
 * and fills the preview and delete areas. The config array is read by position: index 0 is the
 * type, index 1 a visibility flag, and index 2 is passed on to saveContentToSend.
 */
package ch.ellevio.reporter.objects;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import ch.ellevio.reporter.R;
import ch.ellevio.reporter.Reporter;

import java.io.FileOutputStream;
import java.io.IOException;

public class ContentSearcher{
	protected Reporter mReporter;
	protected Fragment mFragment;
	protected Activity mActivity;
	protected int searcherNumber;
	protected LinearLayout llaySearcher;
	protected LinearLayout llayPreview;
	protected LinearLayout llayDelete;
	protected ImageView imgSearcher;
	protected ImageView imgPreview;
	protected ImageButton ibtnDelete;
	protected int intPreviewSize;
	protected VideoView vidPreview;
	protected Drawable deleteIcon;
	protected String[] searcherConfigArray;
	protected Button btnSearcher;
	
	/**
	 * convertit une distance value en pixel
	 * @param dps
	 * @param context
	 * @return
	 */
    public int convertToDPPixel(int dps, Context context){
            // Scales by screen density and adds 0.5 so the cast rounds to the nearest pixel; for
            // example, 150 dp at density 2.0 gives 300.5, which becomes 300.
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dps * scale + 0.5f);
    }

	/**
	 * Leaves every field at its default; only the other constructor builds the views and loads the
	 * config array.
	 */
	public ContentSearcher(){}

	/**
	 * Constructeur de la classe ContentSearcher. Cree le bouton de recherche de contenu,
	 * la zone de preview et le bouton de suppression, et y ajoute des Listener
	 * 
	 * @param Number numero du searcher
	 * @param llayLine le LinearLayout dans lequel le searcher va etre cree
	 * @param fragment
	 * @param reporter 
	 */
	public ContentSearcher(int Number, LinearLayout llayLine, Fragment fragment, Reporter reporter){
		llaySearcher = llayLine; 
		mFragment = fragment;
		mActivity = fragment.getActivity();
		mReporter = reporter;
		searcherNumber = Number;

		llayPreview = new LinearLayout(mFragment.getActivity());
		llayDelete = new LinearLayout(mFragment.getActivity());
		
		// The size from idsLoader is used directly as pixels: it sets the width and height of both
		// the preview and delete areas, and the height of the whole row.
		intPreviewSize =mReporter.idsLoader.getDataPreviewSize();
		LayoutParams previewParams = new LayoutParams(intPreviewSize,intPreviewSize);
		llayPreview.setLayoutParams(previewParams);
		llayDelete.setLayoutParams(previewParams);
		llayPreview.setGravity(Gravity.CENTER);
		llayDelete.setGravity(Gravity.CENTER);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, intPreviewSize); 
		LayoutParams boutonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		llaySearcher.setLayoutParams(layoutParams);
		llaySearcher.setGravity(Gravity.CENTER);
		
		String ArrayName = "Searcher"+searcherNumber;
		String IconName = mReporter.idsLoader.getButtonDeleteIconName();
		// getIdentifier returns 0 when no resource has that name, which the following check relies
		// on.
		int resArrayId = mFragment.getActivity().getResources().getIdentifier(ArrayName,"array", mFragment.getActivity().getPackageName());
		int resIconId = mFragment.getActivity().getResources().getIdentifier(IconName,"drawable", mFragment.getActivity().getPackageName());
		// If either the config array or the delete icon is missing, nothing is built and the
		// array, buttons and preview stay null.
		if (resArrayId != 0 && resIconId !=0) {
			searcherConfigArray = mFragment.getActivity().getResources().getStringArray(resArrayId);
			
			ibtnDelete = new ImageButton(mActivity);
			
			ibtnDelete.setBackgroundDrawable(mActivity.getResources().getDrawable(resIconId));
			ibtnDelete.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					delete();
	            }
	        });
			imgPreview = new ImageView(mActivity);
			imgPreview.setLayoutParams(previewParams);
			
			// Index 0 of the config array selects which chooser the button opens.
			if(searcherConfigArray[0].equals("picture")){
				imgSearcher = new ImageView(mActivity);
				imgSearcher.setImageResource(mReporter.idsLoader.getButtonPicture());
				imgSearcher.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						mReporter.saveContentSearcher(searcherNumber);
						Picture.add(mFragment, mReporter.idsLoader.getIntentPictureID());
					}
				});
			}else if(searcherConfigArray[0].equals("video")){
				imgSearcher = new ImageView(mActivity);
				imgSearcher.setImageResource(mReporter.idsLoader.getButtonVideo());
				imgSearcher.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						mReporter.saveContentSearcher(searcherNumber);
						Video.add(mFragment, mReporter.idsLoader.getIntentVideoID());
					}
				});
			}else if(searcherConfigArray[0].equals("audio")){
				imgSearcher = new ImageView(mActivity);
				imgSearcher.setImageResource(mReporter.idsLoader.getButtonAudio());
				imgSearcher.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						mReporter.saveContentSearcher(searcherNumber);
						Audio.add(mFragment, mReporter.idsLoader.getIntentAudioID());
					}
				});
			}else{
				// An unknown type still gets a bare ImageView with no image or click handler, so
				// the row can be laid out the same way.
				Toast.makeText(mActivity, "Il n'y a pas de ContentSearcher de ce type, veuillez verifier le fichier config.xml", Toast.LENGTH_LONG).show();	
				imgSearcher = new ImageView(mActivity);
			}

			// Child order sets the row left to right: preview, then the button, then the delete
			// area.
			llaySearcher.addView(llayPreview);
			imgSearcher.setLayoutParams(boutonLayout);
			// Overrides the WRAP_CONTENT width with a fixed 150 dp converted to pixels.
			imgSearcher.getLayoutParams().width = convertToDPPixel(150, mActivity);
			llaySearcher.addView(imgSearcher);
			llaySearcher.addView(llayDelete);
			// A "false" flag at index 1 empties the row, but the views and listeners are still
			// held in the fields.
			if(searcherConfigArray[1].equals("false")){
				llaySearcher.removeAllViews();
			}
		}
	}

	/**
	 * Methode appelee lorsqu'un onActivityResult retourne une Photo, une video ou un son
	 * @param ittData
	 */
	public void receive(Intent ittData, int resultCode, int requestCode){
		/**
		 * si le searcher est une photo:
		 * - On enregistre le contenu a envoyer
		 * - On affiche un apercu reduit de la photo
		 */
		if(requestCode == mReporter.idsLoader.getIntentPictureID()){
			// Both areas are cleared first, so a new result replaces any earlier preview instead
			// of adding a second one.
			llayPreview.removeAllViews();
			llayDelete.removeAllViews();
				if(ittData == null)
					Log.d("Rporter","Intent is nil ");
                // With returned data, the picked Uri is saved. The preview is then decoded from
                // Picture.mImageUri's path at inSampleSize 10, roughly a tenth of each dimension;
                // if that decode yields null, the returned Uri is shown instead.
                if( ittData != null) {
					Log.d("ContentSearcher", " ittData != null ");
                    Uri uri = ittData.getData();

                    Log.d("ContentSearcher", " uri  " + uri);

                    mReporter.saveContentToSend(uri,searcherNumber, searcherConfigArray[2]);
					llayPreview.addView(imgPreview);
					llayDelete.addView(ibtnDelete);

        			BitmapFactory.Options options = new BitmapFactory.Options();
        			options.inSampleSize = 10;
        			options.inPurgeable = true;
        			Bitmap bitmap = BitmapFactory.decodeFile(Picture.mImageUri.getPath(), options);
        			if(bitmap != null) {
        				imgPreview.setImageBitmap(bitmap);
        			}else {
        				imgPreview.setImageURI(uri);
        			}
                }else {
                	// With no returned data, the image is read from Picture.mImageUri. It is
                	// shrunk so that its height is at most 1200, then written back over the same
                	// file as JPEG at quality 80.
                	ContentResolver cr = mActivity.getContentResolver();
                	try {
						Bitmap realImage = MediaStore.Images.Media.getBitmap(cr, Picture.mImageUri);
						realImage.getConfig();
						double scale = 1;
						// For example, 3000x4000 gives scale 0.3 and becomes 900x1200, while an
						// image 1200 high or less keeps scale 1 and its size.
						if (realImage.getHeight()>1200) {scale = 1200/(double)realImage.getHeight();}
						double widthImg = realImage.getWidth();
						double heightImg = realImage.getHeight();
						widthImg = widthImg*scale;
						heightImg = heightImg*scale;
						
						Log.d("ContentSearcher", "Resize value : "+scale+" - "+widthImg+" "+heightImg);
						
						realImage = Bitmap.createScaledBitmap(realImage, (int)widthImg,(int)heightImg, false);
						
						Log.d("ContentSearcher", "Real Image size : "+realImage.getHeight()+" "+realImage.getWidth());
                		FileOutputStream out = null;

                		try {
                		    out = new FileOutputStream(Picture.mImageUri.getPath());
                		    realImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
                		} catch (Exception e) {
                		    e.printStackTrace();
                		} finally {
                		    try {
                		        if (out != null) {
                		            out.close();
                		        }
                		    } catch (IOException e) {
                		        e.printStackTrace();
                		    }
                		}
					} catch (Exception e) {
						Toast.makeText(mActivity, "Failed to load", Toast.LENGTH_SHORT).show();
						Log.d("Reporter", "Failed to load", e);
						// Returning here skips saveContentToSend and the preview, so nothing is
						// recorded for this searcher when loading fails.
						return;
					}

					mReporter.saveContentToSend(Picture.mImageUri, searcherNumber, searcherConfigArray[2]);
					imgPreview.setImageURI(Picture.mImageUri);
					llayPreview.addView(imgPreview);
					llayDelete.addView(ibtnDelete);
				} 
				
			}else if(requestCode == mReporter.idsLoader.getIntentVideoID()){
				llayPreview.removeAllViews();
				llayDelete.removeAllViews();
				int msec = 0;
				Log.i("Reporter :", "Content Searcher == video ");
				// A MediaPlayer is created only when a Uri exists, and only to read the duration;
				// it is released right away.
				MediaPlayer mp = ittData == null || ittData.getData() == null ? null : MediaPlayer.create(mActivity, ittData.getData());
				if(mp != null){
					msec = mp.getDuration();
					mp.release();
				}
				Log.i("Video Duration ", "Video : "+msec);
				if(ittData != null && ittData.getData() != null){
					// 120000 ms is two minutes; longer videos are refused with a toast and not
					// saved. If no player could be created, msec stays 0 and the video is
					// accepted.
					if(msec>120000){
						Toast.makeText(mActivity,"Attention, votre video ne doit pas depasser 2 minutes.", Toast.LENGTH_LONG).show();
					}else{
						// Unlike the picture branch, the whole Intent is passed here rather than
						// its Uri.
						mReporter.saveContentToSend(ittData,searcherNumber, searcherConfigArray[2]);
						llayPreview.addView(imgPreview);
						llayDelete.addView(ibtnDelete);
						// Videos get a fixed clip icon as their preview instead of a frame.
						imgPreview.setImageResource(R.drawable.video_clip);
					}
				}
				
			}else if(requestCode == mReporter.idsLoader.getIntentAudioID()){
				// Audio is saved without any preview or delete button, and the areas are not
				// cleared first.
				if(ittData != null && ittData.getData() != null){
					mReporter.saveContentToSend(ittData,searcherNumber, searcherConfigArray[2]);
				}
			}
	}	
	
	/**
	 * Methode de suppression des donnees propre au contentsearcher.
	 * Resultant sur remettre a null l'objet uriToSend dans la classe Reporter
	 */
	public void delete(){
		// Only the uriToSend slot is cleared; bitmapToSend at the same index is left as it is.
		mReporter.uriToSend[searcherNumber] =null;
		llayPreview.removeAllViews();
		llayDelete.removeAllViews();
	}//DELETE
	
	/**
	 * Methode verifiant si un contenu existe deja pour faire apparaitre une zone de preview rapide
	 * ainsi que le LinearLayout pour supprimer le contenu.
	 */
	private void contentAlreadyExist(){
		// Rebuilds the preview from what Reporter already holds. A saved Uri takes precedence, and
		// a Base64 bitmap is used only when no Uri is stored for this searcher.
		if(mReporter.uriToSend[searcherNumber] != null){
			if(searcherConfigArray[0].equals("picture")){
				// Only picture searchers show the Uri itself; video shows the clip icon, and audio
				// adds the empty preview view with the delete button.
				imgPreview.setImageURI(mReporter.uriToSend[searcherNumber]);
			}else if(searcherConfigArray[0].equals("video")){
				imgPreview.setImageResource(R.drawable.video_clip);
			}
			llayPreview.addView(imgPreview);
			llayDelete.addView(ibtnDelete);
		}else if(mReporter.bitmapToSend[searcherNumber] != null){
			// The stored string is Base64-decoded with DEFAULT flags into JPEG or other image
			// bytes, which BitmapFactory turns into the preview bitmap.
			byte[] decodedString = Base64.decode(mReporter.bitmapToSend[searcherNumber], Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			imgPreview.setImageBitmap(decodedByte);
			llayPreview.addView(imgPreview);
			llayDelete.addView(ibtnDelete);			
		}
	}//contentAlreadyExist
}
