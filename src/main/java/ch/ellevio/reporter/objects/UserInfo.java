/*
 * Builds one configurable text field from a string-array resource and keeps its validity and value
 * in the shared Reporter arrays. The constructor reads the array named "Userinfo" plus the index,
 * configures the EditText, sets the first canBeSent value and adds the field to the layout. A
 * focus listener then calls editUserInfo when the field gains focus and verifyUserInfo when it
 * loses it. verifyUserInfo chooses between validate, which marks the slot sendable and copies the
 * text into article and optionally infoToSave, and invalidate, which marks it unsendable and turns
 * it red. Every method indexes the Reporter arrays by userInfoNumber, so that index must be in
 * range for them.
 */
package ch.ellevio.reporter.objects;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import ch.ellevio.reporter.R;
import ch.ellevio.reporter.Reporter;

public class UserInfo {

	Activity mActivity;
	Reporter mReporter;
	int userInfoNumber;
	public EditText txtUserInfo;
	public boolean mustBeSaved;
	/**
	 * Config entries: [0] is the input type as a decimal integer, [1] is the name of a string
	 * resource used as the hint and as the article key, [2] is "true" when the field is required,
	 * and [3] is "true" when the value is kept in infoToSave. The array stays null when the
	 * resource is absent.
	 */
	String [] userInfoConfigArray;
	
	public UserInfo(int Number, LinearLayout llayUserInfo, Activity activity, Reporter reporter){
		
		
		mActivity = activity;
		mReporter = reporter;
		userInfoNumber = Number;
		
		txtUserInfo = new EditText(mActivity);
		
		mustBeSaved = false;
		
		// For example, index 2 looks up the array named "Userinfo2".
		String ArrayName = "Userinfo" + userInfoNumber;
		
		int resArrayId = mActivity.getResources()
								  .getIdentifier(ArrayName, "array", mActivity.getPackageName());
		
		Log.d("UserInfo", "resArrayID : "+ArrayName+" - "+resArrayId);
		
		// getIdentifier returns 0 for a missing array; then no field is added and the config stays
		// null, so the other methods must not be called on this instance.
		if (resArrayId != 0) {
			
			userInfoConfigArray = mActivity.getResources().getStringArray(resArrayId);
			Log.d("UserInfo", "Value : "+userInfoConfigArray[1]);
             
             //Get the label id of the setting. Take the setting name and find the ID of the string with the same name but with a string format.
             int labelId = mActivity.getResources()
     				.getIdentifier(userInfoConfigArray[1], "string", mActivity.getPackageName());
             
             txtUserInfo.setInputType(Integer.parseInt(userInfoConfigArray[0]));
             txtUserInfo.setHint(mActivity.getResources().getString(labelId));
             txtUserInfo.setText(mReporter.infoToSave[userInfoNumber]);
             
             // Optional fields start sendable; required ones start blocked and get an asterisk
             // appended to the hint.
             if(userInfoConfigArray[2].equals("false"))
            	{mReporter.canBeSent[userInfoNumber] = true;}
            else
            {
            	mReporter.canBeSent[userInfoNumber] = false;
            	txtUserInfo.setHint(txtUserInfo.getHint() + "*");
            }
         
            txtUserInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{
				 @Override
				 public void onFocusChange(View v, boolean hasFocus) {
			         if (!hasFocus) {
			        	 verifyUserInfo();
			         }
			         else 
			         {
			        	 	editUserInfo();
			         }       
			     }
			 });
            
            llayUserInfo.addView(txtUserInfo);
            
            // "3" is the value of InputType.TYPE_CLASS_PHONE, so an empty phone field starts
            // sendable even when required, until verifyUserInfo runs on blur.
            if(userInfoConfigArray[0].equals("3") && txtUserInfo.getText().toString().equals(""))
            	{	
            		mReporter.canBeSent[userInfoNumber] = true;
            	}
            
		}
	}
	
	/**
	 * Empty text is judged only by the required flag. Non-empty text of the phone or email input
	 * type must match the whole regex from idsLoader, since String.matches anchors both ends.
	 * Other input types always pass.
	 */
	public void verifyUserInfo()
	{
		if(userInfoConfigArray[2].equals("false") && txtUserInfo.getText().toString().equals(""))
		{
			validate();
		}
		
		else if(userInfoConfigArray[2].equals("true") && txtUserInfo.getText().toString().equals(""))
		{
			invalidate();
		}
		
		else 
		{
			if(Integer.parseInt(userInfoConfigArray[0])==InputType.TYPE_CLASS_PHONE)
			{
				if(!txtUserInfo.getText().toString().matches(mReporter.idsLoader.getRegexPhone()))
				{
					Toast toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.PHONE_INVALID), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
					invalidate();
				}
				else
				{	
					validate();
				}
			}
			else if(Integer.parseInt(userInfoConfigArray[0])==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS))
			{
				if(!txtUserInfo.getText().toString().matches(mReporter.idsLoader.getRegexEmail()))
				{
					Toast toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.EMAIL_INVALID), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
					invalidate();
				}
				else
				{
					validate();
				}
			}
			else
			{
				validate();
			}
		}
	}
	
	/**
	 * setMinLines(1) collapses a multi-line field that editUserInfo expanded.
	 */
	private void validate()
	{
		mReporter.canBeSent[userInfoNumber] = true;
		txtUserInfo.setTextColor(Color.BLACK);
    	txtUserInfo.setHintTextColor(Color.BLACK);
    	mReporter.article[userInfoNumber][0] = txtUserInfo.getText().toString();
    	mReporter.article[userInfoNumber][1] = userInfoConfigArray[1];
    	
    	if(userInfoConfigArray[3].equals("true"))
    	 {
    		mReporter.infoToSave[userInfoNumber] = txtUserInfo.getText().toString();
    		 mustBeSaved = true;
    	}
    	txtUserInfo.setMinLines(1);
	}
	
	/**
	 * article is left as it is, so it keeps the value written by the last validate.
	 */
	public void invalidate()
	{
		
		txtUserInfo.setMinLines(1);
		mReporter.canBeSent[userInfoNumber] = false;
    	txtUserInfo.setTextColor(Color.RED);
    	txtUserInfo.setHintTextColor(Color.RED);
	}
	
	/**
	 * Only the multi-line text type (1 | 131072 = 131073) grows to six top-aligned lines while
	 * focused; other types are left unchanged.
	 */
	public void editUserInfo()
	{
		switch (Integer.parseInt(userInfoConfigArray[0]))
		{
			case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE : 
				txtUserInfo.setMinLines(6);
				txtUserInfo.setGravity(Gravity.TOP);
				break;
		}
	}
}
