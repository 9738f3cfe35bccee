/*
 * Turns a JSON text whose "datas" object holds one entry per web page into GMContentWeb objects
 * attached to the given parent category, then returns them sorted with OrderComparator. For each
 * entry, createContentWeb reads the fields with fallbacks and defaults. It joins the large photo
 * URLs into a single string, turns the order into an int and the date into a Date through
 * parseDate, and adds a thumbnail image when one is present. JSON errors on required fields go up
 * to the caller, while optional parts that fail are logged or skipped.
 */
package ch.ellevio.gmdatamanager.dataloader.parser;

import android.util.Log;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.utils.OrderComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GMWebParser implements ContentParser{

	public GMWebParser(){

	}

	@Override
	public ArrayList<GMBase> parse(String strJson, GMCategory parent, String rootName)
			throws JSONException {
		ArrayList<GMBase> webContents = new ArrayList<GMBase>();

		JSONObject json = new JSONObject(strJson);	
		// A missing or non-object "datas" throws JSONException, so the whole parse fails rather
		// than returning an empty list.
		JSONObject webContent = json.getJSONObject("datas");

		Iterator<String> it =  webContent.keys();
		while(it.hasNext()){
			String key = it.next();
			// Every value under "datas" must be an object; one bad entry aborts the parse of all
			// entries.
			JSONObject item = webContent.getJSONObject(key);
			GMContentWeb web = createContentWeb(item, parent);
			webContents.add(web);
		}
		// JSONObject key iteration order is unspecified, so the returned order comes only from
		// OrderComparator.
		Collections.sort(webContents, new OrderComparator());

		return webContents;
	}

	private GMContentWeb createContentWeb(JSONObject web,GMCategory parent) throws JSONException {

		// ID lookup precedence is "aioID", then "aioId", then "ID"; if none is present the ID
		// stays empty.
		String aioID = "";
		if(web.has("aioID"))
			aioID = web.getString("aioID");
		else if(web.has("aioId"))
			aioID = web.getString("aioId");
		else if(web.has("ID"))
			aioID = web.getString("ID");

		// Title and description are required: if either is missing, JSONException propagates out
		// of parse.
		String title = web.getString("title");
		String desc = web.getString("description");
		String date = "";
		if(web.has("date"))
			date = web.getString("date");

		String html = "";
		if(web.has("html"))
			html = web.getString("html");

		String uri = "";
		if(web.has("uri"))
			uri = web.getString("uri");
		
		// Each photo entry with a "big" value appends "##" plus its URL, so two photos give
		// "##urlA##urlB" with a leading separator. No photos leave it empty.
		String photoUrl = "";
		if(web.has("photos")){
			JSONObject photosNode = web.getJSONObject("photos");
			Log.i("GMWebParser", "has photos");
			if(photosNode.has("datas")){
				Log.i("GMWebParser", "has data");
				JSONObject photosDataNode = photosNode.getJSONObject("datas");
				
				Iterator<String> iter = photosDataNode.keys();
				while (iter.hasNext()) {
			        String key = iter.next();
			        // Per-entry try: entries under the photos "datas" node that are not objects
			        // are skipped instead of failing the whole item.
			        try {
			            JSONObject valueData = photosDataNode.getJSONObject(key);
			            if(valueData.has("big"))
			            	photoUrl += "##"+valueData.getString("big");
			        } catch (JSONException e) {
			            // entries that are not photo objects are skipped
			        }
			    }
			}
		}

		// A missing, empty or non-numeric "order" yields 0, so "3" becomes 3 and "abc" becomes 0
		// after logging the exception.
		int order = 0;
		if(web.has("order")){
			String orderValue = web.getString("order");
			if(orderValue.isEmpty())
				order = 0;
			else{
				try{
					order = Integer.parseInt(web.getString("order"));
				}catch(NumberFormatException ex){
					ex.printStackTrace();
					order = 0;
				}
			}
		}
		
		// The Date stays null when there is no date text or when parseDate cannot read it.
		Date dateWeb = null;
		if(date.length() > 0)
			dateWeb = parseDate(date);
		
		GMContentWeb contentWeb = new GMContentWeb(aioID, title, order, desc, dateWeb,html,uri, photoUrl);

		// The thumbnail is optional: a missing "thumb" object or a thumb without "uri" throws, is
		// caught and logged, and the content is still returned without a thumb.
		try{
			JSONObject thumb = web.getJSONObject("thumb");
			String thumbAioID = "";
			if(thumb.has("aioID"))
				thumbAioID = thumb.getString("aioID");
			else if(thumb.has("ID"))
				thumbAioID = thumb.getString("ID");

			String thumbUri = thumb.getString("uri");
			contentWeb.setThumb(new GMMediaImage(thumbAioID, null, 0,  null,  null,  thumbUri,  null));	
		}catch(JSONException jsonE){
			jsonE.printStackTrace();
		}

		contentWeb.setParentCategory(parent);

		return contentWeb;
	}
	
	/**
	 * Expects text such as yyyy-MM-ddTHH:mm:ssZ. The 'Z' is matched as a literal letter, so the
	 * time is read in the formatter's default time zone. Returns null when the text does not
	 * match.
	 */
	private Date parseDate(String dateText)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		Date date = null;
		try {
			date = sdf.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
