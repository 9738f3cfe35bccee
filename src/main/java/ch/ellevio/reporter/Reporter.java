/*
 * Builds an Android report form inside a caller's LinearLayout and sends it in the background. The
 * constructor sizes the per-field and per-attachment arrays from IDsLoader and restores saved text
 * and attachment URIs from SharedPreferences. It then builds the user-info fields, the attachment
 * pickers, the terms section and the send button, and wraps all but the button in a ScrollView.
 * Pressing send validates the fields, saves them, shows a progress dialog and starts run() on a
 * new thread. That thread uploads through the mode's sender and posts the outcome to the
 * main-thread handler. Picker and terms results come back through onActivityResult.
 */
package ch.ellevio.reporter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.ellevio.reporter.network.SendingNF;
import ch.ellevio.reporter.network.SendingRFM;
import ch.ellevio.reporter.objects.ContentSearcher;
import ch.ellevio.reporter.objects.UserInfo;
import ch.ellevio.reporter.utils.IDsLoader;

public class Reporter implements Runnable {

	/*Definitions */
	protected SharedPreferences sprUserInfo;
	/**
	 * Preference key holding the index of the attachment picker that last launched an activity,
	 * written by saveContentSearcher and read back in onActivityResult.
	 */
	static String actualSearcher="actualSearcher";
	//used constants
	public static boolean isNFArCoteNomenclature = false;
	public static boolean isCaptureOnLandscape = false;
	public CheckBox checkBox ;
	/**
	 * Pixel value used twice: as the scroll view's bottom margin and as the send bar's negative
	 * top margin, so the send bar is drawn over that reserved space instead of below the scrolling
	 * content.
	 */
	static int SEND_LAYOUT_HEIGHT=120;

	//Counters of the created views
	protected int intUserInfoNumb ;
	/**
	 * Both counters double as the loop variables that create the views, so after construction they
	 * equal NumbOfUserInfo and NumbOfFile.
	 */
	protected int intContentNumb ;


	/**
	 * The arrays below are indexed by attachment slot (0 to NumbOfFile-1); run() counts a slot as
	 * filled when either its URI or its bitmap string is non-null.
	 */
	public int NumbOfFile;
	public String[] fileName;
	public Uri[] uriToSend;
	public String[] bitmapToSend;
	public ContentSearcher[] contentSearcherList;

	/**
	 * The arrays below are indexed by user-info field; canBeSent is read in send() after every
	 * field is verified, and infoToSave maps to the preference keys Reporter0, Reporter1 and so
	 * on.
	 */
	public int NumbOfUserInfo ;
	public UserInfo[] userInfoList;
	public String[][] article;
	public boolean[] canBeSent;
	public String[] infoToSave;
	public LinearLayout llayReporter ;
	public LinearLayout llayUserInfo ;
	public LinearLayout llayContentSearcher ;
	public LinearLayout llayConvention ;
	public LinearLayout llaySend ;
	public LinearLayout.LayoutParams sendLayoutParams;
	public IDsLoader idsLoader;

	public Fragment mFragment;

	private FormFragment wizzardStepForm;
	private boolean isOnConditionCheck = false;
	private boolean isPresentationInWizzard = false;
	private boolean isOnSending = false;

	protected SendingNF sendingNF;
	protected SendingRFM sendingRFM;
	protected ProgressDialog progressDialog;

	//=============================HANDLER====================================================================

	protected Handler handler=new Handler(){
		// Runs on the thread that created the Reporter; arg1 is 1 for a successful send and 0
		// otherwise, as set at the end of run().
		public void handleMessage(android.os.Message msg)
		{
			if(progressDialog!=null){progressDialog.dismiss();}

			// The result dialog is shown only while the fragment is still attached.
			Activity activity = mFragment.getActivity();
			// builder stays null when the fragment is detached, so no dialog is shown, but the
			// success cleanup below still runs.
			AlertDialog.Builder builder = activity == null ? null : new AlertDialog.Builder(activity);

			if(msg.arg1==0){
				if(builder != null) builder.setMessage(activity.getResources().getString(R.string.MESSAGE_NOT_SENT))
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
				}).show();
			}else{
				if(builder != null) builder.setMessage(activity.getResources().getString(R.string.MESSAGE_SENT))
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).show();
				//SEND: SUCCESSFUL

				//Delete all ContentSearcher
				for(int x=0;x<contentSearcherList.length;x++){
					// Clearing every attachment picker and every field not flagged mustBeSaved
					// leaves the form ready for a new report while keeping the flagged fields'
					// text.
					contentSearcherList[x].delete();
				}

				//Reset Text
				for(int x = 0; x < userInfoList.length; x++){
					if(!userInfoList[x].mustBeSaved){
						userInfoList[x].txtUserInfo.setText("");
					}
				}
			}
		}

	};

	//Scrollable reporter object
	public ScrollView scvReporter;


	/* Constructors */
	// Used by subclasses that build their own layout
	public Reporter() {
	}

	/**
	 * Defaults: no terms checkbox, so the terms are shown as a web page instead, and no wizard
	 * presentation.
	 */
	public Reporter(Fragment currentFragment, LinearLayout layout,boolean isNFMode) {
		this(currentFragment, layout, isNFMode, false, false);
	}

	public Reporter(Fragment currentFragment, LinearLayout layout,boolean isNFMode, boolean isConditonOnCheck) {
		this(currentFragment, layout, isNFMode, isConditonOnCheck, false);
	}

	/**
	 * Order matters: the arrays must exist before getUserInfo fills them, and the sections must be
	 * built before addReporter, which adds llayUserInfo, llayContentSearcher, llayConvention and
	 * llaySend to the layout.
	 */
	public Reporter(Fragment currentFragment, LinearLayout layout,boolean isNFMode,boolean isConditonOnCheck,boolean isPresInWizzard) {
		mFragment = currentFragment;
		isOnConditionCheck = isConditonOnCheck;
		// The flag is static, so the most recently constructed Reporter sets it for every
		// instance.
		isNFArCoteNomenclature=isNFMode;
		isPresentationInWizzard= isPresInWizzard;
		llayReporter = layout;
		llayReporter.setId(12345);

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

		// Only the sender for this mode is created, and run() sends through the one that exists.
		if(isNFMode){
			sendingNF = new SendingNF(mFragment.getActivity(),this);
		}
		else{
			sendingRFM = new SendingRFM(mFragment.getActivity(),this);
		}

		getUserInfo();

		addUserInfo(mFragment.getActivity());
		addContentSearcher(mFragment.getActivity());
		addConvention(mFragment.getActivity(), isConditonOnCheck);
		addButtonSend(mFragment.getActivity());
		addReporter(mFragment.getActivity());
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 is 4.5,
	 * plus 0.5 gives 5.0, truncated to 5.
	 */
	public int convertToDPPixel(int dps,Context context)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		int mPaddingInPx =  (int) (dps * scale + 0.5f);
		return mPaddingInPx;
	}

	/**
	 * Restores each field's stored text into infoToSave and each stored attachment URI into
	 * uriToSend, keyed by index. It also opens sprUserInfo, which every other preference method
	 * here uses, so it must run first.
	 */
	public void getUserInfo(){
		sprUserInfo = mFragment.getActivity().getSharedPreferences(idsLoader.getPreferenceName(), Context.MODE_PRIVATE);

		for (int x = 0 ; x < NumbOfUserInfo; x++){
			infoToSave[x]=sprUserInfo.getString("Reporter" + x,"");
		}
		for (int x = 0 ; x < NumbOfFile; x++){
			if(sprUserInfo.getString("Uri" + x,"") !=""){
				uriToSend[x]= Uri.parse(sprUserInfo.getString("Uri" + x,""));
			}
		}
	}

	/**
	 * Clears the saved media references from the preferences.
	 */
	public void delMediaSaved(){
		SharedPreferences.Editor editor = sprUserInfo.edit();
		for (int x = 0 ; x < NumbOfFile; x++){
			// Writing null through putString removes the key from SharedPreferences, so later
			// getString calls return their default.
			editor.putString("Uri"+x, null);
			editor.putString("fileName"+x, null);
		}
		editor.commit();
	}

	/**
	 * Persists infoToSave under the same Reporter-index keys that getUserInfo reads back.
	 */
	public void saveUserInfo(){
		SharedPreferences.Editor editor = sprUserInfo.edit();
		for(int x=0;x<NumbOfUserInfo;x++){
			editor.putString("Reporter"+x, infoToSave[x]);
		}
		editor.commit();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i("Reporter", "--> onActivityResult");
		try{
			// The picker index was stored by saveContentSearcher before the external activity was
			// launched; -1 means none was recorded, and only RESULT_OK results are forwarded. Any
			// exception here is printed, and the terms checks below still run.
			int searcher = sprUserInfo.getInt(actualSearcher, -1);
			Log.i("Reporter", "Current searcher ID : "+searcher);

			if(resultCode == Activity.RESULT_OK){
				if(searcher != -1){
					contentSearcherList[searcher].receive(data, resultCode, requestCode);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		// These result codes come from the terms screen opened by the checkbox, and only an accept
		// result ticks the box.
		if(resultCode == ConditionsFragment.RESULT_REFUSED){
			checkBox.setChecked(false);
		}

		if(resultCode == ConditionsFragment.RESULT_ACCEPTED){
			checkBox.setChecked(true);
		}
	}



	//=======================IHM OBJECTS=============================================================
	private void addReporter(Context ctx){

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 0, 15, 0);

		LinearLayout.LayoutParams reporterParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The bottom margin reserves SEND_LAYOUT_HEIGHT pixels under the scroll view for the send
		// bar, which its own negative top margin pulls up into that gap.
		reporterParams.setMargins(0, 0, 0, SEND_LAYOUT_HEIGHT);

		//Added in a Scrollview
		scvReporter = new ScrollView(ctx);

		LinearLayout llayToScroll = new LinearLayout(ctx);
		llayToScroll.setOrientation(LinearLayout.VERTICAL);

		// Sections are added only if built; the terms section gets default params and so no side
		// margins.
		if(llayUserInfo != null){
			llayToScroll.addView(llayUserInfo, layoutParams);
		}
		if(llayContentSearcher != null){
			llayToScroll.addView(llayContentSearcher, layoutParams);
		}
		if(llayConvention != null){
			llayToScroll.addView(llayConvention);
		}

		scvReporter.addView(llayToScroll);

		llayReporter.addView(scvReporter, reporterParams);
		llayReporter.addView(llaySend, sendLayoutParams);

	}
	private void addContentSearcher(Context ctx){
		LinearLayout.LayoutParams contentSearcherParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		contentSearcherParams.setMargins(15, 0, 15, 0);

		llayContentSearcher = new LinearLayout(ctx);
		llayContentSearcher.setOrientation(LinearLayout.VERTICAL);
		llayContentSearcher.setLayoutParams(contentSearcherParams);

		//intContentNumb keeps track of the created content searchers.
		for(intContentNumb=0;intContentNumb<NumbOfFile;intContentNumb++){
			LinearLayout llayLine=new LinearLayout(ctx);
			// Each picker gets its own row layout and its index, the same index onActivityResult
			// uses to find it in contentSearcherList.
			contentSearcherList[intContentNumb]=new ContentSearcher(intContentNumb,llayLine,mFragment,this);
			llayContentSearcher.addView(llayLine);
		}
	}

	/**
	 * Records which picker launched the pending activity, so onActivityResult can route the result
	 * to the entry at that index.
	 */
	public void saveContentSearcher(int searcher){
		SharedPreferences.Editor editor = sprUserInfo.edit();
		editor.putInt(actualSearcher, searcher);
		editor.commit();
	}

	/**
	 * Three overloads fill one attachment slot: from a URI, from the URI inside an Intent, or from
	 * a bitmap string. Each also persists the slot under index-suffixed keys, and a null uri or
	 * Intent data throws on toString.
	 */
	public void saveContentToSend(Uri uri,int SearcherNumb,String name){
		uriToSend[SearcherNumb]=uri;
		fileName[SearcherNumb]=name;

		SharedPreferences.Editor editor = sprUserInfo.edit();
		editor.putString("Uri"+SearcherNumb, uri.toString());
		editor.putString("fileName"+SearcherNumb, name);
		editor.commit();
	}

	public void saveContentToSend(Intent ittData,int SearcherNumb,String name){
		uriToSend[SearcherNumb]=ittData.getData();
		fileName[SearcherNumb]=name;

		SharedPreferences.Editor editor = sprUserInfo.edit();
		editor.putString("Uri"+SearcherNumb, ittData.getData().toString());
		editor.putString("fileName"+SearcherNumb, name);
		editor.commit();

	}

	/**
	 * Stores the bitmap string under Bitmap-index keys, unlike the URI overloads, which use
	 * Uri-index keys.
	 */
	public void saveContentToSend(String bitmap,int SearcherNumb,String name){
		bitmapToSend[SearcherNumb]=bitmap;
		fileName[SearcherNumb]=name;
		SharedPreferences.Editor editor = sprUserInfo.edit();
		editor.putString("Bitmap"+SearcherNumb, bitmap);
		editor.putString("fileName"+SearcherNumb, name);
		editor.commit();
	}

	private void addUserInfo(Context ctx){

		LinearLayout.LayoutParams userInfoParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		userInfoParams.setMargins(15, 0, 15, 0);

		llayUserInfo=new LinearLayout(ctx);
		llayUserInfo.setLayoutParams(userInfoParams);
		llayUserInfo.setOrientation(LinearLayout.VERTICAL);

		for(intUserInfoNumb=0;intUserInfoNumb<NumbOfUserInfo;intUserInfoNumb++){
			// Each UserInfo receives the shared container and its index; the note below is added
			// after the loop, so it comes after anything the fields add.
			userInfoList[intUserInfoNumb]=new UserInfo(intUserInfoNumb,llayUserInfo,mFragment.getActivity(),this);
		}

		//Remarques
		TextView remarques = new TextView(ctx);
		remarques.setText("*Champs obligatoires");
		remarques.setTextSize(14);

		// Padding is converted from dp so the note's spacing is the same across screen densities.
		remarques.setPadding(convertToDPPixel(10, ctx), 0 , 0, convertToDPPixel(20, ctx));
		llayUserInfo.addView(remarques);
	}

	private void addConvention(Context ctx,boolean isOnCheckValid){
		llayConvention = new LinearLayout(ctx);
		llayConvention.setOrientation(LinearLayout.VERTICAL);

		//Check Convention
		if(isOnCheckValid){
			checkBox = new CheckBox(ctx);
			checkBox.setText("J'ai lu et j'accepte les conditions d'utilisation");
			checkBox.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The click immediately unticks the box and opens the terms screen with
					// request code 1. Only RESULT_ACCEPTED in onActivityResult ticks it, so
					// tapping alone never leaves it checked.
					checkBox.setChecked(false);
					Intent i = new Intent(mFragment.getActivity(), ConditionsFragment.class);
					mFragment.startActivityForResult(i, 1);
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(20, 40, 20, 40);
			llayConvention.addView(checkBox, layoutParams);

		}else{

			//Convention
			WebView convention = new WebView(mFragment.getActivity());
			// Without the checkbox, the terms are displayed from a bundled asset page and no
			// acceptance is required to send.
			convention.loadUrl("file:///android_asset/conditions_android.html");

			llayConvention.addView(convention);
		}
	}

	private void addButtonSend(Context ctx){
		// Both values come from the same dp height, so the button image is as tall as its bar.
		int margin=convertToDPPixel(idsLoader.getButtonSendHeight(),mFragment.getActivity());
		int buttonHeight=convertToDPPixel(idsLoader.getButtonSendHeight(),mFragment.getActivity());
		llaySend=new LinearLayout(ctx);

		sendLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, buttonHeight);
		// The negative top margin uses the raw pixel value of SEND_LAYOUT_HEIGHT, matching the
		// scroll view's bottom margin in addReporter.
		sendLayoutParams.setMargins(0, - SEND_LAYOUT_HEIGHT, 0, 0);

		llaySend.setGravity(Gravity.CENTER);
		llaySend.setLayoutParams(sendLayoutParams);

		ImageView imgSend=new ImageView(ctx);
		android.view.ViewGroup.LayoutParams sendButtonParams = new android.view.ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, margin);
		imgSend.setLayoutParams(sendButtonParams);
		imgSend.setImageResource(idsLoader.getButtonSend());
		imgSend.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// In checkbox mode a press does nothing unless the terms box is ticked.
				if(isOnConditionCheck){
					if(checkBox!=null&&checkBox.isChecked()){
						send();
					}
				}else{
					send();
				}
			}
		});
		llaySend.addView(imgSend);
	}

	/**
	 * The upload starts only when every canBeSent entry is true after all fields have been
	 * verified; otherwise nothing is saved or sent.
	 */
	public void send(){
		boolean blnSend = true;

		//VALIDATIONS USERINFO
		for(int x=0;x<NumbOfUserInfo;x++){
			userInfoList[x].verifyUserInfo();
		}

		for(int x=0;x<canBeSent.length;x++){
			if(!canBeSent[x]){
				blnSend=false;
			}
		}
		//SEND
		if(blnSend){
			// Save info

			saveUserInfo();
			// The progress dialog needs an attached activity; when the fragment is detached, the
			// upload still starts without one.
			if(mFragment.getActivity() != null){
				if(progressDialog!=null){
					progressDialog.dismiss();
				}

				// The dialog is indeterminate and not cancelable; the handler dismisses it.
				progressDialog=ProgressDialog.show(mFragment.getActivity(), mFragment.getActivity().getResources().getString(R.string.SENDING),mFragment.getActivity().getResources().getString(R.string.PLEASE_WAIT), true,false);
			}
			// This Reporter is the Runnable, so each accepted press starts a new thread running
			// run().
			Thread threadSend = new Thread(this);
			threadSend.start();
		}

	}



	@Override
	public void run() {

		boolean isFile=false;
		boolean isSent;
		if (sendingNF != null) {
			for (int x = 0; x < uriToSend.length; x++) {
				if ((uriToSend[x] != null || bitmapToSend[x] != null)
						&& sendingNF.isConnected()) {
					isFile = true;
				}
			}

			if (isFile) {
				isSent = sendingNF.send(article, fileName, uriToSend, bitmapToSend);
			} else {
				isSent = sendingNF.send(article);
			}

		}
		else{
			for (int x = 0; x < uriToSend.length; x++) {
				if ((uriToSend[x] != null || bitmapToSend[x] != null)
						&& sendingRFM.isConnected()) {
					isFile = true;
				}
			}
			if (isFile) {
				isSent = sendingRFM.send(article, fileName, uriToSend, bitmapToSend);
			} else {
				isSent = sendingRFM.send(article);
			}
		}

		// obtainMessage binds the message to handler, so handleMessage runs on the handler's
		// thread rather than on this worker.
		Message msg=handler.obtainMessage();
		if(isSent){
			msg.arg1=1;
		}else msg.arg1=0;
		handler.sendMessage(msg);

	}




	/**
	 * As an inner class it reads and writes the enclosing Reporter's fields. It rebuilds the same
	 * sections in a plain vertical layout without the scroll view, replacing the Reporter's
	 * current section layouts, pickers and fields.
	 */
	public class FormFragment extends Fragment{

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{

			LinearLayout v = new LinearLayout(getActivity());
			v.setOrientation(LinearLayout.VERTICAL);


			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(15, 0, 15, 0);

			LinearLayout.LayoutParams sendLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			sendLayoutParams.setMargins(0, 0, 0, 80);


			addUserInfo(getActivity());
			if(llayUserInfo != null){
				v.addView(llayUserInfo);
			}
			addContentSearcher(getActivity());
			v.addView(llayContentSearcher);
			addConvention(getActivity(), isOnConditionCheck);
			v.addView(llayConvention);
			addButtonSend(getActivity());
			v.addView(llaySend);



			return v;
		}
	}

}
