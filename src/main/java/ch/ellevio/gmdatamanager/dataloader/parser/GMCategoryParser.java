/*
 * Builds a flat list of categories from a JSON object whose values are category objects, then
 * links each one to its parent. The parse method first turns each entry into a category and groups
 * it by its prefixed parent key. It then resolves those keys against the categories it has just
 * built, or against the passed-in parent for top-level entries. Every ID and parent key is
 * prefixed with the root name plus "#", so categories from different roots do not collide in the
 * maps.
 */
package ch.ellevio.gmdatamanager.dataloader.parser;

import android.annotation.SuppressLint;
import android.util.Log;

import ch.ellevio.gmdatamanager.dataloader.DataDownloader;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.utils.CategoryInsertOrderComparator;
import ch.ellevio.gmdatamanager.utils.Const;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is use to parse JSON, to extract Category. And link Category with
 * parent Category.
 * 
 */
@SuppressLint("NewApi")
public class GMCategoryParser implements ContentParser {

	/**
	 * Parse the JSON to extract the list of categories, and link them to their
	 * parent.
	 */
	@Override
	public ArrayList<GMBase> parse(String strJson, GMCategory parent, String rootName) throws JSONException {
		// Normalising the suffix here means every key built below has the form root#id; for
		// example, rootName "app" and parent "12" give "app#12".
		if (!rootName.endsWith("#")) rootName += "#";
		HashMap<String, ArrayList<GMCategory>> parentsMap = new HashMap<String, ArrayList<GMCategory>>();
		HashMap<String, GMCategory> categoriesMap = new HashMap<String, GMCategory>();
			
		// Extract json object and property.
		JSONObject json = new JSONObject(strJson);
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			JSONObject item = json.getJSONObject(key);
			// A missing "parent" key makes getString throw, and that exception is swallowed so the
			// default "0" (top level) is kept.
			String parentCatId = "0";
			try {
				parentCatId = item.getString("parent");
			} catch (org.json.JSONException e) {
			}

			if (parentCatId == "" || parentCatId.isEmpty()) {
				parentCatId = "0";
			}
			// Create Category with JSON object
			GMCategory cat = createCategory(item, rootName);
			// The parent key is stored on the category as well as used for grouping, so both use
			// the same prefixed form.
			cat.ParentCategoryID = rootName + parentCatId;
			
			// Categories with the same ID replace each other in this lookup map, so the last one
			// read wins.
			categoriesMap.put(cat.getAioID(), cat);
			
			ArrayList<GMCategory> list = parentsMap.get(rootName + parentCatId);
			if (list == null) {
				list = new ArrayList<GMCategory>();
				parentsMap.put(rootName + parentCatId, list);
			}
			list.add(cat);
		}
		
		// Parents are resolved only after the whole loop, because a child may be read before its
		// parent category.
		ArrayList<GMCategory> categories = findMissingParent (parentsMap, categoriesMap, parent, rootName);
		// The order in which the JSON keys were read is not relied on; the comparator sets the
		// final order.
		Collections.sort(categories, new CategoryInsertOrderComparator ());
		return new ArrayList<GMBase>(categories);
	}

	/**
	 * Walks every parent-key group; entries under root#0 get the caller's parent category, and all
	 * others are looked up among the parsed categories.
	 */
	private ArrayList<GMCategory> findMissingParent (HashMap<String, ArrayList<GMCategory>> orphelins, 
									HashMap<String, GMCategory> categoriesMap,
									GMCategory parentCat, String rootName ) {
		ArrayList<GMCategory> categories = new ArrayList<GMCategory> ();
		
		for (Map.Entry<String, ArrayList<GMCategory>> cursor : orphelins.entrySet()) {
		    String parent = cursor.getKey();
		    ArrayList<GMCategory> categ = cursor.getValue();
		 // Insert category, find parent.
			for (GMCategory item : categ) {
				GMCategory pCat = parentCat;
				if (!parent.equals(rootName + "0"))
					pCat = categoriesMap.get(parent);

				item.setParentCategory(pCat);
				categories.add(item);
			}
		}
		return categories;
	}

	
	
	/**
	 * Create new Category with JSON object.
	 * 
	 * @param categ
	 *            , JSONObject use to create category.
	 */
	@SuppressLint("NewApi")
	private GMCategory createCategory(JSONObject categ, String rootName) throws JSONException {
		Log.i("GMCategory Create ", rootName + " : " + categ.toString());
		if (!rootName.endsWith("#")) rootName += "#";
		// The ID is taken from "aioID", then "aioId", then "ID"; if none is present, it stays an
		// empty string without the root prefix.
		String aioId = "";
		if (categ.has("aioID")) {
			aioId = rootName + categ.getString("aioID");
		} else
		if (categ.has("aioId")) {
			aioId = rootName + categ.getString("aioId");
		} else 
		if (categ.has("ID")) {
			aioId = rootName + categ.getString("ID");
		}
		
		// "title", "description", "order" and "cType" are required, because getString throws a
		// JSONException that leaves parse.
		String title = categ.getString("title");
		String description = categ.getString("description");
		// "order" is numeric text. A non-number gives order 0.
		int order = 0;
		try{
			// Only a malformed number is caught here; a missing "order" key still throws a
			// JSONException.
			order = Integer.parseInt(categ.getString("order"));
		}catch(NumberFormatException ex){
			ex.printStackTrace();
		}
		String cType = categ.getString("cType");
		String themeKey = "";
		
		if (categ.has("themeKey")) themeKey = categ.getString("themeKey");
		
		// When the downloader flag is set, the JSON content type is overridden, so the factory
		// will later pick the geo point parser.
		if (DataDownloader.isCategorieMultiple) cType = Const.CONTENT_TYPE_CUSTOM;
		String thumbAioID = "";
		String thubUri = "";
		
		GMCategory cat = new GMCategory(aioId, title, order, description,
				cType, themeKey);
		// Origine : json['thumb']['uri']
		try {
			// A missing "thumb" throws and goes to the catch below, which still sets a thumb built
			// from the defaults gathered so far.
			JSONObject thumb = categ.getJSONObject("thumb");
			if (thumb != null) {
				if (thumb.has("aioID"))
				thumbAioID = thumb.getString("aioID");
				if (thumb.has("uri"))
				thubUri = thumb.getString("uri");
			}
			// An empty thumb ID is stored as "0"; a thumb is attached only when a non-empty URI
			// was found.
			if (thumbAioID.isEmpty()) thumbAioID = "0";
			if (thubUri.isEmpty()) thubUri = "";
			if (thubUri != null && thubUri.isEmpty() == false) {
			 cat.setThumb(new GMMediaImage(thumbAioID,
						null, 0, null, null, thubUri, null));
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
			cat.setThumb(new GMMediaImage(thumbAioID,
					null, 0, null, null, thubUri, null));
		}
		
		return cat;
	}

	
}
