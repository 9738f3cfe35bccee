/*
 * Layout that shows a progress spinner in place of an image until the image arrives. init builds
 * an ImageView, hidden at first, and a ProgressBar in the same layout. setImageBitmap and
 * setImageResource reveal the image and remove the spinner, and viewLoader switches back to the
 * spinner.
 */
package ch.ellevio.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class CustomImageView extends LinearLayout  {

	protected Context context;
	
	
	protected ImageView	mImage;
	protected ProgressBar mProgress;

	public CustomImageView(Context context) {

		super(context);
		this.context = context;
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		init(context);
	}




	/**
	 * Run by both constructors. mProgress must exist before setProgressBarLayoutParams is called
	 * on it.
	 */
	protected void init(Context context) {

		setGravity(Gravity.CENTER);

		
		
		setLayoutParams(new LinearLayout.LayoutParams(
			      LinearLayout.LayoutParams.FILL_PARENT,
			      LinearLayout.LayoutParams.FILL_PARENT
			       ));
		
		mImage = new ImageView(context);
		
		
		mProgress = new ProgressBar(context);
		setProgressBarLayoutParams(new LinearLayout.LayoutParams(
			      LinearLayout.LayoutParams.WRAP_CONTENT,
			      LinearLayout.LayoutParams.WRAP_CONTENT
			      ));

		
		
		mImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Lets the view adjust its bounds to keep the drawable's aspect ratio.
		mImage.setAdjustViewBounds( true );

		mImage.setVisibility(View.GONE );
		
		
		
		addView (mImage);
		addView (mProgress);
		
	}




	public void setImageBitmap(Bitmap bitmap) {
		
		mImage.setImageBitmap(bitmap);
		mImage.setVisibility(View.VISIBLE );
		mProgress.setVisibility(View.GONE );
	}
	
	public void setScaleType(ImageView.ScaleType scaleType) {
		
		mImage.setScaleType(scaleType);
		
	}


	/**
	 * Replaces the spinner's layout params; init uses it to give the spinner wrap-content size.
	 */
	public void setProgressBarLayoutParams(LinearLayout.LayoutParams linearLayoutParams){
		
		mProgress.setLayoutParams(linearLayoutParams);
		
	}
	


	
	public void viewLoader() {

	
	    // INVISIBLE keeps the image's space in the layout, unlike the GONE used on it in init.
	    mImage.setVisibility(View.INVISIBLE );
	    
	    mProgress.setVisibility(View.VISIBLE );
	
	}




	
	public void setImageResource( int resId ) {
	    
		mImage.setImageResource( resId );
	    mImage.setVisibility( View.VISIBLE );
	    mProgress.setVisibility( View.GONE );
	}

	
	


}
