/*
 * Holds fixed capture settings and the names of the configuration resources. The two picture
 * request codes and the captured file name are plain values. Every string key from
 * PREFERENCES_NAME down equals the resource name that IDsLoader reads for its field of the same
 * name, though IDsLoader writes its names out directly rather than using these keys.
 */
package ch.ellevio.reporter.utils;

public final class ReporterConstants {
	

	
	//Constants related to capture
	public static final int PICTURE_CAPTURE_INTENT_ID = 1;
	/**
	 * Capture uses 1 and pick uses 2; the distinct codes let a result handler tell the two sources
	 * apart.
	 */
	public static final int PICTURE_PICK_INTENT_ID = 2;
	
	/**
	 * File name given to a captured picture.
	 */
	public static final String PICTURE_CAPTURED_NAME = "pic.jpg";
	
	
	/**
	 * Each value equals its own constant name, so it can be passed to getIdentifier to find the
	 * resource.
	 */
	public static final String PREFERENCES_NAME = "PREFERENCES_NAME";
	public static final String REGEXPHONE = "REGEXPHONE";
	public static final String REGEXEMAIL = "REGEXEMAIL";
	public static final String FILES_NAME = "FILES_NAME";
	public static final String DATE_FORMAT = "DATE_FORMAT";
	public static final String TIME_FORMAT = "TIME_FORMAT";
	public static final String BEGINING_WRITTING = "BEGINING_WRITTING";
	public static final String BEGINING_TAG = "BEGINING_TAG";
	public static final String CENTER_TAG = "CENTER_TAG";
	public static final String END_TAG = "END_TAG";
	public static final String END_WRITTING = "END_WRITTING";
	public static final String SERVER_FTP_URL = "SERVER_FTP_URL";
	public static final String PORT_FTP = "PORT_FTP";
	public static final String LOGIN_FTP = "LOGIN_FTP";
	public static final String PASSWORD_FTP = "PASSWORD_FTP";
	public static final String NUMBER_OF_SEARCHER = "NUMBER_OF_SEARCHER";
	public static final String NUMBER_OF_USER_INFO = "NUMBER_OF_USER_INFO";
	public static final String FOLLOWED_BY_UUID = "FOLLOWED_BY_UUID";
	public static final String BTN_SEND = "BTN_SEND";
	public static final String BTN_DELETE = "BTN_DELETE";
	public static final String BTN_PICTURE = "BTN_PICTURE";
	public static final String BTN_VIDEO = "BTN_VIDEO";
	public static final String BTN_AUDIO = "BTN_AUDIO";
	public static final String BTN_SEND_HEIGHT="BTN_SEND_HEIGHT";
	public static final String BUTTON_DELETE_ICON = "BUTTON_DELETE_ICON";
	public static final String PICTURE_INTENT_ID = "PICTURE_INTENT_ID";
	public static final String DATA_PREVIEW_SIZE = "DATA_PREVIEW_SIZE";
	public static final String VIDEO_INTENT_ID = "VIDEO_INTENT_ID";
	public static final String AUDIO_INTENT_ID = "AUDIO_INTENT_ID";
	
	/**
	 * PLIST_PARSER_CACHE_MODE, which IDsLoader also reads, has no key here.
	 */
	public static final String ARTICLE_NAME = "ARTICLE_NAME";
}
