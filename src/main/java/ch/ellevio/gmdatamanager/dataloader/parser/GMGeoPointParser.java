/*
 * Parses a geo point listing: each value under the top-level "datas" object becomes a geo point.
 * Each point gets its base fields from the item and its address, contact and coordinate details
 * from the nested "infos" object. Every point is linked to the given parent category, and the list
 * is sorted by OrderComparator before it is returned. The root name argument is not used.
 */
package ch.ellevio.gmdatamanager.dataloader.parser;

import android.util.Log;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMGeoPoint;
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

public class GMGeoPointParser implements ContentParser {

	/**
	 * Parse the JSON to extract the list of geo points, and link them to their
	 * parent category.
	 */
	@Override
	public ArrayList<GMBase> parse(String strJson, GMCategory parent,
			String rootName) throws JSONException {

		ArrayList<GMBase> webContents = new ArrayList<GMBase>();

		// Extract JSON object and property.
		JSONObject json = new JSONObject(strJson);
		// The items sit under "datas"; if that key is missing, a JSONException leaves parse.
		JSONObject webContent = json.getJSONObject("datas");
		
		// Create geo points.
		Iterator<String> it = webContent.keys();
		while (it.hasNext()) {
			String key = it.next();
			JSONObject item = webContent.getJSONObject(key);

			// Create geo point with parent Category(parent).
			GMGeoPoint web = createContentCustom(item, parent);
			webContents.add(web);
		}
		
		
		
		Collections.sort(webContents, new OrderComparator());
		return webContents;
	}

	/**
	 * Create new GeoPoint with JSON object, and link it to its parent category.
	 * 
	 * @param web
	 *            , JSONObject to use to create GeoPoint.
	 * @param parent
	 *            , GMCategory set as parent of the GeoPoint.
	 * @throws JSONException 
	 */
	
	private GMGeoPoint createContentCustom(JSONObject web, GMCategory parent) throws JSONException {
		// "aioID", "title" and "description" are required; "date", "html", "uri" and "order" are
		// optional and default to empty or 0.
		String	aioID = web.getString("aioID");
		String	title = web.getString("title");
		String	desc = web.getString("description");
		String	date = "";
		if (web.has("date")) date = web.getString("date");
		String	html = "";
		if (web.has("html")) html = web.getString("html");
		String	uri = "";
		if (web.has("uri")) uri = web.getString("uri");
		int order = 0;
		if (web.has("order")) {
			try{
				order = Integer.parseInt(web.getString("order"));
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				order = 0;
			}
		}
		
		String street = "";
		String zip = "";
		String locality = "";
		String website = "";
		String email = "";
		String phone = "";
		String type = "";
		String created_at = "";
		String size = "";
		String size_number= "";
		String latitude = "0";
		String longitude = "0";
		JSONObject infos;
		
		// "infos" is required: getJSONObject throws when it is absent, so it never reaches the
		// branch as null.
		infos = web.getJSONObject("infos");
		if (infos != null) {
			if (infos.has("zip")) {
				zip = infos.getString("zip");
			}
			if (infos.has("phone")){
				phone = infos.getString("phone");
			}
			if (infos.has("email")){
				email = infos.getString("email");
			}
			
			if (infos.has("website")){
				website = infos.getString("website");
			}
			
			// Values found in infos replace the top-level ones: "description" replaces desc and
			// "companyName" replaces title.
			if (infos.has("description")){
				desc = infos.getString("description");
			}
			
			
			if (infos.has("street")){
				street = infos.getString("street");
			}
			
			if (infos.has("created_at")){
				created_at = infos.getString("created_at");
			}
			
			if (infos.has("locality")){
				locality = infos.getString("locality");
			}
			
			if (infos.has("type")){
				type = infos.getString("type");
			}
			if (infos.has("companyName")){
				title = infos.getString("companyName");
			}
			if (infos.has("size_number")){
				size_number = infos.getString("size_number");
			}
			
			if (infos.has("size")){
				size = infos.getString("size");
			}
			
			// Coordinates arrive as one "lat,lng" string; for example, "46.5,6.6" gives latitude
			// "46.5" and longitude "6.6", kept as text without trimming.
			if (infos.has("coords")){
				String coordValue = infos.getString("coords");
				String[] values = coordValue.split(",");
			
				// Any other number of parts, such as "46.5" or "1,2,3", leaves both coordinates at
				// "0" and only logs.
				if (values.length == 2) {
				latitude = values[0];
				longitude = values[1];
				}
				else {
					Log.i("GMGeoPoint" , "CoordValue : !!!!!!!!!!!!!!!!!");
				}
			}
		}
		
		Date dateWeb = null;
		// An empty date leaves dateWeb null; a date that cannot be parsed also ends as null
		// through parseDate.
		if (date.length() > 0) {
			dateWeb = parseDate(date);
			Log.i("GMWebPArser", dateWeb + " < - >" + date);
		}
		
		GMGeoPoint contentCustom = new GMGeoPoint(aioID, title, order, desc, dateWeb, html, 
								uri, street, zip, locality, website, email, phone, type, created_at, size, size_number, latitude, longitude);
		contentCustom.setParentCategory(parent);
		return contentCustom;
	}
	
	private Date parseDate(String dateText) {
		SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		Date date = null;
		try {
			date = sdf.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
