/*
 * Loads the app's configuration values from resources by name once, into a single shared instance,
 * and hands them out through getters. getInstance creates the instance on its first call. The
 * private constructor keeps the application context and runs getRessource, which resolves each
 * name with getIdentifier and reads it as a string or an integer. Most getters return these cached
 * values, while the five getButton methods resolve a drawable id from a stored name on every call.
 * UserInfo reads its phone and email patterns through this instance.
 */
package ch.ellevio.reporter.utils;

import android.content.Context;

public class IDsLoader {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static IDsLoader mInstance = null;
	/**
	 * Holds the application context, not the caller's activity, so the singleton does not keep an
	 * activity alive.
	 */
	private static Context mActivity;
	
	
	/**
	 * Filled once by getRessource; each resource name matches the field name and the key of the
	 * same name in ReporterConstants.
	 */
	String PREFERENCES_NAME;
	String REGEXPHONE;
	String REGEXEMAIL;
	String FILES_NAME;
	String DATE_FORMAT;
	String TIME_FORMAT;
	String BEGINING_WRITTING;
	String BEGINING_TAG;
	String CENTER_TAG;
	String END_TAG;
	String END_WRITTING;
	String SERVER_FTP_URL;
	int PORT_FTP;
	String LOGIN_FTP;
	String PASSWORD_FTP;
	int NUMBER_OF_SEARCHER;
	int NUMBER_OF_USER_INFO;
	String FOLLOWED_BY_UUID;
	/**
	 * These five hold drawable names, not ids; the getButton methods turn them into ids.
	 */
	String BTN_SEND;
	String BTN_DELETE;
	String BTN_PICTURE;
	String BTN_VIDEO;
	String BTN_AUDIO;
	int BTN_SEND_HEIGHT;
	String BUTTON_DELETE_ICON;
	int PICTURE_INTENT_ID;
	int DATA_PREVIEW_SIZE;
	int VIDEO_INTENT_ID;
	int AUDIO_INTENT_ID;
	String ARTICLE_NAME;
	String PLIST_PARSER_CACHE_MODE;
	
	/**
	 * Private, so instances come only through getInstance.
	 */
	private IDsLoader(Context activity)
	{
		mActivity = activity.getApplicationContext();
		
		getRessource();

	}
	
	/**
	 * Only the first call's Context is used. Later calls ignore the argument and return the
	 * cached instance.
	 */
	public static IDsLoader getInstance(Context activity) 
	{
		if (mInstance == null) 
		{
			mInstance = new IDsLoader(activity);
		}
		return mInstance;
	}
	
	

	
	/**
	 * Every name below must exist with the stated type. getIdentifier returns 0 for an unknown
	 * name, and getString or getInteger then throws Resources.NotFoundException, which aborts
	 * construction. Each lookup stands alone, so their order does not matter.
	 */
	private void getRessource()
	{	
		int idTemp;
		
		// Eight values are integers: DATA_PREVIEW_SIZE, PORT_FTP, NUMBER_OF_SEARCHER,
		// NUMBER_OF_USER_INFO, BTN_SEND_HEIGHT and the three intent ids. All the others are
		// strings.
		idTemp = mActivity.getResources().getIdentifier("DATA_PREVIEW_SIZE", "integer", mActivity.getPackageName());
		DATA_PREVIEW_SIZE = mActivity.getResources().getInteger(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("PREFERENCES_NAME", "string", mActivity.getPackageName());
		PREFERENCES_NAME = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("REGEXPHONE", "string", mActivity.getPackageName());
		REGEXPHONE = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("REGEXEMAIL", "string", mActivity.getPackageName());
		REGEXEMAIL = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("FILES_NAME", "string", mActivity.getPackageName());
		FILES_NAME = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("DATE_FORMAT", "string", mActivity.getPackageName());
		DATE_FORMAT = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("TIME_FORMAT", "string", mActivity.getPackageName());
		TIME_FORMAT = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BEGINING_WRITTING", "string", mActivity.getPackageName());
		BEGINING_WRITTING = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BEGINING_TAG", "string", mActivity.getPackageName());
		BEGINING_TAG = mActivity.getResources().getString(idTemp);

		idTemp = mActivity.getResources().getIdentifier("CENTER_TAG", "string", mActivity.getPackageName());
		CENTER_TAG = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("END_TAG", "string", mActivity.getPackageName());
		END_TAG = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("END_WRITTING", "string", mActivity.getPackageName());
		END_WRITTING = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("SERVER_FTP_URL", "string", mActivity.getPackageName());
		SERVER_FTP_URL = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("PORT_FTP", "integer", mActivity.getPackageName());
		PORT_FTP = mActivity.getResources().getInteger(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("LOGIN_FTP", "string", mActivity.getPackageName());
		LOGIN_FTP = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("PASSWORD_FTP", "string", mActivity.getPackageName());
		PASSWORD_FTP = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("NUMBER_OF_SEARCHER", "integer", mActivity.getPackageName());
		NUMBER_OF_SEARCHER = mActivity.getResources().getInteger(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("NUMBER_OF_USER_INFO", "integer", mActivity.getPackageName());
		NUMBER_OF_USER_INFO = mActivity.getResources().getInteger(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("FOLLOWED_BY_UUID", "string", mActivity.getPackageName());
		FOLLOWED_BY_UUID = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BTN_SEND", "string", mActivity.getPackageName());
		BTN_SEND = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BTN_DELETE", "string", mActivity.getPackageName());
		BTN_DELETE = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BTN_PICTURE", "string", mActivity.getPackageName());
		BTN_PICTURE = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BTN_VIDEO", "string", mActivity.getPackageName());
		BTN_VIDEO = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BTN_AUDIO", "string", mActivity.getPackageName());
		BTN_AUDIO = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BTN_SEND_HEIGHT", "integer", mActivity.getPackageName());
		BTN_SEND_HEIGHT = mActivity.getResources().getInteger(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("BUTTON_DELETE_ICON", "string", mActivity.getPackageName());
		BUTTON_DELETE_ICON = mActivity.getResources().getString(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("PICTURE_INTENT_ID", "integer", mActivity.getPackageName());
		PICTURE_INTENT_ID = mActivity.getResources().getInteger(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("VIDEO_INTENT_ID", "integer", mActivity.getPackageName());
		VIDEO_INTENT_ID = mActivity.getResources().getInteger(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("AUDIO_INTENT_ID", "integer", mActivity.getPackageName());
		AUDIO_INTENT_ID = mActivity.getResources().getInteger(idTemp);
		
		idTemp = mActivity.getResources().getIdentifier("ARTICLE_NAME", "string", mActivity.getPackageName());
		ARTICLE_NAME = mActivity.getResources().getString(idTemp);
		
		// PLIST_PARSER_CACHE_MODE is read here even though ReporterConstants has no key for it.
		idTemp = mActivity.getResources().getIdentifier("PLIST_PARSER_CACHE_MODE", "string", mActivity.getPackageName());
		PLIST_PARSER_CACHE_MODE = mActivity.getResources().getString(idTemp);
		
		
	}
	
	public String getArticleName()
	{
		return ARTICLE_NAME;
	}
	public int getIntentPictureID()
	{
		return PICTURE_INTENT_ID;
	}
	
	public int getIntentVideoID()
	{
		return VIDEO_INTENT_ID;
	}
	
	public int getIntentAudioID()
	{
		return AUDIO_INTENT_ID;
	}
	
	/**
	 * Returns the stored name itself, unlike getButtonDelete, which turns its own name into an id.
	 */
	public String getButtonDeleteIconName()
	{
		return BUTTON_DELETE_ICON;
	}
	
	public int getDataPreviewSize()
	{
		return DATA_PREVIEW_SIZE;
	}
	
	public String getPreferenceName()
	{
		return PREFERENCES_NAME;
	}
	
	public String getPlistParserCacheMode()
	{
		return PLIST_PARSER_CACHE_MODE;
	}
	
	/**
	 * UserInfo passes this to String.matches, so the pattern must describe the whole phone number.
	 */
	public String getRegexPhone()
	{
		return REGEXPHONE;
	}
	
	/**
	 * Used as a whole-string match in the same way as getRegexPhone, but for email fields.
	 */
	public String getRegexEmail()
	{
		return REGEXEMAIL;
	}
	
	public String getFilesName()
	{
		return FILES_NAME;
	}
	
	public String getDateFormat()
	{
		return DATE_FORMAT;
	}
	
	public String getTimeFormat()
	{
		return TIME_FORMAT;
	}
	
	public String getBeginingWritting()
	{
		return BEGINING_WRITTING;
	}
	
	
	public String getBeginingTag()
	{
		return BEGINING_TAG;
	}
	
	
	public String getCenterTag()
	{
		return CENTER_TAG;
	}
	

	public String getEndTag()
	{
		return END_TAG;
	}
	
	public String getEndWritting()
	{
		return END_WRITTING;
	}
	
	public String getServerFtpUrl()
	{
		return SERVER_FTP_URL;
	}
	
	public int getPortFtp()
	{
		return PORT_FTP;
	}
	
	public String getLoginFtp()
	{
		return LOGIN_FTP;
	}
	
	public String getPasswordFtp()
	{
		return PASSWORD_FTP;
	}
	
	public int getNumberOfSearcher()
	{
		return NUMBER_OF_SEARCHER;
	}
	
	
	public int getNumberOfUserInfo()
	{
		return NUMBER_OF_USER_INFO;
	}
	
	public String getFollowByUUID()
	{
		return FOLLOWED_BY_UUID;
	}
	
	/**
	 * Looked up on each call. If BTN_SEND holds a name such as "send", this returns the id of the
	 * drawable named send, or 0 when no drawable has that name. The other getButton methods work
	 * the same way.
	 */
	public int getButtonSend()
	{
		return mActivity.getResources().getIdentifier(BTN_SEND, "drawable", mActivity.getPackageName());
	}
	
	public int getButtonDelete()
	{
		return mActivity.getResources().getIdentifier(BTN_DELETE, "drawable", mActivity.getPackageName());
	}
	
	public int getButtonPicture()
	{
		return mActivity.getResources().getIdentifier(BTN_PICTURE, "drawable", mActivity.getPackageName());
	}
	
	public int getButtonVideo()
	{
		return mActivity.getResources().getIdentifier(BTN_VIDEO, "drawable", mActivity.getPackageName());
	}
	
	public int getButtonAudio()
	{
		return mActivity.getResources().getIdentifier(BTN_AUDIO, "drawable", mActivity.getPackageName());
	}
	
	public int getButtonSendHeight()
	{
		return BTN_SEND_HEIGHT;
	}
	
	
}
