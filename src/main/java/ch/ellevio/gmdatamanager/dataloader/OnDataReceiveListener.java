package ch.ellevio.gmdatamanager.dataloader;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;

import java.util.List;

/**
 * This interface is used when the DataFinder got local or online data.
 */
public interface OnDataReceiveListener {

    public void onNoData();
    public void onLocalDataReceive(List<? extends GMBase> list, GMCategory category);
    public void onOnlineDataReceive(List<? extends GMBase> list, GMCategory category);
    /**
     * DataFullDownloader also calls this to signal the end of a full load, including when errors
     * occurred.
     */
    public void onNoNewData();
	public void onIsLoadingData();

}
