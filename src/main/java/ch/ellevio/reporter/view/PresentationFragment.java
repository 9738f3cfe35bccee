/*
 * Shows the presentation page: a bundled HTML file in a web view and a button that slides the form
 * page in. It keeps the form page and the container in which it swaps pages. While this page is
 * built, it takes over the form's back image so that a tap closes the activity instead of going
 * back.
 */
package ch.ellevio.reporter.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import ch.ellevio.reporter.R;

public class PresentationFragment extends Fragment 
{
	private FragmentManager fragmentManager;
	private LinearLayout m_mainLayout = null;
	private FormViewFragment m_formFragment = null;
	private Activity mActivity = null;
	
	/**
	 * Used when the system restores the page: it has no form then and shows nothing.
	 */
	public PresentationFragment()
	{
	}

	/**
	 * Takes the container whose id is the swap target and the form page the button shows; the back
	 * image is borrowed from that form.
	 */
	public PresentationFragment(LinearLayout mainLayout, FormViewFragment formFragment)
    {		 
		m_mainLayout = mainLayout;
		m_formFragment = formFragment;
		
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		// Restored instances have no form and build no view.
		if (m_formFragment == null)
		{
			return null;
		}
		View v = inflater.inflate(R.layout.presentation_fragment, container, false);
	    
		// The activity is kept here so the back handler can finish it later.
		mActivity = getActivity();
		//WebView
		WebView present = (WebView) v.findViewById(R.id.webview);
		// Loaded from the app's bundled assets.
		String url = "file:///android_asset/presentation_android.html";
		present.loadUrl(url);
	
	    //Button 1
	    Button formButton = (Button) v.findViewById(R.id.button);
	    formButton.setText("Choisir Photo/Vid\u00e9o");
	    fragmentManager = getFragmentManager();
		formButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				// Shows the same form instance each time; when its view is rebuilt it rewires the
				// back image to its own handler.
				transaction.replace(m_mainLayout.getId(), m_formFragment);
				transaction.commit();				
			}
		});
		
		//Back button
		if (m_formFragment.backBut != null)
		{
			// Replaces whatever handler the form set; on this page the back image ends the
			// activity until the form rebuilds its view.
			m_formFragment.backBut.setOnClickListener(new View.OnClickListener() 
			{
	            @Override
				public void onClick(View v) 
	            {
	        		if (mActivity != null)
	        		{
	        			mActivity.finish();
	        		}
	            }
			});
		}
	    
		return v;
    }
	
}
