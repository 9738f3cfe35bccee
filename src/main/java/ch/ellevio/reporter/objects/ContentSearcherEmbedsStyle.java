/*
 * Builds one media-picking row of a form and handles what the picker returns. The constructor
 * inflates the row into the given layout and reads the string array resource named "Searcher" plus
 * the row number. The array's first item (picture, video or audio) chooses the label, the
 * placeholder icon and a click handler that passes this row's number to the Reporter and opens the
 * matching picker with a request code from idsLoader. receive() then gets the result and, by
 * request code, adjusts the image or checks the video, hands the content to
 * Reporter.saveContentToSend with the array's third item, shows a preview and reveals the delete
 * button. delete() undoes this by clearing the row's slot in uriToSend.
 */
package ch.ellevio.reporter.objects;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ellevio.reporter.R;
import ch.ellevio.reporter.Reporter;
import ch.ellevio.reporter.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("ResourceAsColor")
public class ContentSearcherEmbedsStyle extends ContentSearcher
{

	public ContentSearcherEmbedsStyle(int Number, LinearLayout llayLine, Fragment fragment, Reporter reporter)
	{
		mFragment = fragment;
		mActivity = fragment.getActivity();
		mReporter = reporter;
		searcherNumber = Number;
		
		LayoutInflater inflater = fragment.getLayoutInflater(fragment.getArguments());	
		inflater.inflate(R.layout.content_searcher_embed_style, llayLine);
		
		// The array is looked up by name at run time, so row 3 needs an array named Searcher3.
		// getIdentifier returns 0 when there is no such array, and then nothing below runs and
		// searcherConfigArray is never set, although delete() and receive() both read it.
		String ArrayName = "Searcher"+ searcherNumber;
		int resArrayId = mFragment.getActivity().getResources().getIdentifier(ArrayName, "array", mFragment.getActivity().getPackageName());

		if (resArrayId != 0)
		{
			searcherConfigArray = mFragment.getActivity().getResources().getStringArray(resArrayId);

			TextView txtView = (TextView) llayLine.findViewById(R.id.textView1);

			imgPreview = (ImageView) llayLine.findViewById(R.id.imageView3);
			ibtnDelete = (ImageButton) llayLine.findViewById(R.id.imageButton1);
			// Stays hidden until receive() stores content for this row; delete() hides it again.
			ibtnDelete.setVisibility(View.GONE);
			
			ibtnDelete.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0)
				{
				delete();		
				}});



			if (searcherConfigArray[0].equals("picture"))
			{
				if (txtView != null)
				{
					txtView.setText("CHOISIR UNE PHOTO");
					txtView.setOnClickListener(new View.OnClickListener(){public void onClick(View paramView){
					// The row number is handed to the Reporter before the picker starts, because
					// the result later reaches receive() with only a request code.
					mReporter.saveContentSearcher(searcherNumber);
					Picture.add(mFragment, mReporter.idsLoader.getIntentPictureID());}});
				}
				imgPreview.setImageResource(R.drawable.picture_picto);
			}
			else if (searcherConfigArray[0].equals("video"))
			{
				if (txtView != null)
				{
					txtView.setText("CHOISIR UNE VIDEO");
					txtView.setOnClickListener(new View.OnClickListener(){public void onClick(View paramView){					
					mReporter.saveContentSearcher(searcherNumber);
					Video.add(mFragment, mReporter.idsLoader.getIntentVideoID());}});
				}
				imgPreview.setImageResource(R.drawable.video_picto);
			}
			else if (searcherConfigArray[0].equals("audio"))
			{
				// Audio rows keep the layout's own preview image, since no placeholder icon is set
				// for them.
				if (txtView != null)
				{
					txtView.setText("CHOISIR UN SON");
					txtView.setOnClickListener(new View.OnClickListener(){public void onClick(View paramView){
					mReporter.saveContentSearcher(searcherNumber);
					Audio.add(mFragment, mReporter.idsLoader.getIntentAudioID());}});
				}
			}
			else
			{
				// For any other first item the label gets no click handler, and the toast asks the
				// user to check config.xml.
				Toast.makeText(mActivity, "Il n'y a pas de ContentSearcher de ce type, veuillez verifier le fichier config.xml", Toast.LENGTH_LONG).show();
				imgSearcher = new ImageView(mActivity);
			}
		}
		
	}
	
	@Override
	public void delete(){
		// Clears this row's slot so nothing is sent for it. The icon reset below treats every type
		// other than picture as video, audio included.
		mReporter.uriToSend[searcherNumber] = null;
		if (searcherConfigArray[0].equals("picture"))
		{imgPreview.setImageResource(R.drawable.picture_picto);}
		else
		{imgPreview.setImageResource(R.drawable.video_picto);}
		ibtnDelete.setVisibility(View.GONE);
	}

	
	
	
	/**
	 * Turns a content URI into a file path by reading the MediaStore DATA column of the first row.
	 * If the query returns a null cursor, the NullPointerException is caught and the URI's own
	 * path is returned instead. The finally block closes the cursor however the method exits.
	 */
	protected String getRealPathFromURI(Context context,  Uri contentUri) 
	{
		Cursor cursor = null;
		try 
		{
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} 
		catch (NullPointerException e) 
		{return contentUri.getPath();}
		finally
		{if (cursor != null)
			{cursor.close();}}
	}
	
	
	
	/**
	 * Creates a uniquely named file in the .temp folder at the root of external storage, making
	 * the folder first if it is missing. File.createTempFile puts a generated part between the
	 * prefix and the suffix.
	 */
	private static File createTemporaryFile(String part, String ext) throws Exception
	{
	    File tempDir = Environment.getExternalStorageDirectory();
	    tempDir=new File(tempDir.getAbsolutePath()+"/.temp/");
	    if(!tempDir.exists())
	    {tempDir.mkdir();}
	    return File.createTempFile(part, ext, tempDir);
	}

	
	@Override
	public void receive(Intent ittData, int resultCode, int requestCode)
	{
		
		// A picture result with a null intent is handled in the else branch below, which uses
		// Picture.mImageUri, the output file chosen before the picker started.
		if(requestCode == mReporter.idsLoader.getIntentPictureID())
		{
			if (ittData == null)
			{
				Log.d("Rporter","Intent is nil ");
			}

			// A non-null intent means the image came with a URI. If the file at its path cannot be
			// decoded, the path that the URI resolves to is tried instead.
			if(ittData != null)
			{
				Uri uri = ittData.getData();
				String pathNew = uri.getPath();
				Bitmap bitmapORJ = BitmapFactory.decodeFile(pathNew);
				if (bitmapORJ == null)
				{
					String Path = getRealPathFromURI(mActivity, uri);
					Log.d("Rporter","Path :  "+Path);
					bitmapORJ = BitmapFactory.decodeFile(Path);
				}

				//Rotation
				if (bitmapORJ != null)
				{

					Log.d("Rporter","Size :  "+bitmapORJ.getHeight()+" width : "+bitmapORJ.getWidth());

					// A portrait bitmap is turned 90 degrees and written back over pathNew as PNG,
					// so an image 2000 wide and 3000 high becomes 3000 by 2000. Write errors are
					// only printed, and processing carries on.
					if (bitmapORJ.getHeight()>bitmapORJ.getWidth())
					{
						Matrix matrix = new Matrix();
						Log.d("Rporter","Rotation :  ");
						matrix.postRotate(90);
						bitmapORJ = Bitmap.createBitmap(bitmapORJ, 0, 0, bitmapORJ.getWidth(), bitmapORJ.getHeight(), matrix, true);
						FileOutputStream out = null;
						try {
						    out = new FileOutputStream(pathNew);
						   bitmapORJ.compress(Bitmap.CompressFormat.PNG, 100, out);
						    } catch (Exception e) {
						       e.printStackTrace();
						    } finally {
						       try{
						           if (out != null)
						           {
						               out.close();
						           }
						       } catch(IOException e) {
						           e.printStackTrace();
						    }
						}
					}
				}

				// The intent itself is saved along with the array's third item, so the config
				// array needs at least three entries.
				mReporter.saveContentToSend(ittData, searcherNumber, searcherConfigArray[2]);

				
				if (llayPreview == null){Log.d("ContentSearch","llayPreview is null ");}
				if (llayDelete == null){Log.d("ContentSearch","llayDelete is null ");}
				if (imgPreview == null){Log.d("ContentSearch","imgPreview is null ");}
				if (ibtnDelete == null){Log.d("ContentSearch","ibtnDelete is null ");}
				
				// The preview is decoded from the URI path at a reduced sample size to save
				// memory. If that decode fails, the ImageView loads the URI itself.
				BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 10;
					options.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
				
				if (bitmap != null)
				{
					imgPreview.setImageBitmap(bitmap);
					Log.d("ContentSearch","bitmap is not null ");
				}
				else
				{
					imgPreview.setImageURI(uri);
					Log.d("ContentSearch","bitmap is null ");
				}
				
				// Reads back whichever bitmap the ImageView now shows, so the portrait check below
				// works on the preview and not on the stored file.
				Bitmap bitmapRendering = ((BitmapDrawable)imgPreview.getDrawable()).getBitmap();
				
				int orientation = 0;
				int width = 0;
				int height = 0;
				String make = "";
				String model = "";
				
				// The EXIF values are only logged. On an IOException they keep the defaults set
				// above.
				try 
				{
					ExifInterface exif = new ExifInterface(uri.getPath());
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					width  = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
					height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
					make  = exif.getAttribute(ExifInterface.TAG_MAKE);
					model = exif.getAttribute(ExifInterface.TAG_MODEL);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				
				Log.d("Rporter","bitmapRendering orientation :  "+orientation);
				Log.d("Rporter","bitmapRendering height + width :  "+bitmapRendering.getHeight()+" / "+bitmapRendering.getWidth());
				Log.d("Rporter","bitmapRendering height + width :  "+height+" / "+width);
				Log.d("Rporter","bitmapRendering make :  "+make+" : "+model);
				
				// A portrait preview makes the user choose between keeping it and picking another.
				// The content is already saved, so keeping it needs no further action.
				if (bitmapRendering.getHeight()>bitmapRendering.getWidth()){
					final String[] items = {"Envoyer celle-ci","Choisir une autre"};
					AlertDialog.Builder alePaysage = new AlertDialog.Builder(mActivity);
					alePaysage.setTitle("Merci de privilégier les photos en paysage");
					alePaysage.setItems(items, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) 
						{
							// Choosing another clears the row and reopens the gallery with request
							// code 1 from the fragment last used by Picture.add. The temporary
							// file is created and then deleted only to reserve a name for the
							// output URI.
							if(items[which] == "Choisir une autre")
							{
								delete();
								Picture.ittPicture = new Intent(Intent.ACTION_PICK);
								Picture.ittPicture.setType("image/*");
								File photo;
								try
								{
									photo = createTemporaryFile("picture", ".jpg");
									photo.delete();
								}
								catch(Exception e)
								{
									e.getStackTrace();
									Log.v("Picture","Can't create file to take picture!");
									Toast.makeText(Picture.lastFragment.getActivity(), "Please check SD card! Image shot is impossible!", 10000).show();
									return;
								}
								Picture.mImageUri = Uri.fromFile(photo);
								Picture.ittPicture.putExtra(MediaStore.EXTRA_OUTPUT, Picture.mImageUri);
								Picture.lastFragment.startActivityForResult(Picture.ittPicture, 1);
							}
						}
					});
					alePaysage.create().show();			
				}

				// This runs before the user makes any dialog choice; choosing another later calls
				// delete(), which hides the button again.
				ibtnDelete.setVisibility(View.VISIBLE);
			}
			
			else
			{
				// Camera case: the full image at Picture.mImageUri is loaded and written back in
				// place as JPEG at quality 80. If loading fails, the user gets a message and
				// nothing is saved for the row.
				Log.d("Rporter","case 2");

				if (llayPreview == null){Log.d("ContentSearch","llayPreview is null ");}
				if (llayDelete == null){Log.d("ContentSearch","llayDelete is null ");}
				if (imgPreview == null){Log.d("ContentSearch","imgPreview is null ");}
				if (ibtnDelete == null){Log.d("ContentSearch","ibtnDelete is null ");}

					
				ContentResolver cr = mActivity.getContentResolver();
		
				Bitmap realImage;
		        try {
		            realImage = android.provider.MediaStore.Images.Media.getBitmap(cr, Picture.mImageUri);

		           realImage.getConfig();
		            Log.d("ContentSearcher","Real Image size : "+realImage.getHeight()+" "+realImage.getWidth());
		            FileOutputStream out = null;
		            try {
		                out = new FileOutputStream(Picture.mImageUri.getPath());
		               realImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
		                } catch (Exception e) {
		                   e.printStackTrace();
		                } finally {
		                   try{
		                       if (out != null)
		                       {
		                           out.close();
		                       }
		                   } catch(IOException e) {
		                       e.printStackTrace();
		                }
		            }
		            
		        } catch (Exception e) {
		            Toast.makeText(mActivity, "Failed to load", Toast.LENGTH_SHORT).show();
		            Log.d("Reporter", "Failed to load", e);
		            return;
		        }
				
				// Unlike the branch above, this saves the file URI rather than an intent.
				mReporter.saveContentToSend(Picture.mImageUri, searcherNumber, searcherConfigArray[2]);
				imgPreview.setImageURI(Picture.mImageUri);
				ibtnDelete.setVisibility(View.VISIBLE);
			}
		}
		else if (requestCode == mReporter.idsLoader.getIntentVideoID())
		{
			Log.i("Reporter", "Video ... ");
			// Only a result that carries a data URI is handled; any other result leaves the row
			// unchanged.
			if (ittData != null && ittData.getData() != null)
			{
				MediaPlayer medPlay = MediaPlayer.create(mActivity, ittData.getData());
				final String absoluteVideoPath;
				// With landscape capture the video is taken from the cache file video.mp4;
				// otherwise the content URI is resolved to a path. This path is used only to build
				// the thumbnail.
				if (Reporter.isCaptureOnLandscape)
				{
					File capturedVieoFile =  new File(mActivity.getExternalCacheDir(), "video.mp4");
					absoluteVideoPath = capturedVieoFile.getAbsolutePath();
				}
				else
				{
					absoluteVideoPath = Tools.getRealPathFromURI(mActivity, ittData.getData());
				}
				
				final Bitmap thumb = ThumbnailUtils.createVideoThumbnail(absoluteVideoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
				
				// The duration stays 0 when MediaPlayer cannot open the URI, so such a video
				// passes the length check.
				int msec = 0;
				if (medPlay != null)
				{
					msec = medPlay.getDuration();
					medPlay.release();
				}
				Log.i("Video Duration ", "Video : "+ msec);
				Log.i("Video Duration ", "Video Path : "+ absoluteVideoPath);
				// 2*60000 ms is two minutes. A clip of 150000 ms is refused with a message and not
				// saved, while a clip of 90000 ms is kept.
				if (msec > (2*60000))
				{
					Toast.makeText(mActivity, mFragment.getActivity().getResources().getText(R.string.form_max_video_time_lenght), Toast.LENGTH_LONG).show();
				}
				else
				{
					mReporter.saveContentToSend(ittData, searcherNumber, searcherConfigArray[2]);
					// Falls back to a generic clip icon when no thumbnail could be made.
					if(thumb != null)
					{
						imgPreview.setImageBitmap(thumb);
					}else
					{
						imgPreview.setImageResource(R.drawable.video_clip);
					}
					ibtnDelete.setVisibility(View.VISIBLE);
				}
			}
		}
		else if (requestCode == mReporter.idsLoader.getIntentAudioID())
		{
			// Audio results are saved with no preview and no delete button.
			if(ittData != null && ittData.getData() != null)
			{
				mReporter.saveContentToSend(ittData, searcherNumber, searcherConfigArray[2]);
			}
		}
	}
}
