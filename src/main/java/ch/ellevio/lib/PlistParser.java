package ch.ellevio.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ch.ellevio.reporter.utils.IDsLoader;
import ch.ellevio.laliberte.Pub.GMConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads plist lists either from assets, for URLs starting with "file", or from a server. A
 * download is cached under the hashCode of the URL and file name, and fetched again only when the
 * remote hash.plist value changes.
 */
public class PlistParser {
	
	/* Private variables */
	private static final String DEBUG_TAG = "PlistParser";
	private static final boolean DEBUG = true;
	private Context mContext;
    private SharedPreferences mPrefs;
	private int mCacheMode = 10;

	private  IDsLoader iDsLoader;


	/* Public variables */
	
	public ArrayList<String> keysArray;
	public HashMap<String, Object> galleryThumb;
	public Integer listId;
	public String listTitle;

	
	
	
	/* Constructor */
	public PlistParser (Context mContext) {

		this.mContext = mContext;
		iDsLoader = IDsLoader.getInstance(mContext);
		//-- load SharedPreferences --//
		String mPrefFileName = iDsLoader.getPreferenceName(); 
		mPrefs = mContext.getSharedPreferences(mPrefFileName, Context.MODE_PRIVATE);
		

		String strCache = iDsLoader.getPlistParserCacheMode();
		
		
		
		
		// An empty setting keeps the default of 10. A non-numeric value throws
		// NumberFormatException.
		if(!strCache.matches("")){
			mCacheMode = Integer.parseInt(strCache);
		}
	
		if (DEBUG)
			Log.d(DEBUG_TAG, "# CacheMode:" + mCacheMode);
	}

	/**
	 * 
	 * @param url
	 * @param iListCategory
	 * @return
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public ArrayList<HashMap<String, Object>> getContents(String url, int iListCategory) throws IOException, XmlPullParserException {
		
		boolean error = false;
		ArrayList<HashMap<String, Object>> alResult = null;
		InputStream mInputStream;

		// iListCategory is a 1-based index into FILE_NAME. Values below 1 are rejected here;
		// values above its length throw ArrayIndexOutOfBoundsException.
		if (iListCategory < 1) {
			String exception = mContext.getString(R.string.error_loading_content);
			throw new IOException(exception);
		}
		
		//-- use files --//
		String fileName = GMConstants.FILE_NAME[iListCategory - 1];
		
		if (url.startsWith("file")) {
			
			String dirName = url.substring(7);
			mInputStream = mContext.getAssets().open(dirName + fileName);
            if (mInputStream == null){
            	String exception = mContext.getString(R.string.error_loading_content);
    			throw new IOException(exception);
            }
			alResult = parseFile(mInputStream,iListCategory);
		} 
		else
		{	
			
			// Both the cache file name and the preference key come from the URL and fileName.
			String urlCode = String.valueOf((url + fileName).hashCode());
			
			//-- read local hash --//
			String oldHashValue = mPrefs.getString(urlCode, "0");		
			
			String hashValue = "0";
			try {
				hashValue = readHashValue(url);
				
			} catch (IOException e) {
				e.printStackTrace();
				// When the hash cannot be read, no download is attempted and whatever cached file
				// exists is used.
				error = true;
			}
			
			
			
			mInputStream = getFileInputStream(url + fileName);
			if (error==false){
			
				// Skips the download only when the hash is unchanged and a cached file is present.
				if( hashValue.equals(oldHashValue) && mInputStream!= null) {
					// uses the file downloaded before
					if (DEBUG)
						Log.d(DEBUG_TAG, "# No file update.");
				} 
				else
				{
					//---------------------------//
					//-- download a new version of file if no error -- //
					//---------------------------//
					try {
						downloadFile( url, fileName);
						if (DEBUG)
							Log.d(DEBUG_TAG, "# Hash save: " + hashValue);
						if (DEBUG)
							Log.d(DEBUG_TAG, "# New file " + url + fileName + " downloaded !");
						
					} catch (IOException e) {
						
						e.printStackTrace();
						// the new version is asked for again next time
						hashValue = oldHashValue;
					}
					// -- if no file exist yet : force reading ! -- //
					if (mInputStream == null) {
						mInputStream = getFileInputStream(url + fileName);
					}
				}
			} 
			else{
				if (DEBUG)
					Log.d(DEBUG_TAG, "# Load local file.");
			}
			
			if (mInputStream == null) {
				if (DEBUG)
					Log.e(DEBUG_TAG, "Unable to load the file " + url + fileName + ".");
				
				
				String exception = mContext.getString(R.string.error_loading_content);
				throw new IOException(exception);
				
			}
			
			//-- Parse XML file --//
			
			alResult = parseFile(mInputStream,iListCategory);
		
			//save hashvalue
			setPreference(urlCode, hashValue);
		}
		
	
		return alResult;
	}
	
	
	
	/* Private methods */
	private ArrayList<HashMap<String, Object>> parseFile(InputStream inputStream, int iListCategory) throws XmlPullParserException, IOException {
		
		ArrayList<HashMap<String, Object>> alResult	= new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> result = null;
		HashMap<String, Object> HMgalleries = null;
		PlistParserHandler mHandler = new PlistParserHandler();
		mHandler.parse(inputStream);
			
		//-- get parsing informations --//
		keysArray = mHandler.getKeys();		
		// listId is 0 when the list has no id entry.
		listId = mHandler.getConfigurationIntegerWithDefault(GMConstants.TAG_ID, 0);
		listTitle = mHandler.getConfiguration( GMConstants.TAG_TITLE);
		galleryThumb = (HashMap<String, Object>) mHandler.getConfigurationObject( GMConstants.TAG_THUMB );
		// gallery categories keep their entries under the gallery tag
		if (iListCategory == GMConstants.TYPE_PHOTO || iListCategory == GMConstants.TYPE_MOVIE) {
			HMgalleries = (HashMap<String, Object>) mHandler.getConfigurationObject( GMConstants.TAG_GALLERY );
		}

		// Each collected key must map to a dict. A string or other value under such a key throws
		// ClassCastException.
		if (HMgalleries == null) {
			for (String key : keysArray) {

				result = (HashMap<String, Object>) mHandler.getConfigurationObject(key);
				
				
				if (result != null) {
					alResult.add(result);
				}
			}

		} else {
			for (String key : keysArray) {

				result = (HashMap<String, Object>) HMgalleries.get(key);
				
				if (result != null) {
					alResult.add(result);
				}
			}
		}
		

		return alResult;
	}

	private void setPreference(String name, String value){
		
		//-- save informations about this file --//
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(name, value);
		editor.commit();
		
		
		
	}
	
	
	
	/**
	 * Writes the response body to <cache dir>/<hashCode of url plus fileName>.dat and overwrites any
	 * earlier copy once the request has been answered.
	 */
	private void downloadFile( String url, String fileName) throws IOException{
		
		
		HttpGet getReq = new HttpGet(url + fileName);
		DefaultHttpClient http = new DefaultHttpClient();
		HttpResponse res;
		File lFileCache,lFile;
		
		
		
			lFileCache = mContext.getCacheDir();
			String urlCode = String.valueOf((url + fileName).hashCode());
			lFile = new File(lFileCache , urlCode + ".dat");
			res = http.execute(getReq);
	    	HttpEntity entity = res.getEntity();
			FileOutputStream fileOutput = new FileOutputStream(lFile);
			try {
				entity.writeTo(fileOutput);
			} finally {
				fileOutput.close();
			}
	    	if (DEBUG) Log.d(DEBUG_TAG, "# File " + fileName + " ("+urlCode +") downloaded");

		
		
	}
	
	/**
	 * Takes the text between the first "string" and the next one, minus the ">" and "</" around
	 * it. For "<string>abc</string>" that is indexes 8 to 11, giving "abc". Otherwise it falls
	 * back to "hash = abc;". An empty result throws IOException.
	 */
	public static String readHashValue(String url) throws IOException{

		// -- read the hash file and extract the value of its string element, --//
		// -- or the value of "hash = a value;" --//
		URL lURL = new URL(url + "hash.plist");
		URLConnection ucon = lURL.openConnection();
		InputStream is = ucon.getInputStream();
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (true) {
                int len = is.read(buf);
                // read returns -1 at end of stream; a 0 also ends the loop.
                if (len <= 0)
                        break;
                bout.write(buf, 0, len);
        }
        String source = bout.toString();
        int iStart = source.indexOf("string") + "string".length() + 1;
        int iFinish = source.indexOf("string", iStart) - 2;
        if (iFinish < iStart) {
                iStart = source.indexOf("hash = ") + "hash = ".length();
                iFinish = source.indexOf(";", iStart);
        }
        if (iFinish > iStart)
                return source.substring(iStart, iFinish);
        else throw new IOException();
	}
	
	 /**
	  * Returns null when nothing is cached. It then resets the stored hash to "0", so the next
	  * getContents downloads.
	  */
	 private InputStream getFileInputStream(String url){
		File lFileCache = mContext.getCacheDir();
					
		FileInputStream fis = null;
		
		String urlCode = String.valueOf(url.hashCode());
		
		try {
			fis = new FileInputStream(lFileCache + "/" + urlCode + ".dat");

		} catch (FileNotFoundException e) {
			if (DEBUG) Log.d(DEBUG_TAG, "# File not Found !");
			
			//-- Forcer un téléchargement --//
			setPreference(urlCode, "0");
		}
	
		return fis;
	}
	 
	 

}
