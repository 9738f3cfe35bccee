package ch.ellevio.gmdatamanager.dataloader.parser;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.gmdatamanager.object.GMVideoGallery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike GMMediaGalleryParser, the gallery and video ids here are used as read, without the
 * rootName prefix.
 */
public class GMVideoGalleryParser implements ContentParser {

	/**
	 * Parse the JSON to extract the videos of a video gallery, and link the
	 * gallery to its parent category.
	 */
	@Override
	public ArrayList<GMBase> parse(String strJson, GMCategory parent,
			String rootName) throws JSONException {

		ArrayList<GMBase> mediaVideo = new ArrayList<GMBase>();

		// Extract JSON object and property.
		JSONObject json = new JSONObject(strJson);
		
		// aioID and title are required on the gallery.
		String aioID = json.getString("aioID");
		String title = json.getString("title");
		GMVideoGallery gallery = new GMVideoGallery(aioID, title, 0, null, null);
		gallery.setParentCategory(parent);
		
		JSONObject jsonDatas = json.getJSONObject("datas");
		// Create videos.
		Iterator<String> it = jsonDatas.keys();
		while (it.hasNext()) {
			String key = it.next();
			JSONObject item = jsonDatas.getJSONObject(key);

			// Create video linked to the gallery.
			GMMediaVideo video = createGMMediaVideo(item, gallery);
			mediaVideo.add(video);
		}
		
		// The videos are returned in JSON key order; no sorting is applied.
		return mediaVideo;
	}

	/**
	 * Create new MediaVideo with JSON object, and link it to the gallery.
	 * 
	 * @param json
	 *            , JSONObject to use to create MediaVideo.
	 * @param gallery
	 *            , GMVideoGallery the MediaVideo belongs to.
	 * @throws JSONException 
	 */
	private GMMediaVideo createGMMediaVideo(JSONObject json, GMVideoGallery gallery)
			throws JSONException {

		String aioID ="";
		String title="";
		String copyright = "";
		String dateText = "";
		String uri ="";
		String thumbAioID = "";
		String thumbURI = "";
		int order =0;
		
		// Retrieve MediaVideo Property.
		aioID = json.getString("aioID");
		title = json.getString("title");
		
		// A date that does not match the pattern becomes a null date rather than an error.
		dateText = json.getString("date");
		uri = json.getString("uri");
		
		try{
			order = Integer.parseInt(json.getString("order"));
		}catch(NumberFormatException ex){
			ex.printStackTrace();
			order = 0;
		}
			
		JSONObject thumb = json.getJSONObject("thumb");
		
		thumbAioID= thumb.getString("aioID");
		thumbURI = thumb.getString("uri");
		
		// Create Media Video Object.
		GMMediaVideo mediaVideo = new GMMediaVideo(aioID, title, order,
								null, copyright, uri, parseDate(dateText));
		mediaVideo.setThumb(new GMMediaImage(thumbAioID, null, 0, null, null,
				thumbURI, null));
		mediaVideo.setGallery(gallery);

		return mediaVideo;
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
