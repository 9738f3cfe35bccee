/*
 * Stores downloaded gallery images for a category and reads back the category's photo galleries.
 * persistData looks up which incoming images are already stored and deletes them, then deletes
 * every gallery under the category together with the images still tied to it. Finally it inserts
 * the new images in one batch. getData returns galleries from the gallery DAO, not images.
 * Persistence errors are rethrown as IllegalArgumentException; read errors give null.
 */
package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.app.Activity;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMPhotoGallery;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class PhotoGalleryPersistor extends ContentPersistor
{
	@Override
	public void persistData(List<? extends GMBase> items,
			GMCategory parent, Activity activity)
	{

		// The size check sits outside the try, so a null list throws NullPointerException directly
		// instead of IllegalArgumentException; an empty list changes nothing.
		if(items.size() != 0)
		{
			try
			{
				Dao<GMMediaImage,Integer> daoWeb =
						DbHelperContainer.getHelper(activity).getGMMediaImageDao();

				// The map's values are the stored images matched by the inherited lookup, and
				// deleteItem removes exactly those.
				HashMap<String,GMBase> alreadyInHashMap =
						getItemAlreadyInDB(items, daoWeb);

				deleteItem(daoWeb, alreadyInHashMap);
				// The category's stored gallery goes too, with its remaining images, so the
				// refreshed gallery is the one read back.
				Dao<GMPhotoGallery, Integer> daoGallery = DbHelperContainer.getHelper(activity).getGMPhotoGallery();
				for (GMBase gallery : getChildrenFromCateg(daoGallery, parent))
				{
					// One DELETE per gallery, binding the gallery as a SelectArg parameter against
					// the image table's gallery column.
					DeleteBuilder<GMMediaImage, Integer> images = daoWeb.deleteBuilder();
					images.where().eq(GMMediaImage.COLUMN_GALLERY, new SelectArg(gallery));
					images.delete();
					// Images are deleted first, so no image row is left pointing at the removed
					// gallery.
					daoGallery.delete((GMPhotoGallery) gallery);
				}
				addItem(activity, daoWeb, items, parent);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
				throw new IllegalArgumentException("insert SQL Error");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw new IllegalArgumentException("other insert Error");
			}
		}
	}

	/**
	 * Runs one UPDATE per map value matched on aioID, each executed immediately rather than in a
	 * batch; each value must be a GMMediaImage.
	 */
	private void updateItem(final Dao<GMMediaImage,Integer> dao, HashMap<String, GMBase> maps)
			throws Exception
	{

	  
			Iterator<Map.Entry<String, GMBase>> it =
					maps.entrySet().iterator();

			while(it.hasNext())
			{
				Map.Entry<String, GMBase> pairs =
						it.next();
				GMMediaImage mediaImage  = (GMMediaImage) pairs.getValue();

				UpdateBuilder<GMMediaImage, Integer> builder =
						dao.updateBuilder();

				builder.where().eq("aioID", mediaImage.getAioID());
				builder.updateColumnValue("uri",mediaImage.getUri());
				builder.updateColumnValue("date",mediaImage.getDate());
				builder.updateColumnValue("desc",mediaImage.getDesc());
				builder.updateColumnValue("order",mediaImage.getOrder());
				builder.updateColumnValue("thumb",mediaImage.getThumb());
				builder.updateColumnValue("title",mediaImage.getTitle());
				builder.updateColumnValue("copyright",mediaImage.getCopyright());
				builder.updateColumnValue("gallery",mediaImage.getGallery());

				dao.update(builder.prepare());
			}

 
	}

	/**
	 * Deletes each map value by its entity id, one statement per image.
	 */
	private void deleteItem(Dao<GMMediaImage, Integer> dao,
			HashMap<String, GMBase> allItems)
					throws Exception
	{

		Iterator<Map.Entry<String, GMBase>> it =
				allItems.entrySet().iterator();

		while(it.hasNext())
		{
			Map.Entry<String, GMBase> pairs =
					it.next();
			GMMediaImage mediaImage  = (GMMediaImage) pairs.getValue();
			    dao.delete(mediaImage);
		}
	}

	/**
	 * Creates every list item inside one callBatchTasks; a non-GMMediaImage item throws
	 * ClassCastException, which aborts the remaining inserts in that batch.
	 */
	private void addItem(Activity activity, final Dao<GMMediaImage,Integer> dao, final List<? extends GMBase> list, GMCategory parent)
			throws Exception
	{

		dao.callBatchTasks(new Callable<Void>()
		{

			@Override
			public Void call() throws Exception
			{

				for (GMBase item : list)
				{
					dao.create((GMMediaImage) item);
				}

				return null;
			}

		});

	}

	/**
	 * Delegates to getChildrenFromCateg with the gallery DAO; null when SQLException is thrown.
	 */
	@Override
	public List<? extends GMBase> getData(GMCategory parent, Activity act)
	{
		List<? extends GMBase> response = null;
		try
		{
			Dao<GMPhotoGallery, Integer> daoGallery = DbHelperContainer.getHelper(act)
					.getGMPhotoGallery();
			response = getChildrenFromCateg(daoGallery, parent);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return response;
	}

}
