/*
 * Picks the persistor for a category from its content type string. A category without a content
 * type is handled as a plain category, and only CategoryPersistor receives the threading flag.
 * Each call builds a new instance; an unknown type logs a debug message and returns null, so
 * callers must check for null.
 */
package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.util.Log;

import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.utils.Const;

public class PersistorFactory
{

	public static ContentPersistor getContentPersistor(GMCategory categ, boolean inThreading)
	{
		String cType = Const.CONTENT_TYPE_CATEGORY;

		if(categ.getContentType() != null)cType = categ.getContentType();


		ContentPersistor persistor = null;

		if(cType.equals(Const.CONTENT_TYPE_CATEGORY))
		{
			persistor = new CategoryPersistor(inThreading);
		}
		else if(cType.equals(Const.CONTENT_TYPE_WEB))
		{
			persistor = new WebPersistor();
		}
		else if(cType.equals(Const.CONTENT_TYPE_PHOTO_GALLERY))
		{
			persistor = new PhotoGalleryPersistor();
		}
		else if(cType.equals(Const.CONTENT_TYPE_VIDEO_GALLERY))
		{
			persistor = new VideoGalleryPersistor();
		}
		else if(cType.equals(Const.CONTENT_TYPE_CUSTOM))
		{
			// The custom content type is stored as geo points.
			persistor = new GeoPointPersistor();
		}
		else if(cType.equals(Const.CONTENT_TYPE_QUIZ))
		{
			persistor = new QuizQuestionPersistor();
		}
		if(persistor == null)Log.d("Persistor Factory","Persistor not define ... ");
		return persistor;
	}

}
