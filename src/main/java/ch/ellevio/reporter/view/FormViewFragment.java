/*
 * Builds the reporting form page from a ReporterNFArCote instance: personal-data rows, one row per
 * file slot, a conditions checkbox and a send button, stacked inside a scroll view. The user-data
 * and file-row objects it creates are stored in the reporter's arrays. The checkbox is stored on
 * the reporter too, so the reporter and this page share them. Sending only happens while that
 * checkbox is ticked. The back image is rewired here to return to the presentation page.
 * PresentationFragment rewires the same image, so whichever page built its view last decides what
 * it does.
 */
package ch.ellevio.reporter.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.ellevio.reporter.ConditionsFragment;
import ch.ellevio.reporter.R;
import ch.ellevio.reporter.ReporterNFArCote;
import ch.ellevio.reporter.objects.ContentSearcherEmbedsStyle;
import ch.ellevio.reporter.objects.UserInfo;
import ch.ellevio.reporter.utils.Tools;

public class FormViewFragment extends Fragment 
{
	protected ReporterNFArCote mReporter;
	public LinearLayout llayUserInfo;
	public LinearLayout llayContentSearcher;
	public LinearLayout llayConvention;
	public LinearLayout llaySend;
	public LinearLayout.LayoutParams sendLayoutParams;
	/**
	 * Image view shared with PresentationFragment; each page replaces its click listener when it
	 * builds its view.
	 */
	public ImageView backBut = null;
	private FragmentManager fragmentManager;
	private LinearLayout m_mainLayout = null; 
	/**
	 * Page the back image returns to; it is set from outside after construction, and while it is
	 * null a back tap does nothing.
	 */
	public PresentationFragment presentationFragment =  null;
	
	/**
	 * Used when the system restores the page: it has no reporter then and shows nothing.
	 */
	public FormViewFragment()
	{
	}

	/**
	 * Takes the reporter whose arrays and checkbox this page fills, the shared back image, and the
	 * container whose id is the target when pages are swapped.
	 */
	public FormViewFragment(ReporterNFArCote reporter, ImageView retourBut, LinearLayout mainLayout)
    {
        mReporter = reporter;
        backBut = retourBut;
        m_mainLayout = mainLayout;
    }

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
		// A fragment recreated through the empty constructor has no reporter, so it builds no view
		// instead of failing on the reporter's fields below.
		if (mReporter == null)
		{
			return null;
		}
		// The orientation request applies to the whole activity and stays in force after this page
		// is left.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		View v = inflater.inflate(R.layout.form_fragment, container, false);
		ScrollView scrolView = (ScrollView) v.findViewById(R.id.scrollView1);
		LinearLayout scrollViewLayout =  (LinearLayout) scrolView.findViewById(R.id.scrollViewLayout);
		 
		//User Infos
		addUserInfo(getActivity());
		if (llayUserInfo != null)
		{
			scrollViewLayout.addView(llayUserInfo);
		}
		
		//Content Searcher
		addContentSearcher(getActivity());
	    // Sections are appended in this order, so user data sits above the file rows and the
	    // conditions checkbox below them.
	    scrollViewLayout.addView(llayContentSearcher);
	    
	    //Convention
	    addConvention(getActivity(), true);
	    scrollViewLayout.addView(llayConvention);
	    
	    //Send Button
	    Button sendButton = (Button) v.findViewById(R.id.button);
	    // The send button comes from the inflated layout; only its click handler is set here.
	    addButtonSend(getActivity(), sendButton);
		
		//Back Button
		fragmentManager = getFragmentManager();
		// A tap on the back image slides the presentation page in from the left in place of this
		// form.
		if (backBut != null)
		{
			backBut.setOnClickListener(new View.OnClickListener() 
			{
	            @Override
				public void onClick(View v) 
	            {
	            	if (presentationFragment != null)
	            	{
	    				FragmentTransaction transaction = fragmentManager.beginTransaction();
	    				transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	    				transaction.replace(m_mainLayout.getId(), presentationFragment);
	    				transaction.commit();	
	            	}
	            }
			});
		}
	    
		return v;
    }
	
	/**
	 * Creates one UserInfo per index up to the reporter's NumbOfUserInfo, each adding its views to
	 * the new vertical container, then appends the mandatory-fields note; userInfoList needs at
	 * least NumbOfUserInfo slots.
	 */
	private void addUserInfo(Context ctx)
    {
        int intUserInfoNumb;
        
        LinearLayout.LayoutParams userInfoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixel values, while the note's padding below is converted through
        // Tools.convertToDPPixel.
        userInfoParams.setMargins(15, 0, 15, 0);
        
        llayUserInfo = new LinearLayout(ctx);
        llayUserInfo.setLayoutParams(userInfoParams);
        llayUserInfo.setOrientation(LinearLayout.VERTICAL);

        for(intUserInfoNumb = 0; intUserInfoNumb < mReporter.NumbOfUserInfo; intUserInfoNumb++)
        {
            mReporter.userInfoList[intUserInfoNumb] = new UserInfo(intUserInfoNumb, llayUserInfo, mReporter.mFragment.getActivity(), mReporter);
        }
        
        TextView remarques = new TextView(ctx);
        remarques.setText(ctx.getResources().getText(R.string.form_donnees_obligatoires));
        remarques.setTextSize(14);
        remarques.setGravity(5);
        remarques.setPadding(Tools.convertToDPPixel(ctx, 10), 0, 0, Tools.convertToDPPixel(ctx, 20));
        llayUserInfo.addView(remarques);
    }
	
	private void addContentSearcher(Context ctx)
    {
		LinearLayout.LayoutParams contentSearcherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentSearcherParams.setMargins(15, 0, 15, 0);	
        llayContentSearcher = new LinearLayout(ctx);
        llayContentSearcher.setOrientation(LinearLayout.VERTICAL);
        llayContentSearcher.setLayoutParams(contentSearcherParams);
        int intContentNumb;
        // Each file slot gets its own row layout, which a ContentSearcherEmbedsStyle fills and
        // which is kept in contentSearcherList at the same index; with NumbOfFile of 3 this makes
        // rows 0, 1 and 2.
        for(intContentNumb = 0; intContentNumb < mReporter.NumbOfFile; intContentNumb++)
        {
            LinearLayout llayLine = new LinearLayout(ctx);
            
            mReporter.contentSearcherList[intContentNumb] = new ContentSearcherEmbedsStyle(intContentNumb, llayLine, mReporter.mFragment, mReporter);
            llayContentSearcher.addView(llayLine);
        }
    }
	
	/**
	 * Builds the conditions block and stores its checkbox on the reporter, where the send handler
	 * reads it.
	 */
	private void addConvention(Context ctx, boolean isOnCheckValid)
    {	       
		llayConvention = new LinearLayout(ctx);
		llayConvention.setOrientation(LinearLayout.VERTICAL);

        mReporter.checkBox = new CheckBox(ctx);
        mReporter.checkBox.setText(ctx.getResources().getText(R.string.form_accepte_conditions));

        mReporter.checkBox.setOnClickListener(new View.OnClickListener() 
        {			
			@Override
			public void onClick(View v) 
			{
				// A tap never leaves the box ticked: it clears the tick and opens
				// ConditionsFragment as an activity with request code 1, started from the
				// reporter's fragment so that fragment receives the result.
				mReporter.checkBox.setChecked(false); 
		    	Intent i = new Intent(mReporter.mFragment.getActivity(), ConditionsFragment.class);
		    	mReporter.mFragment.startActivityForResult(i, 1);		
			}
		});
        
        // Height 0 with weight 0.8 lets the parent size this block by weight; the 50 px top and
        // bottom margins space it from the rows around it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		layoutParams.weight = 0.8f;
		layoutParams.setMargins(20, 50, 20, 50);
		llayConvention.setLayoutParams(layoutParams);
        llayConvention.addView(mReporter.checkBox);
    }
	
	private void addButtonSend(Context ctx, Button sendButton)
    {
		sendButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Unless the checkbox exists and is ticked, the tap is ignored and nothing is
				// sent.
				if (mReporter.checkBox != null && mReporter.checkBox.isChecked())
				{
					mReporter.send();
				}
			}
		});
    }
}
