package ch.ellevio.lib;

import android.util.Xml;

import ch.ellevio.laliberte.Pub.GMConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull-parses a plist into nested HashMaps and ArrayLists. It also collects every key text not
 * listed in GMConstants.TAGS, at any depth, in first-seen order and without duplicates.
 */
public class PlistParserHandler {

	private HashMap<String, Object> mPlistHashMap;
	private ArrayList<String> mKeys;
	private List<String> mTags;

	public PlistParserHandler(){
		super();
		mPlistHashMap = new HashMap<String, Object>();
		mKeys = new ArrayList<String>();
		// Arrays.asList is backed by GMConstants.TAGS, so the lowercasing below also rewrites
		// that shared array.
		mTags = Arrays.asList(GMConstants.TAGS);
		for(int i=0; i<mTags.size(); i++){
			mTags.set(i, mTags.get(i).toLowerCase());
		}
	}
	
	
	public ArrayList<String> getKeys() throws IOException{
		// A document with no collected keys is treated as invalid data.
		if(mKeys.size() == 0){
			throw new IOException("Invalid data ! Please try again.");
		}
		mKeys.trimToSize();
		return (this.mKeys);
	}
	
	
	public String getConfiguration(String keyPath){

		return (String) this.getConfigurationObject(keyPath);
	}

	public String getConfigurationWithDefault(String keyPath, String defValue){

		String result = this.getConfiguration(keyPath);
		return (result != null)?result:defValue;
	}


	public Integer getConfigurationInteger( String key ) {

		return (Integer) this.getConfigurationObject(key );
	}

	public Integer getConfigurationIntegerWithDefault( String key, Integer defValue ) {

		Integer result = this.getConfigurationInteger(key);
		return (result != null)?result:defValue;
	}

	
	public void parse(InputStream stream) throws XmlPullParserException, IOException {
		
        XmlPullParser parser;
		parser = Xml.newPullParser();
		parser.setInput(stream, null);
        
        int type = parser.getEventType();
        
        
		int arrayDepth = 0;
		boolean endOfFile = false;
		boolean hasArray = false;
		String status = null;
		String key = null;
		
		Stack<HashMap<String, Object>> mParentStack = new Stack<HashMap<String, Object>>();
		HashMap<String, Object> mHashMap = null;
		ArrayList<Object> mArrayList = null;
		Stack<ArrayList<Object>> mArrayStack = new Stack<ArrayList<Object>>();
		Stack<Integer> mDepthStack = new Stack<Integer>();
        while (type != XmlPullParser.END_DOCUMENT && endOfFile == false) {
    		switch (type) {
			case XmlPullParser.START_TAG: {
				status = parser.getName();
				// Whether this element is a direct child of the open array.
				boolean inOpenArray = hasArray && parser.getDepth() == arrayDepth + 1;
				if(status.equalsIgnoreCase("dict")){
					// A dict before any key is the root. Clearing the map means a reused handler
					// holds only the last document.
					if(key == null){
						mPlistHashMap.clear();
						mHashMap = mPlistHashMap;
					}else if(inOpenArray){
						HashMap<String, Object> nested = new HashMap<String, Object>();
						mArrayList.add(nested);
						mParentStack.push(mHashMap);
						mHashMap = nested;
					}else{
						HashMap<String, Object> nested = new HashMap<String, Object>();
						mHashMap.put(key, nested);
						mParentStack.push(mHashMap);
						mHashMap = nested;				}
									}
				else if(status.equalsIgnoreCase("key")){
					// nextText consumes the key's end tag. The key is recorded by the check after
					// the switch while status is still "key".
					key = parser.nextText();
				}
				else if(status.equalsIgnoreCase("integer")){
					// Non-numeric integer text throws NumberFormatException. Integers directly inside
					// the open array go into its list, as strings do.
					if(inOpenArray){
						mArrayList.add(new Integer(parser.nextText()));
					}else{
						mHashMap.put(key, new Integer(parser.nextText()));
					}
				}
				else if(status.equalsIgnoreCase("string")
						|| status.equalsIgnoreCase("date")){
					// Strings directly inside the open array go into its list; any other string or
					// date is stored under the last key.
					if(inOpenArray){
						mArrayList.add(parser.nextText());
					}else{
						mHashMap.put(key, parser.nextText());
					}
				}
				else if(status.equalsIgnoreCase("array")){
					// Tags other than dict, key, integer, string, date and array are ignored, so
					// for example true or real values are not stored.
					// An array directly inside the open array goes into its list. The open array is
					// kept aside and comes back when the new one closes.
					ArrayList<Object> array = new ArrayList<Object>();
					if(inOpenArray){
						mArrayList.add(array);
					}else{
						mHashMap.put(key, array);
					}
					mArrayStack.push(mArrayList);
					mDepthStack.push(arrayDepth);
					hasArray = true;
					mArrayList = array;
					arrayDepth = parser.getDepth();
				}
				break;
			}
			
			case XmlPullParser.END_TAG: {
			
				status = parser.getName();
				if(status.equalsIgnoreCase("dict")){
					if(!mParentStack.empty()){
						mHashMap = mParentStack.pop();
					}
				}
				else if(status.equalsIgnoreCase("array")){
					mArrayList = mArrayStack.pop();
					arrayDepth = mDepthStack.pop();
					hasArray = mArrayList != null;
				}
				else if(status.equalsIgnoreCase("plist")){
					// Parsing stops at the closing plist tag without reading further.
					endOfFile = true;
				}
				break;
			}
    		}
			if (status != null && key != null){
				if(status.equalsIgnoreCase("key") && !mTags.contains(key.toLowerCase()) && !mKeys.contains(key)){
					
					mKeys.add(key);
				}
			}
	            type = parser.next();
        }
	}
	
	
	@SuppressWarnings("unchecked")
	public Object getConfigurationObject( String keyPath ) {

		// A dotted path walks nested maps, e.g. "a.b" returns root["a"]["b"]. The first non-map
		// value found, including null, is returned. If the whole path resolves to a map, the
		// literal key is looked up at the top level instead.
		String[] keys = keyPath.split("\\." );
		if (keys.length > 1) {
			HashMap<String, Object> searchMap = mPlistHashMap;
			for (int i=0 ; i<keys.length ; i++){
				Object object = searchMap.get(keys[i]);
				if (object instanceof HashMap<?, ?>) {
					searchMap = (HashMap<String, Object>) object;
				} 
				else {
					return object;
				}
			}
		}
		return mPlistHashMap.get(keyPath);
	}



}
