/*
 * Keeps the stored child categories of a parent in the ORMLite database in step with a freshly
 * parsed list, matching entries by aioID. persistData refreshes the parent and works out
 * deletions, additions and updates against the current database state. It then applies them in the
 * order add, delete, update. Adds run inside Dao.callBatchTasks when inThreading is set. The class
 * also reads children with duplicate IDs removed, looks categories up by theme key or parent, and
 * creates or finds a root category identified by the title "ROOT_" plus the context's root name.
 */
package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import ch.ellevio.gmdatamanager.dataloader.DataContext;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.utils.Const;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class CategoryPersistor extends ContentPersistor {

	/**
	 * Set once by the constructor. When true, addItem wraps all insertions in a single
	 * callBatchTasks call.
	 */
	private boolean inThreading = true;

	public CategoryPersistor(boolean thread) {
		inThreading = thread;
	}

	/**
	 * Deletes just this row in a batch task. Any failure is logged and rethrown as
	 * IllegalArgumentException, and the message tells SQL errors apart from others.
	 */
	public static void deleteCategory(final GMCategory parent, final Activity activity) {
		try {
			final Dao<GMCategory, Integer> categDao = DbHelperContainer.getHelper(activity).getGMCategDao();
			categDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					categDao.delete(parent);
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("delete SQL Error");
		}catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("other delete Error");
		}
	}
	
	/**
	 * Uses LIKE on aioID, so % and _ in categorieType act as wildcards. A query error is logged
	 * and gives an empty list.
	 */
	private ArrayList<GMCategory> getAllCategory(Dao<GMCategory, Integer> categDao,String categorieType)
	{
		ArrayList<GMCategory> itemsToDelete = new ArrayList<GMCategory>();
		try {
			QueryBuilder<? extends GMBase, Integer> query = categDao.queryBuilder();
			query.where().like("aioID", categorieType);
			List<? extends GMBase> categories = query.query();
			for (GMBase categDB : categories) 
			{
				GMCategory categ = (GMCategory)categDB;
				if(categ != null)
					itemsToDelete.add(categ);
			}		 
	
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return itemsToDelete;
	}

	
	/**
	 * An existing child is kept when any new item's aioID contains the child's aioID as a
	 * substring, so a stored "12" survives a new "123". Every other child is returned for
	 * deletion. The cost is children times items comparisons.
	 */
	List<GMCategory> getCatgoryToDelete(Dao<GMCategory, Integer> categDao ,List<? extends GMBase> items,final GMCategory parent, Activity activity)
	{
		ArrayList<GMCategory> itemsToDelete = new ArrayList<GMCategory>();
		
		ForeignCollection<GMCategory> CategoryChildren = parent.getChildrenCategory( categDao);
		
		for (GMBase categDB : CategoryChildren) 
		{	
			boolean isInDB = false;
						
			for (GMBase newItem : items)
			{ 
				if(newItem.getAioID().contains(categDB.getAioID()))
				{
					isInDB = true;
				}
				
			}			
			if(!isInDB)
			{
				itemsToDelete.add((GMCategory)categDB);
			}
		}
		return itemsToDelete;
	}
	
	/**
	 * Only items whose runtime class is exactly GMCategory are considered, and subclasses are
	 * ignored. An item is new only when no stored row anywhere has the same aioID, ignoring case,
	 * so a category already stored under another parent is not added again. An SQL error is logged
	 * and gives an empty list.
	 */
	List<GMCategory> getNewCatgoryToAdd(Dao<GMCategory, Integer> categDao ,List<? extends GMBase> items, final GMCategory parent)
	{
		ArrayList<GMCategory> itemsToAdd = new ArrayList<GMCategory>();
		
		
		try {
			HashMap<String,GMBase> itemsIntoDB = getItemAlreadyInDB(items,categDao);
			
			for (GMBase item : items) 
			{
				if(item.getClass() == GMCategory.class)
				{
					GMCategory newItem = (GMCategory)item;
					boolean isNotInDB = true;
					for (GMBase categDB : itemsIntoDB.values()) 
					{
						if(categDB.getClass() == GMCategory.class)
						{
							if(item.getAioID().equalsIgnoreCase(categDB.getAioID()))
							{
								isNotInDB = false;
							}
						}
					}
					if(isNotInDB)
					{
						itemsToAdd.add(newItem);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return itemsToAdd;
	}
	
	/**
	 * Pairs each stored GMCategory row with the new item of the same aioID, ignoring case; if
	 * several match, the last one wins. Every element of items is cast to GMCategory, so the list
	 * must hold only categories.
	 */
	List<Pair<GMCategory, GMCategory>> getCatgoryToUpdate(Dao<GMCategory, Integer> categDao ,List<? extends GMBase> items, final GMCategory parent)
	{
		ArrayList<Pair<GMCategory,GMCategory>> itemsToUpdate = new ArrayList<Pair<GMCategory,GMCategory>>();
		
		try {
			HashMap<String,GMBase> itemsIntoDB = getItemAlreadyInDB(items,categDao);
			for (GMBase item : itemsIntoDB.values()) 
			{
				if(item.getClass() == GMCategory.class)
				{
					GMCategory categIntoDB = (GMCategory)item;
					GMCategory categIntoNew = null;
					for (GMBase itemBaseNew : items) 
					{
						GMCategory categIntoNewTmp = (GMCategory)itemBaseNew;
						if(categIntoNewTmp != null)
						{
							if(categIntoNewTmp.getAioID().equalsIgnoreCase(categIntoDB.getAioID()))
							{
								categIntoNew = categIntoNewTmp;
							}
						}
					}
					if(categIntoNew != null)
					{
						// first is the stored row that will be written, and second supplies the
						// new values.
						itemsToUpdate.add(new Pair<GMCategory, GMCategory>(categIntoDB, categIntoNew));	
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return itemsToUpdate;
	}

	@Override
	public void persistData(final List<? extends GMBase> items, final GMCategory parent, final Activity activity) {
		
		Log.i("Category Persistor", "persistData "+parent.getTitle());
		// An empty list returns before any diff, so an empty feed never deletes existing children.
		if(items.size() == 0) {
			return;
		}
		try {
			
			// Reloads the parent so its children collection reflects the database before the
			// delete diff is built.
			DbHelperContainer.getHelper(activity).getGMCategDao().refresh(parent);
			
			final Dao<GMCategory, Integer> categDao = DbHelperContainer.getHelper(activity).getGMCategDao();
			
			if(categDao == null)
				Log.i("Category Persistor", "categDao is null ");
			
			if(items == null)
				Log.i("Category Persistor", "items is null ");
			
			
			// All three lists are computed before any write. Moving a write above them would
			// change what the later diffs see, for example freshly added rows being counted as
			// updates.
			List<GMCategory> itemsToDelete = getCatgoryToDelete(categDao,items,parent,activity);
			List<GMCategory> itemsToAdd = getNewCatgoryToAdd(categDao,items,parent);
			List<Pair<GMCategory,GMCategory>> itemsToUpdate = getCatgoryToUpdate(categDao,items,parent);
			addItem(activity,categDao, parent, itemsToAdd);
			deleteItem(categDao,itemsToDelete,activity);
			updateItem(categDao,itemsToUpdate,activity);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("insert SQL Error");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("other insert Error");
		}
	}

	/**
	 * Doubles single quotes for use inside an SQL string literal, e.g. it's becomes it''s.
	 */
	public String formatSqlString(String oldString){
		String sValue = oldString.replace("'", "''");
		return sValue;
	}

	/**
	 * Copies title, description, order, content type and the thumbnail's fields onto the stored
	 * object, then writes it with dao.update. Thumbnail fields are copied only when both sides
	 * have a thumb, so a new thumb is not attached to a stored category that has none.
	 */
	private void updateItem(final Dao<GMCategory, Integer> dao, final List<Pair<GMCategory,GMCategory>> list, final Activity activity) throws Exception {

		for(Pair<GMCategory,GMCategory> categInfo : list)
		{
			GMCategory original = categInfo.first;
			GMCategory newValue = categInfo.second;
			
			original.setTitle(newValue.getTitle());
			original.setDesc(newValue.getDesc());
			original.setOrder(newValue.getOrder());
			
			GMMediaImage mediaImg = original.getThumb();
			if(mediaImg != null && newValue.getThumb() != null)
			{
				mediaImg.setAioID(newValue.getThumb().getAioID());
				mediaImg.setCopyright(newValue.getThumb().getCopyright());
				mediaImg.setDate(newValue.getThumb().getDate());
				mediaImg.setDesc(newValue.getThumb().getDesc());
				mediaImg.setTitle(newValue.getThumb().getTitle());
				mediaImg.setUri(newValue.getThumb().getUri());
			}
			
			original.setContentType(newValue.getContentType());
			
			dao.update(original);
		}
		
		
	}
	
	/**
	 * Items without a parent category are skipped and stay in the database. Otherwise the parent
	 * is refreshed, the item is removed from its children collection, and then the row is deleted.
	 */
	private void deleteItem(final Dao<GMCategory, Integer> dao, final List<GMCategory> items,final Activity activity) throws Exception {
		
		for(GMCategory item : items)
		{
			GMCategory itemParent = item.getParentCategory();
			
			if(itemParent != null)
			{
				DbHelperContainer.getHelper(activity).getGMCategDao().refresh(itemParent);
				ForeignCollection<GMCategory> CategoryChildren = itemParent.getChildrenCategory(dao);
				CategoryChildren.remove(item);
				dao.delete(item);
			}
		}
	}
	

	
	/**
	 * Exact match on aioID. The first row is returned when several match, and null when none does.
	 */
	private GMCategory findCategoryByID(Dao<GMCategory, Integer> dao,String AIOCategID) throws SQLException
	{
		QueryBuilder<GMCategory, Integer> queryB = dao.queryBuilder();
		queryB.where().eq("aioID", AIOCategID);
		List<GMCategory> list = queryB.query();
		GMCategory parent = null;

		if(list.size() > 0)
		{
			Log.i("findCategoryByID","Categorie find Size : "+list.size());
			parent = list.get(0);
		}
		
		return parent;
	}
	
	/**
	 * Each non-null item goes under the stored category whose aioID equals its ParentCategoryID,
	 * or under the given parent when none is found. Adding through the refreshed foreign
	 * collection links the item to that parent. The item row is then updated.
	 */
	private void addItems(final Activity activity,final Dao<GMCategory, Integer> dao, final GMCategory parent, final List<GMCategory> list) throws Exception
	{
		for(GMCategory item : list)
		{
			if(item== null)
				continue;
			
			GMCategory itemParent = findCategoryByID(dao,item.ParentCategoryID);
			
			if(itemParent == null)
			{
				itemParent = parent;
			}
			else
			{
				Log.i("CategoryPersistor","true Parent Categ : "+itemParent.getTitle());
			}
			
			DbHelperContainer.getHelper(activity).getGMCategDao().refresh(itemParent);
			final ForeignCollection<GMCategory> CategoryChildren = itemParent.getChildrenCategory(dao);
			
			CategoryChildren.refreshCollection();
			 
			 if(itemParent != null)
			{
				if(CategoryChildren == null)
				{
					Log.i("CategoryPersistor","--> Categorie Child is NULL <---");
				}
			    
			    int sizeBeforeAdd = CategoryChildren.size();
			    CategoryChildren.add(item);
			    
			    CategoryChildren.update(item);
			    
			    // the add did not grow the collection: add a fresh copy instead
			    if(sizeBeforeAdd == CategoryChildren.size())
			    {
			    	GMCategory newCateg = new GMCategory(item.getAioID(), item.getTitle(), item.getOrder(), item.getDesc(), item.getContentType(), item.getThemeKey());
			    	newCateg.setThumb(item.getThumb());
			    		    	
			    	CategoryChildren.add(newCateg);
			    }
			}
		}
		
	}
	/**
	 * Performs the same work in both branches. The only difference is whether the inserts share
	 * one batch task, as chosen by inThreading.
	 */
	private void addItem(final Activity activity,final Dao<GMCategory, Integer> dao, final GMCategory parent, final List<GMCategory> list) throws Exception {
				
		if (inThreading)
		{
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception 
				{
					addItems(activity,dao,parent,list);
					return null;
				}
			});
		}
		else
		{
			addItems(activity,dao,parent,list);
		}
	}

	/**
	 * This method will tell if the first category is created. It is a category where all other categories are linked to it as a child, As usual, all main categories must be the children of the ROOT category.
	 * The goal is to test if it is created in the DB.
	 * @param context
	 * @param act
	 * @return
	 * @throws SQLException
	 */
	public GMCategory isRootCategoryCreated(DataContext context, Activity act) throws SQLException {
		Dao<GMCategory, Integer> dao = DbHelperContainer.getHelper(act).getGMCategDao();
		QueryBuilder<GMCategory, Integer> queryB = dao.queryBuilder();
		// Matches on title, not aioID, so it pairs with the "ROOT_" title set in
		// creatRootCategory. It returns the first match or null.
		queryB.where().eq("title", "ROOT_"+context.getRootName());
		List<GMCategory> list = queryB.query();
		GMCategory firstCategory = null;

		if(list.size() > 0)
			firstCategory = list.get(0);

		return firstCategory;
	}

	/**
	 * This method will create the first root category. It is a category where all other categories are linked to it as a child, As usual, all main categories must be the children of the ROOT category.
	 * @param context
	 * @param act
	 * @return
	 * @throws SQLException
	 */
	public GMCategory creatRootCategory(DataContext context, Activity act) throws SQLException {
		Dao<GMCategory, Integer> dao = DbHelperContainer.getHelper(act).getGMCategDao();
		// The root has a null aioID and a null theme key, and it is found again only through its
		// title. Calling this twice stores two roots, and isRootCategoryCreated then returns the
		// first.
		GMCategory rootCategory = new GMCategory(null, "ROOT_"+context.getRootName(),0, null, Const.CONTENT_TYPE_CATEGORY, null);
		dao.create(rootCategory);
		return rootCategory;
	}

	/**
	 * Returns null on an SQL error. Otherwise it returns the parent's children ordered by "order",
	 * keeping the first entry per aioID while ignoring case, so A1, a1, B gives A1, B.
	 */
	@Override
	public List<? extends GMBase> getData(GMCategory parent, Activity act) {
		List<? extends GMBase> response = null;
		try {
			Dao<GMCategory, Integer> daoCateg = DbHelperContainer.getHelper(act).getGMCategDao();
			response = getChildrenFromCateg(daoCateg, parent);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		//filter duplicate IDs
		List<GMCategory> returnItems = new ArrayList<GMCategory>();
		for (GMBase item : response) {
			GMCategory webItem = (GMCategory)item;
			if(webItem!=null)
			{
				boolean isInResult = false;
				for(GMCategory itemInResult : returnItems)
				{
					if(itemInResult.getAioID().equalsIgnoreCase(webItem.getAioID())) 
					{
						isInResult  = true;
					}
					
				}
				if(!isInResult) returnItems.add(webItem);
			}
		}
		return  returnItems;
	}

	/**
	 * Returns the first category with this theme key, or null when there is none or the query
	 * fails.
	 */
	public static GMCategory readCategoryByThemeKey(Activity act, String themeKey) {
		List<GMCategory> response = null;
		try {
			Dao<GMCategory, Integer> daoCateg = DbHelperContainer.getHelper(act).getGMCategDao();
			QueryBuilder<GMCategory, Integer> queryB = daoCateg.queryBuilder();
			queryB.where().eq("themeKey", themeKey);
			response = queryB.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

		return response.size() > 0 ? response.get(0) : null;
	}

	/**
	 * Returns null both on error and when the parent has no children, so callers never receive an
	 * empty list.
	 */
	public static List<GMCategory> readSubCategories(Activity act, GMCategory parent) {
		List<GMCategory> response = null;
		try {
			Dao<GMCategory, Integer> daoCateg = DbHelperContainer.getHelper(act).getGMCategDao();
			QueryBuilder<GMCategory, Integer> queryB = daoCateg.queryBuilder();
			queryB.where().eq("category", parent);
			response = queryB.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

		return response.size() > 0 ? response : null;
	}
}
