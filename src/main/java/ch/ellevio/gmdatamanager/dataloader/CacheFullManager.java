/*
 * Drives a recursive download of a category tree. getData asks once whether remote data changed
 * and, if so, downloads the starting category. onDataDownloaded then stores each result and starts
 * a DownloaderFullData thread for every child category it finds. Pending work is tracked in static
 * per-activity collections on DataFullDownloader: a category is added before its download and
 * removed once it is stored. Offline or unchanged cases fall back to the inherited QueryDB local
 * read.
 */
package ch.ellevio.gmdatamanager.dataloader;

import android.app.Activity;
import android.util.Pair;

import ch.ellevio.gmdatamanager.dataloader.persistor.ContentPersistor;
import ch.ellevio.gmdatamanager.dataloader.persistor.PersistorFactory;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.lib.IOHelper;

import java.util.List;

public class CacheFullManager extends CacheManager implements OnDataDownloadedListener, OnDataReceiveListener {
    /**
     * Result of the global hash check: first says whether remote data changed, second is the hash.
     * Nothing here resets it to null, so every later call and thread reuses the first answer.
     */
    public static Pair<Boolean, String> updateValue = null;

    public CacheFullManager(Activity activity) {
        super(activity);
    }

    public void getData(GMCategory item, OnDataReceiveListener callback, OnDataDowloadingStatus callbackStatus, DataContext dataContext) {
        this.callback = callback;
        this.dataContext = dataContext;
        if (IOHelper.isOnline(this.activity)) {
            // Both null checks guard the per-activity hash-file collection, which is emptied
            // before a new pass begins.
            if (DataFullDownloader.allHashFilesToExamine != null && DataFullDownloader.allHashFilesToExamine.get(this.activity) != null) {
                DataFullDownloader.allHashFilesToExamine.get(this.activity).clear();
            }
            DataFullDownloader dataDowloader = new DataFullDownloader(this.activity, callback, this, callbackStatus, dataContext);
            if (updateValue == null) {
                updateValue = dataDowloader.hasGlobalValueChanged(dataContext.getHashUri());
            }
            // The tag is the decimal hashCode of the hash URI, so the same hash URI always yields
            // the same tag.
            DataFullDownloader.fullLoadCategorie = String.valueOf(dataContext.getHashUri().hashCode());
            DataFullDownloader.fullLoadHash = updateValue.second;
            // The starting id is queued in allCategorieToParse before the download;
            // onDataDownloaded removes it once its content is stored.
            if (updateValue.first) {
                dataDowloader.initHashFile();
                DataFullDownloader.allCategorieToParse.get(this.activity).add(item.getAioID());
                dataDowloader.getData(item);
                return;
            }
            // Unchanged remote data is handled like being offline: the category is served from the
            // local database only.
            new QueryDB(item, callback).start();
            return;
        }
        new QueryDB(item, callback).start();
    }

    @Override
    protected void insertDB(List<? extends GMBase> items, GMCategory parent) {
        // Passes false to the factory where CacheManager passes true, so the two managers can get
        // different persistors for the same parent.
        ContentPersistor persistor = PersistorFactory.getContentPersistor(parent, false);
        persistor.persistData(items, parent, this.activity);
    }

    @Override
    protected List<? extends GMBase> getLocalData(GMCategory parent) {
        ContentPersistor persistor = PersistorFactory.getContentPersistor(parent, false);
        if (persistor != null) {
            return persistor.getData(parent, this.activity);
        }
        return null;
    }

    public void getOnlineData(GMCategory item, OnDataReceiveListener callback, DataContext dataContext) {
        new DownloaderFullData(this, callback, item, this.activity, dataContext).start();
    }

    @Override
    public void onDataDownloaded(List<? extends GMBase> items, GMCategory parent, boolean hasToInsert) {
        if (hasToInsert) {
            insertDB(items, parent);
            if (DataFullDownloader.allCategorieToParse != null) {
                DataFullDownloader.allCategorieToParse.get(this.activity).remove(parent.getAioID());
            }
        }
        for (GMBase item : items) {
            if (item.getClass().equals(GMCategory.class)) {
                if (DataFullDownloader.allCategorieToParse != null && !DataFullDownloader.allCategorieToParse.get(this.activity).contains(item.getAioID())) {
                    DataFullDownloader.allCategorieToParse.get(this.activity).add(item.getAioID());
                }
                // Children report to the static FullcallbackDownload, the listener of the most
                // recently constructed DataDownloader, not to the callback given to getData.
                getOnlineData((GMCategory) item, DataDownloader.FullcallbackDownload, this.dataContext);
            }
        }
    }

    @Override
    public void onIsLoadingData() {
    }

    @Override
    public void onNoData() {
    }

    @Override
    public void onNoNewData() {
    }

    @Override
    public void onOnlineDataReceive(List<? extends GMBase> items, GMCategory category) {
    }

    @Override
    public void onLocalDataReceive(List<? extends GMBase> items, GMCategory category) {
    }

    protected class DownloaderFullData extends Thread {
        OnDataDownloadedListener callbackDownload;
        OnDataReceiveListener callbackActivity;
        GMCategory item;
        Activity activity;
        DataContext dataContext;

        public DownloaderFullData(OnDataDownloadedListener callbackDownload, OnDataReceiveListener callbackActivity, GMCategory item, Activity activity, DataContext context) {
            this.callbackDownload = callbackDownload;
            this.callbackActivity = callbackActivity;
            this.item = item;
            this.activity = activity;
            this.dataContext = context;
        }

        @Override
        public void run() {
            super.run();
            DataFullDownloader dataDowloader = new DataFullDownloader(this.activity, this.callbackActivity, this.callbackDownload, this.dataContext);
            if (CacheFullManager.updateValue == null) {
                CacheFullManager.updateValue = dataDowloader.hasGlobalValueChanged(this.dataContext.getHashUri());
            }
            // The id leaves the per-activity hash-file collection before any download, and the
            // download runs only if the shared updateValue reported a change.
            DataFullDownloader.allHashFilesToExamine.get(this.activity).remove(this.item.getAioID());
            if (CacheFullManager.updateValue.first) {
                dataDowloader.getData(this.item);
            }
        }
    }
}
