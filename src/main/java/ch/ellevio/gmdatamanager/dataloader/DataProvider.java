package ch.ellevio.gmdatamanager.dataloader;

import android.app.Activity;

import ch.ellevio.gmdatamanager.object.GMCategory;

/**
 * Implements a singleton to provide activities with user feed data.
 */
public class DataProvider {

    /** Singleton instance */
    protected static DataProvider instance;

    /**
     * The activity of the latest getInstance call.
     */
    protected Activity activity;
	protected CacheManager cacheManager;

    /**
     * Constructor used for the singleton
     *
     * @param activity: the activity which will receive the data
     */
    protected DataProvider(Activity activity){
        this.activity = activity;
		this.cacheManager = null;
    }

    /**
     * Returns the singleton instance of this class.
     *
     * @param activity: the activity which will receive the data
     * @return The singleton instance
     */
    public static DataProvider getInstance(final Activity activity) {
        if(instance == null){
            instance = new DataProvider(activity);
        }
        instance.activity = activity;

        return instance;
    }

	/**
	 * This method is used to launch the procedure to get the page data
	 *
	 * @param categ : the category you want to load the child data
	 * @param callback : the callback of the default activity
	 * @param calbackStatus : the callback for the managing the full load of data
	 * @param dataContext : The datacontect of the library
	 */
	public void getData(final GMCategory categ, final OnDataReceiveListener callback, OnDataDowloadingStatus calbackStatus, final DataContext dataContext){
		// hasToLoadAll chooses the full loader. updateValue is cleared before each full load, and
		// a new manager is built on every call.
		if (dataContext.hasToLoadAll)
		{
			CacheFullManager.updateValue = null;
			new CacheFullManager(activity).getData(categ, callback, calbackStatus, dataContext);
		}
		else
			new CacheManager(activity).getData(categ, callback, dataContext);
	}

	/**
	 * This method is used to launch the procedure to get the page data
	 *
	 * @param categ : the category you want to load the child data
	 * @param callback : the callback of the default activity
	 * @param dataContext : The datacontext of the library
	 */
	public void getData(final GMCategory categ, final OnDataReceiveListener callback, final DataContext dataContext){
		if(dataContext.hasToLoadAll)
		{
			CacheFullManager.updateValue = null;
			new CacheFullManager(activity).getData(categ, callback, dataContext);
		}
		else
			new CacheManager(activity).getData(categ, callback, dataContext);
	}


	/**
	 * Getter to an instance of a CacheManager.
	 * @param dataContext The context of data of the application.
	 * @return A new CacheManager instance.
	 */
	protected CacheManager getCacheManager(final DataContext dataContext) {
		// The cached manager's type is fixed by the first dataContext seen; later hasToLoadAll
		// values are ignored.
		if(this.cacheManager == null){
			if(dataContext.hasToLoadAll) {
				this.cacheManager = new CacheFullManager(activity);
			}else {
				this.cacheManager = new CacheManager(activity);
			}
		}

		return this.cacheManager;
	}

    /**
     * This method is used to launch the download of data
     *
     * @param categ : the category you want to load the child data
     * @param callback : the callback of the default activity
     * @param dataContext : The datacontect of the library
     */
    public void getUpdate(GMCategory categ, OnDataReceiveListener callback, DataContext dataContext){
        getCacheManager(dataContext).getOnlineData(categ, callback, dataContext);
    }

	/**
	 * Getter on the first category
	 * @param dataContext The data context of the application.
	 * @return The first category of the GM application.
	 */
	public GMCategory getRootCategory(final DataContext dataContext, final Activity callback) {
		// Uses the same cached manager as getUpdate, so both follow the first dataContext's
		// hasToLoadAll.
		return getCacheManager(dataContext).getRootCategory(dataContext,callback);
	}
}
