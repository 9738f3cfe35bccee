/*
 * Takes over fullscreen video from a WebView. When the WebView offers a FrameLayout whose focused
 * child is a VideoView, the given content layout is hidden, the container becomes the activity's
 * content and playback starts. onShowCustomView stores the container, the video view and the
 * callback. onHideCustomView later uses them to stop playback, detach the video, notify the
 * WebView and restore the content layout. Completion goes through the same teardown, while an
 * error only restores the content layout.
 */
package ch.ellevio.lib;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class ChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,  MediaPlayer.OnErrorListener {

    static final FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

	private Activity mActivity;
    public VideoView mCustomVideoView;
    private FrameLayout mCustomViewContainer;
    private CustomViewCallback mCustomViewCallback;
    private LinearLayout mContentView;
    public boolean isPlaying;


    public ChromeClient(Activity activity, LinearLayout  mContentView) {          
        this.mActivity = activity;
        this.mContentView = mContentView;
        isPlaying = false;
    }                

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // Other custom views are ignored. A FrameLayout without a focused VideoView still replaces
        // the stored container and callback, but nothing starts.
        if (view instanceof FrameLayout){

            this.mCustomViewContainer = (FrameLayout) view;
            this.mCustomViewCallback = callback;
            
            if (mCustomViewContainer.getFocusedChild() instanceof VideoView){
	            this.mCustomVideoView = (VideoView) mCustomViewContainer.getFocusedChild();
	           
	            
	            
	            
	            mContentView.setVisibility(View.GONE);
	            
	      
	            
	            mCustomViewContainer.setVisibility(View.VISIBLE);
	            mActivity.setContentView(mCustomViewContainer);
	          
	
	            // Routes the end of playback to onCompletion and failures to onError.
	            mCustomVideoView.setOnCompletionListener(this);
	            mCustomVideoView.setOnErrorListener(this);
	            
	            mCustomVideoView.start();

            }

          
        
        }
    }

    public boolean isPlaying() {
		return isPlaying;
	}

	@Override
    public void onHideCustomView() {

    	// Needs a container stored by onShowCustomView. The rest runs only when a video view was
    	// captured, and nulling it makes a second call only hide the container.
    	mCustomViewContainer.setVisibility(View.GONE);
    	
    	if (mCustomVideoView != null) {
	    	

	    	
	    	
	    	
	    	mCustomVideoView.stopPlayback();
	    	mCustomVideoView.setVisibility(View.GONE);
	    	
	    	mCustomViewContainer.removeView(mCustomVideoView);
	    	mCustomVideoView = null;
	    	mCustomViewContainer.setVisibility(View.GONE);
	    	mCustomViewCallback.onCustomViewHidden();
	    	
	    	isPlaying = false;
	    	
	    	mContentView.setVisibility(View.VISIBLE);
	        mActivity.setContentView(mContentView);
	        

	        
    	}
    	 
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		
		
		mp.stop();
		onHideCustomView();
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		isPlaying = false;
		mContentView.setVisibility(View.VISIBLE);
		mActivity.setContentView(mContentView);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
	}                

    
	
       
       

}
