/*
 * Sets up the wizard variant of the report form in NF mode. It skips the base constructor's layout
 * building, sizes the same arrays, restores saved data and uses a SendingNewNF as the sender. A
 * form fragment and a presentation fragment are created, linked to each other and both given
 * llayReporter, and the presentation fragment is added to that layout.
 */
package ch.ellevio.reporter;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.ellevio.reporter.network.SendingNewNF;
import ch.ellevio.reporter.objects.ContentSearcher;
import ch.ellevio.reporter.objects.UserInfo;
import ch.ellevio.reporter.utils.IDsLoader;
import ch.ellevio.reporter.view.FormViewFragment;
import ch.ellevio.reporter.view.PresentationFragment;

public class ReporterNFArCote extends Reporter implements Runnable {

	private ImageView retourButton;
	private PresentationFragment wizzardStepPres;
	private FormViewFragment wizzardStepForm;


	/**
	 * super() is the no-argument constructor, so no base sections are built here; the fragments
	 * take over the layout.
	 */
	public ReporterNFArCote(Fragment currentFragment, LinearLayout layout, ImageView retourBut) {
		super();
		mFragment = currentFragment;
		retourButton= retourBut;
		llayReporter = layout;
		// The fixed id is what the fragment transactions below use as their container id.
		llayReporter.setId(12345);

		isNFArCoteNomenclature = true;

		idsLoader = IDsLoader.getInstance(mFragment.getActivity());

		NumbOfFile = idsLoader.getNumberOfSearcher();
		fileName=new String[NumbOfFile];
		uriToSend =new Uri[NumbOfFile];
		bitmapToSend=new String[NumbOfFile];
		contentSearcherList=new ContentSearcher[NumbOfFile];

		NumbOfUserInfo = idsLoader.getNumberOfUserInfo();
		userInfoList= new UserInfo[NumbOfUserInfo];
		canBeSent= new boolean[NumbOfUserInfo];
		infoToSave= new String[NumbOfUserInfo];
		article =new String[NumbOfUserInfo][2] ;


		// Stored in the base sendingNF field, so run() takes the NF branch.
		sendingNF = new SendingNewNF(mFragment.getActivity(),this);


		getUserInfo();


		wizzardStepForm = new FormViewFragment(this, retourButton,llayReporter);
		wizzardStepPres = new PresentationFragment(llayReporter,wizzardStepForm);
		// The presentation fragment can only be built after the form exists, so the form gets its
		// reference afterwards through this assignment.
		wizzardStepForm.presentationFragment = wizzardStepPres;

		showPresentation();

	}


	private void showForm(){
		FragmentTransaction transaction = mFragment.getFragmentManager().beginTransaction();

		transaction.add(llayReporter.getId(),wizzardStepForm);
		transaction.commit();
	}

	private void showPresentation(){
		FragmentTransaction transaction = mFragment.getFragmentManager().beginTransaction();

		transaction.add(llayReporter.getId(),wizzardStepPres);
		transaction.commit();
	}

}
