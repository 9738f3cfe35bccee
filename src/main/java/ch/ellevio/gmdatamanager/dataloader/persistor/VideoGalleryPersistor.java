/*
 * Stores downloaded videos for a category and reads back the category's video galleries.
 * persistData runs the inherited already-stored lookup, then inserts every incoming video in one
 * batch with no deletion step, so earlier videos stay stored. Each insert changes the caller's
 * object in place before writing it. Persistence errors are rethrown as IllegalArgumentException;
 * getData gives null on SQLException.
 */
package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.app.Activity;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.gmdatamanager.object.GMVideoGallery;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class VideoGalleryPersistor extends ContentPersistor
{
	@Override
	public void persistData(List<? extends GMBase> items,
			GMCategory parent, Activity activity)
	{

		// The check is outside the try, so a null list throws NullPointerException directly; an
		// empty list does nothing.
		if(items.size() != 0)
		{
			try
			{
				Dao<GMMediaVideo,Integer> daoWeb =
						DbHelperContainer.getHelper(activity).getGMMediaVideoDao();

				getItemAlreadyInDB(items, daoWeb);

				addItem(daoWeb, items, parent);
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
	 * Runs one UPDATE per map value, matched on aioID, each executed immediately; each value must
	 * be a GMMediaVideo.
	 */
	private void updateItem(final Dao<GMMediaVideo,Integer> dao, HashMap<String, GMBase> maps)
			throws Exception
	{
 
		Iterator<Map.Entry<String, GMBase>> it =
				maps.entrySet().iterator();

		while(it.hasNext())
		{
			Map.Entry<String, GMBase> pairs =
					it.next();
			GMMediaVideo mediaVideo  = (GMMediaVideo) pairs.getValue();

			UpdateBuilder<GMMediaVideo, Integer> builder =
					dao.updateBuilder();

			builder.where().eq("aioID", mediaVideo.getAioID());
			builder.updateColumnValue("uri",mediaVideo.getUri());
			builder.updateColumnValue("date",mediaVideo.getDate());
			builder.updateColumnValue("desc",mediaVideo.getDesc());
			builder.updateColumnValue("order",mediaVideo.getOrder());
			builder.updateColumnValue("thumb",mediaVideo.getThumb());
			builder.updateColumnValue("title",mediaVideo.getTitle());
			builder.updateColumnValue("copyright",mediaVideo.getCopyright());
			builder.updateColumnValue("gallery",mediaVideo.getGallery());

			dao.update(builder.prepare());
		}

 
	}

	/**
	 * Deletes each map value by its entity id, one statement per video.
	 */
	private void deleteItem(Dao<GMMediaVideo, Integer> dao,
			HashMap<String, GMBase> allItems)
					throws Exception
	{
		Iterator<Map.Entry<String, GMBase>> it =
				allItems.entrySet().iterator();

		while(it.hasNext())
		{
			Map.Entry<String, GMBase> pairs =
					it.next();
			GMMediaVideo mediaVideo  = (GMMediaVideo) pairs.getValue();
			dao.delete(mediaVideo);
		}
	}

	private void addItem(final Dao<GMMediaVideo,Integer> dao, final List<? extends GMBase> list, GMCategory parent)
			throws Exception
	{

		// All inserts share one callBatchTasks; a cast failure or insert error stops the remaining
		// inserts in that batch.
		dao.callBatchTasks(new Callable<Void>()
		{

			@Override
			public Void call() throws Exception
			{

				for (GMBase item : list)
				{
					// prefix the id with the title before storing
					item.setAioID(item.getTitle() + item.getAioID());
					// For example, title "Intro" and aioID "12" are stored as "Intro12"; a null
					// title gives "null12" through string concatenation. The list's objects keep
					// the rewritten id after this call.
					dao.create((GMMediaVideo) item);
				}

				return null;
			}

		});

	}

	/**
	 * Reads galleries, not videos, through the gallery DAO and getChildrenFromCateg; null on
	 * SQLException.
	 */
	@Override
	public List<? extends GMBase> getData(GMCategory parent, Activity act)
	{
		List<? extends GMBase> response = null;
		try
		{
			Dao<GMVideoGallery, Integer> daoGallery = DbHelperContainer.getHelper(act)
					.getGMVideoGallery();
			response = getChildrenFromCateg(daoGallery, parent);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return response;
	}

}
