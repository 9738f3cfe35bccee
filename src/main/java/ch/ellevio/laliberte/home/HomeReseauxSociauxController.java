/*
 * Builds a home-screen panel of four image buttons, each opening a fixed web address through an
 * ACTION_VIEW intent. The constructor stores the activity and inflates the layout at once, so
 * getView returns a finished view as soon as the object exists.
 */
package ch.ellevio.laliberte.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import ch.ellevio.laliberte.R;

/**
 * Controller for social network
 */
@SuppressLint("ResourceAsColor")
public class HomeReseauxSociauxController implements HomeScreenControllerInterface {

	/**
	 * main view
	 */
	private View socialView;
	/**
	 * activity context
	 */
	private Activity activity;

	/**
	 * constructor
	 * @param act
	 */
	public HomeReseauxSociauxController(Activity act) {
		// The activity must be set before init runs, because init uses it for the inflater service
		// and every click handler captures it to start the browsing activity.
		activity  = act;
		init();
	}
	
	/**
	 * Initialisation
	 */
	private void init() {
		
		// The view is inflated with no parent and attachToRoot false, so it stays detached until
		// the caller adds what getView returns.
		socialView = ((LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_home_social_network, null,false);
		
		// The layout must contain an ImageButton with each of the four ids; findViewById returns
		// null otherwise and the following setOnClickListener throws.
		ImageButton buttonFB = (ImageButton) socialView.findViewById(R.id.buttonFb);
		buttonFB.setOnClickListener(new View.OnClickListener() {
			
			/*
			 *  (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				String url = "https://www.facebook.com/pages/example-newspaper/000000000000";
				// The implicit intent carries the address as data, so the system picks whichever
				// browser or app handles it; if none can, startActivity throws
				// ActivityNotFoundException.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				activity.startActivity(i);				
			}
		});
		ImageButton buttonTwitter = (ImageButton) socialView.findViewById(R.id.buttonTwitter);
		buttonTwitter.setOnClickListener(new View.OnClickListener() {
			
			/*
			 *  (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				String url = "https://twitter.com/ExampleNewspaper";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				activity.startActivity(i);				
			}
		});
		ImageButton buttonYouTube = (ImageButton) socialView.findViewById(R.id.buttonYouTube);
		buttonYouTube.setOnClickListener(new View.OnClickListener() {
			
			/*
			 *  (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				String url = "http://www.youtube.com/user/ExampleNewspaperTv?feature=mhee";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				activity.startActivity(i);				
			}
		});
		ImageButton buttonEllevio = (ImageButton) socialView.findViewById(R.id.buttonEllevio);
		buttonEllevio.setOnClickListener(new View.OnClickListener() {
			
			/*
			 *  (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				String url = "http://www.agency.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				activity.startActivity(i);				
			}
		});
	}
	
	/**
	 * Nothing to refresh here, since the buttons and their addresses are fixed once init has run.
	 */
	public void update(){
	}

	/*
	 *  (non-Javadoc)
	 * @see ch.ellevio.laliberte.home.HomeScreenControllerInterface#getView()
	 */
	@Override
	public View getView() {
		// Returns the same view on every call; it is created only once, in the constructor.
		return socialView;
	}

}
