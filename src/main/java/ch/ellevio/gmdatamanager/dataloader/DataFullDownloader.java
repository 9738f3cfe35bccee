package ch.ellevio.gmdatamanager.dataloader;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import ch.ellevio.gmdatamanager.dataloader.parser.ContentParser;
import ch.ellevio.gmdatamanager.dataloader.parser.ContentParserFactory;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.utils.Const;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to download the data where there is a hash key in the category to know hat is the data
 * updated.
 */
public class DataFullDownloader extends DataDownloader {

    protected Activity m_activity;
    /**
     * These static maps are keyed per Activity and shared by every downloader. This one holds the
     * hashes currently being downloaded.
     */
    protected static HashMap<Activity,List<String>> ActivityHashMapList;
    /**
     * Holds the category ids still waiting to be handled. The run is finished only when this list
     * and the in-progress list are both empty.
     */
    protected static HashMap<Activity,List<String>> allCategorieToParse;
    /**
     * Holds the keys whose hash differs from the stored one. A null entry makes loadAllHashListe
     * rebuild it on the next load.
     */
    public static HashMap<Activity,HashMap<String,String>> allHashFilesToExamine;

    /**
     * fullLoadCategorie is used as a preference key and fullLoadHash is its value. Both are
     * written once a run finishes.
     */
    public static String fullLoadCategorie="",fullLoadHash="";
    protected JSONObject dataFilesJson;
    protected String newHash;

    /**
     * The semaphore belongs to each instance, so it only orders access to allHashFilesToExamine
     * within this downloader.
     */
    private final Semaphore availableHashFiles = new Semaphore(1, true);
    private int oldSize = 0;

    protected static HashMap<String,String> dataDownloadErrorArray;

    private static boolean hasAlredyNotifyActivity = false;

    private static final AtomicInteger downloadedFiles = new AtomicInteger();
    /**
     * The constructor
     *
     * @param activity : the activity which will receive the activity
     * @param callbackActivity : the activity callback to get a notification when the new data are here
     * @param callbackDownload : the activity callback to get a notification when the data are loaded
     * @param dataContext : the data context
     */
    public DataFullDownloader(Activity activity, OnDataReceiveListener callbackActivity, OnDataDownloadedListener callbackDownload,  DataContext dataContext) {
        super(activity, callbackActivity, callbackDownload, dataContext);

        init(activity);
    }

    /**
     * Constructor of the class
     *
     * @param activity : the activity which will receive the data
     * @param callbackActivity : the activity callback to get a notification when the new data are here
     * @param callbackDownload : the activity callback to get a notification when the data are loaded
     * @param callBackStatus : the activity callback to get the status of the downloader
     * @param dataContext : the data context
     */
    public DataFullDownloader(Activity activity, OnDataReceiveListener callbackActivity,
                              OnDataDownloadedListener callbackDownload,
                              OnDataDowloadingStatus callBackStatus, DataContext dataContext) {
        super(activity, callbackActivity, callbackDownload, callBackStatus, dataContext);

        init(activity);
    }

    /**
     * Makes sure the in-progress list exists for this activity and resets the static notify flag.
     */
    public void initHashFile(){
        if(ActivityHashMapList==null) ActivityHashMapList = new HashMap<Activity,List<String>>();

        if(ActivityHashMapList.get(m_activity)==null){
            List<String> ListeOfHashOnWorking = new ArrayList<String>();
            ActivityHashMapList.put(m_activity, ListeOfHashOnWorking);
        }
        hasAlredyNotifyActivity = false;
    }

    /**
     * Init method, to set up the class
     * @param activity : the activity which will receive the data
     */
    private void init(Activity activity){
        m_activity = activity;
        // The three maps are created together, and only when ActivityHashMapList is still null.
        if(ActivityHashMapList==null) {
            ActivityHashMapList = new HashMap<Activity,List<String>>();
            allCategorieToParse = new HashMap<Activity,List<String>>();
            dataDownloadErrorArray = new HashMap<String,String>();
        }

        if(ActivityHashMapList.get(activity)==null){
            List<String> ListeOfHashOnWorking = new ArrayList<String>();
            ActivityHashMapList.put(activity, ListeOfHashOnWorking);
        }
        if(allCategorieToParse.get(activity)==null){
            List<String> CategorieListeOnWorking = new ArrayList<String>();
            allCategorieToParse.put(activity, CategorieListeOnWorking);
        }

        // Init the new Hash and get the new list if available
        newHash=null;
        // The hash list is fetched during construction and loaded into allHashFilesToExamine for
        // this activity.
        newHash = downloadData(dataContext.getHashUri());
        loadAllHashListe(newHash);
    }

    @Override
    public void getData(GMCategory item) {
        // We get the url for the given category
        List<? extends GMBase> response = null;
        if (item != null) {
            String urlKey = getUrlKey(item);

            try {
                // This removes "category", urlKey and the AioID with the root name cut off.
                // Content type "1" also removes that id plus "/data". Example: root "root" and
                // AioID "root12" give "12" and "12/data".
                availableHashFiles.acquire();
                if (allHashFilesToExamine.get(m_activity) != null) {
                    allHashFilesToExamine.get(m_activity).remove("category");
                    allHashFilesToExamine.get(m_activity).remove(urlKey);

                    if (item.getAioID() != null) {
                        allHashFilesToExamine.get(m_activity).remove(item.getAioID().substring(dataContext.getRootName().length(), item.getAioID().length()));
                    }
                    if (item.getContentType().equals(Const.CONTENT_TYPE_CATEGORY) && item.getAioID() != null) {
                        String categUrlKey = item.getAioID().substring(dataContext.getRootName().length(), item.getAioID().length()) + "/data";
                        allHashFilesToExamine.get(m_activity).remove(categUrlKey);
                    }
                }
                availableHashFiles.release();
            }catch(InterruptedException e){
                e.printStackTrace();
            }

            // We check if there is an update for the corresponding item
            Pair<Boolean, String> pair = checkUpdate(urlKey, item);

            boolean isOnWorking=false;
            // A hash already in the list is being downloaded by another call, so it is not fetched
            // twice.
            if(ActivityHashMapList.get(m_activity).contains(pair.second)) isOnWorking=true;

            //If there is an update/no data or its the first time we load data we download them
             if (pair.first && !isOnWorking) {

                // The hash is added before downloading, so hasFinishDonloding stays false until
                // this item is stored or fails.
                ActivityHashMapList.get(m_activity).add(pair.second);

                // We get the parser for the item
                ContentParser parser = ContentParserFactory.getContentParser(item);
                String content = "";
                String urlPath = "";
                // Joins with exactly one slash: "base" + "x" and "base/" + "x" both give "base/x".
                // With no source URI, urlPath stays empty.
                if (dataContext.getSourceUri() != null) {
                    if (dataContext.getSourceUri().endsWith("/")) {
                        urlPath = dataContext.getSourceUri() + urlKey;
                    } else {
                        urlPath = dataContext.getSourceUri() + "/" + urlKey;
                    }
                }
                content = downloadData(urlPath);

                // We parse the content
                try {
                    // A JSONException or NullPointerException while parsing drops the hash and the
                    // category from the pending lists so the run can still end. The message is
                    // recorded under urlKey.
                    response = parser.parse(content, item, dataContext.getRootName());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ActivityHashMapList.get(m_activity).remove(pair.second);
                    allCategorieToParse.get(m_activity).remove(item.getAioID());
                    if(dataDownloadErrorArray!=null) dataDownloadErrorArray.put(urlKey,e.getMessage());
                } catch (NullPointerException e){

                    // In this case we have to remove the hash from the download list because it will never be able to
                    // download it
                    ActivityHashMapList.get(m_activity).remove(pair.second);
                    allCategorieToParse.get(m_activity).remove(item.getAioID());
                    if (parser == null) Log.d("DataFullDownloader","Parser is null");
                    if (content == null) Log.d("DataFullDownloader","content is null");
                    if (item == null) Log.d("DataFullDownloader","item is null");
                    if (dataContext == null) Log.d("DataFullDownloader","dataContext is null");
                    if (dataContext.getRootName() == null) Log.d("DataFullDownloader","dataContext.getRootName() is null");


                    e.printStackTrace();
                    if(dataDownloadErrorArray!=null) dataDownloadErrorArray.put(urlKey,e.getMessage());
                }

                // A parse failure that was the last pending item ends the run as the other paths do.
                if (response == null && hasFinishDonloding()) {
                    if(callbackDownloadingStatus!=null) callbackDownloadingStatus.onDataDownloadError(dataDownloadErrorArray);
                    sharedPref.edit().putString(fullLoadCategorie, fullLoadHash).commit();
                    newHash = null;
                    dataFilesJson = null;
                    callbackActivity.onNoNewData();
                    try {
                        availableHashFiles.acquire();
                        allHashFilesToExamine.put(m_activity, null);
                        availableHashFiles.release();
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                }

                // If the data is present we call the callback
                if (response != null) {
                    boolean insertOK=true;
                    try {

                        // An IllegalArgumentException from the listener marks the item failed. Its
                        // stored hash keeps its old value because the writes below are skipped.
                        callbackDownload.onDataDownloaded(response, item, true);
                        Log.d("DataFullDownloader", "Item on working (" + ActivityHashMapList.get(m_activity).size() + ")");

                    }catch(IllegalArgumentException e){
                        insertOK=false;

                        if(dataDownloadErrorArray!=null) dataDownloadErrorArray.put(urlKey,e.getMessage());

                        // This removes by index, so pair.second must still be in the list; it was
                        // added before the download.
                        ActivityHashMapList.get(m_activity).remove(ActivityHashMapList.get(m_activity).indexOf(pair.second));
                        allCategorieToParse.get(m_activity).remove(item.getAioID());

                        // If the last pending item fails, the run still ends: errors are reported,
                        // the full-load hash is saved, onNoNewData fires and the hash map entry is
                        // reset.
                        if(hasFinishDonloding()) {
                            if(callbackDownloadingStatus!=null) callbackDownloadingStatus.onDataDownloadError(dataDownloadErrorArray);
                            // Put the fullLoadHash
                            sharedPref.edit().putString(fullLoadCategorie, fullLoadHash).commit();

                            // We end the job and call the acitivty with status no new Data
                            newHash = null;
                            dataFilesJson = null;
                            allCategorieToParse.get(m_activity).clear();

                            callbackActivity.onNoNewData();

                            try {
                                availableHashFiles.acquire();
                                // A null entry lets loadAllHashListe load a fresh list for this
                                // activity next time.
                                allHashFilesToExamine.put(m_activity, null);
                                availableHashFiles.release();
                            }catch(InterruptedException exp){
                                exp.printStackTrace();
                            }
                        }

                    }

                    if(insertOK) {
                        // The hash is stored under both the item signature and urlKey.
                        // loadAllHashListe reads stored hashes back by key.
                        sharedPref.edit().putLong("lastRunVersionCode", pInfo.versionCode).apply();
                        // We add a new value used to know if the new Hash has changed or not
                        String prefName = getItemSignature(urlKey, item);
                        sharedPref.edit().putString(prefName, pair.second).commit();
                        sharedPref.edit().putString(urlKey, pair.second).commit();

                        // We remove the active hash from the list
                        ActivityHashMapList.get(m_activity).remove(ActivityHashMapList.get(m_activity).indexOf(pair.second));
                        allCategorieToParse.get(m_activity).remove(item.getAioID());

                        // Progress: the files stored so far out of those the hash list marks as changed.
                        if (callbackDownloadingStatus != null)
                            callbackDownloadingStatus.onDataDownload(downloadedFiles.incrementAndGet(), totalDownloadValue);

                        // Same ending as the failure path: the last finished item triggers the
                        // status callback and onNoNewData.
                        if (hasFinishDonloding()) {
                            // Put the fullLoadHash
                            sharedPref.edit().putString(fullLoadCategorie, fullLoadHash).commit();

                            if(callbackDownloadingStatus!=null) callbackDownloadingStatus.onDataDownloadError(dataDownloadErrorArray);

                            // We end the job and call the acitivty with status no new Data
                            newHash = null;
                            dataFilesJson = null;
                            callbackActivity.onNoNewData();
                            allCategorieToParse.get(m_activity).clear();

                            try {
                                availableHashFiles.acquire();
                                allHashFilesToExamine.put(m_activity, null);
                                availableHashFiles.release();
                            }catch(InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }else{
                // With no update, or a download already in progress, the category leaves the
                // pending list. Its children go to callbackDownload with false so they can be
                // requested in turn.
                boolean wasPending = allCategorieToParse.get(m_activity).remove(item.getAioID());
                // Maybe we gotta download our children category and get them
                // We notify the user what category to download
                List<GMCategory> SubCategorieListe = new ArrayList<GMCategory>();
                try {
                    // The iterator is closed in finally so the ORMLite database cursor is released
                    // even if iteration throws.
                    ForeignCollection<GMCategory> categoryList = item.getChildrenCategory(m_activity);
                    CloseableIterator<GMCategory> iterator = categoryList.closeableIterator();

                    try {
                        while (iterator.hasNext()) {
                            GMCategory subCategorie = iterator.next();
                            SubCategorieListe.add(subCategorie);
                        }
                    } finally {
                        try {
                            iterator.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    callbackDownload.onDataDownloaded(SubCategorieListe, item,false);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // Test if we have to stop because there has no Categories
                // in the list to update
                if (wasPending && SubCategorieListe.size() == 0 && hasFinishDonloding()) {
                    // Put the fullLoadHash
                    sharedPref.edit().putString(fullLoadCategorie, fullLoadHash).commit();

                    if (callbackDownloadingStatus != null) {
                        callbackDownloadingStatus.onDataDownloadError(dataDownloadErrorArray);
                    }else{
                        Log.v("DataFullDownloader","callbackDownloadingStatut = null");
                    }
                    newHash = null;
                    dataFilesJson = null;
                    Log.i("OnNoNewData", "Case 3");
                    callbackActivity.onNoNewData();

                    callbackDownloadingStatus=null;
                }

            }
        }
    }

    /**
     * Each byte is written with toHexString and no zero padding, so 0x0A gives "a". The result can
     * be shorter than 32 characters. It is "" if MD5 is unavailable, and a null input throws.
     */
    public static String md5(String input) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] messageDigest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }


    /**
     * Acquiring and releasing waits for any current holder of the semaphore before the two list
     * sizes are read.
     */
    private boolean hasFinishDonloding(){

        try {
            availableHashFiles.acquire();
            availableHashFiles.release();
        }catch(InterruptedException e){
            e.printStackTrace();
        }

        return (ActivityHashMapList.get(m_activity).size()==0 && allCategorieToParse.get(m_activity).size()==0);


    }

    /**
     * Clears every stored hash, so on the next load every key in the hash list counts as changed.
     */
    public void clearHashes(){
        sharedPref.edit().clear().apply();
    }

    private void loadAllHashListe(String hashStringJson){

        if(allHashFilesToExamine==null){
            allHashFilesToExamine = new HashMap<Activity,HashMap<String, String>>();
        }

        // The list is only loaded when JSON is present and this activity has no map yet. The check
        // is repeated after acquiring.
        if (hashStringJson != null && allHashFilesToExamine.get(m_activity) ==null) {

            try {
                availableHashFiles.acquire();

                if(allHashFilesToExamine.get(m_activity) ==null){
                    HashMap<String, String> hashMap= new HashMap<String, String>();
                    allHashFilesToExamine.put(m_activity, hashMap);
                }else {
                    allHashFilesToExamine.get(m_activity).clear();
                }
                Log.i("loadAllHashListe : ","< --   >");

                try {
                    JSONObject JsonHASHvalues = new JSONObject(hashStringJson);
                    String sKeyValue;
                    String currentfileHash,oldHash;
                    for (Iterator<?> iter = JsonHASHvalues.keys(); iter.hasNext(); ) {
                        sKeyValue = (String) iter.next();
                        currentfileHash = JsonHASHvalues.getString(sKeyValue);
                        oldHash = sharedPref.getString(sKeyValue, null);
                        // A key is examined when its hash differs, ignoring case, from the stored
                        // one or none is stored. "/data" is stripped, so "12/data" becomes "12".
                        if (!currentfileHash.equalsIgnoreCase(oldHash)) {
                            sKeyValue = sKeyValue.replace("/data", "");
                            allHashFilesToExamine.get(m_activity).put(sKeyValue, "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                totalDownloadValue = allHashFilesToExamine.get(m_activity).size();
                downloadedFiles.set(0);
                availableHashFiles.release();
            }catch (InterruptedException e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Compares the MD5 of the whole hash list with the value stored under the URL's hashCode. It
     * reports an update when nothing is stored, and (false, "") on any NullPointerException.
     */
    public Pair<Boolean, String> hasGlobalValueChanged(String contectURL) {
        Pair<Boolean, String> pair;

        try {

            if (newHash == null) {

                newHash = downloadData(contectURL);
                loadAllHashListe(newHash);
            }

            boolean update = true;
            String md5HashValue = md5(newHash);

            String prefName = String.valueOf(contectURL.hashCode());

            String oldHash = sharedPref.getString(prefName, null);
            if (oldHash != null && md5HashValue != null) {
                if (!md5HashValue.equals(oldHash)) {
                    update = true;
                } else {
                    update = false;
                }
            }

            pair = new Pair<Boolean, String>(update, md5HashValue);
        }catch (NullPointerException e){
            pair = new Pair<Boolean, String>(false, "");
        }


        return pair;
    }

}
