package ch.ellevio.gmdatamanager.dataloader;

import java.util.HashMap;

/**
 * Interface used to define functions that will call when we got some update on the download of new useful datas
 */
public interface OnDataDowloadingStatus {
    /**
     * Progress is reported as number done out of total.
     */
    void onDataDownload(int number,int total);
    /**
     * Errors are keyed by urlKey with the exception message, and the map is passed even when
     * empty.
     */
    void onDataDownloadError(HashMap<String,String> errors);
}
