/*
 * Contract shared by every content parser: turns JSON text, a parent category and a root name into
 * a list of parsed items.
 */
package ch.ellevio.gmdatamanager.dataloader.parser;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;

import java.util.ArrayList;

import org.json.JSONException;

public interface ContentParser {
	
	public ArrayList<GMBase> parse(String strJson, GMCategory parent, String rootName)
										throws JSONException;
}
