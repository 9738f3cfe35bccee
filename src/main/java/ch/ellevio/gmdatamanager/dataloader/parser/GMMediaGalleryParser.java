package ch.ellevio.gmdatamanager.dataloader.parser;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMPhotoGallery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one gallery from the JSON and returns its images. The gallery itself is reachable only
 * through each image.
 */
public class GMMediaGalleryParser implements ContentParser {

	/**
	 * Parse the JSON to extract the images of a photo gallery, and link the
	 * gallery to its parent category.
	 */
	@Override
	public ArrayList<GMBase> parse(String strJson, GMCategory parent, String rootName) throws JSONException {
				
		ArrayList<GMBase> mediaImage = new ArrayList<GMBase>();

		// Extract JSON object and property.
		JSONObject json = new JSONObject(strJson);
		
		// The gallery id is prefixed as root#id, taken from the first key present among aioID,
		// aioId and ID. It stays empty if none is present.
		if (!rootName.endsWith("#")) rootName += "#";
		String aioID = "";
		if (json.has("aioID")) {
			aioID = rootName + json.getString("aioID");
		} else
		if (json.has("aioId")) {
			aioID = rootName + json.getString("aioId");
		} else
		if (json.has("ID")) {
			aioID = rootName + json.getString("ID");
		}
		
		
		String title = "";
		if (json.has("title")) title = json.getString("title");
		
		GMPhotoGallery gallery = new GMPhotoGallery(aioID, title, 0, null, null);
		gallery.setParentCategory(parent);
		
		// "datas" is required; a missing one throws JSONException.
		JSONObject jsonDatas = json.getJSONObject("datas");
		
		// Create images.
		Iterator<String> it = jsonDatas.keys();
		while (it.hasNext()) {
			String key = it.next();
			JSONObject item = jsonDatas.getJSONObject(key);
			
			// Create image linked to the gallery.
			GMMediaImage image = createGMMediaImage(item, gallery);
			mediaImage.add(image);
		}
		
		
		
		// The images are returned in JSON key order; no sorting is applied.
		return mediaImage;
	}

	/**
	 * Create new MediaImage with JSON object, and link it to the gallery.
	 * 
	 * @param json
	 *            , JSONObject to use to create MediaImage.
	 * @param gallery
	 *            , GMPhotoGallery the MediaImage belongs to.
	 * @throws JSONException 
	 */
	private GMMediaImage createGMMediaImage(JSONObject json, GMPhotoGallery gallery)
			throws JSONException {

		String aioID ="";
		String title="";
		String desc = "";
		String copyright = "";
		String dateText = "";
		String big ="";
		String thumbAioID = "";
		String thumbURI = "";
		// The image id comes from aioID, or from ID when aioID is absent, and a missing ID then
		// throws. Unlike the gallery id, it is not prefixed with rootName.
		int order =0;
		// Retrieve MediaImage Property.
		if (json.has("aioID"))
			aioID = json.getString("aioID");
		else
			aioID = json.getString("ID");

		title = json.getString("title");
		if (json.has("description")) desc = json.getString("description");
			
		copyright = json.getString("copyright");
		// With no date, "" reaches parseDate, fails to parse, and the image date becomes null.
		if (json.has("date"))
		dateText = json.getString("date");
		big = json.getString("big");
		
		if (json.has("order")) {
			try{
				order = Integer.parseInt(json.getString("order"));
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				order = 0;
			}
		}
				
		// "thumb" is required, and it must have a "uri" plus either aioID or ID.
		JSONObject thumb = json.getJSONObject("thumb");

		if (thumb.has("aioID"))
			thumbAioID = thumb.getString("aioID");
		else
	    	thumbAioID= thumb.getString("ID");

		thumbURI = thumb.getString("uri");

		// Create Media Image Object.
		GMMediaImage mediaImage = new GMMediaImage(aioID, title, order,
													desc, copyright, big, parseDate(dateText));
		mediaImage.setThumb(new GMMediaImage(thumbAioID, null, 0, null, null,
															thumbURI, null));
		mediaImage.setGallery(gallery);

		return mediaImage;
	}

	/**
	 * Parse date text to Date Object.
	 * 
	 * @param dateText
	 *            , Date in text format "yyyy-MM-dd'T'HH:mm:ss'Z'".
	 * @return Date object.
	 */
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
