/*
 * Replaces the geo points stored under a category with a freshly downloaded list, and reads them
 * back per category or across all categories. persistData reloads the parent category from the
 * database and deletes its current geo-point children through the geo-point DAO. It then adds each
 * new item to the category's foreign collection, so the category's point set is swapped wholesale
 * rather than merged. Persistence failures are printed and rethrown as IllegalArgumentException,
 * while the read methods print SQLException and return null.
 */
package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.app.Activity;
import android.util.Log;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMGeoPoint;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GeoPointPersistor extends ContentPersistor
{
	@Override
	public void persistData(List<? extends GMBase> items,
			GMCategory parent, Activity activity)
	{
		try
		{
			// An empty list leaves the stored points untouched, so an empty download never clears
			// a category; a null list throws NullPointerException here, which the generic catch
			// turns into IllegalArgumentException.
			if(items.size() != 0)
			{
				Dao<GMGeoPoint,Integer> daoWeb =
						DbHelperContainer.getHelper(activity).getGMGeoPointDao();

				// Reloads the category row before its children are read, so the collection deleted
				// next reflects what is stored rather than the in-memory object.
				DbHelperContainer.getHelper(activity).getGMCategDao().refresh(parent);
				// Dao.delete with a collection removes every listed row; the old points must be
				// gone before addItem so the category ends up holding only the new list.
				daoWeb.delete(parent.getChildrenGeoPoint(activity));
				addItem(activity, daoWeb, items, parent);
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			// Only the stack trace keeps the SQL details; the thrown exception carries a fixed
			// message and no cause.
			throw new IllegalArgumentException("insert SQL Error");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new IllegalArgumentException("other insert Error");
		}

	}

	/**
	 * Issues one UPDATE per map value, matched on the aioID column, all inside callBatchTasks so
	 * ORMLite runs them as one batch. Each value must be a GMGeoPoint or the cast throws
	 * ClassCastException and aborts the batch.
	 */
	private void updateItem(final Dao<GMGeoPoint,Integer> dao, final HashMap<String, GMBase> maps)
			throws Exception
	{

		dao.callBatchTasks(new Callable<Void>()
		{

			@Override
			public Void call() throws Exception
			{
				Iterator<Map.Entry<String, GMBase>> it =
						maps.entrySet().iterator();

				while(it.hasNext())
				{
					Map.Entry<String, GMBase> pairs =
							it.next();
					GMGeoPoint web = (GMGeoPoint) pairs.getValue();
					UpdateBuilder<GMGeoPoint, Integer> builder =
							dao.updateBuilder();

					builder.where().eq("aioID", web.getAioID());
					builder.updateColumnValue("html",web.getHtml());
					builder.updateColumnValue("uri",web.getUri());
					builder.updateColumnValue("category",web.getParentCategory());
					builder.updateColumnValue("street",web.getStreet());
					builder.updateColumnValue("zip",web.getZip());
					builder.updateColumnValue("locality",web.getLocality());
					builder.updateColumnValue("website",web.getWebsite());
					builder.updateColumnValue("email",web.getEmail());
					builder.updateColumnValue("phone",web.getPhone());
					builder.updateColumnValue("type_compagny",web.getType());
					builder.updateColumnValue("created_at",web.getCreatedAt());
					builder.updateColumnValue("size",web.getSize());
					builder.updateColumnValue("size_number",web.getSizeNumber());
					builder.updateColumnValue("coorlatitude",web.getLatitude());
					builder.updateColumnValue("coorlongitude",web.getLongitude());

					// Builds the desc value one character at a time; a null description throws
					// NullPointerException here and aborts the whole batch.
					char [] items = web.getDesc().toCharArray();
					String currentDesc = "";
					int idx;
					for(idx = 0; idx < items.length; idx++)
					{ 
						if(items[idx] == '\'')
						{
							currentDesc += "'";
						}
						else
						{
							currentDesc += items[idx];
						}

					}

					builder.updateColumnValue("desc",currentDesc);
					builder.updateColumnValue("order",web.getOrder());

					items = web.getTitle().toCharArray();
					String currentTitle = "";
					for(idx = 0; idx < items.length; idx++)
					{ 
						if(items[idx] == '\'')
						{
							currentTitle += "'";
						}
						else
						{
							currentTitle += items[idx];
						}

					}

					// Every stored row whose aioID matches receives these values, so duplicate
					// aioIDs are all overwritten alike.
					dao.update(builder.prepare());
				}

				return null;
			}

		});

	}

	/**
	 * Deletes each map value by its entity id, logging its aioID and title first; runs statement
	 * by statement, outside any batch.
	 */
	private void deleteItem(Dao<GMGeoPoint, Integer> dao,
			HashMap<String, GMBase> allItems)
					throws Exception
	{
		Iterator<Map.Entry<String, GMBase>> it =
				allItems.entrySet().iterator();

		while(it.hasNext())
		{
			Map.Entry<String, GMBase> pairs =
					it.next();
			GMGeoPoint points  = (GMGeoPoint) pairs.getValue();

			Log.i("GeoPointPersisor","Item Delete Points : " + points.getAioID() + " - " + points.getTitle());
			dao.delete(points);
		}
	}

	/**
	 * Adding to the category's ORMLite foreign collection is what inserts each point with this
	 * category as its parent; null entries are skipped and a non-GMGeoPoint item throws
	 * ClassCastException.
	 */
	private void addItem(Activity activity, Dao<GMGeoPoint,Integer> dao, List<? extends GMBase> list, GMCategory parent)
			throws Exception
	{
		ForeignCollection<GMGeoPoint> GeoPointChildren =  parent.getChildrenGeoPoint(activity);
		for (GMBase item : list)
		{

			if(item != null)GeoPointChildren.add((GMGeoPoint) item);

		}

	}

	/**
	 * Delegates to the inherited getChildrenFromCateg with the geo-point DAO; returns null if
	 * opening the DAO or the query throws SQLException.
	 */
	@Override
	public List<? extends GMBase> getData(GMCategory parent, Activity act)
	{
		List<? extends GMBase> response = null;
		try
		{
			Dao<GMGeoPoint, Integer> daoWeb = DbHelperContainer.getHelper(act)
					.getGMGeoPointDao();
			response = getChildrenFromCateg(daoWeb, parent);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Removes every stored point in all categories, one delete statement per row.
	 */
	public static void deleteAllGeoPoint(Activity activity) throws Exception {
		Dao<GMGeoPoint,Integer> daoGMPoints =
				DbHelperContainer.getHelper(activity).getGMGeoPointDao();

		List<GMGeoPoint> geoPoints = getAllGeoPoints(activity);

		for (GMGeoPoint point : geoPoints) {
			daoGMPoints.delete(point);
		}
	}
	/**
	 * Returns all geo points regardless of category, or null when the query fails.
	 */
	public static List<GMGeoPoint> getAllGeoPoints(Activity activity) {
		List<GMGeoPoint> result = null;
		try {
			Dao<GMGeoPoint,Integer> webDao = DbHelperContainer.getHelper(activity).getGMGeoPointDao();
			result = webDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
