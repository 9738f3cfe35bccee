/*
 * Serves category contents from a local database and refreshes them from the network. getData
 * starts a Downloader thread when online, and always starts a QueryDB thread. When a download
 * finishes, onDataDownloaded stores the items and queries the database again. Results reach the
 * listener through ThreadUtils.fireCallBackUIThread, so it may receive local data both before and
 * after a refresh. callback and dataContext come from the latest getData call.
 */
package ch.ellevio.gmdatamanager.dataloader;

import android.app.Activity;

import ch.ellevio.gmdatamanager.dataloader.persistor.CategoryPersistor;
import ch.ellevio.gmdatamanager.dataloader.persistor.ContentPersistor;
import ch.ellevio.gmdatamanager.dataloader.persistor.PersistorFactory;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.utils.ThreadUtils;
import ch.ellevio.lib.IOHelper;

import java.sql.SQLException;
import java.util.List;

public class CacheManager implements OnDataDownloadedListener {
    protected Activity activity;
    protected OnDataReceiveListener callback;
    protected DataContext dataContext;

    public CacheManager(Activity activity) {
        this.activity = activity;
    }

    public void getData(GMCategory item, OnDataReceiveListener callback, DataContext dataContext) {
        this.callback = callback;
        this.dataContext = dataContext;
        // The download and the local query run on separate threads, with no ordering between them.
        if (IOHelper.isOnline(this.activity)) {
            new Downloader(this, callback, item, this.activity, dataContext).start();
        }
        new QueryDB(item, callback).start();
    }

    public void getOnlineData(GMCategory item, OnDataReceiveListener callback, DataContext dataContext) {
        new Downloader(this, callback, item, this.activity, dataContext).start();
    }

    /**
     * Returns the stored root category for the context, creating it when absent. On SQLException
     * the trace is printed and null is returned, because rootCat is still null at either throwing
     * call.
     */
    public GMCategory getRootCategory(DataContext context, Activity activity) {
        CategoryPersistor p = new CategoryPersistor(true);
        GMCategory rootCat = null;
        try {
            rootCat = p.isRootCategoryCreated(context, activity);
            if (rootCat == null) {
                rootCat = p.creatRootCategory(context, activity);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rootCat;
    }

    protected void insertDB(List<? extends GMBase> items, GMCategory parent) {
        ContentPersistor persistor = PersistorFactory.getContentPersistor(parent, true);
        persistor.persistData(items, parent, this.activity);
    }

    /**
     * Returns null when the factory has no persistor for the parent; QueryDB treats that the same
     * as an empty list.
     */
    protected List<? extends GMBase> getLocalData(GMCategory parent) {
        ContentPersistor persistor = PersistorFactory.getContentPersistor(parent, true);
        if (persistor != null) {
            return persistor.getData(parent, this.activity);
        }
        return null;
    }

    @Override
    public void onDataDownloaded(List<? extends GMBase> items, GMCategory item, boolean hastoinsert) {
        insertDB(items, item);
        new QueryDB(item, this.callback).start();
    }

    protected class QueryDB extends Thread {
        GMCategory categ;
        OnDataReceiveListener callback;

        public QueryDB(GMCategory item, OnDataReceiveListener callback) {
            this.categ = item;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();
            List<? extends GMBase> list = CacheManager.this.getLocalData(this.categ);
            // Null and empty results both lead to onNoData, after a 200 ms pause inside the posted
            // runnable.
            if (list == null || list.size() <= 0) {
                ThreadUtils.fireCallBackUIThread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(200);
                            QueryDB.this.callback.onNoData();
                        } catch (UnsupportedOperationException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ThreadUtils.fireCallBackUIThread(new Runnable() {
                    public void run() {
                        QueryDB.this.callback.onLocalDataReceive(list, QueryDB.this.categ);
                    }
                });
            }
        }
    }

    /**
     * Runs one DataDownloader pass. The outer manager is passed as the download listener, so
     * finished downloads come back to onDataDownloaded and get persisted.
     */
    protected class Downloader extends Thread {
        OnDataDownloadedListener callbackDownload;
        OnDataReceiveListener callbackActivity;
        GMCategory item;
        Activity activity;
        DataContext dataContext;

        public Downloader(OnDataDownloadedListener callbackDownload, OnDataReceiveListener callbackActivity, GMCategory item, Activity activity, DataContext dataContext) {
            this.callbackDownload = callbackDownload;
            this.callbackActivity = callbackActivity;
            this.item = item;
            this.activity = activity;
            this.dataContext = dataContext;
        }

        @Override
        public void run() {
            super.run();
            new DataDownloader(this.activity, this.callbackActivity, this.callbackDownload, this.dataContext).getData(this.item);
        }
    }
}
