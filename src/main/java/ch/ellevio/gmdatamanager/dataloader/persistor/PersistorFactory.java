package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.util.Log;

import ch.ellevio.gmdatamanager.object.GMCategory;

public class PersistorFactory
{

	/**
	 * Maps the category's content type code to a persistor. A null type counts as "1", a plain
	 * category. Only CategoryPersistor receives inThreading. An unknown code is logged and returns
	 * null, so callers must check for null.
	 */
	public static ContentPersistor getContentPersistor(GMCategory categ, boolean inThreading)
	{
		String cType = "1";

		if(categ.getContentType() != null)cType = categ.getContentType();


		ContentPersistor persistor = null;

		if(cType.equals("1"))
		{
			persistor = new CategoryPersistor(inThreading);
		}
		else if(cType.equals("5"))
		{
			persistor = new WebPersistor();
		}
		else if(cType.equals("3"))
		{
			persistor = new PhotoGalleryPersistor();
		}
		else if(cType.equals("4"))
		{
			persistor = new VideoGalleryPersistor();
		}
		else if(cType.equals("100"))
		{
			persistor = new GeoPointPersistor();
		}
		else if(cType.equals("101"))//Quiz
		{
			persistor = new QuizQuestionPersistor();
		}
		if(persistor == null)Log.d("Persistor Factory","Persistor not define ... ");
		return persistor;
	}

}
