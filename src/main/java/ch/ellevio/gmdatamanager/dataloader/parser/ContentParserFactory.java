package ch.ellevio.gmdatamanager.dataloader.parser;

import ch.ellevio.gmdatamanager.object.GMCategory;

public class ContentParserFactory {

	public static ContentParser getContentParser(GMCategory item) {
		ContentParser parser = null;
		
		// A category with no content type falls back to "1" and gets the category parser.
		String cType = "1";
		if (item.getContentType() != null) {
			cType = item.getContentType();
		} 
		
		if (cType.equals ("1")) {
			parser = new GMCategoryParser();
		} else if (cType.equals ("5")) {
			parser = new GMWebParser ();
		} else if (cType.equals ("3")) {
			parser = new GMMediaGalleryParser();
		} else if (cType.equals ("4")) {
			parser = new GMVideoGalleryParser();
		} else if (cType.equals ("4")) {
			parser = new GMVideoGalleryParser();
		} else if (cType.equals ("101")) {
			parser = new GMQuizQuestionParser();
		} else if (cType.equals ("100")) {
			parser = new GMGeoPointParser();
		}
		// Any other type returns null, so callers must check the result before parsing.
		return parser;
	}
	
}
