/*
 * Chooses a content parser from a category's content type; the caller then runs parse on the
 * returned parser with that category's JSON.
 */
package ch.ellevio.gmdatamanager.dataloader.parser;

import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.utils.Const;

public class ContentParserFactory {

	public static ContentParser getContentParser(GMCategory item) {
		ContentParser parser = null;
		
		// A category with no content type is treated as a plain category list.
		String cType = Const.CONTENT_TYPE_CATEGORY;
		if (item.getContentType() != null) {
			cType = item.getContentType();
		} 
		
		if (cType.equals (Const.CONTENT_TYPE_CATEGORY)) {
			parser = new GMCategoryParser();
		} else if (cType.equals (Const.CONTENT_TYPE_WEB)) {
			parser = new GMWebParser ();
		} else if (cType.equals (Const.CONTENT_TYPE_PHOTO_GALLERY)) {
			parser = new GMMediaGalleryParser();
		} else if (cType.equals (Const.CONTENT_TYPE_VIDEO_GALLERY)) {
			parser = new GMVideoGalleryParser();
		} else if (cType.equals (Const.CONTENT_TYPE_QUIZ)) {
			parser = new GMQuizQuestionParser();
		} else if (cType.equals (Const.CONTENT_TYPE_CUSTOM)) {
			// The custom content type is parsed as geo points.
			parser = new GMGeoPointParser();
		}
		// Stays null when the type matches none of the constants, so callers must check before
		// parsing.
		return parser;
	}
	
}
