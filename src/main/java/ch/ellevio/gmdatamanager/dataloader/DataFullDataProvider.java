package ch.ellevio.gmdatamanager.dataloader;

import android.app.Activity;

import ch.ellevio.gmdatamanager.object.GMCategory;

/**
 * Small class used to get all the data
 */
public class DataFullDataProvider extends DataProvider{

    /**
     * Constructor the class
     *
     * @param c_activity : the activity which will receive the data
     */
    private DataFullDataProvider(Activity c_activity){
        super(c_activity);
    }

    /**
     * Method used to get the singleton instance of the object, to ensure that all call to the instance heve the same object
     *
     * @param activity : the activity which will receive the data
     * @return the DataFullDataProvider instance
     */
    public static DataProvider getInstance(final Activity activity){
        // The instance field is shared with DataProvider, so whichever getInstance runs first
        // fixes the type. Later calls return it with their activity.
        if (instance == null){
            instance = new DataFullDataProvider(activity);
        }
        instance.activity = activity;

        return instance;
    }

    /**
     * Each call builds a new CacheFullManager for the activity of the latest getInstance call.
     */
    @Override
    public void getData(GMCategory categ, OnDataReceiveListener callback, DataContext dataContext) {
        // We add a system used to download all data to the default class
        new CacheFullManager(activity).getData(categ, callback, dataContext);
    }

    @Override
    public void getUpdate(GMCategory categ, OnDataReceiveListener callback, DataContext dataContext) {
        cacheManager.getOnlineData(categ, callback, dataContext);
    }
}
