/*
 * Stores and reads the web content items under a category, using ORMLite DAOs fetched for each
 * call from DbHelperContainer. persistData replaces a category's web children: it refreshes the
 * category and deletes its current children rows. addItem then clears the category's web foreign
 * collection and adds each new item to it. getData loads a category's children through
 * getChildrenFromCateg and keeps only the first item for each aioID. The batch helpers updateItem
 * and deleteItem each run their per-item writes inside one callBatchTasks call.
 */
package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.app.Activity;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class WebPersistor extends ContentPersistor {


    /**
     * An empty list does nothing, so the category keeps its existing web children. The parent must
     * be non-null, and every item must be a GMContentWeb. Any failure, SQL or otherwise, is
     * printed and rethrown as an unchecked IllegalArgumentException that carries only a short
     * message.
     */
    @Override
    public void persistData(final List<? extends GMBase> items, final GMCategory parent, final Activity activity){
        try {
            if (items.size() != 0) {
           	    Dao<GMContentWeb, Integer> webDao = DbHelperContainer.getHelper(activity).getGMWebDao();
                // The category is refreshed before its children are read, so the delete below
                // works on what the database holds rather than on a stale in-memory collection.
                DbHelperContainer.getHelper(activity).getGMCategDao().refresh(parent);
                // When the DAO is null the old rows are not deleted, but addItem still runs, since
                // it writes through the category's foreign collection.
                if(null != webDao)
                    webDao.delete(parent.getChildrenContentWeb(activity));
                addItem(activity, webDao, items, parent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("insert SQL Error");
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("other insert Error");
        }
    }


    /**
     * Returns every stored web item across all categories. A SQLException is printed and null is
     * returned, so callers must handle null rather than an empty list.
     */
    public static List<GMContentWeb> getAllItems(Activity activity) {
        Dao<GMContentWeb, Integer> webDao = null;
        List<GMContentWeb> result = null;
        try {
            webDao = DbHelperContainer.getHelper(activity).getGMWebDao();
            result = webDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Updates stored rows matched on aioID, one UPDATE per map value, all inside one
     * callBatchTasks call. The map keys are not read. Each value must be a GMContentWeb or the
     * cast fails, and if several rows share an aioID they all receive the same values.
     */
    private void updateItem(final Dao<GMContentWeb, Integer> dao, final HashMap<String, GMBase> maps) throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                Iterator<Map.Entry<String, GMBase>> it = maps.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, GMBase> pairs = it.next();
                    GMContentWeb web = (GMContentWeb) pairs.getValue();
                    UpdateBuilder<GMContentWeb, Integer> builder = dao.updateBuilder();
                    builder.where().eq(GMBase.COLUMN_AIOID, web.getAioID());
                    builder.updateColumnValue(GMContentWeb.COLUMN_HTML, web.getHtml());
                    builder.updateColumnValue(GMContentWeb.COLUMN_URI, web.getUri());
                    builder.updateColumnValue(GMContentWeb.COLUMN_PHOTOS, web.getPhotos());

                    // These column names are literals; "category" and "thumb" are the same strings
                    // as GMContentBase.COLUMN_CATEGORY and COLUMN_THUMB, so renaming those
                    // constants means changing these too.
                    builder.updateColumnValue("category", web.getParentCategory());
                    builder.updateColumnValue("date", web.getDate());

                    // The description must be non-null, because it is turned into a char array and
                    // copied character by character into currentDesc before being written.
                    char[] items = web.getDesc().toCharArray();
                    String currentDesc = "";
                    for(int idx =0; idx < items.length; idx++)
                        if(items[idx] == '\'')
                            currentDesc = currentDesc + "'";
                        else
                            currentDesc = currentDesc + items[idx];

                    builder.updateColumnValue(GMBase.COLUMN_DESCRIPTION, currentDesc);
                    builder.updateColumnValue(GMBase.COLUMN_ORDER, web.getOrder());

                    builder.updateColumnValue("thumb", web.getThumb());

                    items = web.getTitle().toCharArray();
                    String currentTitle = "";
                    for(int idx =0; idx < items.length; idx++)
                        if(items[idx] == '\'')
                            currentTitle = currentTitle + "'";
                        else
                            currentTitle = currentTitle + items[idx];

                    // Each prepared update runs at once for its item; nothing is collected for
                    // later.
                    dao.update(builder.prepare());
                }
                return null;
            }
        });
    }

    /**
     * Deletes each map value as a GMContentWeb inside one batch call. ORMLite's delete(T) matches
     * rows by the object's id, so the values need ids loaded from the database.
     */
    private void deleteItem(final Dao<GMContentWeb, Integer> dao, final HashMap<String, GMBase> allItems) throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                Iterator<Map.Entry<String, GMBase>> it = allItems.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, GMBase> pairs = it.next();
                    GMContentWeb webItem = (GMContentWeb) pairs.getValue();
                    dao.delete(webItem);
                }
                return null;
            }
        });
    }

    /**
     * List form of the same batch delete; an item that is not a GMContentWeb fails the cast and
     * ends the loop with a ClassCastException.
     */
    private void deleteItem(final Dao<GMContentWeb, Integer> dao, final List<? extends GMBase> items) throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (GMBase item : items) {
                    GMContentWeb webItem = (GMContentWeb) item;
                    dao.delete(webItem);
                }
                return null;
            }
        });
    }

    /**
     * Rewrites the category's web children through its foreign collection: the category is
     * refreshed again, the collection is emptied, then each list item is added. Adding through the
     * collection is how ORMLite stores each item with its category link. Every item must be a
     * GMContentWeb.
     */
    private void addItem(final Activity activity, final Dao<GMContentWeb, Integer> dao, final List<? extends GMBase> list, final GMCategory parent)
                        throws Exception {
       DbHelperContainer.getHelper(activity).getGMCategDao().refresh(parent);
       ForeignCollection<GMContentWeb> CategChildren = parent.getChildrenContentWeb(activity);
       CategChildren.clear();
       for (GMBase item : list) {
           CategChildren.add((GMContentWeb) item);
       }
    }

    @Override
    public List<? extends GMBase> getData(GMCategory parent, Activity act) {
        List<? extends GMBase> response = null;
        try{
            Dao<GMContentWeb, Integer> daoWeb = DbHelperContainer.getHelper(act).getGMWebDao();
            response = getChildrenFromCateg(daoWeb, parent);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        List<GMContentWeb> returnItems = new ArrayList<GMContentWeb>();

        // keep only the first item for each aioID
        for (GMBase item : response) {
            GMContentWeb webItem = (GMContentWeb) item;
            // Null entries are skipped.
            if (webItem != null) {
                boolean isInResult = false;
                // The check ignores case and scans the whole result list for every item, so the
                // cost grows with the square of the count. Example: aioIDs "W1", "w1", "W2" give a
                // result holding only the items with "W1" and "W2".
                for(GMContentWeb itemInResult : returnItems)
                    if(itemInResult.getAioID().equalsIgnoreCase(webItem.getAioID()))
                        isInResult = true;
                if(!isInResult)
                    returnItems.add(webItem);
            }
        }
        return returnItems;
    }
}
