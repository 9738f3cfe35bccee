/*
 * Abstract base for the persistors. Subclasses supply persistData and getData, and they share
 * helpers that look up stored rows by aioID and read a parent's children. getItemAlreadyInDB
 * gathers the aioIDs of a list, runs one IN query and maps the results by aioID. checkIfUpdate
 * uses that map to strip already-stored items from the caller's list in place.
 * getChildrenFromCateg queries rows by their "category" column.
 */
package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.app.Activity;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentBase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class ContentPersistor{
	
	public abstract void persistData(List<? extends GMBase> objects, GMCategory parent, Activity act);
	public abstract List<? extends GMBase> getData(GMCategory parent, Activity act);
	
	/**
	 * Mutates listAdd, removing each item whose aioID matches a stored row. When the item has a
	 * parent category, the stored row's parent must also be equal. Items are cast to
	 * GMContentBase. The returned map holds the stored rows keyed by aioID.
	 */
	protected HashMap<String, GMBase> checkIfUpdate(List<? extends GMBase> listAdd, Dao<? extends GMBase, Integer> dao) throws SQLException{
		HashMap<String, GMBase> itemToUpdate = getItemAlreadyInDB(listAdd, dao);
        
		Iterator<? extends GMBase> it = listAdd.iterator();
		while(it.hasNext()){
			GMContentBase item = (GMContentBase) it.next();//remove from list if already exists
        	if(item == null){
        		GMBase itemBase = it.next();
        		if(itemToUpdate.containsKey(itemBase.getAioID()))
        			it.remove();
        	}
        	else{           		
        		Iterator<? extends GMBase> itUpdate = itemToUpdate.values().iterator();
				while(itUpdate.hasNext()){
					GMContentBase itemUpdate = (GMContentBase) itUpdate.next();
					
        			if(itemUpdate != null){
        				if(item.getParentCategory() == null){
        					if(item.getAioID().equals(itemUpdate.getAioID())){
        						it.remove();
        					}
        				}else{
        					if(item.getAioID().equals(itemUpdate.getAioID()) && item.getParentCategory().equals(itemUpdate.getParentCategory())){
        						it.remove();
        					}
        				}
        			}
				}
        	}
        }
        
		return itemToUpdate;
	}
	
	/**
	 * Uses a single IN query for all IDs. If several stored rows share an aioID, the row that
	 * comes later in the result replaces the earlier one in the map.
	 */
	protected HashMap<String, GMBase> getItemAlreadyInDB(List<? extends GMBase> list,
			Dao<? extends GMBase, Integer> dao) throws SQLException {
		List<String> aioIds = getAioIDs(list);
        QueryBuilder<? extends GMBase, Integer> query = dao.queryBuilder();
    	query.where().in("aioID", aioIds);
		List<? extends GMBase> categories = query.query();
		return convertToHashMapAioID(categories);
	}

	private HashMap<String, GMBase> convertToHashMapAioID(List<? extends GMBase> list) {
		final HashMap<String, GMBase> aioIdMap = new HashMap<String, GMBase>();
		for(GMBase item : list)
			aioIdMap.put(item.getAioID(), item);
		return aioIdMap;
	}

	private List<String> getAioIDs(List<? extends GMBase> categories) {
		List<String> aioIds = new ArrayList<String>();
		for(GMBase category : categories)
			aioIds.add(category.getAioID());
		return aioIds;
	}
	
	/**
	 * Returns distinct rows whose "category" column references the parent, ordered by "order"
	 * ascending.
	 */
	protected List<? extends GMBase> getChildrenFromCateg(Dao<? extends GMBase, Integer> dao, GMCategory parent) throws SQLException{
		QueryBuilder<? extends GMBase, Integer> queryB = dao.queryBuilder();
		queryB.where().eq("category", parent);
		queryB.distinct();
		queryB.orderBy("order", true);
		List<? extends GMBase> response = queryB.query();
		return response;
	}
}
