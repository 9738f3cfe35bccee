/*
 * Fetches category content over HTTP only when it has changed. getData derives a URL key for the
 * category. checkUpdate downloads the hash file and compares its entry for that key with the hash
 * stored in SharedPreferences. On a difference, the content is downloaded, parsed by the factory's
 * parser and passed to the OnDataDownloadedListener. Once the listener accepts it, the new hash
 * and the app version code are saved. Each instance registers itself in a static map keyed by
 * activity, and each construction overwrites the shared static listener.
 */
package ch.ellevio.gmdatamanager.dataloader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Pair;

import ch.ellevio.gmdatamanager.dataloader.parser.ContentParser;
import ch.ellevio.gmdatamanager.dataloader.parser.ContentParserFactory;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.utils.Const;
import ch.ellevio.gmdatamanager.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDownloader {
    protected static final String FILE_NAME_CATEGORIES = "category";
    protected static final String FILE_NAME_DATA = "/data";
    /**
     * Holds the activity listener of the latest constructed instance; init overwrites it every
     * time.
     */
    public static OnDataReceiveListener FullcallbackDownload = null;
    /**
     * Assigned only while null, so the first non-null status listener given to a constructor stays
     * and later ones are ignored.
     */
    protected static OnDataDowloadingStatus callbackDownloadingStatus = null;
    public static Boolean isCategorieMultiple = false;
    public static Boolean isFullDownlad = false;
    public static Boolean isFullDownladHasToUpdate = false;
    /**
     * Selects the naming scheme in getUrlKey: path-style keys when true, .json file names when
     * false.
     */
    public static Boolean isOnSynphony = true;
    public static int totalDownloadValue = 0;
    /**
     * One entry per activity; a newer instance for the same activity replaces the older one in
     * getInstance.
     */
    private static HashMap<Activity, DataDownloader> hasMapInstance;
    protected OnDataReceiveListener callbackActivity;
    protected OnDataDownloadedListener callbackDownload;
    protected DataContext dataContext;
    public HashMap<String, String> dataDownloadErrorArray;
    public Activity mActivity;
    protected PackageInfo pInfo = null;
    protected SharedPreferences sharedPref = null;

    public DataDownloader(Activity activity, OnDataReceiveListener callbackActivity, OnDataDownloadedListener callbackDownload, DataContext context) {
        init(activity, callbackActivity, callbackDownload, null, context);
    }

    public DataDownloader(Activity activity, OnDataReceiveListener callbackActivity, OnDataDownloadedListener callbackDownload, OnDataDowloadingStatus callbackDownloadStatus, DataContext context) {
        init(activity, callbackActivity, callbackDownload, callbackDownloadStatus, context);
    }

    /**
     * Returns null before any instance exists, or for an activity that never built one.
     */
    public static DataDownloader getInstance(Activity activity) {
        if (hasMapInstance == null) {
            return null;
        }
        return hasMapInstance.get(activity);
    }

    private void init(Activity activity, OnDataReceiveListener callbackActivity, OnDataDownloadedListener callbackDownload, OnDataDowloadingStatus callbackDownloadStatus, DataContext context) {
        if (hasMapInstance == null) {
            hasMapInstance = new HashMap<>();
        }
        hasMapInstance.put(activity, this);
        this.callbackActivity = callbackActivity;
        this.callbackDownload = callbackDownload;
        if (callbackDownloadingStatus == null) {
            callbackDownloadingStatus = callbackDownloadStatus;
        }
        this.dataContext = context;
        FullcallbackDownload = callbackActivity;
        this.mActivity = activity;
        // The preferences file is named after the root name, so each data source keeps its own
        // stored hashes.
        this.sharedPref = activity.getSharedPreferences(this.dataContext.getRootName(), Context.MODE_PRIVATE);
        try {
            this.pInfo = this.mActivity.getPackageManager().getPackageInfo(this.mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Log.d("DataDownload", "Pref version : " + this.sharedPref.getLong("lastRunVersionCode", 0));
            // A missing stored version reads as 0. When the stored version is lower than the
            // installed versionCode, all stored hashes are wiped, so every category counts as
            // changed after an app update.
            if (this.sharedPref.getLong("lastRunVersionCode", 0) < this.pInfo.versionCode) {
                SharedPreferences.Editor editor = this.sharedPref.edit();
                editor.clear();
                editor.commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.dataDownloadErrorArray = new HashMap<>();
    }

    public String getUrlKey(GMCategory item) {
        if (item == null) {
            return "";
        }
        // Root and category-type items use the shared categories file; other items use their id
        // minus a root-name-length prefix. Example: root name "shop" and id "shop#12" leave "#12".
        // With isOnSynphony true that gives "12/data", otherwise "data_12.json".
        if (item.getTitle().equals("ROOT_" + this.dataContext.getRootName()) || item.getContentType().equals(Const.CONTENT_TYPE_CATEGORY)) {
            if (isOnSynphony) {
                return FILE_NAME_CATEGORIES;
            }
            return "categories.json";
        } else if (isOnSynphony) {
            String urlKey = item.getAioID().substring(this.dataContext.getRootName().length(), item.getAioID().length()) + "/data";
            if (urlKey.startsWith("#")) {
                return urlKey.replaceFirst("#", "");
            }
            return urlKey;
        } else {
            String urlKey = item.getAioID().substring(this.dataContext.getRootName().length(), item.getAioID().length());
            if (urlKey.startsWith("#")) {
                urlKey = urlKey.replaceFirst("#", "");
            }
            return "data_" + urlKey + ".json";
        }
    }

    public void getData(GMCategory item) {
        if (item != null) {
            String urlKey = getUrlKey(item);
            Pair<Boolean, String> update = checkUpdate(urlKey, item);
            // update.first is false when the hashes matched or the check failed; both cases only
            // notify onNoNewData.
            if (update.first) {
                ContentParser parser = ContentParserFactory.getContentParser(item);
                String urlPath = "";
                if (this.dataContext.getSourceUri() != null) {
                    // Joins base and key with a single slash unless the base already ends with
                    // one.
                    urlPath = this.dataContext.getSourceUri().endsWith("/") ? this.dataContext.getSourceUri() + urlKey : this.dataContext.getSourceUri() + "/" + urlKey;
                }
                String strContent = downloadData(urlPath);
                ArrayList<? extends GMBase> list = null;
                try {
                    // If parsing throws either caught exception, list stays null and the listener
                    // gets onNoNewData instead of data.
                    list = parser.parse(strContent, item, this.dataContext.getRootName());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    if (parser == null) {
                        Log.d("DataDowload", "Parser is null");
                    }
                    if (strContent == null) {
                        Log.d("DataDowload", "content is null");
                    }
                    if (item == null) {
                        Log.d("DataDowload", "item is null");
                    }
                    if (this.dataContext == null) {
                        Log.d("DataDowload", "dataContext is null");
                    }
                    if (this.dataContext.getRootName() == null) {
                        Log.d("DataDowload", "dataContext.getRootName() is null");
                    }
                    e.printStackTrace();
                }
                if (list != null) {
                    ThreadUtils.fireCallBackUIThread(new Runnable() {
                        public void run() {
                            Log.i("DataDownload", "No value for datas !!");
                            DataDownloader.this.callbackActivity.onIsLoadingData();
                        }
                    });
                    // If the listener throws IllegalArgumentException, neither the version code
                    // nor the hash is saved, so the same key is downloaded again on the next
                    // check.
                    boolean hasFireOK = true;
                    try {
                        this.callbackDownload.onDataDownloaded(list, item, true);
                    } catch (IllegalArgumentException e) {
                        hasFireOK = false;
                    }
                    if (hasFireOK) {
                        // Saving the current version code keeps init from wiping the stored hashes
                        // on the next construction.
                        this.sharedPref.edit().putLong("lastRunVersionCode", this.pInfo.versionCode).apply();
                        this.sharedPref.edit().putString(getItemSignature(urlKey, item), update.second).apply();
                    }
                    return;
                }
                ThreadUtils.fireCallBackUIThread(new Runnable() {
                    public void run() {
                        Log.i("DataDownload", "No value for datas !!");
                        DataDownloader.this.callbackActivity.onNoNewData();
                    }
                });
                return;
            }
            ThreadUtils.fireCallBackUIThread(new Runnable() {
                public void run() {
                    Log.i("DataDownload", "--> Update list without donload");
                    DataDownloader.this.callbackActivity.onNoNewData();
                }
            });
        }
    }

    /**
     * The key is the decimal hashCode of hashUri + "/" + urlKey, so the same urlKey under another
     * hash file gets a separate stored hash.
     */
    protected String getItemSignature(String urlKey, GMCategory item) {
        String tag = this.dataContext.hashUri + "/" + urlKey;
        Log.i("DataManager", "Item Path Signature : " + tag);
        return String.valueOf(tag.hashCode());
    }

    /**
     * Returns (true, onlineHash) to request a download. True is the default, and only a present
     * stored hash that equals a present online hash turns it false. A missing stored hash, as on
     * first run or after the version wipe, therefore always downloads. A hash file lacking the key
     * yields "errro_not_hash", which is saved after a download and matches on the next check.
     */
    protected Pair<Boolean, String> checkUpdate(String urlKey, GMCategory item) {
        try {
            Log.i("DataManager", "HAsh file : " + this.dataContext.hashUri);
            Log.i("DataManager", "Data check update : " + urlKey);
            Log.i("DataDownloader", ".");
            String contactStringJson = downloadData(this.dataContext.getHashUri());
            Log.i("DataDownloader", "..");
            String hashOnlineStr = "";
            try {
                hashOnlineStr = new JSONObject(contactStringJson).getString(urlKey);
            } catch (JSONException e) {
                e.printStackTrace();
                hashOnlineStr = "errro_not_hash";
            }
            String prefName = getItemSignature(urlKey, item);
            String hashOfflineStr = this.sharedPref.getString(prefName, null);
            Log.i("DataManager :", "item hash : " + prefName + " : " + hashOnlineStr + " " + hashOfflineStr);
            boolean hasBeenCached = true;
            if (hashOfflineStr != null && hashOnlineStr != null) {
                if (!hashOnlineStr.equals(hashOfflineStr)) {
                    hasBeenCached = true;
                } else {
                    hasBeenCached = false;
                }
            }
            return new Pair<>(hasBeenCached, hashOnlineStr);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return new Pair<>(false, "");
        }
    }

    /**
     * Blocking GET with 50 s connect and read timeouts. The body is returned, decoded with the
     * platform default charset, only for status 200. Any other status, and every caught protocol,
     * I/O or argument error, returns null.
     */
    protected static String downloadData(String urlDownload) {
        Log.i("Data file ****-->", urlDownload);
        String responseString = null;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 50000);
        HttpConnectionParams.setSoTimeout(httpParameters, 50000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        try {
            HttpResponse response = httpclient.execute(new HttpGet(urlDownload));
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                responseString = out.toString();
            } else {
                // A non-200 status closes the body stream first, then throws, so it reaches the
                // same catch path and returns null.
                response.getEntity().getContent().close();
                Log.i("Data Downloader", "--------------------------------------------");
                Log.i("Data Downloader", "--> the url who has error : " + urlDownload);
                Log.i("Data Downloader", "--------------------------------------------");
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return responseString;
    }
}
