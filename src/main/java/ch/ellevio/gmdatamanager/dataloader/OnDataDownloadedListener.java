package ch.ellevio.gmdatamanager.dataloader;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;

import java.util.List;

/**
 * This interface is used when we have download the data from the server, so the given object is parsed and we have in majority of case a new data
 */
public interface OnDataDownloadedListener {
    /**
     * The flag is true when newData is parsed downloaded content and false when it lists child
     * categories still to fetch.
     */
    void onDataDownloaded(List<? extends GMBase> newData, GMCategory category,boolean IsDatasAreDownloded);
}
